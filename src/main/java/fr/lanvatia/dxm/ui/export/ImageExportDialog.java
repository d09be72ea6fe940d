/*
 * Shows a dialog that gathers an export destination (a folder plus a base file name), a set of
 * image formats and optional screenshot formats, and records the outcome in the public ret field.
 * The constructor builds the widgets, then prefills the folder from the stored application
 * property and the name from its argument. The OK handler requires both destination fields to be
 * filled and asks for confirmation when a selected image file already exists; only then does it
 * set RET_OK and dispose the dialog. Afterwards callers read the getters, which query the widgets
 * directly, so they return whatever the user left on screen.
 */
package fr.lanvatia.dxm.ui.export;

import fr.lanvatia.dxm.util.AppPropUtil;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class ImageExportDialog extends javax.swing.JDialog {

    //Return Codes    
    public int ret=RET_CANCEL;
    /**
     * ret starts at this value, so closing the window with its close box, which only disposes the
     * dialog, is reported as a cancel.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    private JCheckBox asciiCheckBox;
    private JButton browseButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel destinationPanel;
    private JPanel formatsPanel;
    private JCheckBox jpegCheckBox;
    /**
     * The three screenshot format boxes are enabled only while screenshotCheckBox is ticked; their
     * ticks are kept while they are disabled.
     */
    private JCheckBox jpegScreenshotCheckBox;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JButton okButton;
    private JLabel pathLabel;
    /**
     * This field is disabled, so its text comes only from the constructor's stored directory or
     * from the Browse chooser, never from typing.
     */
    private JTextField pathTextField;
    private JCheckBox pngCheckBox;
    private JCheckBox pngScreenshotCheckBox;
    private JPanel screenShotPanel;
    private JCheckBox screenshotCheckBox;
    private JCheckBox tiffCheckBox;
    private JCheckBox tiffScreenshotCheckBox;
    
    /**
     * Constructor
     * @param parent parent frame
     * @param modal whether the dialog is modal
     * @param title dialog title
     * @param defaultName default image name, may be null
     */
    public ImageExportDialog(Frame parent, boolean modal, String title, String defaultName) {
        super(parent, modal);
        // This must run first: every widget field is null until initComponents creates it, so the
        // setText calls below would throw without it.
        initComponents();
        setTitle(title);
        // Centering works here because initComponents ends with pack(), so the dialog already has
        // its final size.
        setLocationRelativeTo(parent);
        
        // A stored directory is used only if it still exists on disk; otherwise the path stays
        // empty and OK reports an invalid path until Browse is used.
        String defaultDirectory = AppPropUtil.getProperty("default.export.image.directory");
        if ((defaultDirectory != null) && (new File(defaultDirectory).exists())) {
            pathTextField.setText(defaultDirectory);
        }
        // With a null name the name field stays empty, and OK refuses to close until the user
        // types one.
        if (defaultName != null) {
            nameTextField.setText(defaultName);
        }
    }
    
    /**
     * Returns true when either the name or the folder is empty; a name made only of spaces counts
     * as filled.
     */
    private boolean pathIsEmpty() {
        boolean isEmpty = false;
        if ((nameTextField.getText().isEmpty()) || (pathTextField.getText().isEmpty())) {
            isEmpty = true;
        }
        return isEmpty;
    }
    
    /**
     * Builds getPath() plus each ticked image format's extension and tests whether that file
     * exists; for example folder /tmp, name scan and JPEG ticked gives /tmp/scan.jpeg. One
     * existing file is enough to return true. Screenshot formats are not checked here.
     */
    private boolean exportAlreadyExist() {
        boolean alreadyExist = false;
        
        if (asciiCheckBox.isSelected() && ((new File(getPath() + ImageFormatEnum.ASCII.getExtension())).exists())) {
            alreadyExist = true;
        }
        
        if (jpegCheckBox.isSelected() && ((new File(getPath() + ImageFormatEnum.JPEG.getExtension())).exists())) {
            alreadyExist = true;
        }
        
        if (pngCheckBox.isSelected() && ((new File(getPath() + ImageFormatEnum.PNG.getExtension())).exists())) {
            alreadyExist = true;
        }
        
        if (tiffCheckBox.isSelected() && ((new File(getPath() + ImageFormatEnum.TIFF.getExtension())).exists())) {
            alreadyExist = true;
        }
        
        return alreadyExist;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        destinationPanel = new JPanel();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        pathLabel = new JLabel();
        pathTextField = new JTextField();
        browseButton = new JButton();
        formatsPanel = new JPanel();
        asciiCheckBox = new JCheckBox();
        jpegCheckBox = new JCheckBox();
        pngCheckBox = new JCheckBox();
        tiffCheckBox = new JCheckBox();
        screenShotPanel = new JPanel();
        screenshotCheckBox = new JCheckBox();
        jpegScreenshotCheckBox = new JCheckBox();
        pngScreenshotCheckBox = new JCheckBox();
        tiffScreenshotCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // DISPOSE_ON_CLOSE lets the close box end the dialog without touching ret.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Labels come from the UIResources bundle on the classpath; a missing key makes getString
        // throw MissingResourceException while the dialog is built.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        destinationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("export.destination.title"))); // NOI18N

        nameLabel.setText(bundle.getString("export.destination.name")); // NOI18N

        pathLabel.setText(bundle.getString("export.destination.path")); // NOI18N

        pathTextField.setEnabled(false);

        browseButton.setText(bundle.getString("button.browse")); // NOI18N
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        // Both labels get a fixed width of 65 so the name and path fields start at the same x
        // position.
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

        formatsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("imageformats.title"))); // NOI18N

        // Default selection: ASCII and JPEG are ticked, PNG and TIFF are not.
        asciiCheckBox.setSelected(true);
        asciiCheckBox.setText("ASCII"); // NOI18N

        jpegCheckBox.setSelected(true);
        jpegCheckBox.setText("JPEG"); // NOI18N

        pngCheckBox.setText("PNG"); // NOI18N

        tiffCheckBox.setText("TIFF"); // NOI18N

        GroupLayout formatsPanelLayout = new GroupLayout(formatsPanel);
        formatsPanel.setLayout(formatsPanelLayout);
        formatsPanelLayout.setHorizontalGroup(
            formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formatsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(asciiCheckBox)
                .addGap(18, 18, 18)
                .addComponent(jpegCheckBox)
                .addGap(18, 18, 18)
                .addComponent(pngCheckBox)
                .addGap(18, 18, 18)
                .addComponent(tiffCheckBox)
                .addContainerGap(82, Short.MAX_VALUE))
        );
        formatsPanelLayout.setVerticalGroup(
            formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formatsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formatsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(asciiCheckBox)
                    .addComponent(jpegCheckBox)
                    .addComponent(pngCheckBox)
                    .addComponent(tiffCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        screenShotPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("screenshot.title"))); // NOI18N

        screenshotCheckBox.setText(bundle.getString("screenshot.select")); // NOI18N
        screenshotCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                screenshotCheckBoxActionPerformed(evt);
            }
        });

        // JPEG is pre-ticked but disabled, so it becomes the default screenshot format as soon as
        // the screenshot box is ticked.
        jpegScreenshotCheckBox.setSelected(true);
        jpegScreenshotCheckBox.setText("JPEG"); // NOI18N
        jpegScreenshotCheckBox.setEnabled(false);

        pngScreenshotCheckBox.setText("PNG"); // NOI18N
        pngScreenshotCheckBox.setEnabled(false);

        tiffScreenshotCheckBox.setText("TIFF"); // NOI18N
        tiffScreenshotCheckBox.setEnabled(false);

        GroupLayout screenShotPanelLayout = new GroupLayout(screenShotPanel);
        screenShotPanel.setLayout(screenShotPanelLayout);
        screenShotPanelLayout.setHorizontalGroup(
            screenShotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(screenShotPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(screenShotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(screenshotCheckBox)
                    .addGroup(screenShotPanelLayout.createSequentialGroup()
                        .addComponent(jpegScreenshotCheckBox)
                        .addGap(18, 18, 18)
                        .addComponent(pngScreenshotCheckBox)
                        .addGap(18, 18, 18)
                        .addComponent(tiffScreenshotCheckBox)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        screenShotPanelLayout.setVerticalGroup(
            screenShotPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, screenShotPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(screenshotCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 4, Short.MAX_VALUE)
                .addGroup(screenShotPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jpegScreenshotCheckBox)
                    .addComponent(pngScreenshotCheckBox)
                    .addComponent(tiffScreenshotCheckBox))
                .addContainerGap())
        );

        okButton.setText(bundle.getString("button.ok")); // NOI18N
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("button.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            @Override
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

        // Destination and button panels span the full width; formats and screenshot panels share
        // one column, and the screenshot panel is the only one that grows vertically.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(destinationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(screenShotPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(formatsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(destinationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(formatsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(screenShotPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack() sizes the dialog from the layouts above; the constructor relies on it before
        // positioning the dialog.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Checks run in order: empty fields, then existing files; if either fails the dialog stays
        // open and ret keeps its previous value.
        boolean valid = true;
        
        // Check if path is empty
        if (pathIsEmpty()) {
            // Both strings are passed as keys that MessageUtil resolves, not as display text.
            MessageUtil.showErrorMessage(this, "error.title", "export.invalidpath");
            valid = false;
        }
        
        // Check if export already exist, once the path is known to be valid
        if (valid && exportAlreadyExist()){
            int confirm = MessageUtil.showWarningConfirm(this, "warning.title", "export.alreadyexists");
            
            // Any answer other than OK, including closing the confirm box, keeps the dialog open
            // so the user can change the name or formats.
            if (confirm == JOptionPane.OK_OPTION) {
                valid = true;
            } else {
                valid = false;
            }
        }
        
        // OK does not require any format to be ticked, so the dialog can close with RET_OK and an
        // empty format list.
        if (valid) {
            ret = RET_OK;
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel sets ret explicitly, though it is already RET_CANCEL unless a previous OK
        // succeeded.
        ret = RET_CANCEL;
        dispose();
    }

    private void browseButtonActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        // The chooser opens in the stored directory when it still exists, and otherwise in the
        // chooser's own default location.
        String defaultDirectory = AppPropUtil.getProperty("default.export.image.directory");
        if ((defaultDirectory != null) && (new File(defaultDirectory).exists())) {
            fileChooser.setCurrentDirectory(new File(defaultDirectory));
        }

        int retFileChooser = fileChooser.showOpenDialog(this);

        if (retFileChooser == JFileChooser.APPROVE_OPTION) {
            File source = fileChooser.getSelectedFile();
            
            // The chosen folder is saved at once, so it becomes the default for the next export
            // even if this dialog is then cancelled.
            AppPropUtil.setProperty("default.export.image.directory", source.getAbsolutePath());
            
            pathTextField.setText(source.getAbsolutePath());
            // The tooltip shows the full path because the text field may be too narrow to display
            // it.
            pathTextField.setToolTipText(source.getAbsolutePath());
        }
    }

    private void screenshotCheckBoxActionPerformed(ActionEvent evt) {
        // Each format box follows the master box's current state; their selected flags are left as
        // they are.
        jpegScreenshotCheckBox.setEnabled(screenshotCheckBox.isSelected());
        pngScreenshotCheckBox.setEnabled(screenshotCheckBox.isSelected());
        tiffScreenshotCheckBox.setEnabled(screenshotCheckBox.isSelected());
    }
    
    /**
     * Return the path set through the JFileChooser
     * @return the selected directory
     */
    public String getParentPath() {
        // Returns the folder text as is, which is empty until a valid stored directory or a Browse
        // choice fills it.
        return pathTextField.getText();
    }
    
    /**
     * Return the full path of the new image
     * @return the directory joined with the image name, without extension
     */
    public String getPath() {        
        // Joins folder and name with the platform separator and adds no extension; for example
        // /home/u/out and img give /home/u/out/img, and exportAlreadyExist appends .jpeg and
        // similar to it.
        return pathTextField.getText() + File.separator + nameTextField.getText();
    }
    
    /**
     * Return the selected image formats (ASCII, JPEG, PNG, TIFF)
     * @return List<ImageFormatEnum>
     */
    public List<ImageFormatEnum> getImageFormats() {
        // Formats are added in the fixed order ASCII, JPEG, PNG, TIFF, and the list may be empty.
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
    
    /**
     * Reads the ticks regardless of whether the boxes are enabled, so with the defaults it returns
     * [JPEG] even when screenshots are off; check isScreenshotSelected before using it. ASCII is
     * never offered here.
     */
    public List<ImageFormatEnum> getScreenshotFormats() {
        List<ImageFormatEnum> formats = new ArrayList<ImageFormatEnum>();
        
        if (jpegScreenshotCheckBox.isSelected()) {
            formats.add(ImageFormatEnum.JPEG);
        }
        
        if (pngScreenshotCheckBox.isSelected()) {
            formats.add(ImageFormatEnum.PNG);
        }
        
        if (tiffScreenshotCheckBox.isSelected()) {
            formats.add(ImageFormatEnum.TIFF);
        }
        
        return formats;
    }
    
    /**
     * Reflects the master screenshot box only, not whether any screenshot format is ticked.
     */
    public boolean isScreenshotSelected() {
        return screenshotCheckBox.isSelected();
    }
}
