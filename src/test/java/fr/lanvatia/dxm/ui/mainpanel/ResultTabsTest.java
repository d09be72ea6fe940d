/*
 * Checks that the result tabs, the series tree, the menus and the toolbar stay in step as results
 * are computed, tabs closed and simulations removed. setUp opens one 128-point sine series and
 * keeps the result tabbed pane and the first JTree found in the frame. Helpers select a tree node
 * by its user object, close a tab with the "x" button of its tab component, and close a whole
 * simulation after confirming the prompt. Tabs are matched by title, so a series tab's title must
 * equal the simulation's toString and a result tab's title must equal its data's.
 */
package fr.lanvatia.dxm.ui.mainpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.ui.MainFrame;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResultTabsTest {

    private MainFrame frame;
    private Simulation simulation;
    private JTabbedPane tabs;
    private JTree tree;

    @Before
    public void setUp() throws Exception {
        frame = Gui.start();
        simulation = Gui.open(frame, "tabs", Gui.sine(128, 12));
        tabs = frame.getResultPanel().getResultTabbedPane();
        tree = Gui.all(frame, JTree.class).get(0);
    }

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
    }

    /**
     * A tab matches when it is a SeriesPanel exactly when the target is a Simulation, and its
     * title equals target.toString(). The kind check keeps apart a series and a result that share
     * a title. An AssertionError is thrown when no tab matches.
     */
    private void closeTab(final Object target) throws Exception {
        Gui.edt(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getComponentAt(i) instanceof SeriesPanel == target instanceof Simulation
                        && tabs.getTitleAt(i).equals(target.toString())) {
                    Gui.find((ButtonResultTab) tabs.getTabComponentAt(i), javax.swing.JButton.class, "x").doClick();
                    return null;
                }
            }
            throw new AssertionError("no tab " + target);
        });
    }

    /**
     * Builds the tree path from the node that frame.findNode returns. The object needs a tree
     * node, since findNode gives null once it is gone, but its tab may be closed.
     */
    private void select(Object userObject) throws Exception {
        Gui.edt(() -> {
            tree.setSelectionPath(new TreePath(frame.findNode(userObject).getPath()));
            return null;
        });
    }

    @Test
    public void calculateMenuOffersTheCalculationsAndRunsTheChosenOne() throws Exception {
        // Clicks the first item of the second menu. Its choices appear in a popup, found by
        // scanning every window for a showing JPopupMenu; the last one found wins.
        Gui.later(() -> frame.getJMenuBar().getMenu(1).getItem(0).doClick());
        JPopupMenu popup = Gui.waitFor("calculation choices", () -> {
            JPopupMenu shown = null;
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                for (JPopupMenu menu : Gui.all(window, JPopupMenu.class)) {
                    if (menu.isShowing()) {
                        shown = menu;
                    }
                }
            }
            return shown;
        });
        // The SSA and Wavelet entries are looked up to show they are offered, then the
        // default-parameter DXM entry is run.
        Gui.find(popup, javax.swing.JMenuItem.class, "SSA");
        Gui.find(popup, javax.swing.JMenuItem.class, "Wavelet");
        Gui.click(popup, "DXM (default parameters)");
        Gui.waitFor("DXM result", () -> frame.findData(simulation).size() == 1);
        assertTrue(frame.findData(simulation).get(0).getName().startsWith("DXM"));
    }

    @Test
    public void aClosedTabComesBackOnDoubleClickAndFollowsTheSelection() throws Exception {
        final Data dxm = Gui.calculate(frame, simulation, DataTypeEnum.DXM);
        // The series tab plus the new DXM tab, which becomes the selected one.
        assertEquals(2, tabs.getTabCount());
        assertEquals(dxm.getName(), tabs.getTitleAt(tabs.getSelectedIndex()));

        select(simulation);
        // Selecting the series node brings its tab, at index 0, to the front.
        assertEquals(0, tabs.getSelectedIndex());

        closeTab(dxm);
        assertEquals(1, tabs.getTabCount());
        select(dxm);
        Gui.edt(() -> {
            // MOUSE_CLICKED with a click count of 2 on the selected DXM node is the double-click
            // that reopens its closed tab and selects it.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            return null;
        });
        assertEquals(2, tabs.getTabCount());
        assertTrue(tabs.getSelectedComponent() instanceof DxmPanel);
    }

    /**
     * Selects the simulation, calls closeSimulation, confirms the prompt with OK and waits until
     * its tree node is gone.
     */
    private void close(final Simulation closed) throws Exception {
        select(closed);
        Gui.later(frame::closeSimulation);
        Gui.click(Gui.optionDialog(), "OK");
        Gui.waitFor("series removed", () -> frame.findNode(closed) == null);
    }

    @Test
    public void closeRemovesTheSeriesNodeAndPanesEvenAfterItsTabWasClosed() throws Exception {
        Simulation other = Gui.open(frame, "other", Gui.sine(128, 10));
        Gui.calculate(frame, other, DataTypeEnum.DXM);
        // Two series tabs plus the other series' DXM tab; closing that series removes both of its
        // tabs and leaves one. With no simulation left current, the close button is disabled.
        assertEquals(3, tabs.getTabCount());
        close(other);
        assertEquals(1, tabs.getTabCount());
        assertNull(frame.findCurrentSimulation());
        assertFalse(frame.getToolBarPanel().getCloseButton().isEnabled());

        select(simulation);
        Gui.calculate(frame, simulation, DataTypeEnum.DXM);
        // The series tab is closed first, and closing the simulation must still remove its DXM
        // tab, leaving none.
        closeTab(simulation);
        close(simulation);
        assertEquals(0, tabs.getTabCount());
    }

    @Test
    public void exportLeavesOutASeriesWhoseTabWasClosed() throws Exception {
        closeTab(simulation);
        // With its tab closed, the series contributes no exports, whatever path and separator are
        // passed.
        assertTrue(frame.getResultPanel().getSimulationExports(simulation, "target/closed", '\t').isEmpty());
    }
}
