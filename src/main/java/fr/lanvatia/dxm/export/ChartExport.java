/*
 * Writes chart series as a delimited text file. The constructor snapshots the plot parameters and
 * copies the series, so later chart edits do not alter what is written. export writes a header of
 * the x label and each series key, then one row per point index of the first series. Values on an
 * axis flagged log are written as natural logarithms.
 */
package fr.lanvatia.dxm.export;

import au.com.bytecode.opencsv.CSVWriter;

import fr.lanvatia.dxm.chart.ChartSeries;
import fr.lanvatia.dxm.chart.ChartUtil;
import fr.lanvatia.dxm.chart.PlotParameters;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.jfree.data.xy.XYSeries;

public class ChartExport implements Export {

    private final static String DEFAULT_EXTENSION = ".txt";

    private String path;
    private char separator;

    private ChartSeries[] chartSeriesArray;
    private PlotParameters parameters;

    public ChartExport(ChartSeries[] originalArray, PlotParameters originalParameters, String path, char sep) {
        this.parameters = new PlotParameters(originalParameters);
        // On CloneNotSupportedException the array stays null, and run then writes nothing.
        try {
            this.chartSeriesArray = ChartUtil.duplicateChartSeriesArray(originalArray);
        } catch(CloneNotSupportedException ex) {

        }
        // ".txt" is appended unless already present: "data" becomes "data.txt", and "data.txt" is
        // kept as is.
        if(!path.endsWith(DEFAULT_EXTENSION)) {
            this.path = path.concat(DEFAULT_EXTENSION);
        } else {
            this.path = path;
        }
        this.separator = sep;
    }

    @Override
    public void run() throws IOException {
        if (chartSeriesArray != null) {
            export();
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    public void export() throws IOException {
        // Fields are written without any quote character, separated by the configured separator.
        CSVWriter csvWriter = new CSVWriter(new FileWriter(path), separator, CSVWriter.NO_QUOTE_CHARACTER);
        try {
            // With x label "time" and keys "a" and "b", the header is x:time, y0:a, y1:b.
            String[] header = {"x:" + parameters.getXLabel()};
            int count = 0;
            for (ChartSeries series : chartSeriesArray) {
                header = ArrayUtils.add(header, "y" + count + ":" + series.getXySeries().getKey());
                count++;
            }
            csvWriter.writeNext(header);
            boolean xIsLog = false;
            boolean yIsLog = false;
            if(parameters.isXLog()) {
                xIsLog = true;
            }
            if(parameters.isYLog()) {
                yIsLog = true;
            }
            // The row count and x values come from the first series only. Every series is read at
            // the same index, so each must have at least as many points as the first, and its
            // points are taken as aligned by position.
            for(int i = 0; i < chartSeriesArray[0].getXySeries().getItemCount(); i++) {
                Double x = chartSeriesArray[0].getXySeries().getDataItem(i).getX().doubleValue();
                if(xIsLog) {
                    // Math.log is the natural log, so x = 100 is written as about 4.605. Zero
                    // gives -Infinity and a negative value gives NaN.
                    x = Math.log(x);
                }
                String[] line = {x.toString()};
                for(int j = 0; j < chartSeriesArray.length; j++) {
                    Double y = chartSeriesArray[j].getXySeries().getDataItem(i).getY().doubleValue();
                    if(yIsLog) {
                        y = Math.log(y);
                    }
                    line = ArrayUtils.add(line, y.toString());
                }
                csvWriter.writeNext(line);
            }
            csvWriter.flush();
        } finally {
            csvWriter.close();
        }
    }

    /**
     * Compares every item count with the first one: counts 3, 3, 4 give false. An empty list gives
     * true.
     */
    public static boolean seriesAreSameLength(List<XYSeries> seriesList) {
        boolean sameLength = true;
        Integer length = null;

        for(XYSeries series : seriesList) {
            if(length == null) {
                length = series.getItemCount();
            }
            if(length != series.getItemCount()) {
                sameLength = false;
            }
        }
        return sameLength;
    }
}
