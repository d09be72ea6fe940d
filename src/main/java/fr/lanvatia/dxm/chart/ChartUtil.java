/*
 * Builds JFreeChart line charts from ChartSeries and PlotParameters. createCurveChart gathers the
 * series' data into a collection that vetoes renames duplicating another key. createLineChart then
 * styles each renderer index from the matching ChartSeries, builds both axes through getAxis, and
 * wraps the plot in a chart whose legend sits on the right. duplicateChartSeriesArray gives an
 * export its own copy of the series.
 */
package fr.lanvatia.dxm.chart;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.text.DecimalFormat;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.general.Series;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;

public class ChartUtil {

    /**
     * Fallback colors are picked by series position and used only when no ChartSeries array is
     * passed; the array holds five entries.
     */
    private static Color[] DEFAULT_SERIES_COLOR = {Color.BLUE, Color.RED, Color.YELLOW, Color.ORANGE, Color.GREEN};

    public static JFreeChart createCurveChart(PlotParameters parameters, ChartSeries... chartSeriesArray) {

        // Overrides the collection's veto listener. Only "Key" events are examined, the sender
        // must already belong to this collection, and a new key that another series already uses
        // is vetoed.
        XYSeriesCollection seriesCollection = new XYSeriesCollection() {

            @Override
            public void vetoableChange(final PropertyChangeEvent e) throws PropertyVetoException {
                if (!"Key".equals(e.getPropertyName())) {
                    return;
                }

                Series s = (Series) e.getSource();
                // An event from a series not held here is treated as an error, not a veto.
                if (getSeries(s.getKey()) == null) {
                    throw new IllegalStateException("Receiving events from a series that does not belong to this collection.");
                }

                Comparable key = (Comparable) e.getNewValue();
                XYSeries k;
                // A lookup of a key no series has may raise UnknownKeyException; that case means
                // the new key is free.
                try {
                    k = getSeries(key);
                } catch (UnknownKeyException ex) {
                    k = null;
                }

                if (k != null) {
                    throw new PropertyVetoException("Duplicate key2", e);
                }
            }
        };
        
        // Series are added in array order, so collection index i matches chartSeriesArray[i].
        // createLineChart relies on this when it styles by index.
        for (ChartSeries chartSeries : chartSeriesArray) {
            seriesCollection.addSeries(chartSeries.getXySeries());
        }
        return createLineChart(seriesCollection, parameters, chartSeriesArray);
    }

    private static JFreeChart createLineChart(XYSeriesCollection seriesCollection, PlotParameters parameters, ChartSeries... chartSeriesArray) {

        XYLineAndShapeRenderer xyRenderer = new XYLineAndShapeRenderer();

        if (chartSeriesArray != null && chartSeriesArray.length > 0) {
            for (int i = 0; i < chartSeriesArray.length; i++) {
                xyRenderer.setSeriesPaint(i, chartSeriesArray[i].getColor());
                xyRenderer.setSeriesLinesVisible(i, chartSeriesArray[i].isLinesVisible());
                xyRenderer.setSeriesStroke(i, chartSeriesArray[i].getStroke());
                xyRenderer.setSeriesShapesVisible(i, chartSeriesArray[i].isShapesVisible());
                xyRenderer.setSeriesShape(i, chartSeriesArray[i].getShape());
            }
        } else {
            // Reached from createCurveChart only with an empty array, which leaves the collection
            // empty, so this loop runs zero times there.
            for (int i = 0; i < seriesCollection.getSeriesCount(); i++) {
                xyRenderer.setSeriesPaint(i, DEFAULT_SERIES_COLOR[i]);
                xyRenderer.setSeriesLinesVisible(i, true);
                xyRenderer.setSeriesShapesVisible(i, false);
            }
        }

        final ValueAxis xAxis = getAxis(parameters.getXLabel(), null, parameters.isXInverted(), parameters.isXLog());
        // Y tick labels use scientific notation with two decimals, so 12345 is shown as 1.23E4.
        // The x axis keeps its default format.
        final ValueAxis yAxis = getAxis(parameters.getYLabel(), new DecimalFormat("0.00E0"), parameters.isYInverted(), parameters.isYLog());

        XYPlot plot = new XYPlot(seriesCollection, xAxis, yAxis, xyRenderer);
        plot.setBackgroundPaint(Color.WHITE);

        JFreeChart chart = new JFreeChart(parameters.getTitle(), plot);

        // The JFreeChart(title, plot) constructor creates a legend, so getLegend is not null here.
        final LegendTitle legend = chart.getLegend();
        legend.setPosition(RectangleEdge.RIGHT);
        legend.setVisible(parameters.isLegendIsVisible());

        return chart;
    }

   
    /**
     * Builds one axis. A log axis gets the label "log(label)" and ignores format. A linear axis is
     * not forced to include zero in its range and uses format when one is given. Both get zero
     * margins and the requested inversion.
     */
    public static ValueAxis getAxis(String label, DecimalFormat format, boolean isInverted, boolean isLog) {
        ValueAxis axis;

        if (isLog) {
            axis = new LogAxis("log(" + label + ")");

        } else {
            axis = new NumberAxis(label);
            ((NumberAxis) axis).setAutoRangeIncludesZero(false);
            // A null format keeps the axis' default format.
            ((NumberAxis) axis).setNumberFormatOverride(format);
        }
        // With zero margins the range ends exactly at the data's minimum and maximum, leaving no
        // padding.
        axis.setLowerMargin(0);
        axis.setUpperMargin(0);
        axis.setInverted(isInverted);
        return axis;
    }

    /**
     * Copies element by element through the ChartSeries copy constructor, keeping the order.
     */
    public static ChartSeries[] duplicateChartSeriesArray(final ChartSeries[] original) throws CloneNotSupportedException {
        ChartSeries[] duplicate = new ChartSeries[original.length];

        for (int i = 0; i < original.length; i++) {
            duplicate[i] = new ChartSeries(original[i]);
        }
        return duplicate;
    }
}
