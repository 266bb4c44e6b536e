/*
 * Defines the common base for sensors and the Type catalogue that maps name strings to sensor
 * families, hardware interfaces and concrete Sensor objects. A sensor is built from a type string
 * that Type.from resolves, tolerating trailing characters, and createSensor picks the subclass and
 * HwInterface from the family checks. Reads go through getValue, whose default cache level depends
 * on whether the sensor is a HuksSensor. Listeners can veto events, and sensors compare equal only
 * by a per-instance random UUID.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Angle;
import evnelia.utils.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Sensor {

	public static int DEFAULT_DEVICE_ADDRESS = 1;
	private final UUID uuid;

	public String type;
	public Type sensorType;
	public HwInterface hwInterface;

	public enum SensorEvent {
		CONNECTED, DISCONNECTED, MOVED
	}

	public interface SensorEventListener {
		/**
		 * Fired on sensor events such as 'connected', 'disconnected' or 'moved'
		 * @param sensor Sensor that fired the event
		 * @param type The event type that was fired
		 * @return whether the event should be accepted.
		 */
		boolean sensorEventFired(Sensor sensor, SensorEvent type);
	}

	public enum Type {
		SR300_D1,
		SRSING,
		SR200_D1,
		SR100_D1,
		SRD100_D1,
		SR30_M2_D1,
		SR30_LB_D1,
		SR30_C_D1,
		SR20_D2,
		SR05_D1A3,
		SR15_D1,
		SR05_LB_D1A3,
		SR05_D2A2,
		SR05_JDA_D2A2,
		SR15_D2A2,
		SR05_DA1,
		SR05_DA2,
		SR20_D1,
		SR22_D2,
		SR25_D1,
		SR25_D2,
		SR30_D1,
		DR30_D1,
		SR05_JDA_D1A3,
		SR05_D1A3_PV,
		SI_RS485TC_T_MB,
		GENERIC_MODBUS_RTU,
		VIRTUAL_SR300_D1;

		public static Type from(String type) {
			return from(type, true);
		}
		/**
		 * Exact names are matched first, case-sensitively. Otherwise, when recursiveSearch is set,
		 * trailing characters are dropped until a known name remains, so "SR30-D1-X" resolves to
		 * SR30_D1. The empty string throws "Type is empty".
		 */
		private static Type from(String type, boolean recursiveSearch) {
			switch (type) {
			case "SR05-DA1":
				return SR05_DA1;
			case "SR05-DA2":
				return SR05_DA2;
			case "SR05-D1A3":
				return SR05_D1A3;
			case "SR05-JDA-D1A3":
				return SR05_JDA_D1A3;
			case "SR05-D1A3-PV":
				return SR05_D1A3_PV;
			case "SR05-D2A2":
				return SR05_D2A2;
			case "SR05-JDA-D2A2":
				return SR05_JDA_D2A2;
			case "SR05-LB-D1A3":
				return SR05_LB_D1A3;
			case "SR15-D1":
				return SR15_D1;
			case "SR15-D2A2":
				return SR15_D2A2;
			case "SR20-D1":
				return SR20_D1;
			case "SR20-D2":
				return SR20_D2;
			case "SR22-D2":
				return SR22_D2;
			case "SR25-D1":
				return SR25_D1;
			case "SR25-D2":
				return SR25_D2;
			case "SR30-D1":
				return SR30_D1;
			case "SR30-M2-D1":
				return SR30_M2_D1;
			case "SR30-LB-D1":
				return SR30_LB_D1;
			case "SR30-C-D1":
				return SR30_C_D1;
			case "DR30-D1":
				return DR30_D1;
			case "Si-RS485TC-T-MB":
				return SI_RS485TC_T_MB;
			case "Virtual SR300-D1":
				return VIRTUAL_SR300_D1;
			case "SR100-D1":
				return SR100_D1;
			case "SR200-D1":
				return SR200_D1;
			case "SR300-D1":
				return SR300_D1;
			case "SRD100-D1":
				return SRD100_D1;
			case "SRSING":
				return SRSING;
			case "Generic Modbus RTU":
				return GENERIC_MODBUS_RTU;
			default:
				if (recursiveSearch && type.length() > 0) {
					// The shortened strings are checked only with recursiveSearch false, so the
					// search cannot nest. The longest matching prefix wins: "SR05-D1A3-PV2" stops
					// at SR05_D1A3_PV before it reaches SR05_D1A3.
					return tryParseTypeFromSubstring(type.substring(0, type.length() - 1), type);
				} else {
					throw new IllegalArgumentException(type.equals("") ? "Type is empty" : "Unknown type provided: " + type);
				}
			}
		}

		private static Type tryParseTypeFromSubstring(String substringType, String originalType) throws IllegalArgumentException {
			// Base case: if the substring is empty, we've exhausted all possibilities.
			if (substringType.length() == 0) {
				throw new IllegalArgumentException("Unknown type provided: " + originalType);
			}

			// Check if the current substring is a known sensor type.
			if (isKnownSensorType(substringType, false)) {
				return Type.from(substringType, false);
			}

			// Recursive case: try with one less character.
			return tryParseTypeFromSubstring(substringType.substring(0, substringType.length() - 1), originalType);
		}

		/**
		 * Check if firstType sensors can work when second type is selected
		 */
		public static boolean canTypeConnectAsOtherType(Type firstType, Type secondType) {
			// True when both types pass isADCPVSensor, both pass isHuksSensor, or both are ADC
			// types that are not PV. So SR05_D1A3_PV with SI_RS485TC_T_MB is true, while
			// SR05_D1A3_PV with SR05_D1A3 is false because the last clause excludes PV types.
			return firstType.isADCPVSensor() && secondType.isADCPVSensor() || firstType.isHuksSensor() && secondType.isHuksSensor() || !firstType.isADCPVSensor() && !secondType.isADCPVSensor() && firstType.isADCSensor() && secondType.isADCSensor();
		}
		
		/**
		 * Returns exactly the strings that from accepts, so from(t.getName()) gives back t for
		 * every constant. A new constant needs a case in both switches, or the default here
		 * throws.
		 */
		public String getName() {
			switch(this) {
			case SR300_D1:
				return "SR300-D1";
			case SRSING:
				return "SRSING";
			case SR200_D1:
				return "SR200-D1";
			case SR100_D1:
				return "SR100-D1";
			case SRD100_D1:
				return "SRD100-D1";
			case SR30_M2_D1:
				return "SR30-M2-D1";
			case SR30_LB_D1:
				return "SR30-LB-D1";
			case SR30_C_D1:
				return "SR30-C-D1";
			case SR20_D2:
				return "SR20-D2";
			case SR05_D1A3:
				return "SR05-D1A3";
			case SR15_D1:
				return "SR15-D1";
			case SR05_LB_D1A3:
				return "SR05-LB-D1A3";
			case SR05_D2A2:
				return "SR05-D2A2";
			case SR05_JDA_D2A2:
				return "SR05-JDA-D2A2";
			case SR15_D2A2:
				return "SR15-D2A2";
			case SR05_DA1:
				return "SR05-DA1";
			case SR05_DA2:
				return "SR05-DA2";
			case SR20_D1:
				return "SR20-D1";
			case SR22_D2:
				return "SR22-D2";
			case SR25_D1:
				return "SR25-D1";
			case SR25_D2:
				return "SR25-D2";
			case SR30_D1:
				return "SR30-D1";
			case DR30_D1:
				return "DR30-D1";
			case SR05_JDA_D1A3:
				return "SR05-JDA-D1A3";
			case SR05_D1A3_PV:
				return "SR05-D1A3-PV";
			case SI_RS485TC_T_MB:
				return "Si-RS485TC-T-MB";
			case GENERIC_MODBUS_RTU:
				return "Generic Modbus RTU";
			case VIRTUAL_SR300_D1:
				return "Virtual SR300-D1";
			default:
				throw new IllegalArgumentException("Getting name for sensor " + toString() + " not implemented yet");
			}
		}

		public static boolean isKnownSensorType(String type) {
			return isKnownSensorType(type, false);
		}

		public static boolean isKnownSensorType(String type, boolean recursiveSearch) {
			// Any exception from from is reported as false, including the NullPointerException
			// that a switch on a null string throws.
			try {
				Type.from(type, recursiveSearch);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean isNonEvneliaSensor() {
			switch (this) {
			case SI_RS485TC_T_MB:
				return true;
			default:
				return false;
			}
		}
		
		public boolean isOEMSensor() {
			switch (this) {
			case SRSING: case SR30_LB_D1: case SR30_C_D1: case SR05_LB_D1A3: case SR05_JDA_D2A2: case SR05_JDA_D1A3: case SR05_D1A3_PV: case SI_RS485TC_T_MB:
				return true;
			default:
				return false;
			}
		}

		public boolean isADCSensor() {
			// Every type that is neither a Huks type nor SI_RS485TC_T_MB counts as ADC, so
			// SR05_D1A3_PV passes both this check and isADCPVSensor.
			if (isHuksSensor()) return false;
			switch (this) {
			case SI_RS485TC_T_MB:
				return false;
			default:
				return true;
			}
		}
		
		public boolean isADCPVSensor() {
			switch (this) {
			case SR05_D1A3_PV: case SI_RS485TC_T_MB:
				return true;
			default:
				return false;
			}
		}

		public boolean isHuksSensor() {
			switch(this) {
			case SR300_D1:
			case SRSING:
			case SR200_D1:
			case SR100_D1:
			case SRD100_D1:
			case GENERIC_MODBUS_RTU:
			case VIRTUAL_SR300_D1:
				return true;
				default:
					return false;
			}
		}
		
		public boolean isOnlyDiffuseIrradianceSensor() {
			return this == SRD100_D1;
		}

		protected boolean isKnownEvneliaSensor() {
			return isADCSensor() || isADCPVSensor() || isHuksSensor();
		}

		public boolean hasADCLowCostPcb() {
			// The type needs an entry in SensorFactory.adcSensorCharacteristics, because the list
			// is used without a null check.
			List<SensorFactory.Characteristics> characteristics = SensorFactory.adcSensorCharacteristics.get(this);
			return characteristics.contains(SensorFactory.Characteristics.LOW_COST_PCB);
		}

		private HwInterface getHwInterface() {
			// The PV check must come first because SR05_D1A3_PV also passes isADCSensor.
			// SI_RS485TC_T_MB passes only the PV check, so it too gets a PV_REFERENCE interface.
			if (isADCPVSensor())
				return new ADCHwInterface(ADCHwInterface.Type.PV_REFERENCE);
			if (isADCSensor())
				return new ADCHwInterface(ADCHwInterface.Type.STANDARD);
			if (isHuksSensor())
				return new HuksHwInterface();
			throw new IllegalArgumentException("No HwInterface could not be found for " + getName());
		}

		public Sensor createSensor(String huksFirmwareVersion) {
			// Branch order matters. VIRTUAL_SR300_D1 and GENERIC_MODBUS_RTU are also Huks types
			// and would otherwise become HuksSRSensor. SR05_D1A3_PV, also an ADC type, would
			// otherwise go through createAdcSensor. huksFirmwareVersion is used only for
			// HuksSRSensor.
			if (this == VIRTUAL_SR300_D1) return new VirtualSensor(getHwInterface());
			if (isADCPVSensor()) {
				ADCSensor adcPvSensor = new ADCSensor(getName(), getHwInterface());
				// PV types get only the common value definitions, with no characteristic lookup.
				adcPvSensor.addCommonValueDefs();
				return adcPvSensor;
			}
			if (isADCSensor()) {
				return createAdcSensor();
			}
			if (this == GENERIC_MODBUS_RTU) {
				return new HuksGenericSensor(getHwInterface());
			} else if (isHuksSensor()) {
				return new HuksSRSensor(this, getHwInterface(), huksFirmwareVersion);
			} else {
				throw new IllegalArgumentException("No sensor could be created. Unidentified sensor type: " + getName());
			}
		}

		private Sensor createAdcSensor() {
			ADCSensor sensor = new ADCSensor(getName(), getHwInterface());
			// Common value definitions are always added. The others follow the type's
			// characteristics entry, and a type with no entry gets only the common ones.
			List<SensorFactory.Characteristics> characteristics = SensorFactory.adcSensorCharacteristics.get(this);
				sensor.addCommonValueDefs();
			if (characteristics != null) {
				if (characteristics.contains(SensorFactory.Characteristics.HEATER)) sensor.addHeaterValueDefs();
				if (characteristics.contains(SensorFactory.Characteristics.FAN)) sensor.addFanValueDefs();
				if (characteristics.contains(SensorFactory.Characteristics.TILT)) sensor.addTiltValueDefs();
				if (characteristics.contains(SensorFactory.Characteristics.PRESSURE)) sensor.addPressureValueDefs();
				if (characteristics.contains(SensorFactory.Characteristics.HUMIDITY)) sensor.addHumidityValueDefs();
				// The array is the output range: 0 to 1 V here and 4 to 20 mA below.
				if (characteristics.contains(SensorFactory.Characteristics.ANALOG_OUTPUT_0_1_V)) sensor.addAnalogOutputValueDefs(new float[]{0, 1}, "V");
				if (characteristics.contains(SensorFactory.Characteristics.ANALOG_OUTPUT_4_20_MA)) sensor.addAnalogOutputValueDefs(new float[]{4, 20}, "mA");
			}
			return sensor;
		}

		public static ArrayList<Type> allHuksSensors() {
			ArrayList<Type> allHuksSensors = new ArrayList<>();
			// Collects in declaration order. With the current constants the result is SR300_D1,
			// SRSING, SR200_D1, SR100_D1, SRD100_D1, GENERIC_MODBUS_RTU and VIRTUAL_SR300_D1.
			for (Type type : Type.values()) {
				if (type.isHuksSensor()) {
					allHuksSensors.add(type);
				}
			}
			return allHuksSensors;
		}

	}

	/**
	 * A reading whose fields are fixed at construction. Each as accessor casts value to the
	 * requested type and throws ClassCastException when the stored object is of another type.
	 */
	public static class Value {
		public final SensorValue sensorValue;
		public final String name;
		public final Object value;
		public final String units;

		public Value(SensorValue sensorValue, String name, Object value, String units) {
			this.sensorValue = sensorValue;
			this.name = name;
			this.value = value;
			this.units = units;
		}

		public String toString() {
			// An empty units string leaves off both the space and the unit.
			if (units.length() > 0)
				return value.toString() + " " + units;
			else
				return value.toString();
		}
		public float asFloat() {
			// Needs a stored Float; a Double or Long here throws ClassCastException instead of
			// being converted.
			return (float)value;
		}

		public int asInt() {
			// A Long is converted through its decimal string, so a value outside the int range,
			// such as 3000000000, throws NumberFormatException instead of wrapping.
			if (value instanceof Long)
				return Integer.parseInt(value.toString());
			else if (value instanceof Integer)
				return (int) value;
			throw new IllegalArgumentException("Value cannot be cast to Integer");
		}

		public long asLong() {
			return (long)value;
		}

		public String asString() {
			return (String)value;
		}

		public boolean asBoolean() {
			return (boolean)value;
		}

		public Angle asAngle() {
			return (Angle)value;
		}

		public Vector3 asVector3() {
			return (Vector3)value;
		}

		@SuppressWarnings("unchecked")
		public <T> T asType() {
			return (T)value;
		}
	}

	public static class CalibrationHistoryEntry {
		public String date;
		public float sensitivity;

		public CalibrationHistoryEntry(String date, float sensitivity) {
			this.date = date;
			this.sensitivity = sensitivity;
		}

		public String toString() {
			// The %f format prints six decimals: a sensitivity of 12.5 shows as 12.500000.
			return String.format("%s : %f", date, sensitivity);
		}
	}

	public Sensor(String type, HwInterface hwInterface) {
		uuid = UUID.randomUUID();

		this.type = type;
		// Type.from applies the trailing-character fallback, so the stored type string can differ
		// from sensorType.getName(). An unknown string throws IllegalArgumentException.
		this.sensorType = Type.from(type);
		this.hwInterface = hwInterface;
	}

	public String getType() {
		return type;
	}

	public abstract SerialSettings getDefaultSerialSettings();
	public abstract List<SensorValue> availableReadValues();

	public abstract List<SensorValue> availableWriteValues();

	public abstract boolean hasReadValue(SensorValue type);
	public abstract boolean hasWriteValue(SensorValue type);

	public abstract Value getValue(SensorValue type, int cacheLevel) throws CommunicationException;
	public abstract String getValueUnits(SensorValue type);
	
	/**
	 * @param forceRead If true, will force a read from the sensor. If false, the cache level of the value determines if a cached value may be used
	 */
	public Value getValue(SensorValue type, boolean forceRead) throws CommunicationException {
		int cacheLevel = forceRead ? 0 : getCacheLevel(type);
		return getValue(type, cacheLevel);
	}
	
	public Value getValue(SensorValue type) throws CommunicationException {
		return getValue(type, getCacheLevel(type));
	}
	
	private int getCacheLevel(SensorValue type) {
		// Huks sensors take the level from their register table; every other subclass takes it
		// from the ADC cache-level table.
		return this instanceof HuksSensor ?
				HuksRegisters.getRegister(type).getCacheLevel() :
				CacheLevel.getCacheLevelADCSensors(type);
	}
	
	public abstract void setValue(SensorValue type, Object value) throws CommunicationException;

	public void restart() throws CommunicationException {
		// Only clears the interface cache; PVSensor calls this before sending its own restart
		// command.
		clearCache();
	}

	public String getBusName() {
		return hwInterface.getBusName();
	}

	public void clearCache() {
		hwInterface.clearCache();
	}

	protected List<SensorEventListener> eventListeners = new ArrayList<>();

	public void addEventListener(SensorEventListener eventListener) {
		eventListeners.add(eventListener);
	}

	public void removeEventListener(SensorEventListener eventListener) {
		eventListeners.remove(eventListener);
	}

	protected boolean fireEvent(SensorEvent se) {
		// Every listener is called even after one rejects. The result is false if any listener
		// returned false, and true when there are no listeners: replies of true, false, true give
		// false after three calls.
		boolean notBlocked = true;
		for (SensorEventListener el : eventListeners)
			if (!el.sensorEventFired(this, se))
				notBlocked = false;

		return notBlocked;
	}

	@Override
	public boolean equals(Object other) {
		// Two sensors built with the same type and interface are still unequal, because each one
		// gets its own UUID.
		if (other instanceof Sensor) {
			Sensor otherSensor = (Sensor)other;
			return otherSensor.uuid.equals(uuid);
		}

		return false;
	}

}
