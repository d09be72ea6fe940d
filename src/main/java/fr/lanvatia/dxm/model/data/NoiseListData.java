package fr.lanvatia.dxm.model.data;

import fr.lanvatia.dxm.model.process.function.NoiseGenerator;
import fr.lanvatia.dxm.model.process.function.NoiseTypeEnum;
import fr.lanvatia.dxm.model.series.Series;

import java.util.List;

/**
 * Builds a list of noise series from one series, lazily. Changing the noise type or count marks
 * the list stale, so the next getNoiseList regenerates it.
 */
public class NoiseListData {
    private Series series;
    private List<Series> noiseList;
    private NoiseTypeEnum noiseType;
    private double percentile;
    private int nbNoise;
    private boolean toRebuild;

    public NoiseListData(Series series) {
        this.series = series;
        noiseType = NoiseTypeEnum.BROWN;
        percentile = 99.;
        nbNoise = 10;
        toRebuild = true;
    }
    
    /**
     * The copy shares the source's series and list instead of regenerating them. It is stale when
     * the source is, so getNoiseList builds a list that matches the copy's type and count.
     */
    public NoiseListData(NoiseListData noiseListData) {
        this.series = noiseListData.series;
        this.noiseList = noiseListData.noiseList;
        this.noiseType = noiseListData.noiseType;
        this.percentile = noiseListData.percentile;
        this.nbNoise = noiseListData.nbNoise;
        this.toRebuild = noiseListData.toRebuild;
    }

    private void update() {
        noiseList = NoiseGenerator.generateNoiseSeriesList(series, noiseType, nbNoise);
        toRebuild = false;
    }
    
    /**
     * @return the series
     */
    public Series getSeries() {
        return series;
    }

    /**
     * @return the noiseList
     */
    public List<Series> getNoiseList() {
        // Regenerates only when stale, so repeated calls return the same list instance.
        if (toRebuild)
            update();
        return noiseList;
    }

    /**
     * @return the noiseType
     */
    public NoiseTypeEnum getNoiseType() {
        return noiseType;
    }

    /**
     * @param noiseModel the noiseType to set
     */
    public void setNoiseType(NoiseTypeEnum noiseModel) {
        // A null type throws NullPointerException. Setting the same type keeps the current list.
        if (!noiseModel.equals(this.noiseType))
            toRebuild = true;
        this.noiseType = noiseModel;
    }

    /**
     * @return the percentile
     */
    public double getPercentile() {
        return percentile;
    }

    /**
     * @param percentile the percentile to set
     */
    public void setPercentile(double percentile) {
        // Changing the percentile never marks the list stale, because generation here does not use
        // it.
        this.percentile = percentile;
    }

    /**
     * @return the nbNoise
     */
    public int getNbNoise() {
        return nbNoise;
    }

    /**
     * @param nbNoise the nbNoise to set
     */
    public void setNbNoise(int nbNoise) {
        // Setting the same count keeps the current list.
        if (this.nbNoise != nbNoise)
            toRebuild = true;
        this.nbNoise = nbNoise;
    }

    /**
     * @return true if noise series are rebuilt on the next call to getNoiseList
     */
    public boolean isToRebuild() {
        return toRebuild;
    }
}
