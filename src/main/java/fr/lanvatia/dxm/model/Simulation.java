/*
 * Bundles one loaded data set with its analysis results. The constructor names it after the source
 * file without its extension, wraps the values in a SimpleSeries and builds noise-list settings
 * around that same series. ACF and FFT results start as null and are attached later through their
 * setters, so callers must check for null before using them. A static counter goes up once per
 * construction and is shared by all instances.
 */
package fr.lanvatia.dxm.model;

import fr.lanvatia.dxm.model.data.AcfData;
import fr.lanvatia.dxm.model.data.FftData;
import fr.lanvatia.dxm.model.data.NoiseListData;
import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.model.series.SimpleSeries;
import fr.lanvatia.dxm.util.GeneralUtil;

import java.io.File;

public class Simulation {
    private static int nbSimulation = 0;
    private String name;
    private Series series;
    private NoiseListData noiseListData;
    private AcfData acfData;
    private FftData fftData;
    
    public Simulation(File source, double[] values) {
        ++nbSimulation;
        
        name = GeneralUtil.getNameWithoutExtension(source);
        series = new SimpleSeries(values);
        // The noise data holds this same series object, so any noise it generates is based on
        // these values.
        noiseListData = new NoiseListData(series);
    }
    
    /**
     * @return Simulation name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the series
     */
    public Series getSeries() {
        return series;
    }

    /**
     * @return the noiseListData
     */
    public NoiseListData getNoiseListData() {
        return noiseListData;
    }

    /**
     * @return the acfData
     */
    public AcfData getAcfData() {
        return acfData;
    }

    /**
     * @param acfData the acfData to set
     */
    public void setAcfData(AcfData acfData) {
        this.acfData = acfData;
    }

    /**
     * @return the fftData
     */
    public FftData getFftData() {
        return fftData;
    }
    
    /**
     * @param fftData the fftData to set
     */
    public void setFftData(FftData fftData) {
        this.fftData = fftData;
    }

    
}
