/*
 * Checks start-up through Gui.start: the title and menus read from the bundle, the log console
 * picking up new log lines, and the About dialog opening on the licence or help tab. Each test
 * starts its own program, and tearDown disposes every window so the next start finds only its own
 * frame.
 */
package fr.lanvatia.dxm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.ui.AboutDialog;
import fr.lanvatia.dxm.ui.LogConsoleDialog;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.ToolBarPanel;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Test;

public class StartTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void startShowsTheMainWindowWithItsMenusFromTheBundle() throws Exception {
        MainFrame frame = Gui.start();
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        assertEquals("DXM-1.0.0", frame.getTitle());
        JMenuBar menuBar = frame.getJMenuBar();
        assertEquals(bundle.getString("menu.file"), menuBar.getMenu(0).getText());
        assertEquals(bundle.getString("menu.project"), menuBar.getMenu(1).getText());
        assertEquals(bundle.getString("menu.others"), menuBar.getMenu(2).getText());
        // These literal texts match only while the English resources are in use.
        assertEquals("Open...", menuBar.getMenu(0).getItem(0).getText());
        assertEquals("Open", frame.getToolBarPanel().getOpenButton().getText());
        // Gui.edt waits for the event thread to finish, so the check on the next line sees the
        // enabled state.
        Gui.edt(() -> {
            frame.getToolBarPanel().setButtonEnabled(ToolBarPanel.INDEX_BUTTON_EXPORT, true);
            return null;
        });
        assertTrue(frame.getToolBarPanel().getExportButton().isEnabled());
    }

    @Test
    public void logsShowTheLogFile() throws Exception {
        final MainFrame frame = Gui.start();
        Gui.open(frame, "logged", Gui.sine(64, 8));
        // Run with later because the console is a dialog; a blocking call could wait on it
        // forever.
        Gui.later(frame::logs);
        final LogConsoleDialog console = Gui.window(LogConsoleDialog.class);
        Gui.waitFor("log lines", () -> Gui.all(console, JTextPane.class).get(0).getText().contains("Add simulation logged"));
        // nanoTime makes the line unique, so text logged by an earlier run cannot satisfy the
        // wait.
        final String line = "logged after the console opened " + System.nanoTime();
        LogFactory.getLog(StartTest.class).info(line);
        // what each activation of the window does
        Gui.edt(() -> {
            console.loadLogs();
            return null;
        });
        Gui.waitFor("new log line", () -> Gui.all(console, JTextPane.class).get(0).getText().contains(line));
    }

    @Test
    public void aboutShowsTheLicenceAndHelpShowsTheHelpPage() throws Exception {
        final MainFrame frame = Gui.start();
        // Passing false opens the licence tab (index 0); the Help button below opens tab 1.
        Gui.later(() -> frame.showAboutDialog(false));
        final AboutDialog about = Gui.window(AboutDialog.class);
        JTabbedPane tabs = Gui.all(about, JTabbedPane.class).get(0);
        assertEquals(0, tabs.getSelectedIndex());
        // Text pane 1 holds the licence and pane 2 the help page, in the depth-first order that
        // Gui.all returns them.
        Gui.waitFor("licence", () -> Gui.all(about, JTextPane.class).get(1).getText().contains("No licence"));
        // Disposed first so that Gui.window cannot return this dialog instead of the one Help
        // opens.
        Gui.edt(() -> { about.dispose(); return null; });

        Gui.click(frame.getToolBarPanel(), "Help");
        final AboutDialog help = Gui.window(AboutDialog.class);
        assertEquals(1, Gui.all(help, JTabbedPane.class).get(0).getSelectedIndex());
        Gui.waitFor("help page", () -> Gui.all(help, JTextPane.class).get(2).getText().contains("Calculate"));
    }
}
