package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.models.SensorBeingLogged;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * Thread for logging data to file. An Excel file can be created and data can be written to the file
 * or a CSV file can be created and data can be written in a first-in-first-out strategy
 */
public class DataLoggingThread extends Thread {

    float irradiance;
    float temperature;

    private File file; /* the file data is logged in */
    private ArrayList<String[]> bufferList = new ArrayList<>(); /* when writing failed, buffer data in this list */
    private boolean lastWriteSucceeded = true;
    private final String initialFileName;
    private final String filePath;
    private boolean isRunning = true; /* indicates if the logging thread should be running */

    private final int interval; /* the time in milliseconds between two values logged */
    private final JLabel temp; /* displays the last temperature logged for the selected sensor */
    private final JLabel compSignal; /* displays the last irradiance logged for the selected sensor */
    private final JLabel selectedSensorBeingLogged;

    private final boolean isExcelFile; /* if the file will be an excel file or CSV file */
    private int rowNumber; /* the row the sensor data is logged in in the file */
    private String sheetName; /* the sheet of the excel file where the data will be logged in */
    private final boolean averageOverInterval;

    private final ArrayList<Sensor> sensorsBeingLogged; /* the sensors whose values are logged */
    private String[] sensorNames;

    private String currentDateThread; /* the date (used for excel files) of the file currently logged to */

    private static final int ROW_NUMBER_START = 6;
    private static final int MIN_SAMPLING_TIME = 100;
    private static final int MAX_SAMPLES = 100;

    /**
     * Constructor of the DataLoggingThread
     * @param file the file information should be logged in
     * @param interval the intervals in milliseconds in which information should be logged
     * @param temp graphical component where the temperature will be updated
     * @param compSignal graphical component where the compensated signal will be logged
     * @param isExcelFile indicating if an excel file should be used
     * @param excelSheetName name of the sheet the log information should be written to in the excel file
     */
    public DataLoggingThread(File file, int interval, JLabel temp, JLabel compSignal, boolean isExcelFile,
            String excelSheetName, JLabel selectedSensorBeingLogged, boolean average, String fileNameSelected,
            String folderSelected) {
        setName("DataLoggingThread");
        this.currentDateThread = DateAndTimeUtils.getCurrentDate();

        this.sensorsBeingLogged = UserInterfaceManager.getSelectedSensorsDataLogging();

        this.file = file;
        this.interval = interval;
        this.temp = temp;
        this.compSignal = compSignal;
        this.selectedSensorBeingLogged = selectedSensorBeingLogged;
        this.isExcelFile = isExcelFile;
        this.rowNumber = ROW_NUMBER_START;
        this.sheetName = excelSheetName;
        this.averageOverInterval = average;
        this.initialFileName = fileNameSelected;
        this.filePath = folderSelected;

        setSensorNames();
    }

    /**
     * Creates an array with the sensor names
     */
    private void setSensorNames() {
        sensorNames = new String[sensorsBeingLogged.size()];
        for (int i = 0; i < sensorsBeingLogged.size(); i++) {
            Sensor sensor = sensorsBeingLogged.get(i);

            String name = HelperMethods.getSensorNameWithSerialNumber(sensor, " ");
            sensorNames[i] = name;
        }
    }

    @Override
    public void run() {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Starting to log to file " + file.getName());
        }

        while (isRunning) {
            // Row layout is one timestamp column followed by an irradiance and a temperature
            // column per sensor, so 3 sensors give 1 + 3 * 2 = 7 columns.
            String[] newRow = new String[1 + sensorsBeingLogged.size() * 2];

            // The date check runs before every reading, so in Excel mode a midnight rollover
            // switches files before the next row is taken.
            boolean newFileBeingMade = checkForNewFile();

            if (!newFileBeingMade) {
                readSensorValues(sensorsBeingLogged, newRow);
            } else {
                // On a rollover no row is taken this pass; the thread pauses one second and then
                // reads into the new file on the next pass.
                threadSleep(1000);
            }
        }
    }

    /**
     * Checks whether the current thread has to change to a new file or not.
     * When an Excel file is used, the new file should be created on the next day
     *
     * @return boolean indicating new file should be made
     */
    private boolean checkForNewFile() {
        boolean res = false;

        // CSV logging never rolls over and keeps writing to the file given at construction.
        if (this.isExcelFile) {
            String newDateThread = DateAndTimeUtils.getCurrentDate();

            if (!newDateThread.equals(this.currentDateThread)) {
                startNewFile(newDateThread);
                res = true;
                // The stored date changes only after the new file's headers are written, so the
                // same rollover is not handled twice.
                this.currentDateThread = newDateThread;
            }
        }

        return res;
    }

    /**
     * Creates a new file with name initialFileName + newDate
     * @param newDate date the new file name should contain (only used for excel files)
     */
    private void startNewFile(String newDate) {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("Creating a new file.");
        }
        // The file name is the chosen base name plus the date, for example "log" and "2024-01-02"
        // give "log_2024-01-02.xlsx".
        String newFileName = initialFileName + "_" + newDate + ".xlsx";
        // Row numbering restarts for the new file; writeValues increments before writing, so the
        // first data row is ROW_NUMBER_START + 1 = 7.
        this.rowNumber = ROW_NUMBER_START;
        this.file = new File(filePath, newFileName);
        this.sheetName = "Log_data_" + newDate;
        String[] values = new String[] {"Irradiance [W/m^2]", "Temperature [degr Cels]"};
        FileAccess.writeHeaders(sensorsBeingLogged, this.file, sheetName, values, true);
    }

    /**
     * Reads all sensor values for a given set of sensors and writes these values to the file.
     * If the averageOverInterval check box is enabled, first the values are averaged over all
     * readings in the set interval
     *
     * @param sensorsBeingLogged array with information about the sensors that need to be logged
     * @param newRow the row in which data will be saved
     */
    private void readSensorValues(ArrayList<Sensor> sensorsBeingLogged, String[] newRow) {
        // The timestamp marks the start of the interval, not the moment the values are written.
        newRow[0] = DateAndTimeUtils.getCurrentDateWithMilliSeconds();
        long startMillis = System.currentTimeMillis();

        if (this.averageOverInterval) {
            setDataWithAverage(sensorsBeingLogged, newRow, startMillis);
        } else {
            setDataWithoutAverage(sensorsBeingLogged, newRow, startMillis);
        }
    }

    /**
     * Reads the values if the averageOverInterval checkbox is enabled.
     * The desired sensor values will be obtained over range intervals
     * of which the average will be taken and written to the file
     *
     * @param sensorsBeingLogged array with information about the sensors of which data will be logged
     * @param newRow the row in which data will be saved
     * @param startMillis the time in milliseconds at which this function starts executing
     */
    private void setDataWithAverage(ArrayList<Sensor> sensorsBeingLogged, String[] newRow, long startMillis) {
        int samplingTime = determineSamplingTime();
        // Integer division already truncates, so floor has no further effect; for example 10000 ms
        // / 100 ms gives 100 samples. With an interval shorter than the sampling time this is 0,
        // no sample is read, and the average divides by zero.
        int nrOfSamples = (int) Math.floor(this.interval / samplingTime);
        float[] sampleSum = new float[newRow.length];

        int nrOfSamplesGathered = 0;

        // At least one sample is gathered whenever nrOfSamples is at least 1, so the later average
        // divides by a count of one or more.
        for (int j = 0; j < nrOfSamples; j++) {
            readValues(sampleSum, sensorsBeingLogged);
            nrOfSamplesGathered++;

            // Stops early when the interval has already used up its time or the thread is being
            // terminated, so one row never takes much longer than the interval.
            if (!this.isRunning || System.currentTimeMillis() - startMillis >= this.interval) {
                break;
            }

            threadSleep(samplingTime);
        }

        calculateAverage(newRow, sampleSum, nrOfSamplesGathered);
        writeValues(newRow, startMillis);
    }

    /**
     * Reads the values if the averageOverInterval checkbox is disabled.
     * The desired values will be obtained over set interval timespans.
     *
     * @param sensorsBeingLogged array with information about the sensors of which data will be logged
     * @param newRow the row in which data will be saved
     * @param startMillis the time in milliseconds at which this function starts executing
     */
    private void setDataWithoutAverage(
            ArrayList<Sensor> sensorsBeingLogged, String[] newRow, long startMillis) {
        for (int i = 0; i < sensorsBeingLogged.size(); i++) {
            final Sensor sensor = sensorsBeingLogged.get(i);

            // Values are kept in fields shared across iterations; only the last sensor's readings
            // remain there after the loop.
            irradiance = readValue(sensor, getIrradianceSensorValue(sensor.sensorType));
            temperature = readValue(sensor, SensorValue.temperature);

            // A null Locale gives no localisation, so the decimal separator is always a dot and
            // does not clash with CSV commas.
            newRow[i * 2 + 1] = String.format((Locale) null, "%.2f", irradiance);
            newRow[i * 2 + 2] = String.format((Locale) null, "%.2f", temperature);
        }
        writeValues(newRow, startMillis);
    }

    /**
     * Reads the temperature and irradiance or temperature compensation signal from all sensors
     *
     * @param samples sums with all the previous sampled values (at most 100 for each sensor)
     * @param sensors the sensors to be used
     */
    private void readValues(float[] samples, ArrayList<Sensor> sensors) {
        for (int i = 0; i < sensors.size(); i++) {
            final Sensor sensor = sensors.get(i);

            samples[i * 2] += readValue(sensor, getIrradianceSensorValue(sensor.sensorType));
            samples[i * 2 + 1] += readValue(sensor, SensorValue.temperature);
        }
    }

    /**
     * Return the `SensorValue` to be used for irradiance. This value depends on the type of the
     * sensor: a sensor that only measures diffuse irradiance returns a temperature-compensated diffuse
     * irradiance, other sensors return the irradiance.
     *
     * @param sensorType The type of the sensor to be used
     * @return The SensorValue that can be used to get the irradiance value for this sensor
     */
    private SensorValue getIrradianceSensorValue(Sensor.Type sensorType) {
        // Get the correct sensorValue to retrieve for irradiance
        SensorValue irradianceValue;
        // Diffuse-only sensors report a temperature-compensated diffuse irradiance in place of
        // plain irradiance.
        if (sensorType.isOnlyDiffuseIrradianceSensor()) {
            irradianceValue = SensorValue.temperature_compensated_diffuse_irradiance;
        } else {
            irradianceValue = SensorValue.irradiance;
        }
        return irradianceValue;
    }

    /**
     * Reads the `SensorValue` value from the sensor
     *
     * @param sensor The sensor to read from
     * @param value The value to read
     * @return The value
     */
    private float readValue(Sensor sensor, SensorValue value) {
        float result = 0f;
        try {
            result = GetSensorValues.getValueAsFloat(sensor, value);
        } catch (CommunicationException | NullPointerException exc) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Caught exception while collecting measurements for "
                        + HelperMethods.getSensorName(sensor) + ": " + exc.getLocalizedMessage()
                        + ", skipping sensor. ");
            }

        }
        return result;
    }

    /**
     * Calculates the average for all sensors and setting this in the newRow variable
     *
     * @param newRow the row in which measurements need to be saved
     * @param sampleSum a float array containing the old sum's
     * @param nrOfSamplesGathered int containing the number of samples that were gathered
     */
    private void calculateAverage(String[] newRow, float[] sampleSum, int nrOfSamplesGathered) {
        for (int i = 1; i < newRow.length; i++) {
            // newRow index i corresponds to sampleSum index i - 1 because column 0 of newRow holds
            // the timestamp.
            float channelSum = sampleSum[i - 1];
            // For example, sums of 5000 over 50 samples give an average of 100.00.
            float average = channelSum / nrOfSamplesGathered;

            newRow[i] = String.format((Locale) null, "%.2f", average);
        }
    }

    /**
     * Writes the sensor values in a row to the file and prints if this is desired
     * If the write was not successful the data is written to the buffered list.
     *
     * @param newRow the new row that should be added to file
     */
    private void writeValues(String[] newRow, long startMillis) {
        boolean writingSucceeded;
        if (this.isExcelFile) {
            // In Excel mode the row counter advances before the write and steps back when the
            // write fails, so a failed row does not leave a gap in the sheet.
            this.rowNumber++;
            writingSucceeded = FileAccess.writeValuesExcelFile(
                file,
                this.sheetName,
                this.rowNumber,
                newRow);

            if (!writingSucceeded) {
                this.rowNumber--;
                writeFailed(newRow, startMillis);
            } else {
                writeSucceeded(newRow, startMillis);
            }
        } else {
            writingSucceeded = FileAccess.writeValuesCSVFile(file, newRow);

            if (writingSucceeded) {
                writeSucceeded(newRow, startMillis);
            } else {
                writeFailed(newRow, startMillis);
            }
        }

        // Console output appears only for rows that were actually written.
        printDataPoints(newRow, writingSucceeded);
    }

    /**
     * When a write failed, the row should be added to the buffered list if it is not already full.
     * After, effectively sets that an erroneous row was written to the logging screen.
     * @param newRow the row to be added to the buffered rows
     * @param startMillis the time at which this function starts executing in milliseconds
     */
    private void writeFailed(String[] newRow, long startMillis) {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.print("[DATA LOGGING] Writing failed.");
        }

        this.lastWriteSucceeded = false;
        // Buffering stops at 300 rows; rows that fail after that are dropped, not queued.
        int bufferedRowsLimit = 300;
        if (this.bufferList.size() < bufferedRowsLimit) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.print("[DATA LOGGING]  Adding new row " + Arrays.toString(newRow)
                        + " to the buffer list.");
            }
            this.bufferList.add(newRow);
        }
        if (UserInterfaceManager.loggingVerbose) {
            System.out.print("\n");
        }
        // A failed write shows "ERR" in the labels but still sleeps out the rest of the interval,
        // keeping the logging rate steady.
        setLastSensorValue(errorRow(), startMillis);
    }

    /**
     * When a write succeeded, the row that was added to the file should be printed on the screen and
     * if the buffered list is not empty, its values should be added to the set file.
     *
     * @param newRow the row that was added to file
     * @param startMillis the time at which this function starts executing in milliseconds
     */
    private void writeSucceeded(String[] newRow, long startMillis) {
        setLastSensorValue(newRow, startMillis);

        // The buffer is flushed only after a successful write, so buffered rows land after the
        // newer row that succeeded and are out of time order in the file.
        if (!this.lastWriteSucceeded) {
            addBufferedListToFile();
        }
    }

    /**
     * Adds the values in the buffered list to a new row in an excel or CSV file.
     * These values are removed from the arrayList of buffered rows.
     */
    private void addBufferedListToFile() {
        if (UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Adding buffered list to file. Amount of rows in the "
                    + "buffered list: " + this.bufferList.size());
        }

        boolean canWrite = true;

        if (this.isExcelFile) {
            // Rows are written oldest first and each row is removed only once written; the first
            // failure stops the flush and keeps the rest for a later attempt.
            while (canWrite && this.bufferList.size() > 0) {
                if (UserInterfaceManager.loggingVerbose) {
                    System.out.println("[DATA LOGGING] Writing " + Arrays.toString(this.bufferList.get(0))
                            + " from buffer to file " + file.getName());
                }

                this.rowNumber++;
                canWrite = FileAccess.writeValuesExcelFile(
                    file,
                    this.sheetName,
                    this.rowNumber,
                    this.bufferList.get(0));

                if (canWrite) {
                    this.bufferList.remove(0);
                } else {
                    this.rowNumber--;
                }
            }
        } else {
            while (canWrite && this.bufferList.size() > 0) {
                if (UserInterfaceManager.loggingVerbose) {
                    System.out.println("[DATA LOGGING] Writing " + Arrays.toString(this.bufferList.get(0))
                            + " from buffer to file " + file.getName());
                }

                canWrite = FileAccess.writeValuesCSVFile(file, this.bufferList.get(0));

                if (canWrite) {
                    this.bufferList.remove(0);
                }
            }
        }
        // If any buffered row could not be written, this stays false, so the next successful write
        // tries the flush again.
        this.lastWriteSucceeded = canWrite;
    }

    /**
     * Creates an error String[] with 'ERR' in each position.
     * @return the created error row
     */
    private String[] errorRow() {
        // The error row has the same width as a data row, so the label indexes in
        // setLastSensorValue stay valid.
        String[] errorRow = new String[1 + this.sensorsBeingLogged.size() * 2];
        Arrays.fill(errorRow, "ERR");

        return errorRow;
    }

    /**
     * Displays the latest irradiance and compensated signal values recorded on the log screen.
     * @param newRow the latest row to be added to file
     * @param startMillis the time the function starts executing in milliseconds
     */
    private void setLastSensorValue(String[] newRow, long startMillis) {
        // A value of -1 means no sensor is selected for display, and the labels are then left
        // unchanged.
        final int selected = UserInterfaceManager.getSelectedSensorBeingLogged();

        if (selected != -1) {
            // The selected index is assumed to follow the same order as sensorsBeingLogged, which
            // was fixed when the thread was created.
            this.compSignal.setText(newRow[1 + selected * 2]);
            this.temp.setText(newRow[2 + selected * 2]);
            SensorBeingLogged selectedSensor = UserInterfaceManager.getSensorsBeingLogged().get(selected);
            this.selectedSensorBeingLogged.setText("Sensor: " + selectedSensor.getName());
        }

        // This sleep sets the pace of logging: each row starts about one interval after the
        // previous one.
        long remainingDelay = determineRemainingDelay(startMillis);

        if (remainingDelay != 0L) {
            threadSleep(remainingDelay);
        }
    }

    /**
     * Calculates the sampling time interval based on the desired interval and the maximum number of samples.
     *
     * samplingTime can never be smaller than the MIN_SAMPLING_TIME constant
     * @return the calculated time there should be between sensor readings
     */
    private int determineSamplingTime() {
        // Integer division takes place before round, so the result is truncated; for example 250 /
        // 100 gives 2, which is then raised to the 100 ms minimum.
        int samplingTime = Math.round(this.interval / MAX_SAMPLES);

        if (samplingTime < MIN_SAMPLING_TIME) {
            samplingTime = MIN_SAMPLING_TIME;
        }

        return samplingTime;
    }

    /**
     * Determines the time that is left since starting the method and the interval
     * @return the time remaining of the interval in milliseconds
     */
    private long determineRemainingDelay(long startMillis) {
        long remainingDelay = this.interval - (System.currentTimeMillis() - startMillis);
        // If reading and writing took longer than the interval, the next row starts at once with
        // no sleep.
        remainingDelay = Math.max(0L, remainingDelay);

        return remainingDelay;
    }

    /**
     * Calls sleep on the current thread with the provided sleep time
     *
     * @param pause the time the thread should sleep in milliseconds
     */
    public void threadSleep(long pause) {
        try {
            // An interrupt only cuts this sleep short and is logged; it does not stop the thread,
            // which stops only through terminate().
            Thread.sleep(pause);
        } catch (InterruptedException exc) {
            if (UserInterfaceManager.loggingVerbose) {
                System.out.println("[DATA LOGGING] Error pausing thread: "
                    + exc.getLocalizedMessage());
            }
        }
    }

    /**
     * Stops the current thread running
     */
    public void terminate() {
        if (this.isRunning && UserInterfaceManager.loggingVerbose) {
            System.out.println("[DATA LOGGING] Log thread terminated, stopped logging to file "
                    + this.file.getName());
        }

        // The flag is checked between rows and between samples, so the thread finishes its current
        // row before it exits.
        this.isRunning = false;
    }

    /**
     * Writes the data points to the terminal
     * @param newRow the row whose values are printed
     */
    private void printDataPoints(String[] newRow, boolean writingSucceeded) {
        if (writingSucceeded && UserInterfaceManager.loggingVerbose) {
            String toPrint = "";

            for (int i = 0; i < this.sensorsBeingLogged.size(); i++) {
                toPrint += this.sensorNames[i] + ": ";

                // Prints the two value columns of sensor i, at indexes i * 2 + 1 and i * 2 + 2.
                for (int j = i * 2 + 1; j < i * 2 + 3; j++) {
                    toPrint += newRow[j] + " ";
                }

                toPrint += "  ";
            }

            System.out.println("[DATA LOGGING] " + toPrint);
        }
    }
}
