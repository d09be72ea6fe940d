/*
 * Tests opening series. A semicolon-separated file with decimal commas is parsed and then opened,
 * and its tree node, charts, table and noise panel are checked, with no changes made off the event
 * thread. Two more tests check that the open dialog's OK shows the empty-content message and
 * leaves ret at 0, both after a numeric file followed by one with no numbers and with no file at
 * all.
 */
package fr.lanvatia.dxm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.ui.mainpanel.SeriesPanel;
import fr.lanvatia.dxm.ui.views.ViewChart;
import fr.lanvatia.dxm.ui.views.ViewNoiseDataPanel;
import fr.lanvatia.dxm.util.SeriesLoader;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenSeriesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void anOpenedSeriesIsInTheTreeWithItsPane() throws Exception {
        File file = folder.newFile("comma.txt");
        FileWriter writer = new FileWriter(file);
        for (double value : Gui.sine(64, 8)) {
            // Each line is the value with a decimal comma, then ";0" as a second column.
            writer.write(String.valueOf(value).replace('.', ',') + ";0\n");
        }
        writer.close();
        // The delimiter is ';' and the decimal mark ','. Index 0 takes the first column, the sine
        // values.
        double[] values = SeriesLoader.load(file, new char[] {';'}, ',')[0];
        assertEquals(Gui.sine(64, 8)[3], values[3], 1e-12);

        MainFrame frame = Gui.start();
        // The values go straight to the worker; the file name only names the simulation.
        Simulation simulation = Gui.open(frame, "comma", values);
        assertTrue(frame.findNode(simulation) != null);
        final SeriesPanel pane = (SeriesPanel) frame.getResultPanel().getResultTabbedPane().getSelectedComponent();
        final List<ViewChart> charts = Gui.all(pane, ViewChart.class);
        // One ViewChart each for the series, the ACF and the FFT.
        assertEquals(3, charts.size());
        // series, ACF with its two interval curves, FFT with its two interval curves
        Gui.waitFor("charts", () -> charts.get(0).getChart().getXYPlot().getDataset().getItemCount(0) == 64
                && charts.get(1).getChart().getXYPlot().getDataset().getItemCount(2) > 0
                && charts.get(2).getChart().getXYPlot().getDataset().getItemCount(2) > 0);
        // Column 1 of the first table row shows the value count.
        assertEquals("64", Gui.all(pane, JTable.class).get(0).getValueAt(0, 1));
        assertEquals(1, Gui.all(pane, ViewNoiseDataPanel.class).size());
        // the wait dialog, charts, table and noise panel are changed on the event thread only
        assertEquals(0, Gui.changedOffEventThread(null).size());
    }

    @Test
    public void aFileWithNoSeriesAfterOneWithSeriesLeavesNothingToAccept() throws Exception {
        // Two columns of numbers give two entries in the contents list; the text file gives none.
        File numbers = folder.newFile("numbers.txt");
        FileWriter writer = new FileWriter(numbers);
        writer.write("1 2\n3 4\n");
        writer.close();
        File text = folder.newFile("text.txt");
        writer = new FileWriter(text);
        writer.write("no number here\n");
        writer.close();
        final MainFrame frame = Gui.start();
        // Run with later because openFile shows the open dialog, which Gui.window then finds.
        Gui.later(frame::openFile);
        OpenSeriesDialog dialog = Gui.window(OpenSeriesDialog.class);
        JList<?> contents = Gui.field(dialog, "contentsList");
        JTextField path = Gui.field(dialog, "fileTextField");
        for (File file : new File[] {numbers, text}) {
            // Browse opens the file chooser, so Gui.click does not wait for the click to finish.
            Gui.click(dialog, ResourceBundle.getBundle("bundles/ui/UIResources").getString("button.browse"));
            // The chooser is found by searching every showing window for a JFileChooser.
            JFileChooser chooser = Gui.waitFor("file chooser", () -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && !Gui.all(window, JFileChooser.class).isEmpty()) {
                        return Gui.all(window, JFileChooser.class).get(0);
                    }
                }
                return null;
            });
            Gui.edt(() -> {
                chooser.setSelectedFile(file);
                // Acts like pressing the chooser's approve button, which closes it with the file
                // selected.
                chooser.approveSelection();
                return null;
            });
            // The path field changes once the file is read, so the list size is checked only after
            // it matches.
            Gui.waitFor("loaded " + file, () -> path.getText().equals(file.getAbsolutePath()));
            // After the numeric file the list has 2 entries; after the text file it is back to 0.
            assertEquals(file == numbers ? 2 : 0, (int) Gui.edt(() -> contents.getModel().getSize()));
        }
        Gui.click(dialog, "OK");
        // After the second file the list is empty, so OK shows the empty-content message.
        assertEquals(ResourceBundle.getBundle("bundles/ui/MessagesResources").getString("openseries.emptycontent.msg"),
                Gui.message(Gui.optionDialog()));
        assertEquals(0, dialog.ret);
    }

    @Test
    public void okWithoutAFileShowsAnError() throws Exception {
        final MainFrame frame = Gui.start();
        Gui.later(frame::openFile);
        OpenSeriesDialog dialog = Gui.window(OpenSeriesDialog.class);
        Gui.click(dialog, "OK");
        JDialog error = Gui.optionDialog();
        // With no file chosen, OK shows the same message as an empty list.
        assertEquals(ResourceBundle.getBundle("bundles/ui/MessagesResources").getString("openseries.emptycontent.msg"),
                Gui.message(error));
        assertEquals(0, dialog.ret);
    }
}
