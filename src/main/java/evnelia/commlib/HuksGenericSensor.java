package evnelia.commlib;

/**
 * Generic Modbus RTU sensor.
 */
public class HuksGenericSensor extends HuksSensor {

	/**
	 * Create a generic Modbus RTU sensor on the given HW-interface.
	 *
	 * @param hwInterface
	 */
	public HuksGenericSensor(HwInterface hwInterface) {
		// The register definitions below are added after the superclass is set up, since addGroup
		// writes into the inherited maps.
		super(Sensor.Type.GENERIC_MODBUS_RTU, hwInterface);
		addGenericModbusRtuRegisters();
	}

	@Override
	public SerialSettings getDefaultSerialSettings() {
		return SerialSettings.DEFAULT_SS;
	}

	/**
	 * This method will add the general registers of a generic Modbus RTU sensor.
	 */
	private void addGenericModbusRtuRegisters() {
		// Add setup group registers
		addGroup(new String[]{"device_address",
			"serial_baud_rate",
			"serial_baud_parity",
			"serial_baud_stop_bits"},
				new int[]{0x0000,
					0x0001,
					0x0002,
					0x0003});

		// Add info group registers
		addGroup(
				new String[]{"product_model",
					"product_type",
					"serial_number",
					"firmware_version",
					"product_version",
					"pcb_serial_number_1",
					"pcb_serial_number_2",
					"pcb_serial_number_3",
					"pcb_serial_number_4",
					"pcb_serial_number_5",
					"pcb_serial_number_6",
					"pcb_serial_number_7",
					"pcb_serial_number_8",
					"pcb_serial_number_9",
					"pcb_serial_number_10",
					"customer_serial_number"},
				new int[]{0x0080,
					0x0090,
					0x00A0,
					0x00B0,
					0x00C0,
					0x0100,
					0x0110,
					0x0120,
					0x0130,
					0x0140,
					0x0150,
					0x0160,
					0x0170,
					0x0180,
					0x0190,
					0x01A0});

		// Add maintenance registers
		addGroup(new String[]{"maintenance_mode",
			"soft_reboot"},
				new int[]{0x0900,
					0x0901});

		// Add aliasing registers
		addGroup(new String[]{"alias_address",
			"original_address",
			"erase_aliases"},
				new int[]{0x1000,
					0x1001,
					0x1002});
	}
}
