/*
 * Computes a wavelet result for each mother wavelet in turn on one 128-point sine series. Each
 * pass checks the data sizes, the map image and both spectrum charts of the pane. It then applies
 * a 95 percentile and checks that the global spectrum's interval is redrawn. Results pile up on
 * the same simulation, so each pass records the result count before calculating and reads the new
 * result at that index.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.model.data.WaveletTypeEnum;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.mainpanel.dialog.WaveletParametersDialog;
import fr.lanvatia.dxm.ui.views.ViewChart;
import fr.lanvatia.dxm.ui.views.image.ViewDataImage;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

public class WaveletPanelTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void eachMotherGivesTheMapAndBothSpectraWithTheirIntervals() throws Exception {
        MainFrame frame = Gui.start();
        Simulation simulation = Gui.open(frame, "wavelet", Gui.sine(128, 12));
        for (WaveletTypeEnum mother : WaveletTypeEnum.values()) {
            // The count before this pass; the new result lands at index count.
            int count = frame.findData(simulation).size();
            Gui.later(() -> frame.calculate(DataTypeEnum.WAV, false));
            WaveletParametersDialog dialog = Gui.window(WaveletParametersDialog.class);
            JComboBox<?> mothers = Gui.field(dialog, "motherComboBox");
            Gui.edt(() -> {
                mothers.setSelectedItem(mother);
                return null;
            });
            Gui.click(dialog, "OK");
            Gui.waitFor(mother + " result", () -> frame.findData(simulation).size() == count + 1);
            WaveletData data = (WaveletData) frame.findData(simulation).get(count);
            assertEquals(mother, data.getMother());
            // The power spectrum has one row per period and one column per series point, 128 here.
            // The global spectrum interval has one entry per period, and the scale-average
            // interval one per point.
            int scales = data.getPeriods().length;
            assertEquals(scales, data.getPowerSpectrum().length);
            assertEquals(128, data.getPowerSpectrum()[0].length);
            assertEquals(scales, data.getGlobalWaveletSpectrumConfidentInterval().size());
            assertEquals(128, data.getScaleAverageConfidentInterval().size());

            WaveletPanel pane = (WaveletPanel) Gui.pane(frame);
            assertNotNull(Gui.<ViewDataImage>field(pane, "viewDataImage").getImage());
            ViewChart global = Gui.field(pane, "viewGlobalWaveletSpectrumChart");
            ViewChart average = Gui.field(pane, "viewScaleAverageChart");
            // Series 0 (the spectrum) and series 1 (its interval) of each chart must reach those
            // sizes.
            Gui.waitFor(mother + " charts", () -> Gui.points(global, 0) == scales && Gui.points(global, 1) == scales
                    && Gui.points(average, 0) == 128 && Gui.points(average, 1) == 128);
        }

        // a new percentile replaces the interval of the global spectrum
        WaveletPanel pane = (WaveletPanel) Gui.pane(frame);
        ViewChart global = Gui.field(pane, "viewGlobalWaveletSpectrumChart");
        // Takes the period count of the result at index 2, which the redrawn interval must match.
        int scales = ((WaveletData) frame.findData(simulation).get(2)).getPeriods().length;
        Gui.newPercentile(frame, 95.0);
        // Series 1 of the global spectrum chart is keyed "CI 95.0%" once the new percentile is
        // applied.
        Gui.waitFor("new interval", () -> "CI 95.0%".equals(global.getChart().getXYPlot().getDataset().getSeriesKey(1)));
        // The point count is read inside Gui.edt, and the cast unboxes its result.
        assertEquals(scales, (int) Gui.edt(() -> Gui.points(global, 1)));
        assertEquals(0, Gui.changedOffEventThread(pane).size());
    }
}
