/*
 * Runs a list of exports off the event thread and then tells the user where the files went.
 * doInBackground runs each Export in list order. The first exception stops the loop, is logged and
 * shown as an error, and sets failed. done later reads failed on the event thread to decide
 * whether to show the success notice naming mainPath.
 */
package fr.lanvatia.dxm.ui.worker;

import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.util.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Worker use to launch series export.
 * 
 */
public class LaunchExportWorker extends SwingWorker<Void, Void> {

    private static Log logger = LogFactory.getLog(LaunchExportWorker.class);
    private MainFrame mainFrame;
    /**
     * Run in list order by doInBackground; the single-export constructor wraps its one export in a
     * new list.
     */
    private List<Export> exportsToRun;
    /**
     * Used only as the folder named in the success notice.
     */
    private String mainPath;
    /** True once an export has thrown. */
    private boolean failed;

    /**
     * Constructor.
     * 
     * @param frame
     * @param exportsToRun
     * @param mainPath
     */
    public LaunchExportWorker(MainFrame frame, List<Export> exportsToRun, String mainPath) {
        this.mainFrame = frame;
        this.exportsToRun = exportsToRun;
        this.mainPath = mainPath;
    }

    /**
     * Constructor.
     * 
     * @param frame
     * @param export
     */
    public LaunchExportWorker(MainFrame frame, Export export) {
        this.mainFrame = frame;
        this.exportsToRun = new ArrayList<Export>();
        this.exportsToRun.add(export);
        // The single export's own path becomes the folder named in the notice.
        this.mainPath = export.getPath();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Void doInBackground() throws Exception {
        try {
            // An exception from any export ends the loop, so later exports in the list are not
            // run.
            for (Export e : exportsToRun) {
                e.run();
            }
        } catch (IOException ex) {
            // Both catch branches take the same steps. MessageUtil first looks the exception text
            // up as a bundle key and falls back to the raw text when no key matches.
            logger.error(ex);
            failed = true;
            MessageUtil.showErrorMessage(mainFrame, "error.title", ex.getMessage());
        } catch (Exception ex) {
            logger.error(ex);
            failed = true;
            MessageUtil.showErrorMessage(mainFrame, "error.title", ex.getMessage());
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected void done() {
        // done() runs after success and after failure alike; the notice follows a success only.
        if (!failed) {
            // Example: a mainPath of "/out" gives the body "Export file(s) in folder:" followed by
            // a line break and "/out".
            String message = "Export file(s) in folder:\n";
            message += mainPath;
            MessageUtil.showInformationMessage(mainFrame, "export.done.title", message);
        }
    }
}
