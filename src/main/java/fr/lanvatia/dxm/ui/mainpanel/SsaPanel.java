/*
 * Displays the results of a singular spectrum analysis for one simulation as a grid of charts. The
 * charts show the raw series, the normalized singular values with a percentile confidence curve,
 * the selected eigen vectors, and the sum of the selected reconstructed components drawn against
 * the original series and its mean. A CardLayout switches between a placeholder label and the
 * chart grid, depending on whether the simulation has a series. Loading fills the eigen vector
 * list, preselects its first two entries, and queues a full chart refresh; a mouse click on the
 * list queues a partial refresh. Each refresh runs as an SsaChartLoader handed to
 * SwingUtilities.invokeLater, so the list selection is read on the event thread when the loader
 * runs.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.PlotParameters;
import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.views.ViewChart;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class SsaPanel extends javax.swing.JPanel {
    private static Log logger = LogFactory.getLog(SsaPanel.class);
    /**
     * The legend key becomes this prefix plus the percentile, a double, plus "%"; a percentile of
     * 95 gives "CI 95.0%".
     */
    public static String CONFIDENCE_INTERVAL_LEGEND_PREFIX = "CI ";
    /**
     * These names link the two panels added in initComponents to the show calls in load, so both
     * must use the same strings.
     */
    private static String EMPTY_CARD = "emptyCard";
    private static String MAIN_CARD = "mainCard";

    private MainFrame mainFrame;
    private Simulation currentSimulation;
    /**
     * Compared by reference in load, so passing the same object again skips the reload; the list
     * click handler also reuses it.
     */
    private SsaData currentSsaData;
    /**
     * Holds one label per eigen vector column, in column order, so a list index is also a column
     * index.
     */
    private DefaultListModel eigenVectorsListModel;

    // series
    private PlotParameters seriesPlotParameters;
    /**
     * The fixed chart series are kept as fields so that refreshes update their points in place
     * with addOrUpdate; only the eigen vector chart is rebuilt on each refresh.
     */
    private ChartSeries seriesChart;
    // singular values
    private PlotParameters singularValuesPlotParameters;
    private ChartSeries normalizedSingularValuesChart;
    private ChartSeries ciSingularValuesUpChart;
    // reconstruction
    private PlotParameters reconstructedPlotParameters;
    private ChartSeries originalSeriesChart;
    private ChartSeries originalMeanSeriesChart;
    private ChartSeries reconstructedSeriesChart;

    /**
     * initComponents must run first because it creates chartPanel and the four views placed below.
     */
    public SsaPanel(MainFrame mainFrame, Simulation simulation, SsaData ssaData) {
        this.mainFrame = mainFrame;
        initComponents();
        // Replaces the placeholder GroupLayout set in initComponents with a two-column grid; every
        // cell gets equal weight, so the cells share the extra space.
        chartPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.gridx = 0;
        c.gridy = 0;
        chartPanel.add(viewSeriesChart,c);
        c.gridx = 1;
        c.gridy = 0;
        chartPanel.add(viewSingularValuesChart,c);
        c.gridx = 0;
        c.gridy = 1;
        chartPanel.add(viewEigenVectorsChart,c);
        c.gridx = 1;
        c.gridy = 1;
        chartPanel.add(choiceOfEigenVectorsPanel,c);
        c.gridx = 0;
        c.gridy = 2;
        // Set last so that the four earlier cells keep a width of one column; only the
        // reconstructed chart spans the bottom row.
        c.gridwidth = 2;
        chartPanel.add(viewReconstructedChart,c);
        eigenVectorsListModel = new DefaultListModel();
        eigenVectorList.setModel(eigenVectorsListModel);

        // series graphic
        seriesPlotParameters = new PlotParameters("Series", "Iteration", "Value");
        seriesChart = new ChartSeries("Series", Color.BLUE, false);
        viewSeriesChart.create(seriesPlotParameters, seriesChart);

        // singular values i.e. variance
        singularValuesPlotParameters = new PlotParameters("Singular values", "Rank", "Variance");
        normalizedSingularValuesChart = new ChartSeries("Singular values" , Color.BLUE,false);
        ciSingularValuesUpChart = new ChartSeries("%", Color.BLACK,true);
        viewSingularValuesChart.create(singularValuesPlotParameters, normalizedSingularValuesChart, ciSingularValuesUpChart);

        // reconstruction
        reconstructedPlotParameters = new PlotParameters("Reconstructed series", null,null);
        originalSeriesChart = new ChartSeries("Original", Color.BLUE, false);
        originalMeanSeriesChart = new ChartSeries("Weighted original", Color.BLUE, true);
        reconstructedSeriesChart = new ChartSeries("Reconstructed", Color.RED, false);
        viewReconstructedChart.create(reconstructedPlotParameters, originalSeriesChart, originalMeanSeriesChart, reconstructedSeriesChart);

        // Runs after every chart series field is assigned, because the queued loader writes into
        // those series.
        load(simulation, ssaData);
    }

    private void load(Simulation simulation, SsaData ssaData) {
        CardLayout cardLayout = (CardLayout) this.getLayout();
        // For a null simulation or one without a series, only the placeholder card is shown; the
        // stored simulation and data stay as they were.
        if (simulation == null || simulation.getSeries() == null) {
            cardLayout.show(this, EMPTY_CARD);
        } else {
            cardLayout.show(this, MAIN_CARD);
            // If the same SsaData object is passed again, nothing is refreshed, even when the
            // simulation differs.
            if(currentSsaData != ssaData) {
                this.currentSimulation = simulation;
                this.currentSsaData = ssaData;
                initializeEigenVectorsList(ssaData);
                updateCharts(simulation, ssaData, true, true);
            }
        }
    }

    /**
     * Refreshes the charts on the event thread, after the updates already queued there.
     * 
     * @param simulation
     * @param ssaData
     * @param fullUpdate true to also refresh the series and the singular values
     * @param vectorListChanged true to refresh the eigen vectors and the reconstructed series
     */
    public void updateCharts(Simulation simulation, SsaData ssaData, boolean fullUpdate, boolean vectorListChanged) {
        // A new loader is made on every call, each with its own arguments.
        new SsaChartLoader().startLoad(simulation, ssaData, fullUpdate, vectorListChanged);
    }

    private void updateSeriesChart(Simulation simulation) {
        Series series = simulation.getSeries();

        for (int i = 0; i < series.getLength(); i++) {
            // X is the iteration index; addOrUpdate overwrites the point already stored at that
            // index.
            seriesChart.addOrUpdate(i, series.getValues()[i]);
        }

        viewSeriesChart.changeSimulationName(simulation.getName());
    }

    /**
     * 
     * @param simulation
     * @param ssaData
     * @param full : true if full update otherwise only confidence interval
     */
    private void updateSingularValuesChart(Simulation simulation, SsaData ssaData, boolean full) {
        // The percentile passed to DescriptiveStatistics.getPercentile must lie in (0, 100].
        double pUp = simulation.getNoiseListData().getPercentile();
        double[] normalizedSingularValues = ssaData.getNormalizedSingularValues();
        // This list needs at least one entry per singular value, or the get(i) call below throws.
        List<DescriptiveStatistics> confidentInterval = ssaData.getConfidentInterval();

        // Title of Ci chart with percentile
        ciSingularValuesUpChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pUp + "%");

        for (int i = 0; i < normalizedSingularValues.length; i++) {
            // With full false, for example after a list click, only the confidence curve is
            // redrawn.
            if(full) {
                normalizedSingularValuesChart.addOrUpdate(i, normalizedSingularValues[i]);
            }
            ciSingularValuesUpChart.addOrUpdate(i, confidentInterval.get(i).getPercentile(pUp));
        }

        viewSingularValuesChart.changeSimulationName(simulation.getName());
    }

    private void updateEigenVectorsChart(Simulation simulation, SsaData ssaData) {
        // eigen vectors
        RealMatrix eigenVectors = ssaData.getEigenVectors();
        // Read when the loader runs on the event thread, so it reflects the selection at that
        // moment.
        int[] selectedIndices = eigenVectorList.getSelectedIndices();

        // one entry by eigen vector
        ChartSeries[] eigenVectorChartArray = new ChartSeries[selectedIndices.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            // Keys are positions in the selection, not column numbers: selecting columns 0 and 3
            // yields series "1" and "2".
            eigenVectorChartArray[i] = new ChartSeries("" + (i + 1), null, false);
        }

        for (int index = 0; index < selectedIndices.length; index++) {
            for (int i = 0; i < eigenVectors.getRowDimension(); i++) {
                // Point i of each chart series is row i of the selected eigen vector column.
                eigenVectorChartArray[index].addOrUpdate(i, eigenVectors.getColumnMatrix(selectedIndices[index]).getEntry(i, 0));
            }
        }

        PlotParameters plotParam = new PlotParameters("Eigen vectors", null,null);

        // The chart is recreated from the new array, so deselected vectors disappear; an empty
        // selection gives an empty chart.
        viewEigenVectorsChart.create(plotParam, eigenVectorChartArray);
        viewEigenVectorsChart.changeSimulationName(simulation.getName());
    }

    private void updateReconstructed(Simulation simulation, SsaData ssaData) {
        RealMatrix reconstructedComponents = ssaData.getReconstructedComponents();
        // This mean is drawn as a flat line under the "Weighted original" legend.
        double mean = simulation.getSeries().getStatistics().getMean();

        for (int i = 0; i < simulation.getSeries().getValues().length; i++) {
            originalSeriesChart.addOrUpdate(i, simulation.getSeries().getValues()[i]);
            originalMeanSeriesChart.addOrUpdate(i, mean);

            double val = 0;
            // Rows of the component matrix are indexed by eigen vector and columns by iteration.
            // For a selection of {0, 1}, val is the sum of row 0 and row 1 at column i.
            for (int j = 0; j < eigenVectorList.getSelectedIndices().length; j++) {
                val += reconstructedComponents.getRowMatrix(eigenVectorList.getSelectedIndices()[j]).getEntry(0, i);
            }
            
            reconstructedSeriesChart.addOrUpdate(i, val);
        }

        viewReconstructedChart.changeSimulationName(simulation.getName());
    }

    /**
     * 
     * @param path directory path where to put the export
     * @param fieldSeparator character used to separate the values in the text file
     */
    public List<Export> getExport(String path, char fieldSeparator) {
        List<Export> exports = new ArrayList<Export>();

        // Each export path is the directory, the platform file separator, and the view's default
        // name; the series chart is not exported.
        String eigenVectorChartPath = path.concat(File.separator).concat(viewEigenVectorsChart.getDefaultName());
        exports.add(viewEigenVectorsChart.getExport(eigenVectorChartPath, fieldSeparator));

        String reconstructedChartPath = path.concat(File.separator).concat(viewReconstructedChart.getDefaultName());
        exports.add(viewReconstructedChart.getExport(reconstructedChartPath, fieldSeparator));

        String singularValuesChartPath = path.concat(File.separator).concat(viewSingularValuesChart.getDefaultName());
        exports.add(viewSingularValuesChart.getExport(singularValuesChartPath, fieldSeparator));

        return exports;
    }

    private void initializeEigenVectorsList(SsaData ssaData) {
        // The pattern shows up to two decimals and drops trailing zeros: 0.1234 gives "0
        // (12.34%)", and 0.5 gives "0 (50%)".
        DecimalFormat df = new DecimalFormat("###.##");
        double[] normalizedSingularValues = ssaData.getNormalizedSingularValues();
        RealMatrix eigenVectors = ssaData.getEigenVectors();
        
        eigenVectorsListModel.clear();
        // Needs at least as many normalized singular values as there are eigen vector columns.
        for (int i = 0; i < eigenVectors.getColumnDimension(); i++) {
            double per = normalizedSingularValues[i] * 100;
            eigenVectorsListModel.addElement(i + " (" + df.format(per) + "%)");
        }
        
        // Preselects the first two components, so the reconstructed series first shows their sum.
        eigenVectorList.setSelectedIndices(new int[]{0, 1});
    }

    private void initComponents() {
        viewSeriesChart = new ViewChart(mainFrame);
        viewSingularValuesChart = new ViewChart(mainFrame);
        viewEigenVectorsChart = new ViewChart(mainFrame);
        choiceOfEigenVectorsPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        eigenVectorList = new JList();
        viewReconstructedChart = new ViewChart(mainFrame);
        emptyPanel = new JPanel();
        emptyLabel = new JLabel();
        mainPanel = new JPanel();
        chartPanel = new JPanel();
        choiceOfEigenVectorsPanel.setLayout(new BorderLayout());
        // Only mouse clicks trigger a refresh, so a selection changed from the keyboard is drawn
        // after the next click or load.
        eigenVectorList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                eigenVectorListMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(eigenVectorList);
        choiceOfEigenVectorsPanel.add(jScrollPane1, BorderLayout.CENTER);

        setMinimumSize(new Dimension(400, 300));
        setPreferredSize(new Dimension(700, 450));
        setLayout(new CardLayout());
        emptyPanel.setPreferredSize(new Dimension(700, 450));
        // ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        emptyLabel.setText(bundle.getString("emptylabel"));

        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        // The flexible gaps on each side keep the label roughly centered in the placeholder panel.
        emptyPanelLayout.setHorizontalGroup(emptyPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 700, Short.MAX_VALUE)
            .addGroup(emptyPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(emptyPanelLayout.createSequentialGroup()
                    .addGap(0, 306, Short.MAX_VALUE)
                    .addComponent(emptyLabel)
                    .addGap(0, 305, Short.MAX_VALUE))));
        emptyPanelLayout.setVerticalGroup(emptyPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
            .addGroup(emptyPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(emptyPanelLayout.createSequentialGroup()
                    .addGap(0, 243, Short.MAX_VALUE)
                    .addComponent(emptyLabel)
                    .addGap(0, 243, Short.MAX_VALUE))));

        add(emptyPanel, EMPTY_CARD);

        mainPanel.setPreferredSize(new Dimension(700, 450));
        mainPanel.setLayout(new BorderLayout());

        chartPanel.setPreferredSize(new Dimension(700, 450));

        // This GroupLayout holds only a size hint; the constructor replaces it with a
        // GridBagLayout.
        GroupLayout chartPanelLayout = new GroupLayout(chartPanel);
        chartPanel.setLayout(chartPanelLayout);
        chartPanelLayout.setHorizontalGroup(chartPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 700, Short.MAX_VALUE));
        chartPanelLayout.setVerticalGroup(chartPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE));

        mainPanel.add(chartPanel, BorderLayout.CENTER);
        add(mainPanel, MAIN_CARD);
    }

    private void eigenVectorListMouseClicked(MouseEvent evt) {
        // Reuses the simulation and data stored by load; fullUpdate is false, so the series chart
        // is left alone, and the eigen vector and reconstruction charts are redrawn.
        updateCharts(currentSimulation, currentSsaData, false, true);
    }

    // Variables declaration
    private JPanel chartPanel;
    private JPanel choiceOfEigenVectorsPanel;
    private JList eigenVectorList;
    private JLabel emptyLabel;
    private JPanel emptyPanel;
    private JScrollPane jScrollPane1;
    private JPanel mainPanel;
    private ViewChart viewEigenVectorsChart;
    private ViewChart viewReconstructedChart;
    private ViewChart viewSeriesChart;
    private ViewChart viewSingularValuesChart;
    // End of variables declaration


    protected class SsaChartLoader extends Thread {

        /**
         * These fields carry the arguments from startLoad to run; each loader is used for one
         * refresh.
         */
        protected Simulation simulation;
        protected SsaData ssaData;
        /**
         * These defaults are always overwritten by startLoad before the loader is queued.
         */
        protected boolean fullUpdate = true;
        protected boolean vectorListChanged = true;

        /**
         * The thread name is set, but run executes on the event thread through invokeLater rather
         * than as a started thread.
         */
        public SsaChartLoader() {
            super("Thread - SsaChartLoader");
        }

        public void startLoad(Simulation simulation, SsaData ssaData, boolean fullUpdate, boolean vectorListChanged) {
            this.simulation = simulation;
            this.ssaData = ssaData;
            this.fullUpdate = fullUpdate;
            this.vectorListChanged = vectorListChanged;
            // The fields are set before the loader is queued, so run() sees them.
            SwingUtilities.invokeLater(this);
        }

        @Override
        public void run() {
            // The confidence curve is redrawn on every refresh; the normalized values are redrawn
            // only on a full update.
            updateSingularValuesChart(simulation, ssaData, fullUpdate);

            if(fullUpdate) {
                updateSeriesChart(simulation);
            }

            // The eigen vector chart and the reconstruction both depend on the list selection, so
            // they are refreshed together.
            if(vectorListChanged) {
                updateEigenVectorsChart(simulation, ssaData);
                updateReconstructed(simulation, ssaData);
            }
        }
    }
}
