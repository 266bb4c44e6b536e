/*
 * Keeps one process-wide list of simulated sensors and drives their lifecycle. Connecting builds a
 * sensor through SensorFactory, stores its device address, fires CONNECTED and records it, while
 * moving and disconnecting fire MOVED and DISCONNECTED. Address lookups scan that list, so a
 * sensor counts as connected only between connectVirtualbusSensor and disconnectVirtualbusSensor.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;

import java.util.ArrayList;

public class VirtualConnectionManager {

    private static VirtualConnectionManager instance;

    private ArrayList<VirtualSensor> virtualSensors;

    /**
     * Created lazily on the first call; later calls return the same instance and list.
     */
    public static VirtualConnectionManager getInstance() {
        if (instance == null) {
            instance = new VirtualConnectionManager();
        }
        return instance;
    }

    private VirtualConnectionManager() {
        virtualSensors = new ArrayList<>();
    }

    /**
     * Returns null instead of a sensor when that address is already in the list.
     */
    public VirtualSensor connectVirtualbusSensor(int devAddress) throws CommunicationException {

        if (isAddressConnected(devAddress)) {
            return null;
        }

        VirtualSensor sensor = (VirtualSensor) SensorFactory.constructSensor(
                Sensor.Type.VIRTUAL_SR300_D1.getName(),
                VirtualSensor.FIRMWARE_VERSION);

        sensor.setValue(SensorValue.device_address, devAddress);

        sensor.fireEvent(Sensor.SensorEvent.CONNECTED);

        virtualSensors.add(sensor);

        return sensor;
    }

    public boolean isAddressConnected(int devAddress) throws CommunicationException {
        for (Sensor virtualSensor : virtualSensors) {
            // The stored address is read back as a Long and compared with the int argument after
            // widening.
            long virtualSensorAddress = (Long) virtualSensor.getValue(SensorValue.device_address).asType();
            if (virtualSensorAddress == devAddress) {
                return true;
            }
        }
        return false;
    }

    public boolean isAddressPresent(int devAddress) throws CommunicationException {
        return isAddressConnected(devAddress);
    }

    public static boolean isModbusSensor(Sensor s) {
        return true;
    }

    public boolean isSensorAlive(Sensor sensor) throws CommunicationException {
        if (sensor instanceof VirtualSensor) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * If setting the address throws, the exception is dropped and MOVED still fires.
     */
    public void moveVirtualbusSensor(VirtualSensor sensor, int toDevAddress) {
        try {
            sensor.setValue(SensorValue.device_address, toDevAddress);
        } catch (CommunicationException e) {
        }
        sensor.fireEvent(Sensor.SensorEvent.MOVED);
    }

    public void disconnectVirtualbusSensor(VirtualSensor sensor) {
        // The event fires before removal, while the sensor is still in the list.
        sensor.fireEvent(Sensor.SensorEvent.DISCONNECTED);
        virtualSensors.remove(sensor);
    }
}
