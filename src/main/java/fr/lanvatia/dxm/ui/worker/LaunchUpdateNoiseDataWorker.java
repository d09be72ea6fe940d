/*
 * Refreshes confidence intervals after the noise settings change and redraws the result panel. If
 * the simulation's noise list is flagged for rebuild, updateConfidenceInterval shows a wait dialog
 * and calls getNoiseList. It then recomputes the ACF and FFT intervals, and each item's interval
 * through the process that ProcessSelector picks, publishing as it goes. Otherwise nothing is
 * recomputed: the ACF, the FFT and every item are republished so the panel redraws. process sends
 * ACF or FFT data to the simulation-level update and any other Data to the per-item update. done
 * re-enables the calculate controls.
 */
package fr.lanvatia.dxm.ui.worker;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.AcfData;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.FftData;
import fr.lanvatia.dxm.model.data.NoiseListData;
import fr.lanvatia.dxm.model.process.BasicsProcess;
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
 * Worker use to launch series update confidence interval.
 * 
 */
public class LaunchUpdateNoiseDataWorker extends SwingWorker<Void, Data> {

    private static Log logger = LogFactory.getLog(LaunchUpdateNoiseDataWorker.class);
    private MainFrame mainFrame;
    private Simulation simulation;
    /**
     * Items whose own intervals are recomputed and redrawn after the simulation-wide ACF and FFT
     * ones.
     */
    private List<Data> dataToUpdate;

    /**
     * Constructor.
     * 
     * @param frame
     * @param simulation
     * @param dataToProcess
     */
    public LaunchUpdateNoiseDataWorker(MainFrame frame, Simulation simulation,
            List<Data> dataToProcess) {
        this.mainFrame = frame;
        this.simulation = simulation;
        this.dataToUpdate = dataToProcess;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Void doInBackground() throws Exception {
        // Without the rebuild flag, nothing is computed; the publish calls alone drive the panel
        // updates in process.
        if (simulation.getNoiseListData().isToRebuild()) {
            updateConfidenceInterval();
        } else {
            // reset button and panel
            publish(simulation.getAcfData());
            // Publishing both ACF and FFT makes process call updateSimulationConfidenceInterval
            // twice for the same simulation.
            publish(simulation.getFftData());
            for (Data data : dataToUpdate) {
                publish(data);
            }
        }

        return null;
    }

    /**
     * Update confidence interval
     */
    private void updateConfidenceInterval() {
        // create wait dialog
        WaitDialog waitDialog = new WaitDialog(mainFrame, false);
        waitDialog.getTitleLabel().setText("Update noise data");
        addLog(waitDialog, "Confidence interval re-processed ...");
        waitDialog.getProgressBar().setIndeterminate(true);
        waitDialog.setVisible(true);

        try {
            // update simulation
            NoiseListData noiseListData = simulation.getNoiseListData();
            addLog(waitDialog, "Generating noise [type:" + noiseListData.getNoiseType()
                    + ", percentile:" + noiseListData.getPercentile() + "%, nb:"
                    + noiseListData.getNbNoise() + "]");
            // The returned list is not kept; the call comes before the ACF and FFT interval steps.
            noiseListData.getNoiseList();

            // update result data
            addLog(waitDialog, "ACF updating ...");
            // ACF comes before FFT. Unlike the no-rebuild branch, only the FFT data is published
            // afterwards, which yields one simulation-level update in process.
            BasicsProcess.getInstance().computeAcfConfidenceInterval(simulation);
            addLog(waitDialog, "FFT updating ...");
            BasicsProcess.getInstance().computeFftConfidenceInterval(simulation);

            // reset button and panel
            publish(simulation.getFftData());
            for (Data data : dataToUpdate) {
                addLog(waitDialog, data.getName() + " updating ...");
                // An exception here stops the loop. Items handled before it are already published
                // and redrawn; later ones are neither recomputed nor published.
                ProcessSelector.selectProcess(data).computeConfidenceInterval(simulation, data);
                publish(data);
            }
        } catch (Exception ex) {
            logger.error(ex);
            MessageUtil.showErrorMessage(waitDialog, "error.title", ex.getMessage());
        } finally {
            // close wait dialog
            waitDialog.setVisible(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#process(java.util.List)
     */
    @Override
    protected void process(List<Data> dataChuncks) {
        for (Data data : dataChuncks) {
            // instanceof chooses the update: ACF or FFT data refreshes the simulation-wide
            // intervals, and any other Data refreshes only that item.
            if (data instanceof AcfData || data instanceof FftData) {
                mainFrame.getResultPanel().updateSimulationConfidenceInterval(simulation);
            } else {
                mainFrame.getResultPanel().updateDataConfidenceInterval(simulation, data);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected void done() {
        // reset simulation buttons
        mainFrame.getToolBarPanel().setButtonEnabled(ToolBarPanel.INDEX_BUTTON_CALCULATE, true);
        // done runs after either branch and after an exception, so these controls come back in
        // every case.
        mainFrame.setMenuItemEnable(MainFrame.INDEX_MENU_PROJECT, MainFrame.INDEX_MENU_PROJECT_MENUITEM_CALCULATE, true);
    }

    /**
     * Add log.
     * 
     * @param waitDialog
     * @param text
     */
    private void addLog(WaitDialog waitDialog, String text) {
        // Writes each message to the log and to the dialog's detail text, on the calling thread.
        logger.info(text);
        waitDialog.addDetailText(text);
    }
}
