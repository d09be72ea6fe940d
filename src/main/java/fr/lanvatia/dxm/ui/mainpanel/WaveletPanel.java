/*
 * Shows the wavelet analysis of a simulation's series in a panel with two cards: an empty card
 * with a message, and a main card with charts. The main card has a left column with the series
 * chart, the power-spectrum image with an export toolbar, and the scale-average chart, and a right
 * column with a colorbar, the global wavelet spectrum chart and a filler panel. The constructor
 * builds the widgets, binds each chart view to its series, then calls load, which picks the card,
 * fills the image, queues the chart fill and aligns chart axes on the image padding. updateCharts
 * posts a WaveletChartLoader to the event thread, and the export button and getExport collect
 * Export objects for the image and charts.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.PlotParameters;
import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.export.ImagePanelExport;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.export.ImageExportDialog;
import fr.lanvatia.dxm.ui.export.ImageFormatEnum;
import fr.lanvatia.dxm.ui.views.ViewChart;
import fr.lanvatia.dxm.ui.views.image.ViewColorbarImage;
import fr.lanvatia.dxm.ui.views.image.ViewDataImage;
import fr.lanvatia.dxm.ui.worker.LaunchExportWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.ui.RectangleEdge;

/**
 * Wavelet analysis panel
 */
public class WaveletPanel extends JPanel {

    private static Log logger = LogFactory.getLog(WaveletPanel.class);

    /**
     * Legend prefix for both confidence-interval series; the key becomes this prefix, the
     * percentile and "%", so a percentile of 95.0 gives "CI 95.0%".
     */
    public static String CONFIDENCE_INTERVAL_LEGEND_PREFIX = "CI ";

    /**
     * These two names must equal the literals passed to this.add in initComponents, or
     * cardLayout.show in load finds no card.
     */
    private static String EMPTY_CARD = "emptyCard";
    private static String MAIN_CARD = "mainCard";

    // Main frame
    private MainFrame mainFrame;

    /**
     * Compared by reference in load, so passing the same WaveletData object again only switches
     * the card and reloads neither image nor charts; it starts null.
     */
    private WaveletData currentWaveletData;

    // Series
    private PlotParameters seriesPlotParameters;
    private ChartSeries seriesChart;

    // Global wavelet spectrum
    private PlotParameters globalWaveletSpectrumPlotParameters = new PlotParameters(
            "Global wavelet spectrum", null, null, false, false, false, true,
            false);
    /**
     * These initial instances are replaced in the constructor before any view is created, so the
     * views are bound to the constructor's instances.
     */
    private ChartSeries globalWaveletSpectrumChart = new ChartSeries(
            "Spectrum", Color.BLUE, false);
    private ChartSeries ciGwsUpChart = new ChartSeries("CI1", new Color(50, 50,
            50), true);

    // Scale average
    private PlotParameters scaleAveragePlotParameters = new PlotParameters(
            "Scale average", "Iteration", "Average");
    private ChartSeries scaleAverageChart = new ChartSeries("Average",
            Color.BLUE, false);
    private ChartSeries ciSaUpChart = new ChartSeries("CI2", new Color(50, 50,
            50), true);

    private JLabel emptyLabel;
    private JPanel emptyPanel;
    private JPanel emptyPanel1;
    private JButton exportImageButton;
    private JToolBar imageToolBar;
    private JPanel leftPanel;
    private JPanel mainPanel;
    private JPanel powerSpectrumImageOptionsPanel;
    private JPanel powerSpectrumImagePanel;
    private JPanel rightPanel;
    private ViewChart viewGlobalWaveletSpectrumChart;
    private ViewChart viewScaleAverageChart;
    private ViewChart viewSeriesChart;
    private ViewDataImage viewDataImage;
    private ViewColorbarImage viewColorbarImage;


    /**
     * Order matters: initComponents creates the ViewChart objects and image panels that the next
     * steps use, and load comes last because it reads the data image paddings and fills the chart
     * series already bound to the views.
     */
    public WaveletPanel(MainFrame mainFrame, Simulation simulation, WaveletData waveletData) {
        this.mainFrame = mainFrame;

        initComponents();
        // Series
        seriesPlotParameters = new PlotParameters("Series", "Iteration",
                "Value", false, false, false, false, false);
        seriesChart = new ChartSeries("Series", Color.BLUE, false);

        // The view keeps a reference to seriesChart, so points added to it later in
        // updateSeriesChart appear in this chart.
        viewSeriesChart.create(seriesPlotParameters, seriesChart);

        // Global wavelet spectrum
        globalWaveletSpectrumPlotParameters = new PlotParameters(
                "Global wavelet spectrum", null, null, false, false, false,
                true, false);
        globalWaveletSpectrumChart = new ChartSeries("Spectrum", Color.BLUE,
                false);
        ciGwsUpChart = new ChartSeries("CI1", new Color(50, 50, 50), true);

        // The spectrum and its confidence-interval series share one plot; the CI series is
        // refilled alone when only the percentile changes.
        viewGlobalWaveletSpectrumChart.create(
                globalWaveletSpectrumPlotParameters, globalWaveletSpectrumChart,
                ciGwsUpChart);
        // Do not show title in this panel
        viewGlobalWaveletSpectrumChart.getChart().getTitle().setVisible(false);

        // Scale average
        scaleAveragePlotParameters = new PlotParameters("Scale average",
                "Iteration", "Average", false, false, false, false, false);
        scaleAverageChart = new ChartSeries("Average", Color.BLUE, false);
        ciSaUpChart = new ChartSeries("CI2", new Color(50, 50, 50), true);

        viewScaleAverageChart.create(scaleAveragePlotParameters,
                scaleAverageChart, ciSaUpChart);

        // Data image
        viewDataImage = new ViewDataImage(70, 70);
        // Goes in the center, under the export toolbar that initComponents put at PAGE_START.
        powerSpectrumImagePanel.add(viewDataImage, BorderLayout.CENTER);

        // Colorbar image
        viewColorbarImage = new ViewColorbarImage(50, 50);
        powerSpectrumImageOptionsPanel.add(viewColorbarImage,
                BorderLayout.CENTER);

        // currentWaveletData is still null here, so any non-null waveletData is loaded; a null
        // waveletData with a valid series shows the main card but loads nothing.
        load(simulation, waveletData);
    }

    /**
     * Shows the empty card when there is no simulation or no series, otherwise the main card, and
     * reloads image and charts only when waveletData is a different object than the one already
     * shown.
     */
    private void load(Simulation simulation, WaveletData waveletData) {
        CardLayout cardLayout = (CardLayout) this.getLayout();
        if (simulation == null || simulation.getSeries() == null) {
            // Show empty card
            cardLayout.show(this, EMPTY_CARD);
        } else {
            // Show main card
            cardLayout.show(this, MAIN_CARD);

            // Reference comparison, not equals: a new object with equal content is still reloaded.
            if (currentWaveletData != waveletData) {
                // Only if other wavelet data
                currentWaveletData = waveletData;
                // Uses currentWaveletData, which must be assigned on the line above before this
                // call.
                loadWaveletMap();

                // Update charts on load must be full
                updateCharts(simulation, waveletData, true);

                /*
                 * Set absolute axis space for the charts, aligned on the data image
                 */
                int off = 10; // 10 pixels
                // Top and bottom grow by off while left and right shrink by it; with an up padding
                // of 30 and a left padding of 60, top is 40 and left is 50.
                int top = viewDataImage.getUpPadding() + off;
                int bottom = viewDataImage.getDownPadding() + off;
                int left = viewDataImage.getLeftPadding() - off;
                int right = viewDataImage.getRightPadding() - off;
                // Left and right
                AxisSpace rangeAxisSpace = new AxisSpace();
                // One AxisSpace instance is shared by the series and scale-average plots, so both
                // reserve the same left and right widths and their horizontal axes line up with
                // the image above and below them.
                rangeAxisSpace.add(left, RectangleEdge.LEFT);
                rangeAxisSpace.add(right, RectangleEdge.RIGHT);
                viewSeriesChart.getChart().getXYPlot()
                        .setFixedRangeAxisSpace(rangeAxisSpace);
                viewScaleAverageChart.getChart().getXYPlot()
                        .setFixedRangeAxisSpace(rangeAxisSpace);
                // Top and bottom
                AxisSpace domainAxisSpace = new AxisSpace();
                // The spectrum chart sits beside the image in the right column, so its top and
                // bottom space follows the image's vertical padding instead.
                domainAxisSpace.add(top, RectangleEdge.TOP);
                domainAxisSpace.add(bottom, RectangleEdge.BOTTOM);
                viewGlobalWaveletSpectrumChart.getChart()
                        .getXYPlot()
                        .setFixedDomainAxisSpace(domainAxisSpace,
                                true);
            }
        }
    }

    /**
     * Update the wavelet charts, with the series chart if <code>fullUpdate</code> is
     * true
     * 
     * @param simulation
     * @param waveletData
     * @param fullUpdate
     */
    public void updateCharts(Simulation simulation, WaveletData waveletData, boolean fullUpdate) {
        // A new loader is made on every call, each with its own arguments. The charts are filled
        // on the event thread, one update after the other.
        new WaveletChartLoader().startLoad(simulation, waveletData, fullUpdate);
    }

    /**
     * Update series chart from simulation
     * 
     * @param simulation
     */
    private void updateSeriesChart(Simulation simulation) {
        // Points are keyed by index, from 0 to getLength() - 1, and read from getValues(), which
        // must hold at least getLength() values.
        Series series = simulation.getSeries();
        // Update series chart
        for (int i = 0; i < series.getLength(); i++) {
            seriesChart.addOrUpdate(i, series.getValues()[i]);
        }
        viewSeriesChart.changeSimulationName(simulation.getName());
    }

    /**
     * Update Global wavelet spectrum chart from <code>WaveletData</code>
     * without row data
     * 
     * @param simulation
     * @param waveletData
     */
    private void updateGlobalWaveletSpectrumChart(Simulation simulation,
            WaveletData waveletData, boolean full) {

        // Used both as the legend text and as the argument of DescriptiveStatistics.getPercentile,
        // which requires a value in (0, 100].
        double pUp = simulation.getNoiseListData().getPercentile();

        // CI
        List<DescriptiveStatistics> ciGws = waveletData
                .getGlobalWaveletSpectrumConfidentInterval();
        // Data
        double[] globalWaveletSpectrum = waveletData.getGlobalWaveletSpectrum();
        double[] periods = waveletData.getPeriods();

        // Update CIGWS up chart key
        ciGwsUpChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pUp + "%");
        // Its points are keyed by the interval value, which changes with the percentile, so the
        // old points are removed rather than replaced.
        ciGwsUpChart.getXySeries().clear();

        // Loops over periods, so the spectrum array and the CI list must have at least
        // periods.length entries; the spectrum value is the x value and the period is the y value,
        // which puts periods on the vertical axis.
        for (int i = 0; i < periods.length; i++) {
            // Periods on log2 scale
            double p2 = Math.log(periods[i]) / Math.log(2.0);
            // When full is false only the CI series changes, as after a change of percentile with
            // the same spectrum.
            if (full) {
                globalWaveletSpectrumChart.addOrUpdate(
                        globalWaveletSpectrum[i], p2);
            }
            // Each period has its own distribution of noise values; the point plotted is its pUp
            // percentile, at the same log2 height as the spectrum point (a period of 8 gives 3).
            ciGwsUpChart.addOrUpdate(ciGws.get(i).getPercentile(pUp), p2);
        }

        viewGlobalWaveletSpectrumChart.changeSimulationName(simulation
                .getName());
    }

    /**
     * Update Scale Average chart from <code>WaveletData</code> without row data
     * 
     * @param simulation
     * @param waveletData
     */
    private void updateScaleAverageChart(Simulation simulation,
            WaveletData waveletData, boolean full) {

        // Same percentile source as the spectrum chart, so both legends and both CI curves stay
        // consistent.
        double pUp = simulation.getNoiseListData().getPercentile();

        // CI
        List<DescriptiveStatistics> ciSa = waveletData
                .getScaleAverageConfidentInterval();
        // Data
        double[] scaleAverage = waveletData.getScaleAverage();

        // Update CISA up chart key
        ciSaUpChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pUp + "%");

        // Unlike the spectrum CI, this series is not cleared: its points are keyed by the
        // iteration i + 1, which does not depend on the percentile, so new values replace the old
        // ones.
        for (int i = 0; i < scaleAverage.length; i++) {
            if (full) {
                // Iterations start at 1 here (i = 0 plots at x = 1), while the series chart starts
                // at 0.
                scaleAverageChart.addOrUpdate(i + 1, scaleAverage[i]);
            }
            ciSaUpChart.addOrUpdate(i + 1, ciSa.get(i).getPercentile(pUp));
        }

        viewScaleAverageChart.changeSimulationName(simulation.getName());
    }

    /**
     * Load current <code>WaveletData</code> in data image view
     */
    private void loadWaveletMap() {
        // Power spectrum
        double[][] rasterData = currentWaveletData.getPowerSpectrum();

        // Load data in image
        viewDataImage.loadData(currentWaveletData, rasterData);

        // Load boundaries in colorbar
        viewColorbarImage.loadData(rasterData);
    }

    /**
     * Builds three exports, each at path plus File.separator plus a default name: the spectrum
     * chart and the scale-average chart with the given delimiter, and the data image in every
     * format of formatList; the series chart is not exported. With path "out", the image goes to
     * "out" + File.separator + "WAVELET_MAP".
     */
    public List<Export> getExport(String path, char delimiter,
            List<ImageFormatEnum> formatList) {

        List<Export> exports = new ArrayList<Export>();

        // Export global wavelet spectrum chart
        String viewGlobalWaveletSpectrumChartPath = path
                .concat(File.separator).concat(
                        viewGlobalWaveletSpectrumChart.getDefaultName());
        exports.add(viewGlobalWaveletSpectrumChart.getExport(
                viewGlobalWaveletSpectrumChartPath, delimiter));

        // Export scale average chart
        String viewScaleAverageChartPath = path.concat(File.separator).concat(
                viewScaleAverageChart.getDefaultName());
        exports.add(viewScaleAverageChart.getExport(
                viewScaleAverageChartPath, delimiter));

        // Export image
        String imagePath = path.concat(File.separator).concat(
                getDefaultDataImageName());
        exports.add(viewDataImage.getExport(imagePath, formatList));

        return exports;
    }

    /**
     * Shared by getExport and by the export dialog as its default file name.
     */
    private String getDefaultDataImageName() {
        return "WAVELET_MAP";
    }

    /**
     * Although it extends Thread, startLoad hands it to SwingUtilities.invokeLater, so run
     * executes on the event thread, where the chart series can be changed without racing the
     * painting code.
     */
    protected class WaveletChartLoader extends Thread {
        protected Simulation simulation;
        protected WaveletData waveletData;
        /**
         * The default is overwritten by every startLoad call before run executes.
         */
        protected boolean fullUpdate = true;

        public WaveletChartLoader() {
            super("Thread - WaveletChartLoader");
        }

        /**
         * Queue the chart update on the event thread
         * 
         * @param simulation
         * @param waveletData
         * @param fullUpdate
         */
        public void startLoad(Simulation simulation, WaveletData waveletData, boolean fullUpdate) {
            this.simulation = simulation;
            this.waveletData = waveletData;
            this.fullUpdate = fullUpdate;
            // invokeLater runs queued loaders in the order their startLoad calls were made, so a
            // partial update queued after a full one runs after it.
            SwingUtilities.invokeLater(this);
        }

        @Override
        public void run() {
            // The series chart depends only on the simulation, so it is rebuilt on full updates
            // only; the two wavelet charts always get fullUpdate to decide whether their main
            // curve is refreshed as well as their CI curve.
            if (fullUpdate) {
                // Update series chart
                updateSeriesChart(simulation);
            }
            // Update global wavelet spectrum chart
            updateGlobalWaveletSpectrumChart(simulation, waveletData, fullUpdate);
            // Update scale average chart
            updateScaleAverageChart(simulation, waveletData, fullUpdate);
        }

    }

    /**
     * Builds both cards. The add order fills GridLayout rows top to bottom: series, image and
     * scale average on the left; colorbar, spectrum and filler on the right.
     */
    private void initComponents() {
        emptyPanel = new JPanel();
        emptyLabel = new JLabel();
        mainPanel = new JPanel();
        leftPanel = new JPanel();
        viewSeriesChart = new ViewChart(mainFrame);
        powerSpectrumImagePanel = new JPanel();
        imageToolBar = new JToolBar();
        exportImageButton = new JButton();
        viewScaleAverageChart = new ViewChart(mainFrame);
        rightPanel = new JPanel();
        powerSpectrumImageOptionsPanel = new JPanel();
        viewGlobalWaveletSpectrumChart = new ViewChart(mainFrame);
        emptyPanel1 = new JPanel();

        this.setMinimumSize(new java.awt.Dimension(400, 300));
        this.setPreferredSize(new java.awt.Dimension(700, 450));
        // load casts getLayout() to CardLayout, so this layout must stay a CardLayout.
        this.setLayout(new java.awt.CardLayout());

        emptyPanel.setPreferredSize(new java.awt.Dimension(700, 450));

        // ResourceBundle.getString throws MissingResourceException when a key used below is
        // missing from this bundle.
        ResourceBundle bundle = ResourceBundle
                .getBundle("bundles/ui/UIResources");

        emptyLabel.setText(bundle.getString("emptylabel"));

        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);

        emptyPanel.setLayout(emptyPanelLayout);

        // Equal stretchable gaps on both sides of the label keep it centered horizontally, as the
        // vertical group does for the vertical axis.
        emptyPanelLayout.setHorizontalGroup(emptyPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 700, Short.MAX_VALUE)
                .addGroup(
                        emptyPanelLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        emptyPanelLayout
                                                .createSequentialGroup()
                                                .addGap(0, 306, Short.MAX_VALUE)
                                                .addComponent(emptyLabel)
                                                .addGap(0, 305, Short.MAX_VALUE))));

        emptyPanelLayout.setVerticalGroup(emptyPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 500, Short.MAX_VALUE)
                .addGroup(
                        emptyPanelLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        emptyPanelLayout
                                                .createSequentialGroup()
                                                .addGap(0, 243, Short.MAX_VALUE)
                                                .addComponent(emptyLabel)
                                                .addGap(0, 243, Short.MAX_VALUE))));

        // Same name as EMPTY_CARD; the two must match.
        this.add(emptyPanel, "emptyCard");

        mainPanel.setPreferredSize(new java.awt.Dimension(700, 450));
        mainPanel.setLayout(new java.awt.BorderLayout());

        // Three rows with the column count derived from the number of children, so the three
        // components below become one column of equal-height rows.
        leftPanel.setLayout(new java.awt.GridLayout(3, 0));
        leftPanel.add(viewSeriesChart);

        powerSpectrumImagePanel.setLayout(new java.awt.BorderLayout());

        imageToolBar.setBorder(null);
        imageToolBar.setFloatable(false);
        imageToolBar.setRollover(true);
        imageToolBar.setBorderPainted(false);

        exportImageButton.setIcon(new javax.swing.ImageIcon(getClass()
                .getResource(
                        "/icons/gnome-icone-theme-3.0.0/16x16/document-save.png")));
        exportImageButton.setToolTipText(bundle
                .getString("imagepanel.export.tooltip"));
        exportImageButton.setFocusable(false);
        exportImageButton
                .setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        exportImageButton
                .setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        exportImageButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        exportImageButtonActionPerformed(evt);
                    }
                });
        imageToolBar.add(exportImageButton);

        // The toolbar sits above the image, which the constructor adds to the center.
        powerSpectrumImagePanel.add(imageToolBar, java.awt.BorderLayout.PAGE_START);

        leftPanel.add(powerSpectrumImagePanel);

        leftPanel.add(viewScaleAverageChart);

        mainPanel.add(leftPanel, java.awt.BorderLayout.CENTER);

        rightPanel.setPreferredSize(new java.awt.Dimension(200, 250));
        rightPanel.setLayout(new java.awt.GridLayout(3, 0));

        powerSpectrumImageOptionsPanel.setBorder(BorderFactory
                .createTitledBorder(bundle
                        .getString("waveletpanel.imageoptionspanel.title")));
        powerSpectrumImageOptionsPanel.setLayout(new java.awt.BorderLayout());
        rightPanel.add(powerSpectrumImageOptionsPanel);

        // The spectrum chart takes the middle row, level with the power-spectrum image in the
        // middle row of the left column, which is what the axis-space alignment in load relies on.
        rightPanel.add(viewGlobalWaveletSpectrumChart);

        GroupLayout emptyPanel1Layout = new GroupLayout(emptyPanel1);

        emptyPanel1.setLayout(emptyPanel1Layout);
        emptyPanel1Layout.setHorizontalGroup(emptyPanel1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 200, Short.MAX_VALUE));
        emptyPanel1Layout.setVerticalGroup(emptyPanel1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 166, Short.MAX_VALUE));

        // The filler keeps the right column at three rows so the spectrum chart stays in the
        // middle one.
        rightPanel.add(emptyPanel1);

        mainPanel.add(rightPanel, java.awt.BorderLayout.EAST);

        // Same name as MAIN_CARD; the two must match.
        this.add(mainPanel, "mainCard");

    }

    /**
     * Opens the export dialog with the default image name, then builds the exports from what the
     * user chose.
     */
    private void exportImageButtonActionPerformed(ActionEvent evt) {
        String title = "Export image: ";
        ImageExportDialog imageExportDialog = new ImageExportDialog(mainFrame,
                true, title, getDefaultDataImageName());

        // ret is read right after setVisible returns.
        imageExportDialog.setVisible(true);

        // Nothing is exported unless ret is RET_OK.
        if (imageExportDialog.ret == ImageExportDialog.RET_OK) {
            // Create export list
            List<Export> exports = new ArrayList<Export>();
            // Add image export
            exports.add(viewDataImage.getExport(imageExportDialog.getPath(),
                    imageExportDialog.getImageFormats()));

            // Check if the screenshot is selected
            if (imageExportDialog.isScreenshotSelected()) {
                // Add panel picture export
                exports.add(new ImagePanelExport(this, imageExportDialog
                        .getPath(), imageExportDialog.getScreenshotFormats()));
            }

            // Launch export data worker
            LaunchExportWorker worker = new LaunchExportWorker(mainFrame,
                    exports, imageExportDialog.getParentPath());
            // The worker gets the whole export list together with the parent path chosen in the
            // dialog.
            worker.execute();
        }
    }
}
