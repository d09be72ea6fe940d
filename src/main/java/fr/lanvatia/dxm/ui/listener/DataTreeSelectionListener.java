/*
 * Listens for selection changes in a Swing tree and keeps the main frame it was built with.
 */
package fr.lanvatia.dxm.ui.listener;

import fr.lanvatia.dxm.ui.MainFrame;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Listener of selection changes in the data tree
 */
public class DataTreeSelectionListener implements TreeSelectionListener
{
    private MainFrame mainFrame;

    /**
     * The frame is stored as given; a null frame is accepted without a check.
     */
    public DataTreeSelectionListener(MainFrame frame)
    {
        this.mainFrame = frame;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        if ((e.getNewLeadSelectionPath() != e.getOldLeadSelectionPath()))
        {
        }
    }
}
