/*
 * Connects a sensor on one serial port through auto-connect. connectToSensor runs a background
 * worker that opens a Modbus bus on the port with the generic Modbus RTU defaults, reads the
 * sensor type at device address 1 and connects the sensor under that type. When the default map is
 * not wanted, the worker then reads the sensor's own serial settings and device address, restarts
 * it, waits, drops the temporary connection and reconnects with those values. The static sensor
 * field is shared between the worker and the wait panel's cancel listener, so cancelling can
 * disconnect whatever the worker has connected so far. cleanUpBusConnections releases the bus and
 * port before each new attempt and after each failure.
 */
package evnelia.commlib;

import evnelia.app.TabConnectedSensors;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.PortException;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.DebugLogger;
import evnelia.utils.HelperMethods;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class HuksSensorAutoConnect {

    /** Time to wait for the sensor to switch to its actual communication settings. */
    private final long THREAD_SLEEP_AUTO_CONNECT_MS = 3000;

    /**
     * Thrown by connectSensorUsingAutoConnect when it ends without a connected sensor, and caught
     * in the worker, which shows its message to the user.
     */
    public static class SensorNotFoundException extends Exception {
        public SensorNotFoundException(String message) {
            super(message);
        }
    }

    /** Serial settings used while auto-connecting: 9600 baud, 8 data bits. */
    public final SerialSettings autoConnectSs = new SerialSettings(9600, 8, SerialSettings.PARITY_EVEN, SerialSettings.ONE_STOP_BIT);

    // Magic word sent by autoconnect
    private final byte[] magicWordData = {(byte) 0xFF, (byte) 0xFE, (byte) 0xFD, (byte) 0xFC};

    // For auto-connect, the device address is always set to 1.
    private final int AUTO_CONNECT_DEVICE_ADDRESS = 1;

    /**
     * Static, so every instance shares it. It is reset at the start of each connectToSensor call
     * and set once the worker has connected a sensor, which lets onCancel disconnect a sensor only
     * when one exists.
     */
    private static HuksSensor sensor; // Can be null
    private final COMPort comPort;
    /**
     * Kept as a field so the cancel listener, which is built before the worker, can reach it; it
     * is null until the first connectToSensor call.
     */
    private SwingWorker connectToSensorWorker; // Can be null

    /**
     * Instantiates this class using the name of the serial port, with the auto-connect serial settings.
     */
    public HuksSensorAutoConnect(String portName) {
        // The port is only created here and not opened; setToDefaultCommSettings opens it on
        // demand.
        this.comPort = new COMPort("Evnelia Sensor Manager", portName, autoConnectSs);
    }

    /**
     * Opens the COM port if needed and sends the magic word to the sensor.
     */
    public void setToDefaultCommSettings() throws PortException {
        // Opening only when the port is not yet connected lets repeated calls reuse an already
        // open port.
        if (!comPort.connected) {
            HelperMethods.print("COM port was not connected yet, opening now", UserInterfaceManager.sensorOperationsVerbose);
            comPort.open();
        }
        comPort.writeData(magicWordData); // send the magic word
        comPort.flush();
    }

    /**
     * Connects the sensor using auto-connect in the background, showing a wait panel while doing so.<br> When not using the default map, the sensor is reconnected with its actual communication settings.
     */
    public void connectToSensor(final boolean usingDefaultMap, final TabConnectedSensors.OnConnectOperationDoneCallback onDoneCallback) {
        // Cleared first so that a cancel during this run never disconnects a sensor left over from
        // an earlier run.
        sensor = null;

        final WaitPanel waitPanel = new WaitPanel(UserInterfaceManager.getUI(),
                "Connecting sensor" + (usingDefaultMap ? " with default modbus map" : "") + "...", "This may take a few seconds.",
                new WaitPanel.OnCancelListener() {

                    @Override
                    public void onCancel() {
                        if (connectToSensorWorker != null) {
                            // cancel(true) interrupts the worker thread, which cuts short the
                            // sleeps in connectSensorWithActualCommSettings.
                            connectToSensorWorker.cancel(true);
                        }
                        if (sensor != null)
                            ConnectionManager.getInstance().disconnectSensor(sensor);
                        cleanUpBusConnections();
                        onDoneCallback.onComplete();
                        HelperMethods.showMessage("Cancelled", "Sensor search using auto-connect cancelled.",
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                });

        connectToSensorWorker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() {
                try {
                    // This call either returns a connected sensor or throws
                    // SensorNotFoundException, so a failure skips everything below in this try
                    // block.
                    sensor = (HuksSensor) connectSensorUsingAutoConnect();
                    sensor.setIsUsingDefaultMap(usingDefaultMap);
                    if (usingDefaultMap) {
                        // With the default map, the sensor stays on the auto-connect settings and
                        // address 1 and is only registered.
                        SensorOperations.addSensorEntry(sensor);
                    } else {
                        try {
                            // The settings and address are read before restartSensor, because
                            // after the restart the sensor switches to these values and no longer
                            // answers on the auto-connect ones.
                            final SerialSettings ss = GetSensorValues.getSerialSettings(sensor);
                            final int deviceAddress = (int) GetSensorValues.getValueAsLong(sensor, SensorValue.device_address);
                            SensorOperations.restartSensor(sensor, null, false);
                            connectSensorWithActualCommSettings(ss, deviceAddress, sensor, onDoneCallback);
                            // A sensor whose reported type was empty or unknown was connected
                            // under the generic type by connectSensorUsingAutoConnect; this
                            // message tells the user why.
                            if (Sensor.Type.GENERIC_MODBUS_RTU.getName().equals(sensor.type)) {
                                HelperMethods.showMessage("Sensor Type Empty", "Sensor got connected as a " + Sensor.Type.GENERIC_MODBUS_RTU.getName() + "\nbecause the product model was empty.", JOptionPane.INFORMATION_MESSAGE);
                            }
                        } catch (CommunicationException ex) {
                            //handle exception (sensor's initial communication settings cannot be obtained anymore)
                            cleanUpBusConnections();
                            ConnectionManager.getInstance().disconnectSensor(sensor);
                            HelperMethods.showMessage("Communication Settings Not Found Using Auto-connect",
                                    "Does the sensor that you are connecting support Auto-connect Huks?"
                                    + "\n\nSupported Auto-connect sensors:\n"
                                    + HelperMethods.getAllHuksSensors("\n", "- "), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (SensorNotFoundException e) {
                    HelperMethods.showMessage("Sensor Not Found", e.getLocalizedMessage(),
                            JOptionPane.ERROR_MESSAGE);
                    HelperMethods.print("Sensor not found using auto-connect" + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                    cleanUpBusConnections();
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from any step in the try is reported as a
                    // failure to read the sensor type, and the bus is released.
                    HelperMethods.showMessage("Error Occured", "Error occured when reading in the sensor type:\n\n" + e.getLocalizedMessage(),
                            JOptionPane.INFORMATION_MESSAGE);
                    cleanUpBusConnections();
                }
                // Failures are reported through message dialogs inside the worker, so the Boolean
                // result carries no outcome.
                return true;
            }

            @Override
            public void done() {
                // Hands the finished worker to printStackTraceSwingWorker, then notifies the
                // caller and closes the wait panel, however doInBackground ended.
                HelperMethods.printStackTraceSwingWorker(this);
                onDoneCallback.onComplete();
                waitPanel.dispose();
            }
        };

        connectToSensorWorker.execute();
    }

    /**
     * Releases the Modbus bus, then the serial port, then other connections. Failures in the first
     * two steps are swallowed or logged, so the later steps still run whatever state the port is
     * in.
     */
    private void cleanUpBusConnections() {
        try {
            ConnectionManager.getInstance().closeModbusBus(comPort.portName, false);
        } catch (CommunicationException | IllegalArgumentException e) {
            // Ports may not be connected already, so this is fine to suppress
        }

        try {
            comPort.close();
        } catch (PortException ex) {
            DebugLogger.log("Exception when closing port: " + ex.getLocalizedMessage(), DebugLogger.autoConnect);
        }

        Connections.cleanUpConnections();
    }

    private Sensor connectSensorUsingAutoConnect() throws SensorNotFoundException {
        try {
            // Clears any bus left open on this port before a new one is opened with the generic
            // defaults.
            cleanUpBusConnections();
            SerialSettings ss = Sensor.Type.GENERIC_MODBUS_RTU.createSensor(null).getDefaultSerialSettings(); // Use Modbus RTU defaults for auto-connect.
            ConnectionManager.getInstance().openModbusBus(comPort.portName, ss);

            // Reads the type from the device at address 1, the address auto-connect always uses.
            String sensorType = SensorOperations.getCorrectSensorType(comPort.portName, AUTO_CONNECT_DEVICE_ADDRESS);

            // Fall back to the generic Modbus RTU type if the sensor type is empty or unknown.
            if ("".equals(sensorType) || !Sensor.Type.isKnownSensorType(sensorType)) {
                sensorType = Sensor.Type.GENERIC_MODBUS_RTU.getName();
            }

            if (sensorType == null || "".equals(sensorType) || !Sensor.Type.isKnownSensorType(sensorType)) {
                // We couldn't determine what sensor was connected, but we know something was connected, probably...
                try {
                    // Connect as modbus-rtu.
                    return ConnectionManager.getInstance().connectModbusSensor(comPort.portName, AUTO_CONNECT_DEVICE_ADDRESS,
                            Sensor.Type.GENERIC_MODBUS_RTU.getName(), null);
                } catch (CommunicationException exception) {
                    HelperMethods.showMessage("Sensor Could Not Be Connected", "Could not determine sensor type for sensor on COM port"
                            + comPort.portName + ".\nAfter trying to connect as a generic Modbus RTU sensor,"
                            + "\nreceived an exception:\n\n" + exception.getLocalizedMessage(), JOptionPane.INFORMATION_MESSAGE);
                    // After this the method leaves the try block and reaches the final throw, so
                    // this failure also ends in SensorNotFoundException.
                    cleanUpBusConnections();
                }
            } else {
                // We could read out the sensor type correctly, so now we can connect it.

                Sensor.Type type = Sensor.Type.from(sensorType);
                // A known type that fails this check is refused, with instructions to connect it
                // manually at the same address instead.
                if (!type.isHuksSensor()) {
                    throw new SensorNotFoundException("<html>The sensor you're connecting is of type " + sensorType + ", so it can't be<br>"
                            + "connected using Auto-connect.<br><br>"
                            + "<b>Disable the 'Auto-connect Huks' checkbox and connect it on<br>"
                            + "device address " + AUTO_CONNECT_DEVICE_ADDRESS + " with the default communication settings.</b><br><br>"
                            + "Supported Auto-connect sensors:<br>" + HelperMethods.getAllHuksSensors("\n", "- "));
                }

                // Connects at address 1 under the reported type, on the bus opened above.
                return ConnectionManager.getInstance().connectModbusSensor(comPort.portName, AUTO_CONNECT_DEVICE_ADDRESS, sensorType, null);
            }

        } catch (CommunicationException e) {
            HelperMethods.showMessage("Error Occured", "Could not set up Modbus on port " + comPort.portName + ":\n\n" + e.getMessage(),
                    JOptionPane.INFORMATION_MESSAGE);
            HelperMethods.print("Communication exception: " + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
            cleanUpBusConnections();
        } finally {
            // Runs on every exit from the try, including the successful returns.
            Connections.cleanUpConnections();
        }
        // Reached only when a CommunicationException was caught or the generic connect failed;
        // every successful path returns earlier.
        throw new SensorNotFoundException("No sensor found on COM port " + comPort.portName);
    }

    /**
     * Waits for the restarted sensor to switch over, drops the auto-connect connection and bus,
     * then connects again with the given settings and address under the same type, passing the
     * caller's callback on.
     */
    private void connectSensorWithActualCommSettings(SerialSettings serialSettings, int deviceAddress, Sensor sensor, TabConnectedSensors.OnConnectOperationDoneCallback onDoneCallback) {
        try {
            // Give the sensor time to switch to its new communication settings and device address.
            Thread.sleep(THREAD_SLEEP_AUTO_CONNECT_MS);
            ConnectionManager.getInstance().disconnectSensor(sensor);
            cleanUpBusConnections();
            SensorOperations.connectManuallyClicked(comPort.portName, serialSettings, deviceAddress, false, sensor.type, null, onDoneCallback);

            // Short pause after connecting.
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            // An interrupt during the first pause skips the reconnect entirely; one during the
            // second pause only cuts that pause short.
            HelperMethods.print("Thread interruped exception while connecting sensor using auto-connect: " + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
        }
    }
}
