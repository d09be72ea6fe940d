/*
 * Checks SeriesLoader.load, which reads a text file into one double array per column, given the
 * delimiter characters and the decimal separator. A helper writes each input to a new temporary
 * file.
 */
package fr.lanvatia.dxm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeriesLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text to a new file in the temporary folder and returns it; FileWriter uses the
     * platform default charset, and these inputs are all ASCII.
     */
    private File write(String text) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void eachColumnIsASeriesAndRepeatedDelimitersCountOnce() throws IOException {
        // Space and tab both delimit, and runs such as the double tab or the double space count as
        // one, so the second line still gives three columns.
        double[][] series = SeriesLoader.load(write("1 2\t3\n4\t\t5  6\n"), new char[] {' ', '\t'}, '.');
        assertArrayEquals(new double[] {1, 4}, series[0], 0);
        assertArrayEquals(new double[] {2, 5}, series[1], 0);
        assertArrayEquals(new double[] {3, 6}, series[2], 0);
    }

    @Test
    public void nonNumericTokensAreSkippedAndTheirLinesKept() throws IOException {
        // "time", "value", "t1" and "t2" are not numbers and are skipped. The header line still
        // yields a 0, so the value column reads 0, 1.5, 2.5 and ends up as series 0.
        double[][] series = SeriesLoader.load(write("time;value\nt1;1.5\nt2;2.5\n"), new char[] {';'}, '.');
        assertArrayEquals(new double[] {0, 1.5, 2.5}, series[0], 0);
    }

    @Test
    public void theChosenDecimalSeparatorIsRead() throws IOException {
        double[][] comma = SeriesLoader.load(write("1,5;2,25\n3,75;-4,5\n"), new char[] {';'}, ',');
        assertArrayEquals(new double[] {1.5, 3.75}, comma[0], 0);
        assertArrayEquals(new double[] {2.25, -4.5}, comma[1], 0);
        double[][] point = SeriesLoader.load(write("1.5;2.25\n3.75;-4.5\n"), new char[] {';'}, '.');
        assertArrayEquals(new double[] {1.5, 3.75}, point[0], 0);
        // With the point decimal, a comma decimal is no number.
        double[][] mixed = SeriesLoader.load(write("2,25;1.5\n"), new char[] {';'}, '.');
        // With a point decimal, "2,25" does not parse, so only 1.5 remains and the result has a
        // single column.
        assertEquals(1, mixed.length);
        assertEquals(1.5, mixed[0][0], 0);
    }
}
