package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.models.LiveChartPanel;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * The purpose of the LiveChartThread is to get values of selected sensors and
 * forward them to the LiveChartPanel, where they are added as new data points
 * to the live chart.
 *
 */
public class LiveChartThread extends Thread {

    /**
     * This flag is not volatile. Termination is seen at the loop checks, including the one made
     * under pauseLock.
     */
    private boolean isRunning;
    /**
     * This flag is volatile so that pause() from another thread is seen by the loop without taking
     * the lock.
     */
    private volatile boolean paused = false;
    private final Object pauseLock;
    // The annotated live chart panel to which the data points will be added:
    private final LiveChartPanel liveChartPanel;
    // The user-specified interval between two set of data points, in milliseconds:
    private int interval;
    // When set to true, the measurements over the specified interval are averaged,
    // and the result averaged value is set as the data point of the chart.
    private boolean avgOverInterval;
    // The sensors of which the data are used for the live chart:
    private final ArrayList<Sensor> sensors;
    private String[] sensorNames;
    private final DecimalFormat decimalFormat;
    /**
     * MIN_SAMPLING_TIME is in milliseconds. MAX_SAMPLES caps how many readings are averaged per
     * interval.
     */
    private static final int MIN_SAMPLING_TIME = 100, MAX_SAMPLES = 100;

    /**
     * Constructor of class LiveChartThread.
     */
    public LiveChartThread(LiveChartPanel liveChartPanel, int interval, ArrayList<Sensor> sensors, boolean averageOverInterval) {
        this.setName("LiveChartThread");
        this.interval = interval;
        this.avgOverInterval = averageOverInterval;
        this.liveChartPanel = liveChartPanel;
        this.isRunning = true;
        this.sensors = sensors;
        pauseLock = new Object();
        setSensorNames();
        decimalFormat = new DecimalFormat("0.00");
    }

    private void setSensorNames()
    {
        sensorNames = new String[sensors.size()];
        for(int i = 0; i < sensors.size(); i++)
        {
            Sensor sensor = sensors.get(i);
            // Names are computed once here, so they stay fixed for the lifetime of the thread even
            // if sensor details change.
            sensorNames[i] = HelperMethods.getSensorNameWithSerialNumber(sensor, " ");
        }
    }

    public void terminate() {
        this.isRunning = false;
    }

    public void setInterval(int newInterval) {
        this.interval = newInterval;
    }

    public void setAveraging(boolean avgOverInterval) {
        this.avgOverInterval = avgOverInterval;
    }

    public boolean isPaused()
    {
        return paused;
    }

    @Override
    public void run() {
        while (isRunning) {
            // Checks if live chart should be paused:
            synchronized (pauseLock) {
                if (!isRunning) {
                    return;
                }
                if (paused) {
                    try {
                        synchronized (pauseLock) {
                            pauseLock.wait(); // will cause this Thread to block
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt while paused ends the thread, unlike an interrupt during a
                        // sleep, which is only logged.
                        return;
                    }
                    if (!isRunning) { // running might have changed since we paused
                        return;
                    }
                }
            }

            // Get the data points and add them to the live chart:
            setData();
        }
    }

    /**
     * This method collects the data points, either with or without averaging,
     * depending on the value of the "average over interval" flag.
     */
    private void setData() {
        // Array to store the new data points, for each sensor:
        double[] newDataPoints = new double[sensors.size()];
        // Sets a start time, required to calculate the time till the next records should be collected:
        long startMillis = System.currentTimeMillis();
        // Every slot must start at 0, because readValues treats 0 as "no reading yet".
        Arrays.fill(newDataPoints, 0);
        if (avgOverInterval) {
            setDataWithAverage(newDataPoints, startMillis);
        } else {
            setDataWithoutAverage(newDataPoints, startMillis);
        }
    }

    /**
     * This method gets the next set of data points and adds them to the live chart.
     * Measurements over the specified interval are NOT averaged.
     * @param dataPoints An array of data points.
     * @param startMillis The system time in milliseconds.
     */
    private void setDataWithoutAverage(double[] dataPoints, long startMillis) {
        // Get the latest set of measurement values:
        readValues(dataPoints);
        // Sleeping before the chart update keeps consecutive points about one interval apart,
        // however long the reads took.
        threadSleep(determineRemainingDelay(startMillis));
        // Add the data points to the chart:
        SwingUtilities.invokeLater(() -> liveChartPanel.addDataPoints(dataPoints));
        printDataPoints(dataPoints);
    }

    /**
     * This method gets the next set of data points and adds them to the live chart.
     * Measurements over the specified interval are averaged.
     * @param dataPoints An array of data points.
     * @param startMillis The system time in milliseconds.
     */
    private void setDataWithAverage(double[] dataPoints, long startMillis) {

        // samplingTime: the number of milliseconds between two measurements (for each sensor)
        int samplingTime = determineSamplingTime();
        // Integer division already truncates, e.g. an interval of 5000 with a sampling time of 100
        // gives 50 samples.
        int nrOfSamples = (int) Math.floor(interval / samplingTime);
        // Array to store sum of the measured values, for each sensor:
        double[] sampleSum = new double[sensors.size()];
        int nrOfSamplesGathered = 0;

        // Gather the samples:
        for (int j = 0; j < nrOfSamples; j++) {
            // Get the latest measurement values, and add them to the sampleSums array:
            readValues(sampleSum);
            nrOfSamplesGathered++;
            // If the interval over which samples could be gathered was
            //   shorter than the specified interval, break:
            if (System.currentTimeMillis() - startMillis >= interval) {
                break;
            }
            threadSleep(samplingTime);
        }
        // The same count divides every sensor's sum, so a sensor whose reads failed contributes
        // zeros to its own average.
        calculateAverage(dataPoints, sampleSum, nrOfSamplesGathered);
        long remainingDelay = determineRemainingDelay(startMillis);
        threadSleep(remainingDelay);
        // Add the data points to the chart:
        SwingUtilities.invokeLater(() -> liveChartPanel.addDataPoints(dataPoints));
        printDataPoints(dataPoints);
    }

    private int determineSamplingTime() {
        // The division is an integer division, so the rounding has no effect. For example, 20000 /
        // 100 = 200 ms, while 5000 / 100 = 50 is raised to 100 below.
        int samplingTime = Math.round(this.interval / MAX_SAMPLES);
        // The minimum delay between two measurements:
        if (samplingTime < MIN_SAMPLING_TIME) {
            samplingTime = MIN_SAMPLING_TIME;
        }
        return samplingTime;
    }

    private long determineRemainingDelay(long startMillis) {
        // Reading and sampling time already used is subtracted, e.g. an interval of 1000 with 300
        // ms elapsed leaves 700 ms.
        long remainingDelay = this.interval - (System.currentTimeMillis() - startMillis);
        // The remaining delay can NOT be negative
        return Math.max(0, remainingDelay);
    }

    /**
     * This method updates the array that is used to store the sum of the measured
     *   values, for each sensor, by adding the latest (resent) measurement values.
     * @param samples The array that is used to store the sum of the measured values,
     *   for each sensor.
     */
    private void readValues(double[] samples) {
        // Lopp over the selected sensors:
        for (int i = 0; i < sensors.size(); i++) {
            // If 0, this is the first measurement that is read.
            // The next time, this measurement will be added to samples[i].
            if (samples[i] == 0) {
                // Adding the reading to 0 and assigning it give the same result. Either way, each
                // call accumulates one reading per sensor.
                samples[i] = readIrradiance(sensors.get(i));
            } else {
                samples[i] += readIrradiance(sensors.get(i));
            }
        }
    }

    private double readIrradiance(Sensor sensor) {
        double result = 0;
        try {
            // Sensors that measure only diffuse irradiance are read through their compensated
            // diffuse value instead of plain irradiance.
            SensorValue irradiance =  sensor.sensorType.isOnlyDiffuseIrradianceSensor() ?
                    SensorValue.temperature_compensated_diffuse_irradiance : SensorValue.irradiance;
            result = GetSensorValues.getValueAsFloat(sensor, irradiance);
        }
        // In case of an unsuccessful attempt to retrieve measurement values,
        // just skip the sensor and continue the measurements:
        catch (CommunicationException | NullPointerException e) {
            if (UserInterfaceManager.liveGraphVerbose)
            {
                System.out.println("[LIVE CHART] Caught exception while collecting measurements for " + HelperMethods.getSensorName(sensor)
                        + ": " + e.getLocalizedMessage() + ", skipping sensor. ");
            }
        }
        // A failed read yields 0, which keeps the sensor's slot in the row instead of dropping it.
        return result;
    }

    /**
     * This method calculates the average values of the samples that were gathered,
     *   for each sensor.
     * @param dataPoints The array where the average sensor values are stored.
     * @param sampleSum The array that is used to store the sum of the measured values,
     *   for each sensor.
     * @param nrOfSamplesGathered The number of samples gathered, for each sensor.
     */
    private void calculateAverage(double[] dataPoints, double[] sampleSum, int nrOfSamplesGathered) {
        // Lopp over the selected sensors:
        for (int i = 0; i < sensors.size(); i++) {
            double channelSum = sampleSum[i];
            // Calculate the average for this sensor:
            dataPoints[i] = channelSum / nrOfSamplesGathered;
        }
    }

    private void printDataPoints(double[] dataPoints)
    {
        double[] empty = new double[sensors.size()];
        // A row where every value is 0 (for example, when all reads failed) is not printed.
        if (UserInterfaceManager.liveGraphVerbose && !Arrays.equals(dataPoints, empty)) {
            String toPrint = "";
            // Loop over the selected sensors:
            for (int i = 0; i < sensors.size(); i++) {
                toPrint += sensorNames[i] + ": ";
                toPrint += decimalFormat.format(dataPoints[i]) + "    ";
            }
            System.out.println("[LIVE CHART] " + toPrint);
        }
    }

    /**
     * Sleep for the specified number of milliseconds, but also give a warning if there is an interruption.
     * @param milliseconds
     */
    private void threadSleep(long milliseconds) {
        try {
            // An interrupt only cuts the sleep short. The loop goes on, and termination still
            // relies on the isRunning flag.
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            if (UserInterfaceManager.liveGraphVerbose)
            {
                System.out.println("[LIVE CHART] " + ex.getMessage());;
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void continueThread() {
        synchronized (pauseLock) {
            // The flag is cleared under the lock before notifying, so the woken thread sees paused
            // == false.
            paused = false;
            pauseLock.notifyAll(); // Unblocks thread
        }
    }

}
