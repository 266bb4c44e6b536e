/*
 * Builds the value table for an ADC-type Modbus sensor by binding each SensorValue to one or more
 * register or coil addresses, plus converters between raw values and typed results. The shared
 * group is in addCommonValueDefs. Humidity, pressure, heater, tilt, analogue output and fan groups
 * are separate protected methods that nothing in this class calls. Two private helpers map dates
 * between yyyymmdd numbers and yyyy-mm-dd strings for the calibration definitions. The
 * working-mode and supported-settings calls go straight to the hardware interface, which must be
 * an ADCHwInterface.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Angle;
import evnelia.utils.Vector3;

import java.util.Arrays;
import java.util.List;

public class ADCSensor extends ModbusSensor {

    // Currents below these values are ignored for the purpose of determining the on/off states of the heater and fan
    protected int heaterOnThresholdCurrent = 50;
    protected int fanOnThresholdCurrent = 50;


    public ADCSensor(String type, HwInterface hwInterface) {
        super(type, hwInterface);
    }

    @Override
    public SerialSettings getDefaultSerialSettings() {
        return SerialSettings.DEFAULT_SS;
    }

    /**
     * The read converters index paramVals in the same order as the addresses passed with them, so
     * reordering an address array changes which raw value each index holds.
     */
    protected void addCommonValueDefs() {

        //
        // Modbus register addresses are prefixed with reg/
        // Modbus coil addresses are prefixed with coil/
        //

        addValueReadDef(SensorValue.error_flags, "error flags",
                "", "reg/error_flags");

        addValueWriteDef(SensorValue.restart_sensor, "restart sensor",
                "on/off", "coil/restart_sensor");

        addValueWriteDef(SensorValue.determine_thermopile_resistance,
                "self check thermopile", "activate", "coil/self_check_thermopile");

        addValueReadWriteDef(SensorValue.device_address, "device address",
                "", "reg/modbus_address");

        // Raw register values arrive boxed as Long here, so the value is unboxed to long before
        // narrowing to int for the converter.
        addValueReadDef(SensorValue.serial_settings, "serial settings",
                "<baud rate, data bits, parity, stop bits>", "reg/serial_settings",
                (paramVals) -> ModbusHwInterface.SerialSettingsConverter.toSerialSettings((int)(long)paramVals[0]));

        addValueWriteDef(SensorValue.serial_settings, "serial settings",
                "<baud rate, data bits, parity, stop bits>", "reg/serial_settings",
                (value) -> {
                    SerialSettings ss = (SerialSettings)value;
                    int ssId = ModbusHwInterface.SerialSettingsConverter.toId(ss);
                    // toId gives -1 for settings it cannot encode, and the exception is thrown
                    // before any write parameters are produced.
                    if(ssId == -1) {
                        throw new IllegalArgumentException("Invalid serial settings: " + ss.toString());
                    }
                    Object[] paramVals = {(long)ssId};
                    return paramVals;
                });

        addValueReadDef(SensorValue.type, "type",
                "", "reg/sensor_type");
        addValueReadDef(SensorValue.serial_number, "serial number",
                "", "reg/serial_number", paramVals -> paramVals[0].toString());
        addValueReadDef(SensorValue.product_version, "hardware version",
                "", "reg/hardware_revision", paramVals -> paramVals[0].toString());

        // The firmware word holds the major version in bits 12 to 14 and the minor version in bits
        // 0 to 11, with the minor padded to three digits: 0x1005 gives "1.005".
        addValueReadDef(SensorValue.firmware_version, "firmware version",
                "", "reg/firmware_revision", (paramVals) -> {
                    long fw_version = (long)paramVals[0];
                    long scheme = (fw_version & 0x8000) >> 15;
                    long majorVersion = (fw_version & 0x7000) >> 12;
                    long minorVersion = fw_version & 0x0FFF;
                    return String.format("%d.", majorVersion) + String.format("%03d", minorVersion);});

        addValueReadWriteDef(SensorValue.sensitivity, "sensitivity",
                "\u00B5V/(W/m\u00B2)", "reg/sensor_sensitivity");

        // The register counts tenths of an ohm, so a raw 1234 reads as 123.4.
        addValueReadDef(SensorValue.sensor_resistance, "sensor resistance",
                "\u03A9", "reg/resistor_value", (paramVals) -> ((long) paramVals[0]) * 0.1f);

        addValueReadDef(SensorValue.calibration_date, "calibration date",
                "yyyy-mm-dd", "reg/sensor_calibration_date",
                (paramVals) -> dateStringFromNumber((long) paramVals[0]));

        addValueWriteDef(SensorValue.calibration_date, "calibration date",
                "yyyy-mm-dd", "reg/sensor_calibration_date",
                (value) -> new Object[] { dateNumberFromString((String)value) });

        String[] sensRegStrings = new String[] {"reg/sensor_sensitivity_history_1",
                "reg/sensor_sensitivity_history_2",
                "reg/sensor_sensitivity_history_3",
                "reg/sensor_sensitivity_history_4",
                "reg/sensor_sensitivity_history_5"};
        String[] dateRegStrings = new String[] {"reg/sensor_calibration_date_history_1",
                "reg/sensor_calibration_date_history_2",
                "reg/sensor_calibration_date_history_3",
                "reg/sensor_calibration_date_history_4",
                "reg/sensor_calibration_date_history_5"};

        // These registers are cast straight to float, so they must arrive as Float objects; a Long
        // here would throw ClassCastException.
        addValueReadDef(SensorValue.calibration_sensitivity_history, "calibration sensitivity history",
                "[\u00B5V/(W/m\u00B2)]", sensRegStrings, (paramVals) -> {
                    float[] history = new float[paramVals.length];
                    for(int i=0;i< paramVals.length;i++){
                        history[i] = (float)paramVals[i];
                    }
                    return history;
                });

        addValueReadDef(SensorValue.calibration_date_history, "calibration date history",
                "[yyyy-mm-dd]", dateRegStrings, (paramVals) -> {
                    String[] history = new String[paramVals.length];
                    for(int i=0;i< paramVals.length;i++){
                        history[i] = dateStringFromNumber((long)paramVals[i]);
                    }
                    return history;
                });


        // Dates come first and sensitivities second, so index i pairs with index i + 5 and five
        // entries fill the ten addresses.
        String[] calRegStrings = new String[] {"reg/sensor_calibration_date_history_1",
                "reg/sensor_calibration_date_history_2",
                "reg/sensor_calibration_date_history_3",
                "reg/sensor_calibration_date_history_4",
                "reg/sensor_calibration_date_history_5",
                "reg/sensor_sensitivity_history_1",
                "reg/sensor_sensitivity_history_2",
                "reg/sensor_sensitivity_history_3",
                "reg/sensor_sensitivity_history_4",
                "reg/sensor_sensitivity_history_5"};

        addValueReadDef(SensorValue.calibration_history, "calibration history",
                "[yyyy-mm-dd : \u00B5V/(W/m\u00B2)]", calRegStrings, (paramVals) -> {
                    // For ten raw values the loop runs dateI 0..4 against sensI 5..9, building
                    // five date/sensitivity entries.
                    Sensor.CalibrationHistoryEntry[] history = new Sensor.CalibrationHistoryEntry[paramVals.length/2];
                    for(int dateI=0, sensI=paramVals.length/2; dateI<paramVals.length/2; dateI++, sensI++){
                        history[dateI] = new Sensor.CalibrationHistoryEntry(dateStringFromNumber((long)paramVals[dateI]), (float)paramVals[sensI]);
                    }
                    return history;
                });

        addValueWriteDef(SensorValue.calibration_history, "calibration history",
                "[yyyy-mm-dd : \u00B5V/(W/m\u00B2)]", calRegStrings, (value) -> {
                    Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[])value;
                    // This mirrors the read layout. For n entries the dates go into the first n
                    // slots and the sensitivities into the next n.
                    Object[] paramVals = new Object[history.length * 2];
                    for(int dateI=0, sensI=paramVals.length/2; dateI<paramVals.length/2; dateI++, sensI++){
                        paramVals[dateI] = dateNumberFromString(history[dateI].date);
                        paramVals[sensI] = history[dateI].sensitivity;
                    }
                    return paramVals;
                });

        // Irradiance is the compensated signal divided by its scaling factor, for example 12000 /
        // 100 gives 120.0 W/m². With float division a zero factor yields infinity or NaN, not an
        // exception.
        addValueReadDef(SensorValue.irradiance, "irradiance", "W/m\u00B2",
                new String[] {"reg/temperature_compensated_signal", "reg/scaling_factor_signal"},
                (paramVals) -> {
            float signal = ((Long) paramVals[0]).floatValue();
            float factor = ((Long) paramVals[1]).floatValue();
            return signal/factor;
        });

        addValueReadDef(SensorValue.temperature, "temperature", "\u00B0C",
                new String[]{"reg/sensor_temperature", "reg/scaling_factor_temperature"},
                (paramVals) -> {
            float signal = ((Long) paramVals[0]).floatValue();
            float factor = ((Long) paramVals[1]).floatValue();
            return signal/factor;
        });

        // Like the history values, the three coefficients are cast directly to float.
        addValueReadDef(SensorValue.temperature_polynome_coefficients, "temperature polynome coefficients",
                "", new String[]{"reg/polynome_coefficient_A", "reg/polynome_coefficient_B", "reg/polynome_coefficient_C"},
                (paramVals) -> {
            float[] coeffs = new float[paramVals.length];
            for(int i=0; i<paramVals.length; i++){
                coeffs[i] = (float)paramVals[i];
            }
            return coeffs;
        });

        addValueReadDef(SensorValue.configuration_flags, "configuration flags",
                "", new String[]{"reg/config_supports_flags"},
                (paramVals) -> new ModbusHwInterface.StatusRegisterBit.AdcConfigFlags((long) paramVals[0]));

        addValueWriteDef(SensorValue.configuration_flags, "configuration flags",
                "", new String[]{"reg/config_supports_flags"},
                (value) -> {
                    Object[] paramVals = new Object[1];
                    // Only the raw flags field of the StatusRegisterBit is written, so any subtype
                    // can be passed here.
                    paramVals[0] = ((ModbusHwInterface.StatusRegisterBit)value).flags;
                    return paramVals;
                });

        addValueReadDef(SensorValue.error_flags, "error flags",
                "", new String[]{"reg/error_flags"},
                (paramVals) -> new ModbusHwInterface.StatusRegisterBit.AdcErrorFlags((long) paramVals[0]));

    }

    protected void addHumidityValueDefs(){

        // Humidity and its temperature are in hundredths, so a raw 4550 reads as 45.5.
        addValueReadDef(SensorValue.internal_humidity, "internal humidity",
                "%", "reg/humidity", (paramVals) -> ((long) paramVals[0]) * 0.01f);

        addValueReadDef(SensorValue.internal_humidity_temperature, "internal humidity temperature",
                "\u00B0C", "reg/humidity_temperature", (paramVals) -> ((long) paramVals[0]) * 0.01f);
    }

    protected void addPressureValueDefs(){
        // The raw value is in 1/32 mbar, for example 32000 / 32 = 1000.0 mbar.
        addValueReadDef(SensorValue.pressure, "pressure",
                "mbar", "reg/pressure", (paramVals) -> ((long) paramVals[0]) / 32.0f);
    }

    protected void addHeaterValueDefs(){
        addValueReadDef(SensorValue.heater_current, "heater current",
                "mA", "reg/heater_current_in_mA");

        // The status comes from the current register, not the coil, and uses a strict comparison,
        // so exactly 50 mA reads as off.
        addValueReadDef(SensorValue.heater_status, "heater status",  "on/off",
                "reg/heater_current_in_mA", (paramVals) -> ((long) paramVals[0]) > heaterOnThresholdCurrent);

        addValueWriteDef(SensorValue.heater_status, "heater status",
                "on/off", "coil/heater_status");
    }

    protected void addTiltValueDefs(){
        addValueReadDef(SensorValue.acceleration_vector, "acceleration vector",  "g",
                new String[]{"reg/compensated_accelerometer_X", "reg/compensated_accelerometer_Y", "reg/compensated_accelerometer_Z"},
                (paramVals) -> {
                    // 16384 raw counts make 1.0 g, so -8192 becomes -0.5 g on that axis.
                    final double acc_conversion = 1.0 / 16384.0;  // Convert acceleration to g's
                    long acc_x_int = (long) paramVals[0];
                    long acc_y_int = (long) paramVals[1];
                    long acc_z_int = (long) paramVals[2];
                    return new Vector3(acc_x_int * acc_conversion,
                            acc_y_int * acc_conversion,
                            acc_z_int * acc_conversion);});

        // The tilt register counts hundredths of a degree, so 1250 gives 12.5 degrees.
        addValueReadDef(SensorValue.tilt_wrt_z_axis, "tilt angle w.r.t. z-axis",
                "\u00B0", "reg/tilt_Z", (paramVals) -> Angle.fromDegrees(((long) paramVals[0]) * 0.01));

    }

    protected void addAnalogOutputValueDefs(Object range, String units) {

        // The range is stored as a fixed offline value with no register behind it.
        addOfflineValueDef(SensorValue.analog_output_range, "analogue output range", units, range);

        // The read unboxes each Long into a primitive long[] in lower-then-upper order. The write
        // boxes a long[] back into an Object[] in that same order.
        addValueReadDef(SensorValue.analog_output_limits, "analogue output limits", "W/m\u00B2",
                new String[]{"reg/lower_limit_4_20_mA_output", "reg/upper_limit_4_20_mA_output"},
                (paramVals) -> Arrays.stream(paramVals)
                                        .mapToLong((p) -> (long) p)
                                        .toArray());

        addValueWriteDef(SensorValue.analog_output_limits, "analogue output limits", "W/m\u00B2",
                new String[]{"reg/lower_limit_4_20_mA_output", "reg/upper_limit_4_20_mA_output"},
                (value) -> Arrays.stream((long[])value)
                        .boxed()
                        .toArray());
    }

    protected void addFanValueDefs(){
        addValueReadDef(SensorValue.fan_current, "fan current",  "mA", "reg/fan_current_in_mA");

        addValueReadDef(SensorValue.fan_speed, "fan speed",  "rpm", "reg/fan_speed_RPM");

        // As with the heater, the status is derived from the current register with a strict
        // greater-than against fanOnThresholdCurrent.
        addValueReadDef(SensorValue.fan_status, "fan status", "on/off",
                "reg/fan_current_in_mA", (paramVals) -> ((long) paramVals[0]) > fanOnThresholdCurrent);

        addValueWriteDef(SensorValue.fan_status, "fan status",
                "on/off", "coil/fan_status");
    }

    /**
     * Only the digit count is checked. An 8-digit number is split 4/2/2 with dashes, 0 becomes
     * "N/A", and any other length is returned as plain digits.
     */
    private String dateStringFromNumber(long dateNumber){
        String dateNumberStr = Long.toString(dateNumber);
        if(dateNumberStr.equals("0")){
            return "N/A";
        }else if(dateNumberStr.length() == 8)  // Number format is yyyymmdd
        {
            return String.format("%s-%s-%s",
                    dateNumberStr.substring(0, 4),
                    dateNumberStr.substring(4, 6),
                    dateNumberStr.substring(6, 8));
        }else{
            return dateNumberStr;  // Parsing failed
        }


    }

    private long dateNumberFromString(String dateStr){
        // "N/A" maps back to 0, so it round-trips with dateStringFromNumber.
        if(dateStr.equals("N/A")){
            return 0;
        }else{
            String[] parts = dateStr.split("-");
            if(parts.length != 3){
                throw new IllegalArgumentException("Illegal date string: " + dateStr);
            }
            // Long.parseLong throws NumberFormatException on non-numeric parts. Field widths are
            // not checked, so "1-2-3" gives 3 + 200 + 10000 = 10203, which reads back as "10203".
            long lY = Long.parseLong(parts[0]);
            long lM = Long.parseLong(parts[1]);
            long lD = Long.parseLong(parts[2]);
            long dateNumber = lD + 100 * lM + 10000 * lY;
            return dateNumber;
        }
    }

    /**
     * Both working-mode calls cast hwInterface to ADCHwInterface, so any other interface type
     * throws ClassCastException.
     */
    public synchronized void setWorkingMode(String key, int level) throws CommunicationException {
        ((ADCHwInterface)this.hwInterface).setWorkingMode(key, level);
    }

    public synchronized int getWorkingMode() throws CommunicationException {
        return ((ADCHwInterface)this.hwInterface).getWorkingMode();
    }

    @Override
    public List<SerialSettings> getSupportedSerialSettings(){
        return ((ADCHwInterface)this.hwInterface).getSupportedSerialSettings();
    }

    @Override
    public synchronized void restart() throws CommunicationException {
        // The base restart runs first, and only then is true written to the restart coil.
        super.restart();
        setValue(SensorValue.restart_sensor, true);
    }

}
