/*
 * Wires a PV sensor's values to its interface. Irradiance and temperature scale raw Modbus
 * registers, while the device address and serial settings travel as comm/ parameters.
 * readParameter and writeParameter send comm/ requests straight to PVHwInterface, so the interface
 * given to the constructor must be one. Everything else is passed on to ModbusSensor.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;

public class PVSensor extends ModbusSensor {

	public PVSensor(String type, HwInterface hwInterface) {
		super(type, hwInterface);
		
		addValueReadDef(SensorValue.irradiance, "irradiance", "W/m²", "reg/irradiance",
				paramVals -> {
					// Raw register values arrive as Long and are scaled by 0.1: a raw 253 becomes
					// about 25.3 W/m².
					return 0.1f * (Long) paramVals[0];
				});
		addValueReadDef(SensorValue.temperature, "temperature", "°C", "reg/cell_temperature_signed", 
				paramVals -> {
					return 0.1f * (Long) paramVals[0];
				});
		addValueWriteDef(SensorValue.device_address, "device address", "", "comm/device_address",
				value -> new Object[] {new byte[] {(byte) (long)value}});
		addValueReadDef(SensorValue.serial_settings, "serial settings", "", "comm/communication_parameter",
				paramVals -> {
					byte[] commParam = (byte[])paramVals[0];
					return ((PVHwInterface.SerialSettingsConverter.toSerialSettings(commParam)));
				});
		addValueWriteDef(SensorValue.serial_settings, "serial settings", "", "comm/communication_parameter",
				value -> new Object[] {(PVHwInterface.SerialSettingsConverter.toCommParam((SerialSettings)value))});	
	}
	
	@Override
	public SerialSettings getDefaultSerialSettings() {
		// Parity and stop bits here follow the order of the converter table, which puts parity
		// before stop bits.
		return new SerialSettings(9600, 8, SerialSettings.PARITY_NONE, SerialSettings.ONE_STOP_BIT);
	}
	
	@Override
	public void restart() throws CommunicationException {
		// The base restart clears the interface cache before the device restart is sent.
		super.restart();
		
		((PVHwInterface)hwInterface).restart();
	}
	
	@Override
	public synchronized Object readParameter(String paramType, String paramId, int cacheLevel) throws CommunicationException {
		if (paramType.equals("comm")) {
			PVHwInterface pvHwi = ((PVHwInterface)hwInterface);
			// comm/ reads ignore cacheLevel and always query the device.
			return pvHwi.readCommunicationParameter(paramId);
		} else {
			return super.readParameter(paramType, paramId, cacheLevel);
		}
	}
	
	@Override
	public synchronized void writeParameter(String paramType, String paramId, Object value) throws CommunicationException {
		if (paramType.equals("comm")) {
			PVHwInterface pvHwi = ((PVHwInterface)hwInterface);
			// The value must be a byte array, which is what both comm/ write definitions produce.
			pvHwi.writeCommunicationParameter(paramId, (byte[])value);
		} else {
			super.writeParameter(paramType, paramId, value);
		}
	}
	
}
