/*
 * Pairs a power spectrum with its pulsation array and keeps the caller's array references rather
 * than copies, so later changes to those arrays show through the getters. The confidence-interval
 * list is null until it is set, and the name is always FFT whatever the contents.
 */
package fr.lanvatia.dxm.model.data;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class FftData implements Data {
    
    /**
     * Nothing here checks that this array and the pulsation array have the same length.
     */
    private double[] powerSpectrum;
    private double[] pulsation;
    private List<DescriptiveStatistics> confidentInterval;

    public FftData(double[] powerSpectrum, double[] pulsation) {
        this.powerSpectrum = powerSpectrum;
        this.pulsation = pulsation;
    }
    
    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return DataTypeEnum.FFT.toString();
    }

    /**
     * @return the powerSpectrum
     */
    public double[] getPowerSpectrum() {
        return powerSpectrum;
    }

    /**
     * @return the pulsation
     */
    public double[] getPulsation() {
        return pulsation;
    }

    /**
     * @return the confident interval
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
