package fr.lanvatia.dxm;

import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.util.AppPropUtil;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Starts the application: loads the saved settings, then shows the main frame on the event
 * thread.
 */
public class Main {

    public static void main(String[] args) throws IOException {
        AppPropUtil.createAndLoad();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MainFrame.createAndShow();
            }
        });
    }
}
