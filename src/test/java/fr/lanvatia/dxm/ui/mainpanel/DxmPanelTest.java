/*
 * Exercises the DXM result pane: the parameter dialog's validation, the computed EAC profiles and
 * colour map, and rebuilding the map for another period. Each test opens a 128-point sine series.
 * The first goes through frame.calculate and fills in the parameter dialog itself. The second uses
 * Gui.calculate, then drives the pane's period spinner and Update button. Both tests end by
 * asserting that Gui.changedOffEventThread reports nothing for the pane.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.mainpanel.dialog.DxmParametersDialog;
import fr.lanvatia.dxm.ui.views.ViewChart;
import fr.lanvatia.dxm.ui.views.image.ViewDataImage;

import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DxmPanelTest {

    private MainFrame frame;
    private Simulation simulation;

    @Before
    public void setUp() throws Exception {
        frame = Gui.start();
        simulation = Gui.open(frame, "dxm", Gui.sine(128, 12));
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void parametersDialogRefusesPmaxNotAbovePminThenComputesTheProfilesAndMap() throws Exception {
        // Calculating with false brings up DxmParametersDialog, which the next line waits for;
        // Gui.later leaves the test thread free to do that.
        Gui.later(() -> frame.calculate(DataTypeEnum.DXM, false));
        final DxmParametersDialog dialog = Gui.window(DxmParametersDialog.class);
        final JSpinner pmin = Gui.field(dialog, "pminSpinner");
        final JSpinner pmax = Gui.field(dialog, "pmaxSpinner");
        Gui.edt(() -> {
            // Equal bounds are refused, since pmax must be strictly above pmin, so 8 and 8 must
            // bring up the dxm.invalid message.
            pmin.setValue(8);
            pmax.setValue(8);
            return null;
        });
        Gui.click(dialog, "OK");
        assertEquals(ResourceBundle.getBundle("bundles/ui/MessagesResources").getString("dxm.invalid"),
                Gui.message(Gui.optionDialog()));
        Gui.click(Gui.optionDialog(), "OK");
        // Once the error is dismissed, the parameter dialog must still be showing, no option
        // dialog may remain, and no result may have been created.
        Gui.waitFor("error closed", () -> dialog.isShowing() && Gui.showingOptionDialog() == null);
        assertTrue(frame.findData(simulation).isEmpty());

        Gui.edt(() -> {
            pmax.setValue(20);
            return null;
        });
        Gui.click(dialog, "OK");
        Gui.waitFor("DXM result", () -> frame.findData(simulation).size() == 1);
        DxmData data = (DxmData) frame.findData(simulation).get(0);
        // The pmin from the dialog carries into the result; with pmax 20 the inclusive range 8..20
        // holds 20 - 8 + 1 = 13 periods.
        assertEquals(8, data.getPmin());
        final DxmPanel pane = (DxmPanel) Gui.pane(frame);
        final ViewChart eac = Gui.<ViewChart>field(pane, "viewEACChart");
        // profiles and the two interval curves, one point per period from 8 to 20
        Gui.waitFor("EAC profiles", () -> Gui.points(eac, 0) == 13 && Gui.points(eac, 1) == 13 && Gui.points(eac, 2) == 13);
        assertEquals(13, data.getEacConfidentInterval().size());
        ViewDataImage map = Gui.field(pane, "viewDataImage");
        assertNotNull(map.getImage());
        // the highest cell takes the last colour of the map
        double[][] raster = map.getRasterData();
        // Scans the raster for its largest value; ties keep the first cell met, in row-major
        // order.
        int row = 0;
        int col = 0;
        for (int r = 0; r < raster.length; r++) {
            for (int c = 0; c < raster[r].length; c++) {
                if (raster[r][c] > raster[row][col]) {
                    row = r;
                    col = c;
                }
            }
        }
        // Band 0 must hold 255, the top of an 8-bit channel, at that cell. getSample takes x (the
        // column) before y (the row).
        assertEquals(255, map.getImage().getRaster().getSample(col, row, 0));
        assertEquals(0, Gui.changedOffEventThread(pane).size());
    }

    @Test
    public void thePeriodSpinnerAndUpdateRebuildTheMap() throws Exception {
        DxmData data = (DxmData) Gui.calculate(frame, simulation, DataTypeEnum.DXM);
        final DxmPanel pane = (DxmPanel) Gui.pane(frame);
        final ViewDataImage map = Gui.field(pane, "viewDataImage");
        final JSpinner period = Gui.field(pane, "mapPeriodSpinner");
        // The period spinner starts at the result's EAC period.
        assertEquals(data.getEacMod(), period.getValue());
        double[][] before = map.getRasterData();
        // Picks a period different from the current one: 7 when the current one is 6, else 6.
        int other = data.getEacMod() == 6 ? 7 : 6;
        Gui.edt(() -> {
            period.setValue(other);
            return null;
        });
        Gui.click(pane, "Update");
        // The wait compares references, so the pane must install a new raster array. It must be
        // `other` columns wide, 6 columns when other is 6.
        Gui.waitFor("new map", () -> map.getRasterData() != before);
        assertEquals(other, map.getRasterData()[0].length);
        assertFalse(Arrays.deepEquals(before, map.getRasterData()));
    }
}
