package evnelia.utils.swingworker;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.CancelControl;
import evnelia.utils.HelperMethods;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Runs in the background to find sensors on a given COM port.
 */
public class SwingWorkerForFindSensors extends SwingWorker<Boolean, Void> {
    // ---------------------------------------------------------------
    // INSTANCE VARIABLES
    // ---------------------------------------------------------------

    /**
     * Set to true to stop the search before the next device address is scanned
     */
    private boolean stopSearch = false;
    /**
     * The Modbus device addresses to be scanned
     */
    private final int[] deviceAddressRange;
    /**
     * The WaitPanel to show while the sensor scan is running
     */
    private final WaitPanel waitPanel;
    /**
     * A callback for receiving progress information
     */
    private final ConnectionManager.ProgressCallback progressCallback;
    /**
     * The totals per loop used for the progress callback: number of serial settings and number of device addresses
     */
    private final int[] totalPerLoop;
    /**
     * The name of the COM Port on which we want to search for sensors
     */
    private final String comPortName;
    /**
     * A list of SerialSettings objects to try in turn
     */
    private final List<SerialSettings> serialSettings;

    /**
     * The total number of sensors found during the scan
     */
    private int sensorsFound = 0;
    /**
     * A String representation of the communication type used for the search
     */
    private final String asType;
    /**
     * A CancelControl object with which the search can be cancelled
     */
    private final CancelControl cancelControl;
    /**
     * A completedListener that will be called when the sensor scan is completed
     */
    private final UserInterface.SensorSearchCompletedListener completedListener;

    /**
     * Whether to stop searching after the first sensor was found
     */
    private final boolean stopAfterFirst;
    /**
     * An integer defining the read timeout value for the search
     */
    private final int serialTimeout;
    /**
     * Whether to query each device address a second time if no sensor was found at the first attempt
     */
    private final boolean robustSearch;


    // ---------------------------------------------------------------
    // CONSTRUCTORS
    // ---------------------------------------------------------------

    public SwingWorkerForFindSensors(int[] deviceAddressRange, WaitPanel wp, int[] totalPerLoop, String comPortName, List<SerialSettings> serialSettings, int serialTimeout, String asType, CancelControl cancelControl, UserInterface.SensorSearchCompletedListener completedListener, boolean stopAfterFirst, boolean robustSearch) {
        this.deviceAddressRange = deviceAddressRange;
        this.progressCallback = createProgressCallback(wp);
        this.waitPanel = wp;
        this.totalPerLoop = totalPerLoop;
        this.comPortName = comPortName;
        this.serialSettings = serialSettings;
        this.asType = asType;
        this.cancelControl = cancelControl;
        this.completedListener = completedListener;
        this.stopAfterFirst = stopAfterFirst;
        this.serialTimeout = serialTimeout;
        this.robustSearch = robustSearch;
    }

    // ---------------------------------------------------------------
    // METHODS
    // ---------------------------------------------------------------

    @Override
    protected Boolean doInBackground() throws Exception {
        // The counter starts at -1 so the first settings get index 0; the progress callback adds 1
        // to make it one-based.
        int serialSettingsCounter = -1;
        for (SerialSettings ss : this.serialSettings) {
            serialSettingsCounter++;
            // The running total is passed in and returned so the progress text keeps counting
            // across serial settings.
            this.sensorsFound = performSearchIteration(this.progressCallback, this.totalPerLoop, this.sensorsFound, serialSettingsCounter, this.deviceAddressRange, this.cancelControl, this.comPortName, ss, this.asType);
            // The search stops at the first serial settings that yield any sensor, so later
            // settings are never tried once a bus configuration works.
            if (this.sensorsFound > 0) {
                break;
            }
        }

        // This runs once after all settings were tried, even when the scan was cancelled or found
        // nothing.
        SensorOperations.addAllFoundSensorsAfterScan();

        return true;
    }

    @Override
    public void done() {
        // Any exception thrown in doInBackground is only reported here; done still disposes the
        // panel and re-enables the connect controls afterwards.
        HelperMethods.printStackTraceSwingWorker(this);
        this.waitPanel.dispose();
        HelperMethods.setConnectControlsAvailable(true);

        if (this.completedListener != null) {
            // A search stopped by stopAfterFirst is not reported as cancelled; only the
            // CancelControl flag counts.
            boolean searchCancelled = this.cancelControl.cancelOperation;
            this.completedListener.searchCompleted(this.sensorsFound, SensorOperations.scanBtnClickedUnknownSensorsFound.size(), searchCancelled);
        }
    }

    private int performSearchIteration(ConnectionManager.ProgressCallback progressCallback, int[] totalPerLoop, int sensorsFound, int serialSettingsCounter, int[] deviceAddressRange, CancelControl cancelControl, String comPortName, SerialSettings ss, String asType) {
        try {
            try {
                try {
                    // An existing bus on this port is reused as is, so ss is applied only when no
                    // bus is open yet.
                    ConnectionManager.getInstance().getModbusBus(comPortName);
                    if (UserInterfaceManager.sensorOperationsVerbose) {
                        System.out.println("Get bus: " + ss.toPrettyString());
                    }
                } catch (IllegalArgumentException e) {
                    // No ModbusBus is open on comPortName yet
                    // --> create new ModbusBus connection with serial settings object ss
                    if (UserInterfaceManager.sensorOperationsVerbose) {
                        System.out.println("Communication exception: " + e.getLocalizedMessage());
                    }
                    ConnectionManager.getInstance().openModbusBus(comPortName, ss);
                    if (UserInterfaceManager.sensorOperationsVerbose) {
                        System.out.println("Open new bus: " + ss.toPrettyString());
                    }
                }
                // The read timeout for the scan is set on the port after the bus exists, whether
                // it was reused or newly opened.
                COMPort comPort = (COMPort) (ConnectionManager.getInstance().getModbusBus(comPortName).port);
                comPort.setReadTimeOut(this.serialTimeout);
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Retrieve COM port from bus: " + comPortName);
                }

                int deviceAddressCounter = 0;
                for (int i = 0; i < deviceAddressRange.length; i++) {
                    int deviceAddress = deviceAddressRange[i];
                    deviceAddressCounter++;

                    // check if user has pressed the cancel button or the search was stopped
                    if (cancelControl.cancelOperation || this.stopSearch) {
                        break;
                    }

                    if (progressCallback != null) {
                        // The progress is reported before the address is queried, so the last
                        // address shows 100% while it is still being scanned.
                        progressCallback.call(new int[]{serialSettingsCounter + 1, deviceAddressCounter}, totalPerLoop, sensorsFound);
                    }


                    boolean sensorAdded = SensorOperations.findSensor(comPortName, deviceAddress, false, false, asType);

                    // With robustSearch an address without a sensor costs two queries, doubling
                    // the time for empty addresses.
                    if (!sensorAdded && this.robustSearch) {
                        sensorAdded = SensorOperations.findSensor(comPortName, deviceAddress, false, false, asType);
                    }

                    if (sensorAdded) {
                        sensorsFound++;

                        if (this.stopAfterFirst) {
                            // Setting stopSearch ends this loop at the next address; the outer
                            // loop also stops because sensorsFound is now above zero.
                            this.stopSearch = true;
                        }
                    }
                }
            } catch (CommunicationException e) {
                HelperMethods.showMessage("Error Occurred", "Could not set up Modbus on port " + comPortName + ":\n\n" + e.getMessage(), 1);
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Communication exception: " + e.getLocalizedMessage());
                }
            } catch (IllegalArgumentException ex) {
                HelperMethods.showMessage("Error Occurred", "Error when trying to connect to a sensor on " + comPortName + ":\n\n" + ex.getMessage(), 1);
                HelperMethods.print("IllegalArgumentException: " + ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
            }
        } finally {
            // Runs on success, cancel and failure alike, so the port's timeout is restored even
            // after an error.
            Connections.cleanUpConnections();
            if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.println("Clean up unused connections");
            }
            try {
                COMPort comPort = (COMPort) (ConnectionManager.getInstance().getModbusBus(comPortName).port);
                // Restores the normal timeout derived from the port's own serial settings; any
                // failure here, such as no bus being left after cleanup, is ignored.
                int readTimeout = COMPort.getReadTimeoutForSerialSettings(comPort.getSerialSettings());
                comPort.setReadTimeOut(readTimeout);
            } catch (Exception e) {
                // do nothing
            }
        }
        return sensorsFound;
    }


    private static ConnectionManager.ProgressCallback createProgressCallback(final WaitPanel waitPanel) {
        return (progressPerLoop, totalPerLoop, numSensorsFound) -> {
            // Progress is flattened over both loops, e.g. 2 settings and 10 addresses give a total
            // of 20; the third address of the second settings gives (2-1)*10+3 = 13, that is 65%.
            int total = totalPerLoop[0] * totalPerLoop[1];
            int progress = (progressPerLoop[0] - 1) * totalPerLoop[1] + progressPerLoop[1];
            // Float math avoids integer truncation before the division; a total of zero is not
            // guarded against.
            int percentage = (int) (100f * progress / total);
            if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.printf(" > find progress (%d %%): serial settings %d/%d, address %d/%d, sensors found: %d\n", percentage, progressPerLoop[0], totalPerLoop[0], progressPerLoop[1], totalPerLoop[1], numSensorsFound);
            }


            waitPanel.setMainText(String.format("Scanning for sensors (%d found) ...", numSensorsFound));
            waitPanel.setProgressBarValue(percentage);
        };
    }
}
