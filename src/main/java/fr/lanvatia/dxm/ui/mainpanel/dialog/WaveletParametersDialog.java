/*
 * Shows a dialog that collects the parameters for a wavelet computation: a mother type chosen from
 * every WaveletTypeEnum constant, plus the numeric values dt, dj, s0 and j1 in spinners. The
 * constructor builds and packs the widgets, then replaces each spinner model with one whose start
 * value comes from a fresh WaveletData. Pressing OK or Cancel stores RET_OK or RET_CANCEL in the
 * public ret field and disposes the dialog. The caller shows the dialog, reads ret once it closes,
 * and then calls the getters, which read the current values from the widgets.
 */
package fr.lanvatia.dxm.ui.mainpanel.dialog;

import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.model.data.WaveletTypeEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Ask for wavelet parameters
 *
 */
public class WaveletParametersDialog extends JDialog {

    /**
     * Outcome read by the caller after the dialog closes. It starts as RET_CANCEL and becomes
     * RET_OK only when the OK handler's check passes, so closing the window any other way leaves
     * RET_CANCEL.
     */
    public int ret = RET_CANCEL;
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /** Creates new dialog */
    public WaveletParametersDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Runs after initComponents has called pack(), so the dialog already has its real size and
        // is centred correctly on the parent.
        setLocationRelativeTo(parent);

        //Get model for wavelet mother
        motherComboBox.setModel(new DefaultComboBoxModel<WaveletTypeEnum>(WaveletTypeEnum.values()));

        //Init spinners with default values
        WaveletData waveletData = new WaveletData();
        // These models replace the ones set in initComponents, so the start values come from
        // WaveletData and not from the numbers written there. dt, s0 and j1 have a minimum of 1, a
        // step of 1 and no upper bound.
        dtSpinner.setModel(new SpinnerNumberModel(waveletData.getDt(), 1, null, 1));
        // dj uses its own default as the start value, the minimum and the step, so it can only
        // take that value or whole multiples of it above it. For example, a default of 0.25 gives
        // 0.25, 0.5, 0.75 and so on.
        djSpinner.setModel(new SpinnerNumberModel(waveletData.getDj(), waveletData.getDj(), null, waveletData.getDj()));
        s0Spinner.setModel(new SpinnerNumberModel(waveletData.getS0(), 1, null, 1));
        j1Spinner.setModel(new SpinnerNumberModel(waveletData.getJ1(), 1, null, 1));
    }

    /**
     * Creates every widget, applies the localized texts and builds both GroupLayouts. The spinner
     * models set here are overwritten by the constructor right after this method returns.
     */
    private void initComponents() {

        parametersPanel = new JPanel();
        motherLabel = new JLabel();
        motherComboBox = new JComboBox<WaveletTypeEnum>();
        dtLabel = new JLabel();
        dtSpinner = new JSpinner();
        djLabel = new JLabel();
        djSpinner = new JSpinner();
        s0Label = new JLabel();
        s0Spinner = new JSpinner();
        j1Label = new JLabel();
        j1Spinner = new JSpinner();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing the window disposes the dialog without going through either button handler, so
        // ret keeps its previous value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All visible strings are looked up by key in the UIResources bundle. A missing key makes
        // getString throw a MissingResourceException while the dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
        setTitle(bundle.getString("waveletparametersdialog.title"));

        parametersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("waveletparametersdialog.parampanel.title")));

        motherLabel.setText(bundle.getString("waveletparametersdialog.parampanel.mother"));

        dtLabel.setText(bundle.getString("waveletparametersdialog.parampanel.dt"));

        // Temporary model, replaced in the constructor by one seeded from WaveletData.
        dtSpinner.setModel(new SpinnerNumberModel(1, 1, null, 1));

        djLabel.setText(bundle.getString("waveletparametersdialog.parampanel.dj"));

        djSpinner.setModel(new SpinnerNumberModel(0.25, 0.25, null, 0.25));

        s0Label.setText(bundle.getString("waveletparametersdialog.parampanel.s0"));

        s0Spinner.setModel(new SpinnerNumberModel(2, 1, null, 1));

        j1Label.setText(bundle.getString("waveletparametersdialog.parampanel.j1"));

        // This model has no minimum, but it is discarded; the constructor's j1 model sets a
        // minimum of 1.
        j1Spinner.setModel(new SpinnerNumberModel(28, null, null, 1));

        GroupLayout parametersPanelLayout = new GroupLayout(parametersPanel);
        parametersPanel.setLayout(parametersPanelLayout);
        // Two columns: the labels share one non-resizable parallel group and take the width of the
        // widest label, and the editors sit in a second group after an unrelated-size gap. The
        // combo box can shrink to 0, prefers 186 and may grow without limit, which sets the width
        // of the editor column.
        parametersPanelLayout.setHorizontalGroup(
                parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(parametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(s0Label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(djLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(dtLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(motherLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(j1Label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(j1Spinner)
                .addComponent(dtSpinner)
                .addComponent(motherComboBox, 0, 186, Short.MAX_VALUE)
                .addComponent(djSpinner)
                .addComponent(s0Spinner))
                .addContainerGap()));
        // One baseline-aligned row per parameter, from top to bottom: mother, dt, dj, s0, j1. The
        // final container gap is at least 14 and stretches up to Short.MAX_VALUE, so extra height
        // collects below the last row.
        parametersPanelLayout.setVerticalGroup(
                parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(parametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(motherLabel)
                .addComponent(motherComboBox, GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(dtLabel)
                .addComponent(dtSpinner, GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(djLabel)
                .addComponent(djSpinner, GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(s0Label)
                .addComponent(s0Spinner, GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(j1Label)
                .addComponent(j1Spinner, GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE)));

        // Parameters fill the centre of the content pane and the button bar takes the south edge.
        getContentPane().add(parametersPanel, BorderLayout.CENTER);

        // Fixes the preferred height of the button bar at 45 so the buttons keep a strip of
        // constant height under the parameters.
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
        // The flexible leading gap of at least 134 pushes the buttons to the right edge, with OK
        // placed before Cancel.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(134, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)
                .addContainerGap()));
        // The stretchable top gap keeps both buttons at the bottom of the bar, aligned on their
        // text baseline.
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(okButton)
                .addComponent(cancelButton))
                .addContainerGap()));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Sets ret and closes the dialog only when the entry check passes. If it fails, the dialog
     * stays open and ret is left unchanged.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        //Check data entry
        if (parametersAreValid()) {
            ret = RET_OK;
            dispose();
        }
    }

    /**
     * Marks the result as cancelled before disposing, so the caller can tell it apart from OK.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ret = RET_CANCEL;
        dispose();
    }

    /**
     * Check if all fields are filled with valid data
     *
     * @return True if all fields are valid
     */
    private boolean parametersAreValid() {
        boolean valid = true;
        //TODO!!

        return valid;
    }

    /**
     * Returns the selected mother
     *
     * @return Mother
     */
    public WaveletTypeEnum getMother() {
        // The combo model holds only WaveletTypeEnum constants, so the cast matches whatever item
        // is selected.
        return (WaveletTypeEnum) motherComboBox.getSelectedItem();
    }

    /**
     * Returns the dt value
     *
     * @return dt
     */
    public int getDt() {
        // JSpinner.getValue returns an Object, so it is cast to Number and narrowed with intValue.
        // Fractional values would be truncated, but the model's step of 1 keeps dt whole.
        return ((Number) dtSpinner.getValue()).intValue();
    }

    /**
     * Returns the dj value
     *
     * @return dj
     */
    public double getDj() {
        // Read as a double because the dj model steps in fractional increments.
        return ((Number) djSpinner.getValue()).doubleValue();
    }

    /**
     * Returns the s0 value
     *
     * @return s0
     */
    public int getS0() {
        return ((Number) s0Spinner.getValue()).intValue();
    }

    /**
     * Returns the j1 value
     *
     * @return j1
     */
    public int getJ1() {
        return ((Number) j1Spinner.getValue()).intValue();
    }    // Variables declaration - do not modify
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JLabel djLabel;
    private JSpinner djSpinner;
    private JLabel dtLabel;
    private JSpinner dtSpinner;
    private JLabel j1Label;
    private JSpinner j1Spinner;
    /**
     * Declared without a type argument but assigned a JComboBox<WaveletTypeEnum>, which is why
     * getMother casts the selected item.
     */
    private JComboBox motherComboBox;
    private JLabel motherLabel;
    private JButton okButton;
    private JPanel parametersPanel;
    private JLabel s0Label;
    private JSpinner s0Spinner;
    // End of variables declaration
}
