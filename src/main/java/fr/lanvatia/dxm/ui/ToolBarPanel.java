/*
 * Builds the main window's toolbar and its calculation popup, and turns each click into one call
 * on MainFrame. Buttons open and close files, show logs, open the project web page in the desktop
 * browser, show the about dialog and export. The calculate button opens a popup instead of firing
 * an action. Each popup item carries an action command made of a type prefix and an optional
 * _DEFAULT suffix, which calculateActionPerformed parses into a DataTypeEnum and a
 * default-parameters flag. Other classes enable or disable buttons by toolbar position, using the
 * INDEX_BUTTON_ constants, or through the button getters.
 */
package fr.lanvatia.dxm.ui;

import fr.lanvatia.dxm.model.data.DataTypeEnum;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 *
 * The panel toolbar containing buttons :<br>
 * open and close files, calculate, show helps, website links...
 *
 */
public class ToolBarPanel extends javax.swing.JPanel {

    /**
     * Positions in toolBar, counted over every child in add order with separators and filler
     * included: open 0, close 1, separator 2, calculate 3, logs 4, separator 5, website 6, help 7,
     * filler 8, export 9. Adding, removing or reordering a child in initComponents shifts these
     * values.
     */
    public final static int INDEX_BUTTON_OPEN = 0;
    public final static int INDEX_BUTTON_CLOSE = 1;
    public final static int INDEX_BUTTON_CALCULATE = 3;
    public final static int INDEX_BUTTON_LOGS = 4;
    public final static int INDEX_BUTTON_WEBSITE = 6;
    public final static int INDEX_BUTTON_EXPORT = 9;

    /**
     * Action commands set on the toolbar buttons. The calculate button gets its command but no
     * ActionListener, so its clicks reach MainFrame only through the popup items.
     */
    public final static String OPEN = "Open";
    public final static String CLOSE = "Close";
    public final static String CALCULATE = "Calculate";
    /**
     * Used only as accessible names of the calculation menu items, not as their action commands.
     */
    public final static String CALCULATE_DXM = "CalculateDXM";
    public final static String CALCULATE_SSA = "CalculateSSA";
    public final static String CALCULATE_WAV = "CalculateWAV";
    public final static String WEBSITE = "Website";
    public final static String LOGS = "Logs";
    public final static String EXPORT = "Export";
    
    /**
     * Receives every toolbar and menu action. Only the one-argument constructor sets it, and the
     * listeners read it at click time.
     */
    private MainFrame mainFrame;
    /**
     * Menu texts and command prefixes that calculateActionPerformed matches with startsWith. The
     * DXM and SSA items set no action command, so Swing falls back to their text, which equals
     * these values.
     */
    private static final String MENU_DXM_ACTION = "DXM";
    private static final String MENU_SSA_ACTION = "SSA";
    private static final String MENU_WAV_ACTION = "WAV";
    
    /**
     * Appended to a prefix for the default-parameter items, giving for example DXM_DEFAULT;
     * calculateActionPerformed detects it with endsWith.
     */
    private static final String MENU_SUFFIX_DEFAULT = "_DEFAULT";

    /**
     * Builds the same components but leaves mainFrame unset and adds no mouse listener to the
     * calculate button, so its popup then opens only through showCalculatePopup.
     */
    public ToolBarPanel() {
        initComponents();
    }

    /** Creates new form ToolBarPanel */
    public ToolBarPanel(MainFrame mFrame) {
        this.mainFrame = mFrame;
        initComponents();
        // Show the calculation popup menu when the calculate button is pressed
        this.calculateButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A disabled lightweight component still receives mouse events, so this check is
                // what keeps the popup shut while calculate is disabled.
                if(calculateButton.isEnabled()){
                    // show() takes coordinates relative to e.getComponent(), the button itself, so
                    // the popup opens at the button's left edge.
                    int x = 0;
                    // The button height puts the popup just below the button's bottom edge.
                    int y = calculateButton.getHeight();
                    popup.show(e.getComponent(), x, y);
                }
            }
        });
    }

    /**
     * Enable or disabled a button which can be find in toolbar.
     * @param index Index of button to enable or disabled.
     * @param val True to enable button, false to disabled.
     */
    public void setButtonEnabled(int index, boolean val) {
        // The index counts separators and the filler too, so pass an INDEX_BUTTON_ constant; for
        // example, index 2 reaches jSeparator1, not the calculate button.
        this.toolBar.getComponentAtIndex(index).setEnabled(val);
    }

    /**
     * Shows the calculation choices under the calculate button, as a click on it does.
     */
    public void showCalculatePopup() {
        // Uses the same placement as the mouse listener: x 0 and y equal to the button height put
        // the popup's top-left corner at the button's bottom-left corner. Unlike the listener, it
        // does not check whether the button is enabled.
        popup.show(calculateButton, 0, calculateButton.getHeight());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        popup = new javax.swing.JPopupMenu();
        dxmMenuItem = new javax.swing.JMenuItem();
        defaultDxmMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        ssaMenuItem = new javax.swing.JMenuItem();
        defaultSsaMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        waveletMenuItem = new javax.swing.JMenuItem();
        defaultWaveletMenuItem = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        updateNoiseMenuItem = new javax.swing.JMenuItem();
        toolBar = new javax.swing.JToolBar();
        openButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        calculateButton = new javax.swing.JButton();
        logsButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        webSiteButton = new javax.swing.JButton();
        helpButton = new javax.swing.JButton();
        // Minimum and preferred size are zero and maximum is 32767 each way, so it takes all spare
        // toolbar length and pushes the export button to the far end.
        filler1 = new javax.swing.Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        exportButton = new javax.swing.JButton();

        // No action command is set, so the command is the text DXM, which calculateActionPerformed
        // reads as the DXM prefix without the default suffix.
        dxmMenuItem.setText(MENU_DXM_ACTION);
        dxmMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateActionPerformed(evt);
            }
        });
        popup.add(dxmMenuItem);
        dxmMenuItem.getAccessibleContext().setAccessibleName(ToolBarPanel.CALCULATE_DXM+" ");

        defaultDxmMenuItem.setText(MENU_DXM_ACTION+" (default parameters)");
        // The command DXM_DEFAULT starts with DXM and ends with _DEFAULT, so it triggers a DXM
        // calculation with default parameters.
        defaultDxmMenuItem.setActionCommand(MENU_DXM_ACTION+MENU_SUFFIX_DEFAULT);
        defaultDxmMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateActionPerformed(evt);
            }
        });
        popup.add(defaultDxmMenuItem);

        popup.add(jSeparator3);

        // As with DXM, the command falls back to the text SSA.
        ssaMenuItem.setText(MENU_SSA_ACTION);
        ssaMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateActionPerformed(evt);
            }
        });
        popup.add(ssaMenuItem);
        ssaMenuItem.getAccessibleContext().setAccessibleName(ToolBarPanel.CALCULATE_SSA);

        defaultSsaMenuItem.setText(MENU_SSA_ACTION+" (default parameters)");
        defaultSsaMenuItem.setActionCommand(MENU_SSA_ACTION+MENU_SUFFIX_DEFAULT);
        defaultSsaMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateActionPerformed(evt);
            }
        });
        popup.add(defaultSsaMenuItem);

        popup.add(jSeparator4);

        // The text Wavelet does not start with WAV, so this item needs the explicit WAV command
        // below to be matched.
        waveletMenuItem.setText("Wavelet");
        waveletMenuItem.setActionCommand("WAV");
        waveletMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateActionPerformed(evt);
            }
        });
        popup.add(waveletMenuItem);
        waveletMenuItem.getAccessibleContext().setAccessibleName(ToolBarPanel.CALCULATE_WAV);

        defaultWaveletMenuItem.setText("Wavelet (default parameters)");
        defaultWaveletMenuItem.setActionCommand("WAV"+MENU_SUFFIX_DEFAULT);
        defaultWaveletMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateActionPerformed(evt);
            }
        });
        popup.add(defaultWaveletMenuItem);

        popup.add(jSeparator5);

        // Handled apart from the calculation items: it opens the noise data dialog and calculates
        // nothing.
        updateNoiseMenuItem.setText("Update noise data");
        updateNoiseMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateNoiseDataActionPerformed(evt);
            }
        });
        popup.add(updateNoiseMenuItem);

        setLayout(new java.awt.BorderLayout());

        // Rollover mode draws button borders only while the mouse is over them.
        toolBar.setRollover(true);

        openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/32x32/list-add.png"))); // NOI18N
        // getString throws MissingResourceException for an absent key, so every toolbar key used
        // below must exist in this bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        openButton.setText(bundle.getString("toolbar.open"));
        openButton.setToolTipText(bundle.getString("toolbar.open.tooltip"));
        openButton.setActionCommand(OPEN);
        // Not focusable, so clicking a toolbar button leaves keyboard focus where it was.
        openButton.setFocusable(false);
        // The label sits centered below the 32x32 icon, as on every button here.
        openButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        toolBar.add(openButton);

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/32x32/list-remove.png"))); // NOI18N
        closeButton.setText(bundle.getString("toolbar.close"));
        closeButton.setToolTipText(bundle.getString("toolbar.close.tooltip"));
        closeButton.setActionCommand(CLOSE);
        // Starts disabled, as calculate and export do. Other code turns it on through
        // setButtonEnabled or getCloseButton.
        closeButton.setEnabled(false);
        closeButton.setFocusable(false);
        closeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        closeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        toolBar.add(closeButton);

        toolBar.add(jSeparator1);

        calculateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/32x32/utilities-system-monitor.png"))); // NOI18N
        calculateButton.setText(bundle.getString("toolbar.calculate"));
        calculateButton.setToolTipText(bundle.getString("toolbar.calculate.tooltip"));
        calculateButton.setActionCommand(CALCULATE);
        calculateButton.setEnabled(false);
        calculateButton.setFocusable(false);
        calculateButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        calculateButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Added without an ActionListener; the mouse listener from the constructor opens the popup
        // instead.
        toolBar.add(calculateButton);

        logsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/faenza/32x32/document-properties.png"))); // NOI18N
        logsButton.setText(bundle.getString("toolbar.logs"));
        logsButton.setToolTipText(bundle.getString("toolbar.logs.tooltips"));
        logsButton.setFocusable(false);
        logsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        logsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        logsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logsButtonActionPerformed(evt);
            }
        });
        toolBar.add(logsButton);

        toolBar.add(jSeparator2);

        webSiteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/gnome-icone-theme-3.0.0/32x32/applications-internet.png"))); // NOI18N
        webSiteButton.setText(bundle.getString("toolbar.web"));
        webSiteButton.setToolTipText(bundle.getString("toolbar.web.tooltip"));
        webSiteButton.setActionCommand(WEBSITE);
        webSiteButton.setFocusable(false);
        webSiteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        webSiteButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        webSiteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                webSiteButtonActionPerformed(evt);
            }
        });
        toolBar.add(webSiteButton);

        helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/faenza/32x32/help.png"))); // NOI18N
        helpButton.setText(bundle.getString("toolbar.help"));
        helpButton.setToolTipText(bundle.getString("toolbar.help.tooltip"));
        helpButton.setActionCommand("Website");
        helpButton.setFocusable(false);
        helpButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        helpButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });
        toolBar.add(helpButton);
        toolBar.add(filler1);

        exportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/faenza/32x32/document-export.png"))); // NOI18N
        exportButton.setText(bundle.getString("toolbar.export"));
        exportButton.setToolTipText(bundle.getString("toolbar.export.tooltip"));
        exportButton.setActionCommand(EXPORT);
        exportButton.setEnabled(false);
        exportButton.setFocusable(false);
        exportButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        exportButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        toolBar.add(exportButton);

        // In the center of the BorderLayout the toolbar stretches over the panel's width, which
        // gives the filler spare space to take.
        add(toolBar, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void openButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openButtonActionPerformed
        this.mainFrame.openFile();
    }//GEN-LAST:event_openButtonActionPerformed

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        this.mainFrame.closeSimulation();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void logsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_logsButtonActionPerformed
        this.mainFrame.logs();
    }//GEN-LAST:event_logsButtonActionPerformed

    private void webSiteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_webSiteButtonActionPerformed
        // open default web browser from inside Java
        try {
            // Desktop.browse hands the URI to the system's default browser. Both checked
            // exceptions are shown in an error dialog with the error.title key and the exception
            // message.
            Desktop.getDesktop().browse(new URI("http://project-site.example/index.php"));
        } catch (IOException ex) {
            MessageUtil.showErrorMessage(this, "error.title", ex.getMessage());
        } catch (URISyntaxException ex) {
            MessageUtil.showErrorMessage(this, "error.title", ex.getMessage());
        }
    }//GEN-LAST:event_webSiteButtonActionPerformed

    private void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
        this.mainFrame.export();
    }//GEN-LAST:event_exportButtonActionPerformed

    private void calculateActionPerformed(java.awt.event.ActionEvent evt) {
        // Derives both arguments from the command alone. For example, WAV_DEFAULT ends with
        // _DEFAULT, so defaultParameters is true; it then fails the DXM and SSA tests and matches
        // WAV, calling calculate(DataTypeEnum.WAV, true). A plain SSA command gives
        // calculate(DataTypeEnum.SSA, false).
        boolean defaultParameters = false;
        if(evt.getActionCommand().endsWith(MENU_SUFFIX_DEFAULT))
            defaultParameters = true;
        // No prefix is the start of another, so the order of these tests does not change the
        // result. A command matching none of them does nothing.
        if( evt.getActionCommand().startsWith(ToolBarPanel.MENU_DXM_ACTION)){
            this.mainFrame.calculate(DataTypeEnum.DXM, defaultParameters);
        }
        else if(evt.getActionCommand().startsWith(ToolBarPanel.MENU_SSA_ACTION)){
            this.mainFrame.calculate(DataTypeEnum.SSA, defaultParameters);
        }
        else if(evt.getActionCommand().startsWith(MENU_WAV_ACTION)){
            this.mainFrame.calculate(DataTypeEnum.WAV, defaultParameters);
        }
    }

    private void updateNoiseDataActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateNoiseDataActionPerformed
        this.mainFrame.showNoiseDataDialog();
    }//GEN-LAST:event_updateNoiseDataActionPerformed

    private void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpButtonActionPerformed
        // Listeners pick the handler, not the action command, so the help button reaches this
        // method even though its command is Website.
        this.mainFrame.showAboutDialog(true);
    }//GEN-LAST:event_helpButtonActionPerformed

    // Variables declaration - do not modify
    private javax.swing.JButton calculateButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JMenuItem defaultDxmMenuItem;
    private javax.swing.JMenuItem defaultSsaMenuItem;
    private javax.swing.JMenuItem defaultWaveletMenuItem;
    private javax.swing.JMenuItem dxmMenuItem;
    private javax.swing.JButton exportButton;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton helpButton;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JButton logsButton;
    private javax.swing.JButton openButton;
    private javax.swing.JPopupMenu popup;
    private javax.swing.JMenuItem ssaMenuItem;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JMenuItem updateNoiseMenuItem;
    private javax.swing.JMenuItem waveletMenuItem;
    private javax.swing.JButton webSiteButton;
    // End of variables declaration//GEN-END:variables

    public JButton getCalculateButton() {
        // The getters return the buttons themselves, so callers can change their state directly as
        // well as through setButtonEnabled.
        return calculateButton;
    }

    public JButton getCloseButton() {
        return closeButton;
    }

    public JButton getExportButton() {
        return exportButton;
    }

    public JButton getOpenButton() {
        return openButton;
    }

    public JButton getWebSiteButton() {
        return webSiteButton;
    }
}
