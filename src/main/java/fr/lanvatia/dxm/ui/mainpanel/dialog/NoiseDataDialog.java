/*
 * Shows a ViewNoiseDataPanel inside a fixed-size dialog with OK and Cancel buttons, so the noise
 * data of a given Simulation can be edited. The constructor builds the components, hides the
 * panel's own update button, and hands the panel the simulation, the main frame and this dialog's
 * OK button. Pressing OK asks the panel's warnUser for confirmation. Only an OK_OPTION result
 * makes the panel apply its changes through updateNoiseListData, sets ret to RET_OK and disposes
 * the dialog. Cancel and closing the window dispose it with ret left at RET_CANCEL.
 */
package fr.lanvatia.dxm.ui.mainpanel.dialog;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.ui.views.ViewNoiseDataPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Dialog that only deals with noise data
 */
public class NoiseDataDialog extends JDialog {

    /**
     * Result read by the caller once the dialog is closed; it stays RET_CANCEL unless the OK
     * handler completes.
     */
    public int ret = RET_CANCEL;

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    private ViewNoiseDataPanel viewNoiseDataPanel;

    /**
     * Noise data dialog constructor
     *
     * @param parent     the parent frame
     * @param modal      modal/amodal
     * @param simulation the simulation whose noise data is edited
     */
    public NoiseDataDialog(MainFrame parent, boolean modal, Simulation simulation) {
        super(parent, modal);

        // Creates viewNoiseDataPanel and okButton, which the next lines use, so it must come
        // first. It also packs the dialog, giving setLocationRelativeTo a real size to centre.
        initComponents();
        this.setLocationRelativeTo(parent);
        // The panel's own update button is hidden because this dialog's OK handler performs the
        // update instead.
        viewNoiseDataPanel.getUpdateButton().setVisible(false);
        viewNoiseDataPanel.initialize(simulation, parent, okButton);
    }

    private void initComponents() {
        viewNoiseDataPanel = new ViewNoiseDataPanel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        setTitle(bundle.getString("noisedatadialog.title"));
        // The dialog keeps the size computed by pack.
        setResizable(false);

        getContentPane().add(viewNoiseDataPanel, BorderLayout.CENTER);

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
                                 .addGroup(GroupLayout.Alignment.TRAILING,
                                         buttonPanelLayout.createSequentialGroup()
                                                          .addContainerGap(88,
                                                                  Short.MAX_VALUE)
                                                          .addComponent(okButton)
                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                          .addComponent(cancelButton)
                                                          .addContainerGap()));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(buttonPanelLayout.createSequentialGroup()
                                                            .addContainerGap()
                                                            .addGroup(
                                                                    buttonPanelLayout.createParallelGroup(
                                                                            GroupLayout.Alignment.BASELINE)
                                                                                     .addComponent(okButton)
                                                                                     .addComponent(
                                                                                             cancelButton))
                                                            .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE)));

        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);

        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        ret = RET_CANCEL;
        dispose();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Only a result of OK_OPTION from warnUser applies the changes and closes the dialog. Any
        // other result leaves it open with ret unchanged.
        if (viewNoiseDataPanel.warnUser() == JOptionPane.OK_OPTION) {
            // Changes are applied before ret is set and the dialog disposed, so a modal caller
            // resumed by dispose sees the already updated data together with RET_OK.
            viewNoiseDataPanel.updateNoiseListData();
            ret = RET_OK;
            dispose();
        }
    }
}
