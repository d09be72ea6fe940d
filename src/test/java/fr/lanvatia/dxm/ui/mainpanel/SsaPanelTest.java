/*
 * Runs singular spectrum analysis with a window of 20 on a 128-point sine series, then checks the
 * result data and the SSA pane. The data checks cover the normalised singular values, the
 * confidence intervals and the reconstructed components. The pane checks change the eigenvector
 * selection and wait for the reconstructed curve to be redrawn.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.mainpanel.dialog.SsaParametersDialog;
import fr.lanvatia.dxm.ui.views.ViewChart;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Test;

public class SsaPanelTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void singularValuesSumToOneAndOtherEigenVectorsChangeTheReconstruction() throws Exception {
        MainFrame frame = Gui.start();
        Simulation simulation = Gui.open(frame, "ssa", Gui.sine(128, 12));
        Gui.later(() -> frame.calculate(DataTypeEnum.SSA, false));
        SsaParametersDialog dialog = Gui.window(SsaParametersDialog.class);
        JSpinner window = Gui.field(dialog, "windowSizeSpinner");
        Gui.edt(() -> {
            // A window of 20 gives 20 singular values, 20 intervals and 20 rows of reconstructed
            // components.
            window.setValue(20);
            return null;
        });
        Gui.click(dialog, "OK");
        Gui.waitFor("SSA result", () -> frame.findData(simulation).size() == 1);
        SsaData data = (SsaData) frame.findData(simulation).get(0);
        double sum = 0;
        for (double value : data.getNormalizedSingularValues()) {
            sum += value;
        }
        // The normalised singular values must add up to 1 within 1e-9.
        assertEquals(1, sum, 1e-9);
        assertEquals(20, data.getNormalizedSingularValues().length);
        assertEquals(20, data.getConfidentInterval().size());
        // all the reconstructed components together give the series back, up to its last values
        double[] values = Gui.sine(128, 12);
        for (int i = 0; i < values.length; i++) {
            double sumOfComponents = 0;
            // Sums column i of the 20-row component matrix and compares it with sample i of a
            // fresh sine built from the same arguments as the opened series.
            for (int row = 0; row < 20; row++) {
                sumOfComponents += data.getReconstructedComponents().getEntry(row, i);
            }
            assertEquals("value " + i, values[i], sumOfComponents, 1e-9);
        }

        SsaPanel pane = (SsaPanel) Gui.pane(frame);
        ViewChart singularValues = Gui.field(pane, "viewSingularValuesChart");
        ViewChart reconstructed = Gui.field(pane, "viewReconstructedChart");
        // Series 1 of the singular value chart must hold the 20 values, and series 2 of the
        // reconstructed chart the 128 points.
        Gui.waitFor("charts", () -> Gui.points(singularValues, 1) == 20 && Gui.points(reconstructed, 2) == 128);
        // The y value of item 5 in series 2 is the reference that the new reconstruction must
        // move.
        double before = reconstructed.getChart().getXYPlot().getDataset().getYValue(2, 5);

        JList<?> vectors = Gui.field(pane, "eigenVectorList");
        Gui.edt(() -> {
            // After components 2 to 4 are selected, one MOUSE_CLICKED event with a click count of
            // 1 is dispatched on the list.
            vectors.setSelectedIndices(new int[] {2, 3, 4});
            vectors.dispatchEvent(new MouseEvent(vectors, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            return null;
        });
        Gui.waitFor("new reconstruction", () -> reconstructed.getChart().getXYPlot().getDataset().getYValue(2, 5) != before);
        // Waits until the reference value changes, then requires it to differ by more than 1e-12.
        assertNotEquals(before, reconstructed.getChart().getXYPlot().getDataset().getYValue(2, 5), 1e-12);
        assertEquals(0, Gui.changedOffEventThread(pane).size());
    }
}
