/*
 * Opens the FFT chart of a 128-point sine series in a separate window. It checks that the window
 * is titled "chart - FFT" and shows a distinct chart with the same number of points. It then
 * checks that the copy's log toggles switch its own axes, while the original's x axis keeps its
 * type.
 */
package fr.lanvatia.dxm.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.mainpanel.SeriesPanel;

import javax.swing.AbstractButton;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.plot.XYPlot;
import org.junit.After;
import org.junit.Test;

public class ViewChartTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void newWindowShowsACopyWhoseLogButtonsChangeItsAxes() throws Exception {
        MainFrame frame = Gui.start();
        Gui.open(frame, "chart", Gui.sine(128, 12));
        SeriesPanel pane = (SeriesPanel) Gui.pane(frame);
        ViewChart fft = Gui.field(pane, "viewFourrierTransformChart");
        // Waits for points in series 2, so the chart is filled before it is copied.
        Gui.waitFor("FFT chart", () -> Gui.points(fft, 2) > 0);
        Gui.later(Gui.<AbstractButton>field(fft, "newWindowButton")::doClick);
        ViewChartFrame window = Gui.window(ViewChartFrame.class);
        assertEquals("chart - FFT", window.getTitle());
        ViewChart copy = Gui.field(window, "viewChart");
        // A separate JFreeChart instance, but with the same number of points in series 0.
        assertNotSame(fft.getChart(), copy.getChart());
        assertEquals(Gui.points(fft, 0), Gui.points(copy, 0));

        XYPlot plot = copy.getChart().getXYPlot();
        // Records the current axis types so that each wait accepts a switch in either direction,
        // to or from LogAxis.
        boolean xLog = plot.getDomainAxis() instanceof LogAxis;
        boolean yLog = plot.getRangeAxis() instanceof LogAxis;
        Gui.later(Gui.<AbstractButton>field(copy, "logXToggleButton")::doClick);
        Gui.waitFor("x axis", () -> plot.getDomainAxis() instanceof LogAxis != xLog);
        Gui.later(Gui.<AbstractButton>field(copy, "logYToggleButton")::doClick);
        Gui.waitFor("y axis", () -> plot.getRangeAxis() instanceof LogAxis != yLog);
        // Toggling the copy's x axis leaves the type of the original's domain axis unchanged.
        assertEquals(xLog, fft.getChart().getXYPlot().getDomainAxis() instanceof LogAxis);
    }
}
