package fr.lanvatia.dxm.ui.views;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.ChartUtil;
import fr.lanvatia.dxm.chart.PlotParameters;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import org.jfree.chart.JFreeChart;

/**
 * Frame which contains a chart
 *
 */
public class ViewChartFrame extends javax.swing.JFrame {

    private ViewChart viewChart;

    /**
     * Constructor
     *
     * @param title Title of the frame
     * @param chart Chart to be displayed
     * @param viewChartParent Parent
     * @param mainFrame Main frame (=parent)
     */
    public ViewChartFrame(String title, JFreeChart chart, ViewChart viewChartParent, MainFrame mainFrame) {
        //Init components
        initComponents();

        //Icon and position relative to main frame
        setIconImage(mainFrame.getIconImage());
        // mainFrame must not be null: it supplies the icon and the position.
        setLocationRelativeTo(mainFrame);

        //Title and close operation
        setTitle(title);
        // Overrides the EXIT_ON_CLOSE set in initComponents(), so closing a chart window does not
        // end the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        //Disable new window button for the new view chart (child)
        viewChart.disableNewWindowButton();

        //Duplicate chart series and plot parameters data in order to avoid
        //sharing of data between different frames
        PlotParameters duplicateParameters = new PlotParameters(viewChartParent.getPlotParameters());
        // If cloning fails, the error is shown and the frame still opens with an empty chart.
        ChartSeries[] chartSeriesArray = viewChartParent.getChartSeriesArray();
        try {
            ChartSeries[] duplicateChartSeriesArray = ChartUtil.duplicateChartSeriesArray(chartSeriesArray);
            viewChart.create(duplicateParameters, duplicateChartSeriesArray);
            // Uses the full frame title as the simulation name, so exports from this window
            // include it.
            viewChart.changeSimulationName(title);
        } catch (CloneNotSupportedException ex) {
            MessageUtil.showErrorMessage(mainFrame, "error.title", ex.getMessage());
        }

    }

    private void initComponents() {

        viewChart = new ViewChart();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        getContentPane().add(viewChart, BorderLayout.CENTER);

        pack();
    }
}
