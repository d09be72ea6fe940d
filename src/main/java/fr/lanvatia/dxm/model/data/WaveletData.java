package fr.lanvatia.dxm.model.data;

import java.util.List;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.descriptive.StatisticalSummary;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * Wavelet input parameters plus its results. The inputs are fixed at construction. The spectrum,
 * periods, scales, cone of influence and averages are filled in later and stay null until then.
 */
public class WaveletData implements Data {

    // Input parameters
    private int dt; // The Time resolution
    private double dj; // The Scale step
    private int s0; // The Initial Scale
    private int j1; // The number of scale minus one
    private WaveletTypeEnum mother;
    // Output parameters
    private double[][] powerSpectrum;
    private SummaryStatistics powerSpectrumStats;
    // Scale and cone-of-influence
    private double[] periods;
    private double[] scales;
    private double[] cois;
    // Global spectrum, scale average and their confidence intervals
    double[] globalWaveletSpectrum;
    private List<DescriptiveStatistics> globalWaveletSpectrumConfidentInterval;
    double[] scaleAverage;
    private List<DescriptiveStatistics> scaleAverageConfidentInterval;

    public WaveletData() {
        // Defaults are dt=1, dj=0.25, s0=2 and j1=28, which gives 29 scales, with the Morlet
        // mother wavelet.
        this(1, 0.25, 2, 28, WaveletTypeEnum.MORLET);
    }
    
    public WaveletData(WaveletTypeEnum mother) {
        this(1, 0.25, 2, 28, mother);
    }
    
    public WaveletData(WaveletData ws) {
    	// Copies only the input parameters. All results of the copy start null.
    	this(ws.dt, ws.dj, ws.s0, ws.j1, ws.mother);
    }
    
    public WaveletData(int dt, double dj, int s0, int j1, WaveletTypeEnum mother) {
        this.dt = dt;
        this.dj = dj;
        this.s0 = s0;
        this.j1 = j1;
        this.mother = mother;
    }
    
    /**
     * Replaces powerSpectrum with the squared modulus of every coefficient and recomputes its
     * statistics. waves must be non-empty and rectangular. The width comes from row 0, so a
     * shorter row throws, a longer row is cut off, and an empty array throws on waves[0].
     */
    public void buildPowerSpectrum(Complex[][] waves) {
        powerSpectrum = new double[waves.length][waves[0].length];
        // A new statistics object is created on every build, so values from earlier calls never
        // mix in.
        powerSpectrumStats = new SummaryStatistics();
        for (int row = 0; row < waves.length; ++row) {
            for (int col = 0; col < waves[0].length; ++col) {
                // Example: the coefficient 3+4i has modulus 5 and power 25.
                powerSpectrum[row][col] = Math.pow(waves[row][col].abs(), 2);// square norme
                powerSpectrumStats.addValue(powerSpectrum[row][col]);
            }
        }
    }

    /**
     * @return Raw data statistics
     */
    public StatisticalSummary getDataStatistics() {
        // Null until buildPowerSpectrum runs. setPowerSpectrum does not update these statistics.
        return powerSpectrumStats;
    }

    /**
     * @return Raw data spectrogram
     */
    public double[][] getRawData() {
        // Returns the same array as getPowerSpectrum.
        return powerSpectrum;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        StringBuilder sb = new StringBuilder(DataTypeEnum.WAV.toString());
        sb.append(" [").append(mother).append(", ");
        sb.append("dt=").append(dt).append(", ");
        sb.append("dj=").append(dj).append(", ");
        sb.append("s0=").append(s0).append(", ");
        sb.append("j1=").append(j1).append("]");
        return sb.toString();
    }

    /**
     * @return the dt
     */
    public int getDt() {
        return dt;
    }

    /**
     * @return the dj
     */
    public double getDj() {
        return dj;
    }

    /**
     * @return the s0
     */
    public int getS0() {
        return s0;
    }

    /**
     * @return the j1
     */
    public int getJ1() {
        return j1;
    }

    /**
     * @return the mother
     */
    public WaveletTypeEnum getMother() {
        return mother;
    }

    /**
     * @return the globalWaveletSpectrum
     */
    public double[] getGlobalWaveletSpectrum() {
        return globalWaveletSpectrum;
    }

    /**
     * @param globalWaveletSpectrum the globalWaveletSpectrum to set
     */
    public void setGlobalWaveletSpectrum(double[] globalWaveletSpectrum) {
        this.globalWaveletSpectrum = globalWaveletSpectrum;
    }

    /**
     * @return the globalWaveletSpectrumConfidentInterval
     */
    public List<DescriptiveStatistics> getGlobalWaveletSpectrumConfidentInterval() {
        return globalWaveletSpectrumConfidentInterval;
    }

    /**
     * @param globalWaveletSpectrumConfidentInterval the globalWaveletSpectrumConfidentInterval to set
     */
    public void setGlobalWaveletSpectrumConfidentInterval(List<DescriptiveStatistics> globalWaveletSpectrumConfidentInterval) {
        this.globalWaveletSpectrumConfidentInterval = globalWaveletSpectrumConfidentInterval;
    }

    /**
     * @return the scaleAverage
     */
    public double[] getScaleAverage() {
        return scaleAverage;
    }

    /**
     * @param scaleAverage the scaleAverage to set
     */
    public void setScaleAverage(double[] scaleAverage) {
        this.scaleAverage = scaleAverage;
    }

    /**
     * @return the scaleAverageConfidentInterval
     */
    public List<DescriptiveStatistics> getScaleAverageConfidentInterval() {
        return scaleAverageConfidentInterval;
    }

    /**
     * @param scaleAverageConfidentInterval the scaleAverageConfidentInterval to set
     */
    public void setScaleAverageConfidentInterval(List<DescriptiveStatistics> scaleAverageConfidentInterval) {
        this.scaleAverageConfidentInterval = scaleAverageConfidentInterval;
    }

    /**
     * @return the powerSpectrum
     */
    public double[][] getPowerSpectrum() {
        return powerSpectrum;
    }

    /**
     * @param powerSpectrum the powerSpectrum to set
     */
    public void setPowerSpectrum(double[][] powerSpectrum) {
        // Does not refresh the statistics returned by getDataStatistics.
        this.powerSpectrum = powerSpectrum;
    }

    /**
     * @return the periods
     */
    public double[] getPeriods() {
        return periods;
    }

    /**
     * @param periods the periods to set
     */
    public void setPeriods(double[] periods) {
        this.periods = periods;
    }

    /**
     * @return the scales
     */
    public double[] getScales() {
        return scales;
    }

    /**
     * @param scales the scales to set
     */
    public void setScales(double[] scales) {
        this.scales = scales;
    }

    /**
     * @return the cois
     */
    public double[] getCois() {
        return cois;
    }

    /**
     * @param cois the cois to set
     */
    public void setCois(double[] cois) {
        this.cois = cois;
    }
}
