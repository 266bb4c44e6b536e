package evnelia.front_back_end_communication;

import evnelia.app.SensorDiagnosticsPanelElaborate;
import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.SensorFactory;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.TestValues;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Like GetSensorValuesTest, this connects a virtual sensor only when the host has a COM port, so
 * what runs varies by machine.
 */
public class SensorOperationsTest {
    
    private VirtualSensor virtualSensor;
    /**
     * Kept static so that WaitPanel instances can be given the same UI that was registered in
     * setup.
     */
    private static UserInterface UI;
    
    public SensorOperationsTest() {
    }
    
    @BeforeClass
    public static void setup() {
        UserInterface ui = new UserInterface();
        UI = ui;
        UserInterfaceManager.setUI(ui);
    }
    
    @Before
    public void setUpSensor() {
        // find a COM port on the computer; if there are none, make virtualSensor null
        Connections.updatePorts();
        List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
        if (!ports.isEmpty()) {
            try {
                virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
            } catch(CommunicationException ex) {
                this.virtualSensor = null;
            }
        } else {
            this.virtualSensor = null;
        }
    }

    @After
    public void tearDown() {
        if (virtualSensor != null) {
            VirtualConnectionManager.getInstance().disconnectVirtualbusSensor(virtualSensor);
            Connections.cleanUpConnections();
            // Sensor entries are cleared in teardown, since testConnectVirtualbusSensor asserts
            // that the list starts empty.
            UserInterfaceManager.getSensorEntries().clear();
        }
    }

    /**
     * Test of disconnectSensor method, of class SensorOperations.
     */
    @Test
    public void testDisconnectSensor() {
        SensorOperations.disconnectSensor(virtualSensor);
        
        // check if the sensor has been removed
        Assert.assertTrue(UserInterfaceManager.getSensorEntries().isEmpty());
    }

    /**
     * Test of performResistanceCheck method, of class SensorOperations.
     */
    @Test
    public void testPerformResistanceCheck() {
        SensorDiagnosticsPanelElaborate sensorDiagnosticsPanel = new SensorDiagnosticsPanelElaborate(SensorFactory.constructSensor("SR300-D1", "0.7.0"), 
            "SR300-D1", "239");
        WaitPanel wp = new WaitPanel(UI, "Test", "Test");
        // Passes null as the last argument; the test only checks that no exception escapes.
        SensorOperations.performResistanceCheck(this.virtualSensor, sensorDiagnosticsPanel, wp, null);
    }

    /**
     * Test of restartSensor method, of class SensorOperations.
     */
    @Test
    public void testRestartSensor() {
        WaitPanel wp = new WaitPanel(UI, "Test", "Test");
        SensorOperations.restartSensor(this.virtualSensor, wp, true);
    }
    
    /**
     * Test of findSensor method, of class SensorOperations.
     */
    @Test
    public void testFindSensor() {
        // find a COM port on the computer; if there are none, skip the test
        List<String> ports = COMPort.listAvailablePorts();
        if (!ports.isEmpty()) {
            String portName = ports.get(0);
            SerialSettings serialSettings = TestValues.DEFAULT_SERIAL_SETTINGS;
            int deviceAddress = 1;
            try {
                // The bus is opened first, so findSensor searches an existing connection. A
                // CommunicationException is ignored because a device may not answer at address 1.
                ConnectionManager.getInstance().openModbusBus(portName, serialSettings);
                SensorOperations.findSensor(portName, deviceAddress, false, false, null);
            } catch (CommunicationException ex) {
            }
        }
    }
    
    /**
     * Test of connectVirtualbusSensor method, of class SensorOperations.
     */
    @Test
    public void testConnectVirtualbusSensor() {
        // Relies on tearDown clearing the entries, and on setUpSensor adding no entry to the
        // sensor list.
        Assert.assertTrue(UserInterfaceManager.getSensorEntries().isEmpty());
        // find a COM port on the computer; if there are none, skip the connection
        List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
        if (!ports.isEmpty()) {
            // connect
            int firmwareVersion = 0;
            SensorOperations.connectVirtualbusSensor(firmwareVersion);
            
            // check if the sensor has been added
            Assert.assertEquals(1L, UserInterfaceManager.getSensorEntries().size());
        }
    }
}
