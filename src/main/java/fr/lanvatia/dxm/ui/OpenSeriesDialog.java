/*
 * Lets the user pick a text file, choose which characters separate values and which character
 * marks decimals, and preview the numeric series parsed from it. Choosing a file through the
 * browse button stores it in source and calls loadSeriesArrays, which hands the file,
 * getDelimiters() and getDecimal() to SeriesLoader and lists one entry per parsed series.
 * Selecting an entry fills the contents list with up to the first 100 values of that row of
 * seriesArray. Changing a delimiter or decimal option only enables the reload button, which runs
 * the same load again. After the dialog closes, a caller reads ret and, on RET_OK, takes
 * getSeries() and getFile().
 */
package fr.lanvatia.dxm.ui;

import fr.lanvatia.dxm.util.AppPropUtil;
import fr.lanvatia.dxm.util.MessageUtil;
import fr.lanvatia.dxm.util.SeriesLoader;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A dialog that reads a file into numeric series and keeps the chosen file, the parsed rows and
 * the list widgets as shared state between its handlers.
 */
public class OpenSeriesDialog extends JDialog {
    
    /** Return value of the dialog, cancelled by default */
    public int ret = RET_CANCEL;
    
    /** Return value if cancelled */
    public static final int RET_CANCEL = 0;
    
    /** Return value if OK */
    public static final int RET_OK = 1;
    
    /**
     * File chosen in the browse dialog; null until a file is approved there, and parametersChanged
     * keeps reload disabled while it is null.
     */
    private File source;
    
    /**
     * One row per series as returned by SeriesLoader; row i matches entry "Series i+1" in
     * seriesList, and it can be null when the file holds no number.
     */
    private double[][] seriesArray;
    
    /**
     * The parent must not be null because its icon is read here; initComponents must run first
     * since it creates every widget this constructor touches.
     */
    public OpenSeriesDialog(final Frame parent, final boolean modal) {
        super(parent, modal);
        initComponents();
        this.setIconImage(parent.getIconImage());
        this.setLocationRelativeTo(parent);
        
        // The selection listener and loadSeriesArrays cast both list models to DefaultListModel,
        // so these models must be installed before either of them runs.
        seriesList.setModel(new DefaultListModel<String>());
        contentsList.setModel(new DefaultListModel<String>());
        
        seriesList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                // Intermediate events during a drag are skipped, and so is the event fired when
                // clearing the model empties the selection, which would otherwise read index -1.
                if (!e.getValueIsAdjusting() && !seriesList.isSelectionEmpty()) {
                    final int index = seriesList.getSelectedIndex();
                    // The selected index is a valid row because seriesList entries are added in
                    // the same order and count as the rows of seriesArray.
                    final double[] contents = seriesArray[index];

                    // Fill the contentsList
                    final DefaultListModel contentsListModel = (DefaultListModel)contentsList.getModel();
                    // Old values are removed so a shorter series does not leave entries from the
                    // previous one.
                    contentsListModel.clear();
                    int length = contents.length;

                    // Show only the first 100 values
                    if (length > 100) {
                        // Only the preview is capped: a series of 250 values shows entries (1) to
                        // (100), while getSeries still returns all 250.
                        length = 100;
                    }

                    for (int i=0 ; i<length ; i++) {
                        // Labels are one-based, so the first value 3.5 appears as "(1) 3.5".
                        contentsListModel.add(i, "(" + (i+1) +  ") " + contents[i]);
                    }
                }
            }
        });
    }
    
    /**
     * Parses source with the current parameters and rebuilds both lists; callers run it only after
     * source is set, either from the browse handler or from reload, which parametersChanged
     * enables only when source is not null.
     */
    public void loadSeriesArrays() {
        // The lists now reflect the current options, so reload stays off until an option changes
        // again.
        reloadButton.setEnabled(false);
        // A null delimiter array can reach here when every checkbox is cleared before browsing,
        // since only parametersChanged guards against it.
        seriesArray = SeriesLoader.load(source, getDelimiters(), getDecimal());
        
        // Fill the seriesList
        final DefaultListModel seriesListModel = (DefaultListModel)seriesList.getModel();
        // Clearing the list also empties its selection; the listener ignores that event. The
        // contents list is cleared too, so a file with no series leaves nothing to accept.
        seriesListModel.clear();
        ((DefaultListModel) contentsList.getModel()).clear();
        // SeriesLoader returns null for a file with no number.
        for (int i = 0; seriesArray != null && i < seriesArray.length ; i++) {
            // Entry text is one-based, so row 0 of seriesArray is shown as "Series 1".
            seriesListModel.add(i, "Series " + (i+1));
        }
        
        // Selecting the first entry fires the selection listener, which fills the contents list;
        // with no series the list is empty, no selection takes hold, and the contents list stays
        // cleared.
        seriesList.setSelectedIndex(0);
    }
    
    /**
     * Collects the checked separators in a fixed order: space, tab, semicolon, comma.
     * ArrayUtils.add on a null array starts a new one-element array, so with the default boxes the
     * result is {' ', '\t'}, with space and comma it is {' ', ','}, and with none checked it stays
     * null, which parametersChanged treats as no valid configuration.
     */
    public char[] getDelimiters() {
        char[] delimiters = null;
        if (spaceCheckBox.isSelected()) {
            delimiters = ArrayUtils.add(delimiters, ' ');
        }
        if (tabCheckBox.isSelected()) {
            delimiters = ArrayUtils.add(delimiters, '\t');
        }
        if (semiColonCheckBox.isSelected()) {
            delimiters = ArrayUtils.add(delimiters, ';');
        }
        if (commaCheckBox.isSelected()) {
            delimiters = ArrayUtils.add(delimiters, ',');
        }
        return delimiters;
    }
    
    /**
     * Both radio buttons share one ButtonGroup and point starts selected, so anything other than
     * point means the comma button; the result is '.' or ','.
     */
    public char getDecimal() {
        char decimal;
        if (pointRadioButton.isSelected()) {
            decimal = '.';
        } else {
            decimal = ',';
        }
        return decimal;
    }
    
    /**
     * Creates every widget, sets texts from the UI resource bundle, wires each control to its
     * handler and arranges the panels with GroupLayout; the fields assigned here are null until it
     * runs.
     */
    private void initComponents() {

        decimalButtonGroup = new ButtonGroup();
        fileChooserPanel = new JPanel();
        fileLabel = new JLabel();
        fileTextField = new JTextField();
        fileChooserButton = new JButton();
        delimitersPanel = new JPanel();
        spaceCheckBox = new JCheckBox();
        tabCheckBox = new JCheckBox();
        semiColonCheckBox = new JCheckBox();
        commaCheckBox = new JCheckBox();
        decimalPanel = new JPanel();
        pointRadioButton = new JRadioButton();
        commaDecimalRadioButton = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        chooserSeriesPanel = new JPanel();
        seriesLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        seriesList = new JList<String>();
        contentsLabel = new JLabel();
        jScrollPane2 = new JScrollPane();
        contentsList = new JList<String>();
        reloadButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Every visible text comes from this bundle, so a missing key throws
        // MissingResourceException while the dialog is being built.
        final ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources"); // NOI18N
        setTitle(bundle.getString("openseriesdialog.title")); // NOI18N
        setResizable(false);

        fileChooserPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("openseriesdialog.chooserpanel.title"))); // NOI18N

        fileLabel.setText(bundle.getString("openseriesdialog.chooserpanel.filepath")); // NOI18N

        // Disabled so the path can only change through the browse button, which keeps it in step
        // with source.
        fileTextField.setEnabled(false);

        // The browse button is the only entry point that sets source and triggers the first load.
        fileChooserButton.setText(bundle.getString("button.browse")); // NOI18N
        fileChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                fileChooserButtonActionPerformed(evt);
            }
        });

        final GroupLayout fileChooserPanelLayout = new GroupLayout(fileChooserPanel);
        fileChooserPanel.setLayout(fileChooserPanelLayout);
        fileChooserPanelLayout.setHorizontalGroup(
            fileChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fileChooserPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fileChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fileChooserButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(fileChooserPanelLayout.createSequentialGroup()
                        .addComponent(fileLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fileTextField)))
                .addContainerGap())
        );
        fileChooserPanelLayout.setVerticalGroup(
            fileChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fileChooserPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(fileChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fileLabel)
                    .addComponent(fileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(fileChooserButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        delimitersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("openseriesdialog.delimiterpanel.title"))); // NOI18N

        // Space starts checked, so a file chosen without touching the options is split on space
        // and tab.
        spaceCheckBox.setSelected(true);
        spaceCheckBox.setText(bundle.getString("openseriesdialog.delimiterpanel.space")); // NOI18N
        spaceCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                // Delimiter and decimal controls never reload directly; they only toggle the
                // reload button through parametersChanged.
                parametersChanged(evt);
            }
        });

        tabCheckBox.setSelected(true);
        tabCheckBox.setText(bundle.getString("openseriesdialog.delimiterpanel.tab")); // NOI18N
        tabCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                parametersChanged(evt);
            }
        });

        semiColonCheckBox.setText(bundle.getString("openseriesdialog.delimiterpanel.semicolon")); // NOI18N
        semiColonCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                parametersChanged(evt);
            }
        });

        commaCheckBox.setText(bundle.getString("openseriesdialog.delimiterpanel.comma")); // NOI18N
        commaCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                parametersChanged(evt);
            }
        });

        final GroupLayout delimitersPanelLayout = new GroupLayout(delimitersPanel);
        delimitersPanel.setLayout(delimitersPanelLayout);
        delimitersPanelLayout.setHorizontalGroup(
            delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delimitersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(spaceCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tabCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(semiColonCheckBox, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                    .addComponent(commaCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        delimitersPanelLayout.setVerticalGroup(
            delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delimitersPanelLayout.createSequentialGroup()
                .addComponent(spaceCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(tabCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(semiColonCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(commaCheckBox))
        );
        
        decimalPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("openseriesdialog.decimalpanel.title"))); // NOI18N

        // Grouping the two radio buttons makes them mutually exclusive, which getDecimal relies on
        // to treat "not point" as comma.
        decimalButtonGroup.add(pointRadioButton);
        pointRadioButton.setSelected(true);
        pointRadioButton.setText(bundle.getString("openseriesdialog.decimalpanel.point")); // NOI18N
        pointRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                parametersChanged(evt);
            }
        });

        // Comma-as-decimal is the alternative that getDecimal falls back to whenever point is not
        // selected.
        decimalButtonGroup.add(commaDecimalRadioButton);
        commaDecimalRadioButton.setText(bundle.getString("openseriesdialog.decimalpanel.comma")); // NOI18N
        commaDecimalRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                parametersChanged(evt);
            }
        });

        final GroupLayout decimalPanelLayout = new GroupLayout(decimalPanel);
        decimalPanel.setLayout(decimalPanelLayout);
        decimalPanelLayout.setHorizontalGroup(
            decimalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(decimalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(decimalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pointRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(commaDecimalRadioButton, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE))
                .addContainerGap())
        );
        decimalPanelLayout.setVerticalGroup(
            decimalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(decimalPanelLayout.createSequentialGroup()
                .addComponent(pointRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(commaDecimalRadioButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        okButton.setText(bundle.getString("button.ok")); // NOI18N
        // OK goes through okButtonActionPerformed, which refuses to close while no values are
        // shown.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("button.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        final GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        chooserSeriesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("openseriesdialog.chooseseriespanel.title"))); // NOI18N

        seriesLabel.setText(bundle.getString("openseriesdialog.chooseseriespanel.series")); // NOI18N

        // Single selection guarantees getSelectedIndex names exactly one series for the listener
        // and for getSeries.
        seriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(seriesList);

        contentsLabel.setText(bundle.getString("openseriesdialog.chooseseriespanel.contents")); // NOI18N

        // The contents list is only a preview; its selection is never read, only its size in the
        // OK handler.
        contentsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(contentsList);

        final GroupLayout chooserSeriesPanelLayout = new GroupLayout(chooserSeriesPanel);
        chooserSeriesPanel.setLayout(chooserSeriesPanelLayout);
        chooserSeriesPanelLayout.setHorizontalGroup(
            chooserSeriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(chooserSeriesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(chooserSeriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(seriesLabel, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
                .addGap(20, 20, 20)
                .addGroup(chooserSeriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(contentsLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        chooserSeriesPanelLayout.setVerticalGroup(
            chooserSeriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(chooserSeriesPanelLayout.createSequentialGroup()
                .addGroup(chooserSeriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contentsLabel)
                    .addComponent(seriesLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(chooserSeriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                    .addComponent(jScrollPane2))
                .addContainerGap())
        );
        
        reloadButton.setText(bundle.getString("button.update")); // NOI18N
        // No file is loaded yet, so there is nothing to reload until browsing sets source and an
        // option changes.
        reloadButton.setEnabled(false);
        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                reloadButtonActionPerformed(evt);
            }
        });

        // The content pane stacks the file panel, then the delimiter panel beside the decimal
        // panel and reload button, then the series panel, then the OK and Cancel buttons.
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(fileChooserPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(buttonPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(delimitersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(decimalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(reloadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())))
            .addComponent(chooserSeriesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(fileChooserPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(delimitersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(decimalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(reloadButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chooserSeriesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizing happens here so that the constructor's later setLocationRelativeTo can center a
        // dialog that already has its final size.
        pack();
    }
    
    /**
     * Opens a single-file chooser starting in the directory remembered from the last accepted
     * file, then loads the chosen file at once; a cancelled chooser leaves source and the lists
     * unchanged.
     */
    private void fileChooserButtonActionPerformed(final ActionEvent evt) {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        // The property is absent before any file has ever been accepted, in which case the chooser
        // keeps its own starting directory.
        final String defaultDirectory = AppPropUtil.getProperty("default.open.directory");
        if (defaultDirectory != null) {
            fileChooser.setCurrentDirectory(new File(defaultDirectory));
        }

        final int retFileChooser = fileChooser.showOpenDialog(this);
        if (retFileChooser == JFileChooser.APPROVE_OPTION) {
            this.source = fileChooser.getSelectedFile();
            // The parent directory is stored so the next browse starts where this file was found.
            AppPropUtil.setProperty("default.open.directory", source.getParentFile().getAbsolutePath());
            // The field and its tooltip both show the full path, since the field may be too narrow
            // for it.
            fileTextField.setText(source.getAbsolutePath());
            fileTextField.setToolTipText(source.getAbsolutePath());
            
            // Loads immediately with whatever delimiters and decimal are set, so the user sees
            // series without pressing reload.
            loadSeriesArrays();
        }
    }
    
    /**
     * Enables reload only when a file is chosen and at least one delimiter is checked; it does not
     * compare against the last loaded options, so toggling a box on and off still enables it.
     */
    private void parametersChanged(final ActionEvent evt) {
        if (source == null || getDelimiters() == null) { 
            reloadButton.setEnabled(false);
        } else {
            reloadButton.setEnabled(true);
        }
            
    }
    
    /**
     * Re-parses the same file with the options now selected, replacing seriesArray and both lists.
     */
    private void reloadButtonActionPerformed(final ActionEvent evt) {
        loadSeriesArrays();
    }
    
    /**
     * Closing with RET_OK is refused while the contents list is empty, which covers no file, a
     * file with no numbers, and no series selected.
     */
    private void okButtonActionPerformed(final ActionEvent evt) {
        if (contentsList.getModel().getSize() == 0) {
            // The two arguments are resource keys for the error title and message, resolved by
            // MessageUtil.
            MessageUtil.showErrorMessage(this, "error.title", "openseries.emptycontent.msg");
        } else {
            // ret is set before dispose so that a caller waiting on a modal dialog sees RET_OK
            // once control returns.
            this.ret = RET_OK;
            dispose();
        }
    }
    
    /**
     * Cancel keeps ret at RET_CANCEL; closing the window also disposes it without changing ret,
     * which starts as RET_CANCEL.
     */
    private void cancelButtonActionPerformed(final ActionEvent evt) {
        this.ret = RET_CANCEL;
        dispose();
    }
    
    /**
     * Returns the whole selected row of seriesArray, not the 100-value preview; it is meant to be
     * read after the dialog returned RET_OK, when OK has confirmed a series is shown.
     */
    public double[] getSeries() {
        final int index = seriesList.getSelectedIndex();
        final double[] contents = seriesArray[index];
        return contents;
    }
    
    /**
     * Returns the file last approved in the chooser, or null if none was chosen.
     */
    public File getFile() {
        return this.source;
    }

    // Variables declaration - do not modify
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel chooserSeriesPanel;
    private JCheckBox commaCheckBox;
    private JRadioButton commaDecimalRadioButton;
    private JLabel contentsLabel;
    /**
     * Declared raw though created as JList<String>, so model casts elsewhere go to the raw
     * DefaultListModel type.
     */
    private JList contentsList;
    private ButtonGroup decimalButtonGroup;
    private JPanel decimalPanel;
    private JPanel delimitersPanel;
    private JButton fileChooserButton;
    private JPanel fileChooserPanel;
    private JLabel fileLabel;
    private JTextField fileTextField;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JButton okButton;
    private JRadioButton pointRadioButton;
    /**
     * Enabled only by parametersChanged and disabled again after each load.
     */
    private JButton reloadButton;
    private JCheckBox semiColonCheckBox;
    private JLabel seriesLabel;
    /**
     * Entries are labels "Series 1" and up, in the same order as the rows of seriesArray.
     */
    private JList seriesList;
    private JCheckBox spaceCheckBox;
    private JCheckBox tabCheckBox;
    // End of variables declaration
}
