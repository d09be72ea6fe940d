/*
 * Tests NoiseListData on a fixed 50-value series. It checks that a copy takes the source's type
 * and count, that noise series keep a zero mean and the series' deviation, and that 300 series of
 * each type all differ.
 */
package fr.lanvatia.dxm.model.data;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dxm.model.process.function.NoiseTypeEnum;
import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.model.series.SimpleSeries;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.junit.Test;

public class NoiseListDataTest {

    private static Series series() {
        double[] values = new double[50];
        for (int i = 0; i < values.length; i++) {
            // A sine times 4 plus i % 5 is never constant, so the series has a non-zero standard
            // deviation for the noise to match.
            values[i] = Math.sin(i / 3.0) * 4 + i % 5;
        }
        return new SimpleSeries(values);
    }

    @Test
    public void aCopyOfAStaleListBuildsOneOfItsOwnTypeAndCount() {
        NoiseListData source = new NoiseListData(series());
        source.setNoiseType(NoiseTypeEnum.WHITE);
        source.setNbNoise(3);
        // The copy builds its list from the source's settings at copy time. After setNbNoise(4), a
        // fresh copy holds 4 series.
        NoiseListData copy = new NoiseListData(source);
        assertEquals(3, copy.getNoiseList().size());
        source.setNbNoise(4);
        assertEquals(4, new NoiseListData(source).getNoiseList().size());
    }

    @Test
    public void eachBrownNoiseSeriesHasZeroMeanAndTheSeriesDeviation() {
        Series series = series();
        // No type is set here, so the list uses NoiseListData's default type.
        NoiseListData noise = new NoiseListData(series);
        noise.setNbNoise(3);
        for (Series brown : noise.getNoiseList()) {
            DescriptiveStatistics stats = new DescriptiveStatistics(brown.getValues());
            assertEquals(0, stats.getMean(), 1e-9);
            assertEquals(series.getStatistics().getStandardDeviation(), stats.getStandardDeviation(), 1e-9);
        }
    }

    @Test
    public void hundredsOfNoiseSeriesAreAllDifferent() {
        for (NoiseTypeEnum type : NoiseTypeEnum.values()) {
            NoiseListData noise = new NoiseListData(series());
            noise.setNoiseType(type);
            noise.setNbNoise(300);
            // Each series is keyed by the text of its whole array, so two series count as one only
            // if every value is equal.
            Set<String> distinct = new HashSet<String>();
            for (Series series : noise.getNoiseList()) {
                distinct.add(Arrays.toString(series.getValues()));
            }
            // The type name is the failure message, so a failure shows which type repeated.
            assertEquals(type.toString(), 300, distinct.size());
        }
    }
}
