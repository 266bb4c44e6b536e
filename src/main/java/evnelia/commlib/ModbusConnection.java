package evnelia.commlib;

/**
 * A sensor on a Modbus bus at a device address, with the hardware interface it is read through.
 */
public class ModbusConnection {
    public final ModbusBus bus;
    public final int devAddress;
    public final ModbusSensor sensor;
    public final ModbusHwInterface hwi;

    /**
     * Fields are final, so changing the bus, address, sensor or interface needs a new connection.
     */
    public ModbusConnection(ModbusBus bus, int devAddress, ModbusSensor sensor, ModbusHwInterface hwi) {
        this.bus = bus;
        this.devAddress = devAddress;
        this.sensor = sensor;
        this.hwi = hwi;
    }
}
