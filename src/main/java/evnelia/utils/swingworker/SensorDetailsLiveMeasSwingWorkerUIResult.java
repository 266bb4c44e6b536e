/*
 * Gathers a sensor's live measurements in the background into a map keyed by SensorValue, then
 * shows them on one of three component layouts chosen by sensor type. Readings are taken one at a
 * time, and the error check runs after each one. Once maxErrors is set, each remaining reading is
 * stored as an error placeholder and not read. A static per-sensor flag records while the
 * background read is running, so other code can ask isExecutingWork. setUIComponents must run
 * after performBackgroundWork, since it casts the map entries to the types stored there.
 */
package evnelia.utils.swingworker;

import evnelia.app.models.ActiveDiodeMatrix;
import evnelia.app.models.LevelGraph;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.utils.Vector3;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.tuple.Pair;

public class SensorDetailsLiveMeasSwingWorkerUIResult extends SwingWorkerUIResult {


	/**
	 * Shared by all instances and keyed by sensor; holds true only between the start and the end
	 * of performBackgroundWork for that sensor.
	 */
	private static HashMap<Sensor, Boolean> executingWorkMap = new HashMap<>();
	/**
	 * Keyed by measurement kind rather than position, so the display methods look entries up by
	 * SensorValue. Numeric readings are Strings; the other entries are a Vector3, Integers, or
	 * Pairs of icon file name and text.
	 */
	private Map<SensorValue, Object> values = new HashMap<>();
	
	
	public SensorDetailsLiveMeasSwingWorkerUIResult(JComponent[] uiComponents, Sensor sensor) {
		super(uiComponents, sensor);
	}

	@Override
	public void performBackgroundWork() {

		// Set before the first read, so isExecutingWork reports true for the whole run.
		setExecutingWork(true);

		/* "irradiance" */

		try {
			
			values.put(SensorValue.irradiance, 
					GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.irradiance, 2));

			// The check receives every value stored so far, not only the newest one.
			checkForErrorReadouts(values.values());
			
			/* "temperature_compensated_diffuse_irradiance" */
			values.put(SensorValue.temperature_compensated_diffuse_irradiance, maxErrors ?
					"ERR" : 
						GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.temperature_compensated_diffuse_irradiance, 2));

			checkForErrorReadouts(values.values());
			
			/* "temperature" */
			values.put(SensorValue.temperature, maxErrors ? "ERR" : 
				GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.temperature, 2));
			
			checkForErrorReadouts(values.values());
			
			/* "internal_humidity" */
			values.put(SensorValue.internal_humidity, maxErrors ? "ERR" : 
				GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.internal_humidity, 1));
			
			checkForErrorReadouts(values.values());
			
			/* "heater_current" */
			values.put(SensorValue.heater_current, maxErrors ? "ERR" : 
				GetSensorValues.getLongValueAsString(sensor, SensorValue.heater_current));
			
			checkForErrorReadouts(values.values());
			
			/* "fan_speed", */
			values.put(SensorValue.fan_speed, maxErrors ? "ERR" : 
				GetSensorValues.getLongValueAsString(sensor, SensorValue.fan_speed));
			
			checkForErrorReadouts(values.values());
			
			/* "pressure", */
			values.put(SensorValue.pressure, maxErrors ? "ERR" : 
				GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.pressure, 0));
			
			checkForErrorReadouts(values.values());
			
			/* "tilt_wrt_z_axis", */
			values.put(SensorValue.tilt_wrt_z_axis, maxErrors ? "ERR" : 
				GetSensorValues.getTiltValue(sensor));
			
			checkForErrorReadouts(values.values());
			
			/* "rotation", */
			values.put(SensorValue.rotation, maxErrors ? "ERR" : 
				GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.rotation, 1));
			
			// No check follows the acceleration vector, so the detector and status reads depend
			// only on the readings up to rotation.
			checkForErrorReadouts(values.values());
			
			/* acceleration vector (XYZ) */
			values.put(SensorValue.acceleration_vector, 
					maxErrors ? Vector3.INVALID_VECTOR : GetSensorValues.getAccelerationVector(sensor));
			
			/* If only a Diffuse Irradiance SensorType, read current active cell */
			if(sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
				
				// When errors were found, INVALID_VALUE is stored for the column and row, the same
				// default passed to getValueAsInt.
				values.put(SensorValue.active_detector_column_number, 
						maxErrors ? ActiveDiodeMatrix.INVALID_VALUE : GetSensorValues.getValueAsInt(sensor, SensorValue.active_detector_column_number, ActiveDiodeMatrix.INVALID_VALUE));

				values.put(SensorValue.active_detector_row_number,
						maxErrors ? ActiveDiodeMatrix.INVALID_VALUE : GetSensorValues.getValueAsInt(sensor, SensorValue.active_detector_row_number, ActiveDiodeMatrix.INVALID_VALUE));
				
			}

			// Status entries fall back to a gray error icon name with "ERR" text, in the same Pair
			// form the display step casts every status entry to.
			Pair<String, String> errorPair = Pair.of("gray-error-circle.png", "ERR");
			
			values.put(SensorValue.heater_status, maxErrors ? errorPair : GetSensorValues.getHeaterFanStatus(sensor, SensorValue.heater_status));
			values.put(SensorValue.fan_status, maxErrors ? errorPair : GetSensorValues.getHeaterFanStatus(sensor, SensorValue.fan_status));
			values.put(SensorValue.rvh_mode, maxErrors ? errorPair : GetSensorValues.getRvhStateAsIconAndText(sensor));
		
					
		} catch (Exception e1) {

		}
		
		/* Done */
		setExecutingWork(false);
	}

	/**
	 * Picks the layout. Diffuse-only sensors use components 0 to 9, elaborate sensors 0 to 11, and
	 * the rest only 0 to 2, so the uiComponents array must match the layout the sensor selects.
	 */
	@Override
	public void setUIComponents() {

		try {

			if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {

				setUIComponentsDiffIrradiance();

			} else if (GetSensorValues.shouldDisplayLiveMeasurementsElaborate(sensor)) {

				setUIComponentsLiveMeasElaborate();

			} else {

				setUIComponentsSimpleSensors();

			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns false for a sensor that has never run, because the map then has no entry for it.
	 */
	public static boolean isExecutingWork(Sensor sensor) {

		Boolean doingWork = executingWorkMap.get(sensor);

		return (doingWork != null) ? doingWork : false;
	}

	private void setExecutingWork(boolean executing) {
		executingWorkMap.remove(sensor);
		executingWorkMap.put(sensor, executing);
	}

	/**
	 * Fills the simple and elaborate labels first, then component 9, the active diode matrix, with
	 * the row and column stored as Integers. After errors, both are
	 * ActiveDiodeMatrix.INVALID_VALUE.
	 */
	private void setUIComponentsDiffIrradiance() {

		setUIComponentsSimpleSensors();
		setElaborateMeasSensors();

		/* Diffuse Irradiance - active diode matrix */

		ActiveDiodeMatrix activeDiodeMatrix = (ActiveDiodeMatrix) this.uiComponents[9];

		SetComponentsToSensorValues.setActiveDiodeMatrix(activeDiodeMatrix, (Integer) values.get(SensorValue.active_detector_row_number),
				(Integer) values.get(SensorValue.active_detector_column_number));

	}

	/**
	 * Components 9 to 11 are the tilt label, the rotation label and the level graph. The graph
	 * receives Vector3.INVALID_VECTOR when the readings failed.
	 */
	private void setUIComponentsLiveMeasElaborate() {
		setUIComponentsSimpleSensors();
		setElaborateMeasSensors();

		/* Tilt */
		JLabel tiltLabel = (JLabel) uiComponents[9];
		JLabel rotationLabel = (JLabel) uiComponents[10];
		LevelGraph levelGraph = (LevelGraph) uiComponents[11];

		tiltLabel.setText((String) values.get(SensorValue.tilt_wrt_z_axis));
		rotationLabel.setText((String) values.get(SensorValue.rotation));

		/* LevelGraph - acceleration vector */
		SetComponentsToSensorValues.setLevelGraph((Vector3) values.get(SensorValue.acceleration_vector), levelGraph);

	}

	/**
	 * Diffuse-only sensors show the temperature-compensated diffuse irradiance in the irradiance
	 * label, in place of plain irradiance.
	 */
	private void setUIComponentsSimpleSensors() {

		JLabel liveIrr = (JLabel) uiComponents[0];
		JLabel liveTemp = (JLabel) uiComponents[1];
		JLabel interiorHumidity = (JLabel) uiComponents[2];

		SensorValue irrValue = sensor.sensorType.isOnlyDiffuseIrradianceSensor() ? 
				SensorValue.temperature_compensated_diffuse_irradiance : SensorValue.irradiance;

		setTextToLabel(liveIrr, (String) values.get(irrValue));
		setTextToLabel(liveTemp, (String) values.get(SensorValue.temperature));
		setTextToLabel(interiorHumidity, (String) values.get(SensorValue.internal_humidity));
	}

	/**
	 * Components 3 to 5 are labels for heater current, fan speed and pressure, and components 6 to
	 * 8 are buttons set from the stored status Pairs.
	 */
	private void setElaborateMeasSensors() {
		JLabel heaterCurrDiffuse = (JLabel) uiComponents[3];
		JLabel fanSpeedDiffuse = (JLabel) uiComponents[4];
		JLabel pressureDiffuse = (JLabel) uiComponents[5];

		JButton heaterOnOffButton = (JButton) uiComponents[6];
		JButton fanOnOffButton = (JButton) uiComponents[7];
		JButton rvhStateButton = (JButton) uiComponents[8];

		setTextToLabel(heaterCurrDiffuse, (String) values.get(SensorValue.heater_current));
		setTextToLabel(fanSpeedDiffuse, (String) values.get(SensorValue.fan_speed));
		setTextToLabel(pressureDiffuse, (String) values.get(SensorValue.pressure));

		@SuppressWarnings("unchecked")
		Pair<String, String> heaterState = (Pair<String, String>) values.get(SensorValue.heater_status);
		@SuppressWarnings("unchecked")
		Pair<String, String> fanState = (Pair<String, String>) values.get(SensorValue.fan_status);
		@SuppressWarnings("unchecked")
		Pair<String, String> rvhState = (Pair<String, String>) values.get(SensorValue.rvh_mode);

		setButtonState(heaterOnOffButton, heaterState);
		setButtonState(fanOnOffButton, fanState);
		setButtonState(rvhStateButton, rvhState);
	}

}
