/*
 * Panel that shows a JFreeChart in a ChartPanel beneath a toolbar offering a new window, log(x)
 * and log(y) toggles, and export. The panel stays empty until create() stores the plot parameters
 * and series, builds the chart through ChartUtil, and enables each log toggle only when every
 * value on that axis is positive. Toolbar actions then change the shared PlotParameters and swap
 * the plot's axes, or pass the current series and parameters to a ChartExport run by a
 * LaunchExportWorker. ViewChartFrame hosts a second ViewChart with copied data and the new-window
 * button hidden. create() must be called before any toolbar action or getter that reads chart or
 * parameters.
 */
package fr.lanvatia.dxm.ui.views;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.ChartUtil;
import fr.lanvatia.dxm.chart.PlotParameters;
import fr.lanvatia.dxm.export.ChartExport;
import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.export.ChartExportDialog;
import fr.lanvatia.dxm.ui.worker.LaunchExportWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Chart widget
 *
 */
public class ViewChart extends JPanel {

    /**
     * Owner used for the export dialog, the worker and new chart frames. It is null when the
     * no-argument constructor is used, as in ViewChartFrame.
     */
    private MainFrame mainFrame;
    /**
     * Prefix for the titles of new windows and export dialogs. It is set only through
     * changeSimulationName.
     */
    private String simulationName;
    // Chart
    private ChartPanel chartPanel;
    private JFreeChart chart;
    /**
     * Shared with the chart; the log toggles write their state back into this object, so exports
     * made later reflect it.
     */
    private PlotParameters parameters;
    private ChartSeries[] chartSeriesArray;

    /**
     * Constructor
     */
    public ViewChart() {
        // Used for the panel inside ViewChartFrame, which has no main frame reference of its own.
        this(null);
    }

    /**
     * Constructor
     *
     * @param main Main frame
     */
    public ViewChart(MainFrame main) {
        this.mainFrame = main;
        initComponents();

        //Add chart panel
        chartPanel = new ChartPanel(null);
        // The ChartPanel is created with no chart; create() fills it later through setChart.
        mainPanel.add(chartPanel, BorderLayout.CENTER);
        chartPanel.setVisible(true);
    }

    /**
     * Create chart curve
     *
     * @param parameters Plot parameters
     * @param chartSeriesArray Chart series
     */
    public void create(PlotParameters parameters, ChartSeries... chartSeriesArray) {
        // The arguments are stored as given, so the caller and this view share the same parameters
        // and series objects.
        this.parameters = parameters;
        this.chartSeriesArray = chartSeriesArray;
        //Create chart
        chart = ChartUtil.createCurveChart(parameters, chartSeriesArray);
        chartPanel.setChart(chart);

        //Check if axis have non-positive values in order to know
        //if buttons XLog and YLog must be enabled or not
        boolean logXEnable = true; //Can use XLog
        boolean logYEnable = true;//Can use YLog
        // Assumes ChartUtil builds an XYPlot backed by an XYSeriesCollection; any other plot or
        // dataset type would throw a ClassCastException here.
        XYPlot plot = (XYPlot) chart.getPlot();
        XYSeriesCollection seriesCollection = (XYSeriesCollection) plot.getDataset();
        // A logarithmic axis cannot show zero or negative values, so one series with such a
        // minimum disables the toggle for that axis. For example, x values from 0 to 10 give a
        // minimum x of 0, which disables log(x). With no series at all, both toggles stay enabled.
        for (int i = 0; i < seriesCollection.getSeriesCount(); i++) {
            XYSeries series = seriesCollection.getSeries(i);
            if (series.getMinX() <= 0) {
                logXEnable = false;
            }
            if (series.getMinY() <= 0) {
                logYEnable = false;
            }
        }
        logXToggleButton.setEnabled(logXEnable);
        logYToggleButton.setEnabled(logYEnable);
        // A disabled toggle is always shown unselected, even when parameters asks for a log axis.
        // The parameters object itself is not changed here.
        logXToggleButton.setSelected(logXEnable && parameters.isXLog());
        logYToggleButton.setSelected(logYEnable && parameters.isYLog());
    }

    /**
     * Change simulation name
     *
     * @param name New simulation name
     */
    public void changeSimulationName(String name) {
        this.simulationName = name;
    }

    /**
     * Return the corresponding export
     *
     * @param path Export path
     * @param delimiter Field separator
     * @return Export
     */
    public Export getExport(String path, char delimiter) {
        // Built from the current series and parameters, so any log setting chosen with the toggles
        // is included.
        return new ChartExport(chartSeriesArray, parameters, path, delimiter);
    }

    /**
     * Get default export name
     *
     * @return Chart title
     */
    public String getDefaultName() {
        // Requires create() to have run and the chart to have a title; otherwise chart or
        // getTitle() is null.
        return chart.getTitle().getText();
    }

    private void initComponents() {
        toolBar = new JToolBar();
        newWindowButton = new JButton();
        jSeparator1 = new JToolBar.Separator();
        logXToggleButton = new JToggleButton();
        logYToggleButton = new JToggleButton();
        jSeparator2 = new JToolBar.Separator();
        exportButton = new JButton();
        mainPanel = new JPanel();
        // Preferred size of 500 by 150 is the starting size of the chart area plus the toolbar.
        setPreferredSize(new Dimension(500, 150));
        setLayout(new BorderLayout());

        toolBar.setBorder(null);
        // The toolbar is fixed in place, has no border and highlights buttons on rollover, so it
        // sits flush above the chart.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);

        newWindowButton.setIcon(new ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/16x16/window-new.png")));
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        newWindowButton.setToolTipText(bundle.getString("viewchart.newwindow.tooltip"));
        newWindowButton.setFocusable(false);
        newWindowButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newWindowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newWindowButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newWindowButtonActionPerformed(evt);
            }
        });

        toolBar.add(newWindowButton);
        toolBar.add(jSeparator1);

        logXToggleButton.setBackground(new Color(255, 255, 255));
        logXToggleButton.setText(" log(x) ");
        logXToggleButton.setToolTipText(bundle.getString("viewchart.logx.tooltip"));
        logXToggleButton.setBorder(BorderFactory.createEtchedBorder());
        logXToggleButton.setFocusable(false);
        logXToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        logXToggleButton.setOpaque(true);
        logXToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        logXToggleButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                logXToggleButtonActionPerformed(evt);
            }
        });

        toolBar.add(logXToggleButton);

        logYToggleButton.setBackground(new Color(255, 255, 255));
        logYToggleButton.setText(" log(y) ");
        logYToggleButton.setToolTipText(bundle.getString("viewchart.logy.tooltip"));
        logYToggleButton.setBorder(BorderFactory.createEtchedBorder());
        logYToggleButton.setFocusable(false);
        logYToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        logYToggleButton.setOpaque(true);
        logYToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        logYToggleButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                logYToggleButtonActionPerformed(evt);
            }
        });

        toolBar.add(logYToggleButton);
        toolBar.add(jSeparator2);

        exportButton.setIcon(new ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/16x16/document-save.png")));
        exportButton.setToolTipText(bundle.getString("viewchart.export.tooltip"));
        exportButton.setFocusable(false);
        exportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        exportButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        exportButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });

        toolBar.add(exportButton);

        add(toolBar, BorderLayout.NORTH);

        mainPanel.setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Copies the toggle state into parameters, then builds a whole new domain axis with the same
     * label and inversion, passing null as the number format. The axis is replaced rather than
     * reconfigured, so the change takes effect immediately.
     */
    private void logXToggleButtonActionPerformed(ActionEvent evt) {
        //Log X
        parameters.setXLog(logXToggleButton.isSelected());
        //Get the X axis
        XYPlot plot = (XYPlot) chart.getPlot();
        ValueAxis xAxis = ChartUtil.getAxis(parameters.getXLabel(), null, parameters.isXInverted(), parameters.isXLog());
        plot.setDomainAxis(xAxis);
    }

    private void logYToggleButtonActionPerformed(ActionEvent evt) {
        //Log Y
        parameters.setYLog(logYToggleButton.isSelected());
        //Get the Y axis
        XYPlot plot = (XYPlot) chart.getPlot();
        // Same approach as the X toggle, but the range axis is given a scientific format such as
        // 1.23E4.
        ValueAxis yAxis = ChartUtil.getAxis(parameters.getYLabel(), new DecimalFormat("0.00E0"), parameters.isYInverted(), parameters.isYLog());
        plot.setRangeAxis(yAxis);
    }

    /**
     * Opens the chart in a separate ViewChartFrame. That frame copies the series and parameters,
     * so toggling log scale there does not affect this view.
     */
    private void newWindowButtonActionPerformed(ActionEvent evt) {
        String title = simulationName + " - " + getDefaultName();
        ViewChartFrame chartFrame = new ViewChartFrame(title, chart, this, mainFrame);
        //Show frame
        chartFrame.pack();
        chartFrame.setVisible(true);
    }

    /**
     * The dialog is given the chart title as the default export name, and the worker runs the
     * export off the event thread.
     */
    private void exportButtonActionPerformed(ActionEvent evt) {
        String title = "Export: " + simulationName + " - " + getDefaultName();
        ChartExportDialog chartExportDialog = new ChartExportDialog(mainFrame, true, title, getDefaultName());
        chartExportDialog.setVisible(true);
        // The dialog is modal, so setVisible() blocks until it closes. Export only starts when the
        // dialog's ret is RET_OK.
        if (chartExportDialog.ret == ChartExportDialog.RET_OK) {
            //Launch export process using a worker
            Export chartExport = getExport(chartExportDialog.getPath(), chartExportDialog.getDelimiter());
            LaunchExportWorker worker = new LaunchExportWorker(mainFrame, chartExport);
            worker.execute();
        }
    }

    /**
     * Get plot parameters
     *
     * @return PlotParameters
     */
    public PlotParameters getPlotParameters() {
        return parameters;
    }

    /**
     * Get chart series array
     *
     * @return ChartSeries array
     */
    public ChartSeries[] getChartSeriesArray() {
        return chartSeriesArray;
    }

    /**
     * Get current chart
     *
     * @return JFreeChart
     */
    public JFreeChart getChart() {
        return chart;
    }

    /**
     * Disable new window button (use this method when we are displaying a chart
     * into a frame of a chart". Avoid infinte adding of new frames...
     */
    public void disableNewWindowButton() {
        // Hiding the separator together with the button stops the toolbar from starting with an
        // empty separator. ViewChartFrame calls this so a chart in its own window cannot open more
        // windows.
        newWindowButton.setVisible(false);
        jSeparator1.setVisible(false);
    }

    /**
     * Get chart toolbar
     *
     * @return Toolbar
     */
    public JToolBar getToolBar() {
        return toolBar;
    }
    private JButton exportButton;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToggleButton logXToggleButton;
    private JToggleButton logYToggleButton;
    private JPanel mainPanel;
    private JButton newWindowButton;
    private JToolBar toolBar;
}
