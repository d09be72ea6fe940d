/*
 * Displays one simulation as three charts: its series, its ACF with an upper and lower confidence
 * band, and its FFT power spectrum with the same two bands. Beside them sit a noise-data panel and
 * a statistics table. The constructor creates the chart series, registers them with their views
 * and fills the table's row labels, and only then does load pick the card to show. All redrawing
 * goes through SeriesChartLoader, which is queued on the Swing event thread and runs either a full
 * refresh of the table, noise panel and charts, or only a refresh of the confidence bands.
 * getExport collects one export per chart under a given directory.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.PlotParameters;
import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.AcfData;
import fr.lanvatia.dxm.model.data.FftData;
import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.views.ViewChart;
import fr.lanvatia.dxm.ui.views.ViewNoiseDataPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class SeriesPanel extends JPanel {

    private static Log logger = LogFactory.getLog(SeriesPanel.class);

    // constants
    public static String CONFIDENCE_INTERVAL_LEGEND_PREFIX = "CI ";

    /**
     * Card names used by load; initComponents adds the cards under the literals "emptyCard" and
     * "mainCard", which must stay equal to these values.
     */
    private static String EMPTY_CARD = "emptyCard";
    private static String MAIN_CARD = "mainCard";

    // Satistics
    private static final String STATS_LENGTH_KEY = "Length";
    private static final String STATS_MIN_KEY = "Minimum";
    private static final String STATS_MAX_KEY = "Maximum";
    private static final String STATS_MEAN_KEY = "Mean";
    private static final String STATS_COEFFICIENT_VARIATION_KEY = "Coefficient of variation";
    private static final String STATS_STANDARD_DEVIATION_KEY = "Standard deviation";
    private static final String STATS_VARIANCE_KEY = "Variance";
    private static final String STATS_SKEWNESS_KEY = "Skewness";
    private static final String STATS_KURTOSIS_KEY = "Kurstosis";
    /**
     * Row labels of the statistics table, in row order; updateStatistics writes rows 0 to 8
     * assuming exactly this order.
     */
    private static final String[] STATS_KEYS = new String[] { STATS_LENGTH_KEY, STATS_MIN_KEY, STATS_MAX_KEY, STATS_MEAN_KEY,
            STATS_COEFFICIENT_VARIATION_KEY, STATS_STANDARD_DEVIATION_KEY, STATS_VARIANCE_KEY, STATS_SKEWNESS_KEY, STATS_KURTOSIS_KEY };

    private MainFrame mainFrame;

    /**
     * Simulation last shown by load; it starts null, so the first load of a simulation that has a
     * series always triggers a full update.
     */
    private Simulation currentSimulation;

    // charts
    private PlotParameters seriesPlotParameters;
    private ChartSeries seriesChart;

    private PlotParameters acfPlotParameters;
    private ChartSeries acfChart;
    private ChartSeries ciAcfUpChart; // upper Ci for AcF
    private ChartSeries ciAcfDownChart; // down Ci for AcF

    private PlotParameters fftPlotParameters;
    private ChartSeries fftChart;
    private ChartSeries ciFftUpChart;
    private ChartSeries ciFftDownChart;

    // ui
    private JPanel chartPanel;
    private JLabel emptyLabel;
    private JPanel emptyPanel;
    private JScrollPane jScrollPane1;
    private JPanel leftPanel;
    private JPanel mainPanel;
    private JPanel statisticsPanel;
    private JTable statisticsTable;
    private ViewChart viewAutoCorrelationChart;
    private ViewChart viewFourrierTransformChart;
    private ViewNoiseDataPanel viewNoiseDataPanel;

    private ViewChart viewSeriesChart;

    public SeriesPanel(MainFrame mainFrame, Simulation simulation) {
        // Set before initComponents, because the chart views are constructed there with mainFrame.
        this.mainFrame = mainFrame;

        initComponents();

        // series chart
        seriesPlotParameters = new PlotParameters("Series", "Iteration", "Value");
        // The third ChartSeries argument is false for the data curves and true for the four
        // confidence-band series.
        seriesChart = new ChartSeries("Series", Color.BLUE, false);
        viewSeriesChart.create(seriesPlotParameters, seriesChart);

        // acf chart
        acfPlotParameters = new PlotParameters("ACF", "Lags", "AutoCorr");
        acfChart = new ChartSeries("ACF", Color.RED, false);
        ciAcfUpChart = new ChartSeries("CI1", new Color(50, 50, 50), true);
        ciAcfDownChart = new ChartSeries("CI2", new Color(100, 100, 100), true);
        viewAutoCorrelationChart.create(acfPlotParameters, acfChart, ciAcfUpChart, ciAcfDownChart);

        // fft chart
        fftPlotParameters = new PlotParameters("FFT", "Pulsation", "Power spectrum", true, true);
        fftChart = new ChartSeries("FFT", Color.RED, false);
        ciFftUpChart = new ChartSeries("CI1", new Color(50, 50, 50), true);
        ciFftDownChart = new ChartSeries("CI2", new Color(100, 100, 100), true);
        viewFourrierTransformChart.create(fftPlotParameters, fftChart, ciFftUpChart, ciFftDownChart);

        // statistics table 
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("bundles/ui/UIResources");
        // setColumnIdentifiers replaces the placeholder headers from initComponents with localized
        // ones. Rows start with a null value that updateStatistics later fills.
        DefaultTableModel statsTableModel = (DefaultTableModel) statisticsTable.getModel();
        statsTableModel.setColumnIdentifiers(new String[] { bundle.getString("seriespanel.statistics.column1"),
                bundle.getString("seriespanel.statistics.column2") });
        for (int i = 0; i < STATS_KEYS.length; i++) {
            statsTableModel.addRow(new Object[] { STATS_KEYS[i], null });
        }

        // Called last, because a full update writes into the table rows and chart series created
        // above.
        load(simulation);
    }

    private void load(Simulation simulation) {

        CardLayout cardLayout = (CardLayout) (this.getLayout());
        // A null simulation, or one without a series, shows the empty card and leaves
        // currentSimulation and the charts as they were.
        if (simulation != null && simulation.getSeries() != null) {
            cardLayout.show(this, MAIN_CARD);
            // update all elements if change simulation
            if (currentSimulation != simulation) {
                currentSimulation = simulation;
                updateCharts(simulation, true);
            }

        } else {
            cardLayout.show(this, EMPTY_CARD);
        }
    }

    /**
     * Each call queues a new loader on the event thread, where the charts, table and noise panel
     * are changed, one update after the other.
     * With fullUpdate false, only the ACF and FFT confidence intervals are recomputed.
     */
    public void updateCharts(Simulation simulation, boolean fullUpdate) {
        // A new loader for each call keeps the simulation and flag of each queued request
        // separate.
        new SeriesChartLoader().startLoad(simulation, fullUpdate);
    }

    private void updateSeriesChart(Simulation simulation) {
        Series series = simulation.getSeries();
        // Plots value i at x = i for every index below getLength(); values 3, 5, 4 give the points
        // (0,3), (1,5) and (2,4).
        for (int i = 0; i < series.getLength(); i++) {
            seriesChart.addOrUpdate(i, series.getValues()[i]);
        }
        viewSeriesChart.changeSimulationName(simulation.getName());
    }

    private void updateAcfChart(Simulation simulation, boolean full) {
        double pUp = simulation.getNoiseListData().getPercentile();
        // The lower band uses the complementary percentile: a percentile of 95 gives 5, so the
        // legends read "CI 95.0%" and "CI 5.0%" because doubles are concatenated.
        // DescriptiveStatistics.getPercentile accepts only values in (0, 100], so pUp must lie
        // strictly between 0 and 100.
        double pDown = 100 - pUp;
        AcfData acfData = simulation.getAcfData();
        List<DescriptiveStatistics> ciAcf = acfData.getConfidentInterval();

        ciAcfUpChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pUp + "%");
        ciAcfDownChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pDown + "%");

        // The confidence list is read at the same index as the lags, so it needs at least as many
        // entries as the ACF has values. The ACF curve changes only on a full update, while the
        // bands are recomputed on every call.
        for (int i = 0; i < acfData.getAcf().length; i++) {
            if (full) {
                acfChart.addOrUpdate(acfData.getLags()[i], acfData.getAcf()[i]);
            }

            ciAcfUpChart.addOrUpdate(acfData.getLags()[i], ciAcf.get(i).getPercentile(pUp));
            ciAcfDownChart.addOrUpdate(acfData.getLags()[i], ciAcf.get(i).getPercentile(pDown));

        }

        viewAutoCorrelationChart.changeSimulationName(simulation.getName());
    }

    private void updateFftChart(Simulation simulation, boolean full) {

        // Same percentile pair and legend format as in updateAcfChart.
        double pUp = simulation.getNoiseListData().getPercentile();
        double pDown = 100 - pUp;

        FftData fftData = simulation.getFftData();

        List<DescriptiveStatistics> ciFft = fftData.getConfidentInterval();

        ciFftUpChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pUp + "%");
        ciFftDownChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pDown + "%");

        // the first and last pulsations are skipped
        for (int i = 1; i < fftData.getPulsation().length - 1; i++) {
            // With 8 pulsations, for example, indexes 1 to 6 are plotted, and the power spectrum
            // and confidence list are read at that same index.
            if (full) {
                fftChart.addOrUpdate(fftData.getPulsation()[i], fftData.getPowerSpectrum()[i]);
            }

            ciFftUpChart.addOrUpdate(fftData.getPulsation()[i], ciFft.get(i).getPercentile(pUp));
            ciFftDownChart.addOrUpdate(fftData.getPulsation()[i], ciFft.get(i).getPercentile(pDown));
        }

        viewFourrierTransformChart.changeSimulationName(simulation.getName());
    }

    private void updateStatistics(Simulation simulation) {
        Series series = simulation.getSeries();
        // The pattern "##.##" keeps at most two decimals and any number of integer digits: 3.14159
        // shows as 3.14, and a length of 1000 as 1000.
        DecimalFormat df = new DecimalFormat("##.##"); //$NON-NLS-1$
        DescriptiveStatistics stats = series.getStatistics();
        // Column 1 holds the values, and each row index matches the position of its label in
        // STATS_KEYS.
        statisticsTable.setValueAt(df.format(series.getLength()), 0, 1);
        statisticsTable.setValueAt(df.format(stats.getMin()), 1, 1);
        statisticsTable.setValueAt(df.format(stats.getMax()), 2, 1);
        statisticsTable.setValueAt(df.format(stats.getMean()), 3, 1);
        // Standard deviation over mean; being double division, a zero mean gives an infinite or
        // NaN value rather than an exception.
        statisticsTable.setValueAt(df.format(stats.getStandardDeviation() / stats.getMean()), 4, 1);
        statisticsTable.setValueAt(df.format(stats.getStandardDeviation()), 5, 1);
        statisticsTable.setValueAt(df.format(stats.getVariance()), 6, 1);
        statisticsTable.setValueAt(df.format(stats.getSkewness()), 7, 1);
        statisticsTable.setValueAt(df.format(stats.getKurtosis()), 8, 1);
    }

    private void updateNoiseData(Simulation simulation) {
        viewNoiseDataPanel.initialize(simulation, mainFrame, null);
    }

    public List<Export> getExport(String path, char delimiter) {
        // Does not create the directory; ResultPanel.getSimulationExports makes it before calling
        // here. Returns three exports, in the order series, ACF, FFT, each at path plus a
        // separator plus that chart view's default name.
        List<Export> exports = new ArrayList<Export>();

        // Series Chart
        String seriesChartPath = path.concat(File.separator).concat(viewSeriesChart.getDefaultName());
        exports.add(viewSeriesChart.getExport(seriesChartPath, delimiter));

        // AutoCorrelation
        String autoCorrelationChartPath = path.concat(File.separator).concat(viewAutoCorrelationChart.getDefaultName());
        exports.add(viewAutoCorrelationChart.getExport(autoCorrelationChartPath, delimiter));

        // FourrierTransform
        String fourrierTransformChartPath = path.concat(File.separator).concat(viewFourrierTransformChart.getDefaultName());
        exports.add(viewFourrierTransformChart.getExport(fourrierTransformChartPath, delimiter));

        return exports;
    }

    /**
     * Builds the empty card and the main card with the charts, the noise data and the statistics table.
     */
    private void initComponents() {

        emptyPanel = new JPanel();
        emptyLabel = new JLabel();
        mainPanel = new JPanel();
        chartPanel = new JPanel();
        // These views receive mainFrame, which is only set if the constructor assigns it before
        // calling this method.
        viewSeriesChart = new ViewChart(mainFrame);
        viewAutoCorrelationChart = new ViewChart(mainFrame);
        viewFourrierTransformChart = new ViewChart(mainFrame);
        leftPanel = new JPanel();
        viewNoiseDataPanel = new ViewNoiseDataPanel();
        statisticsPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        statisticsTable = new JTable();

        setMinimumSize(new java.awt.Dimension(400, 300));
        setPreferredSize(new java.awt.Dimension(700, 450));
        setLayout(new java.awt.CardLayout());

        emptyPanel.setPreferredSize(new java.awt.Dimension(700, 450));

        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources"); //$NON-NLS-1$
        emptyLabel.setText(bundle.getString("emptylabel"));

        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        emptyPanelLayout.setHorizontalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 700, Short.MAX_VALUE)
                .addGroup(
                        emptyPanelLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        emptyPanelLayout.createSequentialGroup().addGap(0, 305, Short.MAX_VALUE)
                                                .addComponent(emptyLabel).addGap(0, 306, Short.MAX_VALUE))));
        emptyPanelLayout.setVerticalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 500,
                Short.MAX_VALUE)
                .addGroup(
                        emptyPanelLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        emptyPanelLayout.createSequentialGroup().addGap(0, 243, Short.MAX_VALUE)
                                                .addComponent(emptyLabel).addGap(0, 243, Short.MAX_VALUE))));

        // Added first, so CardLayout shows the empty card until load switches it.
        add(emptyPanel, "emptyCard");

        mainPanel.setPreferredSize(new java.awt.Dimension(700, 450));
        mainPanel.setLayout(new java.awt.BorderLayout());

        // One row per chart, top to bottom in the order series, ACF, FFT.
        chartPanel.setLayout(new java.awt.GridLayout(3, 0));
        chartPanel.add(viewSeriesChart);
        chartPanel.add(viewAutoCorrelationChart);
        chartPanel.add(viewFourrierTransformChart);

        mainPanel.add(chartPanel, java.awt.BorderLayout.CENTER);

        leftPanel.setPreferredSize(new java.awt.Dimension(200, 250));
        // Two rows: the noise-data panel on top, the statistics table below.
        leftPanel.setLayout(new java.awt.GridLayout(2, 0));
        leftPanel.add(viewNoiseDataPanel);

        statisticsPanel.setPreferredSize(new java.awt.Dimension(150, 300));
        statisticsPanel.setLayout(new java.awt.BorderLayout());

        // Both columns are read-only, so values change only through setValueAt in
        // updateStatistics; the headers given here are replaced in the constructor.
        statisticsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Satistic", "Value" }) {

            // The value column is declared Object, although updateStatistics stores formatted
            // strings in it.
            Class[] types = new Class[] { java.lang.String.class, java.lang.Object.class };
            boolean[] canEdit = new boolean[] { false, false };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane1.setViewportView(statisticsTable);

        statisticsPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        leftPanel.add(statisticsPanel);

        // leftPanel is placed on the east side of mainPanel, with the charts filling the centre.
        mainPanel.add(leftPanel, java.awt.BorderLayout.EAST);

        add(mainPanel, "mainCard");
    }

    /**
     * Never started as a thread; startLoad hands it to SwingUtilities.invokeLater as a Runnable,
     * so run executes on the event dispatch thread, where changing Swing components is allowed.
     */
    protected class SeriesChartLoader extends Thread {

        protected Simulation simulation;
        protected boolean fullUpdate = true;

        public SeriesChartLoader() {
            super("Thread - SeriesChartLoader");
        }

        public void startLoad(Simulation simulation, boolean fullUpdate) {
            // Both values are stored before queuing, so run uses the request it was given.
            this.simulation = simulation;
            this.fullUpdate = fullUpdate;
            SwingUtilities.invokeLater(this);
        }

        @Override
        public void run() {
            // A full update refreshes the table, noise panel and series chart before the ACF and
            // FFT charts. Otherwise only the ACF and FFT bands are redone, since fullUpdate is
            // passed on as their full flag.
            if (fullUpdate) {
                updateStatistics(simulation);
                updateNoiseData(simulation);
                updateSeriesChart(simulation);
            }
            updateAcfChart(simulation, fullUpdate);
            updateFftChart(simulation, fullUpdate);
        }
    }

}
