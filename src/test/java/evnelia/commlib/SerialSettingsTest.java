/*
 * Unit tests for SerialSettings that compare its lookups, list builders, hashing, equality and
 * string forms against hard-coded expected values. Most cases use
 * TestValues.DEFAULT_SERIAL_SETTINGS (19200, 8, even, one stop bit) as the reference. Other cases
 * build instances through the constructor or the get factory. Because the expected lists, strings
 * and hash are written out literally, any change to a label, order or formula in SerialSettings
 * must be mirrored here.
 */
package evnelia.commlib;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import org.junit.Test;

public class SerialSettingsTest {

    @Test
    public void testGetStopBits_1() {
        int expResult = 1;
        int result = SerialSettings.getStopBits("1 stop bit (default)");
        assertEquals(expResult, result);
    }

    @Test
    public void testGetStopBits_2() {
        int expResult = 2;
        int result = SerialSettings.getStopBits("2 stop bits");
        assertEquals(expResult, result);
    }

    @Test
    public void testGetAllBaudRates() {
        // List equality compares element by element, so the builder must keep the order 9600,
        // 19200, 38400, 115200.
        List<Integer> expResult = new ArrayList<>();
        expResult.add(9600);
        expResult.add(19200);
        expResult.add(38400);
        expResult.add(115200);
        List<Integer> result = SerialSettings.getAllBaudRates();
        assertEquals(expResult, result);
    }

    @Test
    public void testGetAllStopBits() {
        // getAllStopBits offers only one stop bit.
        List<Integer> expResult = new ArrayList<>();
        expResult.add(1);
        List<Integer> result = SerialSettings.getAllStopBits();
        assertEquals(expResult, result);
    }

    @Test
    public void testGetAllParities() {
        // Expected order is even (2), odd (1), none (0).
        List<Integer> expResult = new ArrayList<>();
        expResult.add(2);
        expResult.add(1);
        expResult.add(0);
        List<Integer> result = SerialSettings.getAllParities();
        assertEquals(expResult, result);
    }

    @Test
    public void testHashCode() {
        // Recomputes the seed-7, multiplier-89 folding by hand for the default values. The test
        // fails if the seed, the multiplier or the field order in hashCode changes; int overflow
        // wraps the same way on both sides.
        int baudRate = 19200;
        int dataBits = 8;
        int parity = 2;
        int stopBits = 1;
        int expResult = 7;
        expResult = 89 * expResult + baudRate;
        expResult = 89 * expResult + dataBits;
        expResult = 89 * expResult + parity;
        expResult = 89 * expResult + stopBits;
        SerialSettings ss = TestValues.DEFAULT_SERIAL_SETTINGS;
        int result = ss.hashCode();
        assertEquals(expResult, result);
    }

    @Test
    public void testEquals() {
        // Equal field by field but built through the constructor rather than get, so equality must
        // not depend on identity.
        SerialSettings expResult = new SerialSettings(19200, 8, 2, 1);
        assertEquals(expResult, TestValues.DEFAULT_SERIAL_SETTINGS);
    }

    @Test
    public void testNotEqualsBaud() {
        SerialSettings expResult = new SerialSettings(9600, 8, 2, 1);
        assertNotEquals(expResult, TestValues.DEFAULT_SERIAL_SETTINGS);
    }

    @Test
    public void testNotEqualsDataBits() {
        // Only data bits differ here, which isolates the dataBits comparison in equals.
        SerialSettings expResult = new SerialSettings(19200, 7, 2, 1);
        assertNotEquals(expResult, TestValues.DEFAULT_SERIAL_SETTINGS);
    }

    @Test
    public void testNotEqualsParity() {
        SerialSettings expResult = new SerialSettings(9600, 8, 0, 1);
        assertNotEquals(expResult, TestValues.DEFAULT_SERIAL_SETTINGS);
    }

    @Test
    public void testNotEqualsStopBits() {
        SerialSettings expResult = new SerialSettings(9600, 8, 2, 2);
        assertNotEquals(expResult, TestValues.DEFAULT_SERIAL_SETTINGS);
    }

    @Test
    public void testToString() {
        // Exact string, including spacing and the upper-case parity name in parentheses.
        String expResult = "SerialSettings{baudRate=19200, dataBits=8, parity=2 (EVEN), stopBits=1}";
        String result = TestValues.DEFAULT_SERIAL_SETTINGS.toString();
        assertEquals(expResult, result);
    }

    @Test
    public void testToPrettyString() {
        String expResult = "baud rate: 19200, data bits: 8, parity: Even, stop bits: 1";
        String result = TestValues.DEFAULT_SERIAL_SETTINGS.toPrettyString();
        assertEquals(expResult, result);
    }

    @Test
    public void testParityString_even() {
        // These parityString cases cover the upper-case names; the prettyParityString cases below
        // cover the mixed-case ones.
        String expResult = "EVEN";
        String result = TestValues.DEFAULT_SERIAL_SETTINGS.parityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testParityString_odd() {
        String expResult = "ODD";
        String result = SerialSettings.get(19200, 8, 1, 1).parityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testParityString_none() {
        String expResult = "NONE";
        String result = SerialSettings.get(19200, 8, 0, 1).parityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyParityString_even() {
        String expResult = "Even";
        String result = TestValues.DEFAULT_SERIAL_SETTINGS.prettyParityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyParityString_odd() {
        String expResult = "Odd";
        String result = SerialSettings.get(19200, 8, 1, 1).prettyParityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyParityString_none() {
        String expResult = "None";
        String result = SerialSettings.get(19200, 8, 0, 1).prettyParityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyParityString_invalid() {
        String expResult = "Invalid";
        // Code -1 is PARITY_INVALID and reaches the default branch.
        String result = SerialSettings.get(19200, 8, -1, 1).prettyParityString();
        assertEquals(expResult, result);
    }

    @Test
    public void testParityIdFromString_even() {
        int expResult = 2;
        // Inputs match the upper-case names returned by parityString, so each case round-trips.
        int result = SerialSettings.parityIdFromString("EVEN");
        assertEquals(expResult, result);
    }

    @Test
    public void testParityIdFromString_odd() {
        int expResult = 1;
        int result = SerialSettings.parityIdFromString("ODD");
        assertEquals(expResult, result);
    }

    @Test
    public void testParityIdFromString_none() {
        int expResult = 0;
        int result = SerialSettings.parityIdFromString("NONE");
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyStringFromParityId_even() {
        String expResult = "Even";
        String result = SerialSettings.prettyStringFromParityId(2);
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyStringFromParityId_odd() {
        String expResult = "Odd";
        String result = SerialSettings.prettyStringFromParityId(1);
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyStringFromParityId_none() {
        String expResult = "None";
        String result = SerialSettings.prettyStringFromParityId(0);
        assertEquals(expResult, result);
    }

    @Test
    public void testPrettyStringFromParityId_invalid() {
        String expResult = "Invalid";
        // -1 reaches the default branch and yields "Invalid".
        String result = SerialSettings.prettyStringFromParityId(-1);
        assertEquals(expResult, result);
    }

}
