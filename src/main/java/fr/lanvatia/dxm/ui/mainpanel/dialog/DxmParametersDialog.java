/*
 * Shows a dialog in which the user sets four whole-number parameters, umax, vmax, pmin and pmax,
 * each through a spinner whose starting value comes from a freshly built DxmData. The constructor
 * first builds and packs the components, then centres the dialog, and only afterwards swaps in the
 * spinner models, so the spinners exist when their models are set. Pressing OK checks that pmax is
 * strictly greater than pmin. On success ret becomes RET_OK and the dialog is disposed; otherwise
 * the dialog stays open. The caller shows the dialog, then reads ret and, on RET_OK, the four
 * getters.
 */
package fr.lanvatia.dxm.ui.mainpanel.dialog;

import fr.lanvatia.dxm.model.data.DxmData;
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
 * DxmData parameters dialog
 */
public class DxmParametersDialog extends JDialog {

    /**
     * Outcome read by the caller after the dialog closes. It starts at RET_CANCEL and only a
     * successful OK sets RET_OK. Closing through the window frame just disposes the dialog, and a
     * rejected OK press changes nothing, so both leave the cancel value in place unless an earlier
     * OK already set it.
     */
    public int ret = RET_CANCEL;

    /**
     * Result codes stored in ret. Both are compile-time constants, so the field initializer above
     * may use RET_CANCEL even though it is declared later.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    private JPanel parametersPanel;
    private JLabel pmaxLabel;
    /**
     * Each spinner gets a default model in initComponents, which the constructor replaces with a
     * bounded number model.
     */
    private JSpinner pmaxSpinner;
    private JLabel pminLabel;
    private JSpinner pminSpinner;
    private JLabel umaxLabel;
    private JSpinner umaxSpinner;
    private JLabel vmaxLabel;
    private JSpinner vmaxSpinner;

    /**
     * DxmData parameters dialog constructor
     *
     * @param parent the parent window
     * @param modal  modal/amodal
     */
    public DxmParametersDialog(Frame parent, boolean modal) {
        // With modal true, a caller's setVisible(true) blocks until the dialog is disposed, which
        // is when ret and the getters can be read.
        super(parent, modal);
        // Must run before centring. initComponents ends with pack, and setLocationRelativeTo
        // positions the dialog using its current size, so an unpacked dialog would be placed as if
        // it had zero size.
        initComponents();
        this.setLocationRelativeTo(parent);

        // The DxmData object is used only to read default values, so each dialog opens on those
        // defaults, not on values chosen earlier.
        DxmData dxmData = new DxmData();
        // curves parameter spinners
        umaxSpinner.setModel(
                new SpinnerNumberModel(dxmData.getUmax(), 1, null, 1));
        // This model and the three around it take the DxmData default as their value, 1 as their
        // minimum, no maximum (null) and steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException when the starting value lies below the minimum, so a default of
        // 0 would make this constructor fail. The minimum also keeps pmin and pmax at 1 or more;
        // for example pmin can be 1 and pmax 2.
        vmaxSpinner.setModel(
                new SpinnerNumberModel(dxmData.getVmax(), 1, null, 1));
        pminSpinner.setModel(
                new SpinnerNumberModel(dxmData.getPmin(), 1, null, 1));
        pmaxSpinner.setModel(
                new SpinnerNumberModel(dxmData.getPmax(), 1, null, 1));
    }

    /**
     * Creates every component, takes all visible text from the UIResources bundle, lays out the
     * parameter panel in the centre and the button panel at the bottom, and connects both buttons
     * to their handlers before packing. The spinners created here have default models until the
     * constructor replaces them.
     */
    private void initComponents() {
        parametersPanel = new JPanel();
        umaxLabel = new JLabel();
        umaxSpinner = new JSpinner();
        vmaxLabel = new JLabel();
        vmaxSpinner = new JSpinner();
        pminLabel = new JLabel();
        pminSpinner = new JSpinner();
        pmaxLabel = new JLabel();
        pmaxSpinner = new JSpinner();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing from the window frame only disposes the dialog. No handler runs, so ret keeps
        // its current value, which is RET_CANCEL for a fresh dialog.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // getBundle throws MissingResourceException if the bundle is not found, and getString
        // throws the same for any missing key, so every key used below must exist in the bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        setTitle(bundle.getString("dxmparametersdialog.title"));
        parametersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("dxmparametersdialog.parampanel.title")));
        umaxLabel.setText(bundle.getString("dxmparametersdialog.parampanel.umax"));
        vmaxLabel.setText(bundle.getString("dxmparametersdialog.parampanel.vmax"));
        pminLabel.setText(bundle.getString("dxmparametersdialog.parampanel.pmin"));
        pmaxLabel.setText(bundle.getString("dxmparametersdialog.parampanel.pmax"));

        // Horizontal layout: two column pairs stacked one above the other. In the lower pair the
        // pmax and pmin labels have a fixed width of 64 and sit 4 pixels left of their spinners;
        // pminSpinner prefers 166 pixels and can grow. In the upper pair the umax and vmax labels
        // share a trailing, non-resizable group, so they align right and both take the width of
        // the wider label, followed by the standard related gap and their spinners.
        GroupLayout parametersPanelLayout = new GroupLayout(parametersPanel);
        parametersPanel.setLayout(parametersPanelLayout);
        parametersPanelLayout.setHorizontalGroup(
                parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                     .addGroup(parametersPanelLayout.createSequentialGroup()
                                                                    .addContainerGap()
                                                                    .addGroup(
                                                                            parametersPanelLayout.createParallelGroup(
                                                                                    GroupLayout.Alignment.LEADING)
                                                                                                 .addGroup(
                                                                                                         parametersPanelLayout
                                                                                                                 .createSequentialGroup()
                                                                                                                 .addGroup(
                                                                                                                         parametersPanelLayout
                                                                                                                                 .createParallelGroup(
                                                                                                                                         GroupLayout.Alignment.LEADING)
                                                                                                                                 .addComponent(
                                                                                                                                         pmaxLabel,
                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                         64,
                                                                                                                                         GroupLayout.PREFERRED_SIZE)
                                                                                                                                 .addComponent(
                                                                                                                                         pminLabel,
                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                         64,
                                                                                                                                         GroupLayout.PREFERRED_SIZE))
                                                                                                                 .addGap(4,
                                                                                                                         4,
                                                                                                                         4)
                                                                                                                 .addGroup(
                                                                                                                         parametersPanelLayout
                                                                                                                                 .createParallelGroup(
                                                                                                                                         GroupLayout.Alignment.LEADING)
                                                                                                                                 .addComponent(
                                                                                                                                         pminSpinner,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         166,
                                                                                                                                         Short.MAX_VALUE)
                                                                                                                                 .addComponent(
                                                                                                                                         pmaxSpinner)))
                                                                                                 .addGroup(
                                                                                                         parametersPanelLayout
                                                                                                                 .createSequentialGroup()
                                                                                                                 .addGroup(
                                                                                                                         parametersPanelLayout
                                                                                                                                 .createParallelGroup(
                                                                                                                                         GroupLayout.Alignment.TRAILING,
                                                                                                                                         false)
                                                                                                                                 .addComponent(
                                                                                                                                         umaxLabel,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         Short.MAX_VALUE)
                                                                                                                                 .addComponent(
                                                                                                                                         vmaxLabel,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         64,
                                                                                                                                         Short.MAX_VALUE))
                                                                                                                 .addPreferredGap(
                                                                                                                         LayoutStyle.ComponentPlacement.RELATED)
                                                                                                                 .addGroup(
                                                                                                                         parametersPanelLayout
                                                                                                                                 .createParallelGroup(
                                                                                                                                         GroupLayout.Alignment.LEADING)
                                                                                                                                 .addComponent(
                                                                                                                                         umaxSpinner)
                                                                                                                                 .addComponent(
                                                                                                                                         vmaxSpinner))))
                                                                    .addContainerGap()));
        // Vertical layout: four rows, each aligning its label and spinner on the text baseline,
        // with the spinners held at their preferred height. An 18-pixel gap separates the umax and
        // vmax rows from the pmin and pmax rows, and the bottom gap is at least 16 pixels and may
        // grow.
        parametersPanelLayout.setVerticalGroup(
                parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                     .addGroup(parametersPanelLayout.createSequentialGroup()
                                                                    .addContainerGap()
                                                                    .addGroup(
                                                                            parametersPanelLayout.createParallelGroup(
                                                                                    GroupLayout.Alignment.BASELINE)
                                                                                                 .addComponent(umaxLabel)
                                                                                                 .addComponent(umaxSpinner,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE))
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addGroup(
                                                                            parametersPanelLayout.createParallelGroup(
                                                                                    GroupLayout.Alignment.BASELINE)
                                                                                                 .addComponent(vmaxLabel)
                                                                                                 .addComponent(vmaxSpinner,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE))
                                                                    .addGap(18,
                                                                            18,
                                                                            18)
                                                                    .addGroup(
                                                                            parametersPanelLayout.createParallelGroup(
                                                                                    GroupLayout.Alignment.BASELINE)
                                                                                                 .addComponent(pminLabel)
                                                                                                 .addComponent(pminSpinner,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE))
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addGroup(
                                                                            parametersPanelLayout.createParallelGroup(
                                                                                    GroupLayout.Alignment.BASELINE)
                                                                                                 .addComponent(pmaxLabel)
                                                                                                 .addComponent(pmaxSpinner,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE))
                                                                    .addContainerGap(16,
                                                                            Short.MAX_VALUE)));

        // The parameter panel takes the CENTER region, so it receives any extra space when the
        // dialog grows.
        getContentPane().add(parametersPanel, BorderLayout.CENTER);

        // BorderLayout gives the SOUTH component its preferred height, so this fixes the button
        // strip at 45 pixels. The 200-pixel width also feeds into the width that pack computes.
        buttonPanel.setPreferredSize(new Dimension(200, 45));

        cancelButton.setText(bundle.getString("button.cancel"));
        // The anonymous listeners only forward the event to the private handlers, which hold the
        // dialog logic.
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
        // A leading gap of at least 134 pixels that can stretch pushes OK and Cancel to the right
        // edge, OK first, separated by the standard gap for unrelated components.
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
        // The stretchable gap above the buttons keeps them at the bottom of the 45-pixel strip,
        // aligned on their baseline.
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

        // Sizes the dialog from its components' preferred sizes; the constructor's
        // setLocationRelativeTo depends on this size.
        pack();
    }

    // When you click on ok button
    private void okButtonActionPerformed(ActionEvent evt) {
        // On invalid input the error is reported through MessageUtil with the keys error.title and
        // dxm.invalid. The dialog stays open with ret unchanged so the user can correct the
        // values.
        if (!parametersAreValid()) {
            MessageUtil.showErrorMessage(this, "error.title", "dxm.invalid");
        } else {
            // ret is set before dispose so that a caller blocked in a modal setVisible sees RET_OK
            // as soon as it resumes.
            ret = RET_OK;
            dispose();
        }
    }

    // when you click on cancel button
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Sets ret explicitly, so Cancel reports RET_CANCEL even if ret had been changed before.
        ret = RET_CANCEL;
        dispose();
    }

    /**
     * The only rule checked is that pmax is strictly greater than pmin; umax and vmax are not
     * checked here beyond the spinner minimum of 1. For example, pmin 5 with pmax 5 or 4 is
     * rejected, while pmin 5 with pmax 6 is accepted.
     */
    private boolean parametersAreValid() {
        boolean valid = true;

        // Spinner values are Number objects from the model, so they are read through intValue
        // instead of being cast to a particular wrapper type.
        int pmax = ((Number) pmaxSpinner.getValue()).intValue();
        int pmin = ((Number) pminSpinner.getValue()).intValue();

        if (pmax <= pmin) {
            valid = false;
        }

        return valid;
    }

    /**
     * The getters read the spinner models at the time of the call, so they reflect whatever the
     * spinners last held. They are meaningful to the caller once ret is RET_OK.
     */
    public int getPmax() {
        return ((Number) pmaxSpinner.getValue()).intValue();
    }

    public int getPmin() {
        return ((Number) pminSpinner.getValue()).intValue();
    }

    public int getUmax() {
        return ((Number) umaxSpinner.getValue()).intValue();
    }

    public int getVmax() {
        return ((Number) vmaxSpinner.getValue()).intValue();
    }
}
