package evnelia.app;

import evnelia.app.models.SensorBeingLogged;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.Connections;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * This test class focuses on testing the UserInterfaceManager class. The tests are built to
 * test the possible situations including error handling, hence the variety of
 * tests for one public method.
 * Some of the functions (with UI component) are tested only as well as possible.
 * There also are local objects and variables that can influence the tests.
 */
public class UserInterfaceManagerTest {
	/**
	 * Shared by every test; created once in setUpClass and handed to UserInterfaceManager, so all
	 * tests act on the same static UI and manager state.
	 */
	private static UserInterface UI;

	public UserInterfaceManagerTest() {
	}
        @BeforeClass
        public static void setUpClass() {
            // Must run before any test, because UserInterfaceManager works on the UI given to it
            // through setUI and every test calls into that manager.
            UI = new UserInterface();
            UserInterfaceManager.setUI(UI);
        }
        
        @Before
        public void setUp() {
            // Each test starts from an empty connection set; tests that connect a virtual sensor
            // would otherwise see one left behind by an earlier test.
            Connections.cleanUpConnections();
        }        
    
        @After
        public void tearDown() {
            // Clean up.
            if (virtualSensor != null){
                // Cleanup only runs when a test connected a virtual sensor. The field stays set
                // after that test, so later tests repeat the disconnect and clearing on the same
                // instance.
                VirtualConnectionManager.getInstance().disconnectVirtualbusSensor(virtualSensor);
                Connections.cleanUpConnections();
                // Sensor entries live in a static list inside UserInterfaceManager, so an entry
                // added in one test would break the empty-list checks in the others unless it is
                // cleared here.
                UserInterfaceManager.getSensorEntries().clear();
            }
        }
	/// Tests

        /**
         * Test of setLiveChartActive method, of class UserInterfaceManager.
         */
        @Test
        public void testSetLiveChartActive() {
            // Check the false situation.
            assertEquals(false, UserInterfaceManager.getLiveChartActive());
            
            // The flag is static and no test resets it, so the opening check for false only holds
            // if this test runs before anything else sets live charting on.
            UserInterfaceManager.setLiveChartActive(true);
            // Check the true situation.
            assertEquals(true, UserInterfaceManager.getLiveChartActive());
        }

        /**
         * Test of setLoggingActive method, of class UserInterfaceManager.
         */
        @Test
        public void testSetLoggingActive() {
            // Check the false situation.
            assertEquals(false, UserInterfaceManager.getLoggingActive());
            
            // Same as the live chart flag: it is static and never reset, so the first assertion
            // depends on logging not having been switched on earlier.
            UserInterfaceManager.setLoggingActive(true);
            // Check the true situation.
            assertEquals(true, UserInterfaceManager.getLoggingActive());
        }

        /**
         * Test of canStartLiveChart method, of class UserInterfaceManager.
         */
        @Test
        public void testCanStartLiveChart() {
            // With nothing running and no sensors selected, both arguments are expected to allow a
            // start.
            assertEquals(true, UserInterfaceManager.canStartLiveChart(false));
        }

        @Test
        public void testCanStartLiveChart_2() {
            assertEquals(true, UserInterfaceManager.canStartLiveChart(true));
        }

        /**
         * Test of canStartDataLogging method, of class UserInterfaceManager.
         */
        @Test
        public void testCanStartDataLogging() {
            assertEquals(true, UserInterfaceManager.canStartDataLogging(false));
        }
        
        @Test
        public void testCanStartDataLogging_2() {
            assertEquals(true, UserInterfaceManager.canStartDataLogging(true));
        }

        /**
         * Test of getSensorEntries method, of class UserInterfaceManager.
         */
        @Test
        public void testGetSensorEntries() {
            // A new, empty list should be returned.
            ArrayList<SensorEntry> expResult = new ArrayList<>();
            // Equality compares contents, so any entry left by another test makes this fail;
            // tearDown clears the list only after a virtual sensor was connected.
            ArrayList<SensorEntry> result = UserInterfaceManager.getSensorEntries();
            assertEquals(expResult, result);
        }

        /**
         * Test of getSensorsBeingLogged method, of class UserInterfaceManager.
         */
        @Test
        public void testGetSensorsBeingLogged() {
            // An empty list should be returned.
            ArrayList<SensorBeingLogged> expResult = new ArrayList<>();
            ArrayList<SensorBeingLogged> result = UserInterfaceManager.getSensorsBeingLogged();
            assertEquals(expResult, result);
        }

        /**
         * Test of getSelectedSensorBeingLogged method, of class UserInterfaceManager.
         */
        @Test
        public void testGetSelectedSensorBeingLogged() {
            // The index for a deselected combobox should be returned (so i = -1).
            int expResult = -1;
            // Minus one is the combobox index for "nothing selected", which is expected while no
            // sensor is being logged.
            int result = UserInterfaceManager.getSelectedSensorBeingLogged();
            assertEquals(expResult, result);
        }

        /**
         * Test of getSelectedSensorsLiveChart method, of class UserInterfaceManager.
         */
        @Test
        public void testGetSelectedSensorsLiveChart() {
            // Expected result is an empty Sensor list. No sensors have been connected.
            ArrayList<Sensor> expResult = new ArrayList<>();
            ArrayList<Sensor> result = UserInterfaceManager.getSelectedSensorsLiveChart();
            assertEquals(expResult, result);
        }

        /**
         * Test of getSelectedSensorsDataLogging method, of class UserInterfaceManager.
         */
        @Test
        public void testGetSelectedSensorsDataLogging() {
            // Expected result is an empty Sensor list. No sensors have been connected.
            ArrayList<Sensor> expResult = new ArrayList<>();
            ArrayList<Sensor> result = UserInterfaceManager.getSelectedSensorsDataLogging();
            assertEquals(expResult, result);
        }

        /**
         * Test of setCOMPortsAndSensorTypes method, of class UserInterfaceManager.
         */
        @Test
        public void testSetCOMPortsAndSensorTypes() {
            /// UI components can't really be tested here.
            UserInterfaceManager.setCOMPortsAndSensorTypes(false);
        }
        
        /**
         * Test of getAllSensorTypes method, of class UserInterfaceManager.
         */
        @Test
        public void testGetAllSensorTypes() {
            // Show all supported = false
            List<String> expResult = new ArrayList<>();
            
            // Order matters: assertEquals on lists compares position by position, so this must
            // match the order getAllSensorTypes returns, not just the same names.
            expResult.add("SR300-D1");
			expResult.add("SR200-D1");
			expResult.add("SR100-D1");
			expResult.add("SRD100-D1");
			expResult.add("SR30-M2-D1");
			expResult.add("SR20-D2");
			expResult.add("SR05-D1A3");
			expResult.add("SR15-D1");
            expResult.add("SR05-D2A2");
			expResult.add("SR15-D2A2");
            expResult.add("SR05-DA1");
			expResult.add("SR05-DA2");
            expResult.add("SR20-D1");
			expResult.add("SR22-D2");
            expResult.add("SR25-D1");
			expResult.add("SR25-D2");
            expResult.add("SR30-D1");
			expResult.add("DR30-D1");
            
            // The generic Modbus entry and the virtual sensor type come after the concrete models
            // in both variants.
            expResult.add("Generic Modbus RTU");
			// The virtual type name is taken from the enum rather than written out, so renaming it
			// there does not break this test.
			expResult.add(Sensor.Type.VIRTUAL_SR300_D1.getName());
			
            List<String> result = UserInterfaceManager.getAllSensorTypes(false);
            assertEquals(expResult, result);
        }
        
        @Test
        public void testGetAllSensorTypes_withAllSupportedSensors() {
            // Show all supported = true
            List<String> expResult = new ArrayList<>();
            // With all supported sensors shown, extra models are mixed in between the standard
            // ones, so the full order is spelled out again instead of adding to the shorter list.
            expResult.add("SR300-D1");
			expResult.add("SRSING");
            expResult.add("SR200-D1");
			expResult.add("SR100-D1");
            expResult.add("SRD100-D1");
			expResult.add("SR30-M2-D1");
            expResult.add("SR30-LB-D1");
			expResult.add("SR30-C-D1");
            expResult.add("SR20-D2");
			expResult.add("SR05-D1A3");
            expResult.add("SR15-D1");
			expResult.add("SR05-LB-D1A3");
            expResult.add("SR05-D2A2");
			expResult.add("SR05-JDA-D2A2");
            expResult.add("SR15-D2A2");
			expResult.add("SR05-DA1");
            expResult.add("SR05-DA2");
			expResult.add("SR20-D1");
            expResult.add("SR22-D2");
			expResult.add("SR25-D1");
            expResult.add("SR25-D2");
			expResult.add("SR30-D1");
            expResult.add("DR30-D1");
			expResult.add("SR05-JDA-D1A3");
            expResult.add("SR05-D1A3-PV");
			expResult.add("Si-RS485TC-T-MB");
            
            expResult.add("Generic Modbus RTU");
			expResult.add(Sensor.Type.VIRTUAL_SR300_D1.getName());
            
            List<String> result = UserInterfaceManager.getAllSensorTypes(true);
            assertEquals(expResult, result);
        }

		/**
		 * Kept as a field so tearDown can disconnect whatever sensor the test connected, even when
		 * an assertion fails midway.
		 */
		private VirtualSensor virtualSensor;
        
        /**
         * Test of addSensorBeingLogged method, of class UserInterfaceManager.
         */
        @Test
        public void testAddSensorBeingLogged() {
            try {
                // A virtual sensor is only connected if at least one real port is listed; on a
                // machine with no ports the test passes without checking anything.
                List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
                // Only proceed with testing if there is an available port.
                if (!ports.isEmpty()) {
                    // Argument 1 is passed to the virtual bus connect call; its meaning is defined
                    // in VirtualConnectionManager.
                    virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
					// initially, the list should be empty.
                    assertEquals(0, UserInterfaceManager.getSensorsBeingLogged().size());
                    // Done before the size check so the jump from 0 to 1 shows that exactly one
                    // entry was added for one sensor.
                    UserInterfaceManager.addSensorBeingLogged(virtualSensor);
                    // now the list size should be increased by one.
					assertEquals(1, UserInterfaceManager.getSensorsBeingLogged().size());
                }
            } catch (CommunicationException e) {
                // NOTHING
            }
            
            // Clean up is done in tearDown().
        }

        /**
         * Test of clearSensorBeingLoggedList method, of class UserInterfaceManager.
         */
        @Test
        public void testClearSensorBeingLoggedList() {
            try {
                // Clean the sensor list to make sure it is initialized.
                UserInterfaceManager.clearSensorBeingLoggedList();
                List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
                if (!ports.isEmpty()) {
                    // now the list should be empty. there are no sensors connected.
                    assertEquals(0, UserInterfaceManager.getSensorsBeingLogged().size());
                    // now add one sensor to the list.
                    virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
                    // A null result means no virtual sensor came up; the test then ends without
                    // any assertion.
                    if (virtualSensor != null) {
                        UserInterfaceManager.addSensorBeingLogged(virtualSensor);
                        // now the list size should be increased by one.
                        assertEquals(1, UserInterfaceManager.getSensorsBeingLogged().size());
                        
                        // Called a second time to check that clearing a list that holds an entry
                        // really empties it, not just that it works on an empty list.
                        UserInterfaceManager.clearSensorBeingLoggedList();
                        // now the list size should be back to 0.
                        assertEquals(0, UserInterfaceManager.getSensorsBeingLogged().size());
                    }
                }
            } catch (CommunicationException e) {
                // NOTHING
            }
        }

        /**
         * Test of addSensorEntry method, of class UserInterfaceManager.
         */
        @Test
        public void testAddSensorEntry() {
            try {
                /// No sensors?
                List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
                if (!ports.isEmpty()) {
                    virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
                    if (virtualSensor != null) {
						// A NullPointerException thrown while building the entry without real UI
						// parts is swallowed, so the test also passes when the entry cannot be
						// built.
						try {
							// List should be empty.
							assertTrue(UserInterfaceManager.getSensorEntries().isEmpty());

							// Add a new sensor to the list, so the list now contains one sensor.
							UserInterfaceManager.addSensorEntry(new SensorEntry(1, virtualSensor, UserInterfaceManager.getSensorEntries(), UI));

							// Check this sensor list has indeed one entry now.
							assertEquals(1, UserInterfaceManager.getSensorEntries().size());
							// Visually nothing really happens..
						} catch (NullPointerException e) {
						}
                    }
                }
            } catch (CommunicationException e) {
                // NOTHING
            }
        }

        /**
         * Test of removeSensor method, of class UserInterfaceManager.
         */
        @Test
        public void testRemoveSensor() {
            try {
                // A 'normal' situation can only happen when there is a sensor to be removed,
                // so a sensor is added first.
                // If there is no port, we can't do any testing anyway.
                List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
                if (!ports.isEmpty()) {
                    virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
                    if (virtualSensor != null) {
						// As in testAddSensorEntry, a NullPointerException here ends the test
						// quietly instead of failing it.
						try {
							/// Visually nothing really happens..
							UserInterfaceManager.addSensorEntry(new SensorEntry(0, virtualSensor, UserInterfaceManager.getSensorEntries(), UI));

							// Now the list should not be empty.
							assertEquals(1, UserInterfaceManager.getSensorEntries().size());
							// We remove the first sensor.
							UserInterfaceManager.removeSensor(0);
							// And now the list should be empty again.
							assertEquals(0, UserInterfaceManager.getSensorEntries().size());
						} catch (NullPointerException e) {
						}
                    }
                }
            } catch (CommunicationException e) {
                // NOTHING.
            }
        }

        /**
         * Test of removeSensor method, of class UserInterfaceManager.
         */
        @Test
        public void testRemoveSensorInvalidIndex() {
            // The sensorEntries list is initially empty, and we're not adding any sensor in this test
            // so the size will still be 0, index must be smaller than that.
            // We use a faulty index.
            try {
                // A negative index has to be refused with IllegalArgumentException; any other
                // exception type escapes and fails the test.
                UserInterfaceManager.removeSensor(-1);
                fail("Expected an IllegalArgumentException because of a faulty index: " + -1);
            } catch (IllegalArgumentException e) {}
        }
        
        /**
         * Test of removeSensor method, of class UserInterfaceManager.
         */
        @Test
        public void testRemoveSensorInvalidIndex_2() {
            // The sensorEntries list is initially empty, and we're not adding any sensor in this test
            // so the size will still be 0, index must be smaller than that.
            // We use a faulty index.
            try {
                // Index 0 on an empty list is past the end, so it also has to be refused with
                // IllegalArgumentException.
                UserInterfaceManager.removeSensor(0);
                fail("Expected an IllegalArgumentException because of a faulty index: " + "index >= sensorEntries.size()");
            } catch (IllegalArgumentException e) {}
        }

        /**
         * Test of startAutoUpdateThread method, of class UserInterfaceManager.
         */
        @Test
        public void testStartAutoUpdate() {
            // Leaves the update thread running, with nothing stopping it afterward; later tests
            // that start or stop updating use that same static thread.
            UserInterfaceManager.startAutoUpdateThread(true);
            // Now it should not be null.
            assertNotEquals(null, UserInterfaceManager.getUpdateValuesThread());
            assertEquals(true, UserInterfaceManager.getUpdateValuesThread().isRunning());
        }

        /**
         * Test of stopAutoUpdate method, of class UserInterfaceManager.
         */
        @Test
        public void testStopAutoUpdate() {
            UserInterfaceManager.startAutoUpdate();
            // Now it should not be null.
            assertNotEquals(null, UserInterfaceManager.getUpdateValuesThread());
            // isUpdating and isRunning are separate states: stopAutoUpdate only clears updating,
            // while terminateAutoUpdate stops the thread itself.
            assertEquals(true, UserInterfaceManager.getUpdateValuesThread().isUpdating());
            
            UserInterfaceManager.stopAutoUpdate();
            
            // And the updating should have stopped.
            assertEquals(false, UserInterfaceManager.getUpdateValuesThread().isUpdating());
        }
        
        /**
         * Test of terminateAutoUpdate method, of class UserInterfaceManager.
         */
        @Test
        public void testTerminate() {
            UserInterfaceManager.startAutoUpdate();
            // Now it should not be null.
            assertNotEquals(null, UserInterfaceManager.getUpdateValuesThread());
            assertEquals(true, UserInterfaceManager.getUpdateValuesThread().isRunning());
            
            UserInterfaceManager.terminateAutoUpdate();
            
            // And the thread should have stopped running.
			assertEquals(false, UserInterfaceManager.getUpdateValuesThread().isRunning());
        }
}
