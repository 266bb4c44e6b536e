/*
 * Checks the helpers that copy sensor readings into Swing labels, buttons, tables and the diode
 * matrix. Before each test a virtual sensor is connected with argument 1, and afterwards it is
 * disconnected. A UserInterface is registered once before any test runs. Every expected text, such
 * as "19200", "0.89 W/m²" or "ON", is a preset value of the virtual sensor, so each test relies on
 * the sensor starting from those presets. When no port is listed or connecting fails, the field
 * stays null and the tests pass null to the helpers.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.models.ActiveDiodeMatrix;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.SensorValue;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SetComponentsToSensorValuesTest {
    private VirtualSensor virtualSensor;

    /**
     * Runs once before all tests and registers the UI globally through UserInterfaceManager, so
     * code that reaches the UI through the manager finds one.
     */
    @BeforeClass
    public static void setup() {
        UserInterface ui = new UserInterface();
        UserInterfaceManager.setUI(ui);
    }

    @Before
    public void setUpSensor() {
        // Refreshes the port list before it is read, so the emptiness check sees the current
        // ports.
        Connections.updatePorts();
        List<String> ports = ConnectionManager.getInstance().listAvailablePorts();
        if (!ports.isEmpty()) {
            try {
                // A CommunicationException leaves the field null rather than failing setup.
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
        // Skipped when no sensor was connected. Otherwise the steps disconnect the sensor, clean
        // up connections, and then empty the sensor entries, so the next test does not start with
        // this sensor still listed.
        if (this.virtualSensor != null) {
            VirtualConnectionManager.getInstance().disconnectVirtualbusSensor(this.virtualSensor);
            Connections.cleanUpConnections();
            UserInterfaceManager.getSensorEntries().clear();
        }
    }

    /**
     * Test of setSerialSettings method, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetSerialSettings() {
        JLabel baudrate = new JLabel();
        JLabel parity = new JLabel();
        JLabel stopBits = new JLabel();
        JLabel dataBits = new JLabel();

        // The four labels are filled from the sensor's serial settings, and each text below has
        // its descriptive suffix such as "stop bit" or "data bits".
        SetComponentsToSensorValues.setSerialSettings(virtualSensor, baudrate, parity, stopBits, dataBits);

        String expBaudrate = "19200";
        String expParity = "Even";
        String expStopBit = "1 stop bit";
        String expDataBits = "8 data bits";

        assertEquals(expBaudrate, baudrate.getText());
        assertEquals(expParity, parity.getText());
        assertEquals(expStopBit, stopBits.getText());
        assertEquals(expDataBits, dataBits.getText());
    }

    /**
     * A diffuse sensor that reports no active diode (-1) greys the matrix out; its next valid
     * report makes it active again.
     */
    @Test
    public void testSetActiveDiodeMatrixAfterNoActiveDiode() {
        ActiveDiodeMatrix matrix = new ActiveDiodeMatrix();
        SetComponentsToSensorValues.setActiveDiodeMatrix(matrix, -1, -1);
        assertFalse(matrix.isEnabled());
        SetComponentsToSensorValues.setActiveDiodeMatrix(matrix, 2, 3);
        assertTrue(matrix.isEnabled());
    }

    /**
     * Test of setCalibrationHistoryHuksSensor method, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetCalibrationHistory() throws Exception {
        JTable table = new JTable();
        // Five empty rows and two columns; the blank checks below show that the starting state
        // holds no history.
        table.setModel(new DefaultTableModel(
            new Object[][]{
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""}
            },
            new String[]{
                "Calibration date",
                "Sensitivity " + Constants.SENSITIVITY
            }
        ));

        TableModel tableModel = table.getModel();
        assertEquals("", tableModel.getValueAt(0, 0));    // calibration date
        assertEquals("", tableModel.getValueAt(0, 1));    // sensitivity
        assertEquals("", tableModel.getValueAt(1, 0));    // calibration date 2
        assertEquals("", tableModel.getValueAt(1, 1));    // sensitivity 2

        // Reads the history from the virtual sensor as a list of string pairs, which the setter
        // below writes into the table rows.
        ArrayList<String[]> result = GetSensorValues.getCalibrationHistoryHuksSensor(this.virtualSensor);

        // Actual test
        SetComponentsToSensorValues.setCalibrationHistoryHuksSensor(table, result);

        tableModel = table.getModel();
        // Dates appear as day, upper-case month abbreviation, comma and year, and sensitivities
        // are shown with two decimals.
        assertEquals("18 APR, 2023", tableModel.getValueAt(0, 0));    // calibration date 1
        assertEquals("05 MAY, 2024", tableModel.getValueAt(1, 0));    // calibration date 2
        assertEquals("11.20", tableModel.getValueAt(0, 1));    // sensitivity 1
        assertEquals("10.98", tableModel.getValueAt(1, 1));    // sensitivity 2
    }

    /**
     * Test of setFloatValueWithUnits method, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetFloatValueWithUnits() {
        SensorValue value = SensorValue.irradiance;
        JLabel label = new JLabel();
        int decimalPlaces = 2;
        SetComponentsToSensorValues.setFloatValueWithUnits(label, this.virtualSensor, value, decimalPlaces, null);
        // The preset irradiance formatted to two decimals, followed by a space and the unit
        // without brackets.
        assertEquals("0.89 W/m\u00b2", label.getText());
    }

    /**
     * Test of setLongValue method, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetLongValue() {
        SensorValue value = SensorValue.fan_current;
        JLabel label = new JLabel();
        SetComponentsToSensorValues.setLongValue(label, this.virtualSensor, value);
        // The long value appears as a plain integer, with no unit and no digit grouping.
        assertEquals("1000", label.getText());
    }

    /**
     * Test of setStringValue method, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetStringValue() {
        JLabel label = new JLabel();
        SensorValue value = SensorValue.calibration_date;
        String expResult = "2023-07-23";
        SetComponentsToSensorValues.setStringValue(label, this.virtualSensor, value);
        // The string value is copied into the label unchanged.
        assertEquals(expResult, label.getText());
    }

    /**
     * Test of setHeaterFanStatusToValue method for the heater, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetHeaterStatusIsOn() {
        JButton button = new JButton();
        SensorValue value = SensorValue.heater_status;
        SetComponentsToSensorValues.setHeaterFanStatusToValue(button, this.virtualSensor, value);
        // With its preset heater status, the virtual sensor renders this button as "ON".
        assertEquals("ON", button.getText());
    }

    /**
     * Test of setHeaterFanStatusToValue method for the fan, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetFanStatusIsOn() {
        JButton button = new JButton();
        SensorValue value = SensorValue.fan_status;
        SetComponentsToSensorValues.setHeaterFanStatusToValue(button, this.virtualSensor, value);
        assertEquals("ON", button.getText());
    }

    /**
     * Test of setHeaterFanStatusToValue method for the fan, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetFanStatusIsOff() {
        JButton button = new JButton();
        SensorValue value = SensorValue.fan_status;
        SetComponentsToSensorValues.setHeaterFanStatusToValue(button, this.virtualSensor, value);
        assertEquals("ON", button.getText());

        //action taken
        SetSensorValues.setSensorValue(virtualSensor, value, 0);
        // Writing 0 does not change the button by itself; the text changes to "OFF" only when the
        // setter is called again and re-reads the sensor.
        SetComponentsToSensorValues.setHeaterFanStatusToValue(button, this.virtualSensor, value);
        assertEquals("OFF", button.getText());
    }

    /**
     * Test of setTiltValue method, of class SetComponentsToSensorValues.
     */
    @Test
    public void testSetTiltValue() {
        JLabel label = new JLabel();
        SensorValue value = SensorValue.tilt_wrt_z_axis;
        // Tilt is shown to two decimals with no unit appended.
        SetComponentsToSensorValues.setTiltValue(label, this.virtualSensor, value);
        String expResult = "9.64";
        assertEquals(expResult, label.getText());
    }
}
