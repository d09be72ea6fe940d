/*
 * Collects the settings for exporting a simulation and its data: a destination directory and file
 * name, which items to export, a delimiter character and a set of image formats. The constructor
 * builds the widgets, fills the directory from a saved property when that directory still exists,
 * and loads the left list with the simulation followed by each data item. The + and - buttons move
 * the highlighted items between the available and selected list models. OK checks the path and, if
 * the combined path already exists, asks for confirmation before setting ret to RET_OK and
 * disposing. Callers then read ret and the public getters, which read the widgets' current state.
 */
package fr.lanvatia.dxm.ui.export;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.util.AppPropUtil;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * The dialog reports its outcome through the public ret field and the getters below. ret starts at
 * RET_CANCEL and becomes RET_OK only in the OK handler, just before the dialog is disposed.
 */
public class GlobalExportDialog extends JDialog {

    /**
     * Return status is cancel
     */
    public static final int RET_CANCEL = 0;
    /**
     * Return status is ok.
     */
    public static final int RET_OK = 1;
    /**
     * The ok/cancel status to remember
     */
    public int ret = RET_CANCEL;

    /**
     * Creates new {@link GlobalExportDialog} with specified data
     * @param simulationData the data to export
     */
    public GlobalExportDialog(Frame parent, boolean modal, Simulation simulation, List<Data> simulationData) {
        // The superclass constructor must run first. The parent is also used below to centre the
        // dialog.
        super(parent, modal);
        // Every widget field is null until initComponents creates it, so this call must come
        // before any line below that touches a field.
        initComponents();
        // The simulation name sets the title and, further down, the default file name. A null
        // simulation fails here.
        setTitle("Export: " + simulation.getName());
        // This runs after initComponents has called pack, so the centring uses the dialog's final
        // packed size.
        setLocationRelativeTo(parent);

        // init directory path
        String defaultDirectory = AppPropUtil.getProperty("default.export.global.directory");
        // The saved property may be absent, or it may name a folder that has since been deleted.
        // In either case the path field stays empty and OK refuses to close until Browse fills it.
        if (defaultDirectory != null) {
            if (new File(defaultDirectory).exists()) {
                pathTextField.setText(defaultDirectory);
            }
        }

        // data selection
        nameTextField.setText(simulation.getName());
        // The raw model holds plain Objects, so one list can mix the Simulation with Data items.
        // The simulation goes in first so it heads the list, followed by the data in the order
        // given.
        DefaultListModel availableDataListModel = new DefaultListModel();
        availableDataListModel.addElement(simulation);
        for (Data data : simulationData) {
            availableDataListModel.addElement(data);
        }
        this.availableDataList.setModel(availableDataListModel);
        // The selected list starts empty. The add and remove handlers cast both models to
        // DefaultListModel, so both lists must keep a model of that type.
        this.selectedDataList.setModel(new DefaultListModel());
    }

    /**
     * Returns true when either the name or the directory text is the empty string; text made only
     * of spaces counts as filled. Example: name "run1" with path "" gives true.
     */
    private boolean pathIsEmpty() {
        boolean isEmpty = false;
        if (nameTextField.getText().isEmpty() || pathTextField.getText().isEmpty()) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Tests the same combined path that getPath returns. With path "/tmp/out" and name "run1" it
     * checks "/tmp/out/run1", and either an existing file or an existing directory of that name
     * counts.
     */
    private boolean exportAlreadyExist() {
        File exportFile = new File(getPath());
        return exportFile.exists();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any of them is configured, because the layout groups
        // further down refer to several widgets at once.
        delimitersButtonGroup = new ButtonGroup();
        titleLabel = new JLabel();
        destinationPanel = new JPanel();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        pathLabel = new JLabel();
        pathTextField = new JTextField();
        browseButton = new JButton();
        dataSelectionPanel = new JPanel();
        dataScrollPane = new JScrollPane();
        availableDataList = new JList();
        addButton = new JButton();
        removeButton = new JButton();
        selectedDataScrollPane = new JScrollPane();
        selectedDataList = new JList();
        chartExportOptionsPanel = new JPanel();
        delimitersPanel = new JPanel();
        spaceRadioButton = new JRadioButton();
        tabRadioButton = new JRadioButton();
        semiColonRadioButton = new JRadioButton();
        commaRadioButton = new JRadioButton();
        imageExportOptionsPanel = new JPanel();
        formatsPanel = new JPanel();
        asciiCheckBox = new JCheckBox();
        jpegCheckBox = new JCheckBox();
        pngCheckBox = new JCheckBox();
        tiffCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window from its frame disposes it without running either button handler, so
        // ret keeps its initial RET_CANCEL.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        titleLabel.setFont(new Font("Arial", Font.BOLD, 18)); // NOI18N
        // The icon is loaded from the classpath by its absolute resource path, so the image must
        // be packaged with the classes.
        titleLabel.setIcon(new ImageIcon(getClass().getResource("/icons/faenza/32x32/document-export.png"))); // NOI18N
        // getString throws MissingResourceException for any key missing from this bundle, which
        // would stop the dialog from being built.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        titleLabel.setText(bundle.getString("exportdialog.title")); // NOI18N

        destinationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("export.destination.title"))); // NOI18N

        nameLabel.setText(bundle.getString("export.destination.name")); // NOI18N

        pathLabel.setText(bundle.getString("export.destination.path")); // NOI18N

        // The path field is disabled, so its text can only come from the constructor's saved
        // property or from the Browse chooser, never from typing.
        pathTextField.setEnabled(false);

        browseButton.setText(bundle.getString("button.browse")); // NOI18N
        // Each button listener only forwards its event to a private handler method further down.
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        GroupLayout destinationPanelLayout = new GroupLayout(destinationPanel);
        destinationPanel.setLayout(destinationPanelLayout);
        destinationPanelLayout.setHorizontalGroup(
            destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, destinationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(destinationPanelLayout.createSequentialGroup()
                        .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameTextField))
                    .addGroup(destinationPanelLayout.createSequentialGroup()
                        .addComponent(pathLabel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pathTextField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton)))
                .addContainerGap())
        );
        destinationPanelLayout.setVerticalGroup(
            destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(destinationPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pathLabel)
                    .addComponent(pathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        dataSelectionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("globalexport.dataselection.title"))); // NOI18N

        dataScrollPane.setViewportView(availableDataList);

        // "+" moves the highlighted available items to the selected list; "-" moves highlighted
        // selected items back.
        addButton.setText("+");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addDataButtonActionPerformed(evt);
            }
        });

        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeDataButtonActionPerformed(evt);
            }
        });

        selectedDataScrollPane.setViewportView(selectedDataList);

        // This border title is a fixed English string, unlike the other borders, which take their
        // text from the bundle.
        chartExportOptionsPanel.setBorder(BorderFactory.createTitledBorder("Chart options"));
        delimitersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("delimiters.title"))); // NOI18N

        // All four radio buttons share one ButtonGroup, so selecting one clears the others.
        delimitersButtonGroup.add(spaceRadioButton);
        spaceRadioButton.setText(bundle.getString("delimiters.space")); // NOI18N

        delimitersButtonGroup.add(tabRadioButton);
        // Tab starts selected, which matches the fallback value in getDelimiter.
        tabRadioButton.setSelected(true);
        tabRadioButton.setText(bundle.getString("delimiters.tab")); // NOI18N

        delimitersButtonGroup.add(semiColonRadioButton);
        semiColonRadioButton.setText(bundle.getString("delimiters.semicolon")); // NOI18N

        delimitersButtonGroup.add(commaRadioButton);
        commaRadioButton.setText(bundle.getString("delimiters.comma")); // NOI18N

        GroupLayout delimitersPanelLayout = new GroupLayout(delimitersPanel);
        delimitersPanel.setLayout(delimitersPanelLayout);
        delimitersPanelLayout.setHorizontalGroup(
            delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delimitersPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tabRadioButton)
                    .addComponent(spaceRadioButton))
                .addGap(18, 18, 18)
                .addGroup(delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(commaRadioButton)
                    .addComponent(semiColonRadioButton))
                .addContainerGap(27, Short.MAX_VALUE))
        );
        delimitersPanelLayout.setVerticalGroup(
            delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delimitersPanelLayout.createSequentialGroup()
                .addGroup(delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(semiColonRadioButton)
                    .addComponent(tabRadioButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(delimitersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(commaRadioButton)
                    .addComponent(spaceRadioButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout chartExportOptionsPanelLayout = new GroupLayout(chartExportOptionsPanel);
        chartExportOptionsPanel.setLayout(chartExportOptionsPanelLayout);
        chartExportOptionsPanelLayout.setHorizontalGroup(
            chartExportOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(chartExportOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delimitersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        chartExportOptionsPanelLayout.setVerticalGroup(
            chartExportOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(chartExportOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delimitersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        imageExportOptionsPanel.setBorder(BorderFactory.createTitledBorder("Image options"));
        formatsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("imageformats.title"))); // NOI18N

        // ASCII and JPEG start checked, so getImageFormats returns those two unless the user
        // changes them. The checkboxes are independent of each other, so any combination can be
        // chosen, including none.
        asciiCheckBox.setSelected(true);
        asciiCheckBox.setText("ASCII");

        jpegCheckBox.setSelected(true);
        jpegCheckBox.setText("JPEG");

        pngCheckBox.setText("PNG");

        tiffCheckBox.setText("TIFF");

        GroupLayout formatsPanelLayout = new GroupLayout(formatsPanel);
        formatsPanel.setLayout(formatsPanelLayout);
        formatsPanelLayout.setHorizontalGroup(
            formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formatsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(asciiCheckBox)
                    .addComponent(jpegCheckBox))
                .addGap(18, 18, 18)
                .addGroup(formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pngCheckBox)
                    .addComponent(tiffCheckBox))
                .addContainerGap(63, Short.MAX_VALUE))
        );
        formatsPanelLayout.setVerticalGroup(
            formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formatsPanelLayout.createSequentialGroup()
                .addGroup(formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(asciiCheckBox)
                    .addComponent(pngCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jpegCheckBox)
                    .addComponent(tiffCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout imageExportOptionsPanelLayout = new GroupLayout(imageExportOptionsPanel);
        imageExportOptionsPanel.setLayout(imageExportOptionsPanelLayout);
        imageExportOptionsPanelLayout.setHorizontalGroup(
            imageExportOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(imageExportOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(formatsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        imageExportOptionsPanelLayout.setVerticalGroup(
            imageExportOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(imageExportOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(formatsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout dataSelectionPanelLayout = new GroupLayout(dataSelectionPanel);
        dataSelectionPanel.setLayout(dataSelectionPanelLayout);
        // The available and selected lists get fixed preferred widths of 182 and 175, with the add
        // and remove buttons stretched to a shared width between them.
        dataSelectionPanelLayout.setHorizontalGroup(
            dataSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataSelectionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dataSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(dataSelectionPanelLayout.createSequentialGroup()
                        .addComponent(dataScrollPane, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                        .addGroup(dataSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(addButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(removeButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(selectedDataScrollPane, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE))
                    .addGroup(dataSelectionPanelLayout.createSequentialGroup()
                        .addComponent(chartExportOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(imageExportOptionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // In the vertical layout the two lists and the button column share one row, and the chart
        // and image option panels share the row below.
        dataSelectionPanelLayout.setVerticalGroup(
            dataSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, dataSelectionPanelLayout.createSequentialGroup()
                .addGroup(dataSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(dataSelectionPanelLayout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton))
                    .addComponent(dataScrollPane)
                    .addComponent(selectedDataScrollPane))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(imageExportOptionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(chartExportOptionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        okButton.setText(bundle.getString("button.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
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
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stacks the title, the destination panel, the data selection panel and
        // the button bar from top to bottom, each stretched to the same width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(destinationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(titleLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dataSelectionPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(destinationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataSelectionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );

        // pack sizes the dialog to its preferred layout, and setResizable(false) above keeps that
        // size fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

/**
 * The checks run in order. An empty name or path stops at the first check; otherwise an existing
 * target requires the user to confirm. Only when both pass is the dialog closed with RET_OK.
 */
private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
    // init
    boolean valid = true;

	// check if export path is not empty
	if (pathIsEmpty()) {
        // The message is shown and the dialog stays open with ret unchanged, so the user can
        // correct the fields.
        MessageUtil.showErrorMessage(this, "error.title", "export.invalidpath");
		valid = false;
	}

        // check if file already exist
        if (valid && exportAlreadyExist()) {
            // Only a YES answer lets the export go ahead. Any other value returned from the prompt
            // leaves valid false, and the dialog stays open.
            int confirm = MessageUtil.showWarningConfirm(this, "warning.title", "export.alreadyexists");
            if (confirm == JOptionPane.YES_OPTION) {
                valid = true;
            } else {
                valid = false;
            }
        }

        // exit if it valids
        if (valid) {
            // ret is set before dispose, so a caller blocked on a modal setVisible sees RET_OK as
            // soon as control returns.
            ret = RET_OK;
            dispose();
        }

}//GEN-LAST:event_okButtonActionPerformed

private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed

	// Cancel always records RET_CANCEL, even after an earlier OK attempt was rejected.
	ret = RET_CANCEL;
	dispose();

}//GEN-LAST:event_cancelButtonActionPerformed

private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
	        // A new chooser is created on every click, so it has no memory of its own. Its
	        // starting folder comes only from the saved property.
	        JFileChooser fileChooser = new JFileChooser();
        // Only a folder is chosen here; the file name comes separately from the name field, and
        // getPath joins the two.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        // The same property key the constructor reads. The chooser opens there only if that folder
        // still exists.
        String defaultDirectory = AppPropUtil.getProperty("default.export.global.directory");
        if (defaultDirectory != null) {
            if (new File(defaultDirectory).exists()) {
                fileChooser.setCurrentDirectory(new File(defaultDirectory));
            }
        }

        int retFileChooser = fileChooser.showOpenDialog(this);

        // if source file is selected
        if (retFileChooser == JFileChooser.APPROVE_OPTION) {
            // The chosen folder is saved under the shared property key, so the next dialog, or the
            // next browse, starts from it.
            File source = fileChooser.getSelectedFile();

            // save default directory in the preferences
            AppPropUtil.setProperty("default.export.global.directory", source.getAbsolutePath());

            // update fields
            pathTextField.setText(source.getAbsolutePath());
            // The full path is also set as the tooltip, because the narrow disabled field can cut
            // off a long path.
            pathTextField.setToolTipText(source.getAbsolutePath());

        }
}//GEN-LAST:event_browseButtonActionPerformed

/**
 * Moves every highlighted available item to the end of the selected list, in the order the items
 * appear in the available list.
 */
private void addDataButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDataButtonActionPerformed
	// get the avalaible data model
    DefaultListModel availableDataListModel = (DefaultListModel) this.availableDataList.getModel();
    DefaultListModel selectedDataListModel = (DefaultListModel) this.selectedDataList.getModel();
    // The selection is copied into an array before any model change, so removing items inside the
    // loop does not alter what is being iterated.
    Object[] selectedObjects = this.availableDataList.getSelectedValues();
    for (Object dataToAdd : selectedObjects) {
        // removeElement drops the first equal occurrence. Example: with the simulation and data A
        // highlighted, both leave the left list and are appended to the right one as simulation,
        // A.
        availableDataListModel.removeElement(dataToAdd);
        selectedDataListModel.addElement(dataToAdd);
    }
}//GEN-LAST:event_addDataButtonActionPerformed

/**
 * Moves highlighted selected items back by appending them to the end of the available list. The
 * simulation is therefore not put back at the top if it was moved earlier.
 */
private void removeDataButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeDataButtonActionPerformed
    // get the avalaible data model
    DefaultListModel availableDataListModel = (DefaultListModel) this.availableDataList.getModel();
    DefaultListModel selectedDataListModel = (DefaultListModel) this.selectedDataList.getModel();
    // The selection is copied before the loop for the same reason as in the add handler.
    Object[] selectedObjects = this.selectedDataList.getSelectedValues();
    for (Object dataToRemove : selectedObjects) {
        availableDataListModel.addElement(dataToRemove);
        selectedDataListModel.removeElement(dataToRemove);
    }
}//GEN-LAST:event_removeDataButtonActionPerformed

/**
 * Returns the selected list's contents in their display order as a new array, which is empty when
 * nothing was moved across. The elements can be the Simulation or Data items, so callers must
 * check each element's type.
 */
public Object[] getSelectedDataToExport() {
    DefaultListModel selectedDataListModel = (DefaultListModel) this.selectedDataList.getModel();
    return selectedDataListModel.toArray();
}

/**
 * Joins the directory and the name with the platform separator and adds no extension. Example:
 * "/tmp/out" and "run1" give "/tmp/out/run1". An empty name gives a path that ends with the
 * separator.
 */
public String getPath() {
    return this.pathTextField.getText() + File.separator + this.nameTextField.getText();
}

/**
 * The radio buttons are checked in a fixed order. Because they share one group, at most one branch
 * matches. If none is selected the result stays tab, as it does for the tab button itself.
 */
public char getDelimiter() {
    char delimiter = '\t'; // default

    if (spaceRadioButton.isSelected()) {
        delimiter = ' ';
    }
    if (tabRadioButton.isSelected()) {
        delimiter = '\t';
    }
    if (semiColonRadioButton.isSelected()) {
        delimiter = ';';
    }
    if (commaRadioButton.isSelected()) {
        delimiter = ',';
    }

    return delimiter;
}

/**
 * Builds a new list on each call, in the fixed order ASCII, JPEG, PNG, TIFF, whatever order the
 * boxes were clicked in. The list is empty when no box is checked.
 */
public List<ImageFormatEnum> getImageFormats() {
    List<ImageFormatEnum> formats = new ArrayList<ImageFormatEnum>();
    if (asciiCheckBox.isSelected()) {
        formats.add(ImageFormatEnum.ASCII);
    }
    if (jpegCheckBox.isSelected()) {
        formats.add(ImageFormatEnum.JPEG);
    }
    if (pngCheckBox.isSelected()) {
        formats.add(ImageFormatEnum.PNG);
    }
    if (tiffCheckBox.isSelected()) {
        formats.add(ImageFormatEnum.TIFF);
    }
    return formats;
}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;
    private JCheckBox asciiCheckBox;
    /**
     * Its model holds the items not yet chosen, starting as the simulation followed by the data
     * items.
     */
    private JList availableDataList;
    private JButton browseButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel chartExportOptionsPanel;
    private JRadioButton commaRadioButton;
    private JScrollPane dataScrollPane;
    private JPanel dataSelectionPanel;
    /**
     * Groups the four delimiter radio buttons so at most one of them is selected at any time.
     */
    private ButtonGroup delimitersButtonGroup;
    private JPanel delimitersPanel;
    private JPanel destinationPanel;
    private JPanel formatsPanel;
    private JPanel imageExportOptionsPanel;
    private JCheckBox jpegCheckBox;
    private JLabel nameLabel;
    /**
     * Holds the file name that getPath appends to the directory. It starts as the simulation name
     * and the user can edit it.
     */
    private JTextField nameTextField;
    private JButton okButton;
    private JLabel pathLabel;
    /**
     * Holds the destination directory. It is filled only in code because the field is disabled.
     */
    private JTextField pathTextField;
    private JCheckBox pngCheckBox;
    private JButton removeButton;
    /**
     * Its model holds the items that getSelectedDataToExport returns.
     */
    private JList selectedDataList;
    private JScrollPane selectedDataScrollPane;
    private JRadioButton semiColonRadioButton;
    private JRadioButton spaceRadioButton;
    private JRadioButton tabRadioButton;
    private JCheckBox tiffCheckBox;
    private JLabel titleLabel;
    // End of variables declaration//GEN-END:variables

}
