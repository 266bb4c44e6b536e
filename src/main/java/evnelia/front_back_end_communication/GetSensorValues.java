/*
 * Turns sensor readings into values and display text for the user interface, through static
 * helpers built on Sensor.getValue and the Sensor.Value converters (asInt, asFloat, asString,
 * asType and others). Many helpers first call hasReadValue and then read and convert the value.
 * They return "---" when the sensor offers no such value, and "ERR", a fallback value, null, -1 or
 * false when a read fails, so callers rarely see a CommunicationException. The sensor kind is
 * chosen by instanceof checks (HuksSensor, ADCSensor, ModbusSensor, VirtualSensor) or by
 * sensorType, and calibration history, coefficients, heater/fan state and serial numbers each have
 * their own branch per kind. The class has no fields, and the only shared lock is the class
 * monitor used by the two synchronized methods.
 */
package evnelia.front_back_end_communication;

import static evnelia.app.UserInterfaceManager.modbusIOVerbose;
import static evnelia.app.UserInterfaceManager.sensorOperationsVerbose;
import static evnelia.commlib.HuksSensor.NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS;
import static evnelia.utils.DateAndTimeUtils.parseStringToReportString;
import static evnelia.utils.HelperMethods.decimalNotationFormatted;
import static evnelia.utils.HelperMethods.print;
import static evnelia.utils.HelperMethods.scientificNotationFormatted;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.HuksSensorStates.RvhState;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusHwInterface.StatusRegisterBit;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Vector3;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;

public class GetSensorValues {

    // ========================================================== //
    // ========== BEGIN: GET VALUE AS TYPE FROM SENSOR ========== //
    // ========================================================== //

    /**
     * Returns the Sensor.Value for the given valueId. Sensor.Value requires a try-catch (for CommunicationExceptions).<br>
     * Sensor.Value has the methods:<br>
     * - asString()<br>
     * - asFloat()<br>
     * - asLong()<br>
     * - asInt()<br>
     * - asBoolean()<br>
     * - asType()<br>
     *
     * @param sensor
     * @param valueId
     * @return Sensor.Value
     * @throws CommunicationException
     */
    public static Sensor.Value getValue(Sensor sensor, SensorValue valueId) throws CommunicationException {
        // Passes the request straight to the sensor, so the sensor's own default read behaviour
        // applies; read failures reach the caller as CommunicationException.
        return sensor.getValue(valueId);
    }

    /**
     * Returns the Sensor.Value for the given valueId. Sensor.Value requires a try-catch (for CommunicationExceptions).<br>
     * Sensor.Value has the methods:<br>
     * - asString()<br>
     * - asFloat()<br>
     * - asLong()<br>
     * - asInt()<br>
     * - asBoolean()<br>
     * - asType()<br>
     *
     * @param sensor
     * @param valueId
     * @param forceRead
     * @return Sensor.Value
     * @throws CommunicationException
     */
    public static Sensor.Value getValue(Sensor sensor, SensorValue valueId, boolean forceRead) throws CommunicationException {
        // forceRead is handed to Sensor.getValue unchanged; this class does not interpret it.
        return sensor.getValue(valueId, forceRead);
    }

    public static Object getValueAsType(Sensor sensor, SensorValue valueId) throws CommunicationException {
        // Returns the value in whatever runtime type the Sensor.Value holds; callers cast the
        // result, as getSerialSettings and getCalibrationHistoryNonHuksSensors do.
        return sensor.getValue(valueId).asType();
    }

    // ======================================================== //
    // ========== END: GET VALUE AS TYPE FROM SENSOR ========== //
    // ======================================================== //



    // =============================================== //
    // ========= BEGIN: GET SPECIFIC VALUES ========= //
    // =============================================== //

    /** Returns the serial number of the sensor as a String. **/
    public static String getSerialNumber(Sensor sensor) {
        // Goes through getValueAsString, so a serial number the sensor cannot read comes back as
        // "---" and a failed read as "ERR", never as an exception.
        return getValueAsString(sensor, SensorValue.serial_number);
    }

    /** Returns the serial settings of the sensor. Baud rate, parity and stop bits. Returns NONE if not available. **/
    public static SerialSettings getSerialSettings(Sensor sensor) {
        try {
            // HuksSensors expose baud rate, parity and stop bits as three separate values; any
            // other sensor returns one SerialSettings object from asType.
            if (sensor instanceof HuksSensor) {
                // asLong is narrowed to int by the cast, so a value outside the int range would
                // wrap instead of failing.
                int baudRate = (int) getValue(sensor, SensorValue.serial_baud_rate).asLong();
                int baudParity = (int) getValue(sensor, SensorValue.serial_baud_parity).asLong();
                int baudStopBits = (int) getValue(sensor, SensorValue.serial_baud_stop_bits).asLong();
                // The data-bit count is not read from the sensor and is always passed as 8.
                return new SerialSettings(baudRate, 8, baudParity, baudStopBits);
            } else {
                // Only CommunicationException is caught here, so the cast assumes asType yields a
                // SerialSettings for this value id.
                return (SerialSettings) (sensor.getValue(SensorValue.serial_settings).asType());
            }
        } catch (CommunicationException ex) {
            // A failure in any one of the three HuksSensor reads throws away the others and
            // returns the NONE constant.
            return SerialSettings.NONE;
        }
    }

    public static String getValueAsString(Sensor sensor, SensorValue valueId, boolean forceRead) {
        // The "---" result below means the sensor offers no readable value with this id, and "ERR"
        // means it does but the read threw. Other helpers in this class use the same two strings.
        if (sensor.hasReadValue(valueId)) {
            try {
                Sensor.Value value = sensor.getValue(valueId, forceRead);
                return value.asString();
            } catch (CommunicationException ex) {
                // The boolean passed to print is forceRead, not a verbose flag; the extra blank
                // line below depends on sensorOperationsVerbose.
                print("CommunicationException. Could not read value for " + valueId + ":" + ex.getMessage(), forceRead);
                if (sensorOperationsVerbose) System.out.println();
                return "ERR";
            }
        } else {
            return "---";
        }
    }

    public static String getValueAsString(Sensor sensor, SensorValue valueId) {
        // Defaults forceRead to false.
        return getValueAsString(sensor, valueId, false);
    }

    public static float getValueAsFloat(Sensor sensor, SensorValue valueId) throws CommunicationException {
        // Unlike the string helpers, this method does no hasReadValue check and does not catch the
        // exception.
        return sensor.getValue(valueId).asFloat();
    }

    public static String getFloatValueAsStringDecimalFormatted(Sensor sensor, SensorValue valueId, int decimalPlaces) {
        if (sensor.hasReadValue(valueId)) {
            try {
                Sensor.Value v = sensor.getValue(valueId);
                // decimalPlaces goes to decimalNotationFormatted. A NullPointerException during
                // the read or conversion is reported as "ERR", just like a communication failure.
                return decimalNotationFormatted(v.asFloat(), decimalPlaces);
            } catch (CommunicationException | NullPointerException e) {
                return "ERR";
            }
        } else {
            return "---";
        }
    }

    public static long getValueAsLong(Sensor sensor, SensorValue valueId, boolean forceRead) throws CommunicationException {
        Sensor.Value val = sensor.getValue(valueId, forceRead);
        // The forceRead overload of the read; the converted long is returned without a range
        // check.
        return val.asLong();
    }

    public static long getValueAsLong(Sensor sensor, SensorValue valueId) throws CommunicationException {
        Sensor.Value val = sensor.getValue(valueId);
        return val.asLong();
    }

    public static String getLongValueAsString(Sensor sensor, SensorValue valueId) {
        if (sensor.hasReadValue(valueId)) {
            try {
                // Concatenating with "" gives the plain decimal form of the long. An
                // IllegalArgumentException thrown while reading or converting is turned into
                // "ERR".
                return "" + getValueAsLong(sensor, valueId);
            } catch (CommunicationException | IllegalArgumentException ex) {
                return "ERR";
            }
        } else {
            return "---";
        }
    }

    public static String getIntValueAsString(Sensor sensor, SensorValue valueId) {
        if (sensor.hasReadValue(valueId)) {
            try {
                // Same pattern as getLongValueAsString, but goes through asInt.
                return "" + getValueAsInt(sensor, valueId);
            } catch (CommunicationException | IllegalArgumentException ex) {
                return "ERR";
            }
        } else {
            return "---";
        }
    }

    public static int getValueAsInt(Sensor sensor, SensorValue valueId, boolean forceRead) throws CommunicationException {
        Sensor.Value val = sensor.getValue(valueId, forceRead);
        return val.asInt();
    }

    public static int getValueAsInt(Sensor sensor, SensorValue valueId) throws CommunicationException {
        Sensor.Value val = sensor.getValue(valueId);
        return val.asInt();
    }

    /**
     * Only CommunicationException is replaced by valueOnError; any runtime exception from the read
     * or from asInt still reaches the caller.
     */
    public static int getValueAsInt(Sensor sensor, SensorValue valueId, int valueOnError) {
        try {
            return getValueAsInt(sensor, valueId);
        } catch (CommunicationException exception) {
            return valueOnError;
        }
    }

    /**
     * Both synchronized methods lock the GetSensorValues class object, so a working-mode read and
     * a maintenance-mode check never run at the same time.
     */
    public static synchronized int getWorkingMode(ADCSensor sensor) {
        // 1 is what the caller gets whenever sensor.getWorkingMode throws one of the caught
        // exceptions.
        int workingMode = 1;
        try {
            workingMode = sensor.getWorkingMode();
        } catch (CommunicationException | IllegalArgumentException e) {
            if (sensorOperationsVerbose) System.out.println("Error while retrieving working mode: " + e.getLocalizedMessage());
        }
        return workingMode;
    }

    public static synchronized boolean isInMaintenanceMode(HuksSensor sensor) {
        try {
            int maintenanceModeState = getValueAsInt(sensor, SensorValue.maintenance_mode);
            // Only the exact register value 7261 counts as maintenance mode; any other number
            // gives false.
            return maintenanceModeState == 7261;
        } catch (CommunicationException ignore) {
            // A failed read is reported as not being in maintenance mode.
            return false;
        }
    }

    // ============================================= //
    // ========= END: GET SPECIFIC VALUES ========= //
    // ============================================= //



    // ===================================================== //
    // ========= BEGIN: SPECIAL SENSOR OPERATIONS ========= //
    // ===================================================== //

    /** Returns the calibration history for either type of sensor **/
    public static String[][] getCalibrationHistory(Sensor sensor) throws CommunicationException {
        // Both branches return rows of [date, sensitivity]. The HuksSensor array has
        // NUMBER_OF_HISTORY_REGISTERS rows; the other array has five rows.
        if (sensor instanceof HuksSensor) {
            // The argument's static type is Sensor, so this call resolves to the private
            // String[][] overload, not the public list-returning one that takes a HuksSensor.
            return getCalibrationHistoryHuksSensor(sensor);
        } else {
            return getCalibrationHistoryNonHuksSensors(sensor);
        }
    }

    private static String[][] getCalibrationHistoryHuksSensor(Sensor sensor) {
        // Rows after the first unreadable or failing entry are never filled and keep both cells
        // null.
        String[][] result = new String[HuksSensor.NUMBER_OF_HISTORY_REGISTERS][2];
        for (int i = 0; i < HuksSensor.NUMBER_OF_HISTORY_REGISTERS; i++) {
            // History registers are numbered from 1, so i = 0 builds the names ending in
            // "_history_1".
            int calibrationNumber = (i + 1);
            String calibrationSensitivity = "irradiance_sensitivity_history_" + calibrationNumber;
            String calibrationDate = "irradiance_calibration_date_history_" + calibrationNumber;
            SensorValue sensitivityValueId = SensorValue.from(calibrationSensitivity);
            SensorValue dateValueId = SensorValue.from(calibrationDate);
            // Both the sensitivity and the date of an entry must be readable before either is
            // read.
            if (sensor.hasReadValue(sensitivityValueId) && sensor.hasReadValue(dateValueId)) {
                try {
                    float sensitivity = getValue(sensor, sensitivityValueId).asFloat();
                    String date = getValue(sensor, dateValueId).asString();
                    String prettyDate = parseStringToReportString(date);
                    // When the date formats as "---", the sensitivity is hidden as well. This
                    // variant keeps three decimals, while the other history helpers use two.
                    result[i][1] = prettyDate.equals("---") ? "---" : decimalNotationFormatted(sensitivity, 3);
                    result[i][0] = prettyDate;
                } catch (CommunicationException ex) {
                    // Stops at the first failing entry; rows already filled are kept.
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    private static String[][] getCalibrationHistoryNonHuksSensors(Sensor sensor) throws CommunicationException {
        // The CommunicationException from this read is not caught and reaches
        // getCalibrationHistory's caller.
        Sensor.Value calibrationHistoryValue = getValue(sensor, SensorValue.calibration_history);
        Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) (calibrationHistoryValue.asType());
        // Five rows are preset to " ---", with a leading space, so unused rows still show a
        // placeholder. The loop below writes result[i] directly and so relies on the history
        // having at most five entries.
        String[][] result = new String[5][2];
        for (String[] row : result) {
            Arrays.fill(row, " ---");
        }
        for (int i = 0; i < history.length; i++) {
            String prettyDate = parseStringToReportString(history[i].date);
            result[i][0] = prettyDate;
            // Example: an entry whose date formats to "---" fills row i with "---" in both cells;
            // otherwise the sensitivity is shown with two decimals.
            result[i][1] = prettyDate.equals("---") ? "---" : decimalNotationFormatted(history[i].sensitivity, 2);
        }
        return result;
    }

    /** Returns a list with all available calibration history entries for the sensor.**/
    public static ArrayList<String[]> getCalibrationHistoryHuksSensor(HuksSensor sensor) {
        ArrayList<String[]> result = new ArrayList<>();
        // Returns an empty list unless sensorType reports a HuksSensor type. Rows are only added
        // for complete entries, so the list holds the leading run of readable entries, starting
        // with entry 1.
        if (sensor.sensorType.isHuksSensor()) {
            for (int i = 0; i < HuksSensor.NUMBER_OF_HISTORY_REGISTERS; i++) {
                int calibrationNumber = (i + 1);
                String calibrationSensitivity = "irradiance_sensitivity_history_" + calibrationNumber;
                String calibrationDate = "irradiance_calibration_date_history_" + calibrationNumber;
                SensorValue sensitivityValueId = SensorValue.from(calibrationSensitivity);
                SensorValue dateValueId = SensorValue.from(calibrationDate);
                if (sensor.hasReadValue(sensitivityValueId) && sensor.hasReadValue(dateValueId)) {
                    try {
                        float sensitivity = getValue(sensor, sensitivityValueId).asFloat();
                        String date = getValue(sensor, dateValueId).asString();
                        String prettyDate = parseStringToReportString(date);
                        String[] newRow = new String[2];
                        // The sensitivity is hidden as "---" when the date is empty, and shown
                        // with two decimals otherwise.
                        newRow[1] = prettyDate.equals("---") ? "---" : decimalNotationFormatted(sensitivity, 2);
                        newRow[0] = prettyDate;
                        result.add(newRow);
                    } catch (CommunicationException ex) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Each record has eleven? No: ten cells, the date followed by the nine diode sensitivities of
     * a 3x3 grid. Records are read for numbers 1 to
     * NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS, stopping at the first unreadable one.
     */
    public static ArrayList<String[]> getCalibrationHistoryDiffuseIrrSensor(HuksSensor sensor) {
        ArrayList<String[]> result = new ArrayList<>();
        // The list is empty for any sensor that sensorType does not report as diffuse-only.
        if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
            String[] calibrationHistoryRecord;
            try {
                for (int calHistoryRecordNr = 1; calHistoryRecordNr <= NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS; calHistoryRecordNr++) {
                    String calibrationDate = "diffuse_irradiance_calibration_date_history_" + calHistoryRecordNr;
                    String calibrationSensitivity = "diffuse_irradiance_sensitivity_1_1_history_" + calHistoryRecordNr;
                    SensorValue dateValueId = SensorValue.from(calibrationDate);
                    SensorValue sensitivityValueId = SensorValue.from(calibrationSensitivity);
                    // Only the 1_1 diode sensitivity and the date are checked for readability; the
                    // other eight diode values are read without a hasReadValue check.
                    if (sensor.hasReadValue(sensitivityValueId) && sensor.hasReadValue(dateValueId)) {
                        calibrationHistoryRecord = new String[10]; // first entry is the date, following nine entries are the diode sensitivities

                        float[] sensitivity = new float[9];
                        // getValueAsString turns a failed date read into "ERR" instead of
                        // throwing, and that text is then passed to parseStringToReportString.
                        String date = getValueAsString(sensor, dateValueId);
                        String prettyDate = parseStringToReportString(date);
                        calibrationHistoryRecord[0] = prettyDate;
                        boolean hasNoDateValue = prettyDate.equals("---");

                        if(!hasNoDateValue) {
                            // count walks the grid row by row: (1,1) goes to index 0, (2,3) to
                            // index 5 and (3,3) to index 8.
                            int count = 0;
                            for (int row = 1; row <= 3; row++) { // TODO: Generalize for other sensor sizes
                                for (int col = 1; col <= 3; col++) {
                                    String diodeSensitivitySensorValue = "diffuse_irradiance_sensitivity_" + row + "_" + col + "_history_" + calHistoryRecordNr;
                                    // A failure here throws out of both loops to the catch below,
                                    // which drops the record being built but keeps the records
                                    // already added.
                                    sensitivity[count] = getValueAsFloat(sensor, SensorValue.from(diodeSensitivitySensorValue));
                                    count++;
                                }
                            }
                        }
                        // update history record array
                        for (int diode = 1; diode <= 9; diode++) {     // for each diode
                            // Diode numbers 1 to 9 map to sensitivity[0] to sensitivity[8].
                            // Without a date, all nine cells become "---" and the array, never
                            // filled, is not used.
                            String val = hasNoDateValue ? "---" : decimalNotationFormatted(sensitivity[diode-1], 2);
                            calibrationHistoryRecord[diode] = val;
                        }
                        result.add(calibrationHistoryRecord);
                    } else break;
                }
            } catch (CommunicationException ex) {
                // The partial list is still returned after this message.
                print("Exception while getting diffuse irradiance calibration history: " + ex.getLocalizedMessage(), sensorOperationsVerbose);
            }
        }
        return result;
    }

    public static ArrayList<String[]> getCalibrationHistoryAdcSensor(Sensor sensor) {
        // One row is produced for each history entry, with no five-row limit, unlike
        // getCalibrationHistoryNonHuksSensors.
        ArrayList<String[]> result = new ArrayList<>();
        try {
            Sensor.Value calibrationHistoryValue = getValue(sensor, SensorValue.calibration_history);
            Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) (calibrationHistoryValue.asType());
            for (Sensor.CalibrationHistoryEntry historyRow : history) {
                String[] newRow = new String[2];
                String date = parseStringToReportString(historyRow.date);
                newRow[0] = date;
                newRow[1] = "---".equals(date) ? "---" : decimalNotationFormatted(historyRow.sensitivity, 2);
                result.add(newRow);
            }
        } catch (CommunicationException |  NullPointerException | IllegalArgumentException ex) {
            // Returns whatever rows were added before the failure. If the failure happens before
            // the loop, that is an empty list.
            print("Error while updating values for calibration table: " + ex.getLocalizedMessage(), sensorOperationsVerbose);
        }
        return result;
    }

    /** Gets current sensitivity matrix (if diffuse irradiance sensor)
     * @param sensor The sensor object
     * @param stopAfterError Whether to return only ERR readings after the first error
     * @return The values as Strings in an ArrayList
     */
    public static ArrayList<String> getDiffuseIrradianceSensitivity(Sensor sensor, boolean stopAfterError) {
        ArrayList<String> result = new ArrayList<>();
        // Gated on the 1_1 sensitivity; if that cannot be read, the result is an empty list rather
        // than nine placeholders.
        if (sensor.sensorType.isOnlyDiffuseIrradianceSensor() && sensor.hasReadValue(SensorValue.diffuse_irradiance_sensitivity_1_1)) {
            String sensitivity;
            boolean maxErrors = false;
            for (int row = 0; row < 3; row++) { // TODO: Generalize for other sensor sizes
                for (int col = 1; col <= 3; col++) {
                    // row runs 0 to 2 but col runs 1 to 3, so row is shifted to 1-based here. The
                    // names run row by row from "_1_1" to "_3_3".
                    int calibrationRowNumber = (row+1);
                    String valueName = "diffuse_irradiance_sensitivity_" + calibrationRowNumber + "_" + col;
                    // Once maxErrors is set, the remaining cells become "ERR" without being read.
                    // For example, if cell 2_1 fails, cells 2_2 to 3_3 are not requested.
                    // maxErrors is only set when stopAfterError is true.
                    sensitivity = maxErrors ? "ERR" : getFloatValueAsStringDecimalFormatted(sensor, SensorValue.from(valueName), 2);
                    result.add(sensitivity);
                    if (stopAfterError && sensitivity.equals("ERR")) {
                        maxErrors = true;
                    }
                }
            }
        }
        return result;
    }

    public static String getCalibrationDate(Sensor sensor, SensorValue sensorValue) {
        if (sensor.hasReadValue(sensorValue)) {
            // A failed read yields "ERR" from getValueAsString, which is then given to the date
            // formatter.
            String date = getValueAsString(sensor, sensorValue);
            return parseStringToReportString(date);
        } else {
            return "---";
        }
    }

    public static String[] getCoefficients(Sensor sensor) {
        // The diffuse-only check comes before the HuksSensor test, so it wins for any sensor that
        // passes both. Every other sensor falls to the ADC variant.
        if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) return getCoefficientsDiffuseIrradianceSensor(sensor);
        else if (sensor instanceof HuksSensor) return getCoefficientsHuksSensor(sensor);
        else return getCoefficientsAdcSensor(sensor);
    }

    private static String[] getCoefficientsDiffuseIrradianceSensor(Sensor sensor) {
        String[] result = new String[3];
        result[0] = getCoefficientHuksSensor(sensor, SensorValue.diffuse_irradiance_temperature_compensation_a);
        result[1] = getCoefficientHuksSensor(sensor, SensorValue.diffuse_irradiance_temperature_compensation_b);
        // Only coefficients a and b are read for diffuse sensors; the third slot always shows 0.0
        // in the same four-digit scientific format.
        result[2] = scientificNotationFormatted(0.0, 4);
        return result;
    }

    private static String[] getCoefficientsHuksSensor(Sensor sensor) {
        String[] result = new String[3];
        result[0] = getCoefficientHuksSensor(sensor, SensorValue.irradiance_temperature_compensation_a);
        result[1] = getCoefficientHuksSensor(sensor, SensorValue.irradiance_temperature_compensation_b);
        result[2] = getCoefficientHuksSensor(sensor, SensorValue.irradiance_temperature_compensation_c);
        return result;
    }

    /**
     * Each coefficient is resolved on its own, so one array can mix formatted numbers, "ERR" and
     * "---".
     */
    private static String getCoefficientHuksSensor(Sensor sensor, SensorValue valueId) {
        if (sensor.hasReadValue(valueId)) {
            try {
                float coefficient = getValueAsFloat(sensor, valueId);
                return scientificNotationFormatted(coefficient, 4);
            } catch (CommunicationException | NullPointerException ex) {
                print("Error while updating coefficient value " + valueId + ": " + ex.getLocalizedMessage(), sensorOperationsVerbose);
                return "ERR";
            }
        } else {
            return "---";
        }
    }

    private static String[] getCoefficientsAdcSensor(Sensor sensor) {
        if (sensor.hasReadValue(SensorValue.temperature_polynome_coefficients)) {
            try {
                Sensor.Value polyCfsValue = sensor.getValue(SensorValue.temperature_polynome_coefficients);
                // The cast expects a float array with at least three entries, one for each of the
                // three display slots.
                float[] polCfs = (float[]) ((polyCfsValue).asType());
                String[] result = new String[3];
                result[0] = "" + scientificNotationFormatted(polCfs[0], 4);
                result[1] = "" + scientificNotationFormatted(polCfs[1], 4);
                result[2] = "" + scientificNotationFormatted(polCfs[2], 4);
                return result;
            } catch (CommunicationException | NullPointerException ex) {
                if (sensorOperationsVerbose) System.out.println("Error while updating coefficient values: " + ex.getLocalizedMessage());
                // Any caught failure marks all three coefficients "ERR" at once.
                return constantStringCoeffArray("ERR");
            }
        } else {
            return constantStringCoeffArray("---");
        }
    }

    private static String[] constantStringCoeffArray(String constString) {
        String[] res = new String[3];
        Arrays.fill(res, constString);
        return res;
    }

    /** Gets the heater or fan state as text and icon
     * @param sensor the sensor requesting
     * @param valueId the value ID for what to fetch
     * @return The state as icon and text, such as: Pair.of("green-on-circle.png", "Starting")
     */
    public static Pair<String, String> getHeaterFanStatus(Sensor sensor, SensorValue valueId) {
        if (sensor instanceof HuksSensor) {
            // HuksSensors report heater and fan as a numeric state (0 to 3); other sensors report
            // a boolean on/off.
            return getHeaterFanStatusHuksSensorToValues(sensor, valueId);
        } else {
            if (sensor.hasReadValue(valueId)) {
                try {
                    boolean isOn = getValue(sensor, valueId).asBoolean();
                    if (isOn) {
                        // Each pair is an icon file name and a display text; an empty icon name
                        // means no icon is shown.
                        return Pair.of("green-on-circle.png", "ON");
                    } else {
                        return Pair.of("red-off-circle.png", "OFF");
                    }
                }
                catch (CommunicationException | NullPointerException e) {
                    // A failed read gets the gray icon and "ERR", unlike an unreadable value,
                    // which gets "Unavailable".
                    return Pair.of("gray-error-circle.png", "ERR");
                }
            } else {
                return Pair.of("", "Unavailable");
            }
        }
    }

    private static Pair<String, String> getHeaterFanStatusHuksSensorToValues(Sensor sensor, SensorValue valueId) {
        try {
            if (sensor.hasReadValue(valueId)) {
                int state = getValueAsInt(sensor, valueId);
                // Example: state 2 gives the green icon with "Starting". State 3 gives "Error",
                // which is different from "ERR" (a failed read), and any value above 3 gives
                // "Invalid".
                switch (state) {
                    case 0: return Pair.of("red-off-circle.png", "OFF");
                    case 1: return Pair.of("green-on-circle.png", "ON");
                    case 2: return Pair.of("green-on-circle.png", "Starting");
                    case 3:
                        print("Error for reading in register with valueId " + valueId, sensorOperationsVerbose);
                        return Pair.of("gray-error-circle.png", "Error");
                    default:
                        print("Illegal " + valueId + " state retrieved: " + state, sensorOperationsVerbose);
                        return Pair.of("gray-error-circle.png", "Invalid");
                }
            } else {
                return Pair.of("", "Unavailable");
            }
        } catch (CommunicationException ex) {
            print("Exception occured: " + ex.getLocalizedMessage(), sensorOperationsVerbose);
            return Pair.of("gray-error-circle.png", "ERR");
        }

    }

    /**
     * Returns LED state as icon and text
     * @param sensor the given Sensor object
     * @return Pair containing icon and text
     */
    public static Pair<String, String> getLedState(Sensor sensor) {
        Pair<String, String> result;
        try {
            if (sensor.hasReadValue(SensorValue.led_mode)) {
                int state = getValueAsInt(sensor, SensorValue.led_mode);
                // LED modes 2 to 4 have text but no icon; only OFF, ON and the invalid case carry
                // one.
                switch (state) {
                    case 0:
                        result = Pair.of("red-off-circle.png", "OFF"); break;
                    case 1:
                        result = Pair.of("green-on-circle.png", "ON"); break;
                    case 2:
                        result = Pair.of("", "Auto"); break;
                    case 3:
                        result = Pair.of("", "Identify"); break;
                    case 4:
                        result = Pair.of("", "Maintenance"); break;
                    default:
                        result = Pair.of("gray-error-circle.png", "Invalid");
                        print("Illegal " + SensorValue.led_mode + " state retrieved: " + state, sensorOperationsVerbose);
                        break;
                }
            } else {
                result = Pair.of("", "Unavailable");
            }
        } catch (CommunicationException ex) {
            print("Exception occured: " + ex.getLocalizedMessage(), sensorOperationsVerbose);
            result = Pair.of("gray-error-circle.png", "ERR");
        }
        return result;
    }

    /** Returns true if the heater/fan should be turned on by default (according to the sensor configuration) or false otherwise<br>
     * Note: May return false even though the sensor actually does have a heater/fan unit and it is on
     */
    public static boolean isHeaterFanDefaultOn(Sensor sensor, SensorValue value) {
        // Configuration flag bit 8 is the fan, bit 7 the heater
        if (sensor instanceof ADCSensor) {
            // Any value id other than enable_fan_at_poweron selects bit 7, so the heater bit is
            // what all other ids get.
            int configFlagBit = (value.equals(SensorValue.enable_fan_at_poweron)) ? 8 : 7;
            return getFlagBit(sensor, SensorValue.configuration_flags, configFlagBit);
        } else {
            // Non-ADC sensors always report false here, whatever hardware they have.
            return false;
        }
    }

    public static boolean getFlagBit(Sensor sensor, SensorValue flagSensorValue, int configFlag) {
        try {
            // The configuration value must come back from asType as a StatusRegisterBit;
            // getBitValue then reads the bit number given in configFlag.
            ModbusHwInterface.StatusRegisterBit configFlags = (ModbusHwInterface.StatusRegisterBit) (sensor.getValue(flagSensorValue).asType());
            boolean isOnByDefault = configFlags.getBitValue(configFlag);
            return isOnByDefault;
        } catch (CommunicationException | IllegalArgumentException e) {
            print("Error occured while getting heater or fan default: " + e.getLocalizedMessage(), sensorOperationsVerbose);
            // A failed read is reported as "not on by default".
            return false;
        }
    }

    /** Gets the recirculating ventilation heating state
     *
     * @param sensor the sensor from which the status should be retrieved
     * @return the rvh_mode state of the sensor (0: OFF)
     * <br>- -1: Value unavailable, or ERROR
     */
    public static int getRecirculatingVentilationHeatingState(Sensor sensor) {
        try {
            if (sensor.hasReadValue(SensorValue.rvh_mode)) {
                // The state is returned without a range check; -1 marks both an unreadable value
                // and a failed read.
                int state = getValueAsInt(sensor, SensorValue.rvh_mode);
                return state;
            } else {
                return -1;
            }
        } catch (CommunicationException ex) {
            print("Exception occured: " + ex.getLocalizedMessage(), sensorOperationsVerbose);
            return -1;
        }
    }

    public static Pair<String, String> getRvhStateAsIconAndText(Sensor sensor) {
        Pair<String, String> result;
        try {
            if (sensor.hasReadValue(SensorValue.rvh_mode)) {
                int state = getValueAsInt(sensor, SensorValue.rvh_mode);
                // The name is looked up before the switch, even for states that end up shown as
                // "Invalid".
                String name = RvhState.getName(state);
                switch (state) {
                    case 0:
                        result = Pair.of("red-off-circle.png", "OFF"); break;
                    // States 1 to 4 show the RvhState name with no icon; only OFF and the error
                    // cases carry an icon.
                    case 1: case 2: case 3: case 4:
                        result = Pair.of("", name); break;
                    default:
                        result = Pair.of("gray-error-circle.png", "Invalid");
                        print("Illegal " + SensorValue.rvh_mode + " state retrieved: " + state, sensorOperationsVerbose);
                        break;
                }
            } else {
                // Unlike the heater/fan and LED helpers, an unreadable value here shows the gray
                // error icon.
                result = Pair.of("gray-error-circle.png", "Unavailable");
            }
        } catch (CommunicationException ex) {
            print("Exception occured: " + ex.getLocalizedMessage(), sensorOperationsVerbose);
            result = Pair.of("gray-error-circle.png", "ERR");
        }
        return result;
    }

    // =================================================== //
    // ========= END: SPECIAL SENSOR OPERATIONS ========= //
    // =================================================== //




    // ============================================================ //
    // ================ BEGIN: VALUE AVAILABLE CHECKS ============= //
    // ============================================================ //

    public static boolean hasAnalogueOutputSettings(Sensor sensor) {
        return sensor.hasReadValue(SensorValue.analog_output_limits);
    }

    public static boolean hasReadValue(Sensor sensor, SensorValue valueId) {
        return sensor.hasReadValue(valueId);
    }

    /** Checks whether the specified sensor has the possibility to write the value identified by the given valueId */
    public static boolean hasWriteValue(Sensor sensor, SensorValue valueId) {
        return sensor.hasWriteValue(valueId);
    }

    public static boolean hasHeaterOrFan(Sensor sensor) {
        // True if the sensor offers either a fan speed or a heater current reading.
        return sensor.hasReadValue(SensorValue.fan_speed) || sensor.hasReadValue(SensorValue.heater_current);
    }

    public static boolean shouldDisplayLiveMeasurementsElaborate(Sensor sensor) {
        // True if any one of the four listed values can be read.
        return (sensor.hasReadValue(SensorValue.heater_current) || sensor.hasReadValue(SensorValue.fan_speed)
                || sensor.hasReadValue(SensorValue.pressure) || sensor.hasReadValue(SensorValue.tilt_wrt_z_axis));
    }

    public static boolean shouldDisplaySensorDetailsElaborate(Sensor sensor) {
        // True if any one of the three listed values can be read.
        return sensor.hasReadValue(SensorValue.rvh_mode) || sensor.hasReadValue(SensorValue.fan_speed) || sensor.hasReadValue(SensorValue.heater_current);
    }

    // ========================================================== //
    // ================ END: VALUE AVAILABLE CHECKS ============= //
    // ========================================================== //

    public static Object[] getSerialNumbers(Sensor sensor) {
        // Four slots in a fixed order. The element type depends on the branch: String for a
        // VirtualSensor, Sensor.Value for a HuksSensor, and whatever readParameter returns for a
        // Modbus sensor. A null element means that read failed.
        Object[] result = new Object[4];
        if (sensor instanceof VirtualSensor) {
            // A VirtualSensor gets fixed text for all four slots, and no read is done.
            result[0] = "7154";
            result[1] = "54156";
            result[2] = "103";
            result[3] = "214002";
        } else if (sensor instanceof HuksSensor) {
            result[0] = getValueForSerialNumber(sensor, SensorValue.adcmcu_pcb_serial_number);
            result[1] = getValueForSerialNumber(sensor, SensorValue.mcusns_pcb_serial_number);
            result[2] = getValueForSerialNumber(sensor, SensorValue.psucom_pcb_serial_number);
            result[3] = getValueForSerialNumber(sensor, SensorValue.customer_serial_number);
        } else {
            // Modbus
            ModbusSensor modbusSensor = (ModbusSensor) sensor;
            // Any sensor that is neither virtual nor a HuksSensor is cast to ModbusSensor before
            // these calls. Parameters are requested by type "reg" and name, with cache level 0.
            result[0] = readSensorParameter(modbusSensor, "reg", "ADC_PCB_serial_number", 0);
            result[1] = readSensorParameter(modbusSensor, "reg", "core_serial_number", 0);
            result[2] = readSensorParameter(modbusSensor, "reg", "outer_dome_serial_number", 0);
            result[3] = readSensorParameter(modbusSensor, "reg", "inner_dome_serial_number", 0);
        }
        return result;
    }

    private static Object getValueForSerialNumber(Sensor sensor, SensorValue value) {
        try {
            // Returns the Sensor.Value object itself, not a string, so callers must convert it.
            return getValue(sensor, value);
        } catch (CommunicationException|IllegalArgumentException ex) {
            return null;
        }
    }

    private static Object readSensorParameter(ModbusSensor modbusSensor, String paramType, String paramId, int cacheLevel) {
        try {
            // Only CommunicationException becomes null; other exceptions from readParameter reach
            // the caller.
            return modbusSensor.readParameter(paramType, paramId, cacheLevel);
        } catch (CommunicationException e) {
            return null;
        }
    }

    public static String getTiltValue(Sensor sensor) {
        SensorValue valueId = SensorValue.tilt_wrt_z_axis;
        // The HuksSensor branch formats the raw float with two decimals. Other sensors convert
        // through asAngle().toDegrees() and use one decimal.
        if (sensor.hasReadValue(valueId)) {
            try {
                if (sensor instanceof HuksSensor) {
                    return decimalNotationFormatted(sensor.getValue(valueId).asFloat(), 2); // Tilt values are already in degrees for HuksSensors
                } else {
                    Sensor.Value v = sensor.getValue(valueId);
                    return decimalNotationFormatted(v.asAngle().toDegrees(), 1);
                }
            } catch (CommunicationException ex) {
                return "ERR";
            }
        } else {
            return "---";
        }
    }

    /**
     * Same formatting as the overload above, but with no hasReadValue check, and read failures are
     * thrown to the caller.
     */
    public static String getTiltValue(Sensor sensor, SensorValue valueId) throws CommunicationException {
        if (sensor instanceof HuksSensor) {
            return decimalNotationFormatted(sensor.getValue(valueId).asFloat(), 2); // Tilt values are already in degrees for HuksSensors
        } else {
            Sensor.Value v = sensor.getValue(valueId);
            return decimalNotationFormatted(v.asAngle().toDegrees(), 1);
        }
    }

    public static Vector3 getAccelerationVector(Sensor sensor) {
        // An unreadable value and a failed read both return INVALID_VECTOR, so callers cannot tell
        // the two apart.
        if (sensor.hasReadValue(SensorValue.acceleration_vector)) {
            try {
                Sensor.Value value = sensor.getValue(SensorValue.acceleration_vector);
                return value.asVector3();
            } catch (CommunicationException | NullPointerException e) {
                return Vector3.INVALID_VECTOR;
            }
        } else {
            return Vector3.INVALID_VECTOR;
        }
    }

    public static StatusRegisterBit getStatusRegisterBits(Sensor sensor, SensorValue sensorValue) {
        // Returns null both when the value is unreadable and when the read fails; only the failure
        // is logged, and only under modbusIOVerbose.
        if (sensor.hasReadValue(sensorValue)) {
            try {
                return (StatusRegisterBit) sensor.getValue(sensorValue).asType();
            } catch (CommunicationException ex) {
                print("Communication exception when getting status register bits for " + sensorValue + ": " + ex.getLocalizedMessage(), modbusIOVerbose);
                return null;
            }
        } else {
            return null;
        }
    }

}
