/*
 * Processes each selected Data item in the background and adds each result to the main frame as
 * soon as it finishes. doInBackground shows a non-modal wait dialog with an indeterminate bar,
 * runs the process that ProcessSelector picks for each item, and publishes the item. process
 * receives published items on the event thread and passes each to MainFrame.addProcessedData,
 * flagging only the first one with firstOpened. done re-enables the calculate controls whether or
 * not a step threw.
 */
package fr.lanvatia.dxm.ui.worker;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.process.ProcessSelector;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.ToolBarPanel;
import fr.lanvatia.dxm.ui.WaitDialog;
import fr.lanvatia.dxm.util.MessageUtil;

import java.util.List;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Worker use to launch series process.
 * 
 */
public class LaunchProcessWorker extends SwingWorker<Void, Data> {

    private static Log logger = LogFactory.getLog(LaunchProcessWorker.class);
    private MainFrame mainFrame;
    private Simulation simulation;
    private List<Data> dataToProcess;
    /**
     * True until the first published item is delivered; its value goes to addProcessedData and is
     * set back to true in done.
     */
    private boolean firstOpened;

    /**
     * Constructor.
     * 
     * @param frame
     * @param simulation
     * @param dataToProcess
     */
    public LaunchProcessWorker(MainFrame frame, Simulation simulation, List<Data> dataToProcess) {
        this.mainFrame = frame;
        this.simulation = simulation;
        this.dataToProcess = dataToProcess;
        this.firstOpened = true;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Void doInBackground() throws Exception {
        // create wait dialog
        WaitDialog waitDialog = new WaitDialog(mainFrame, false);
        waitDialog.getTitleLabel().setText("Process");
        addLog(waitDialog, "Processing data ...");

        waitDialog.getProgressBar().setIndeterminate(true);
        waitDialog.setVisible(true);

        try {
            for (Data data : dataToProcess) {
                // The item is published after launch, so it reaches the frame only once its
                // process has returned without throwing; the first exception skips all remaining
                // items.
                ProcessSelector.selectProcess(data).launch(simulation, data);
                publish(data);
            }
        } catch (Exception ex) {
            logger.error(ex);
            MessageUtil.showErrorMessage(waitDialog, "error.title", ex.getMessage());
        } finally {
            // close wait dialog
            waitDialog.setVisible(false);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#process(java.util.List)
     */
    @Override
    protected void process(List<Data> dataChuncks) {
        for (Data data : dataChuncks) {
            // Published items may arrive in batches, and the flag is cleared across batches. For
            // example, items A, B and C get true, false and false.
            mainFrame.addProcessedData(simulation, data, firstOpened);
            firstOpened = false;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected void done() {
        firstOpened = true;
        // reset simulation buttons
        mainFrame.getToolBarPanel().setButtonEnabled(ToolBarPanel.INDEX_BUTTON_CALCULATE, true);
        // Kept in done rather than after the loop, because done runs once doInBackground ends
        // either way, so the controls return even after a failure.
        mainFrame.setMenuItemEnable(MainFrame.INDEX_MENU_PROJECT, MainFrame.INDEX_MENU_PROJECT_MENUITEM_CALCULATE, true);
    }

    /**
     * Add log.
     * 
     * @param waitDialog
     * @param text
     */
    private void addLog(WaitDialog waitDialog, String text) {
        // Each message goes both to the log and to the dialog's detail text.
        logger.info(text);
        waitDialog.addDetailText(text);
    }
}
