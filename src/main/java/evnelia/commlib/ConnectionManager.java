package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.PortException;
import evnelia.commlib.exceptions.SensorNotAcceptedException;
import evnelia.front_back_end_communication.SetSensorValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages connections and buses ("ports") to Evnelia HF/ADC. 
 * 
 * <h2>Modbus</h2>
 *
 * MODBUS is an application layer messaging protocol designed to facilitate
 * client to server communication between devices connected on different types
 * of buses or networks.<br> See the Modbus specification for more details.
 */
public class ConnectionManager {

    /**
     * Register read by probes; any reply to it counts as the device being present.
     */
    private static final int GENERAL_PROBE_REGISTER = 0;
    private static final int HF_SERIAL_SETTINGS_REGISTER = 1;

    /**
     * Lazy singleton without synchronization; first calls from several threads may create separate
     * instances.
     */
    private static ConnectionManager instance;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Timeout for normal communication (not device search).
     */
    public static int defaultReadTimeout = 75;
    /**
     * Search timeouts are shorter than the default so scanning many addresses stays fast; the
     * robust value suits slower devices.
     */
    public static int searchReadTimeout19200baud = 25;
    public static int searchSlowAdcReadTimeout = 50;
    public static int searchRobustReadTimeout = 100;

    /**
     * Map of ModbusConnection.hwis to ModbusConnection. The map is
     * used to find ModbusConnection from the hwis that belong to sensors.
     */
    private Map<ModbusHwInterface, ModbusConnection> modbusConnections = new HashMap<>(16);

    /**
     * Map of port name to bus.
     */
    private Map<String, ModbusBus> modbusBuses = new HashMap<>(8);

    private ConnectionManager() {
    }

    /**
     * Reads the sensor type string from a register, first in ADC string
     * format and, if that is no known type, as a 32-character string.
     *
     * @param busName the bus name.
     * @param devAddress the device address.
     * @param registerAddress the register address.
     * @return sensor type.
     */
    public String getSensorType(String busName, int devAddress, int registerAddress
    ) throws CommunicationException {
        ModbusBus bus = getModbusBus(busName);
        // The ADC string format is tried first; a result that does not parse as a known type falls
        // back to a 32-character read of the same register.
        String sensorType = (String) bus.readRegister(devAddress, registerAddress, Data.Type.STRING_ADC);
        try {
            Sensor.Type.from(sensorType);
            return sensorType;
        } catch (IllegalArgumentException e) {
            // The fallback result is returned without checking it is a known type.
            sensorType = (String) bus.readRegister(devAddress, registerAddress, Data.Type.STRING32);
            return sensorType;
        }
    }

    /**
     * Determines sensor type by trying the known sensor type registers in turn.
     *
     * @param busName
     * @param devAddress
     * @return null if no sensor has been found
     */
    public String determineSensorType(String busName, int devAddress
    ) throws CommunicationException {
        // Order matters: the first address that answers without a communication error decides the
        // type, even if the result is not a known type.
        int[] allTypeAddresses = {
            HuksHwInterface.PRODUCT_MODEL_ADDRESS,
            ADCHwInterface.SENSOR_TYPE_ADDRESS,
            PVHwInterface.SENSOR_TYPE_ADDRESS
        };
        for (int typeAddress : allTypeAddresses) {
            try {
                return getSensorType(busName, devAddress, typeAddress);
            } catch (CommunicationException e) {
                // try the next type address
            }
        }
        return null;
    }

    public Map<String, ModbusBus> getModbusBuses() {
        return modbusBuses;
    }

    /**
     * Checks whether the given type can be detected automatically.
     *
     * @param suspectedType
     * @return true if the type is a known sensor type (when all supported
     * sensors are shown) or a known Evnelia sensor otherwise.
     */
    public static boolean canDetermineSensorType(String suspectedType) throws CommunicationException {
        if (UserInterfaceManager.showAllSupportedSensors) {
            return Sensor.Type.isKnownSensorType(suspectedType);
        } else {
            if (Sensor.Type.isKnownSensorType(suspectedType)) {
                Sensor.Type type = Sensor.Type.from(suspectedType);
                return type.isKnownEvneliaSensor();
            } else {
                return false;
            }
        }
    }

    public static final AcceptModbusSensorCallback CHECK_SERIAL_SETTINGS_ADC
            = (bus, devAddress) -> {
                COMPort cp = (COMPort) bus.port;
                SerialSettings portSS = cp.getSerialSettings();
                // ADC sensors keep an encoded serial settings id in register 1; ids the converter
                // rejects mean the sensor is not accepted.
                int ssID = (int) ((Long) bus.readRegister(devAddress, 1, Data.Type.UINT16)).longValue();
                try {
                    SerialSettings sensorSS = ModbusHwInterface.SerialSettingsConverter.toSerialSettings(ssID);
                    return portSS.equals(sensorSS);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            };

    public static final AcceptModbusSensorCallback CHECK_SERIAL_SETTINGS_ADC_PV
            = (bus, devAddress) -> {
                COMPort cp = (COMPort) bus.port;
                SerialSettings portSS = cp.getSerialSettings();
                // PV variants keep the same encoded id at register 4097 instead of 1.
                int ssID = (int) ((Long) bus.readRegister(devAddress, 4097, Data.Type.UINT16)).longValue();
                try {
                    SerialSettings sensorSS = ModbusHwInterface.SerialSettingsConverter.toSerialSettings(ssID);

                    return portSS.equals(sensorSS);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            };

    /**
     * Accepts the sensor if its baud rate, parity and stop bits registers
     * match the port settings.
     */
    public static final AcceptModbusSensorCallback CHECK_SERIAL_SETTINGS_HUKS
            = (bus, devAddress) -> {
                COMPort cp = (COMPort) bus.port;
                SerialSettings portSS = cp.getSerialSettings();
                int baudRate = (int) ((Long) bus.readRegister(devAddress, 1, Data.Type.UINT16)).longValue();
                int baudParity = (int) ((Long) bus.readRegister(devAddress, 2, Data.Type.UINT16)).longValue();
                int baudStopBits = (int) ((Long) bus.readRegister(devAddress, 3, Data.Type.UINT16)).longValue();

                // the register holds the baud rate in units of 100
                baudRate = baudRate * 100;

                try {
                    // Data bits are fixed at 8; invalid parity or stop-bit values reject the
                    // sensor instead of failing the search.
                    SerialSettings sensorSS = new SerialSettings(baudRate, 8, baudParity, baudStopBits);
                    return portSS.equals(sensorSS);
                } catch (IllegalArgumentException e) {
                    return false;
                }

            };

    /**
     * Connects a sensor at the given address on an opened bus.
     * @return The connected sensor.
     */
    public ModbusSensor connectModbusSensor(
            String busName, int devAddress, String asType,
            AcceptModbusSensorCallback acceptCallback
    ) throws CommunicationException {
        ModbusBus bus = getModbusBus(busName);
        if (asType == null) {
            // With no type given, it is read from the ADC type register, which throws if the
            // device does not answer.
            asType = getSensorType(busName, devAddress, ADCHwInterface.SENSOR_TYPE_ADDRESS);
        }
        if (acceptCallback != null && !acceptCallback.shouldAccept(bus, devAddress)) {
            // The callback runs before any sensor object is built, so a rejected device leaves no
            // connection behind.
            throw new SensorNotAcceptedException("Sensor not accepted");
        }
        Sensor.Type sensorType = Sensor.Type.from(asType);
        // Only Huks sensors have firmware version read from register 176; the factory gets null
        // for the others.
        String huksFirmwareVersion = sensorType.isHuksSensor() ? (String) bus.readRegister(devAddress, 176, Data.Type.STRING32) : null;
        ModbusSensor sensor = (ModbusSensor) SensorFactory.constructSensor(asType, huksFirmwareVersion);
        ModbusHwInterface hwi = (ModbusHwInterface) sensor.hwInterface;
        ModbusConnection mbc = new ModbusConnection(bus, devAddress, sensor, hwi);
        // Keyed by the sensor's hardware interface; this must happen before CONNECTED fires so
        // listeners can find the connection.
        modbusConnections.put(hwi, mbc);
        sensor.fireEvent(Sensor.SensorEvent.CONNECTED);

        if (sensorType.isADCSensor() && !sensorType.isADCPVSensor()) {
            // Non-PV ADC sensors are put in working mode 3 on connect; disconnectSensor sets mode
            // 1 again.
            SetSensorValues.setWorkingMode((ADCSensor) mbc.sensor, 3);
        }
        return sensor;
    }

    public ModbusSensor connectModbusSensor(
            String busName, int devAddress, String asType) throws CommunicationException {
        return connectModbusSensor(busName, devAddress, asType, null);
    }

    /**
     * Before disconnecting an ADC sensor we set its working mode.
     * @param sensor
     * @param fireDisconnectedEvent
     */
    public void disconnectSensor(Sensor sensor, boolean fireDisconnectedEvent) {
        Sensor.Type sensorType = Sensor.Type.from(sensor.getType());
        // The cast requires every ADC and ADC PV sensor type to be built as an ADCSensor.
        if (sensorType.isADCSensor() || sensorType.isADCPVSensor()) {
            SetSensorValues.setWorkingMode((ADCSensor) sensor, 1);
        }
        if (fireDisconnectedEvent) {
            sensor.fireEvent(Sensor.SensorEvent.DISCONNECTED);
        }
        // The mapping is removed after the event, so DISCONNECTED listeners can still look up the
        // connection.
        modbusConnections.remove((ModbusHwInterface) sensor.hwInterface);

    }

    public void disconnectSensor(Sensor sensor) {
        disconnectSensor(sensor, true);
    }

    /**
     * Sets bus and device address
     * @param sensor
     * @param toBusName
     * @param toDevAddress
     */
    public void moveModbusSensor(ModbusSensor sensor, String toBusName, int toDevAddress) {
        ModbusBus busAfter = getModbusBus(toBusName);
        ModbusConnection mbcAfter = new ModbusConnection(busAfter,
                toDevAddress, sensor, (ModbusHwInterface) sensor.hwInterface);
        // Replaces the entry for the same interface, so any old mapping is overwritten rather than
        // duplicated.
        modbusConnections.put(mbcAfter.hwi, mbcAfter);
        sensor.fireEvent(Sensor.SensorEvent.MOVED);
    }

    public void moveModbusSensor(ModbusSensor sensor, int toDevAddress) {
        ModbusConnection mbcBefore = getConnection(sensor);
        ModbusBus busAfter = mbcBefore.bus;
        ModbusConnection mbcAfter = new ModbusConnection(busAfter,
                toDevAddress, sensor, (ModbusHwInterface) sensor.hwInterface);
        // Both connections share the same hwi key, so remove then put leaves exactly one entry.
        modbusConnections.remove(mbcBefore.hwi);
        modbusConnections.put(mbcAfter.hwi, mbcAfter);
        sensor.fireEvent(Sensor.SensorEvent.MOVED);
    }

    protected ModbusConnection getConnection(ModbusHwInterface hwi) {
        return modbusConnections.get(hwi);
    }

    /**
     * Casts to hwInterface and returns connection.
     * @param s
     * @return
     */
    public ModbusConnection getConnection(ModbusSensor s) {
        return getConnection((ModbusHwInterface) s.hwInterface);
    }

    /**
     * Every sensor is treated as a Modbus sensor.
     *
     * @param s
     * @return always true
     */
    public static boolean isModbusSensor(Sensor s) {
        return true;
    }

    /**
     * Is sensor operational? Sends a probe request to the sensor.
     *
     * @param s
     * @return
     */
    public boolean isSensorAlive(Sensor s) throws CommunicationException {
        // Locks on the sensor so the probe does not interleave with other code locking that
        // sensor.
        synchronized (s) {
            ModbusConnection mbc = getConnection((ModbusSensor) s);
            return mbc.bus.probeDevAddress(mbc.devAddress, GENERAL_PROBE_REGISTER);
        }
    }

    /**
     * Does anyone reply to the following device address?
     *
     * @param busName
     * @param devAddress
     * @return
     */
    public boolean isAddressPresent(String busName, int devAddress
    ) throws CommunicationException {
        ModbusBus bus = getModbusBus(busName);
        return bus.probeDevAddress(devAddress, GENERAL_PROBE_REGISTER);
    }

    /**
     * Is there a sensor registered at this address on this port? No
     * communication with the physical sensor is performed.
     *
     * @param devAddress
     */
    public boolean isAddressConnected(String busName, int devAddress
    ) throws CommunicationException {
        // Searches only the registered connections, so cost grows with the number of connected
        // sensors.
        for (ModbusConnection mbc : modbusConnections.values()) {
            String mbcBusName = mbc.bus.getName();
            if (mbcBusName.equals(busName) && mbc.devAddress == devAddress) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a bus on the named port.
     *
     * @param portName
     * @param serialSettings
     * @throws com.evnelia.commlib.exceptions.CommunicationException
     */
    public void openModbusBus(String portName, SerialSettings serialSettings
    ) throws CommunicationException {
        if (!modbusBuses.containsKey(portName)) {
            COMPort comPort = new COMPort("Evnelia Sensor Manager", portName, serialSettings);
            openModbusBus(comPort, serialSettings);
        } else if (!serialSettings.equals(getModbusBusSerialSettings(portName))) {
            // Refuses a second open by name at other settings; at the same settings the open bus
            // is kept, so more sensors can be connected on it.
            throw new PortException("Port was opened already. Close port and try again.");
        }
    }

    /**
     * Start communications. Bus is created and opened.
     *
     * @param comPort
     * @param serialSettings
     * @throws com.evnelia.commlib.exceptions.CommunicationException
     */
    public void openModbusBus(COMPort comPort, SerialSettings serialSettings
    ) throws CommunicationException {
        if (modbusBuses.containsKey(comPort.portName)) {
            if (UserInterfaceManager.modbusIOVerbose) {
                System.out.println("Modbus on port " + comPort.portName + " is already opened");
            }
        } else {
            // An already open port is reused without reopening, and then wrapped in a new bus.
            if (!comPort.connected) {
                if (UserInterfaceManager.modbusIOVerbose) {
                    System.out.println("Opening Modbus on port " + comPort.portName);
                }
                comPort.open();
            }
            ModbusBus mb = new ModbusBus(comPort);
            modbusBuses.put(comPort.portName, mb);
        }
    }

    /**
     * Stop communications. Closes the port associated to this bus.
     * Optionally all sensors on this bus are disconnected first.
     *
     * @param busName
     * @param disconnectSensorsOnBus
     */
    public void closeModbusBus(String busName, boolean disconnectSensorsOnBus)
            throws CommunicationException {
        if (disconnectSensorsOnBus) {
            // Sensors are disconnected first while the bus still exists, since the ADC
            // working-mode write needs the port.
            disconnectAllSensorsFromBus(busName);
        }
        ModbusBus bus = getModbusBus(busName);
        COMPort port = (COMPort) bus.port;
        port.close();
        // The bus is removed only after a successful close; if close throws, the entry remains.
        modbusBuses.remove(busName);
    }

    public void closeModbusBus(String busName) throws CommunicationException {
        closeModbusBus(busName, true);
    }

    /**
     * Lists ports that are available for use from this software.
     *
     * @return A list of port names.
     */
    public List<String> listAvailablePorts() {
        return COMPort.listAvailablePorts();
    }

    public List<Sensor> listSensorsOnBus(String busName) {
        List<Sensor> sensorList = new ArrayList<>();
        for (ModbusConnection mbc : listConnectionsOnBus(busName)) {
            sensorList.add(mbc.sensor);
        }
        return sensorList;
    }

    /**
     * Gets the connections which use this bus.
     *
     * @param busName
     * @return List of connections. Empty if bus is not open.
     */
    public List<ModbusConnection> listConnectionsOnBus(String busName) {
        if (!isModbusBusOpened(busName)) {
            return new ArrayList<>();
        }
        Bus bus = getModbusBus(busName);

        List<ModbusConnection> connectionList = new ArrayList<>();
        for (ModbusConnection mbc : modbusConnections.values()) {
            // Compares by reference, so only connections made on this bus object are listed.
            if (mbc.bus == bus) {
                connectionList.add(mbc);
            }
        }
        return connectionList;
    }

    public void disconnectAllSensorsFromBus(String busName)
            throws CommunicationException {
        // A copy of the list is iterated, so removing connections during the loop is fine.
        List<Sensor> sensors = listSensorsOnBus(busName);
        for (Sensor sensor : sensors) {
            disconnectSensor(sensor);
        }
    }

    public void disconnectOtherSensorsFromBus(String busName, Sensor keepSensor)
            throws CommunicationException {
        List<Sensor> sensors = listSensorsOnBus(busName);
        for (Sensor sensor : sensors) {
            if (sensor != keepSensor) {
                disconnectSensor(sensor);
            }
        }
    }

    public void changeModbusBusSerialSettings(
            String busName, SerialSettings serialSettings
    ) throws CommunicationException {
        ModbusBus mb = modbusBuses.get(busName);
        // An unknown bus name is ignored silently instead of throwing.
        if (mb != null) {
            COMPort cp = (COMPort) mb.port;
            cp.setSerialSettings(serialSettings);
        }
    }

    /**
     * Gets serial settings of the bus on the given port.
     *
     * @param portName
     * @return the settings, or SerialSettings.NONE if no bus is opened there
     */
    public SerialSettings getModbusBusSerialSettings(String portName) {
        try {
            return ((COMPort) modbusBuses.get(portName).port).serialSettings;
        } catch (NullPointerException e) {
            return SerialSettings.NONE;
        }
    }

    /**
     *
     * @param busName
     * @return Modbus bus for portName , if it has been created
     * @see #openModbusBus
     * @throws IllegalArgumentException if bus is not opened
     */
    public ModbusBus getModbusBus(String busName) {
        if (!isModbusBusOpened(busName)) {
            throw new IllegalArgumentException("Bus has not been opened: " + busName);
        }
        return modbusBuses.get(busName);
    }

    public boolean isModbusBusOpened(String busName) {
        return modbusBuses.containsKey(busName);
    }

    /**
     * Calls close() on busses on which no sensors are listed.
     * @throws com.evnelia.commlib.exceptions.CommunicationException
     */
    public void cleanUpBuses() throws CommunicationException {
        // Names are collected first because closing removes entries from the map being iterated.
        List<String> busNamesToBeClosed = new ArrayList<>();
        for (String busName : modbusBuses.keySet()) {
            if (listConnectionsOnBus(busName).isEmpty()) {
                busNamesToBeClosed.add(busName);
            }
        }
        for (String busName : busNamesToBeClosed) {
            closeModbusBus(busName);
        }
    }

    /**
     * Sets verbosity of debugging to console.
     * @param verbose
     */
    public void setVerbosity(boolean verbose) {
        UserInterfaceManager.modbusIOVerbose = verbose;
    }

    public interface AcceptModbusSensorCallback {

        boolean shouldAccept(ModbusBus bus, int devAddress)
                throws CommunicationException;
    }

    /**
     * Callback used to report progress while values are set.
     */
    public interface ProgressCallback {

        void call(int[] registerAddressList, int[] registerValueList, int stepValue);
    }
}
