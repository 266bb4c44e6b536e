/*
 * Builds, once at class load, a read-only table that maps each listed sensor type to its hardware
 * traits, and turns a type string plus firmware version into a sensor. The table is filled in
 * insertion order through a helper map whose varargs put wraps the traits as a fixed-size list.
 */
package evnelia.commlib;

import static evnelia.commlib.SensorFactory.Characteristics.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SensorFactory {

	/**
	 * Filled during class initialisation and wrapped as unmodifiable, so any put on it throws
	 * UnsupportedOperationException. For a type missing from the table, get returns null.
	 */
	public static final Map<Sensor.Type, List<Characteristics>> adcSensorCharacteristics = generateADCSensorCharacteristics();

	public static class CharacteristicsMap extends LinkedHashMap<Sensor.Type, List<Characteristics>> {
		/**
		 * Calling this with only a key, as for SI_RS485TC_T_MB, stores an empty list rather than
		 * null, so containsKey is true for that type.
		 */
		public List<Characteristics> put(Sensor.Type key, Characteristics... c) {
			return super.put(key, Arrays.asList(c));
		}
	}

	public enum Characteristics {
		HEATER,
		FAN,
		TILT,
		PRESSURE,
		HUMIDITY,
		ANALOG_OUTPUT_4_20_MA,
		ANALOG_OUTPUT_0_1_V,
		LOW_COST_PCB,
		ADC_LEGACY_FIRMWARE;
	}

	/**
	 * LinkedHashMap iterates in the order of these calls. Putting the same type twice would
	 * silently replace the earlier list.
	 */
	private static Map<Sensor.Type, List<Characteristics>> generateADCSensorCharacteristics() {
		CharacteristicsMap chars = new CharacteristicsMap();

		chars.put(Sensor.Type.SR05_DA1, ANALOG_OUTPUT_0_1_V, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_DA2, ANALOG_OUTPUT_4_20_MA, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_D1A3, ANALOG_OUTPUT_0_1_V, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_JDA_D1A3, ANALOG_OUTPUT_0_1_V, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_D1A3_PV, ANALOG_OUTPUT_0_1_V, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_D2A2, ANALOG_OUTPUT_4_20_MA, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_JDA_D2A2, ANALOG_OUTPUT_4_20_MA, LOW_COST_PCB);
		chars.put(Sensor.Type.SR05_LB_D1A3, ANALOG_OUTPUT_0_1_V, LOW_COST_PCB);

		chars.put(Sensor.Type.SR15_D1, LOW_COST_PCB);
		chars.put(Sensor.Type.SR15_D2A2, ANALOG_OUTPUT_4_20_MA, LOW_COST_PCB);

		chars.put(Sensor.Type.SR20_D1, ADC_LEGACY_FIRMWARE);
		chars.put(Sensor.Type.SR20_D2, ANALOG_OUTPUT_4_20_MA, ADC_LEGACY_FIRMWARE);

		chars.put(Sensor.Type.SR22_D2, ANALOG_OUTPUT_4_20_MA, ADC_LEGACY_FIRMWARE);

		chars.put(Sensor.Type.SR25_D1, ADC_LEGACY_FIRMWARE);
		chars.put(Sensor.Type.SR25_D2, ANALOG_OUTPUT_4_20_MA, ADC_LEGACY_FIRMWARE);

		chars.put(Sensor.Type.SR30_D1, HEATER, FAN, TILT, PRESSURE, HUMIDITY);
		chars.put(Sensor.Type.SR30_M2_D1, HEATER, FAN, TILT, PRESSURE, HUMIDITY);
		chars.put(Sensor.Type.SR30_LB_D1, HEATER, FAN, TILT, PRESSURE, HUMIDITY);
		chars.put(Sensor.Type.SR30_C_D1, HEATER, FAN, TILT, PRESSURE, HUMIDITY);
		chars.put(Sensor.Type.DR30_D1, HEATER, TILT, PRESSURE, HUMIDITY);

		chars.put(Sensor.Type.SI_RS485TC_T_MB);

		chars.put(Sensor.Type.VIRTUAL_SR300_D1, HEATER, FAN, TILT, PRESSURE, HUMIDITY);

		return Collections.unmodifiableMap(chars);
	}

	/**
	 * Resolves the string to a type, then hands creation and the firmware version to that type.
	 * The characteristics table is not consulted here.
	 */
	public static Sensor constructSensor(final String asType, String huksFirmwareVersion) {
		Sensor.Type type = Sensor.Type.from(asType);
		return type.createSensor(huksFirmwareVersion);
	}
}
