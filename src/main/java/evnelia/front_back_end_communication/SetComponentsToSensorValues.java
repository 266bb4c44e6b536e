package evnelia.front_back_end_communication;

import evnelia.app.UserInterfaceManager;
import evnelia.app.models.ActiveDiodeMatrix;
import evnelia.app.models.LevelGraph;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.HuksSensorStates;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.DateAndTimeUtils;
import evnelia.utils.HelperMethods;
import evnelia.utils.Vector3;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Contains convenience methods for setting GUI components' states according to the values read from connected sensors.
 */
public class SetComponentsToSensorValues {
	/**
	 * Sets the label that contains a string value read from the given sensor.
	 * @param label The label that will display the requested value.
	 * @param sensor The sensor from which the label reads the value.
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 */
	public static void setStringValue(JLabel label, Sensor sensor, SensorValue valueId) {
		// Two fallback markers are used here. "---" means the value was never read, and "ERR"
		// means reading or converting it failed. Both leave the label disabled.
		if (sensor.hasReadValue(valueId)) {
			try {
				// Get and set the received value
				label.setText(sensor.getValue(valueId).asString());
				label.setEnabled(true);	
			} catch (CommunicationException | NullPointerException e) {
				// Set status to error if an exception occurs
				label.setText("ERR");
				label.setEnabled(false);
			}
		} else {
			label.setText("---");
			label.setEnabled(false);
		}
	}
	
	/**
	 * Sets the provided label to the sensor's calibration date string. This will differ between regular
	 * PV sensors and diffuse irradiance sensors.
	 * @param label The label that will display the calibration date
	 * @param sensor The sensor that the date string will be retrieved from
	 */
	public static void setCalibrationDate(JLabel label, Sensor sensor) {
		// Diffuse-only sensors keep their calibration date in a separate register.
		if(sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
			// Use diffuse irradiance sensor register for diffuse irradiance sensor
			setCalibrationDate(label, sensor, SensorValue.diffuse_irradiance_calibration_date);
		} else {
			// Other sensor types
			setCalibrationDate(label, sensor, SensorValue.calibration_date);
		}
	}
	
	/**
	 * Sets the label to the sensor's calibration date string read from the given sensor value, converted
	 * to the report date format.
	 * @param label The label that will display the calibration date
	 * @param sensor The sensor that the value will be read from
	 * @param sensorValue The sensor value that will be read
	 */
	private static void setCalibrationDate(JLabel label, Sensor sensor, SensorValue sensorValue) {
		if (sensor.hasReadValue(sensorValue)) {
			// Get and set the received value
			String date = GetSensorValues.getValueAsString(sensor, sensorValue);
			label.setText(DateAndTimeUtils.parseStringToReportString(date));	
			// The enabled state is judged on the raw date string, before report formatting, so the
			// error markers are still recognisable.
			label.setEnabled(isEnabledString(date));
		} else {
			label.setText("---");
			label.setEnabled(false);
		}
	}
	
	/**
	 * Sets the label that contains a float value read from the given sensor.
	 * @param label The label that will display the requested value.
	 * @param sensor The sensor from which the label reads the value.
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 * @param decimals The number of decimals that will be shown in the label
	 */
	public static void setFloatValue(JLabel label, Sensor sensor, SensorValue valueId, int decimals) {
		// The formatting helper returns the marker strings on failure, and these disable the
		// label.
		String result = GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, valueId, decimals);
		label.setText(result);
		label.setEnabled(isEnabledString(result));
	}
	
	/**
	 * Sets the textbox that contains a float value read from the given sensor.
	 * @param textField The textbox that will display the requested value.
	 * @param sensor The sensor from which the label reads the value.
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 * @param decimals The number of decimals that will be shown in the textbox
	 * @param setDisabledUponError true if component is to be greyed out upon communication problems with sensor
	 */
	public static void setFloatValue(JTextField textField, Sensor sensor, SensorValue valueId, int decimals,
			boolean setDisabledUponError) {
		String result = GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, valueId, decimals);
		textField.setText(result);
		// When false, the field keeps whatever enabled state it had.
		if (setDisabledUponError) {
			textField.setEnabled(isEnabledString(result));
		}
	}
	
	/**
	 * Sets the label that contains a float value with units read from the given sensor.
	 * If {@code units} is set the label will display this unit, otherwise it will display
	 * the units of the value read from the sensor.
	 * @param label The label that will display the requested value.
	 * @param sensor The sensor from which the label reads the value.
	 * @param valueId The ID for the value as defined in {@link SensorValue}.
	 * @param decimals The decimals to keep for the value.
	 * @param units The unit to show next to the value, set to null to use the units of the read value.
	 */
	public static void setFloatValueWithUnits(JLabel label, Sensor sensor, SensorValue valueId, int decimals, String units) {
		if (sensor.hasReadValue(valueId)) {
			try {
				Sensor.Value v = sensor.getValue(valueId);
				// A null unit means the unit reported with the value is used instead.
				if (units == null) {
					units = v.units;
				}
				// The text is the value, a space, then the unit, e.g. "12.3 W/m²" for one decimal.
				label.setText(HelperMethods.decimalNotationFormatted(v.asFloat(), decimals) + " " + units);
				label.setEnabled(true);
			} catch (CommunicationException | NullPointerException e) {
				label.setText("ERR");
				label.setEnabled(false);
			}
		} else {
			label.setText("---");
			label.setEnabled(false);
		}
	}
	
	/**
	 * Check if the String is an error tag of our sensor values and a setter for the JLabel
	 * @param value The value to check
	 * @return false if the value is "ERR" or "---"
	 */
	private static boolean isEnabledString(String value) {
		// Only the two marker strings disable a component. Any other text enables it, including an
		// empty string. A null value throws here.
		return !(value.equals("ERR") || value.equals("---") || value.equals("---"));
	}
	
	/**
	 * Sets a JLabel with a long value read from the sensor.
	 * @param label The JLabel to set
	 * @param sensor The sensor to get the value from
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 */
	public static void setLongValue(JLabel label, Sensor sensor, SensorValue valueId) {
		if (sensor.hasReadValue(valueId)) {
			try {
				Sensor.Value v = sensor.getValue(valueId);
				label.setText(Long.toString(v.asLong()));
				label.setEnabled(true);
			} catch (CommunicationException | NullPointerException e) {
				label.setText("ERR");
				label.setEnabled(false);
			}
		} else {
			label.setText("---");
			label.setEnabled(false);
		}
	}
	
	/**
	 * Sets a JTextField with a long value read from the sensor.
	 * @param label The JTextField to set
	 * @param sensor The sensor to get the value from
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 */
	public static void setLongValue(JTextField label, Sensor sensor, SensorValue valueId) {
		if (sensor.hasReadValue(valueId)) {
			try {
				Sensor.Value v = sensor.getValue(valueId);
				label.setText(Long.toString(v.asLong()));
				label.setEnabled(true);
			} catch (CommunicationException | NullPointerException e) {
				label.setText("ERR");
				label.setEnabled(false);
			}
		} else {
			label.setText("---");
			label.setEnabled(false);
		}
	}
	
	/**
	 * Sets the state of a {@link JButton} to that of a specified system status. The button displays a
	 * coloured icon and text indicating its state.
	 * @param button The button that will set its icon and text accordingly 
	 * @param iconName The name of the icon file to use. Used to get the icon as a resource
	 * @param buttonText The text to be displayed on the icon
	 */
	public static void setButtonState(JButton button, String iconName, String buttonText) {
		// Icon resources are resolved against the class of the current UI.
		setButtonState(UserInterfaceManager.getUI().getClass(), button, iconName, buttonText);
	}
	
	/**
	 * Sets the state of a {@link JButton} to that of a specified system status. The button displays a
	 * coloured icon and text indicating its state.
	 * @param parent The class to use when finding resources
	 * @param button The button that will set its icon and text accordingly 
	 * @param iconName The name of the icon file to use. Used to get the icon as a resource
	 * @param buttonText The text to be displayed on the icon
	 */
	public static void setButtonState(Class parent, JButton button, String iconName, String buttonText) {
		button.setText(buttonText);
		try {
		    // Icons are scaled to a fixed 12 by 12 pixels whatever their source size.
		    int widthHeight = 12;
		    // The icon is looked up relative to the "/evnelia/" package root through the given
		    // class. Any failure while loading or scaling it is swallowed, so the button keeps its
		    // previous icon while the text and enabled state below are still updated.
		    ImageIcon icon = new ImageIcon(parent.getResource("/evnelia/" + iconName));
		    Image scaledImg = icon.getImage().getScaledInstance(widthHeight, widthHeight,
		    		java.awt.Image.SCALE_SMOOTH);
		    button.setIcon(new ImageIcon(scaledImg));
		} catch (Exception e) {}

		// Only "ERR", "Unavailable" and "---" disable the button. Texts such as "Error",
		// "Invalid", "Disabled" or "Leak Detected" leave it enabled, so a caller that wants those
		// disabled has to call setEnabled after this method.
		boolean enabled = !buttonText.equals("ERR") && !buttonText.equals("Unavailable")
				&& !buttonText.equals("---");
		button.setEnabled(enabled);
		
	}
	/**
	 * Sets the selected item in a {@link JComboBox} to the item with the given name
	 * @param list The JComboBox list
	 * @param name The name of the item to select
	 */
	private static void setComboBoxList(JComboBox list, String name) {
		list.setSelectedItem(name);
	}
	
	/**
	 * Sets the "Heater on/off" JButton
	 * @param button The button to set
	 * @param sensor The sensor to get the value from
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 */
	public static void setHeaterFanStatusToValue(JButton button, Sensor sensor, SensorValue valueId) {
		// HuksSensor reports the heater as a multi-state integer. Other sensors report a plain
		// boolean.
		if (sensor instanceof HuksSensor) {
			setHeaterFanStatusHuksSensorToValues(button, sensor, valueId);
		} else if (sensor.hasReadValue(valueId)) {
			try {
				boolean isOn = sensor.getValue(valueId).asBoolean();
				// setButtonState below recomputes the enabled flag from the text, so its result is
				// the one that remains.
				button.setEnabled(true);
				if (isOn) {
					setButtonState(button, "green-on-circle.png", "ON");
				} else {
					setButtonState(button, "red-off-circle.png", "OFF");
				}
			} catch (CommunicationException | NullPointerException e) {
				button.setEnabled(false);
				setButtonState(button, "gray-error-circle.png", "ERR");
			}
		} else {
			button.setEnabled(false);
			setButtonState(button, "", "---");
		}
	}
	
	/**
	 * Sets the HuksSensor 'Heater on/off' JButton to display one of 4 states: <br>
	 * OFF, ON, Starting, Error
	 * @param button The button to set the displayed state of
	 * @param sensor The Sensor to get the state from
	 * @param valueId The SensorValue to get from the HukSensor
	 */
	private static void setHeaterFanStatusHuksSensorToValues(JButton button, Sensor sensor, SensorValue valueId) {
		// Only CommunicationException is handled here. On that path the button is disabled because
		// its text is "ERR".
		try {
			if (sensor.hasReadValue(valueId)) {
				boolean buttonEnabled = true;
				int state = GetSensorValues.getValueAsInt(sensor, valueId);
				switch (state) {
				case 0:
					setButtonState(button, "red-off-circle.png", "OFF");
					break;
				case 1:
					setButtonState(button, "green-on-circle.png", "ON");
					break;
				case 2:
					setButtonState(button, "green-on-circle.png", "Starting");
					break;
				case 3:
					setButtonState(button, "gray-error-circle.png", "Error");
					buttonEnabled = false;
					HelperMethods.print("Error for reading in register with valueId " + valueId, 
							UserInterfaceManager.sensorOperationsVerbose);
					break;
				default:
					setButtonState(button, "gray-error-circle.png", "Invalid");
					buttonEnabled = false;
					HelperMethods.print("Illegal " + valueId + " state retrieved: " + state, 
							UserInterfaceManager.sensorOperationsVerbose);
				}
				// This must come after setButtonState. For "Error" and "Invalid" that method would
				// otherwise leave the button enabled.
				button.setEnabled(buttonEnabled);
			} else {
				setButtonState(button, "", "Unavailable");
				button.setEnabled(false);
			}
		} catch (CommunicationException ex) {
			HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), 
					UserInterfaceManager.sensorOperationsVerbose);
			setButtonState(button, "gray-error-circle.png", "ERR");
		}
	}
	
	/**
	 * Sets the "LED state" JButton
	 * @param button The button to set
	 * @param sensor The sensor to get the value from
	 */
	public static void setLedStateToValue(JButton button, Sensor sensor) {
		try {
			if (sensor.hasReadValue(SensorValue.led_mode)) {
				int state = GetSensorValues.getValueAsInt(sensor, SensorValue.led_mode);
				switch (state) {
				case 0:
					setButtonState(button, "red-off-circle.png", "OFF");
					break;
				case 1:
					setButtonState(button, "green-on-circle.png", "ON");
					break;
				case 2:
					// Auto, Identify and Maintenance are shown as text with no icon file name.
					setButtonState(button, "", "Auto");
					break;
				case 3:
					setButtonState(button, "", "Identify");
					break;
				case 4:
					setButtonState(button, "", "Maintenance");
					break;
				default:
					setButtonState(button, "gray-error-circle.png", "Invalid");
					HelperMethods.print("Illegal " + SensorValue.led_mode + " state retrieved: " + state, 
							UserInterfaceManager.sensorOperationsVerbose);
				}
			} else {
				setButtonState(button, "", "Unavailable");
			}
		} catch (CommunicationException ex) {
			HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), 
					UserInterfaceManager.sensorOperationsVerbose);
			setButtonState(button, "gray-error-circle.png", "ERR");
		}
	}
	
	/**
	 * Sets the "Recirculating Ventilation and Heating state" State to the retrieved value
	 * @param comboBoxList The JComboBox to set the value to
	 * @param state The value to set the JComboBox to
	 */
	public static void setRecirculatingVentilationHeatingStateToValue(JComboBox comboBoxList, int state) {
		if (HuksSensorStates.RvhState.isValidState(state)) {
			setComboBoxList(comboBoxList, HuksSensorStates.RvhState.getName(state));
		} else {
			HelperMethods.print("Illegal " + SensorValue.rvh_mode + " state retrieved: " + state, 
					UserInterfaceManager.sensorOperationsVerbose);
			// An out-of-range state falls back to the name registered for state 5.
			setComboBoxList(comboBoxList, HuksSensorStates.RvhState.getName(5));
		}
	}
	
	/**
	 * Sets leak indication in button
	 * @param button JButton that we will set
	 * @param sensor Sensor to get the value from
	 */
	public static void setLeakIndicationStateToValue(JButton button, Sensor sensor) {
		try {
			if (sensor.hasReadValue(SensorValue.leak_indication)) {
				int state = GetSensorValues.getValueAsInt(sensor, SensorValue.leak_indication);
				switch (state) {
				case 0:
					setButtonState(button, "", "Disabled");
					break;
				case 1:
					setButtonState(button, "red-off-circle.png", "Leak Detected");
					break;
				case 2:
					setButtonState(button, "green-on-circle.png", "No Leak");
					break;
				default:
					setButtonState(button, "gray-error-circle.png", "Invalid");
					HelperMethods.print("Illegal " + SensorValue.leak_indication + " state retrieved: " + state, 
							UserInterfaceManager.sensorOperationsVerbose);
				}
			} else {
				setButtonState(button, "", "Unavailable");
			}
		} catch (CommunicationException ex) {
			HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), 
					UserInterfaceManager.sensorOperationsVerbose);
			setButtonState(button, "gray-error-circle.png", "ERR");
		}
	}
	
	/**
	 * Sets the dropdown for heater duty cycle in percentage to match what was read from the sensor's heater duty cycle value
	 * @param itemList JComboBox that is going to change value
	 * @param sensor Sensor to get the value from
	 */
	public static void setHeaterDutyCycleToValue(JComboBox itemList, Sensor sensor) {
		try {
			if (sensor.hasReadValue(SensorValue.heater_duty_cycle)) {
				int state = GetSensorValues.getValueAsInt(sensor, SensorValue.heater_duty_cycle);
				// The item text is built from the raw integer, e.g. 25 becomes "25%", so it must
				// match the dropdown entries exactly. If the register was not read, the selection
				// is left as it was.
				String percentage = state + "%";
				itemList.setSelectedItem(percentage);
			}
		} catch (CommunicationException ex) {
			HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), 
					UserInterfaceManager.sensorOperationsVerbose);
			// After a communication error the dropdown shows the entry for 100.
			setComboBoxList(itemList, HuksSensorStates.HeaterDutyCyclePercentage.getName(100));
		}
	}
	
	/**
	 * Sets a tilt or rotation indication button. The indication is shown as disabled when the
	 * reference range read from the sensor is zero.
	 * @param sensor Sensor to get the values from
	 * @param indicationState JButton that we will set
	 * @param indicationRegister The indication value to read
	 * @param referenceRangeRegister The reference range value to read
	 */
	public static void setTiltRotationIndication(Sensor sensor, JButton indicationState,
			SensorValue indicationRegister, SensorValue referenceRangeRegister) {
		try {
			if (sensor.hasReadValue(indicationRegister)) {
				// Enabled or Disabled
				float reference = GetSensorValues.getValueAsFloat(sensor, referenceRangeRegister);
				// The range register is read even though only the indication register was checked
				// as read. A range of exactly 0 marks the check as switched off.
				if (reference != 0.0) {
					// Active
					boolean withinRange = sensor.getValue(indicationRegister).asBoolean();
					// A true register value shows a red "No" and false shows a green "Yes".
					String iconName =  withinRange ? "red-off-circle.png" : "green-on-circle.png";
					String yesOrNo = withinRange ? "No" : "Yes";
					setButtonState(indicationState, iconName, yesOrNo);
				} else {
					setButtonState(indicationState, "", "Disabled");
				}
				
			}
		} catch (CommunicationException ex) {
			HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), 
					UserInterfaceManager.sensorOperationsVerbose);
			setButtonState(indicationState, "gray-error-circle.png", "ERR");
		}
	}
	
	/**
	 * Sets the indication of high internal humidity in the JButton
	 * @param button JButton that we will set
	 * @param sensor Sensor to get the value from
	 */
	public static void setHighHumidityStatus(JButton button, Sensor sensor) {
		try {
			if (sensor.hasReadValue(SensorValue.internal_high_humidity_indicator)) {
				boolean humidityTooHigh = sensor.getValue(SensorValue.internal_high_humidity_indicator).asBoolean();
				// As with tilt, a true indicator shows a red "No" and false shows a green "Yes".
				String iconName =  humidityTooHigh ? "red-off-circle.png" : "green-on-circle.png";
				String yesOrNo = humidityTooHigh ? "No" : "Yes";
				setButtonState(button, iconName, yesOrNo);
			} else {
				setButtonState(button, "", "Unavailable");
			}
		} catch (CommunicationException ex) {
			HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), 
					UserInterfaceManager.sensorOperationsVerbose);
			setButtonState(button, "gray-error-circle.png", "ERR");
		}
	}
	
	/**
	 * Sets a label displaying the pitch and roll/tilt values read from the given sensor.
	 * @param label The label that will display the requested values.
	 * @param sensor The sensor from which the label reads the values.
	 * @param valueId The ID for the value as defined in {@link SensorValue}
	 */
	public static void setTiltValue(JLabel label, Sensor sensor, SensorValue valueId) {
		if (sensor.hasReadValue(valueId)) {
			// Get and set the received value
				String tilt = GetSensorValues.getTiltValue(sensor);
				label.setText(tilt);
				label.setEnabled(isEnabledString(tilt));
		} else {
			label.setText("---");
			label.setEnabled(false);
		}
	}
	
	/**
	 * Updates the level graph with the given tilt vector and disables it for an invalid vector
	 * @param vector The tilt vector to display
	 * @param levelGraph The level graph to update
	 */
	public static void setLevelGraph(Vector3 vector, LevelGraph levelGraph) {
		// The tilt is passed on even when invalid. Only the enabled state reflects validity.
		levelGraph.updateTilt(vector);
		// Only a vector equal to INVALID_VECTOR greys the graph out.
		levelGraph.setEnabled(!Vector3.INVALID_VECTOR.equals(vector));
	}

	/**
	 * Marks the given diode as active; a row or column of -1 means no diode is active.
	 */
	public static void setActiveDiodeMatrix(ActiveDiodeMatrix activeDiodeMatrix, int row, int col) {
		// A -1 in either coordinate means no diode is active, and the matrix is then disabled. The
		// active path re-enables it.
		if (row != ActiveDiodeMatrix.INVALID_VALUE && col != ActiveDiodeMatrix.INVALID_VALUE) {
			activeDiodeMatrix.setActiveDiode(row, col);
			activeDiodeMatrix.setEnabled(true);
		} else {
			activeDiodeMatrix.setNoActiveDiode();
			activeDiodeMatrix.setEnabled(false);
		}
	}
	
	public static void setSerialSettings(Sensor sensor, JLabel baudrate, JLabel parity, JLabel stopBits, JLabel dataBits) {
		// && binds tighter than ||. The settings show if either the combined register was read, or
		// all of baud rate, parity and stop bits were read. Data bits are not checked.
		if (sensor.hasReadValue(SensorValue.serial_settings) ||
				sensor.hasReadValue(SensorValue.serial_baud_rate) &&
				sensor.hasReadValue(SensorValue.serial_baud_parity) &&
				sensor.hasReadValue(SensorValue.serial_baud_stop_bits)) {
			try {
				SerialSettings ss = GetSensorValues.getSerialSettings(sensor);
				
				baudrate.setText(Integer.toString(ss.baudRate));
				parity.setText(ss.prettyParityString());
				// Singular wording for exactly one stop bit, e.g. "1 stop bit" versus "2 stop
				// bits".
				if(ss.stopBits == 1) {
					stopBits.setText(Integer.toString(ss.stopBits) + " stop bit");
				} else {
					stopBits.setText(Integer.toString(ss.stopBits) + " stop bits");
				}
				dataBits.setText(Integer.toString(ss.dataBits) + " data bits");     			
				baudrate.setEnabled(true);
				parity.setEnabled(true);
				stopBits.setEnabled(true);
				dataBits.setEnabled(true);
			} catch (NullPointerException e) {
				setLabels(new JLabel[] {baudrate, parity, stopBits, dataBits}, "ERR", false);
			}
		} else {
			setLabels(new JLabel[] {baudrate, parity, stopBits, dataBits}, "---", false);
		}
	}
	
	private static void setLabels(JLabel[] labels, String text, boolean enabled) {
		for (JLabel label : labels) {
			label.setText(text);
			label.setEnabled(enabled);
		}
	}

	/**
	 * Updates the JTable with the HUKS Sensor calibration history
	 * @param table The JTable to update
	 * @param calibrationHistory The calibration history to display in the table
	 */
	public static void setCalibrationHistoryHuksSensor(JTable table, ArrayList<String[]> calibrationHistory) {	
		// Create empty table model
		Object[][] model = HelperMethods.generateEmptyHuksSensorTableModel();

		// The history is copied into a model of fixed size. It must not have more rows than the
		// empty model, and each entry needs at least two elements, date then sensitivity.
		if (!calibrationHistory.isEmpty()) {
			// Insert the calibration history into the model if it is not empty
			for (int i = 0; i < calibrationHistory.size(); i++) {				
				model[i][0] = calibrationHistory.get(i)[0];
				model[i][1] = calibrationHistory.get(i)[1]; 
			}
		}
		
		// Update the table with the new model
		table.setModel(new DefaultTableModel(
			model,
			new String [] {
					"Calibration date", "Sensitivity [μV/(W/m²)]"
			}
		));
		// Later columns absorb size changes so the date column keeps its width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	}
	
	/**
	 * Updates the JTable with the Diffuse Irradiance Sensor calibration history
	 * @param table The JTable to update
	 * @param calibrationHistory The calibration history to display in the table
	 */
	public static void setCalibrationHistoryDiffuseIrrSensor(JTable table, ArrayList<String[]> calibrationHistory) {
		// This must run first. It installs the ten-column model that the width settings and
		// setValueAt calls below depend on.
		setEmptyHuksDiffIrrSensorTable(table);
				
		// Adjust the columns to fit the data
		TableColumnModel tableColumnModel = table.getColumnModel();
		tableColumnModel.getColumn(0).setPreferredWidth(120);
		tableColumnModel.getColumn(0).setMinWidth(50);
		
		// Columns 1 to 9 hold the 3 by 3 sensitivity grid, and column 0 holds the date.
		for (int col = 1; col <= 9; col++) {
			tableColumnModel.getColumn(col).setMinWidth(35);
			tableColumnModel.getColumn(col).setPreferredWidth(60);
		}
		
		TableModel tableModel = table.getModel();
		if (!calibrationHistory.isEmpty()) {
			// Copy over history to table
			for(int rowIndex = 0; rowIndex < calibrationHistory.size(); rowIndex++){
				String[] calibrationHistoryRow = calibrationHistory.get(rowIndex);
				// Each history row is copied column by column. A row longer than ten entries or a
				// history longer than the model would overflow it.
				for (int colIndex = 0; colIndex < calibrationHistoryRow.length; colIndex++) {
					String calibrationHistoryEntry = calibrationHistoryRow[colIndex];
					tableModel.setValueAt(calibrationHistoryEntry, rowIndex, colIndex);
				}
			}
		}
	}
	
	public static void setEmptyHuksDiffIrrSensorTable(JTable table) {
		// Create empty table model with headers
		Object[][] model = HelperMethods.generateEmptyDiffuseIrrTableModel();
		
		String[] modelTitles = new String[10];
		modelTitles[0] = "Calibration date";
		int count = 1;
		// The headers are built row by row, giving "1, 1", "1, 2", "1, 3", "2, 1" and so on up to
		// "3, 3". For example, title index 4 is "2, 1".
		for (int row = 1; row <= 3; row ++) {
			for (int col = 1; col <= 3; col ++) {
				modelTitles[count] = row + ", " + col;
				count ++;
			}
		}
		
		// Update the table with the new model
		table.setModel(new DefaultTableModel(
			model,
			modelTitles
		));
	}
	

	/**
	 * Updates the JTable with the ADC Sensor calibration history
	 * @param table The JTable to update
	 * @param calibrationHistory The calibration history to display in the table
	 */
	public static void setCalibrationHistoryAdcSensor(JTable table, ArrayList<String[]> calibrationHistory) {	
		// Create empty table model filled with placeholders
		Object[][] model = new String[5][2];
		
		// The five rows of placeholders (with a leading space) stay visible where the history has
		// fewer entries. The history may hold at most five rows.
		for (Object[] row : model) {
			Arrays.fill(row, " ---");
		}

		for (int i = 0; i < calibrationHistory.size(); i++) {				
			model[i][0] = calibrationHistory.get(i)[0];
			model[i][1] = calibrationHistory.get(i)[1]; 
		}
		
		// Update the table with the new model
		table.setModel(new DefaultTableModel(
			model,
			new String [] {
					"Calibration date", "Sensitivity [μV/(W/m²)]"
			}
		));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);	
	}

	public static void setDiffuseIrradianceSensitivityTable(JTable table, ArrayList<String> sensitivityValues) { 
		TableModel tableModel = table.getModel();

		// Resizing and reordering are fixed so the column positions keep matching the grid layout.
		table.getTableHeader().setResizingAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		
		// Set row labels
		for (int i = 0; i < 3; i++) {
            // Column 0 carries the row numbers 1 to 3. Sensitivities start at column 1.
            tableModel.setValueAt(i + 1, i, 0);
		}
		
		int count = 0;
		// Copy table values to the model
		if (sensitivityValues.size() == 9) {
			for (int row = 0; row < 3; row++) {
				for (int col = 1; col <= 3; col++) {
					String sensitivity = sensitivityValues.get(count);
					// Update the proper cell with the retrieved value
					tableModel.setValueAt(sensitivity, row, col);
					count++;
					
				}
			}
		}
	}

	public static void setUptimeCounter(JLabel uptimeCounter, Sensor sensor) {
		if (sensor.hasReadValue(SensorValue.uptime_counter)) {	
			try {
				long uptime = GetSensorValues.getValueAsLong(sensor, SensorValue.uptime_counter);
				// The counter is shown unconverted, in seconds.
				uptimeCounter.setText(uptime + " s");
			} catch (CommunicationException ex) {
				HelperMethods.print("Error getting uptime counter: " + ex.getLocalizedMessage(), 
						UserInterfaceManager.sensorOperationsVerbose);
				uptimeCounter.setText("ERR");
			}
		} else {
			// Unlike the other setters, the enabled state of this label is never changed.
			uptimeCounter.setText("---");
		}
	}
}
