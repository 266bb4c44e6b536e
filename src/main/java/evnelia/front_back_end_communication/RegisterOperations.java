package evnelia.front_back_end_communication;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.Data;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.HelperMethods;

import javax.swing.JOptionPane;

/**
 * The RegisterOperations class provides writing and reading in the register of
 * {@code Sensors}. Some registers, such as the Modbus address, the sensor type
 * and the serial settings, are handled specially when written.
 *
 */
public class RegisterOperations {
    
    /**
     * Reads a value from a register by passing the register ID to
     * {@link ModbusHwInterface#readRegister(java.lang.String)}.
     *
     * @param hwInterface a {@link ModbusHwInterface} to read the values from
     * @param regId the ID of the register
     * @return an Object containing the read value, or {@code null} if there is
     * no hwInterface or the communication failed
     * @throws IllegalArgumentException If the register ID was unknown.
     */
    public static Object readRegister(final ModbusHwInterface hwInterface, final String regId) throws IllegalArgumentException {
        // if no hwInterface, return null
        if (hwInterface == null) {
            // A null interface counts as a failed read, so callers see the same null as on a
            // communication error.
            return null;
        }
        try {
            // send hint to the hwInterface
            return hwInterface.readRegister(regId);
        } catch (CommunicationException ex) {
            // Communication errors become a null result; an unknown register ID still throws
            // IllegalArgumentException to the caller.
            HelperMethods.print(ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
            return null;
        }
    }
    
    /**
     * Writes a value to the register of the given register definition,
     * retrying up to maxAttempts times.
     * @param currentValue value currently in the register, of which the object type is determined and the new
     * value is then parsed to
     * @param newValue new value that should be written into the register
     * @param mbc modbusConnection for communication with the sensor
     * @param rd register that must be written to
     * @param sensor sensor belonging to the register definition
     * @param maxAttempts maximum amount of repetitions if writing the value was not successful
     */
    public static void writeToRegister(final Object currentValue, final String newValue, 
        final ModbusConnection mbc, final ModbusHwInterface.RegisterDefinition rd, final Sensor sensor, final int maxAttempts) {
        // check current value: if null, do nothing
        if (currentValue == null) {
            // The current value decides the type the new text is parsed to, so without it no write
            // is attempted.
            HelperMethods.showMessage("Failed to Write New Value", "Error in writing new value to the register: "
                + "\nNo current value could be read from the sensor.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // check if modbusConnection is not null
        if (mbc == null || rd == null) {
            HelperMethods.showMessage("Failed to Write New Value", "Error in writing new value to the register: "
                + "\nNo modbusConnection could be found.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        try { // parse newValue to the same type as currentValue
            // Parsing happens once, before the loop, so a bad input fails immediately and never
            // uses up retry attempts.
            Object toWrite = returnCorrectDataType(currentValue, newValue);
            // set number of current attempt
            int counter = 0;
            // initialise success as false
            boolean success = false;
            // while writing the values was unsuccesful and the maximum 
            // amount of attempts has not been reached, try to write to the register
            while (!success && counter < maxAttempts) {
                // increase the amount of attempts by 1
                counter++;
                // try to write the value to the register
                success = writeRegister(sensor, rd.regId, toWrite, true);
            }
        } catch (IllegalArgumentException e) {
            HelperMethods.showMessage("Error Occured", e.getLocalizedMessage(), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Casts String value to an Object of the same datatype
     * @param currentValue currentValue object that is used for determining the data type
     * @param newValue String value of the new value
     * @return new value as an Object
     * @throws IllegalArgumentException if the value cannot be parsed or the
     * data type is not supported
     */
    public static Object returnCorrectDataType(final Object currentValue, String newValue) throws IllegalArgumentException {
        Object toWrite;
        try {
            if (currentValue instanceof Integer) {
                // Parsed through double, so decimals are truncated toward zero: "6.61" becomes 6.
                // Values outside the int range are clamped to Integer.MAX_VALUE or MIN_VALUE.
                toWrite = (int) Double.parseDouble(newValue);
            } else if (currentValue instanceof Long) {
                // Going through double loses precision for longs above 2^53.
                toWrite = (long) Double.parseDouble(newValue);
            } else if (currentValue instanceof Float) {
                toWrite = Float.parseFloat(newValue);
            } else if (currentValue instanceof String) {
                toWrite = newValue;
            } else if (currentValue instanceof Short) {
                // Narrowing to short wraps around: "40000" gives -25536.
                toWrite = (short) ((int) Double.parseDouble(newValue));
            } else if (currentValue != null){
                throw new IllegalArgumentException("Editing the value's class: " + currentValue.getClass().toString() + " is not implemented yet.");
            } else {
                // A null current value gives null instead of an exception.
                return null;
            }
            return toWrite;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Exception raised during parsing: \nNumberFormatException " + e.getLocalizedMessage());
        }
    }
    
    
    /**
     * Properly parses a string to an Object of the same type as the given
     * dataType (which can  be one of the types: "String", "Double", "Integer",
     * "Float", "Short", "Long", "Boolean", "Statistic").
     * 
     * @param value String value to be parsed
     * @param dataType String representation of the data type, to use {@code}
     * value{@code} to parse
     * @return Object with correct data type (of given dataType
     * @throws IllegalArgumentException when {@code}value{@code} cannot be parsed
     * to the given {@code}dataType{@code}.
     */
    private static Object returnCorrectDataObject(final String value, final String dataType) throws IllegalArgumentException {
        Object toWrite;
        try {
            // Unlike returnCorrectDataType, these parsers are strict: "6.61" for Integer throws
            // instead of truncating.
            switch (dataType) {
                case "String":
                    toWrite = value;
                    break;
                case "Double":
                    toWrite = Double.valueOf(value);
                    break;
                case "Integer":
                    toWrite = Integer.valueOf(value);
                    break;
                case "Float":
                    toWrite = Float.valueOf(value);
                    break;
                case "Short":
                    toWrite = Short.valueOf(value);
                    break;
                case "Long":
                    toWrite = Long.valueOf(value);
                    break;
                case "Boolean":
                    // Boolean.valueOf never throws; any text other than "true" (case-insensitive)
                    // becomes false.
                    toWrite = Boolean.valueOf(value);
                    break;
                case "Statistic":
                    toWrite = Data.Statistic.parseStatistic(value);
                    break;
                default:
                    throw new IllegalArgumentException("Parsing the value's class: " + dataType + " is not implemented yet.");
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Exception raised during parsing: \nNumberFormatException " + e.getLocalizedMessage());
        }
        return toWrite;
    }
    
    /**
     * Writes a value to a register.
     * 
     * @param sensor Sensor that is connected to the register we want to write
     * to
     * @param regId Register ID
     * @param value new value, must be an known object that can be written into
     * a register
     * @param displayMessages boolean determining whether to display messages
     * @return boolean stating if the write was successful or not
     */
    private static boolean writeRegister(Sensor sensor, String regId, Object value, boolean displayMessages) {
        boolean success = false;

        try {
            // A sensor whose hwInterface is not a ModbusHwInterface fails the cast, and the catch
            // below reports it as a failed write.
            final ModbusHwInterface hwInterface = (ModbusHwInterface) sensor.hwInterface;
            switch (regId) {
                case "working_mode":
                    // working_mode assumes an ADCSensor; for any other sensor the cast fails and
                    // is reported through the catch.
                    SetSensorValues.setWorkingMode(((ADCSensor) sensor), Integer.parseInt(value.toString()));
                    success = true;
                    break;
                case "modbus_address":
                // Both register names change the address through updateSettings instead of a plain
                // register write, keeping the current serial settings.
                case "device_address":
                    success = changeModbusId(value, sensor);
                    break;
                case "sensor_type":
                    // changeSensorType also updates Sensor.type, which a plain register write
                    // would leave stale.
                    changeSensorType(value, regId, sensor, hwInterface);
                    success = true;
                    break;
                case "serial_settings":
                    SerialSettings newSs = ModbusHwInterface.SerialSettingsConverter.toSerialSettings(Integer.parseInt(value.toString()));
                    success = changeSerialSettingsSensor(newSs, sensor);
                    break;
                case "serial_baud_rate":
                case "serial_baud_parity":
                case "serial_baud_stop_bits":
                    // get current settings from the sensor
                    SerialSettings currentSs = GetSensorValues.getSerialSettings(sensor);
                    // This fallback is only kept if regId matches none of the inner cases, which
                    // the outer case labels rule out.
                    SerialSettings newSsHuks = SerialSettings.DEFAULT_SS;
                    // take the current settings and change the desired value
                    switch (regId) {
                        case "serial_baud_rate":
                            // the value is the baud rate divided by 100
                            int newBaudRate = (int) ((long) value) * 100;
                            // Only the selected field changes; the other settings are copied from
                            // those currently read from the sensor.
                            newSsHuks = new SerialSettings(newBaudRate, currentSs.dataBits, currentSs.parity, currentSs.stopBits);
                            break;
                        case "serial_baud_parity":
                            newSsHuks = new SerialSettings(currentSs.baudRate, currentSs.dataBits, (int) ((long) value), currentSs.stopBits);
                            break;
                        case "serial_baud_stop_bits":
                            newSsHuks = new SerialSettings(currentSs.baudRate, currentSs.dataBits, currentSs.parity, (int) ((long) value));
                            break;
                    }
                    // update sensor
                    success = changeSerialSettingsSensor(newSsHuks, sensor);
                    break;
                default:
                    hwInterface.writeRegister(regId, value);
                    success = true;
                    break;
            }
        } catch (Exception ex) {
            // Catches every exception, including parse and cast errors, so a failure becomes false
            // instead of propagating.
            HelperMethods.print(ex.getMessage(), UserInterfaceManager.sensorOperationsVerbose);
            if (displayMessages) {
                // value.toString() below throws if value is null, and that exception is not
                // caught.
                String sensorName = sensor == null ? "Unknown" : HelperMethods.getSensorName(sensor);
                HelperMethods.showMessage("Error Occured", "An error occured in setting the value " + value.toString() + " for sensor "
                        + sensorName + ": \n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        // The success dialog is shown only after the write has returned true, so it is never shown
        // for a failed attempt.
        if (success && displayMessages) {
            HelperMethods.showMessage("Successful Write", String.format("Written %s to register %s of sensor %s", value.toString(), regId, HelperMethods.getSensorName(sensor)), JOptionPane.INFORMATION_MESSAGE);
        }
        return success;
    }

    /**
     * Writes a value to a register. The value is first parsed to the given
     * value type.
     * 
     * @param sensor Sensor that is connected to the register we want to write
     * to
     * @param regId Register ID
     * @param value new value, must be an Object that can be written into a
     * register
     * @param valueType String that describes the value type (for example
     * "Integer" or "Float")
     * @param displayMessages boolean determining whether to display messages
     * or not
     * @return boolean stating if the write was successful or not
     */
    public static boolean writeRegister(Sensor sensor, String regId, String value, String valueType, boolean displayMessages) {
        // A parse failure throws IllegalArgumentException before any write and is not caught here,
        // unlike errors in the write itself.
        Object toWrite = returnCorrectDataObject(value, valueType);
        return writeRegister(sensor, regId, toWrite, displayMessages);
    }
    
    /**
     * Change the modbus ID of the sensor
     * 
     * @param value New Modbus ID
     * @param sensor Sensor
     * @return boolean boolean containing the result of the change of the Modbus
     * address
     * @throws CommunicationException
     */
    private static boolean changeModbusId(final Object value, final Sensor sensor) throws CommunicationException {
        // check if the sensor is using the default modbus map
        if (sensor instanceof HuksSensor) {
            // Address changes are refused with the default map, matching the check in
            // changeSerialSettingsSensor.
            if (((HuksSensor) sensor).isUsingDefaultMap()) {
                // the sensor is using the default modbus map
                HelperMethods.showMessage("Not Possible due to Default Modbus Map", """
                    This sensor is connected using the 'Advanced > Connection Settings > Default modbus map'
                    option. Connect the sensor without this option enabled to change the communication settings.""", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        
        // parse new value to integer
        String newModbusId = value.toString();
        // Throws NumberFormatException for non-integer text such as "1.5"; writeRegister catches
        // it.
        int newDeviceAddr = Integer.parseInt(newModbusId);
        // get current serial settings from sensor
        SerialSettings currentSs = GetSensorValues.getSerialSettings(sensor);
        // write new Modbus address to the device
        return SetSensorValues.updateSettings(currentSs, newDeviceAddr, (ModbusSensor) sensor, null);
    }
    
    /**
     * Changes the sensor type of the sensor
     * 
     * @param value new value for sensor type
     * @param regId string containing the name of the register (sensor_type)
     * @param sensor Sensor
     * @param hwInterface ModbusHwInterface of the sensor
     * @throws CommunicationException
     */
    private static void changeSensorType(final Object value, final String regId, final Sensor sensor, final ModbusHwInterface hwInterface) throws CommunicationException {
        // The register is written first, so Sensor.type is only updated once the device has
        // accepted the value.
        hwInterface.writeRegister(regId, value);
        
        // sensor_type register is stored in Sensor.type as well
        if (value instanceof String) {
            // Only String values are mirrored into Sensor.type; other types are written to the
            // register but leave the field as it was.
            sensor.type = (String) value;
        }
    }
    
    /**
     * Change the serial settings of the sensor
     * 
     * @param newSs New serial settings for the sensor
     * @param sensor Sensor whose settings are to be changed
     * @return boolean boolean containing the result of the change of the serial
     * settings
     * @throws CommunicationException
     */
    private static boolean changeSerialSettingsSensor(SerialSettings newSs, final Sensor sensor) throws CommunicationException {
        // check if the sensor is using the default modbus map
        if (sensor instanceof HuksSensor) {
            if (((HuksSensor) sensor).isUsingDefaultMap()) {
                // the sensor is using the default modbus map
                HelperMethods.showMessage("Not Possible due to Default Modbus Map", """
                    This sensor is connected using the 'Advanced > Connection Settings > Default modbus map'
                    option. Connect the sensor without this option enabled to change the communication settings.""", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        
        // current ModbusId
        long currentModbusId = GetSensorValues.getValueAsLong(sensor, SensorValue.device_address);
        // write the new serial settings to the device
        return SetSensorValues.updateSettings(newSs, (int) currentModbusId, (ModbusSensor) sensor, null);
    }
}
