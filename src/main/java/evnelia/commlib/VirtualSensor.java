/*
 * Stands in for a pyranometer sensor with no hardware behind it. The constructor first registers
 * offline value definitions, each tying a SensorValue to a label, a unit and one or more key
 * strings, and then fills those entries with fixed preset values. All later reads and writes touch
 * only offlineValueMap. setValue replaces the value of an entry that is already defined and
 * silently ignores any other id, and getValue returns the stored entry or a "---" placeholder.
 * Definitions must therefore exist before any value is written, or the write is dropped.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.HelperMethods;
import evnelia.utils.Vector3;

import java.util.List;

/**
 * Class that models a virtual sensor.
 * Its values are kept in the offline value map instead of being read from hardware.
 */
public class VirtualSensor extends HuksSRSensor {

	/**
	 * Passed to the superclass constructor; the firmware_version entry reported through getValue
	 * holds virtualFirmwareVersion instead.
	 */
	public static String FIRMWARE_VERSION = "0.4.0";

	/**
	 * Preset for the irradiance entry, whose unit is W/m².
	 */
	private final float virtualIrradiance = 0.89F;

	/**
	 * Preset for the sensitivity entry in µV/(W/m²); the same 11.2 is also written as
	 * irradiance_sensitivity_history_1.
	 */
	private final float virtualSensitivity = 11.2F;
	/**
	 * Written as the serial_settings entry; getDefaultSerialSettings does not return this field
	 * but SerialSettings.DEFAULT_SS.
	 */
	private final SerialSettings virtualSs = ModbusHwInterface.SerialSettingsConverter.getDefaultSettings();

	private final String virtualCalibrationDate = "2023-07-23";

	private final float virtualPressure = 1003.0F;

	private final long virtualFanSpeedRPM = 7900L;

	/**
	 * Heater and fan currents are in mA, matching the units given in their definitions.
	 */
	private final long virtualHeaterCurrent = 0;
	private final long virtualFanCurrent = 1000;

	private final String virtualFirmwareVersion = "1.3.0";

	private final String virtualProductVersion = "2.0.0";

	/**
	 * product_model and type (virtualType below) are both filled from the name of the same sensor
	 * type.
	 */
	private final String virtualProductModel = Sensor.Type.VIRTUAL_SR300_D1.getName();

	private final String virtualProducType = "pyranometer";

	/// Resistance of thermopile sensor in Ohms
	private final float virtualSensorResistance = 12F;

	/// Serial Number (as String)
	private final String virtualSerialNumber = Integer.toString(HelperMethods.getRandomSerialNumber());

	/**
	 * Preset temperature in °C.
	 */
	private final float virtualTemperature = 24.75F;

	/**
	 * The state, duty cycle and mode presets are stored as Long objects because of their long
	 * type.
	 */
	private final long virtualHeaterState = 1;

	private final long virtualHeaterDutyCycle = 100;

	private final long virtualFanState = 1;

	private final long virtualRVHMode = 1;

	private final float virtualInternalHumidity = 5.6F;

	private final float virtualInternalHumidityTemp = 22.3F;

	private final String virtualType = Sensor.Type.VIRTUAL_SR300_D1.getName();

	/**
	 * Stored as the Vector3 object itself in the acceleration_vector entry.
	 */
	private final Vector3 virtualAccelerationVector = new Vector3(0.05, 0.1, 2.0);

	/**
	 * Three elements, one for each of the three coefficient keys in the
	 * temperature_polynome_coefficients definition; the whole array is stored as one value.
	 */
	private final float[] virtualTemperaturePolynomeCoefficients = {2.134F, 1.744F, 0.5489F};


	/**
	 * hwi goes only to the superclass; it is later used by getSupportedSerialSettings through
	 * hwInterface.
	 */
	public VirtualSensor(HwInterface hwi) {
		super(Sensor.Type.VIRTUAL_SR300_D1, hwi, FIRMWARE_VERSION);

		// Must run before writevirtualValues, because setValue only updates entries that already
		// exist in offlineValueMap; in the reverse order every preset would be dropped silently.
		this.addOfflineValueDefs();

		this.writevirtualValues();
	}

	@Override
	public SerialSettings getDefaultSerialSettings() {
		// Returns the shared default constant and does not consult the virtual serial settings.
		return SerialSettings.DEFAULT_SS;
	}

	/**
	 * Add value definitions for sensor offline
	 */
	private void addOfflineValueDefs() {
		// Each definition takes the value id, a display label, a unit string and one key, or an
		// array of keys for values made of several parts.
		addOfflineValueDef(SensorValue.device_address, "device address", "", "reg/modbus_address");

		// calibration date
		addOfflineValueDef(SensorValue.calibration_date, "calibration date", "yyyy-mm-dd",
			"reg/sensor_calibration_date");

		// Five keys for the five history slots; no preset is written for this entry.
		addOfflineValueDef(SensorValue.calibration_history, "calibration history", "[yyyy-mm-dd]",
			new String[] {
				"reg/sensor_calibration_history_1",
				"reg/sensor_calibration_history_2",
				"reg/sensor_calibration_history_3",
				"reg/sensor_calibration_history_4",
				"reg/sensor_calibration_history_5"
			});

		// The unit strings use Unicode escapes for µ and ².
		addOfflineValueDef(SensorValue.sensitivity, "sensititivy", "\u00B5V/(W/m\u00B2)", "reg/sensitivity");
		addOfflineValueDef(
			SensorValue.calibration_sensitivity_history,
			"sensitivity history",
			"[\u00B5V/(W/m\u00B2)]",
			new String[] {
				"reg/sensitivity_history_1",
				"reg/sensitivity_history_2",
				"reg/sensitivity_history_3",
				"reg/sensitivity_history_4",
				"reg/sensitivity_history_5"
			});

		// fan
		addOfflineValueDef(SensorValue.fan_speed, "fan speed", "rpm", "reg/fan_speed_RPM");

		addOfflineValueDef(SensorValue.fan_status, "fan status", "on/off", "reg/fan_status");

		addOfflineValueDef(SensorValue.fan_current, "fan current", "mA", "reg/fan_current_in_mA");

		// general
		addOfflineValueDef(SensorValue.firmware_version, "firmware version", "", "reg/firmware_version");

		addOfflineValueDef(SensorValue.product_version, "hardware version", "", "reg/product_version");

		addOfflineValueDef(SensorValue.product_model, "product model", "", "reg/product_model");

		// heater
		addOfflineValueDef(SensorValue.heater_current, "heater current", "mA", "reg/heater_current_in_mA");

		addOfflineValueDef(SensorValue.heater_status, "heater status", "on/off", "reg/heater_status");

		// humidity
		addOfflineValueDef(SensorValue.internal_humidity, "internal humidity", "%", "reg/humidity");

		addOfflineValueDef(
			SensorValue.internal_humidity_temperature,
			"internal humidity temperature",
			"\u00B0C",
			"reg/humidity_temperature");

		// irradiance
		addOfflineValueDef(SensorValue.irradiance, "irradiance", "W/m\u00b2", "reg/irradiance");

		// pressure
		addOfflineValueDef(SensorValue.pressure, "pressure", "mbar", "reg/pressure");

		// resistance
		addOfflineValueDef(SensorValue.sensor_resistance, "sensor resistance", "\u03A9", "reg/resistor_value");

		addOfflineValueDef(SensorValue.serial_number, "serial number", "", "reg/serial_number");

		addOfflineValueDef(
			SensorValue.serial_settings,
			"sensor settings",
			"<baud rate, data bits, parity, stop bits>",
			"reg/serial_settings");

		// temperature
		addOfflineValueDef(SensorValue.temperature, "temperature", "\u00B0C", "reg/temperature");

		// tilt
		addOfflineValueDef(SensorValue.tilt_wrt_z_axis, "tilt angle w.r.t. z-axis", "°", "reg/tilt_Z");
		addOfflineValueDef(SensorValue.tilt_reference, "tilt_reference", "", "reg/tilt_reference");
		addOfflineValueDef(
			SensorValue.tilt_reference_range,
			"tilt_reference_range",
			"",
			"reg/tilt_reference_range");
		addOfflineValueDef(SensorValue.rotation_reference, "rotation_reference", "", "reg/rotation_reference");
		addOfflineValueDef(
			SensorValue.rotation_reference_range,
			"rotation_reference_range",
			"",
			"reg/rotation_reference_range");
		addOfflineValueDef(SensorValue.tilt_indicator, "tilt_indicator", "", "reg/tilt_indicator");
		addOfflineValueDef(SensorValue.rotation_indicator, "rotation_indicator", "", "reg/rotation_indicator");

		// type
		addOfflineValueDef(SensorValue.type, "type", "", "reg/product_type");

		// accelerometer
		addOfflineValueDef(
			SensorValue.acceleration_vector,
			"acceleration vector",
			"",
			"reg/acceleration_vector");

		// temperature compensation
		addOfflineValueDef(
			SensorValue.temperature_polynome_coefficients,
			"temperature polynome coefficients",
			"",
			new String[] {"reg/polynome_coefficient_A", "reg/polynome_coefficient_B", "reg/polynome_coefficient_C"});
		// restart_sensor gets no preset; restart writes true into it.
		addOfflineValueDef(SensorValue.restart_sensor, "restart sensor", "", "reg/restart_sensor");
		addOfflineValueDef(
			SensorValue.configuration_flags,
			"configuration flags",
			"",
			"reg/config_supports_flags");
		// This is the only definition with a coil key rather than a reg key.
		addOfflineValueDef(
			SensorValue.determine_thermopile_resistance,
			"self check thermopile",
			"activate",
			"coil/self_check_thermopile");
		addOfflineValueDef(SensorValue.rvh_mode, "rvh mode", "", "reg/rvh_mode");
		addOfflineValueDef(SensorValue.rotation, "rotation", "", "reg/rotation");

		addOfflineValueDef(
			SensorValue.clear_calibration_history,
			"clear calibration history",
			"",
			"reg/clear_calibration_history");

		// Registered with empty label and unit so the value can still be set and read.
		addOfflineValueDef(SensorValue.adcmcu_pcb_serial_number, "", "", "reg/adcmcu_pcb_serial_number");

		addOfflineValueDef(SensorValue.mcusns_pcb_serial_number, "", "", "reg/mcusns_pcb_serial_number");

		addOfflineValueDef(SensorValue.leak_indication, "leak indication", "", "reg/leak_indication");
		addOfflineValueDef(
			SensorValue.leak_detection_reference,
			"internal leak detection ratio reference",
			"",
			"reg/internal_pressure_temperature_ratio_reference");
		addOfflineValueDef(
			SensorValue.leak_detection,
			"internal leak detection ratio",
			"",
			"reg/internal_pressure_temperature_ratio");

		addOfflineValueDef(SensorValue.device_status_1, "device status 1", "", "reg/device_status_1");

		addOfflineValueDef(SensorValue.device_status_2, "device status 2", "", "reg/device_status_2");

		addOfflineValueDef(SensorValue.led_mode, "led mode", "", "reg/led_mode");

		addOfflineValueDef(SensorValue.uptime_counter, "sensor uptime counter", "", "reg/uptime_counter");

		addOfflineValueDef(SensorValue.heater_duty_cycle, "heater duty cycle", "", "reg/heater_duty_cycle");

		addOfflineValueDef(SensorValue.serial_baud_rate, "baud rate", "", "reg/serial_baud_rate");
		addOfflineValueDef(SensorValue.serial_baud_stop_bits, "stop bits", "", "reg/serial_baud_stop_bits");
		addOfflineValueDef(SensorValue.serial_baud_parity, "parity", "", "reg/serial_baud_parity");

		/* Values without a label, registered so they can still be queried.
		 */

		addOfflineValueDef(SensorValue.irradiance_calibration_date_history_1, "", "", "reg/irradiance_calibration_date_history_1");

		addOfflineValueDef(SensorValue.irradiance_sensitivity_history_1, "", "", "reg/irradiance_sensitivity_history_1");

		addOfflineValueDef(SensorValue.irradiance_calibration_date_history_2, "", "", "reg/irradiance_calibration_date_history_2");

		addOfflineValueDef(SensorValue.irradiance_sensitivity_history_2, "", "", "reg/irradiance_sensitivity_history_2");

		addOfflineValueDef(SensorValue.irradiance_temperature_compensation_a, "", "", "reg/irradiance_temperature_compensation_a");

		addOfflineValueDef(SensorValue.irradiance_temperature_compensation_b, "", "", "reg/irradiance_temperature_compensation_b");

		addOfflineValueDef(SensorValue.irradiance_temperature_compensation_c, "", "", "reg/irradiance_temperature_compensation_c");

		addOfflineValueDef(SensorValue.thermopile_resistance, "", "", "reg/thermopile_resistance");

		// uptime_counter is passed to addOfflineValueDef a second time, here with an empty label
		// and unit.
		addOfflineValueDef(SensorValue.uptime_counter, "", "", "reg/uptime_counter");

		addOfflineValueDef(SensorValue.maintenance_mode, "", "", "reg/maintenance_mode");
	}

	/**
	 * Writes through setValue and turns a CommunicationException into an optional console message,
	 * so the constructor's long list of preset writes never stops part way. The setValue shown
	 * here declares that exception but never throws it.
	 */
	public void writevirtualValue(SensorValue sensorValue, Object value) {

		try {
			this.setValue(sensorValue, value);
		} catch (CommunicationException e) {
			// The message is printed only when sensor operations are set to verbose; otherwise the
			// failure passes silently.
			if (UserInterfaceManager.sensorOperationsVerbose)
				System.out
					.println("Could not write value " + value.toString() + " to valueID " + sensorValue.name());
		}
	}

	/**
	 * Writes preset values to the offline values
	 */
	private void writevirtualValues() {

		// Each id written here is defined in addOfflineValueDefs. An id without a definition would
		// be ignored by setValue without any message.
		this.writevirtualValue(SensorValue.calibration_date, virtualCalibrationDate);

		this.writevirtualValue(SensorValue.sensitivity, virtualSensitivity);

		// Values keep the Java type they are passed with: fields declared long are stored as Long
		// and floats as Float, so callers casting the result of getValue must expect those types.
		this.writevirtualValue(SensorValue.fan_speed, virtualFanSpeedRPM);
		this.writevirtualValue(SensorValue.fan_status, virtualFanState);
		this.writevirtualValue(SensorValue.fan_current, virtualFanCurrent);

		this.writevirtualValue(SensorValue.firmware_version, virtualFirmwareVersion);
		this.writevirtualValue(SensorValue.product_model, virtualProductModel);
		this.writevirtualValue(SensorValue.product_version, virtualProductVersion);

		this.writevirtualValue(SensorValue.heater_current, virtualHeaterCurrent);
		this.writevirtualValue(SensorValue.heater_status, virtualHeaterState);

		this.writevirtualValue(SensorValue.internal_humidity, virtualInternalHumidity);
		this.writevirtualValue(SensorValue.internal_humidity_temperature, virtualInternalHumidityTemp);

		this.writevirtualValue(SensorValue.irradiance, virtualIrradiance);
		this.writevirtualValue(SensorValue.pressure, virtualPressure);

		// virtualSerialNumber is random per instance, so the reported serial number is not stable
		// across instances.
		this.writevirtualValue(SensorValue.serial_number, virtualSerialNumber);
		this.writevirtualValue(SensorValue.serial_settings, virtualSs);
		this.writevirtualValue(SensorValue.temperature, virtualTemperature);

		// Tilt and rotation presets are float literals; the two indicators are stored as Boolean
		// objects.
		this.writevirtualValue(SensorValue.tilt_wrt_z_axis, 9.64F);
		this.writevirtualValue(SensorValue.tilt_reference, 2.1000F);
		this.writevirtualValue(SensorValue.tilt_reference_range, 5.21F);
		this.writevirtualValue(SensorValue.rotation_reference, 1.27F);
		this.writevirtualValue(SensorValue.rotation_reference_range, 2.9F);
		this.writevirtualValue(SensorValue.tilt_indicator, true);
		this.writevirtualValue(SensorValue.rotation_indicator, false);

		this.writevirtualValue(SensorValue.type, virtualType);

		this.writevirtualValue(SensorValue.acceleration_vector, virtualAccelerationVector);

		this.writevirtualValue(SensorValue.temperature_polynome_coefficients, virtualTemperaturePolynomeCoefficients);

		this.writevirtualValue(SensorValue.rvh_mode, virtualRVHMode);

		this.writevirtualValue(SensorValue.rotation, 3.4F);

		// An int literal is boxed to Integer, unlike the long fields, which give Long; for example
		// clear_calibration_history holds Integer 0, while rvh_mode holds Long 1.
		this.writevirtualValue(SensorValue.clear_calibration_history, 0);

		this.writevirtualValue(SensorValue.adcmcu_pcb_serial_number, "43420");

		this.writevirtualValue(SensorValue.mcusns_pcb_serial_number, "90915");

		this.writevirtualValue(SensorValue.leak_indication, 2);
		this.writevirtualValue(SensorValue.leak_detection_reference, 3.52F);
		this.writevirtualValue(SensorValue.leak_detection, 3.45F);

		// Both device status registers get the same raw bit pattern, wrapped in a
		// StatusRegisterBit object.
		this.writevirtualValue(
			SensorValue.device_status_1,
			new ModbusHwInterface.StatusRegisterBit(0b100101011L));

		this.writevirtualValue(
			SensorValue.device_status_2,
			new ModbusHwInterface.StatusRegisterBit(0b100101011L));

		this.writevirtualValue(SensorValue.led_mode, 4);

		this.writevirtualValue(SensorValue.uptime_counter, 123L);

		this.writevirtualValue(SensorValue.heater_duty_cycle, virtualHeaterDutyCycle);

		// Baud rate, parity and stop bits are stored as separate Long entries alongside the
		// combined serial_settings object.
		this.writevirtualValue(SensorValue.serial_baud_rate, 19200L);
		this.writevirtualValue(SensorValue.serial_baud_parity, 2L);
		this.writevirtualValue(SensorValue.serial_baud_stop_bits, 1L);

		// The history presets are dated strings in the yyyy-mm-dd form used by the calibration
		// date definition.
		this.writevirtualValue(SensorValue.irradiance_calibration_date_history_1, "2023-04-18");

		this.writevirtualValue(SensorValue.irradiance_sensitivity_history_1, 11.2F);

		this.writevirtualValue(SensorValue.irradiance_calibration_date_history_2, "2024-05-05");

		this.writevirtualValue(SensorValue.irradiance_sensitivity_history_2, 10.98F);

		this.writevirtualValue(SensorValue.irradiance_temperature_compensation_a, 0.1000F);

		this.writevirtualValue(SensorValue.irradiance_temperature_compensation_b, 3.2F);

		this.writevirtualValue(SensorValue.irradiance_temperature_compensation_c, 0F);

		// thermopile_resistance is set to 12F here; the sensor_resistance entry receives no
		// preset.
		this.writevirtualValue(SensorValue.thermopile_resistance, 12F);

		this.writevirtualValue(SensorValue.maintenance_mode, 0);
	}

	@Override
	public String getBusName() {
		// A fixed placeholder, since there is no real bus.
		return "---";
	}

	@Override
	public List<SerialSettings> getSupportedSerialSettings() {
		// The only method here that goes through the hardware interface rather than the offline
		// map.
		return hwInterface.getSupportedSerialSettings();
	}

	@Override
	public void restart() throws CommunicationException {
		// Only stores true in the restart_sensor entry; nothing is reset and no other entry
		// changes.
		this.setValue(SensorValue.restart_sensor, true);
	}

	@Override
	public Value getValue(SensorValue sensorValue, int cacheLevel) throws CommunicationException {

		// cacheLevel plays no part: every read comes straight from offlineValueMap. For example,
		// sensitivity returns the entry holding 11.2F.
		if (offlineValueMap.containsKey(sensorValue))
			return offlineValueMap.get(sensorValue).toValue();

		// For an id with no definition, such as one added to SensorValue later, the result is a
		// Value carrying the id's name and "---" rather than an exception.
		return new Value(sensorValue, sensorValue.name(), "---", "");
	}

	@Override
	public void setValue(SensorValue valueId, Object value) throws CommunicationException {

		// Undefined ids are dropped without an error, and the new value replaces the old one with
		// no type or range check, so any object can be stored.
		if (offlineValueMap.containsKey(valueId))

			offlineValueMap.get(valueId).value = value;

	}

	public int getWorkingMode() {
		// Always reports working mode 1, whatever is stored in the offline values.
		return 1;
	}

}
