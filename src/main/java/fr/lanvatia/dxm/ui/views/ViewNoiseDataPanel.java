/*
 * Swing panel that edits a Simulation's noise settings: noise type, percentile and repetition
 * count. Every edit in the three inputs goes through parametersChanged. That enables the update
 * button, and the optional OK button passed to initialize, only while the panel differs from the
 * simulation's NoiseListData. Pressing update first asks the user to confirm when the new values
 * would need a rebuild. It then writes them into the simulation's NoiseListData and calls
 * mainFrame.launchUpdateNoiseData. initialize must run before update is pressed, because the
 * update path reads simulation and mainFrame without a null check.
 */
package fr.lanvatia.dxm.ui.views;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.NoiseListData;
import fr.lanvatia.dxm.model.process.function.NoiseTypeEnum;
import fr.lanvatia.dxm.ui.MainFrame;
import fr.lanvatia.dxm.util.MessageUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewNoiseDataPanel extends JPanel {

	/**
	 * Display pattern for the percentile editor; it rounds to two decimals, so the maximum
	 * 99.99999 shows as 100.00.
	 */
	private static final String PRECENTILE_FORMAT_DECIMAL_PATTERN = "0.00";
	
	/**
	 * Percentile bounds: the spinner accepts MIN_PERCENTILE + STEP_PERCENTILE (50.1) up to
	 * MAX_PERCENTILE, in steps of 0.1.
	 */
	private static final double STEP_PERCENTILE = 0.1;
	private static final double MAX_PERCENTILE= 99.99999;
	private static final double MIN_PERCENTILE= 50;

	private Simulation simulation;

	private MainFrame mainFrame;

	/**
	 * Optional second button kept in step with updateButton; may be null.
	 */
	private JButton okButton;

	private JLabel nbNoiseLabel;

	private JSpinner nbNoiseSpinner;

	private JLabel percentileLabel;

	private JSpinner percentileSpinner;

	private JComboBox typeComboBox;

	private JLabel typeLabel;

	private JButton updateButton;

	/** ViewNoiseDataPanel constructor */
	public ViewNoiseDataPanel() {
		initComponents();
		
		// Replaces the models set in initComponents. The list shows every NoiseTypeEnum, the
		// percentile starts at 99.99999 within 50.1 to 99.99999, and the repetition count starts
		// at 1 with no upper bound and steps of 10.
		typeComboBox.setModel(new DefaultComboBoxModel<NoiseTypeEnum>(NoiseTypeEnum.values()));
        percentileSpinner.setModel(new SpinnerNumberModel(MAX_PERCENTILE, MIN_PERCENTILE+STEP_PERCENTILE, MAX_PERCENTILE, STEP_PERCENTILE));
        percentileSpinner.setEditor(new JSpinner.NumberEditor(percentileSpinner, PRECENTILE_FORMAT_DECIMAL_PATTERN));
        nbNoiseSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1),Integer.valueOf(1),null,Integer.valueOf(10)));
	}

	/**
	 * Fields are assigned before the setters below because setting values fires the listeners,
	 * whose refresh compares the panel against this simulation's noise data.
	 */
	public void initialize(Simulation simulation, MainFrame mainFrame, JButton button) {
		this.simulation = simulation;
		this.mainFrame = mainFrame;
		this.okButton = button;

		typeComboBox.setSelectedItem(simulation.getNoiseListData().getNoiseType());
        percentileSpinner.setValue(simulation.getNoiseListData().getPercentile());
        nbNoiseSpinner.setValue(simulation.getNoiseListData().getNbNoise());
	}

	public JButton getUpdateButton() {
		return updateButton;
	}

	/**
	 * warn user with confirmation message if noiseListData needs to be rebuilt
	 * (if noiseData have been changed)
	 * 
	 * @return JOptionPane.OK_OPTION if nothing needs to be rebuilt, otherwise the user's answer
	 */
	public int warnUser(){
		// Returns OK_OPTION when nothing needs rebuilding; the update action goes ahead only on
		// OK_OPTION.
		int ret = JOptionPane.OK_OPTION;
		if (noiseListDataIsToRebuild()) {
			// Passes the frame and the two resource keys to MessageUtil and returns its answer
			// unchanged.
			ret = MessageUtil.showWarningConfirm(mainFrame, "warning.title", "updatenois.alert");
		}
		return ret;
	}

	/**
	 * Enables the button only if the panel values differ from the current noise data.
	 */
	private void refreshButton(JButton button) {


		// Does nothing while simulation or its noise data is null, for example before initialize.
		if (simulation != null && simulation.getNoiseListData() != null) {
			NoiseListData noiseListData = simulation.getNoiseListData();
			
			// Get new parameters from panel
            NoiseTypeEnum type = (NoiseTypeEnum) typeComboBox.getSelectedItem();
            // The casts rely on the constructor's models: a double-valued percentile model and an
            // Integer count model.
            double percentile = (Double) percentileSpinner.getValue();
            int nbNoise = (Integer) nbNoiseSpinner.getValue();

			// if noiseData has changed, button is enabled
			if (type.equals(noiseListData.getNoiseType()) && percentile==noiseListData.getPercentile() && nbNoise==noiseListData.getNbNoise()) {
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
			}
		}
	}
	
	/**
	 * update values in noiseListData from panel
	 * 
	 */

    public void updateNoiseListData() {
        // Disabled first so the buttons stay off until a value changes again.
        updateButton.setEnabled(false);
        if (okButton != null) {
            okButton.setEnabled(false);
        }
        
        // Writes straight into the simulation's NoiseListData object, so every holder of that
        // object sees the new values.
        NoiseListData noiseListData = simulation.getNoiseListData();
        // Get new parameters from panel
        noiseListData.setNoiseType ((NoiseTypeEnum)typeComboBox.getSelectedItem());
        noiseListData.setPercentile ((Double) percentileSpinner.getValue());
        noiseListData.setNbNoise((Integer) nbNoiseSpinner.getValue());
    }
	/**
	 * @return true if noiseListData needs to be rebuilt
	 */
	public boolean noiseListDataIsToRebuild() {

		// Applies the panel values to a new NoiseListData built from the current one, so the check
		// does not change the simulation; isToRebuild on that new object gives the answer.
		NoiseListData newNoiseListData = new NoiseListData(simulation.getNoiseListData());
        
		// Get new parameters from panel
        newNoiseListData.setNoiseType ((NoiseTypeEnum)typeComboBox.getSelectedItem());
        newNoiseListData.setPercentile ((Double) percentileSpinner.getValue());
        newNoiseListData.setNbNoise((Integer) nbNoiseSpinner.getValue());
		
		return newNoiseListData.isToRebuild();
	}

	/** This method is called from within the constructor to initialize the form. */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		typeLabel = new JLabel();
		typeComboBox = new JComboBox();
		percentileLabel = new JLabel();
		percentileSpinner = new JSpinner();
		nbNoiseLabel = new JLabel();
		nbNoiseSpinner = new JSpinner();
		updateButton = new JButton();

		// Labels and the title come from the UIResources bundle; a missing key makes getString
		// throw MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("bundles/ui/UIResources");
		setBorder(BorderFactory.createTitledBorder(bundle.getString("viewnoisedata.title")));
		typeLabel.setText(bundle.getString("viewnoisedata.type"));

		// A new selection fires an action event, not a property change.
		typeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				parametersChanged(null);
			}
		});

		percentileLabel.setText(bundle.getString("viewnoisedata.percentile"));
		// Both spinner models set here are replaced by the constructor right after initComponents
		// returns.
		percentileSpinner.setModel(new SpinnerNumberModel(95D, 50D, 100D, 0.1D));
		percentileSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent evt) {
				spinnerStateChanged(evt);
			}
		});

		nbNoiseLabel.setText(bundle.getString("viewnoisedata.repetition"));
		nbNoiseSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(10), Integer.valueOf(1), null, Integer.valueOf(10)));
		nbNoiseSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent evt) {
				spinnerStateChanged(evt);
			}
		});

		updateButton.setText(bundle.getString("button.update"));
		// Starts disabled until a panel value differs from the noise data.
		updateButton.setEnabled(false);
		updateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				updateButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(updateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(typeLabel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(typeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(nbNoiseLabel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(nbNoiseSpinner))
								.addGroup(layout.createSequentialGroup()
										.addComponent(percentileLabel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(percentileSpinner, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)))
										.addContainerGap())
										);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(typeLabel)
								.addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(percentileLabel)
										.addComponent(percentileSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(nbNoiseLabel)
												.addComponent(nbNoiseSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(updateButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												);
	}// </editor-fold>//GEN-END:initComponents

	private void updateButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateButtonActionPerformed
		// warnUser must run before updateNoiseListData: once the panel values are written, the
		// rebuild check would start from data that already holds them.
		int ret = warnUser();
		if (ret == JOptionPane.OK_OPTION) {
			updateNoiseListData();
			// Runs only after an OK answer; cancelling leaves the data and both buttons unchanged.
			mainFrame.launchUpdateNoiseData(simulation);
		}
	}//GEN-LAST:event_updateButtonActionPerformed

	/**
	 * The event argument is unused; both callers pass null.
	 */
	private void parametersChanged(PropertyChangeEvent evt) {//GEN-FIRST:event_parametersChanged
		refreshButton(updateButton);
		if (okButton != null) {
			refreshButton(okButton);
		}

	}//GEN-LAST:event_parametersChanged

	private void spinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_spinnerStateChanged
		parametersChanged(null);
	}//GEN-LAST:event_spinnerStateChanged
}
