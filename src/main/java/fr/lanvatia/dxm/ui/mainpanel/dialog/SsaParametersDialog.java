/*
 * Shows a dialog in which the user sets the SSA window size through one spinner whose starting
 * value comes from a new SsaData. The constructor builds and packs the components, centres the
 * dialog, then installs the spinner model. OK checks that the size is positive. If so, ret becomes
 * RET_OK and the dialog is disposed; otherwise an error is shown and the dialog stays open. Cancel
 * sets RET_CANCEL and disposes, and the caller reads ret and then getWindowSize.
 */
package fr.lanvatia.dxm.ui.mainpanel.dialog;

import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * SSA parameters dialog
 */
public class SsaParametersDialog extends JDialog {

    /**
     * Outcome for the caller. It starts at RET_CANCEL, and closing from the window frame disposes
     * without changing it, so only a successful OK reports RET_OK.
     */
    public int ret = RET_CANCEL;
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    private JPanel parametersPanel;
    private JLabel windowSizeLabel;
    private JSpinner windowSizeSpinner;

    /**
     * SSA parameters dialog constructor
     *
     * @param parent the parent window
     * @param modal  modal/amodal
     */
    public SsaParametersDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must precede centring because its final pack gives the dialog the size
        // that setLocationRelativeTo uses.
        initComponents();
        this.setLocationRelativeTo(parent);

        // SsaData supplies only the default window. The model has minimum 1, no maximum and step
        // 1, and SpinnerNumberModel throws IllegalArgumentException if that default is below 1.
        // Each dialog therefore opens on the default rather than a previously entered size.
        SsaData ssaData = new SsaData();
        windowSizeSpinner.setModel(
                new SpinnerNumberModel(ssaData.getWindow(), 1, null, 1));
    }

    /**
     * Builds the label, spinner and buttons with text from the UIResources bundle, where a missing
     * key throws MissingResourceException. It lays out the parameter panel in the centre and the
     * buttons at the bottom, wires the button handlers and packs.
     */
    private void initComponents() {
        parametersPanel = new JPanel();
        windowSizeLabel = new JLabel();
        windowSizeSpinner = new JSpinner();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        setTitle(bundle.getString("ssaparametersdialog.title"));
        parametersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ssaparametersdialog.parampanel.title")));
        windowSizeLabel.setText(bundle.getString("ssaparametersdialog.parampanel.windowsize"));

        GroupLayout parametersPanelLayout = new GroupLayout(parametersPanel);
        parametersPanel.setLayout(parametersPanelLayout);
        // The label keeps its preferred width, and the spinner, preferring 167 pixels, takes the
        // remaining width as the panel grows.
        parametersPanelLayout.setHorizontalGroup(
                parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                     .addGroup(parametersPanelLayout.
                                                                            createSequentialGroup()
                                                                    .addContainerGap()
                                                                    .addComponent(windowSizeLabel)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(windowSizeSpinner,
                                                                            GroupLayout.DEFAULT_SIZE,
                                                                            167,
                                                                            Short.MAX_VALUE)
                                                                    .addContainerGap()));
        // Label and spinner share a baseline at the top; the bottom gap stretches, so extra height
        // goes below them.
        parametersPanelLayout.setVerticalGroup(
                parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                     .addGroup(parametersPanelLayout.
                                                                            createSequentialGroup()
                                                                    .addContainerGap()
                                                                    .addGroup(
                                                                            parametersPanelLayout.createParallelGroup(
                                                                                    GroupLayout.Alignment.BASELINE)
                                                                                                 .addComponent(
                                                                                                         windowSizeLabel)
                                                                                                 .addComponent(
                                                                                                         windowSizeSpinner,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE))
                                                                    .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                            Short.MAX_VALUE)));

        getContentPane().add(parametersPanel, BorderLayout.CENTER);

        // Fixes the bottom button strip at 45 pixels high, since BorderLayout uses the preferred
        // height of the SOUTH component.
        buttonPanel.setPreferredSize(new Dimension(200, 45));

        cancelButton.setText(bundle.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText(bundle.getString("button.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // A stretchable leading gap of at least 134 pixels pushes OK and Cancel to the right edge,
        // with the standard unrelated gap between them.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(GroupLayout.Alignment.TRAILING,
                                         buttonPanelLayout.createSequentialGroup()
                                                          .addContainerGap(134,
                                                                  Short.MAX_VALUE)
                                                          .addComponent(okButton)
                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                          .addComponent(cancelButton)
                                                          .addContainerGap()));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(GroupLayout.Alignment.TRAILING,
                                         buttonPanelLayout.createSequentialGroup()
                                                          .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                  Short.MAX_VALUE)
                                                          .addGroup(
                                                                  buttonPanelLayout.createParallelGroup(
                                                                          GroupLayout.Alignment.BASELINE)
                                                                                   .addComponent(okButton)
                                                                                   .addComponent(
                                                                                           cancelButton))
                                                          .addContainerGap()));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    // When you click on ok button
    private void okButtonActionPerformed(ActionEvent evt) {
        // An invalid size is reported through MessageUtil with the keys error.title and
        // ssa.invalid, and the dialog stays open with ret unchanged.
        if (!parametersAreValid()) {
            MessageUtil.showErrorMessage(this, "error.title", "ssa.invalid");
        } else {
            // ret is set before dispose so a caller blocked in a modal setVisible reads RET_OK
            // when it resumes.
            ret = RET_OK;
            dispose();
        }
    }

    // when you click on cancel button
    private void cancelButtonActionPerformed(ActionEvent evt) {
        ret = RET_CANCEL;
        dispose();
    }

    /**
     * Accepts any window size of 1 or more. For example, 0 or -3 makes the method return false,
     * while 1 or 20 returns true.
     */
    private boolean parametersAreValid() {
        boolean valid = true;

        // The model value is a Number, so it is read through intValue.
        int windowSize = ((Number) windowSizeSpinner.getValue()).intValue();

        if (windowSize <= 0) {
            valid = false;
        }

        return valid;
    }

    /**
     * Reads the spinner model at call time, so the caller should use it after ret is RET_OK to get
     * the accepted size.
     */
    public int getWindowSize() {
        return ((Number) windowSizeSpinner.getValue()).intValue();
    }
}
