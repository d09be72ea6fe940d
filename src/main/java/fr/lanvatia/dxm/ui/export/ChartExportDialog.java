/*
 * Collects where a chart export goes and how its fields are separated. It is a modal dialog with a
 * name field, a read-only path field with Browse, four delimiter radio buttons, and OK and Cancel.
 * The constructor builds the components, then fills the path from the stored default directory and
 * the name from its argument. OK checks both fields and asks before overwriting the ".txt" file,
 * then sets ret to RET_OK and disposes. Cancel or closing the window leaves RET_CANCEL. Callers
 * then read getPath and getDelimiter, which read the components' current state.
 */
package fr.lanvatia.dxm.ui.export;

import fr.lanvatia.dxm.util.AppPropUtil;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Modal dialog that collects the destination directory, the file name and the field delimiter of
 * a chart export. Callers read ret and the getters after it closes.
 */
public class ChartExportDialog extends JDialog {

    //Return Codes
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * Starts at RET_CANCEL, so closing the window from its title bar reports a cancel without any
     * listener having to run.
     */
    public int ret = RET_CANCEL;

    private JTextField nameTextField;
    private JTextField pathTextField;
    /**
     * The four buttons share one ButtonGroup and tab starts selected, so exactly one of them is
     * selected at any time.
     */
    private JRadioButton spaceRadioButton;
    private JRadioButton tabRadioButton;
    private JRadioButton semiColonRadioButton;
    private JRadioButton commaRadioButton;

    /**
     * Constructor
     * @param parent parent frame, null when the chart sits in its own window
     * @param modal whether the dialog is modal
     * @param title dialog title
     * @param defaultName default file name, may be null
     */
    public ChartExportDialog(Frame parent, boolean modal, String title, String defaultName) {
        super(parent, modal);
        // Must run before setLocationRelativeTo, because pack() inside it gives the dialog its
        // size, and centring uses that size.
        initComponents();
        setTitle(title);
        setLocationRelativeTo(parent);

        // The stored directory is used only if it still exists.
        String defaultDirectory = AppPropUtil.getProperty(AppPropUtil.DEFAULT_EXPORT_CHART_DIRECTORY);
        // The null test comes first because new File(null) throws a NullPointerException.
        if ((defaultDirectory != null) && (new File(defaultDirectory).exists())) {
            pathTextField.setText(defaultDirectory);
        }
        // With a null name the field stays empty, and OK then refuses until the user types one.
        if (defaultName != null) {
            nameTextField.setText(defaultName);
        }
    }

    private void initComponents() {
        // The close box only disposes and never touches ret, which keeps its initial cancel value.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The labels come from this bundle, resolved for the default locale.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");

        JPanel destinationPanel = new JPanel();
        destinationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("export.destination.title")));
        JLabel nameLabel = new JLabel(bundle.getString("export.destination.name"));
        JLabel pathLabel = new JLabel(bundle.getString("export.destination.path"));
        nameTextField = new JTextField(25);
        pathTextField = new JTextField(25);
        // The path field cannot be typed into: it holds the stored default or a Browse choice.
        pathTextField.setEnabled(false);
        JButton browseButton = new JButton(bundle.getString("button.browse"));
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });
        // Horizontally there are three columns: the labels, the text fields, then Browse.
        // Vertically the name row sits above the path row, and Browse shares the path row's
        // baseline.
        GroupLayout destinationPanelLayout = new GroupLayout(destinationPanel);
        destinationPanel.setLayout(destinationPanelLayout);
        destinationPanelLayout.setAutoCreateContainerGaps(true);
        destinationPanelLayout.setHorizontalGroup(destinationPanelLayout.createSequentialGroup()
            .addGroup(destinationPanelLayout.createParallelGroup()
                .addComponent(nameLabel)
                .addComponent(pathLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(destinationPanelLayout.createParallelGroup()
                .addComponent(nameTextField)
                .addComponent(pathTextField))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(browseButton));
        destinationPanelLayout.setVerticalGroup(destinationPanelLayout.createSequentialGroup()
            .addGroup(destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nameLabel)
                .addComponent(nameTextField))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(destinationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(pathLabel)
                .addComponent(pathTextField)
                .addComponent(browseButton)));

        // GridLayout fills row by row in add order, so the loop below puts tab and semicolon on
        // the first row and space and comma on the second.
        JPanel delimitersPanel = new JPanel(new GridLayout(2, 2));
        delimitersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("delimiters.title")));
        spaceRadioButton = new JRadioButton(bundle.getString("delimiters.space"));
        // Tab is preselected to match the default in getDelimiter.
        tabRadioButton = new JRadioButton(bundle.getString("delimiters.tab"), true);
        semiColonRadioButton = new JRadioButton(bundle.getString("delimiters.semicolon"));
        commaRadioButton = new JRadioButton(bundle.getString("delimiters.comma"));
        ButtonGroup delimitersButtonGroup = new ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {tabRadioButton, semiColonRadioButton, spaceRadioButton, commaRadioButton}) {
            delimitersButtonGroup.add(radioButton);
            delimitersPanel.add(radioButton);
        }

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(bundle.getString("button.ok"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        JButton cancelButton = new JButton(bundle.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ret = RET_CANCEL;
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        getContentPane().add(destinationPanel);
        getContentPane().add(delimitersPanel);
        getContentPane().add(buttonPanel);
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // The path can only be empty when no stored directory existed at construction and Browse
        // was never approved.
        if (nameTextField.getText().isEmpty() || pathTextField.getText().isEmpty()) {
            MessageUtil.showErrorMessage(this, "error.title", "export.invalidpath");
            return;
        }
        // ChartExport adds the ".txt" extension to getPath().
        if (new File(getPath() + ".txt").exists()
                && MessageUtil.showWarningConfirm(this, "warning.title", "export.alreadyexists") != JOptionPane.OK_OPTION) {
            return;
        }
        ret = RET_OK;
        dispose();
    }

    private void browseButtonActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        // Only directories can be chosen, because the file name is typed separately in the name
        // field.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String defaultDirectory = AppPropUtil.getProperty(AppPropUtil.DEFAULT_EXPORT_CHART_DIRECTORY);
        // This is the same existence test as the constructor's; without a stored directory, the
        // chooser opens at its own default location.
        if ((defaultDirectory != null) && (new File(defaultDirectory).exists())) {
            fileChooser.setCurrentDirectory(new File(defaultDirectory));
        }
        // Cancelling the chooser changes neither the field nor the stored property.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File source = fileChooser.getSelectedFile();
            // Remembered as the default for the next chart export.
            AppPropUtil.setProperty(AppPropUtil.DEFAULT_EXPORT_CHART_DIRECTORY, source.getAbsolutePath());
            pathTextField.setText(source.getAbsolutePath());
            // The tooltip shows the full path, which a 25-column field may cut off.
            pathTextField.setToolTipText(source.getAbsolutePath());
        }
    }

    /**
     * Return the full path of the export, without extension.
     * @return the directory joined with the file name
     */
    public String getPath() {
        // For example, "/home/u/out" and "chart" give "/home/u/out/chart" where the separator is
        // "/".
        return pathTextField.getText() + File.separator + nameTextField.getText();
    }

    /**
     * Maps the selected radio button to its delimiter character: space, tab, semicolon or comma.
     */
    public char getDelimiter() {
        // Tab is the fallback. Each later test overrides it, and the ButtonGroup lets at most one
        // of them match.
        char delimiter = '\t';
        if (spaceRadioButton.isSelected()) {
            delimiter = ' ';
        }
        if (semiColonRadioButton.isSelected()) {
            delimiter = ';';
        }
        if (commaRadioButton.isSelected()) {
            delimiter = ',';
        }
        return delimiter;
    }
}
