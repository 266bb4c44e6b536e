package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import org.junit.Before;
import org.junit.Test;

/**
 * Testing class for ModbusSensor.
 *
 */
public class ModbusSensorTest {

    private ModbusSensor sensor;

    @Before
    public void setUp() {
        // Builds a virtual SR30_D1 sensor, so tests run without real hardware. Each test gets a
        // fresh instance.
        sensor = (ModbusSensor)SensorFactory.constructSensor(Sensor.Type.SR30_D1.getName(), VirtualSensor.FIRMWARE_VERSION);
    }

    /**
     * Test whether availableReadValues returns a non-null list.
     */
    @Test
    public void testAvailableReadValues_1() {
        List<SensorValue> expResult = null;
        List<SensorValue> result = sensor.availableReadValues();
        assertNotEquals(expResult, result);
    }

    /**
     * Test whether the result of availableReadValues contains the correct elements.
     */
    @Test
    public void testAvailableReadValues_2() {
        List<SensorValue> expResult = new ArrayList<>();
        // The tests reach the protected maps directly, which works because this test class is in
        // the same package.
        Map<SensorValue, ModbusSensor.OfflineValueDef> offlineValues = sensor.offlineValueMap;
        Map<SensorValue, ModbusSensor.ValueReadDefinition> readMap = sensor.valueReadMap;
        expResult.addAll(offlineValues.keySet());
        expResult.addAll(readMap.keySet());
        List<SensorValue> result = sensor.availableReadValues();
        assertEquals(expResult, result);
    }

    /**
     * Test whether availableWriteValues returns a non-null list.
     */
    @Test
    public void testAvailableWriteValues_1() {
        List<SensorValue> expResult = null;
        List<SensorValue> result = sensor.availableWriteValues();
        assertNotEquals(expResult, result);
    }

    /**
     * Test whether the result of availableWriteValues contains the correct elements.
     */
    @Test
    public void testAvailableWriteValues_2() {
        List<SensorValue> expResult = new ArrayList<>();
        Map<SensorValue, ModbusSensor.OfflineValueDef> offlineValues = sensor.offlineValueMap;
        Map<SensorValue, ModbusSensor.ValueWriteDefinition> writeMap = sensor.valueWriteMap;
        expResult.addAll(offlineValues.keySet());
        expResult.addAll(writeMap.keySet());
        List<SensorValue> result = sensor.availableWriteValues();
        assertEquals(expResult, result);
    }

    /**
     * Test of hasReadValue method, of class ModbusSensor.
     */
    @Test
    public void testHasReadValue_false() {
        // pcb_serial_number_10 is relied on as a value that the SR30_D1 sensor does not define.
        SensorValue id = SensorValue.pcb_serial_number_10;
        boolean expResult = false;
        boolean result = sensor.hasReadValue(id);
        assertEquals(expResult, result);
    }

    /**
     * Test of hasReadValue method, of class ModbusSensor.
     */
    @Test
    public void testHasReadValue_true() {
        // Add any of the existing read values
        sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        // And check whether the read value exists;
        SensorValue id = SensorValue.sensitivity;
        boolean expResult = true;
        boolean result = sensor.hasReadValue(id);
        assertEquals(expResult, result);
    }

    /**
     * Test whether the result of hasWriteValue for an invalid sensorValue equals false.
     */
    @Test
    public void testHasWriteValue_false() {
        SensorValue id = SensorValue.pcb_serial_number_10;
        boolean expResult = false;
        boolean result = sensor.hasWriteValue(id);
        assertEquals(expResult, result);
    }

    /**
     * Test whether the result of hasWriteValue for a valid sensorValue equals true.
     */
    @Test
    public void testHasWriteValue_true() {
        // make sure we're dealing with a valid value (any would work)
        SensorValue id = SensorValue.sensitivity;
        // Then add it and check the result of hasWriteValue
        sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        boolean expResult = true;
        boolean result = sensor.hasWriteValue(id);
        assertEquals(expResult, result);
    }

    /**
     * Test of getValue method, of class ModbusSensor. Check whether an exception gets thrown correctly.
     */
    @Test
    public void testGetValue_exception() throws Exception {
        try {
            SensorValue id = SensorValue.pcb_serial_number_10;
            // Cache level 1 enters the cache branch, the failure there is swallowed, and
            // readFromSensor then throws for the unknown value.
            sensor.getValue(id, 1);
            fail("Expected test to fail since the read value does not exist.");
        }
        catch (IllegalArgumentException e) {}
    }

    /**
     * Test of getValue method, of class ModbusSensor.
     */
    @Test
    public void testGetValue() {
        try {
            SensorValue id = SensorValue.sensitivity;
            // The parameter string is stored as the offline value itself, so reading it back
            // returns that string rather than a register read.
            sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
            Sensor.Value result = sensor.getValue(id, 0);
            // The Value constructor takes the value before the units, so "reg/sensitivity" is the
            // value and the unit string is the units.
            Sensor.Value expResult = new Sensor.Value(SensorValue.sensitivity, "sensitivity", "reg/sensitivity", "µV/(W/m²)");
            assertEquals(expResult.sensorValue, result.sensorValue);
            assertEquals(expResult.name, result.name);
            assertEquals(expResult.units, result.units);
            assertEquals(expResult.value, result.value);
        }
        catch (CommunicationException e) {
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * Test of readParameter method, of class ModbusSensor. Check whether an exception gets thrown correctly.
     */
    @Test
    public void testReadParameter_exception() throws Exception {
        try {
            // An unknown type fails in the switch before any bus access.
            sensor.readParameter("test", " ", 0);
            fail("Expected test to fail since we have an invalid parameter type.");
        }
        catch (IllegalArgumentException e) {}
    }

    /**
     * Test of readParameter method, of class ModbusSensor.
     */
    @Test
    public void testReadParameter() throws Exception {
        try {
            // A valid type with a register id that the virtual interface does not know is expected
            // to throw IllegalArgumentException.
            sensor.readParameter("reg", "sensitivity", 0);
            fail("Expected test to fail since the register we try to read from does not exist.");
        }
        catch (IllegalArgumentException e) {}
    }

    /**
     * Test of getValueUnits method, of class ModbusSensor. Check whether an exception gets thrown correctly.
     */
    @Test
    public void testGetValueUnits_exception() {
        try {
            SensorValue id = SensorValue.pcb_serial_number_10;
            sensor.getValueUnits(id);
            fail("Expected test to fail since the valueID we try to read from does not exist.");
        }
        catch (IllegalArgumentException e) {}
    }

    /**
     * Test of getValueUnits method, of class ModbusSensor.
     */
    @Test
    public void testGetValueUnits() {
        try {
            SensorValue id = SensorValue.sensitivity;
            sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
            String result = sensor.getValueUnits(id);
            String expResult = "µV/(W/m²)";
            assertEquals(expResult, result);
        }
        catch (IllegalArgumentException e) {
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * Test of setValue method, of class ModbusSensor. Test the simple case.
     */
    @Test
    public void testSetValue_SensorSensorValue_Object() throws Exception {
        // Pick a random item so we have a valueID that can potentially be written to
        sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        // Pick a random valueID and change it
        SensorValue id = SensorValue.sensitivity;
        Object value = "test";
        // Writing to an offline value replaces the stored object directly, with no conversion.
        sensor.setValue(id, value);
        // Then check if the parameter and valueID are correctly set now
        String expResult = "test";
        String result = sensor.getValue(id).asString();
        assertEquals(expResult, result);
    }

    /**
     * Test of writeParameter method, of class ModbusSensor. Check if an exception gets thrown correctly.
     */
    @Test
    public void testWriteParameter_exception() throws Exception {
        try {
            String paramDef = "test";
            sensor.writeParameter(paramDef, " " ,0);
            fail("Expected test to fail since the parameter definition we try to write to does not exist.");
        }
        catch (IllegalArgumentException e) {}
    }

    /**
     * Test of writeParameter method, of class ModbusSensor. Simple test.
     */
    @Test(expected = ModbusBusException.class)
    public void testWriteParameter() throws Exception {
        String paramDef = "reg";
        String paramId = "doesn't exist";
        // The sensor has no connection, so the register write is refused rather than skipped.
        sensor.writeParameter(paramDef, paramId, 0);
    }

    /**
     * Test of setValue method, of class ModbusSensor. Simple use case with int.
     */
    @Test
    public void testSetValue_SensorSensorValue_int() throws Exception {
        // Pick a random SensorValue so we have a valueID that can potentially be written to
        sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        // Initialize the value and parameter
        SensorValue id = SensorValue.sensitivity;
        Sensor.Value initial = new Sensor.Value(SensorValue.sensitivity, "sensitivity", "reg/sensitivity", "µV/(W/m²)");
        // Before the write, the offline value still holds the parameter string it was defined
        // with.
        assertEquals(initial.value, sensor.getValue(id).value);
        int newValue = 100;
        sensor.setValue(id, newValue);
        // Then check if the parameter and valueID are correctly set now
        Sensor.Value result = sensor.getValue(id);
        // The int overload stores a Long, so the expected value must be a long to be equal.
        Sensor.Value expResult = new Sensor.Value(SensorValue.sensitivity, "sensitivity", (long)100, "µV/(W/m²)");
        assertEquals(expResult.value, result.value);
    }

    /**
     * Test of setValue method, of class ModbusSensor. Simple use case with double.
     */
    @Test
    public void testSetValue_SensorSensorValue_double() throws Exception {
        // Pick a random SensorValue so we have a valueID that can potentially be written to
        sensor.addOfflineValueDef(SensorValue.sensitivity, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        // Initialize the value and parameter
        SensorValue id = SensorValue.sensitivity;
        Sensor.Value initial = new Sensor.Value(SensorValue.sensitivity, "sensitivity", "reg/sensitivity", "µV/(W/m²)");
        assertEquals(initial.value, sensor.getValue(id).value);
        double newValue = 0.0f;
        sensor.setValue(id, newValue);
        // Then check if the parameter and valueID are correctly set now
        Sensor.Value result = sensor.getValue(id);
        // The double overload stores a Float, so the expected value must be a float to be equal.
        Sensor.Value expResult = new Sensor.Value(SensorValue.sensitivity, "sensitivity", (float)0, "µV/(W/m²)");
        assertEquals(expResult.value, result.value);
    }

    /**
     * Test whether the ModbusSensorOfflineValueDef gets added correctly.
     */
    @Test
    public void testAddOfflineValueDef_ModbusSensorOfflineValueDef() {
        SensorValue id = SensorValue.sensitivity;
        sensor.addOfflineValueDef(id, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        boolean expResult = true;
        boolean result = sensor.offlineValueMap.containsKey(id);
        assertEquals(expResult, result);
    }

    /**
     * Test whether the ModbusSensorValueReadDefinition gets added correctly.
     */
    @Test
    public void testAddValueReadDef_ModbusSensorValueReadDefinition() {
        SensorValue id = SensorValue.sensitivity;
        sensor.addValueReadDef(id, "sensitivity", "µV/(W/m²)", "reg/sensitivity");
        boolean expResult = true;
        boolean result = sensor.valueReadMap.containsKey(id);
        assertEquals(expResult, result);
    }

    /**
     * Test of restart method, of class ModbusSensor.
     */
    @Test(expected = ModbusBusException.class)
    public void testRestart() throws Exception {
        // The sensor has no connection, so the restart write is refused rather than skipped.
        sensor.restart();
    }

    /**
     * Test of getBusName method, of class ModbusSensor.
     */
    @Test
    public void testGetBusName() {
        // since we do not have an actual bus at this point getBusName is expected to throw a null pointer exception
        try {
            sensor.getBusName();
            fail("the hwInterface is fake - no bus should be present");
        }
        catch (NullPointerException e) {}
    }

}
