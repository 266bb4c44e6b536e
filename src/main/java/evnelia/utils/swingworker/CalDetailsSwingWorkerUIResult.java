/*
 * Reads a sensor's calibration details on a background thread and later copies them into five
 * Swing components. performBackgroundWork and setUIComponents both branch on whether the sensor
 * type is diffuse-irradiance-only, and both must take the same branch. The background step appends
 * strings to the inherited values list in a fixed order, and the UI step reads them back by index.
 * Once maxErrors is set, the remaining readings are stored as "ERR" and not read.
 */
package evnelia.utils.swingworker;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Classe para la tab de Cal Details Tab, en el Sensor details.
 * 
 */
public class CalDetailsSwingWorkerUIResult extends SwingWorkerUIResult {

	public CalDetailsSwingWorkerUIResult(JComponent[] uiComponents,
			Sensor sensor) {
		super(uiComponents, sensor);
	}

	@Override
	public void performBackgroundWork() {

		if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {

			performBackgroundWorkDiffIrradiance();

		} else {

			performBackgroundWorkOtherSensors();
		}

	}

	@Override
	public void setUIComponents() {
		try {
			if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {

				setUIComponentsDiffIrradiance();

			} else {

				setUIComponentsOtherSensors();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Appends the per-diode sensitivities, then the calibration date, then three coefficients. A
	 * single "ERR" sensitivity sets maxErrors, which makes the date and coefficients "ERR" as
	 * well.
	 */
	private void performBackgroundWorkDiffIrradiance() {

		ArrayList<String> sensitivity = GetSensorValues
				.getDiffuseIrradianceSensitivity(sensor, true);

		/* Check if none of the values in sensitivity is ERR */
		for (String diodeSensitivity : sensitivity) {
			if (diodeSensitivity.equals("ERR")) {
				this.maxErrors = true;
				break;
			}
		}

		String calDate = maxErrors ? "ERR" : GetSensorValues
				.getCalibrationDate(sensor,
						SensorValue.diffuse_irradiance_calibration_date);

		checkForErrorReadouts();

		// Three entries keep the layout the same as after a successful read, so the UI step can
		// take coefficients from fixed positions either way.
		String[] errorCoefficients = { "ERR", "ERR", "ERR" };

		String[] coefficients = (maxErrors) ? errorCoefficients
				: GetSensorValues.getCoefficients(sensor);

		/* Store values to be read in setUIComponents() */
		values.addAll(sensitivity);
		values.add(calDate);
		values.addAll(Arrays.asList(coefficients));

	}

	/**
	 * Lays out values as index 0 sensitivity, 1 calibration date, and 2 to 4 coefficients, the
	 * order setUIComponentsOtherSensors reads.
	 */
	private void performBackgroundWorkOtherSensors() {

		String sensitivity = GetSensorValues
				.getFloatValueAsStringDecimalFormatted(sensor,
						SensorValue.sensitivity, 2);

		checkForErrorReadouts();

		String calDate = maxErrors ? "ERR" : GetSensorValues.getCalibrationDate(
				sensor, SensorValue.calibration_date);

		checkForErrorReadouts();

		String[] errorCoefficients = { "ERR", "ERR", "ERR" };

		String[] coefficients = (maxErrors) ? errorCoefficients
				: GetSensorValues.getCoefficients(sensor);

		/* Store values to be read in setUIComponents() */
		values.addAll(Arrays.asList(new String[] { sensitivity }));
		values.add(calDate);
		values.addAll(Arrays.asList(coefficients));

	}

	/**
	 * Expects nine sensitivity strings at indices 0 to 8, the date at 9 and the coefficients from
	 * 10. For example, a 13-entry list gives coefficients at 10, 11 and 12. Component 0 must be
	 * the sensitivity table and components 1 to 4 labels.
	 */
	private void setUIComponentsDiffIrradiance() {

		JTable diffuseIrrSensitivityTable = (JTable) uiComponents[0];
		JLabel calibrationDate = (JLabel) uiComponents[1];
		JLabel coeffA = (JLabel) uiComponents[2];
		JLabel coeffB = (JLabel) uiComponents[3];
		JLabel coeffC = (JLabel) uiComponents[4];

		// Turns the first nine entries into strings in a new ArrayList, the type the table setter
		// is given.
		ArrayList<String> sensitivityValues = new ArrayList<String>(values
				.subList(0, 9).stream().map(o -> o.toString())
				.toList());

		SetComponentsToSensorValues.setDiffuseIrradianceSensitivityTable(
				diffuseIrrSensitivityTable, sensitivityValues);

		String calDate = (String) values.get(9);
		setTextToLabel(calibrationDate, calDate);

		Object[] coefficients = values.subList(10, values.size()).toArray();
		setTextToLabel(coeffA, (String) coefficients[0]);
		setTextToLabel(coeffB, (String) coefficients[1]);
		setTextToLabel(coeffC, (String) coefficients[2]);

	}

	private void setUIComponentsOtherSensors() {
		JLabel sensitivity = (JLabel) uiComponents[0];
		JLabel calibrationDate = (JLabel) uiComponents[1];
		JLabel coeffA = (JLabel) uiComponents[2];
		JLabel coeffB = (JLabel) uiComponents[3];
		JLabel coeffC = (JLabel) uiComponents[4];
		setTextToLabel(sensitivity, (String) values.get(0));
		setTextToLabel(calibrationDate, (String) values.get(1));
		setTextToLabel(coeffA, (String) values.get(2));
		setTextToLabel(coeffB, (String) values.get(3));
		setTextToLabel(coeffC, (String) values.get(4));
	}
}
