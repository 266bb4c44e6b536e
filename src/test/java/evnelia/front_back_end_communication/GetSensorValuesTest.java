/*
 * Checks reading and writing sensor values through GetSensorValues and SetSensorValues against a
 * virtual sensor. The UI is registered once for the class, because Connections.updatePorts, called
 * before every test, hands the port list to UserInterfaceManager.getUI(). Before each test the
 * port list is refreshed, which disconnects all sensors, and a virtual sensor at address 1 is
 * connected only when at least one port is listed. After each test that sensor is disconnected and
 * the buses are cleaned up, so every test starts from a newly connected sensor.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GetSensorValuesTest {
    
    /**
     * Stays null when no port is listed or connecting fails; the tests then pass null on to the
     * getters.
     */
    private VirtualSensor virtualSensor;
    
    public GetSensorValuesTest() {
    }
    
    /**
     * Must run before setUpSensor, since updatePorts needs a UI to receive the port list.
     */
    @BeforeClass
    public static void setupOnce() {
        // initiate UserInterface through the UserInterfaceManager
        UserInterfaceManager.setUI(new UserInterface());
    }
    
    @Before
    public void setUpSensor() {
        // find a COM port on the computer; if there are none, make virtualSensor null
        Connections.updatePorts();
        // Listed again after updatePorts; an empty list skips connecting the virtual sensor.
        List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
        if (!ports.isEmpty()) {
            try {
                this.virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
            } catch (CommunicationException ex) {
                // A failed connect leaves the field null instead of failing the setup.
                this.virtualSensor = null;
            }
        } else {
            this.virtualSensor = null;
        }
    }
    
    @After
    public void tearDown() {
        // With no sensor connected, the buses are also left as they are.
        if (virtualSensor != null) {
            VirtualConnectionManager.getInstance().disconnectVirtualbusSensor(virtualSensor);
            // Buses are cleaned up only after the sensor has been taken off them.
            Connections.cleanUpConnections();
        }
    }

    /**
     * Test of getValue method, of class GetSensorValues.
     */
    @Test
    public void testGetValue() throws Exception {
        SensorValue value = SensorValue.irradiance;
        Sensor.Value result = GetSensorValues.getValue(virtualSensor, value);
        // Only checks that some value object came back, not its content.
        Assert.assertNotEquals(null, result);
    }

    /**
     * Test of getSerialSettings method, of class GetSensorValues.
     */
    @Test
    public void testGetValueSerialSettings() throws Exception {
        SerialSettings expResult = ModbusHwInterface.SerialSettingsConverter.getDefaultSettings();
        SerialSettings result = GetSensorValues.getSerialSettings(this.virtualSensor);
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of getValueAsString method, of class GetSensorValues.
     */
    @Test
    public void testGetValueAsString() throws Exception {
        SensorValue value = SensorValue.firmware_version;
        String expResult = "1.3.0";
        String result = GetSensorValues.getValueAsString(this.virtualSensor, value);
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of getValue method, of class GetSensorValues, read as a float.
     */
    @Test
    public void testGetValueAsFloat() throws Exception {
        SensorValue value = SensorValue.irradiance;
        float expResult = 0.89f;
        float result = GetSensorValues.getValue(virtualSensor, value).asFloat();
        // Uses == with no tolerance, so the value read must equal 0.89f exactly.
        Assert.assertTrue(expResult == result);
    }

    /**
     * Test of getValue method, of class GetSensorValues, read as a long.
     */
    @Test
    public void testGetValueAsLong() throws Exception {
        SensorValue value = SensorValue.fan_current;
        long expResult = 1000L;
        long result = GetSensorValues.getValue(this.virtualSensor, value).asLong();
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of getCalibrationHistory method, of class GetSensorValues.
     */
    @Test
    public void testGetCalibrationHistory() throws Exception {
        // Rows 2 to 31 stay {null, null}, so the result must have exactly 32 rows with only the
        // first two filled.
        String[][] expResult = new String[32][2];
        expResult[0] = new String[] {
            "18 APR, 2023",
            "11.200"
        };
        expResult[1] = new String[] {
            "05 MAY, 2024",
            "10.980"
        };
        String[][] result = GetSensorValues.getCalibrationHistory(this.virtualSensor);
        Assert.assertArrayEquals(expResult, result);
    }
    
    /**
     * Test of setSensorValue method, of class SetSensorValues.
     */
    @Test
    public void testSetFloatValue() throws Exception {
        SensorValue value = SensorValue.irradiance;
        // Requires irradiance to read 0.89 at the start, which holds because each test gets a
        // newly connected sensor.
        Assert.assertTrue(0.89f == (GetSensorValues.getValue(this.virtualSensor, value).asFloat()));
        SetSensorValues.setSensorValue(this.virtualSensor, value, 0.7f);
        Assert.assertTrue(0.7f == (GetSensorValues.getValue(this.virtualSensor, value).asFloat()));
    }
}
