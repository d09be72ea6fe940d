/*
 * Checks that a saved "fr" locale gives French texts at start, and that choosing the first item of
 * the third menu and confirming replaces the frame with an English one and saves "en". tearDown
 * restores the English property and default locale so later tests see English texts.
 */
package fr.lanvatia.dxm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dxm.Gui;
import fr.lanvatia.dxm.util.AppPropUtil;

import java.util.Locale;

import javax.swing.JMenu;

import org.junit.After;
import org.junit.Test;

public class LanguageTest {

    @After
    public void tearDown() throws Exception {
        Gui.closeAll();
        AppPropUtil.setProperty(AppPropUtil.DEFAULT_LOCALE, "en");
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void theSavedLanguageIsReadAtStartAndCanBeSwitched() throws Exception {
        AppPropUtil.setProperty(AppPropUtil.DEFAULT_LOCALE, "fr");
        final MainFrame french = Gui.start();
        JMenu others = french.getJMenuBar().getMenu(2);
        assertEquals("Fichier", french.getJMenuBar().getMenu(0).getText());
        assertEquals("Autres", others.getText());
        assertEquals("Ouvrir", french.getToolBarPanel().getOpenButton().getText());
        // In French, item 1 is disabled and item 0 enabled; after the switch, item 0 is disabled.
        assertFalse(others.getItem(1).isEnabled());
        assertTrue(others.getItem(0).isEnabled());

        // Run with later because the click opens a confirmation dialog that Gui.optionDialog then
        // waits for.
        Gui.later(() -> others.getItem(0).doClick());
        Gui.click(Gui.optionDialog(), "OK");
        // Waits until the French frame is disposed, so Gui.window cannot return it in place of the
        // new one.
        Gui.waitFor("old window gone", () -> !french.isDisplayable());
        MainFrame english = Gui.window(MainFrame.class);
        assertNotSame(french, english);
        assertEquals("File", english.getJMenuBar().getMenu(0).getText());
        assertFalse(english.getJMenuBar().getMenu(2).getItem(0).isEnabled());
        assertEquals("en", AppPropUtil.getProperty(AppPropUtil.DEFAULT_LOCALE));
    }
}
