/*
 * Loads a series file into a new Simulation in the background, computes its noise, ACF and FFT
 * with their confidence intervals, and hands the result to the main frame. The constructor builds
 * the wait dialog and listens for progress changes. doInBackground sends every dialog change to
 * the event thread through SwingUtilities, and raises progress by 25 after each of four steps. The
 * finished simulation is published, and process passes it to MainFrame.addSimulation. done
 * re-enables the open button and menu item.
 */
package fr.lanvatia.dxm.ui.worker;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.AcfData;
import fr.lanvatia.dxm.model.data.FftData;
import fr.lanvatia.dxm.model.data.NoiseListData;
import fr.lanvatia.dxm.model.process.BasicsProcess;
import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.ToolBarPanel;
import fr.lanvatia.dxm.ui.WaitDialog;
import fr.lanvatia.dxm.util.MessageUtil;

import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Worker use to browse series csv file and load series.
 * 
 */
public class OpenSeriesWorker extends SwingWorker<Void, Simulation> {

    private static Log logger = LogFactory.getLog(OpenSeriesWorker.class);
    private MainFrame mainFrame;
    private File source;
    /**
     * Passed unchanged, together with the file, to the Simulation constructor.
     */
    private double[] values;
    private boolean firstOpened;
    /**
     * Shared by the constructor, the progress listener and doInBackground; the worker thread
     * reaches it only through invokeLater or invokeAndWait.
     */
    private WaitDialog waitDialog;

    /**
     * Constructor.
     * 
     * @param frame
     * @param file
     * @param values
     */
    public OpenSeriesWorker(MainFrame frame, File file, double[] values) {
        this.mainFrame = frame;
        this.source = file;
        this.values = values;
        this.firstOpened = true;
        // create wait dialog; the worker is made on the event thread, and the dialog is shown and
        // changed there only
        waitDialog = new WaitDialog(mainFrame, false);
        waitDialog.getTitleLabel().setText("Open series");
        // SwingWorker reports setProgress on the event thread.
        addPropertyChangeListener(evt -> {
            // setProgress fires a "progress" property change whose new value is an Integer from 0
            // to 100; other properties, such as state, are ignored.
            if ("progress".equals(evt.getPropertyName())) {
                waitDialog.getProgressBar().setValue((Integer) evt.getNewValue());
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Void doInBackground() throws Exception {
        // invokeLater returns at once, so loading starts without waiting for the dialog to appear.
        SwingUtilities.invokeLater(() -> waitDialog.setVisible(true));
        int progress = 0;
        try {
            // load serie
            addLog(waitDialog, "Loading series " + source.getName());
            Simulation simulation = new Simulation(source, values);
            // Four equal steps of 25 (load, noise, ACF, FFT) give progress values of 25, 50, 75
            // and 100.
            progress += 25;
            setProgress(progress);

            Series series = simulation.getSeries();

            // update simulation
            NoiseListData noiseListData = simulation.getNoiseListData();
            addLog(waitDialog, "Generating noise [type:" + noiseListData.getNoiseType()
                    + ", percentile:" + noiseListData.getPercentile() + "%, nb:"
                    + noiseListData.getNbNoise() + "]");
            noiseListData.getNoiseList();
            progress += 25;
            setProgress(progress);

            // auto-correlation
            addLog(waitDialog, "Process auto correlation");
            // The ACF is set on the simulation first, because the interval call that follows
            // receives only the simulation.
            AcfData acfData = BasicsProcess.getInstance().computeAcf(series, null);
            simulation.setAcfData(acfData);
            BasicsProcess.getInstance().computeAcfConfidenceInterval(simulation);
            progress += 25;
            setProgress(progress);

            // fast fourrier transform
            addLog(waitDialog, "Process fast fourrier transform");
            FftData fftData = BasicsProcess.getInstance().computeFft(series);
            simulation.setFftData(fftData);
            BasicsProcess.getInstance().computeFftConfidenceInterval(simulation);
            progress += 25;
            setProgress(progress);

            // Reached only when every step succeeds; after a failure nothing is published and no
            // simulation is added.
            publish(simulation);
        } catch (Exception ex) {
            logger.error(ex);
            // invokeAndWait blocks the worker until the error dialog is closed, so the finally
            // block hides the wait dialog only after that.
            SwingUtilities.invokeAndWait(() -> MessageUtil.showErrorMessage(waitDialog, "error.title", ex.getMessage()));
        } finally {
            // close wait dialog
            SwingUtilities.invokeLater(() -> waitDialog.setVisible(false));
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.SwingWorker#process(java.util.List)
     */
    @Override
    protected void process(List<Simulation> dataChuncks) {
        for (Simulation simulation : dataChuncks) {
            // Each run publishes at most one simulation, so it gets firstOpened true; the flag is
            // set back in done.
            mainFrame.addSimulation(simulation, firstOpened);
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
        // done runs on the event thread after doInBackground ends, on success or failure, so the
        // open controls always come back.
        mainFrame.getToolBarPanel().setButtonEnabled(ToolBarPanel.INDEX_BUTTON_OPEN, true);
        mainFrame.setMenuItemEnable(MainFrame.INDEX_MENU_FILE, MainFrame.INDEX_MENU_FILE_MENUITEM_OPEN, true);
    }

    /**
     * Add log.
     * 
     * @param waitDialog
     * @param text
     */
    private void addLog(WaitDialog waitDialog, String text) {
        logger.info(text);
        // Logs at once on the worker thread but queues the dialog text for the event thread.
        SwingUtilities.invokeLater(() -> waitDialog.addDetailText(text));
    }
}
