/*
 * Checks the write path to a virtual sensor. One test toggles the fan status through a button
 * action, and two write float values; each is verified by reading the value back. Each test gets
 * the same lifecycle: a sensor connected before the test and disconnected after it. The assertions
 * depend on the presets: fan ON, irradiance 0.89 and sensitivity 11.2.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.SensorValue;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

import javax.swing.JButton;

import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SetSensorValuesTest {
    private VirtualSensor virtualSensor;

    @BeforeClass
    public static void setupOnce() {
        UserInterfaceManager.setUI(new UserInterface());
    }

    @Before
    public void setUpSensor() {
        Connections.updatePorts();
        List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
        if (!ports.isEmpty()) {
            try {
                this.virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
            }
            catch (CommunicationException ex) {
                this.virtualSensor = null;
            }
        }
        else {
            this.virtualSensor = null;
        }
    }

    @After
    public void tearDown() {
        if (this.virtualSensor != null) {
            VirtualConnectionManager.getInstance().disconnectVirtualbusSensor(this.virtualSensor);
            Connections.cleanUpConnections();
            UserInterfaceManager.getSensorEntries().clear();
        }
    }

    /**
     * Test of changeBooleanHeaterFanOnOff method, of class SetSensorValues.
     */
    @Test
    public void testChangeBooleanHeaterFanOnOff() {
        JButton button = new JButton();
        SensorValue value = SensorValue.fan_status;
        SetComponentsToSensorValues.setHeaterFanStatusToValue(button, this.virtualSensor, value);
        assertEquals("ON", button.getText());

        WaitPanel wp = new WaitPanel(UserInterfaceManager.getUI(), "Test", "Test.");

        // If the toggle has not reached the sensor within the 500 ms sleep, the re-read still
        // shows "ON" and the assertion fails. An interrupt only ends the wait early.
        SetSensorValues.changeBooleanHeaterFanOnOff(button, this.virtualSensor, SensorValue.fan_status, wp);
        //pause for some ms to give the change time to take effect
        try {
            Thread.sleep(500);
        }
        catch (InterruptedException ex) {
        }

        // assert
        SetComponentsToSensorValues.setHeaterFanStatusToValue(button, this.virtualSensor, value);
        assertEquals("OFF", button.getText());
    }

    /**
     * Test of setSensorValue method, of class SetSensorValues.
     */
    @Test
    public void testSetSensorValue_3args_float() throws Exception {
        SensorValue value = SensorValue.irradiance;
        float newValue = 30.3f;

        // Exact float equality works here because the stored value is read back with no
        // arithmetic, so 30.3f compares bit for bit with itself.
        assertTrue(0.89f == this.virtualSensor.getValue(value).asFloat());
        SetSensorValues.setSensorValue(this.virtualSensor, value, newValue);
        assertTrue(30.3f == this.virtualSensor.getValue(value).asFloat());
    }

    /**
     * Test of setSensorValue method, of class SetSensorValues.
     */
    @Test
    public void testSetSensorValue_3args_String() throws Exception {
        SensorValue value = SensorValue.sensitivity;
        float newValue = 3f;

        // A tolerance of 0.00001 absorbs any rounding on the read path, unlike the exact
        // comparison in the previous test.
        assertEquals(11.2f, GetSensorValues.getValueAsFloat(this.virtualSensor, value), .00001f);
        SetSensorValues.setSensorValue(this.virtualSensor, value, newValue);
        assertEquals(3.0f, GetSensorValues.getValueAsFloat(this.virtualSensor, value), .00001f);
    }
}
