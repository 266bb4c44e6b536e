package evnelia.commlib;

import java.util.List;

/**
 * Physical Modbus RTU interface for HUKS sensors.
 */
public class HuksHwInterface extends ModbusHwInterface {

	/**
	 * @todo MEMORY FOOTPRINT CAN BE REDUCED BY USING AN ARRAY; MUST BE THE REGISTER ADDRESSES IN SAME ORDER AS REGISTERS YOU WANT TO KNOW.
	 */
	public static int PRODUCT_MODEL_ADDRESS = 0x80;

	/**
	 * Limits the serial settings offered for HUKS sensors to the list from
	 * SerialSettingsConverter.
	 */
	@Override
	public List<SerialSettings> getSupportedSerialSettings() {
		return SerialSettingsConverter.getHuksSupportedSerialSettings();
	}
}
