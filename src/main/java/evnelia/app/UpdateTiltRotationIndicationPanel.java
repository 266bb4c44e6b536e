/*
 * Shows a small Swing window for editing either the tilt or the rotation reference of a sensor,
 * together with its reference range, and writes both back to the sensor. The updateTilt flag given
 * at construction decides which pair of SensorValue keys, labels and titles is used everywhere.
 * The constructor builds the layout first, then stores the flag and sensor, then relabels the
 * widgets and hands both text fields to SetComponentsToSensorValues with the matching keys.
 * Pressing Update parses both fields as floats, writes the reference and then the range to the
 * sensor, closes the window and reports the outcome in a dialog.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.utils.HelperMethods;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class UpdateTiltRotationIndicationPanel extends MyJFrame {

	/**
	 * True selects the tilt keys and wording, false the rotation ones; it is fixed for the
	 * window's lifetime.
	 */
	private final boolean updateTilt;
	/**
	 * Sensor used both to fill the fields and as the target of the writes on Update.
	 */
	private final Sensor sensor;
	/**
	 * Degree-unit label that the vertical layout places on the same row as the reference field.
	 */
	private JLabel currentInternalPressureTempRefUnits;
	private JLabel lblSensorType;
	private JLabel lblSerial;
	private JLabel lblUpdateTiltOrRotation;
	/**
	 * Degree-unit label that the vertical layout places on the same row as the reference range
	 * field.
	 */
	private JLabel newInternalPressureTempRefUnits;
	private JTextField newReference;
	private JLabel newReferenceLabel;
	private JTextField newReferenceRange;
	private JLabel newReferenceRangeLabel;
	private JPanel sensorDiagnosticsPanel;
	private JButton updateButton;

	/**
	 * Creates a new instance of UpdateTiltRotationIndicationPanel
	 */
	public UpdateTiltRotationIndicationPanel(Sensor sensor, String sensorType, String serialNumber, boolean updateTilt) {
		super(false);
		// Must run first, because it creates every label and field; calling setText on them before
		// this would throw a NullPointerException.
		initComponents();

		this.updateTilt = updateTilt;
		this.sensor = sensor;

		// Replaces the placeholder serial and type texts set in initComponents.
		lblSerial.setText(serialNumber);
		lblSensorType.setText(sensorType);

		setWindowCentered();
		// Overrides the EXIT_ON_CLOSE set in initComponents, so closing this window only disposes
		// it instead of ending the application.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// Must come after updateTilt and sensor are assigned, because it reads both.
		initOwnComponents();

		setDontListenToWindowClosing();
	}

	/**
	 * Replaces the generic "Tilt / Rotation" texts with mode-specific ones; for example,
	 * updateTilt false yields "New rotation reference range:" and the frame title "Update Rotation
	 * Indication".
	 */
	private void initOwnComponents() {
		String title = "Update " + (updateTilt ? "Tilt" : "Rotation") + " Reference for";
		lblUpdateTiltOrRotation.setText(title);

		String tiltOrRotation = updateTilt ? "tilt" : "rotation";
		String newReferenceTitle = "New " + tiltOrRotation + " reference:";
		String newReferenceRangeTitle = "New " + tiltOrRotation + " reference range:";
		newReferenceLabel.setText(newReferenceTitle);
		newReferenceRangeLabel.setText(newReferenceRangeTitle);

		// Uses the same key getters as updateButtonActionPerformed, so the value shown and the
		// value written always refer to the same SensorValue.
		SetComponentsToSensorValues.setFloatValue(newReference, sensor, getReferenceSensorValue(), 1, true);
		SetComponentsToSensorValues.setFloatValue(newReferenceRange, sensor, getReferenceRangeSensorValue(), 1, true);

		String frameTitle = "Update " + (updateTilt ? "Tilt" : "Rotation") + " Indication";
		setTitle(frameTitle);
	}

	/**
	 * These two getters are the only mapping from the mode flag to sensor keys, shared by display
	 * and write.
	 */
	private SensorValue getReferenceSensorValue() {
		return updateTilt ? SensorValue.tilt_reference : SensorValue.rotation_reference;
	}

	private SensorValue getReferenceRangeSensorValue() {
		return updateTilt ? SensorValue.tilt_reference_range : SensorValue.rotation_reference_range;
	}

	/**
	 * Builds every widget with placeholder texts and lays them out with GroupLayout; the
	 * constructor and initOwnComponents overwrite the mode- and sensor-specific texts afterwards.
	 */
	private void initComponents() {
		sensorDiagnosticsPanel = new JPanel();
		lblSerial = new JLabel();
		lblSensorType = new JLabel();
		lblUpdateTiltOrRotation = new JLabel();
		newReferenceRangeLabel = new JLabel();
		newReferenceRange = new JTextField();
		newInternalPressureTempRefUnits = new JLabel();
		updateButton = new JButton();
		currentInternalPressureTempRefUnits = new JLabel();
		newReferenceLabel = new JLabel();
		newReference = new JTextField();

		// Replaced by DISPOSE_ON_CLOSE in the constructor.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Update Tilt / Rotation Indication");

		sensorDiagnosticsPanel.setBackground(new java.awt.Color(255, 255, 255));
		sensorDiagnosticsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The content-pane layout below gives this panel a preferred size of 369 by 179, so this
		// 620 by 216 value is not the one used there.
		sensorDiagnosticsPanel.setPreferredSize(new java.awt.Dimension(620, 216));

		lblSerial.setFont(new java.awt.Font("Verdana", 0, 13));
		lblSerial.setForeground(new java.awt.Color(0, 96, 191));
		lblSerial.setText("2345");

		lblSensorType.setFont(new java.awt.Font("Verdana", 1, 13));
		lblSensorType.setForeground(new java.awt.Color(0, 96, 191));
		lblSensorType.setText("SR20");

		lblUpdateTiltOrRotation.setFont(new java.awt.Font("Verdana", 0, 11));
		lblUpdateTiltOrRotation.setText("Update Tilt / Rotation Reference for");

		newReferenceRangeLabel.setForeground(new java.awt.Color(102, 102, 102));
		newReferenceRangeLabel.setText("New rotation reference range:");

		newReferenceRange.setText("-");

		newInternalPressureTempRefUnits.setForeground(new java.awt.Color(102, 102, 102));
		newInternalPressureTempRefUnits.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		newInternalPressureTempRefUnits.setText("[\u00b0]");

		updateButton.setBackground(new java.awt.Color(255, 255, 255));
		updateButton.setText("Update");
		// Keeps keyboard focus from moving onto the button when it is clicked.
		updateButton.setFocusable(false);
		updateButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateButtonActionPerformed(evt);
			}
		});

		currentInternalPressureTempRefUnits.setForeground(new java.awt.Color(102, 102, 102));
		currentInternalPressureTempRefUnits.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		currentInternalPressureTempRefUnits.setText("[\u00b0]");

		newReferenceLabel.setForeground(new java.awt.Color(102, 102, 102));
		newReferenceLabel.setText("New rotation reference:");

		newReference.setText("-");

		GroupLayout sensorDiagnosticsPanelLayout = new GroupLayout(sensorDiagnosticsPanel);
		sensorDiagnosticsPanel.setLayout(sensorDiagnosticsPanelLayout);
		// Horizontally there is a title row of title, sensor type and serial; below it sit a
		// column of labels, a column of 89-pixel-wide fields and a column of unit labels, with the
		// Update button stretched across the full width.
		sensorDiagnosticsPanelLayout.setHorizontalGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup().addGap(15, 15, 15).addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup().addComponent(lblUpdateTiltOrRotation).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblSensorType).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblSerial).addContainerGap(71, Short.MAX_VALUE)).addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup().addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(updateButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.LEADING, sensorDiagnosticsPanelLayout.createSequentialGroup().addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(newReferenceRangeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(newReferenceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(newReferenceRange, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).addComponent(newReference, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(currentInternalPressureTempRefUnits, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(newInternalPressureTempRefUnits)))).addGap(18, 18, 18)))));
		// Vertically the rows are the title, a 30-pixel gap, the reference row, 18 pixels, the
		// range row, 18 pixels, and then the button, each row aligned on baselines.
		sensorDiagnosticsPanelLayout.setVerticalGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, sensorDiagnosticsPanelLayout.createSequentialGroup().addContainerGap().addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUpdateTiltOrRotation).addComponent(lblSensorType).addComponent(lblSerial)).addGap(30, 30, 30).addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(currentInternalPressureTempRefUnits).addComponent(newReference, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(newReferenceLabel)).addGap(18, 18, 18).addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(newInternalPressureTempRefUnits).addComponent(newReferenceRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(newReferenceRangeLabel)).addGap(18, 18, 18).addComponent(updateButton).addContainerGap(23, Short.MAX_VALUE)));

		GroupLayout layout = new GroupLayout(getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(sensorDiagnosticsPanel, GroupLayout.PREFERRED_SIZE, 369, GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(sensorDiagnosticsPanel, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE));

		// Sizes the frame to the preferred sizes set by the layout above.
		pack();
	}

	private void updateButtonActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			// Both fields are parsed before any write, so invalid input in either field leaves the
			// sensor untouched; for example, "1.5" and "abc" fail on the second parse and no
			// setValue is reached. The "-" placeholder and an empty field also fail here.
			float newRef = Float.parseFloat(newReference.getText());
			float newRefRange = Float.parseFloat(newReferenceRange.getText());

			try {
				// The reference is written before the range; if the second write throws, the first
				// write has still been sent and the window stays open.
				sensor.setValue(getReferenceSensorValue(), newRef);
				sensor.setValue(getReferenceRangeSensorValue(), newRefRange);
				// The window is disposed before the success dialog, so only the dialog remains on
				// screen.
				this.dispose();

				HelperMethods.showMessage("Successfully Updated Reference",
						  "The internal leak detection ratio reference has been updated to\nNew reference: "
						  + newRef + "\nNew reference range: " + newRefRange, JOptionPane.INFORMATION_MESSAGE);
			} catch (CommunicationException e) {
				// On a communication failure the window is not disposed, so the user can retry
				// with the same inputs.
				HelperMethods.showMessage("Error Updating Reference", "Exception occured while trying to update the "
						  + "reference reference:\n" + e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}

		} catch (NumberFormatException e) {
			// A parse failure also keeps the window open with the fields unchanged, so the input
			// can be corrected and submitted again.
			HelperMethods
					  .showMessage("Error Parsing Input", "<html>Invalid input: <b><font color=#ff0000></font></b><br><br>"
								 + "Please provide a numeric input for the new reference.<br>", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
