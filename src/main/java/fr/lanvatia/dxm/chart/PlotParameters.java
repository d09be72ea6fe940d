/*
 * Mutable holder for a chart's title, axis labels, per-axis log and inversion flags, and legend
 * visibility. ChartUtil reads it when building axes and the legend. ChartExport reads it for the
 * header label and the log transform. Its copy constructor lets an export keep a snapshot that
 * later setter calls on the original do not change.
 */
package fr.lanvatia.dxm.chart;

public class PlotParameters {

    private String title;
    private String xlabel;
    private String ylabel;
    /**
     * When true, ChartUtil draws a log axis labelled "log(label)", and ChartExport writes the
     * natural log of each x.
     */
    private boolean xLog;
    private boolean yLog;
    /**
     * Inversion affects only how ChartUtil draws the axis; ChartExport ignores it.
     */
    private boolean xInverted;
    private boolean yInverted;
    private boolean legendIsVisible;

    /**
     * Linear, non-inverted axes with a visible legend.
     */
    public PlotParameters(final String title, final String xlabel, final String ylabel) {
        this(title, xlabel, ylabel, false, false, false, false, true);
    }

    /**
     * Lets the caller choose log scales; the axes stay non-inverted and the legend stays visible.
     */
    public PlotParameters(final String title, final String xlabel, final String ylabel, final boolean xLog, final boolean yLog) {
        this(title, xlabel, ylabel, xLog, yLog, false, false, true);
    }

    /**
     * Full constructor; the two shorter ones delegate here.
     */
    public PlotParameters(final String title, final String xlabel, final String ylabel, final boolean xLog, final boolean yLog, final boolean xAxisInverted, final boolean yAxisInverted, final boolean legendIsVisible) {
        this.title = title;
        this.xlabel = xlabel;
        this.ylabel = ylabel;
        this.xLog = xLog;
        this.yLog = yLog;
        this.xInverted = xAxisInverted;
        this.yInverted = yAxisInverted;
        this.legendIsVisible = legendIsVisible;
    }

    /**
     * Copies every field. The strings are immutable and the rest are primitives, so later setter
     * calls on either object leave the other unchanged.
     */
    public PlotParameters(final PlotParameters parameters) {
        this.title = parameters.title;
        this.xlabel = parameters.xlabel;
        this.ylabel = parameters.ylabel;
        this.xLog = parameters.xLog;
        this.yLog = parameters.yLog;
        this.xInverted = parameters.xInverted;
        this.yInverted = parameters.yInverted;
        this.legendIsVisible = parameters.legendIsVisible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getXLabel() {
        return xlabel;
    }

    public void setXlabel(String xlabel) {
        this.xlabel = xlabel;
    }

    public String getYLabel() {
        return ylabel;
    }

    public void setYlabel(String ylabel) {
        this.ylabel = ylabel;
    }

    public boolean isXLog() {
        return xLog;
    }

    public void setXLog(boolean xLog) {
        this.xLog = xLog;
    }

    public boolean isYLog() {
        return yLog;
    }

    public void setYLog(boolean yLog) {
        this.yLog = yLog;
    }

    public boolean isXInverted() {
        return xInverted;
    }

    public void setXInverted(boolean xAxisInverted) {
        this.xInverted = xAxisInverted;
    }

    public boolean isYInverted() {
        return yInverted;
    }

    public void setYInverted(boolean yAxisInverted) {
        this.yInverted = yAxisInverted;
    }

    public boolean isLegendIsVisible() {
        return legendIsVisible;
    }

    public void setLegendIsVisible(boolean legendIsVisible) {
        this.legendIsVisible = legendIsVisible;
    }

}
