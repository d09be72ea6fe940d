/*
 * Stores autocorrelation values for a series, with a lag index per value and a symmetric
 * significance band of plus or minus two over the square root of the series length. The band and
 * lags are computed once in the constructor. The confidence-interval list is null until it is set.
 */
package fr.lanvatia.dxm.model.data;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class AcfData implements Data {

    private final double numSTD = 2;
    private double[] acf;
    private int[] lags;
    private double[] bounds;
    private List<DescriptiveStatistics> confidentInterval;
    
    public AcfData(double[] acf, int numLags, int seriesLength) {
        this.acf = acf;
        computeBounds(seriesLength);
        computeLags();
    }
    
    private void computeBounds(int nmaLength) {
        // The cast avoids integer division, which would give 0 for any length above 1. For length
        // 100, sigma is 0.1 and the band runs from -0.2 to 0.2. A length of 0 gives infinite
        // bounds.
        double sigmaNMA = Math.sqrt(1 / (double) nmaLength);
        bounds = new double[2];
        bounds[0] = -sigmaNMA * numSTD;
        bounds[1] =  sigmaNMA * numSTD;
    }
    
    private void computeLags() {
        lags = new int[acf.length];
        for (int i = 0; i < acf.length; ++i) {
            lags[i] = i;
        }
    }
    
    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return DataTypeEnum.ACF.toString();
    }

    /**
     * @return the acf
     */
    public double[] getAcf() {
        return acf;
    }
    
    public double getLowBound() {
        return bounds[0];
    }

    public double getHighBound() {
        return bounds[1];
    }

    /**
     * @return the lags
     */
    public int[] getLags() {
        return lags;
    }

    /**
     * @return the confidentInterval
     */
    public List<DescriptiveStatistics> getConfidentInterval() {
        return confidentInterval;
    }

    /**
     * @param confidentInterval the confidentInterval to set
     */
    public void setConfidentInterval(List<DescriptiveStatistics> confidentInterval) {
        this.confidentInterval = confidentInterval;
    }
}
