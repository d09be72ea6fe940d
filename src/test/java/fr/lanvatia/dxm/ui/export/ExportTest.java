/*
 * Drives the export dialogs of the running GUI end to end and checks the files they write into a
 * JUnit temporary folder. Each test opens a frame with a 128-point sine series, and some first
 * compute DXM or wavelet results through Gui.calculate. A test then opens an export dialog from a
 * button, fills in its path and options, and confirms. It dismisses the completion message and
 * lists or reads what landed on disk. The frame and simulation built in setUp are shared by the
 * helpers, and tearDown closes everything through Gui.closeAll.
 */
package fr.lanvatia.dxm.ui.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.mainpanel.SeriesPanel;
import fr.lanvatia.dxm.ui.views.ViewChart;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

    /**
     * A fresh empty directory per test, so the file lists checked below hold only what the export
     * under test wrote.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainFrame frame;
    private Simulation simulation;

    @Before
    public void setUp() throws Exception {
        frame = Gui.start();
        simulation = Gui.open(frame, "export", Gui.sine(128, 12));
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /**
     * Looks up the named text field of the dialog and sets its text inside Gui.edt; the lambda
     * returns null because only its side effect matters.
     */
    private void setText(JDialog dialog, String field, String text) throws Exception {
        JTextField textField = Gui.field(dialog, field);
        Gui.edt(() -> {
            textField.setText(text);
            return null;
        });
    }

    /**
     * Resolves a named button of any owner (dialog, pane or chart) and clicks it through
     * Gui.later. The tests use it both for toggles and for buttons that open a window they then
     * wait for.
     */
    private void clickField(Object owner, String field) throws Exception {
        AbstractButton button = Gui.field(owner, field);
        Gui.later(button::doClick);
    }

    /** Waits for the end-of-export message and closes it. */
    private void exportDone() throws Exception {
        JDialog done = Gui.optionDialog();
        // Any title that starts with "Export done" passes, and the actual title is the failure
        // message.
        assertTrue(done.getTitle(), done.getTitle().startsWith("Export done"));
        Gui.click(done, "OK");
    }

    /**
     * File.list returns null when the path is not a readable directory. An empty list then stands
     * in, so a missing export folder fails the containsAll checks instead of throwing.
     */
    private List<String> files(File directory) {
        String[] names = directory.list();
        return names == null ? Arrays.<String>asList() : Arrays.asList(names);
    }

    @Test
    public void globalExportWritesTheSeriesChartsAndEachResultsChartsAndMap() throws Exception {
        // Both results are computed first, so the global export has a DXM and a wavelet result to
        // write besides the series.
        DxmData dxm = (DxmData) Gui.calculate(frame, simulation, DataTypeEnum.DXM);
        WaveletData wavelet = (WaveletData) Gui.calculate(frame, simulation, DataTypeEnum.WAV);
        Gui.later(frame::export);
        GlobalExportDialog dialog = Gui.window(GlobalExportDialog.class);
        // Confirming with no path set must be refused with the export.invalidpath text from the UI
        // bundle, and that error is dismissed before the dialog is filled in.
        Gui.click(dialog, "OK");
        assertEquals(ResourceBundle.getBundle("bundles/ui/MessagesResources").getString("export.invalidpath"),
                Gui.message(Gui.optionDialog()));
        Gui.click(Gui.optionDialog(), "OK");

        setText(dialog, "pathTextField", folder.getRoot().getPath());
        JList<?> available = Gui.field(dialog, "availableDataList");
        Gui.edt(() -> {
            // Selects the first three available entries, indices 0 to 2 inclusive, which the "+"
            // button then adds to the export.
            available.setSelectionInterval(0, 2);
            return null;
        });
        Gui.click(dialog, "+");
        // The semicolon choice shows in the Series.txt header, and the PNG box adds a .png beside
        // each .jpeg map.
        clickField(dialog, "semiColonRadioButton");
        clickField(dialog, "pngCheckBox");
        Gui.click(dialog, "OK");
        exportDone();

        // The global export writes into an "export" subfolder of the chosen path, with one
        // subfolder per result, named after the result.
        File root = new File(folder.getRoot(), "export");
        List<String> lines = Files.readAllLines(new File(root, "Series.txt").toPath());
        assertEquals("x:Iteration;y0:Series", lines.get(0));
        // One header line plus the 128 series points gives 129 lines.
        assertEquals(129, lines.size());
        assertTrue(files(root).containsAll(Arrays.asList("ACF.txt", "FFT.txt")));
        List<String> dxmFiles = files(new File(root, dxm.getName()));
        // The DXM map file name ends with the result's EAC period; a period of 12 would give
        // DXM_MAP_12.txt, .jpeg and .png.
        String map = "DXM_MAP_" + dxm.getEacMod();
        assertTrue(dxmFiles.toString(), dxmFiles.containsAll(Arrays.asList("EAC.txt", map + ".txt", map + ".jpeg", map + ".png")));
        List<String> waveletFiles = files(new File(root, wavelet.getName()));
        assertTrue(waveletFiles.toString(), waveletFiles.containsAll(Arrays.asList("WAVELET_MAP.txt", "WAVELET_MAP.jpeg", "WAVELET_MAP.png")));
        // Exactly five files in the wavelet folder: the three map files plus two more that this
        // test does not name.
        assertEquals(waveletFiles.toString(), 5, waveletFiles.size());
    }

    @Test
    public void aChartsExportButtonWritesItsPoints() throws Exception {
        SeriesPanel pane = (SeriesPanel) Gui.pane(frame);
        ViewChart series = Gui.field(pane, "viewSeriesChart");
        // Waiting until the series chart holds all 128 points makes sure it has data before its
        // export runs.
        Gui.waitFor("series chart", () -> Gui.points(series, 0) == 128);
        clickField(series, "exportButton");
        ChartExportDialog dialog = Gui.window(ChartExportDialog.class);
        setText(dialog, "pathTextField", folder.getRoot().getPath());
        clickField(dialog, "commaRadioButton");
        Gui.click(dialog, "OK");
        exportDone();
        // A single chart export writes straight into the chosen folder, without the "export"
        // subfolder of the global export.
        List<String> lines = Files.readAllLines(new File(folder.getRoot(), "Series.txt").toPath());
        assertEquals("x:Iteration,y0:Series", lines.get(0));
        assertEquals(129, lines.size());
        assertEquals("5.0," + simulation.getSeries().getValues()[5], lines.get(6));
    }

    @Test
    public void aMapsExportButtonWritesTheMapAndTheScreenshotWhenTicked() throws Exception {
        DxmData dxm = (DxmData) Gui.calculate(frame, simulation, DataTypeEnum.DXM);
        Component dxmPane = Gui.pane(frame);
        clickField(dxmPane, "exportImageButton");
        ImageExportDialog dialog = Gui.window(ImageExportDialog.class);
        setText(dialog, "pathTextField", folder.getRoot().getPath());
        // Ticking the screenshot box adds a _printscreen.jpeg next to the map text and JPEG.
        clickField(dialog, "screenshotCheckBox");
        Gui.click(dialog, "OK");
        exportDone();
        String map = "DXM_MAP_" + dxm.getEacMod();
        assertTrue(files(folder.getRoot()).containsAll(Arrays.asList(map + ".txt", map + ".jpeg", map + "_printscreen.jpeg")));

        // The wavelet result becomes the shown pane, so its export button is looked up again. In
        // this new dialog the screenshot box is not clicked, and the final assertFalse checks that
        // no screenshot is written.
        Gui.calculate(frame, simulation, DataTypeEnum.WAV);
        clickField(Gui.pane(frame), "exportImageButton");
        dialog = Gui.window(ImageExportDialog.class);
        setText(dialog, "pathTextField", folder.getRoot().getPath());
        Gui.click(dialog, "OK");
        exportDone();
        assertTrue(files(folder.getRoot()).containsAll(Arrays.asList("WAVELET_MAP.txt", "WAVELET_MAP.jpeg")));
        assertFalse(files(folder.getRoot()).contains("WAVELET_MAP_printscreen.jpeg"));
    }
}
