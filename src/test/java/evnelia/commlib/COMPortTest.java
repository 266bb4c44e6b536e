/*
 * Exercises COMPort against a real serial port whose name COMPortForTesting supplies, using the
 * default test serial settings. Most tests first call testOpen, which stores an opened port in the
 * shared field. tearDown then closes that port after each test, so the next test can open the same
 * port name again. Tests that expect a failure catch PortException and fail if the call returns
 * normally; in the other tests an unexpected PortException becomes an assertion failure carrying
 * its message.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class COMPortTest {

    /**
     * Port opened by the current test, or null; tearDown reads it to decide whether a close is
     * needed.
     */
    private COMPort port;

    public COMPortTest() {
    }

    @After
    public void tearDown() {
        // Only a connected port is closed; a port that was constructed but never opened is left as
        // it is.
        if (port != null && port.isConnected()) {
            try {
                port.close();
                // Cleared only after a successful close; if close throws, the error is printed and
                // the field keeps the port.
                port = null;
            } catch (PortException ex) {
                System.err.println(ex.getLocalizedMessage());
            }
        }
    }

    @Test
    public void testListAvailablePorts() {
        Assert.assertNotEquals(null, COMPort.listAvailablePorts());
    }

    @Test
    public void testOpen() {
        try {
            // Shared setup for the other tests: it opens the port and leaves it in the field for
            // them and for tearDown. If no port is free or opening fails, the calling test fails
            // here.
            port = new COMPort("Test", COMPortForTesting.getInstance().getAvailablePortName(), TestValues.DEFAULT_SERIAL_SETTINGS);
            port.open();
        } catch (PortException | COMPortForTesting.NoPortAvailableException e) {
            Assert.fail(e.getLocalizedMessage());
        }
    }

    @Test
    public void testClose() {
        try {
            // testOpen has already opened the port, so the first assertion checks the connected
            // flag after a real open.
            testOpen();
            Assert.assertTrue(port.isConnected());
            port.close();
            Assert.assertFalse(port.isConnected());
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testOpenFailureLeavesPortNotConnected() throws COMPortForTesting.NoPortAvailableException {
        testOpen();
        // Second COMPort object on the port name the first one already holds open, with the same
        // settings.
        COMPort secondPort = new COMPort("Test", port.portName, TestValues.DEFAULT_SERIAL_SETTINGS);
        try {
            secondPort.open();
            Assert.fail("PortException was expected");
        } catch (PortException ex) {
            // expected: the port is in use already
        }
        // A failed open must leave the connected flag false. This second port is never closed,
        // which is consistent with it never having been opened.
        Assert.assertFalse(secondPort.isConnected());
    }

    /**
     * Reconnecting a port that was never opened must raise PortException.
     */
    public void testReconnectNotFirstConnected() {
        try {
            COMPort secondPort = new COMPort("Test", COMPortForTesting.getInstance().getAvailablePortName(), TestValues.DEFAULT_SERIAL_SETTINGS);
            secondPort.reconnect();
            Assert.fail("PortException was expected");
        } catch (PortException ex) {
            // expected: the port was never connected
        } catch (COMPortForTesting.NoPortAvailableException e) {
            Assert.fail(e.getLocalizedMessage());
        }
    }

    public void testReconnect() {
        try {
            testOpen();
            port.reconnect();
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testReadData_0args() {
        try {
            testOpen();
            // Any readable result passes, including an empty array; only null is rejected.
            byte[] result = port.readData();
            Assert.assertNotEquals(null, result);
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testWriteData() {
        try {
            testOpen();
            // The bytes just read are written back, so the write is checked with whatever the port
            // delivered, possibly nothing.
            byte[] toWrite = port.readData();
            port.writeData(toWrite);
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testFlushNotConnected() {
        try {
            COMPort firstPort = new COMPort("Test", COMPortForTesting.getInstance().getAvailablePortName(), TestValues.DEFAULT_SERIAL_SETTINGS);
            firstPort.flush();
            Assert.fail("PortException was expected");
        } catch (PortException ex) {
            // expected: the port is not connected
        } catch (COMPortForTesting.NoPortAvailableException e) {
            Assert.fail(e.getLocalizedMessage());
        }

    }

    @Test
    public void testFlush() {
        try {
            testOpen();
            port.flush();
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testFlushInput() {
        try {
            testOpen();
            port.flushInput();
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testFlushOutput() {
        try {
            testOpen();
            port.flush();
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testBytesAvailable() {
        try {
            testOpen();
            // Right after opening, the port is expected to report exactly 0 bytes. The test
            // therefore relies on nothing sending data on the line.
            int result = port.bytesAvailable();
            Assert.assertNotNull(result);
            Assert.assertEquals(0L, result);
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testWaitForBytesAvailable() {
        try {
            testOpen();
            // Waits for the count that is already available, 0 after a fresh open, so the wait
            // should be satisfied at once and return true.
            boolean result = port.waitForBytesAvailable(port.bytesAvailable());
            Assert.assertNotNull(result);
            Assert.assertEquals(Boolean.valueOf(true), Boolean.valueOf(result));
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }

    @Test
    public void testIsConnected() {
        testOpen();
        boolean connected = port.isConnected();
        Assert.assertEquals(Boolean.valueOf(true), Boolean.valueOf(connected));
    }

    @Test
    public void testIsConnectedFalse() {
        try {
            // Only constructs the port; without open() the connected flag must stay false.
            port = new COMPort("Test", COMPortForTesting.getInstance().getAvailablePortName(), TestValues.DEFAULT_SERIAL_SETTINGS);
            boolean connected = port.isConnected();
            Assert.assertEquals(Boolean.valueOf(false), Boolean.valueOf(connected));
        } catch (COMPortForTesting.NoPortAvailableException ex) {
            Assert.fail(ex.getLocalizedMessage());
        }
    }

    @Test
    public void testGetSerialSettings() {
        testOpen();
        // The port must report the same settings it was constructed with, compared by equals.
        SerialSettings result = port.getSerialSettings();
        Assert.assertEquals(TestValues.DEFAULT_SERIAL_SETTINGS, result);
    }

    @Test
    public void testGetPortName() {
        try {
            port = new COMPort("Test", COMPortForTesting.getInstance().getAvailablePortName(), TestValues.DEFAULT_SERIAL_SETTINGS);
            String result = port.getPortName();
            Assert.assertNotEquals(null, result);
        } catch (COMPortForTesting.NoPortAvailableException ex) {
            Assert.fail(ex.getLocalizedMessage());
        }
    }

    @Test
    public void testSetSerialSettings() {
        try {
            testOpen();
            // Changes settings on an already open port; the test checks only that no PortException
            // is thrown, not that the new settings are read back.
            SerialSettings newSs = SerialSettings.get(9600, 8, 2, 1);
            port.setSerialSettings(newSs);
        } catch (PortException ex) {
            Assert.fail("Expected test to pass, exception occured: " + ex.getLocalizedMessage());
        }
    }
}
