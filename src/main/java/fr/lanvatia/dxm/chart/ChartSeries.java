/*
 * Holds one plotted curve: an XYSeries of points plus the color, stroke, marker shape and line and
 * marker visibility flags that ChartUtil copies into a renderer by series index. Points are added
 * or replaced by x value. The copy constructor gives a series with its own point list but the same
 * style objects.
 */
package fr.lanvatia.dxm.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

import org.jfree.data.xy.XYSeries;
import org.jfree.util.ShapeUtilities;

public class ChartSeries {
    /**
     * Both strokes are shared by every instance. The dashed one has round caps and joins, and its
     * single-entry dash array means 6 units drawn, then 6 units skipped, repeating.
     */
    private final static BasicStroke normalStroke = new BasicStroke(1.0f);
    private final static BasicStroke dashedStroke = new BasicStroke(1.0f,BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f}, 0.0f);

    private XYSeries xySeries;
    private Color color;
    private Stroke stroke;
    private boolean linesVisible;
    private Shape shape;
    private boolean shapesVisible;

    /**
     * Defaults to lines shown and markers hidden.
     */
    public ChartSeries(final String key, final Color color, final boolean dashed) {
        this(key, color, dashed, true, false);
    }

    public ChartSeries(final String key, final Color color, final boolean dashed, final boolean linesVisible, final boolean shapesVisible) {
        // With auto-sort off, points stay in insertion order. With duplicate x values disallowed,
        // addOrUpdate replaces the y of an existing x rather than adding a second point.
        xySeries = new XYSeries(key, false, false);
        this.color = color;
        this.linesVisible = linesVisible;
        if(dashed) {
            stroke = dashedStroke;
        } else {
            stroke = normalStroke;
        }
        this.shapesVisible = shapesVisible;
        shape = ShapeUtilities.createDiamond(1);
    }

    public ChartSeries(final ChartSeries chartSeries) throws CloneNotSupportedException {
        // Copies every item from index 0 to the last index; createCopy is the source of the
        // declared CloneNotSupportedException.
        xySeries = chartSeries.getXySeries().createCopy(0, chartSeries.getXySeries().getItemCount() - 1);
        this.color = chartSeries.color;
        linesVisible = chartSeries.linesVisible;
        stroke = chartSeries.stroke;
        shapesVisible = chartSeries.shapesVisible;
        shape = chartSeries.shape;
    }

    public void updateKey(final String key) {
        xySeries.setKey(key);
    }

    public void addOrUpdate(final double x, final double y) {
        // Adding (2, 5) and then (2, 7) leaves one point, (2, 7). A new x is appended at the end
        // because the series is unsorted.
        xySeries.addOrUpdate(x, y);
    }

    public XYSeries getXySeries() {
        return xySeries;
    }

    public Color getColor() {
        return color;
    }

    public boolean isLinesVisible() {
        return linesVisible;
    }

    public Shape getShape() {
        return shape;
    }

    public boolean isShapesVisible() {
        return shapesVisible;
    }

    public Stroke getStroke() {
        return stroke;
    }

}
