/*
 * Checks that new noise settings, or a new percentile alone, update the confidence intervals of a
 * series and of its DXM result. setUp opens a 128-point sine series and computes the DXM result
 * whose intervals are watched. The first test sets white noise and 21 repetitions in the noise
 * dialog and confirms an alert. The second applies a 95 percentile and checks that the intervals
 * are redrawn from the existing noise list.
 */
package fr.lanvatia.dxm.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.process.function.NoiseTypeEnum;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.mainpanel.SeriesPanel;
import fr.lanvatia.dxm.ui.mainpanel.dialog.NoiseDataDialog;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NoiseUpdateTest {

    private MainFrame frame;
    private Simulation simulation;
    /**
     * Kept from setUp; its interval list is read again to see the updates.
     */
    private DxmData dxm;

    @Before
    public void setUp() throws Exception {
        frame = Gui.start();
        simulation = Gui.open(frame, "noise", Gui.sine(128, 12));
        dxm = (DxmData) Gui.calculate(frame, simulation, DataTypeEnum.DXM);
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void newTypeAndRepetitionsRecomputeTheIntervalsOfTheSeriesAndItsResults() throws Exception {
        Gui.later(frame::showNoiseDataDialog);
        NoiseDataDialog dialog = Gui.window(NoiseDataDialog.class);
        ViewNoiseDataPanel panel = Gui.field(dialog, "viewNoiseDataPanel");
        JSpinner repetitions = Gui.field(panel, "nbNoiseSpinner");
        JComboBox<?> type = Gui.field(panel, "typeComboBox");
        Gui.edt(() -> {
            type.setSelectedItem(NoiseTypeEnum.WHITE);
            return null;
        });
        // With white noise chosen, the OK button must be enabled.
        assertTrue(Gui.edt(() -> Gui.find(dialog, JButton.class, "OK").isEnabled()));
        Gui.edt(() -> {
            // 21 repetitions, so each recomputed interval must report N = 21.
            repetitions.setValue(21);
            return null;
        });
        Gui.click(dialog, "OK");
        // OK first shows the updatenois.alert message, which the test confirms before waiting for
        // the recomputation.
        assertEquals(ResourceBundle.getBundle("bundles/ui/MessagesResources").getString("updatenois.alert"),
                Gui.message(Gui.optionDialog()));
        Gui.click(Gui.optionDialog(), "OK");
        // Waits on the DXM interval, then checks the series' ACF and FFT intervals at index 1 and
        // the stored noise type.
        Gui.waitFor("new intervals", () -> dxm.getEacConfidentInterval().get(0).getN() == 21);
        assertEquals(21, simulation.getAcfData().getConfidentInterval().get(1).getN());
        assertEquals(21, simulation.getFftData().getConfidentInterval().get(1).getN());
        assertEquals(NoiseTypeEnum.WHITE, simulation.getNoiseListData().getNoiseType());
    }

    @Test
    public void aNewPercentileAloneRedrawsTheIntervals() throws Exception {
        // The current noise list, compared by identity at the end: a percentile change must keep
        // the same list object rather than build a new one.
        Object noiseList = simulation.getNoiseListData().getNoiseList();
        SeriesPanel pane = (SeriesPanel) Gui.newPercentile(frame, 95.0);
        ViewChart acf = Gui.field(pane, "viewAutoCorrelationChart");
        // Tab 1 holds the DXM pane, behind the series tab at 0; it is fetched inside Gui.edt.
        ViewChart eac = Gui.field(Gui.edt(() -> frame.getResultPanel().getResultTabbedPane().getComponentAt(1)), "viewEACChart");
        Gui.waitFor("redrawn intervals", () -> "CI 95.0%".equals(acf.getChart().getXYPlot().getDataset().getSeriesKey(1))
                && "CI 95.0%".equals(eac.getChart().getXYPlot().getDataset().getSeriesKey(1)));
        // The first y value of the interval series must equal the 95th percentile of the first EAC
        // interval, within 1e-12.
        assertEquals(dxm.getEacConfidentInterval().get(0).getPercentile(95.0),
                eac.getChart().getXYPlot().getDataset().getYValue(1, 0), 1e-12);
        assertTrue(noiseList == simulation.getNoiseListData().getNoiseList());
    }
}
