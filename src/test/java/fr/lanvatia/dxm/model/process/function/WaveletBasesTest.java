/*
 * Computes the scale-8 daughter of each mother wavelet over 256 points and checks that its summed
 * squares come to about n.
 */
package fr.lanvatia.dxm.model.process.function;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dxm.model.data.WaveletTypeEnum;

import org.junit.Test;

public class WaveletBasesTest {

    @Test
    public void eachDaughterWaveletHoldsTheEnergyOfTheSeriesLength() {
        int n = 256;
        double[] k = new double[n];
        for (int i = 0; i < n; i++) {
            // Angular frequencies in FFT order: 0 up to π for i ≤ 128, then negative values. For
            // example, i = 129 gives 2π·(−127)/256.
            k[i] = 2 * Math.PI * (i <= n / 2 ? i : i - n) / n;
        }
        for (WaveletTypeEnum mother : WaveletTypeEnum.values()) {
            WaveletBases bases = new WaveletBases(n);
            bases.compute(mother, k, 8, 0);
            double energy = 0;
            for (double value : bases.getDaughter()) {
                energy += value * value;
            }
            // The tolerance is 1% of n, that is 2.56.
            assertEquals(mother.toString(), n, energy, n * 0.01);
        }
    }
}
