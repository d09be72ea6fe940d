/*
 * Deprecated holder of wavelet coefficients, one complex row per list entry, with their periods,
 * scales and cone-of-influence values, all kept as passed in. The constructor turns the
 * coefficients at once into a power matrix of squared magnitudes, and the getters only return
 * stored values.
 */
package fr.lanvatia.dxm.model.data;

import java.util.List;

import org.apache.commons.math3.complex.Complex;

@Deprecated
public class WaveletPowerData {
    // Coefficient
    private List<Complex[]> waves;
    private double[][] powerSpectrum;
    // Scale and cone-of-influence
    private List<Double> periods;
    private List<Double> scales;
    private List<Double> cois;
    
    public WaveletPowerData(List<Complex[]> waves, List<Double> periods, 
            List<Double> scales, List<Double> cois) {
        this.waves = waves;
        this.periods = periods;
        this.scales = scales;
        this.cois = cois;
        computePowerSpectrum(waves);
    }
    
    private void computePowerSpectrum(List<Complex[]> waves) {
        // The column count comes from the first row, so an empty list throws here, and any later
        // row longer than the first overflows its matrix row.
        powerSpectrum = new double[waves.size()][waves.get(0).length];
        int row = 0;
        for (Complex[] wave : waves) {
            for (int col = 0; col < wave.length; ++col) {
                // For a coefficient 3+4i, abs is 5 and the power is 25.
                powerSpectrum[row][col] = Math.pow(wave[col].abs(), 2);// square norme
            }
            ++row;
        }
    }

    /**
     * @return the cois
     */
    public List<Double> getCois() {
        return cois;
    }

    /**
     * @return the periods
     */
    public List<Double> getPeriods() {
        return periods;
    }

    /**
     * @return the scales
     */
    public List<Double> getScales() {
        return scales;
    }

    /**
     * @return the waves
     */
    public List<Complex[]> getWaves() {
        return waves;
    }

    /**
     * @return the powerSpectrum
     */
    public double[][] getPowerSpectrum() {
        return powerSpectrum;
    }
}
