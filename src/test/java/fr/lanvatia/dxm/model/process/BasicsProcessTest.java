/*
 * Checks that computeFft places the power peak of a pure sine at that sine's pulsation, within one
 * frequency step.
 */
package fr.lanvatia.dxm.model.process;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dxm.model.data.FftData;
import fr.lanvatia.dxm.model.series.SimpleSeries;

import org.junit.Test;

public class BasicsProcessTest {

    /** Pulsation of the highest power, skipping the mean at pulsation 0. */
    private static double peak(int length, double period) {
        double[] values = new double[length];
        for (int i = 0; i < length; i++) {
            values[i] = Math.sin(2 * Math.PI * i / period);
        }
        FftData fft = BasicsProcess.getInstance().computeFft(new SimpleSeries(values));
        // Both the start value and the loop begin at 1, so index 0 is never picked.
        int best = 1;
        for (int i = 1; i < fft.getPowerSpectrum().length; i++) {
            if (fft.getPowerSpectrum()[i] > fft.getPowerSpectrum()[best]) {
                best = i;
            }
        }
        return fft.getPulsation()[best];
    }

    @Test
    public void theFftPeaksAtTheSinePulsation() {
        // 200 values are padded to 256, 128 values to 256: one step is 2 * pi / 256.
        assertEquals(2 * Math.PI / 12, peak(200, 12), 2 * Math.PI / 256);
        // Period 16 expects 2π/16 ≈ 0.393, with a tolerance of 2π/256 ≈ 0.0245, which is one step.
        assertEquals(2 * Math.PI / 16, peak(128, 16), 2 * Math.PI / 256);
    }
}
