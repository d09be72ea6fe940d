/*
 * Builds an about window that shows product details beside a logo, with tabs for a license text
 * and an HTML help page loaded from classpath resources. The constructor first lays out every
 * component in initComponents, then renames the tabs from the UI resource bundle, centres the
 * window and fills the three text panes. When asked, it opens on the help tab. Loading failures
 * are logged and leave the affected pane unfilled or partly filled.
 */
package fr.lanvatia.dxm.ui;

import fr.lanvatia.dxm.util.AppPropUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AboutDialog extends JDialog {

    private static Log logger = LogFactory.getLog(AboutDialog.class);
    /**
     * This is the same bundle name that initComponents reads directly for the title and the button
     * label.
     */
    private static final String UI_RESSOURCE_PATH = "bundles/ui/UIResources";

    private static final String LICENCE_TAB_PROPERTIES_KEY = "aboutdialog.license";
    /**
     * The license tab is added first in initComponents, so it sits at index 0 and is selected
     * unless the constructor switches to help.
     */
    private static final int LICENCE_TAB_INDEX = 0;
    private static final String HELP_PROPERTIES_KEY = "aboutdialog.help";
    private static final int HELP_TAB_INDEX = 1;

    /**
     * The leading slash makes getClass().getResource resolve these from the classpath root rather
     * than from this class's package.
     */
    private static final String LICENCE_PATH = "/licenses/License-DXM.txt";
    private static final String HELP_PATH = "/help/DXM-Help.htm";

    /**
     * Creates new form AboutDialog
     */
    public AboutDialog(java.awt.Frame parent, boolean modal) {
        // Delegates with isHelp false, so the dialog opens on the license tab.
        this(parent, modal, false);
    }

    public AboutDialog(Frame parent, boolean modal, boolean isHelp) {
        super(parent, modal);

        // Must run first, because the tab pane and text panes below only exist once it has created
        // them.
        initComponents();

        // Replaces the fixed English tab titles given in initComponents with bundle text. A
        // missing key makes getString throw MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(UI_RESSOURCE_PATH);
        tabbedPane.setTitleAt(LICENCE_TAB_INDEX, bundle.getString(LICENCE_TAB_PROPERTIES_KEY));
        tabbedPane.setTitleAt(HELP_TAB_INDEX, bundle.getString(HELP_PROPERTIES_KEY));

        // Runs after the pack call inside initComponents, so centring uses the dialog's computed
        // size. A null parent centres it on the screen.
        this.setLocationRelativeTo(parent);

        loadProductInformations();
        loadLicense();
        loadHelp();

        if (isHelp) {
            tabbedPane.setSelectedIndex(HELP_TAB_INDEX);
        }
    }

    /**
     * Builds a new styled document of bold labels, each followed by a plain value, appending every
     * piece at the document's current end. Only then does it install the document in the product
     * pane. If reading the properties path throws, the error is logged and the pane still receives
     * the lines inserted so far.
     */
    public final void loadProductInformations() {
        StyledDocument document = new DefaultStyledDocument();
        SimpleAttributeSet infoAttribute = new SimpleAttributeSet();
        SimpleAttributeSet nameAttribute = new SimpleAttributeSet();
        nameAttribute.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.TRUE);

        try {
            document.insertString(document.getLength(), "Product name: ", nameAttribute);
            document.insertString(document.getLength(), "DXM\n", infoAttribute);
            document.insertString(document.getLength(), "Product version: ", nameAttribute);
            document.insertString(document.getLength(), "1.0.0\n", infoAttribute);
            document.insertString(document.getLength(), "Java minimum version: ", nameAttribute);
            document.insertString(document.getLength(), "1.6.0.0\n", infoAttribute);
            document.insertString(document.getLength(), "User directory: ", nameAttribute);
            // This is the last line, so no trailing newline is added.
            document.insertString(document.getLength(), AppPropUtil.getAppPropertiesPath(), infoAttribute);

        } catch (BadLocationException ex) {
            logger.error(ex);
        } catch (IOException ex) {
            logger.error(ex);
        }
        productTextPane.setStyledDocument(document);
    }

    /**
     * Load License text file into the default panel.
     */
    public final void loadLicense() {
        // If the resource cannot be read, the failure is logged only at debug level and the pane
        // is not given new content.
        try {
            licenseTextPane.setPage(this.getClass().getResource(LICENCE_PATH));
        } catch (IOException ex) {
            logger.debug(ex);
        }
    }

    /**
     * Loads the help page the same way as the license, and its failures are also logged only at
     * debug level.
     */
    public final void loadHelp() {
        try {
            referencesTextPane.setPage(this.getClass().getResource(HELP_PATH));
        } catch (IOException ex) {
            logger.debug(ex);
        }
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents() {

        centerPanel = new JPanel();
        iconLabel = new JLabel();
        productScrollPane = new JScrollPane();
        productTextPane = new JTextPane();
        tabbedPane = new JTabbedPane();
        licenseScrollPane = new JScrollPane();
        licenseTextPane = new JTextPane();
        referencesScrollPane = new JScrollPane();
        referencesTextPane = new JTextPane();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        // Disposing the dialog when the title bar closes it gives the same effect as the close
        // button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources"); // NOI18N
        setTitle(bundle.getString("aboutdialog.title")); // NOI18N

        iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // The logo comes from the classpath root, like the license and help files.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/logo/dxm-128.png"))); // NOI18N
        iconLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        productTextPane.setEditable(false);
        productScrollPane.setViewportView(productTextPane);

        licenseTextPane.setEditable(false);
        licenseScrollPane.setViewportView(licenseTextPane);

        // The constructor overwrites this title and the help title with bundle text.
        tabbedPane.addTab("License", licenseScrollPane);

        referencesTextPane.setEditable(false);
        // The help pane is set to render HTML, matching the .htm help resource.
        referencesTextPane.setContentType("text/html");
        referencesScrollPane.setViewportView(referencesTextPane);

        tabbedPane.addTab("Help", referencesScrollPane);

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // Horizontally, the logo and product pane share a row above the full-width tab pane. The
        // outer 586-wide gap sets the panel's minimum width, and only the product pane and the
        // tabs stretch.
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 586, Short.MAX_VALUE)
            .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(centerPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, centerPanelLayout.createSequentialGroup()
                            .addComponent(iconLabel)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(productScrollPane, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
                        .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE))
                    .addContainerGap()))
        );
        // Vertically, the product pane is fixed at 130 pixels. Its parallel group is created
        // non-resizable, so the logo row does not grow with the window, while the tab pane, which
        // prefers 263, takes any extra height. The 421-high gap sets the minimum height.
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 421, Short.MAX_VALUE)
            .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(centerPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(productScrollPane, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        closeButton.setText(bundle.getString("button.close")); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Sizes the window from the layouts' preferred sizes, which the constructor relies on
        // before centring.
        pack();
    }

    /**
     * Has the same effect as closing from the title bar, since the default close operation
     * disposes the dialog.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private JPanel buttonPanel;
    private JPanel centerPanel;
    private JButton closeButton;
    private JLabel iconLabel;
    private JScrollPane licenseScrollPane;
    private JTextPane licenseTextPane;
    private JScrollPane productScrollPane;
    private JTextPane productTextPane;
    private JScrollPane referencesScrollPane;
    private JTextPane referencesTextPane;
    private JTabbedPane tabbedPane;
}
