/*
 * Reads a text file of delimited numbers into a double array indexed [column][line]. load first
 * calls allocateSeriesArray, which reads the whole file once to size the array, then reads it
 * again from a second reader to fill it. Both passes split each line with the character-class
 * regex from getRegex and try each token as a double after replacing the decimal character with a
 * point.
 */
package fr.lanvatia.dxm.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SeriesLoader {

    private static Log logger = LogFactory.getLog(SeriesLoader.class);
    public static final char SPACE = ' ';
    public static final char TAB = '\t';
    public static final char SEMICOLON = ';';
    public static final char COMMA = ',';
    public static final char POINT = '.';
    
    /**
     * Reads the file twice: a first pass sizes the array and this one fills it, indexed
     * [column][line]. A missing or unreadable file is logged and null is returned, and a file with
     * no number gives null too.
     */
    public static double[][] load(File source, char[] delimiters, char decimal)
    {
        BufferedReader br = null;
        double[][] seriesArray = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(source)));
            seriesArray = allocateSeriesArray(source, delimiters, decimal);
            int nbLine = 0;
            String line;
            String regex = getRegex(delimiters);
            // A file with no number leaves the array null, and null is returned.
            while (seriesArray != null && (line = br.readLine()) != null) {
                // With delimiters {';', ' '} the regex is "[; ]+", so "1,5; 2" splits into "1,5"
                // and "2". Runs of delimiters count as one split. A leading delimiter yields an
                // empty first token, which fails to parse and is skipped.
                String[] split = line.split(regex);
                int nbCol = 0;
                for(int i=0 ; i<split.length ; i++)
                {
                    try {
                        seriesArray[nbCol][nbLine] = Double.valueOf(split[i].replace(decimal, POINT));
                        // The column index advances only on a successful parse, so non-numeric
                        // tokens such as header words leave no gaps. A line with no number still
                        // uses a line index, and its cells stay at the array default of 0.0.
                        nbCol++;
                    } catch (NumberFormatException ex) {
                    }
                }
                // Every line is counted, as in the sizing pass, so line indexes match the
                // allocated length.
                nbLine++;
            }
        } catch (IOException ex) {
            logger.error(ex);
        } finally {
            try {
                br.close();
            } catch (Throwable ex) {
                logger.error(ex);
            }
        }
        return seriesArray;
    }
    
    // The column count comes from the first line holding numeric values; the line count covers every line.
    private static double[][] allocateSeriesArray(File source, char[] delimiters, char decimal) throws FileNotFoundException, IOException
    {
        double[][] seriesArray = null;
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(source)));
        int nbLine = 0;
        int nbCol = 0;
        try {
            String line;
            String regex = getRegex(delimiters);
            while ((line = br.readLine()) != null) {
                // Once a line has given a nonzero column count, later lines are only counted, not
                // parsed.
                if(nbCol == 0)
                {
                    String[] split = line.split(regex);
                    for(int i=0 ; i<split.length ; i++)
                    {
                        try {
                            Double.valueOf(split[i].replace(decimal, POINT));
                            nbCol++;
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                nbLine++;
            }
        } finally {
            br.close();
        }
        // An empty file or one with no parsable token gives null.
        if(nbCol > 0 && nbLine > 0)
        {
            seriesArray = new double[nbCol][nbLine];
        }
        return seriesArray;
    }
    
    private static String getRegex(char[] delimiters)
    {
        // The delimiters are inserted unescaped into a character class, so TAB and SEMICOLON give
        // "[\t;]+".
        String regex = "[";
        for(char delimiter : delimiters)
        {
            regex = regex + delimiter;
        }
        regex = regex + "]+";
        return regex;
    }

    @Deprecated
    private static DecimalFormat getDecimalFormat(char decimal)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimal);
        DecimalFormat format = new DecimalFormat("0.#");
        format.setDecimalFormatSymbols(symbols);
        return format;
    }
}
