/*
 * Runs the sensor actions started from the user interface: connecting by hand, scanning a serial
 * port for sensors, adding what a scan found, restarting, resistance checks and disconnecting. The
 * slow bus work runs on SwingWorker threads, and progress or results are reported through dialogs,
 * wait panels and callbacks. A manual connect and a scan both pass through findSensor and
 * connectModbusSensor. The connectManually flag decides the path: with it set, a sensor is added
 * to the interface at once, and without it, a sensor is held in static lists. A scan fills those
 * lists, and addAllFoundSensorsAfterScan must then be called to add the held sensors and to report
 * any that had an empty or unknown type.
 */
package evnelia.front_back_end_communication;

import evnelia.app.TabConnectedSensors;
import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.ADCHwInterface;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.HuksHwInterface;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.PVHwInterface;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorFactory;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.SensorNotAcceptedException;
import evnelia.utils.CancelControl;
import evnelia.utils.HelperMethods;
import evnelia.utils.swingworker.SwingWorkerForFindSensors;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingWorker;

public class SensorOperations {

    /**
     * Connected sensors held from the scan until addAllFoundSensorsAfterScan adds them to the
     * interface and clears this list; it is cleared again when each scan starts.
     */
    private static ArrayList<Sensor> scanBtnClickedSensorsFound = new ArrayList<Sensor>();
    /**
     * Text entries of the form "address (serial settings)" for sensors a scan found with an
     * unknown type; a new list is made when each scan starts, and it is only read, not cleared,
     * after the scan.
     */
    public static ArrayList<String> scanBtnClickedUnknownSensorsFound;
    /**
     * Type chosen in the unknown-type dialog; it is shared between that dialog's radio button
     * listeners and its return value, and it keeps its last value between calls.
     */
    private static String connectManuallyTypeForEmptySensorType="";

    public static void disconnectAllSensors(){
        ArrayList<SensorEntry> sensorEntries = UserInterfaceManager.getSensorEntries();
        // Walks from the last index down to zero, so that if removing entry i shrinks the list,
        // the lower indexes still to be removed keep pointing at the same entries.
        for(int i=sensorEntries.size()-1; i>=0; i--){
            SensorEntry seToDelete = sensorEntries.get(i);
            if(UserInterfaceManager.sensorOperationsVerbose){
                System.out.println("Disconnecting sensor: "+seToDelete.getClass());
            }
            UserInterfaceManager.removeSensor(i);
        }
    }

    public static void disconnectSensor(Sensor sensor){
         // Virtual sensors are owned by the virtual connection manager and Modbus sensors by the
         // Modbus one, so each must be released through its own manager.
         if(sensor instanceof VirtualSensor){
            VirtualConnectionManager.getInstance().disconnectVirtualbusSensor((VirtualSensor) sensor);
        }
        else{
            ConnectionManager.getInstance().disconnectSensor(sensor);
        }
    }

    public static void performResistanceCheck(Sensor sensor, JFrame jFrame, WaitPanel waitPanel,
                                              UserInterface.SetComponentToFloatValueListener valuelistener){
        SwingWorker worker = new SwingWorker<Boolean,Void>() {
            @Override
            public Boolean doInBackground() {
                boolean success = true;
                // A sensor that does not accept this write gets an information dialog, and the
                // worker ends; done() still runs, so the resistance value is read and passed to
                // the listener anyway.
                if(!sensor.hasWriteValue(SensorValue.determine_thermopile_resistance)){
                    JOptionPane.showMessageDialog(jFrame,"Not possible to perform resistance check: resistance check for sensor not supported.",
                            "Resistance Check Not Supported",JOptionPane.INFORMATION_MESSAGE);
                    return true;
                }
                try {
                    // Writing true starts the resistance measurement on the sensor; the two second
                    // sleep keeps the worker alive before done() reads the result, and an
                    // interruption only cuts that wait short.
                    sensor.setValue(SensorValue.determine_thermopile_resistance, true);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        if(UserInterfaceManager.sensorOperationsVerbose) {
                            System.out.println("InterruptedException: " + e.getLocalizedMessage());
                        }
                    }
                } catch (CommunicationException e) {
                    if(UserInterfaceManager.modbusIOVerbose) {
                        System.out.println("Communication error encountered while performing resistance measurement: " + e.getLocalizedMessage());
                    }
                    success=false;
                }
                if (success){
                    JOptionPane.showMessageDialog(jFrame, "Resistance self-check performed succesfully.",
                            "Resistance Check Done", JOptionPane.INFORMATION_MESSAGE);
                }
                else{
                    JOptionPane.showMessageDialog(jFrame,"An error occurred while performing resistance self-check.",
                            "Error Occurred",JOptionPane.WARNING_MESSAGE);
                }
                // Always returns true; success or failure is shown to the user only through the
                // dialogs above.
                return true;
            }
            @Override
            public void done() {
                HelperMethods.printStackTraceSwingWorker(this);
                // Huks sensors report the measured value as thermopile_resistance, and every other
                // sensor reports it as sensor_resistance; the same key is passed on to the
                // listener.
                SensorValue resistanceValue = (sensor instanceof HuksSensor)
                        ? SensorValue.thermopile_resistance
                        : SensorValue.sensor_resistance;
                try {
                    if (sensor!=null){
                        sensor.getValue(resistanceValue, true);
                    }
                } catch (CommunicationException e) {
                    if(UserInterfaceManager.modbusIOVerbose) {
                        System.out.println("Communication error encountered while retrieving resistance: " + e.getLocalizedMessage());
                    }
                }
                // The wait panel is closed even when reading the value failed, because the
                // communication error is caught above.
                waitPanel.dispose();
                if (valuelistener!=null) {
                    valuelistener.setValue(sensor, resistanceValue, 1);
                }
            }
        };
        worker.execute();
    }

    public static void restartSensor(Sensor sensor, WaitPanel waitPanel, boolean showSuccessMsg){
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            // Only ADC sensors overwrite this value; for other sensors it is never read.
            int initialWorkingMode = 1; // default working mode

            @Override
            public Boolean doInBackground(){
                boolean success = true;
                try {
                    // The restart holds the sensor's monitor from reading the mode until it is
                    // written back, so other code that synchronizes on this sensor cannot reach it
                    // in between.
                    synchronized(sensor) {
                        if (sensor instanceof ADCSensor){
                            // The working mode is read before the restart and written back two
                            // seconds after it; if that first read throws, the restart is skipped
                            // and the error dialog is shown.
                            initialWorkingMode = GetSensorValues.getWorkingMode((ADCSensor)sensor);
                        }
                        sensor.restart();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            if(UserInterfaceManager.sensorOperationsVerbose) {
                                System.out.println("InterruptedException: " + e.getLocalizedMessage());
                            }
                        }
                        if (sensor instanceof ADCSensor){
                            SetSensorValues.setWorkingMode((ADCSensor)sensor, initialWorkingMode);
                        }
                    }
                }
                catch (CommunicationException e) {
                    if(UserInterfaceManager.modbusIOVerbose) {
                        System.out.println("Communication error encountered while restarting sensor: " + e.getLocalizedMessage());
                    }
                    success=false;
                }
                if (success){
                    if (showSuccessMsg) {
                        JOptionPane.showMessageDialog(null, "Sensor restarted succesfully.",
                                "Sensor Restarted", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                else{
                    // A failure dialog is shown even when showSuccessMsg is false; the flag hides
                    // only the success message.
                    JOptionPane.showMessageDialog(null,"An error occurred while restarting the sensor.",
                            "Error Occurred",JOptionPane.WARNING_MESSAGE);
                }
                return true;
            }
            @Override
            public void done() {
                HelperMethods.printStackTraceSwingWorker(this);
                if (waitPanel!=null){
                    waitPanel.dispose();
                }
            }
        };
        worker.execute();
    }


    public static void connectManuallyClicked(String COMPortName, SerialSettings ss, int modbusAddress
            , boolean virtualSensor, String asType, WaitPanel waitPanel
            , TabConnectedSensors.OnConnectOperationDoneCallback onConnectOperationDoneCallback){
        SwingWorker worker = new SwingWorker<Boolean,Void>() {
            @Override
            protected Boolean doInBackground() {
                try {
                    // IllegalArgumentException is thrown when the user cancels the sensor type selection
                    ConnectionManager.getInstance().openModbusBus(COMPortName, ss);
                    // True here means the connection is a manual one, so a found sensor is added
                    // to the interface at once and prompts about type mismatches can appear.
                    boolean foundSensor = findSensor(COMPortName, modbusAddress, virtualSensor, true, asType);
                    if (!foundSensor){
                        HelperMethods.showMessage("Sensor Not Found"
                                , "The sensor you were looking for was not found.\nIf certain communication settings are unknown, it is advised\nto use the Scan for Sensor tab."
                                , JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                catch (CommunicationException e){
                    HelperMethods.showMessage("Error Occurred", "Could not set up Modbus on port "+COMPortName+":\n\n"+e.getMessage(),
                            JOptionPane.INFORMATION_MESSAGE);
                    HelperMethods.print("Communication exception: "+e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                }
                catch (IllegalArgumentException ex){
                    HelperMethods.showMessage("Error Occurred", "Error when trying to connect to a sensor on "+COMPortName+":\n\n"+ex.getMessage(),
                            JOptionPane.INFORMATION_MESSAGE);
                    HelperMethods.print("IllegalArgumentException: "+ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                }
                finally {
                    // Runs whether the connect worked, failed or was cancelled, and then sets the
                    // port's read timeout back to the value that its serial settings call for.
                    Connections.cleanUpConnections();
                    try {
                        // Any exception while restoring the timeout is dropped, so the worker
                        // still returns and done() still runs.
                        COMPort cp = ((COMPort)ConnectionManager.getInstance().getModbusBus(COMPortName).port);
                        int readTimeOut = COMPort.getReadTimeoutForSerialSettings(cp.getSerialSettings());
                        cp.setReadTimeOut(readTimeOut);
                    } catch (Exception e){
                    }
                }
                return true;
            }
            @Override
            public void done() {
                HelperMethods.printStackTraceSwingWorker(this);
                if(waitPanel!=null){
                    waitPanel.dispose();
                }
                // The callback is invoked without a null check, after the wait panel has been
                // closed, so callers must always supply one.
                onConnectOperationDoneCallback.onComplete();
            }
        };
        worker.execute();
    }

    public static void scanForSensorsClicked(String COMPort, List<SerialSettings> serialSettings,
                                             int startID, int stopID, boolean stopAfterFirst, boolean robustSearch,
                                             String asType, UserInterface.SensorSearchCompletedListener completedListener){
        CancelControl cancelControl = new CancelControl();
        // Connect controls are disabled before the scan state is reset, so another connect or scan
        // cannot start while this scan fills the shared lists.
        HelperMethods.setConnectControlsAvailable(false);
        scanBtnClickedSensorsFound.clear();
        scanBtnClickedUnknownSensorsFound = new ArrayList<String>();
        // The timeout is worked out first because the time estimate shown in the wait panel
        // depends on it.
        int serialTimeout = determineSerialTimout(asType, robustSearch, serialSettings);
        int[] totalTimeEstimate = getTimeEstimate(startID, stopID, serialSettings, serialTimeout, robustSearch);
        WaitPanel wp = new WaitPanel(UserInterfaceManager.getUI(), "Scanning for sensors (0 found) ..."
                ,String.format("This may take up to %d minutes and %d seconds.", totalTimeEstimate[0], totalTimeEstimate[1])
                , null, cancelControl);
        wp.setProgressBarVisible(true);
        SwingWorker worker = createWorkerForFindSensors(COMPort, serialSettings, serialTimeout, startID
                , stopID, stopAfterFirst, robustSearch, completedListener, cancelControl, wp, asType);
        worker.execute();
    }

    private static SwingWorker createWorkerForFindSensors(String COMPort, List<SerialSettings> serialSettings, int serialTimeout,
                                                   int startID, int stopID, boolean stopAfterFirst, boolean robustSearch,
                                                   UserInterface.SensorSearchCompletedListener completedListener, CancelControl cancelControl,
                                                   WaitPanel wp, String asType){

        List<ModbusConnection> currentBusConnections = ConnectionManager.getInstance().listConnectionsOnBus(COMPort);
        // Device addresses already connected on this port are left out of the address range, so
        // the scan does not probe sensors that are already in use.
        List<Integer> addressesToSkip = currentBusConnections.stream().map(mbc -> mbc.devAddress).collect(Collectors.toList());
        int[] deviceAddressRange = HelperMethods.getDeviceAddressRange(startID, stopID, addressesToSkip);
        // Holds the number of serial settings and the number of addresses to probe, which together
        // give the size of the nested search loop passed to the worker.
        int[] totalPerLoop = { serialSettings.size(), deviceAddressRange.length };

        SwingWorkerForFindSensors swingWorker = new SwingWorkerForFindSensors(deviceAddressRange,
                wp, totalPerLoop, COMPort, serialSettings, serialTimeout, asType, cancelControl,
                completedListener, stopAfterFirst, robustSearch);

        return swingWorker;
    }


    public static boolean findSensor(String COMPort, int modbusAddress, boolean virtualSensor
            , boolean connectManually, String asType){
        // Virtual sensors do not use a port, so COMPort and asType are ignored on that branch.
        if (virtualSensor){
            return connectVirtualbusSensor(modbusAddress);
        } else {
            return connectModbusSensor(COMPort, modbusAddress, connectManually, asType);
        }
    }

    private static boolean connectModbusSensor(String COMPort1, int modbusAddress, boolean connectManually, String asType){
        try {
            // An address that does not answer is reported only by returning false; no dialog is
            // shown here, which keeps a scan of many empty addresses quiet.
            if(!ConnectionManager.getInstance().isAddressPresent(COMPort1, modbusAddress)){
                return false;
            }
            if(ConnectionManager.getInstance().isAddressConnected(COMPort1, modbusAddress)){
                HelperMethods.showMessage("Sensor Already Connected"
                        , "Sensor with device address "+modbusAddress+" on "+COMPort1+" is already connected.",
                        JOptionPane.INFORMATION_MESSAGE, connectManually);
                return false;
            }
            // With no type given, the type is read from the sensor itself; a null result means no
            // register read worked, and the sensor is treated as not found.
            String connectAsType = (asType==null)
                    ? getCorrectSensorType(COMPort1, modbusAddress)
                    : asType;
            // Only manual connects compare the chosen type with the type the sensor reports, and
            // this can change the type used.
            if(connectManually && ConnectionManager.canDetermineSensorType(connectAsType)){
                connectAsType = checkSensorType(connectAsType, COMPort1, modbusAddress);
            }
            if(connectAsType == null){
                return false;
            }
            if(!Sensor.Type.isKnownSensorType(connectAsType)){
                // During a scan, a sensor with an unknown type is not connected; it is only
                // recorded, and true is returned so it still counts as found.
                if (!connectManually){
                    // Empty sensor type found
                    String ss = ((COMPort) ConnectionManager.getInstance().getModbusBus(COMPort1).port)
                            .getSerialSettings().toPrettyString();
                    String emptyType = modbusAddress+" ("+ss+")";
                    scanBtnClickedUnknownSensorsFound.add(emptyType);
                    return true;
                }
                // Cancelling this dialog throws IllegalArgumentException; it is not caught here
                // and reaches connectManuallyClicked, which shows it as an error.
                connectAsType = askConnectTypeForUnknownSensorType(COMPort1, modbusAddress, connectAsType);

                return addSensorToUI(COMPort1, modbusAddress, connectManually, connectAsType);
            }
            return addSensorToUI(COMPort1, modbusAddress, connectManually, connectAsType);
        }
        catch (CommunicationException e) {
            HelperMethods.showMessage("Error Occurred", "An error occured when looking for the address "+modbusAddress+" on COM port "+COMPort1+":\n"
                            +e.getMessage()+"\n\nThis could occur because of the wrong type of sensor being selected, or a\n"
                            +"mismatch in trying to connect a PV-type sensor as a non-PV-type sensor,\n" +
                            "or the other way around."
                    ,JOptionPane.ERROR_MESSAGE, connectManually);
            return false;
        }
    }

    /**
     * Tries three acceptance checks in a fixed order: Huks first, then ADC, then ADC PV. Being
     * rejected by one check moves on to the next. A CommunicationException from either of the
     * first two shows a dialog and returns false. On the last attempt any exception returns false
     * without a dialog.
     */
    private static boolean addSensorToUI(String COMPort, int modbusAddress, boolean connectManually, String asType) {
        try {
            try {
                return addSensorToUI(COMPort, modbusAddress, connectManually, asType, ConnectionManager.CHECK_SERIAL_SETTINGS_HUKS);
            } catch (SensorNotAcceptedException ignore){
            }

            try {
                return addSensorToUI(COMPort, modbusAddress, connectManually, asType, ConnectionManager.CHECK_SERIAL_SETTINGS_ADC);
            } catch (SensorNotAcceptedException ignoreADCException){
            }

            try {
                return addSensorToUI(COMPort, modbusAddress, connectManually, asType, ConnectionManager.CHECK_SERIAL_SETTINGS_ADC_PV);
            } catch (Exception e) {
                return false;
            }
        } catch (CommunicationException e) {
            HelperMethods.showMessage("Error Occurred", "An error occured while adding the sensor with device address "+modbusAddress+":\n\n"
                    +e.getLocalizedMessage(), JOptionPane.INFORMATION_MESSAGE, connectManually);
        }
        return false;
    }

    private static boolean addSensorToUI(String COMPort, int modbusAddress, boolean connectManually, String asType, ConnectionManager.AcceptModbusSensorCallback acceptModbusSensorCallback)
            throws CommunicationException{
        // The callback decides whether the device at this address is accepted for the given check;
        // if it is rejected, SensorNotAcceptedException leaves this method before anything is
        // added.
        Sensor sensor = ConnectionManager.getInstance().connectModbusSensor(COMPort, modbusAddress, asType,
                acceptModbusSensorCallback);
        // A manual connect adds the sensor to the interface now; during a scan it is only held in
        // the found list until the scan's results are added.
        if (connectManually) {
            addSensorEntry(sensor);
        } else {
            scanBtnClickedSensorsFound.add(sensor);
        }
        return true;
    }

    public static void addAllFoundSensorsAfterScan(){
        // Picks singular or plural for the wait text: one found sensor gives "Adding 1 found
        // sensor.".
        String amountOfSensors = (scanBtnClickedSensorsFound.size() == 1) ? "sensor" : "sensors";
        WaitPanel waitPanel = new WaitPanel(UserInterfaceManager.getUI(),
                "Adding "+scanBtnClickedSensorsFound.size()+" found "+amountOfSensors+"."
                , "This may take a few seconds.");
        // Hiding the cancel button means the add step cannot be stopped part way through.
        waitPanel.setCancelBtnVisible(false);
        SwingWorker worker = new SwingWorker<Boolean,Void>() {
            @Override
            protected Boolean doInBackground() {
                for (Sensor sensor : scanBtnClickedSensorsFound) {
                    addSensorEntry(sensor);
                }
                // Clearing the list after adding means a later call will not add the same sensors
                // twice.
                scanBtnClickedSensorsFound.clear();

                int unknownSensors = scanBtnClickedUnknownSensorsFound.size();
                if(unknownSensors>0){
                    // With three unknown sensors the message starts "There were 3 sensors found",
                    // and the title is "Unknown types found"; with one, it reads "There was 1
                    // sensor found".
                    String unknownSensorsFound = (unknownSensors > 1) ? "were "+unknownSensors+" sensors" : "was 1 sensor";
                    String message = "There "+unknownSensorsFound+" found without a sensor type. Modbus address\nand serial settings:\n\n";
                    String title = (unknownSensors>1) ? "Unknown types found" : "Empty sensor type found";
                    for (String emptyType : scanBtnClickedUnknownSensorsFound){
                        // Each unknown sensor is written on its own bullet line as address
                        // followed by its serial settings.
                        message += "  \u2022 "+emptyType+"\n";
                    }
                    message += "\nYou can connect this sensor using the 'Connect' tab";
                    HelperMethods.showMessage(title,message, JOptionPane.ERROR_MESSAGE);
                }
                return true;
            }
            @Override
            public void done() {
                waitPanel.dispose();
            }
        };
        worker.execute();
    }

    /**
     * Reads the type register at the ADC address first, then at the PV address, then the Huks
     * product model register. The first read that does not throw gives the result, and it is
     * returned as read. Null is returned only when all three reads fail.
     */
    public static String getCorrectSensorType(String COMPort, int modbusAddress){
        try {
            return ConnectionManager.getInstance().getSensorType(COMPort,modbusAddress,ADCHwInterface.SENSOR_TYPE_ADDRESS);
        } catch (CommunicationException ignoreADCException){
        }
        try {
            return ConnectionManager.getInstance().getSensorType(COMPort,modbusAddress,PVHwInterface.SENSOR_TYPE_ADDRESS);
        } catch (CommunicationException ignorePVException) {
        }
        try {
            return ConnectionManager.getInstance().getSensorType(COMPort,modbusAddress, HuksHwInterface.PRODUCT_MODEL_ADDRESS);
        } catch (CommunicationException e) {
            return null;
        }
    }

    public static void addSensorEntry(Sensor sensor){
        ArrayList<SensorEntry> sensorEntries = UserInterfaceManager.getSensorEntries();
        // The entry is built on the event dispatch thread, so its index is the list size when the
        // runnable runs rather than when it is queued.
        EventQueue.invokeLater(() -> {
            SensorEntry se = new SensorEntry(sensorEntries.size(),sensor, sensorEntries, UserInterfaceManager.getUI());
            UserInterfaceManager.addSensorEntry(se);
        });
    }

    private static String checkSensorType(String asType, String COMPort, int modbusAddress) throws CommunicationException {
        String reportedType = ConnectionManager.getInstance().determineSensorType(COMPort, modbusAddress);
        // The user is consulted only when the sensor reports a known, non-empty type that differs
        // from the requested one; in every other case the requested type is kept as it is.
        if(reportedType != null
                && !asType.equals(reportedType)
                && !reportedType.equals("")
                && Sensor.Type.isKnownSensorType(reportedType)){
            Sensor.Type reportedSensorType = Sensor.Type.from(reportedType);
            Sensor.Type tryingToConnectAsType = Sensor.Type.from(asType);
            // If the reported type can also be connected as the requested type, the user chooses
            // between the two; otherwise the reported type is used, and the user is only told
            // about it.
            if(Sensor.Type.canTypeConnectAsOtherType(reportedSensorType, tryingToConnectAsType)){
                String warning = "<html><font color=#ff0000><b>WARNING:</b> Sensor type mismatch</font><br><br>";
                String mismatch = "As what type do you want to connect this sensor?";
                String connectAsType = "<html><b>" + mismatch + "<b><br><br>";
                String message = String.format("The sensor at address %d on %s reports its sensor type as: %s.\n"
                        +"You are trying to connect it as a sensor of type: %s.\n\n" + connectAsType
                        , modbusAddress, COMPort, reportedType, asType);
                // The requested type is the first button and counts as YES_OPTION, while the
                // reported type is the second button and the default; pressing the second button
                // or closing the dialog both switch to the reported type. For example, asking for
                // A when the sensor reports B gives B unless A is pressed.
                int ans = JOptionPane.showOptionDialog(UserInterfaceManager.getUI(), warning+message
                        , "Sensor Type Mismatch", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null
                        , new String[] {asType,reportedType}, reportedType);
                if(ans != JOptionPane.YES_OPTION){
                    asType = reportedType;
                }
            }
            else{
                String message = String.format("The sensor at address %d on %s reports its sensor type as: %s.\n"
                                +"This type of sensor can't be connected as a %s sensor.\n\n" +
                                "<html><b>The sensor will be connected as a %s sensor</b><br><br></html>"
                        , modbusAddress, COMPort, reportedType, asType, reportedType);
                HelperMethods.showMessage("Sensor Type Mismatch", message, JOptionPane.INFORMATION_MESSAGE);
                asType = reportedType;
            }
        }
        return asType;
    }

    private static String askConnectTypeForUnknownSensorType(String COMPort, int modbusAddress, String typeFound) throws IllegalArgumentException {
        List<String> sensorTypes = UserInterfaceManager.getAllSensorTypes(UserInterfaceManager.showAllSupportedSensors);
        ArrayList<JRadioButton> radioButtons = new ArrayList<>();

        // Set the correct default option
        for (String sensorType : sensorTypes) {
            JRadioButton newButton = new JRadioButton(sensorType);
            if(Sensor.Type.from(sensorType)== Sensor.Type.GENERIC_MODBUS_RTU){
                connectManuallyTypeForEmptySensorType = sensorType;
                newButton.setSelected(true);
            }
            radioButtons.add(newButton);
        }

        // Build the panel
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel("Sensor found with unknown sensor type on modbus address "+modbusAddress+" (port "+COMPort+")"));
        panel.add(new JLabel("Sensor type found: "+typeFound));
        panel.add(new JLabel("<html><b>As what type do you want to connect the sensor?</b></html>"));
        panel.add(new JLabel(" "));
        for (JRadioButton button : radioButtons) {
            panel.add(button);
            button.setBackground(Color.WHITE);
            button.setFocusable(false);
            // These buttons are not in a ButtonGroup, so on each selection this listener records
            // the new choice and clears every other selected button, allowing only one choice at a
            // time.
            button.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        connectManuallyTypeForEmptySensorType = button.getText();
                        // Ensure that only one sensor type is selected:
                        for (JRadioButton radioButton : radioButtons) {
                            if (radioButton.isSelected() && !radioButton.getText().equals(button.getText())) {
                                radioButton.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
        panel.add(new JLabel(" "));

        // Set up the dialog
        String[] options = { "OK", "Cancel" };
        String title = "Sensor type unknown — select type to connect";
        // A message type of -1 is JOptionPane.PLAIN_MESSAGE, so the dialog shows no icon; "OK"
        // sits at index 0, which equals OK_OPTION.
        int option = JOptionPane.showOptionDialog(null, panel, title,
                JOptionPane.YES_NO_OPTION, -1, null, options, options[0]);

        if (option == JOptionPane.OK_OPTION) {
            return connectManuallyTypeForEmptySensorType;
        } else {
            // Closing the dialog counts as cancelling; callers turn this exception into an error
            // message.
            throw new IllegalArgumentException("Search cancelled");
        }
    }

    public static boolean connectVirtualbusSensor(int devAddress) {
        try {
            VirtualSensor virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(devAddress);
            // A null result from the manager means the device address is already in use, so no
            // entry is added.
            if(virtualSensor==null){
                HelperMethods.showMessage("Device Address Used Already", String.format("There is already a sensor with device address %d present"
                        , devAddress), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            ArrayList<SensorEntry> sensorEntries = UserInterfaceManager.getSensorEntries();
            // Unlike addSensorEntry, the entry is built and added straight away on the calling
            // thread, and it is not queued onto the event dispatch thread.
            SensorEntry virtualSe = new SensorEntry(sensorEntries.size()
                    , virtualSensor, sensorEntries, UserInterfaceManager.getUI());
            UserInterfaceManager.addSensorEntry(virtualSe);
            return true;
        }catch (CommunicationException e){
            return false;
        }
    }

    /**
     * Returns the estimate as {minutes, seconds}; the timeout plus a 3.1 setup allowance is scaled
     * by 0.001 to seconds per probe. Example: 3 settings, timeout 200, addresses 1 to 247, robust:
     * 3*2*203.1*0.001*247 is about 300.99, which is cut to 300 seconds, giving {5, 0}.
     */
    private static int[] getTimeEstimate(int startID, int stopID, List<SerialSettings> ss, int serialTimeout, boolean robustSearch){
        int range = stopID-startID+1;
        double serialSetupTime = 3.1;
        int totalTime;
        if(robustSearch){
            // A robust search counts two attempts per setting and address, which doubles the
            // estimate of the normal search.
            totalTime = (int) (ss.size()*2*(serialTimeout+serialSetupTime)*0.001*range);
        }
        else {
            totalTime = (int) (ss.size()*(serialTimeout+serialSetupTime)*0.001*range);
        }
        int[] totalTimeArray = { totalTime/60, totalTime%60 };
        return totalTimeArray;
    }

    /**
     * Picks a base timeout for the search and then scales it for slow baud rates. For example, a
     * known type that is not low cost, with 19200 and 9600 settings, gets twice the 19200 timeout;
     * if 1200 is also present, that is multiplied by 8.
     */
    private static int determineSerialTimout(String sensorType, boolean robustSearch, List<SerialSettings> serialSettings){
        int selectedTimeout;
        if(robustSearch){
            // A robust search always takes the robust timeout, and the 9600 doubling below is
            // skipped for it, but the slow-baud multiplier still applies.
            selectedTimeout = ConnectionManager.searchRobustReadTimeout;
        }
        else if(sensorType==null){
            // With no type given, the type cannot be checked, so the slow ADC timeout is used.
            selectedTimeout = ConnectionManager.searchSlowAdcReadTimeout;
        } else{
            List<SensorFactory.Characteristics> characteristics = SensorFactory.adcSensorCharacteristics.get(Sensor.Type.from(sensorType));
            // The type is looked up only among ADC characteristics; types missing from that map
            // fall through to the 19200 baud timeout.
            if(characteristics!=null && characteristics.contains(SensorFactory.Characteristics.LOW_COST_PCB)){
                selectedTimeout = ConnectionManager.searchSlowAdcReadTimeout;
            }
            else{
                selectedTimeout = ConnectionManager.searchReadTimeout19200baud;
                if(serialSettings.stream().map(s -> s.baudRate).anyMatch(baud -> baud==9600)){
                    selectedTimeout = 2*selectedTimeout; // as 9600 takes longer to receive a reply
                }
            }
        }

        // Make a correction if baud-rates are "slower" for better stability:
        boolean baudRate1200 = serialSettings.stream().map(s -> s.baudRate).anyMatch(baud -> baud==1200);
        boolean baudRate2400 = serialSettings.stream().map(s -> s.baudRate).anyMatch(baud -> baud==2400);
        // Only the slowest rate present counts: if 1200 is in the list the factor is 8 even when
        // 2400 is also present, and the factors are never combined.
        int mulitplier = (baudRate1200) ? 8 : (baudRate2400) ? 4 : 1;

        return selectedTimeout*mulitplier;
    }
}
