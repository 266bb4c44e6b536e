package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

/**
 * Provides methods for connecting to the com-ports and updating the port
 * list in the GUI.
 *
 */
public class Connections {
    
    /**
     * Cleans up active buses through the {@link ConnectionManager}.
     */
    public static void cleanUpConnections() {
        // A CommunicationException from the bus cleanup is swallowed here, so callers such as test
        // teardowns never see it; it is printed only when sensorOperationsVerbose is set.
        try {
            ConnectionManager.getInstance().cleanUpBuses();
        } catch (CommunicationException e) {
            if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.println("Error while cleaning up buses: " + e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * Disconnects all sensors and updates the list of COM-ports in the GUI.
     */
    public static void updatePorts() {
        // Progress output goes to stdout only in verbose mode, matching the other sensor
        // operations.
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println("Updating serial port list...");
        }
        
        // reset current state of sensors
        SensorOperations.disconnectAllSensors();
        
        // find available buses
        List<String> availablePorts = ConnectionManager.getInstance().listAvailablePorts();

        // show result
        UserInterface UI = UserInterfaceManager.getUI();
        // The new port list is pushed before allSensorsDisconnected, so the GUI resets sensor
        // state against the refreshed ports rather than the old ones.
        UI.setCOMPorts(availablePorts);
        UI.allSensorsDisconnected();
    }
    
    /**
     * Determines whether the specified {@link Sensor} is a ModbusSensor with 
     * a ModbusConnection.
     * @param sensor the Sensor to check
     * @return {@code true} if the sensor is a ModbusSensor with a ModbusConnection; 
     * {@code false} otherwise
     */
    public static boolean isModbusSensor(Sensor sensor) {
        // Delegates the type check to ConnectionManager so this class and the library apply one
        // rule for what counts as a Modbus sensor.
        return ConnectionManager.isModbusSensor(sensor);
    }
    
    /**
     * Gets the {@link ModbusConnection} for the specified {@link ModbusSensor}. Checks
     * whether the modbusSensor is a {@link VirtualSensor}: in that case,
     * it will return {@code null}. Else, it will ask the {@link ConnectionManager}
     * for the connection.
     * @param modbusSensor a modbusSensor for which to get the connection.
     * @return the ModbusConnection belonging to the modbusSensor, or {@code null}
     * for a virtual sensor.
     */
    public static ModbusConnection getConnection(ModbusSensor modbusSensor) {
        // if the sensor is virtual, return null
        if (modbusSensor instanceof VirtualSensor) {
            // A virtual sensor has no bus in ConnectionManager, so callers must handle a null
            // connection for it.
            return null;
        }
        
        // else, search through the list of buses
        return ConnectionManager.getInstance().getConnection(modbusSensor);
    }
}
