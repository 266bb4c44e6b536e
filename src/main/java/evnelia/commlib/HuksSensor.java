package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This is the general class for a device that can be accessed by Modbus RTU protocol.
 *
 */
public abstract class HuksSensor extends ModbusSensor {

	/**
	 * If a "raw" register read gives a baud_rate value X, then the actual baud-rate
	 * is X *  this val. For example: (register says 2400 in Modbus, this means it is 240000 baud).
	 */
	public static final int BAUD_RATE_SCALING = 100;

	/**
	 * Number of data history registers.
	 */
	public static int NUMBER_OF_HISTORY_REGISTERS = 32;

	/**
	 * Number of diffuse irradiance history registers.
	 */
	public static int NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS = 8;

	public static final int PHOTODIODE_ROWS = 3;
	public static final int PHOTODIODE_COLUMNS = 3;

	public static final int NUMBER_OF_DIFFUSE_IRRADIANCE_DIODES = PHOTODIODE_ROWS * PHOTODIODE_COLUMNS;

	/**
	 * Whether the unused map-entries are filled with default keys and the instance itself
	 */
	private boolean usingDefaultMap;

	/**
	 * Initialize a new sensor
	 *
	 * @param type
	 * @param hwInterface
	 */
	public HuksSensor(Sensor.Type type, HwInterface hwInterface) {
		// Only the type name is passed on; the sensor type itself is not stored by this
		// constructor.
		super(type.getName(), hwInterface);
	}

	/**
	 * Somehow indicate whether or not this sensor has active NaN-instances for the differetn keys.
	 *
	 * @param usingDefaultMap Whether this has to be activated. True means it is used, false means it is not used.
	 */
	void setIsUsingDefaultMap(boolean usingDefaultMap) {
		this.usingDefaultMap = usingDefaultMap;
	}

	/**
	 * Is this sensor using a map filled with NaN values for each key (at start up this might be the case).
	 *
	 * @return
	 */
	public boolean isUsingDefaultMap() {
		return this.usingDefaultMap;
	}

	void addGroup(String[] registerNames, int[] registerAddresses) {
		// Names and addresses are paired by index, so mismatched lengths are rejected before any
		// register is added.
		if (registerNames.length != registerAddresses.length) {
			throw new IllegalArgumentException("Register names and addresses should have"
					+ " same length. Now was " + registerNames.length
					+ " for names and " + registerAddresses.length + " for addresses");
		}
		for (int i = 0; i < registerNames.length; i++) {
			String registerName = registerNames[i];
			int registerAddress = registerAddresses[i];
			setUpRegister(registerName, registerAddress);
		}
	}

	void setUpRegister(String registerName, int registerAddress) {
		SensorValue sensorValue = SensorValue.from(registerName);
		HuksRegisters.Register register = HuksRegisters.getRegister(sensorValue);

		addRegisterDefinition(register, registerAddress);
		addReadWriteDefinition(sensorValue, register);

		// Check if this one might be part of a bigger ValueDef
		if (registerName.equals(SensorValue.accelerometer_x_compensated.toString())) {
			addTiltValueDefs();
		}
	}

	/**
	 * Allows to remove a register given its register name;
	 * <p>
	 * Removes the register definitions, removes the registered value names (both for read and write) from the maps in the Sensor class.
	 * @todo 	throwing exceptions for unsupported (not existing). It will only 'throw' the exception when not using 'remove' on the sensor class. In other words,
	 * each time a register is added, it might cache the sequence of registerNames&parameterNames. We do this for the get/set accesses. This caching might
	 * throw an exception, which is not caught here... (?)
	 *
	 * @param registerName The register name used in HuksRegister.java
	 */
	void removeRegister(String registerName) {
		SensorValue sensorValue = SensorValue.from(registerName);

		// remove the register definition from the hardware interface;
		((ModbusHwInterface) this.hwInterface).removeRegisterDef(registerName);

		// remove the value name from the read and write name maps
		this.valueReadMap.remove(sensorValue);
		this.valueWriteMap.remove(sensorValue);

		// remove the value name from the offline map
		this.offlineValueMap.remove(sensorValue);
	}

	/**
	 * Adds the acceleration vector value definition, built from the compensated x, y and z accelerometer registers.
	 */
	private void addTiltValueDefs() {
		addValueReadDef(SensorValue.acceleration_vector, "acceleration_vector", "g",
				new String[]{"reg/accelerometer_x_compensated",
					"reg/accelerometer_y_compensated",
					"reg/accelerometer_z_compensated"}, (paramVals) -> {
			// Each float is truncated to a long before building the vector, so any fractional part
			// is dropped.
			return Vector3.fromRawInput(((Float) paramVals[0]).longValue(),
						((Float) paramVals[1]).longValue(), ((Float) paramVals[2]).longValue());
				});
	}

	/**
	 * Add read and write function definitions based on the info contained in the given register. Will check if the creation of read-write functions is
	 * allowed in the first place.
	 *
	 * @param value    The SensorValue enum that relates to the given register.
	 * @param register The HuksRegister containing loads of info we need in here.
	 */
	private void addReadWriteDefinition(SensorValue value, HuksRegisters.Register register) {
		// if we can use simple read and write function addition, don't use custom converters.
		ModbusHwInterface.RegisterAccessLevel accessLevel = register.getAccessLevel();
		// A register that is both readable and writable gets both definitions; a custom converter
		// is used only when one is set.
		if (accessLevel.isReadRegister()) {
			if (register.getValueReadConverter() != null) {
				this.addValueReadDef(value, value.toString(), "",
						register.getSingleParameterId(),
						register.getValueReadConverter());
			} else {
				this.addValueReadDef(value, value.toString(), "",
						register.getSingleParameterId());
			}
		}
		if (accessLevel.isWriteRegister()) {
			if (register.getValueWriteConverter() != null) {
				this.addValueWriteDef(value, value.toString(), "",
						register.getSingleParameterId(),
						register.getValueWriteConverter());
			} else {
				this.addValueWriteDef(value, value.toString(), "",
						register.getSingleParameterId());
			}
		}
	}

	/**
	 * Add a single register to the hardware interface.
	 *
	 * @param register This contains all info about the name, parameter ID, data type, cache level and access level.
	 * @param address  The address of this register as an int (note: no UNSIGNED int but normal, i.e. java int).
	 */
	private void addRegisterDefinition(HuksRegisters.Register register, int address) {
		((ModbusHwInterface) this.hwInterface).addRegisterDef(register.getName(), address,
				register.getDataType(), register.getCacheLevel(), register.getAccessLevel());
	}

	@Override
	public synchronized void restart() throws CommunicationException {
		final int REBOOT_VALUE = 0x587F;
		// The generic restart runs first, then the reboot code is written to the soft-reset
		// register.
		super.restart();
		// now also write the restart code to the 'soft reset' register, which is on Huks sensors specifically
		this.setValue(SensorValue.restart_sensor, REBOOT_VALUE);
	}

	public List<SensorValue> getStatusRegisterSensorValues() {
		// SRD100_D1 has one status register here, but it uses its own bit table in
		// getStatusRegisterBitValues.
		if (this.sensorType == Sensor.Type.SR100_D1 || this.sensorType == Sensor.Type.SR200_D1
				|| this.sensorType == Sensor.Type.SRD100_D1) {
			return Collections.singletonList(SensorValue.device_status_1);
		} else if (this.sensorType == Sensor.Type.SR300_D1 || this.sensorType == Sensor.Type.VIRTUAL_SR300_D1) {
			return Arrays.asList(SensorValue.device_status_1, SensorValue.device_status_2);
		} else {
			return new ArrayList<>();
		}
	}

	public List<ModbusHwInterface.StatusRegisterBit.Value[]> getStatusRegisterBitValues() {
		ModbusHwInterface.StatusRegisterBit.Value[] lines1, lines2;
		// Each list entry lines up by index with the registers from getStatusRegisterSensorValues;
		// other types get an empty list.
		switch (this.sensorType) {
			case SR100_D1:
			case SR200_D1:
				lines1 = ModbusHwInterface.StatusRegisterBit.SR100SR200Value.values();
				return Collections.singletonList(lines1);
			case SR300_D1:
			case VIRTUAL_SR300_D1:
				lines1 = ModbusHwInterface.StatusRegisterBit.SR300D1Status1Value.values();
				lines2 = ModbusHwInterface.StatusRegisterBit.SR300D1Status2Value.values();
				return Arrays.asList(lines1, lines2);
			case SRD100_D1:
				lines1 = ModbusHwInterface.StatusRegisterBit.SRD100D1Value.values();
				return Collections.singletonList(lines1);
			default:
				return new ArrayList<>();
		}
	}
}
