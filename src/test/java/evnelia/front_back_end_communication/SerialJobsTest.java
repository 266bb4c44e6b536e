/*
 * Runs the serial Connect, Scan, Register and Disconnect jobs against a SensorStandInForTesting
 * that sits on its own port, with a fresh UserInterface and auto-update stopped. The connect
 * helper connects an address only if no earlier test left it connected. It then waits on a latch
 * for the connect job to finish and finds the sensor through the ConnectionManager singleton.
 * Tests share that singleton, so a connection made by one test is reused by the next. The
 * disconnect tests drop every connection, and later calls to connect rebuild them. tearDown
 * disconnects on the event thread, cleans up the buses, disposes the UI and stops standIn.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.models.ActiveDiodeMatrix;
import evnelia.app.models.RegisterEntry;
import evnelia.commlib.CacheLevel;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorStandInForTesting;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.utils.swingworker.SensorDetailsLiveMeasSwingWorkerUIResult;
import evnelia.utils.swingworker.SwingWorkerUIResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The serial jobs, run against the sensor stand-in as the Connect and Scan buttons and the
 * Registers window run them.
 */
public class SerialJobsTest {

    private static SensorStandInForTesting standIn;

    @BeforeClass
    public static void setUp() throws Exception {
        standIn = new SensorStandInForTesting();
        UserInterfaceManager.setUI(new UserInterface());
        UserInterfaceManager.stopAutoUpdate();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // On the event thread, as the Disconnect button, after the entries the tests added there
        SwingUtilities.invokeAndWait(SensorOperations::disconnectAllSensors);
        // Called only after the sensors have been disconnected on the event thread.
        ConnectionManager.getInstance().cleanUpBuses();
        UserInterfaceManager.terminateAutoUpdate();
        UserInterfaceManager.getUI().dispose();
        standIn.stop();
    }

    /**
     * Connects the sensor at the address with sensor type Auto-detect, as the Connect button does,
     * unless an earlier test did.
     */
    private static ModbusSensor connect(int address) throws Exception {
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        // Skipping an address that is already connected keeps each test independent of run order,
        // whether earlier tests left connections open or dropped them.
        if (!connectionManager.isAddressConnected(standIn.portName, address)) {
            CountDownLatch done = new CountDownLatch(1);
            // The last argument is the completion callback, which releases the latch once the
            // connect job ends.
            SensorOperations.connectManuallyClicked(standIn.portName, SerialSettings.DEFAULT_SS, address, false, null,
                    null, done::countDown);
            // Fails after 20 s instead of blocking the run when the job never calls back.
            Assert.assertTrue(done.await(20, TimeUnit.SECONDS));
        }
        // The sensor is found by device address among the connections on this port. If the job
        // ended without one, an AssertionError is thrown.
        for (ModbusConnection mbc : connectionManager.listConnectionsOnBus(standIn.portName)) {
            if (mbc.devAddress == address) {
                return mbc.sensor;
            }
        }
        throw new AssertionError("No sensor connected at address " + address);
    }

    @Test
    public void testConnectHuksSensor() throws Exception {
        Sensor sensor = connect(1);
        Assert.assertEquals("SR300-D1", sensor.getType());
        Assert.assertTrue(GetSensorValues.getValueAsFloat(sensor, SensorValue.irradiance) > 100f);
    }

    @Test
    public void testConnectADCSensor() throws Exception {
        Sensor sensor = connect(2);
        Assert.assertEquals("SR30-D1", sensor.getType());
        Assert.assertTrue(GetSensorValues.getValueAsFloat(sensor, SensorValue.irradiance) > 100f);
    }

    @Test
    public void testDiffuseSensorLightsTheDiodeOfItsRowAndColumn() throws Exception {
        Sensor sensor = connect(4);
        // The array lets the anonymous matrix record the row and column it receives.
        int[] lit = new int[2];
        ActiveDiodeMatrix matrix = new ActiveDiodeMatrix() {
            @Override
            public void setActiveDiode(int rowFromSensor, int columnFromSensor) {
                lit[0] = rowFromSensor;
                lit[1] = columnFromSensor;
            }
        };
        // The components of the Sensor details tab's diffuse card, in its order
        JComponent[] components = {new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(),
                new JLabel(), new JButton(), new JButton(), new JButton(), matrix};
        SwingWorkerUIResult result = new SensorDetailsLiveMeasSwingWorkerUIResult(components, sensor);
        // Both steps run on the test thread, one after the other, so the result is checked without
        // starting a SwingWorker.
        result.performBackgroundWork();
        result.setUIComponents();

        // The stand-in's active diode is never on the diagonal, so row and column differ
        Assert.assertEquals(sensor.getValue(SensorValue.active_detector_row_number, CacheLevel.STATIC).asInt(), lit[0]);
        Assert.assertEquals(sensor.getValue(SensorValue.active_detector_column_number, CacheLevel.STATIC).asInt(), lit[1]);
    }

    @Test
    public void testRegisterWrittenAndReadBack() throws Exception {
        ModbusSensor sensor = connect(1);
        ModbusConnection mbc = ConnectionManager.getInstance().getConnection(sensor);
        // The entry starts with the text "---" and reads through the same connection the sensor
        // uses.
        RegisterEntry entry = new RegisterEntry(mbc.hwi.getRegisterDefinition("heater_duty_cycle"), "---");
        entry.setModbusConnection(mbc);

        // Writes 40 as a "Long"; updateValue then reads the register back over the connection.
        Assert.assertTrue(RegisterOperations.writeRegister(sensor, "heater_duty_cycle", "40", "Long", false));
        entry.updateValue();
        Assert.assertEquals(40L, entry.getValue());
    }

    @Test
    public void testDisconnectRemovesRowAndClosesPort() throws Exception {
        connect(3);
        // Runs on the event thread, as tearDown does. Afterwards no entry remains, and the port
        // must no longer be reported as opened.
        SwingUtilities.invokeAndWait(SensorOperations::disconnectAllSensors);
        Assert.assertTrue(UserInterfaceManager.getSensorEntries().isEmpty());
        Assert.assertFalse(ConnectionManager.getInstance().isModbusBusOpened(standIn.portName));
    }

    @Test
    public void testRegisterWriteAfterDisconnectFails() throws Exception {
        ModbusSensor sensor = connect(1);
        SwingUtilities.invokeAndWait(SensorOperations::disconnectAllSensors);
        // The sensor object from before the disconnect is still used, and the write through it
        // must return false.
        Assert.assertFalse(RegisterOperations.writeRegister(sensor, "heater_duty_cycle", "40", "Long", false));
    }

    @Test
    public void testScanFindsNoSensorAtEmptyAddress() throws Exception {
        connect(1);
        // The connect call makes sure a sensor is connected on the port before address 9, where
        // nothing answers, is scanned.
        Assert.assertFalse(SensorOperations.findSensor(standIn.portName, 9, false, false, null));
    }
}
