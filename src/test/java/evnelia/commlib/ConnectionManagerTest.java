/*
 * Tests the ConnectionManager singleton: its static model-number and sensor checks, and its
 * handling of Modbus buses and sensors by serial port name. Every test uses the shared instance
 * from getInstance, and tearDown calls cleanUpBuses after each test, so each test starts with no
 * open buses, which several of them assert. Port names come from COMPortForTesting. The open and
 * close tests only touch hardware when COMPort lists an available port. Several tests pass a null
 * sensor on purpose.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class ConnectionManagerTest {

	/**
	 * Runs after every test so the singleton's buses do not leak into the next test; a
	 * CommunicationException here is only printed so it cannot replace the test's own outcome.
	 */
	@After
	public void tearDown() {
		try {
			ConnectionManager.getInstance().cleanUpBuses();
		} catch (CommunicationException ex) {
			System.err.println(ex.getLocalizedMessage());
		}
	}

	/**
	 * Test of canDetermineSensorType method, of class ConnectionManager.
	 */
	@Test
	public void testCanDetermineSensorTypeValid() throws Exception {
		String modelNumber = "SR30-D1";
		boolean expResult = true;
		boolean result = ConnectionManager.canDetermineSensorType(modelNumber);
		Assert.assertEquals(expResult, result);
	}

	/**
	 * Test of canDetermineSensorType method, of class ConnectionManager.
	 */
	@Test
	public void testCanDetermineSensorTypeValid_2() throws Exception {
		// This string and the one in the next test differ only in their last character, and only
		// this one is expected to be accepted.
		String modelNumber = "SR05-D1A3";
		boolean expResult = true;
		boolean result = ConnectionManager.canDetermineSensorType(modelNumber);
		Assert.assertEquals(expResult, result);
	}

	/**
	 * Test of canDetermineSensorType method, of class ConnectionManager.
	 */
	@Test
	public void testCanDetermineSensorTypeInvalid() throws Exception {
		String modelNumber = "SR05-D1A2";
		boolean expResult = false;
		boolean result = ConnectionManager.canDetermineSensorType(modelNumber);
		Assert.assertEquals(expResult, result);
	}

	/**
	 * Test of disconnectSensor method, of class ConnectionManager.
	 */
	@Test
	public void testDisconnectSensor() {
		Sensor sensor = null;
		try {
			// Returning from the catch block is the pass path; reaching Assert.fail means the null
			// sensor did not cause a NullPointerException.
			ConnectionManager.getInstance().disconnectSensor(sensor);
		} catch (NullPointerException e) {
			return;
		}
		Assert.fail("Expected NullPointerException");
	}

	/**
	 * Test of disconnectModbusSensor method, of class ConnectionManager.
	 */
	@Test
	public void testDisconnectModbusSensor() {
		Sensor sensor = null;
		try {
			// This calls disconnectSensor, the same method as the previous test, with the same
			// null sensor and the same expected exception.
			ConnectionManager.getInstance().disconnectSensor(sensor);
		} catch (NullPointerException e) {
			return;
		}
		Assert.fail("Expected NullPointerException");
	}

	/**
	 * Test of isModbusSensor method, of class ConnectionManager.
	 */
	@Test
	public void testIsModbusSensor() {
		// The expected result is true even though the sensor passed in is null.
		Sensor sensor = null;
		boolean expResult = true;
		boolean result = ConnectionManager.isModbusSensor(sensor);
		Assert.assertEquals(expResult, result);
	}

	/**
	 * Test of isAddressPresent method, of class ConnectionManager.
	 */
	@Test
	public void testIsAddressPresent() throws Exception {
		// New ConnectionManager instance, no buses yet
		try {
			// The result is never checked; the test passes only if IllegalArgumentException is
			// thrown, because tearDown left no bus open on this port.
			boolean result = ConnectionManager.getInstance().isAddressPresent(
					COMPortForTesting.getInstance().getAvailablePortName(), 0);
		} catch (IllegalArgumentException e) {
			return;
		}
		Assert.fail("expected IllegalArgumentException (bus not connected yet).");
	}

	/**
	 * Test of isAddressConnected method, of class ConnectionManager.
	 */
	@Test
	public void testIsAddressConnected() {
		try {
			boolean expResult = false;
			// Expects false for address 0 on a bus that has not been opened; a
			// CommunicationException or a missing port both turn into a failure instead of an
			// error.
			boolean result = ConnectionManager.getInstance()
					.isAddressConnected(COMPortForTesting.getInstance().getAvailablePortName(),
							0);
			Assert.assertEquals(expResult, result);
		} catch (CommunicationException | COMPortForTesting.NoPortAvailableException e) {
			Assert.fail(e.getLocalizedMessage());
		}
	}

	/**
	 * Test of openModbusBus method, of class ConnectionManager.
	 */
	@Test
	public void testOpenModbusBus() throws Exception {
		// The count starts at 0 only because tearDown closed the buses from earlier tests; with no
		// port available only this first assertion runs.
		Assert.assertEquals(0, ConnectionManager.getInstance().getModbusBuses().size());
		if (!COMPort.listAvailablePorts().isEmpty()) {
			ConnectionManager.getInstance().openModbusBus(
					COMPortForTesting.getInstance().getAvailablePortName(),
					TestValues.DEFAULT_SERIAL_SETTINGS);
			Assert.assertEquals(1, ConnectionManager.getInstance().getModbusBuses().size());
		}
	}

	/**
	 * Test of closeModbusBus method, of class ConnectionManager.
	 */
	@Test
	public void testCloseModbusBus() throws Exception {
		try {
			// With a port, the bus count is expected to go from 0 to 1 and back to 0. Without one,
			// closing an unopened bus must throw IllegalArgumentException, so the Assert.fail
			// below it is reached only if no exception is thrown.
			if (!COMPort.listAvailablePorts().isEmpty()) {
				// Normal closing of bus
				ConnectionManager.getInstance().openModbusBus(
						COMPortForTesting.getInstance().getAvailablePortName(),
						TestValues.DEFAULT_SERIAL_SETTINGS);
				Assert.assertEquals(1, ConnectionManager.getInstance().getModbusBuses().size());

				ConnectionManager.getInstance().closeModbusBus(
						COMPortForTesting.getInstance().getAvailablePortName());
				Assert.assertEquals(0, ConnectionManager.getInstance().getModbusBuses().size());
			} else {
				ConnectionManager.getInstance().closeModbusBus(
						COMPortForTesting.getInstance().getAvailablePortName());
				Assert.fail("expected IllegalArgumentException (bus not connected yet).");
			}
		} catch (IllegalArgumentException e) {
			return;
		}
	}

	/**
	 * Test of listSensorsOnBus method, of class ConnectionManager.
	 */
	@Test
	public void testListSensorsOnBus() {
		try {
			List<Sensor> expResult = new ArrayList<>();
			// A port with no open bus is expected to report an empty sensor list rather than
			// throw.
			List<Sensor> result = ConnectionManager.getInstance().listSensorsOnBus(
					COMPortForTesting.getInstance().getAvailablePortName());
			Assert.assertEquals(expResult, result);
		} catch (COMPortForTesting.NoPortAvailableException ex) {
			Assert.fail(ex.getLocalizedMessage());
		}
	}

	/**
	 * Test of listConnectionsOnBus method, of class ConnectionManager.
	 */
	@Test
	public void testListConnectionsOnBus() {
		try {
			List<ModbusConnection> expResult = new ArrayList<>();
			List<ModbusConnection> result = ConnectionManager.getInstance()
					.listConnectionsOnBus(
							COMPortForTesting.getInstance().getAvailablePortName());
			Assert.assertEquals(expResult, result);
		} catch (COMPortForTesting.NoPortAvailableException ex) {
			Assert.fail(ex.getLocalizedMessage());
		}
	}

	/**
	 * Test of disconnectAllSensorsFromBus method, of class ConnectionManager.
	 */
	@Test
	public void testDisconnectAllSensorsFromBus() throws Exception {
		// There is no assertion; the test passes as long as no exception escapes for a bus that
		// was never opened.
		ConnectionManager.getInstance().disconnectAllSensorsFromBus(
				COMPortForTesting.getInstance().getAvailablePortName());
	}

	/**
	 * Test of disconnectOtherSensorsFromBus method, of class ConnectionManager.
	 */
	@Test
	public void testDisconnectOtherSensorsFromBus() throws Exception {
		// A null keep sensor is passed, so this only checks that the call does not throw.
		Sensor keepSensor = null;
		ConnectionManager.getInstance().disconnectOtherSensorsFromBus(
				COMPortForTesting.getInstance().getAvailablePortName(), keepSensor);
	}

	/**
	 * Test of getModbusBusSerialSettings method, of class ConnectionManager.
	 */
	@Test
	public void testGetModbusBusSerialSettings() {
		try {
			// An unopened bus is expected to report SerialSettings.NONE rather than throw.
			SerialSettings expResult = SerialSettings.NONE;
			SerialSettings result = ConnectionManager.getInstance()
					.getModbusBusSerialSettings(
							COMPortForTesting.getInstance().getAvailablePortName());
			Assert.assertEquals(expResult, result);
		} catch (COMPortForTesting.NoPortAvailableException ex) {
			Assert.fail(ex.getLocalizedMessage());
		}
	}

	/**
	 * Test of getModbusBus method, of class ConnectionManager.
	 */
	@Test
	public void testGetModbusBus() {
		try {
			ConnectionManager.getInstance().getModbusBus(
					COMPortForTesting.getInstance().getAvailablePortName());
		} catch (IllegalArgumentException e) {
			// Expect IllegalArgumentException - 'bus has not been opened'
			return;
		} catch (COMPortForTesting.NoPortAvailableException ex) {
			Assert.fail(ex.getLocalizedMessage());
		}
		Assert.fail("Expected IllegalArgumentException - 'bus has not been opened'");
	}

	/**
	 * Test of isModbusBusOpened method, of class ConnectionManager.
	 */
	@Test
	public void testIsModbusBusOpened() {
		try {
			boolean expResult = false;
			boolean result = ConnectionManager.getInstance()
					.isModbusBusOpened(
							COMPortForTesting.getInstance().getAvailablePortName());
			Assert.assertEquals(expResult, result);
		} catch (COMPortForTesting.NoPortAvailableException ex) {
			Assert.fail(ex.getLocalizedMessage());
		}
	}

	/**
	 * Test of cleanUpBuses method, of class ConnectionManager.
	 */
	@Test
	public void testCleanUpBuses() throws Exception {
		// The map is read before and after the cleanup; both checks expect it to be empty, so
		// cleaning up with no buses must leave nothing behind.
		Map<String, ModbusBus> modbusBuses = ConnectionManager.getInstance()
				.getModbusBuses();
		Assert.assertEquals(0, modbusBuses.keySet().size());
		ConnectionManager.getInstance().cleanUpBuses();
		Assert.assertEquals(0, modbusBuses.keySet().size());
	}

	/**
	 * Test of setVerbosity method, of class ConnectionManager.
	 */
	@Test
	public void testSetVerbosity() {
		// This depends on the static flag still being false, so an earlier setVerbosity(true) in
		// the same run would make the first assertion fail.
		Assert.assertEquals(false, UserInterfaceManager.modbusIOVerbose);
		ConnectionManager.getInstance().setVerbosity(true);
		Assert.assertEquals(true, UserInterfaceManager.modbusIOVerbose);
	}
}
