package fr.lanvatia.dxm.ui.mainpanel;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.PlotParameters;
import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.export.ImagePanelExport;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.process.DxmProcess;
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
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Panel containing temporal series and EAC plotting, and the DXM map display
 */
public class DxmPanel extends javax.swing.JPanel
{
    private static Log logger = LogFactory.getLog(DxmPanel.class);

    /** Legend for each Confidence Interval profile, final Legend will be 'CI_LEGEND_PREFIX + confidence intervals(%)' */
    public static String CONFIDENCE_INTERVAL_LEGEND_PREFIX = "CI ";
    private static String EMPTY_CARD = "emptyCard";
    private static String MAIN_CARD = "mainCard";

    /** Reference to main frame */
    private MainFrame mainFrame;

    /** Current simulation */
    private Simulation currentSimulation;

    /** Current DxmData linked to current Simulation */
    private DxmData currentDxmData;

    /** Period of the DXM map shown */
    private int mapPeriod;

    /** PlotParameters for series Chart */
    private PlotParameters seriesPlotParameters;

    /** Series Chart */
    private ChartSeries seriesChart;

    /** PlotParameters for EAC profile Chart */
    private PlotParameters eacPlotParameters;

    /** EAC profile Chart */
    private ChartSeries eacChart;

    /** Upper confidence interval Chart */
    private ChartSeries ciEacUpChart;

    /** Lower confidence interval Chart */
    private ChartSeries ciEacDownChart;

    private JPanel chartPanel;
    private JPanel eacImagePanel;
    private JLabel emptyLabel;
    private JPanel emptyPanel;
    private JButton exportImageButton;
    private JPanel imageOptionsPanel;
    private JToolBar imageToolBar;
    private JPanel leftPanel;
    private JPanel mainPanel;
    private JSpinner mapPeriodSpinner;
    private JButton updateMapButton;
    private JPanel uselessPanel1;
    private JPanel uselessPanel2;
    private ViewChart viewEACChart;
    private ViewChart viewSeriesChart;
    private ViewDataImage viewDataImage;
    private ViewColorbarImage viewColorbarImage;

    /**
     * Creates new form DxmPanel
     */
    public DxmPanel(MainFrame mainFrame, Simulation simulation, DxmData dxmData)
    {
        // mainFrame must be set before initComponents, because the ViewChart instances built there
        // receive it.
        this.mainFrame = mainFrame;
        // This call must come first, since the views, panels and spinner used below are created
        // inside it.
        initComponents();

        // initilalization of series Chart
        seriesPlotParameters = new PlotParameters("Series", "Iteration", "Value");
        seriesChart = new ChartSeries("Series", Color.BLUE, false);
        viewSeriesChart.create(seriesPlotParameters, seriesChart);

        // initilalization of EAC profiles Charts
        eacPlotParameters = new PlotParameters("EAC", "Pseudo-period", "Profile");
        eacChart = new ChartSeries("EAC profiles", Color.RED, false);
        ciEacUpChart = new ChartSeries("CI1", new Color(50, 50, 50), true);
        ciEacDownChart = new ChartSeries("CI2", new Color(100, 100, 100), true);
        // All three series go to one view, so the CI bands are drawn over the EAC profile on the
        // same axes.
        viewEACChart.create(eacPlotParameters, eacChart, ciEacUpChart, ciEacDownChart);

        // initialize viewDataImage
        viewDataImage = new ViewDataImage(50, 10);
        // Added after initComponents, once eacImagePanel exists. The toolbar holds PAGE_START and
        // the map takes the centre.
        eacImagePanel.add(viewDataImage, BorderLayout.CENTER);

        // initilalization of DXM map Colorbar
        viewColorbarImage = new ViewColorbarImage(10, 50);
        // A height of 0 is fine here, because BorderLayout stretches an EAST component to the full
        // height. Only the width of 100 applies.
        viewColorbarImage.setPreferredSize(new Dimension(100, 0));
        eacImagePanel.add(viewColorbarImage, BorderLayout.EAST);

        // Runs last, because loading fills the charts, spinner and image views created above.
        load(simulation, dxmData);
    }

    /**
     * Load and display the given Simulation metadata and it's existing DxmData if external file filled
     * @param  simulation : reference to the Simulation to display
     * @param  dxmData : reference to the linked DxmData to display
     */
    private void load(Simulation simulation, DxmData dxmData)
    {
        // This cast relies on the panel keeping the CardLayout set in initComponents.
        CardLayout cardLayout = (CardLayout) this.getLayout();
        // A missing simulation or series shows the empty card and leaves the current data and
        // views untouched.
        if ((simulation != null) && (simulation.getSeries() != null))
        {
            cardLayout.show(this, MAIN_CARD);
            // A reload happens only when a different DxmData object is passed. Passing the same
            // object again, even with another Simulation, just shows the main card and keeps the
            // current spinner, map and charts.
            if (currentDxmData != dxmData)
            {
                // Both fields must be set before the spinner and map steps below, because those
                // read currentDxmData and currentSimulation rather than the arguments.
                currentSimulation = simulation;
                currentDxmData = dxmData;

                // initialize period spinner
                int period = initializePeriodSpinner();

                // load DXM map at optimal period and color bar
                loadDxmMap(period);

                // Update charts
                updateCharts(simulation, dxmData, true);
            }
        }
        else
        {
            cardLayout.show(this, EMPTY_CARD);
        }
    }

    /**
     * Update all Series and EAC profiles charts with given Simulation and its external DxmData (if existing)
     * The update is done asynchronously, on the event thread
     * @param  simulation : reference to the Simulation to display
     * @param  dxmData : reference to the linked DxmData to display
     * @param  fullUpdate : (True) if everything is updated or (False) for just the overlay because parameters have changed
     */
    public void updateCharts(Simulation simulation, DxmData dxmData, boolean fullUpdate)
    {
        // Each update builds a new loader with its own arguments. Charts are filled on the event
        // thread, one update after the other.
        new DxmChartLoader().startLoad(simulation, dxmData, fullUpdate);
    }

    /**
     * Update Series Chart with given Series
     * @param  simulation : reference to the Simulation
     */
    private void updateSeriesChart(Simulation simulation)
    {
        // Series
        Series series = simulation.getSeries();
        for (int i = 0; i < series.getLength(); i++)
        {
            seriesChart.addOrUpdate(i, series.getValues()[i]);
        }

        // change Simulation Name in Chart title
        viewSeriesChart.changeSimulationName(simulation.getName());
    }

    /**
     * Update EAC profiles Chart with given computed DXM (EAC profiles, CI profiles) of Series in given Simulation and given
     * DxmData
     * According to parameters specified in given Simulation, update of CI profiles or full update (EAC and CI profiles)
     * @param  simulation : reference to the Simulation to display
     * @param  dxmData : reference to the linked and computed DxmData to display
     * @param  full : if True, update everything (EAC and eventually CI) or if False update only CI profiles when parameters
     * change
     */
    private void updateEacChart(Simulation simulation, DxmData dxmData, boolean full)
    {
        // Confidence interval in percentile
        double pUp = simulation.getNoiseListData().getPercentile();
        // The lower band mirrors the upper one. A percentile of 95 gives 5, and the legends read
        // "CI 95.0%" and "CI 5.0%" because the values are doubles.
        double pDown = 100 - pUp;
        // DescriptiveStatistics.getPercentile only accepts values in (0, 100], so pUp must lie
        // strictly between 0 and 100 for both pUp and 100 - pUp to be valid.
        List<DescriptiveStatistics> ciEac = dxmData.getEacConfidentInterval();
        int[] periods = dxmData.getPeriods();

        // change confidence interval legend (CIcompute depending on parameters)
        ciEacUpChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pUp + '%');
        ciEacDownChart.updateKey(CONFIDENCE_INTERVAL_LEGEND_PREFIX + pDown + '%');

        // Index i lines up periods, EAC profiles and CI statistics, so getEacProfiles() and the CI
        // list must each hold at least periods.length entries.
        for (int i = 0; i < periods.length; i++)
        {
            // EAC profile
            if (full)
            {
                // A partial update leaves the EAC curve as it is and redraws only the CI bands,
                // which depend on the percentile.
                eacChart.addOrUpdate(periods[i], dxmData.getEacProfiles()[i]);
            }
            // CI profiles
            ciEacUpChart.addOrUpdate(periods[i], ciEac.get(i).getPercentile(pUp));
            ciEacDownChart.addOrUpdate(periods[i], ciEac.get(i).getPercentile(pDown));
        }

        // change Simulation Name in Chart title
        viewEACChart.changeSimulationName(simulation.getName());
    }

    /**
     * Initialize the min et max value et set optimal period by default to the "Period dxm map spinner"
     * @return Optimal Period by default
     */
    private int initializePeriodSpinner()
    {
        Integer defaultPeriod = currentDxmData.getEacMod();
        SpinnerNumberModel mapPeriodSpinnerModel = (SpinnerNumberModel)mapPeriodSpinner.getModel();
        // The spinner is bounded to the DXM period range [pmin, pmax], which limits the periods
        // the Update button can request.
        mapPeriodSpinnerModel.setMaximum(currentDxmData.getPmax());
        mapPeriodSpinnerModel.setMinimum(currentDxmData.getPmin());
        // The spinner starts at the EAC mode period, which is also the period used for the first
        // map.
        mapPeriodSpinnerModel.setValue(defaultPeriod);
        return defaultPeriod.intValue();
    }

    /**
     * Set all Export (plot EAC, EAC-CI profiles and Data Image) relative to the content of this JPanel
     * Options of Exports are the same for all of them.
     * No export on screen of this JPanel is provide
     * @param path : path where to write all data
     * @param delimiter : delimiter character of exported data
     * @param formats: formats of exported images
     * @return Exports
     */
    public List<Export> getExport(String path, char delimiter, List<ImageFormatEnum> formats)
    {
        List<Export> exports = new ArrayList<Export>();

        // plot Export
        String eacChartPath = path.concat(File.separator).concat(viewEACChart.getDefaultName());
        exports.add(viewEACChart.getExport(eacChartPath, delimiter));

        // DXM map export
        String imagePath = path.concat(File.separator).concat(this.getDefaultDataImageName());
        exports.add(viewDataImage.getExport(imagePath, formats));

        return exports;
    }

    /**
     * Load the DXM map and color-bar 
     */
    private void loadDxmMap(int period)
    {
        mapPeriod = period;
        // compute the DxmMap with constant period provided
        double[][] rasterData = DxmProcess.getInstance().buildDxmMap(currentSimulation.getSeries().getValues(), period);

        // load data to view
        viewDataImage.loadData(currentDxmData, rasterData);
        // The colour bar is built from the same raster as the map, so its scale matches the map
        // values.
        viewColorbarImage.loadData(rasterData);
    }

    /**
     * Compute default name for dataImage
     * @return default name
     */
    private String getDefaultDataImageName()
    {
        // The name is built from the period of the map shown, not from the spinner value. A period
        // of 42 gives "DXM_MAP_42".
        return "DXM_MAP_" + mapPeriod;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        emptyPanel = new JPanel();
        emptyLabel = new JLabel();
        mainPanel = new JPanel();
        chartPanel = new JPanel();
        viewSeriesChart = new ViewChart(mainFrame);
        eacImagePanel = new JPanel();
        imageToolBar = new JToolBar();
        exportImageButton = new JButton();
        viewEACChart = new ViewChart(mainFrame);
        leftPanel = new JPanel();
        uselessPanel1 = new JPanel();
        imageOptionsPanel = new JPanel();
        mapPeriodSpinner = new JSpinner();
        updateMapButton = new JButton();
        uselessPanel2 = new JPanel();

        setMinimumSize(new Dimension(400, 300));
        setPreferredSize(new Dimension(700, 450));
        // There are two cards, empty and main, and load switches between them by name.
        setLayout(new CardLayout());

        emptyPanel.setPreferredSize(new Dimension(700, 450));

        // A missing bundle or key throws MissingResourceException while the panel is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        emptyLabel.setText(bundle.getString("emptylabel"));

        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        emptyPanelLayout.setHorizontalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                700, Short.MAX_VALUE).addGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        emptyPanelLayout.createSequentialGroup().addGap(0, 306, Short.MAX_VALUE).addComponent(emptyLabel)
                                .addGap(0, 305, Short.MAX_VALUE))));
        emptyPanelLayout.setVerticalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 500,
                Short.MAX_VALUE).addGroup(emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        emptyPanelLayout.createSequentialGroup().addGap(0, 243, Short.MAX_VALUE).addComponent(emptyLabel)
                                .addGap(0, 243, Short.MAX_VALUE))));

        // This literal must match EMPTY_CARD, or showing the empty card has no effect.
        add(emptyPanel, "emptyCard");

        mainPanel.setPreferredSize(new Dimension(700, 450));
        mainPanel.setLayout(new BorderLayout());

        // The grid has three rows and as many columns as needed. The rows are filled in order:
        // series chart, map panel, EAC chart.
        chartPanel.setLayout(new GridLayout(3, 0));
        chartPanel.add(viewSeriesChart);

        eacImagePanel.setMinimumSize(new Dimension(500, 150));
        eacImagePanel.setPreferredSize(new Dimension(500, 150));
        eacImagePanel.setLayout(new BorderLayout());

        imageToolBar.setBorder(null);
        imageToolBar.setFloatable(false);
        imageToolBar.setRollover(true);
        imageToolBar.setBorderPainted(false);

        exportImageButton.setIcon(new ImageIcon(getClass().getResource(
                "/icons/gnome-icone-theme-3.0.0/16x16/document-save.png")));
        exportImageButton.setToolTipText(bundle.getString("imagepanel.export.tooltip"));
        exportImageButton.setFocusable(false);
        exportImageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        exportImageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        exportImageButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                exportImageButtonActionPerformed(evt);
            }
        });
        imageToolBar.add(exportImageButton);

        eacImagePanel.add(imageToolBar, BorderLayout.PAGE_START);

        chartPanel.add(eacImagePanel);
        chartPanel.add(viewEACChart);

        mainPanel.add(chartPanel, BorderLayout.CENTER);

        leftPanel.setBorder(BorderFactory.createTitledBorder(""));
        leftPanel.setPreferredSize(new Dimension(200, 250));
        // The options panel sits between two empty panels, which keeps it in the middle third of
        // the side column.
        leftPanel.setLayout(new GridLayout(3, 0));

        GroupLayout uselessPanel1Layout = new GroupLayout(uselessPanel1);
        uselessPanel1.setLayout(uselessPanel1Layout);
        uselessPanel1Layout.setHorizontalGroup(uselessPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(
                0, 188, Short.MAX_VALUE));
        uselessPanel1Layout.setVerticalGroup(uselessPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                162, Short.MAX_VALUE));

        leftPanel.add(uselessPanel1);

        imageOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("dxmpanel.imageoptionspanel.title")));

        // The initial value is 100 with no bounds and a step of 1. Bounds exist only after load
        // has set pmin and pmax.
        mapPeriodSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(100), null, null, Integer.valueOf(1)));

        updateMapButton.setText("Update");
        updateMapButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                updateMapButtonActionPerformed(evt);
            }
        });

        GroupLayout imageOptionsPanelLayout = new GroupLayout(imageOptionsPanel);
        imageOptionsPanel.setLayout(imageOptionsPanelLayout);
        imageOptionsPanelLayout.setHorizontalGroup(imageOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        imageOptionsPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        imageOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(mapPeriodSpinner, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                                                .addComponent(updateMapButton, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)).addContainerGap()));
        imageOptionsPanelLayout.setVerticalGroup(imageOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        GroupLayout.Alignment.TRAILING,
                        imageOptionsPanelLayout.createSequentialGroup().addComponent(mapPeriodSpinner,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(
                                updateMapButton, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(58, Short.MAX_VALUE)));

        leftPanel.add(imageOptionsPanel);

        GroupLayout uselessPanel2Layout = new GroupLayout(uselessPanel2);
        uselessPanel2.setLayout(uselessPanel2Layout);
        uselessPanel2Layout.setHorizontalGroup(uselessPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(
                0, 188, Short.MAX_VALUE));
        uselessPanel2Layout.setVerticalGroup(uselessPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                162, Short.MAX_VALUE));

        leftPanel.add(uselessPanel2);

        mainPanel.add(leftPanel, BorderLayout.EAST);

        // This literal must match MAIN_CARD, or showing the main card has no effect.
        add(mainPanel, "mainCard");
    }

    /**
     * Action for a change of map's period display
     * @param  evt
     */
    private void updateMapButtonActionPerformed(ActionEvent evt)
    {
        // The value is read as a Number and truncated to int. The map is recomputed for that
        // period on this thread, and the charts are left unchanged.
        int period = ((Number)mapPeriodSpinner.getValue()).intValue();
        loadDxmMap(period);
    }

    /**
     * Action of export Image button
     * @param  evt
     */
    private void exportImageButtonActionPerformed(ActionEvent evt)
    {
        String title = "Export image: ";
        // ret is read as soon as setVisible returns, so the dialog must be closed by then for the
        // result to be meaningful.
        final ImageExportDialog imageExportDialog = new ImageExportDialog(mainFrame, true, title, getDefaultDataImageName());
        imageExportDialog.setVisible(true);

        // RET_OK means the dialog was validated
        if (imageExportDialog.ret == ImageExportDialog.RET_OK)
        {
            // all export
            List<Export> exports = new ArrayList<Export>();

            // DXM map image
            exports.add(viewDataImage.getExport(imageExportDialog.getPath(), imageExportDialog.getImageFormats()));

            // apply panel screenshot
            if (imageExportDialog.isScreenshotSelected())
            {
                // The screenshot covers this whole panel, not just the map.
                exports.add(new ImagePanelExport(this, imageExportDialog.getPath(), imageExportDialog.getScreenshotFormats()));
            }
            // launch worker
            LaunchExportWorker worker = new LaunchExportWorker(mainFrame, exports, imageExportDialog.getParentPath());
            // The parent path of the chosen export path is passed to the worker alongside the
            // exports.
            worker.execute();
        }
    }

    /**
     * Loads the Chart into Series and EAC plotting Charts asynchronously
     */
    protected class DxmChartLoader extends Thread
    {
        protected Simulation simulation;
        protected DxmData dxmData;
        protected boolean fullUpdate = true;

        public DxmChartLoader()
        {
            super("Thread - DxmChartLoader");
        }

        /**
         * Load Chart from given Simulation and DxmData
         * @param  simulation
         * @param  dxmData
         */
        public void startLoad(Simulation simulation, DxmData dxmData, boolean fullUpdate)
        {
            this.simulation = simulation;
            this.dxmData = dxmData;
            this.fullUpdate = fullUpdate;

            // The fields are assigned before the loader is queued, so run() sees this call's
            // arguments.
            SwingUtilities.invokeLater(this);
        }

        /**
         * Update Chart
         */
        @Override
        public void run()
        {
            // The series chart depends only on the Simulation, so it is redrawn only on a full
            // update.
            if (fullUpdate)
            {
                updateSeriesChart(simulation);
            }
            updateEacChart(simulation, dxmData, fullUpdate);
        }
    }
}
