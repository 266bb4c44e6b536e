package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.app.models.SensorBeingLogged;
import evnelia.app.models.SensorEntry;
import evnelia.app.models.SensorEntrySmall;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualSensor;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.HelperMethods;
import evnelia.utils.UnknownSensor;
import evnelia.utils.UpdateValuesThread;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The connector class between the application and the GUI
 */
public class UserInterfaceManager
{
    // List containing the actual SensorEntry instances, shared between several elements
    private static ArrayList<SensorEntry> sensorEntries = new ArrayList<>();

    // Lists containing the SensorEntrySmall instances, shared between several elements of the GUI
    // The two items of this list associated with each sensor have: one for LiveChart and one for DataLogging
    private static ArrayList<SensorEntrySmall> sensorEntriesSmall = new ArrayList<>();

    // Stores the SensorBeingLogged instances to allow selection
    private static ArrayList<SensorBeingLogged> sensorsBeingLogged = new ArrayList<>();

    // User interface reference and auto-updating register values
    private static UserInterface UI;
    /**
     * Null until startAutoUpdateThread runs.
     */
    private static UpdateValuesThread updateValuesThread;

    // Boolean for displaying all sensor types in the Sensor Type ComboBoxes of the GUI
    public static boolean showAllSupportedSensors = false;
    // Start offsets into the paired sensorEntriesSmall list
    private static final int LIVE_CHART_TAB_START = 0;
    private static final int DATA_LOGGING_TAB_START = 1;

    // Force the loading of the default Modbus map
    public static boolean connectWithDefaultModbusMap = false;

    // Tracking the GUI's current selections
    public static boolean liveChartActive, loggingActive;

    // Verbosity flags for debugging
    public static boolean liveGraphVerbose = false;
    public static boolean modbusIOVerbose = false;
    public static boolean sensorOperationsVerbose = false;
    public static boolean loggingVerbose = false;

    /**
     * Method to set the verbosity of the modbus transactions (TX -/- RX) and pass it on to the connection manager
     * @param verbose whether the modbus transactions should be reported or not
     */
    public static void setModbusIOVerbosity(boolean verbose)
    {
        modbusIOVerbose = verbose;
        // The flag is passed to the ConnectionManager singleton so Modbus transactions are
        // reported there too.
        ConnectionManager.getInstance().setVerbosity(modbusIOVerbose);
    }

    /**
     * Set verbosity of the application logging
     * @param verbose whether to allow logging messages or not
     */
    public static void setLoggingVerbosity(boolean verbose)
    {
        loggingVerbose = verbose;
    }

    /**
     * Set verbosity of the live chart
     * @param verbose whether live chart messages should be reported or not
     */
    public static void setLiveGraphVerbosity(boolean verbose)
    {
        liveGraphVerbose = verbose;
    }

    /**
     * Set verbosity of sensor operations such as removing a sensor
     * @param verbose whether to print sensor operation messages or not
     */
    public static void setSensorOperationsVerbosity(boolean verbose)
    {
        sensorOperationsVerbose = verbose;
    }

    /**
     * Method for tracking the live chart state by the user
     * @param active whether the live chart is active or not
     */
    public static void setLiveChartActive(boolean active)
    {
        liveChartActive = active;
    }

    /**
     * Method for tracking the data logging state by the user
     * @param active whether the data logging procedure is active or not
     */
    public static void setLoggingActive(boolean active)
    {
        loggingActive = active;
    }

    /**
     * @param updateRegisterValues sets the auto update values to the value given
     */
    public static void setUpdateRegisterValues(boolean updateRegisterValues)
    {
        // Throws NullPointerException if startAutoUpdateThread has not yet created the thread; the
        // start and stop methods below check for null instead.
        updateValuesThread.setAutoUpdate( updateRegisterValues );
    }

    /**
     * @return the Users' Interface running class
     */
    public static UserInterface getUI()
    {
        return UI;
    }

    public static boolean getLoggingActive()
    {
        return loggingActive;
    }

    public static boolean getLiveChartActive()
    {
        return liveChartActive;
    }

    /**
     * @return the instance used for updating sensor values and register values (ALL fields)
     */
    public static UpdateValuesThread getUpdateValuesThread()
    {
        return updateValuesThread;
    }

    /**
     * Checks whether live chart can be started or not
     * @param avgLiveChartEnabled whether the averaging is enabled or not
     * @return true if datalogging is not running, if averaging is not requested or if datalogging is not averaging
     */
    public static boolean canStartLiveChart(boolean avgLiveChartEnabled)
    {
        if( !UI.isLogging() )
        {
            return true;
        }
        if( !avgLiveChartEnabled )
        {
            return true;
        }
        // Only one of live chart and logging may average at a time: averaging live chart is
        // refused only while logging runs with averaging on.
        return !UI.loggingAveragingEnabled(); //logging not averaging so live chart can begin averaging
    }

    /**
     * Checks whether data logging can be started or not
     * @param avgDataLoggingEnabled whether the averaging is enabled or not
     * @return true if live chart is not running, if averaging is not requested or if live chart is not averaging
     */
    public static boolean canStartDataLogging(boolean avgDataLoggingEnabled)
    {
        if( !UI.isLiveChartActive() )
        {
            return true;
        }
        if( !avgDataLoggingEnabled )
        {
            return true;
        }
        // Mirror of canStartLiveChart: averaging logging is refused only while the live chart runs
        // with averaging on.
        return !UI.liveChartAveragingEnabled(); //live chart not averaging, so data logging can do averaging
    }

    /**
     * @return the list of SensorEntry objects showing all connected sensors
     */
    public static ArrayList<SensorEntry> getSensorEntries()
    {
        return sensorEntries;
    }

    public static ArrayList<SensorBeingLogged> getSensorsBeingLogged()
    {
        return sensorsBeingLogged;
    }

    /**
     *  Returns the index (in the SensorBeingLogged ArrayList) of the SensorBeingLogged which
     *  is selected
     * @return the index of the selected SensorBeingLogged, -1 if none is selected
     */
    public static int getSelectedSensorBeingLogged()
    {
        // Returns the first selected entry; if several are selected, later ones are ignored.
        if(!sensorsBeingLogged.isEmpty())
        {
            for( int i=0; i<sensorsBeingLogged.size(); i++ )
            {
                if( sensorsBeingLogged.get(i).isSelected() )
                {
                    return i;
                }
            }
        }
        // -1 covers both an empty list and a list with nothing selected.
        return -1;
    }

    /**
     * Returns the smallEntry instances tied to each sensor. The smallEntry instances store the sensor name,
     * serial number and allow selection
     * @return the list containing the SensorEntrySmall objects
     */
    public static ArrayList<SensorEntrySmall> getSensorEntriesSmall()
    {
        return sensorEntriesSmall;
    }

    /**
     * Returns the selected sensors for the live chart tab
     * @return the list of selected sensors for the live chart
     */
    public static ArrayList<Sensor> getSelectedSensorsLiveChart() { return getSelectedSensorDataLoggingLiveChart(LIVE_CHART_TAB_START); }

    /**
     * Returns the selected sensors for the data logging tab
     * @return the list of selected sensors for the data logging
     */
    public static ArrayList<Sensor> getSelectedSensorsDataLogging()
    {
        return getSelectedSensorDataLoggingLiveChart(DATA_LOGGING_TAB_START);
    }

    /**
     * Helper method for retrieving the selected sensors of each tab. In the sensor list in the main tab, two elements (smallSensorEntry) are
     * displayed for each sensor, one in Datalogging and one in Livechart tab. The sensorEntriesSmall list items correspond to pairs of sensor's
     * other smallSensorEntry.
     *
     * If start is equal to the LIVE_CHART_TAB_START, then a check is made to see which item in the pairs is selected for live chart and the respective
     * sensor is added in the results ArrayList.
     *
     * If start is equal to the DATA_LOGGING_TAB_START, then a check is made to see which item in the pairs is selected for data logging and the
     * respective sensor is added in the results ArrayList.
     *
     * @param start Can be set either to the LIVE_CHART_TAB_START (0) or to DATA_LOGGING_TAB_START (1).
     * @return the results ArrayList containing a list of Sensor objects (which might be empty).
     */
    private static ArrayList<Sensor> getSelectedSensorDataLoggingLiveChart(int start)
    {
        ArrayList<Sensor> result = new ArrayList<>();
        // Stepping by two from start visits only one member of each pair: start 0 reads indices 0,
        // 2, 4 (live chart), start 1 reads 1, 3, 5 (data logging).
        for( int i=start; i<sensorEntriesSmall.size(); i+=2 )
        {
            if( sensorEntriesSmall.get(i).isSelected() )
            {
                // Entry pairs map back to sensors by halving: small entries 4 and 5 both belong to
                // sensorEntries index 2, so both lists must stay aligned with exactly two small
                // entries per sensor.
                result.add( sensorEntries.get( i/2 ).getSensor() );
            }
        }
        return result;
    }

    public static Sensor getSelectedRegisterSensor()
    {
        return UI.getSelectedRegisterSensor();
    }

    public static Sensor getSelectedSensor()
    {
        return UI.getSelectedSensor();
    }

    /**
     * @param UI : the main GUI class
     */
    public static void setUI( UserInterface UI )
    {
        UserInterfaceManager.UI = UI;
    }

    /**
     * Sets the appropriate ports to the ComboBox displays
     * @param withAllSupportedSensors whether to include or not all known sensor types
     */
    public static void setCOMPortsAndSensorTypes(boolean withAllSupportedSensors)
    {
        List<String> comPorts = COMPort.listAvailablePorts();
        List<String> sensorTypes = UserInterfaceManager.getAllSensorTypes(withAllSupportedSensors);

        UI.setTabConnectedSensors(comPorts, sensorTypes);

        // The ComboBoxes are filled even when no ports exist; the notice comes afterwards.
        if( comPorts.isEmpty() )
        {
            UI.noCOMPortsFound();
        }
    }

    /**
     *
     * @param withAllSupportedSensors whether to include or not all known types
     * @return the list of types depending on the input
     */
    public static List<String> getAllSensorTypes( boolean withAllSupportedSensors )
    {
        List<String> sensorTypes = new ArrayList<>();

        for( Sensor.Type type : Sensor.Type.values() )
        {
            if( withAllSupportedSensors )
                sensorTypes.add( type.getName() );
            else
            {
                // Without all types, OEM and non-Evnelia sensor types are left out, and the enum
                // order is kept.
                if( !type.isOEMSensor() && !type.isNonEvneliaSensor() )
                    sensorTypes.add( type.getName() );
            }
        }
        return sensorTypes;
    }

    /**
     * Creates and adds a new SensorBeingLogged instance in the relevant arraylist
     * @param s the Sensor which will be used to create the SensorBeingLogged
     */
    public static void addSensorBeingLogged(Sensor s)
    {
        String name = HelperMethods.getSensorName(s);
        String serialNumber = GetSensorValues.getSerialNumber(s);

        SensorBeingLogged newSbl = new SensorBeingLogged(name, serialNumber);
        sensorsBeingLogged.add(newSbl);
    }

    /**
     * Removes the SensorBeingLogged from the arraylist and stops logging
     * if no sensors being logged remain in the list
     * @param sensor the sensor to be removed
     */
    public static void removeSensorBeingLogged(Sensor sensor)
    {
        String name = HelperMethods.getSensorName(sensor);
        String serialNumber = GetSensorValues.getSerialNumber(sensor);

        ArrayList<SensorBeingLogged> newSensorBeingLoggedList = new ArrayList<>();
        for( SensorBeingLogged sensorBeingLogged : sensorsBeingLogged )
        {
            // An entry is dropped only when both name and serial number match; all entries
            // matching both are removed.
            if( !(sensorBeingLogged.getName().equals(name) && sensorBeingLogged.getSerialNumber().equals(serialNumber)) )
            {
                newSensorBeingLoggedList.add( sensorBeingLogged );
            }
        }

        // The list is replaced, not edited in place, so an ArrayList earlier returned by
        // getSensorsBeingLogged keeps its old contents.
        sensorsBeingLogged = newSensorBeingLoggedList;
        // Removing the last logged sensor stops logging; this also fires if the list was already
        // empty.
        if( sensorsBeingLogged.isEmpty() )
        {
            stopLogging();
        }
    }

    /**
     * Clear the Sensors Being Logged list
     */
    public static void clearSensorBeingLoggedList()
    {
        sensorsBeingLogged.clear();
    }

    public static void setFirstSensorBeingLoggedSelected()
    {
        if( !sensorsBeingLogged.isEmpty() )
            sensorsBeingLogged.get(0).setSelected();
    }

    /**
     * Adds the provided sensorEntry into the relevant lists
     * @param sensorEntry the sensor entry to add
     */
    public static void addSensorEntry( SensorEntry sensorEntry )
    {
        Sensor sensor = sensorEntry.getSensor();

        // The type check runs first, so the unknown type message appears before the sensor is
        // added to any list.
        checkKnownType( sensor );

        // The UI is registered as a listener and made the selected sensor before the entry is
        // added to sensorEntries.
        sensor.addEventListener( UI );
        UI.setSelectedSensor( sensor );
        sensorEntries.add( sensorEntry );

        sensorEntry.select();

        String sensorName = HelperMethods.getSensorName( sensor );
        String serNumber = GetSensorValues.getSerialNumber( sensor );
        // Small entries carry a list index one above the sensor entry's, while updateIndices later
        // writes the zero-based sensor index into them.
        int listIndex = sensorEntry.getListIndex() + 1;
        // Small entries are added after the sensor entry, keeping sensor i paired with small
        // entries 2i and 2i+1.
        UserInterfaceManager.addSensorEntrySmall( sensorName, serNumber, listIndex);

        UserInterfaceManager.updateTabConnectedSensors();
        UI.updateSelectedSensorValues(sensor);
    }


    /**
     * Adds two smaller sensor entries to the lists, one for the live chart tab and another for the data logging tab
     * @param sensorName the Sensor name (string)
     * @param serNumber the sensor serial number
     * @param listIndex the relative index of this smallSensorEntry
     */
    private static void addSensorEntrySmall(String sensorName, String serNumber, int listIndex)
    {
        SensorEntrySmall ses        = new SensorEntrySmall(sensorName, serNumber, listIndex, SensorEntrySmall.Type.LIVE_CHART_TYPE);
        SensorEntrySmall sesCopy    = new SensorEntrySmall(sensorName, serNumber, listIndex, SensorEntrySmall.Type.DATA_LOGGING_TYPE);
        // The live chart entry must be added before the data logging entry; LIVE_CHART_TAB_START
        // and DATA_LOGGING_TAB_START rely on the even/odd order.
        sensorEntriesSmall.add( ses );
        sensorEntriesSmall.add( sesCopy );

        updateSensorsConnectedSmallEntries();
        updateComboBoxes();
    }

    /**
     * Adds the sensor entries to the relevant list tab
     */
    private static void updateTabConnectedSensors()
    {
        UI.setSensorsConnected( sensorEntries );
    }

    /**
     * Adds the smaller size sensor entries in the GUI field
     */
    private static void updateSensorsConnectedSmallEntries()
    {
        UI.setSensorEntriesSmall(sensorEntriesSmall);
    }

    /**
     * Updates the JComboBoxes of the Live Chart and Data Logging tab
     */
    private static void updateComboBoxes()
    {
        UI.setSensorComboBoxes( sensorEntriesSmall );
    }

    /**
     * Updates the path of where the data logging takes place next to "Save in" text
     * @param file the selected file
     */
    public static void updateFileDataLogging( File file )
    {
        UI.updateFileDataLogging( file );
    }

    /**
     * Checks if the provided sensor has a known type or not. If not, a message is displayed with the name
     * of the unknown sensor type
     * @param s the sensor to check
     */
    private static void checkKnownType(Sensor s)
    {
        if( !Sensor.Type.isKnownSensorType( HelperMethods.getSensorName(s) ) )
        {
            HelperMethods.showMessage("Unknown Sensor Type Connected",
                    "Sensor connected with unknown type (" + HelperMethods.getSensorName(s) + ").\n" +
                            "We'll attempt to connect it with limited functionality.\n\n" +
                            "Please note that the sensor values might be read out incorrectly.",
                    1);
        }
    }

    /**
     * Fetches the SensorEntry corresponding to the provided sensor and selects it
     * @param sensor the sensor to select
     */
    public static void setSelectedSensor(Sensor sensor)
    {
        if( sensor != null )
        {
            try
            {
                // Matching uses Sensor.equals and takes the first match; with no match, get()
                // throws NoSuchElementException, which is caught below so no selection happens.
                SensorEntry sensorEntry = sensorEntries.stream().filter( entry -> entry.getSensor().equals(sensor) ).findFirst().get();
                sensorEntry.select();

                UI.updateSelectedSensorValues(sensor);
            }
            catch( NoSuchElementException | NullPointerException ex )
            {
                // The message reads sensor.type directly; sensor is known non-null here.
                System.out.println("No sensor in sensorEntries list for " + sensor.type);
            }
        }
    }

    /**
     * Removes the selected sensor from the list, calls the connections library to clean up the disconnected sensor
     * @param index the index of the to-be-removed sensor entry
     */
    public static void removeSensor( int index ) throws IllegalArgumentException
    {
        // Valid indices are 0 to size minus one; anything else is rejected before either list is
        // touched.
        if( index >= sensorEntries.size() )
            throw new IllegalArgumentException("Index selected (" + index + ") is bigger than the sensor list size");
        else if( index < 0 )
            throw new IllegalArgumentException("Provided index is negative (" + index + ")");

        Sensor selected = sensorEntries.get(index).getSensor();

        if( UserInterfaceManager.sensorOperationsVerbose )
        {
            String removing = (selected instanceof VirtualSensor) ? "Removing sensor: Virtual ":"Removing sensor: ";
            System.out.println( removing + HelperMethods.getSensorNameWithSerialNumber( selected, " - " ) );
        }

        // Sensors with an empty type string are also cleared from the UnknownSensor bookkeeping
        // before their entries go.
        if( selected.getType().equals("") )
        {
            UnknownSensor.removeSensor(selected);
        }

        sensorEntries.remove( index );  //the sensor list holds the actual SensorEntry instances

        // Each sensor owns two consecutive small entries, so sensor index 2 starts at small index
        // 4.
        int sesIndex = index * 2;
        // The higher index is removed first so the lower one still points at its element; removing
        // sesIndex first would shift the copy down and delete the next sensor's live chart entry
        // instead. For index 2 this removes 5, then 4.
        sensorEntriesSmall.remove(sesIndex + 1 );   //remove the copy
        sensorEntriesSmall.remove(sesIndex);
        SensorOperations.disconnectSensor(selected);
        // Selection runs after both lists have shrunk, so selectNewSensor sees the new size;
        // indices are renumbered only afterwards.
        selectNewSensor(index);   //select a new one and update the values

        updateIndices();

        // Connections are cleaned up only after the sensor is disconnected and both lists are
        // renumbered.
        Connections.cleanUpConnections();
        updateComboBoxes();
        UserInterfaceManager.updateTabConnectedSensors();
        UserInterfaceManager.updateSensorsConnectedSmallEntries();

        // The UI is told of the disconnect last, after every list and display has been refreshed.
        UI.sensorGotDisconnected(selected);

    }

    /**
     * Resets all the sensors and small items list indices after one of the lists has changed
     */
    private static void updateIndices()
    {
        // Starts at -1 so the first increment yields 0; each sensor then renumbers its pair,
        // sensor i getting small entries 2i and 2i+1.
        int sesIndex = -1;
        for (int i=0; i<sensorEntries.size(); i++ )
        {
            sensorEntries.get(i).setListIndex(i);
            if( sensorEntries.get(i).getSensor() instanceof VirtualSensor )
            {
                sensorEntries.get(i).updateAllVirtualValues();
            }
            else
            {
                sensorEntries.get(i).updateAllValues();
            }

            sesIndex++;
            UserInterfaceManager.updateSmallEntry(sesIndex, i);

            sesIndex++;
            UserInterfaceManager.updateSmallEntry(sesIndex, i);
        }
    }

    /**
     * Sets the list index of the associated smallSensorEntry to the provided index
     * @param listIndex the list index to associate with each of the small entries
     * @param newIndex the value of the list index
     */
    private static void updateSmallEntry(int listIndex, int newIndex)
    {
        sensorEntriesSmall.get(listIndex).setListIndex( newIndex );
        sensorEntriesSmall.get(listIndex).updateAllValues();
    }

    /**
     * Selects a new sensor form the list after the previously selected one had been removed. In case there are no
     * available sensors in the list, the selected sensor values are cleared
     * @param index the index of the previously selected sensor entry
     */
    private static void selectNewSensor(int index)
    {
        if( !sensorEntries.isEmpty() )
        {
            // If the last entry was removed, the index now equals the size, so the previous entry
            // is selected instead. An index below the size selects the entry that moved into the
            // removed slot.
            if( index >= sensorEntries.size() )
                index--;

            SensorEntry sensorEntry = sensorEntries.get(index);
            sensorEntry.select();
            UI.updateSelectedSensor( sensorEntry.getSensor(), index );
        }
        else
            UI.updateSelectedSensorValues(null);
    }

    /**
     * Triggers the auto update thread, optionally starts auto-updating after the initialization
     * @param startAutoUpdate whether to automatically update the register values or not
     */
    public static void startAutoUpdateThread( boolean startAutoUpdate )
    {
        // Each call creates and starts a new thread and replaces the reference; any earlier thread
        // is not terminated here.
        updateValuesThread = new UpdateValuesThread();
        updateValuesThread.start();

        if( startAutoUpdate )
            UserInterfaceManager.startAutoUpdate();
    }

    /**
     * Sets the internal flag to allow auto-updates
     */
    public static void startAutoUpdate()
    {
        if( updateValuesThread != null )
            updateValuesThread.setAutoUpdate(true);
    }

    /**
     * Stops auto-updates
     */
    public static void stopAutoUpdate()
    {
        if( updateValuesThread != null )
            updateValuesThread.setAutoUpdate(false);
    }

    /**
     * Terminates the thread
     */
    public static void terminateAutoUpdate()
    {
        if( updateValuesThread != null )
            updateValuesThread.terminate();
    }

    /**
     * Goes through all the sensor entries and updates the respective registers
     */
    public static void updateValues()
    {
        try
        {
            // Virtual sensors use updateAllVirtualValues and real ones updateAllValues, chosen in
            // updateSensor.
            for (SensorEntry se : sensorEntries)
            {
                UserInterfaceManager.updateSensor(se);
            }
            UI.updateValues();
        }
        // The sensor list may change while it is being iterated; that update round is then skipped
        catch ( ConcurrentModificationException ignored ) { }
    }

    public static void updateRegisterValues()
    {
        UI.updateRegisterValues();
    }

    public static void updateRegisterValue(RegisterEntry regEntry )
    {
        UI.updateRegisterValue(regEntry);
    }

    /**
     * Calls the method of the selected SensorEntry due to its type
     * @param se the SensorEntry
     */
    private static void updateSensor(SensorEntry se)
    {
        Sensor sensor = se.getSensor();
        if( sensor instanceof VirtualSensor )
        {
            se.updateAllVirtualValues();
        }
        else
        {
            se.updateAllValues();
        }
    }

    public static void updateCalibrationDetails(Sensor sensor)
    {
        UI.updateCalibrationDetails( sensor );
    }

    public static void serialSettingsChanged(Sensor sensor)
    {
        UI.serialSettingsChanged( sensor );
    }

    public static void pauseLiveChart()
    {
        UI.pauseLiveChart();
    }

    public static void stopLogging()
    {
        UI.stopLogging();
    }

    /**
     * Retrieves the index of the given sensor object inside the sensorEntries list
     * @param sensor the sensor to check
     * @return the corresponding index, 0 if no sensor found
     */
    static int getSensorIndex(Sensor sensor)
    {
        // Returns 0 when no entry matches, which is the same as a match at index 0; callers cannot
        // tell the two apart.
        int index = 0;
        for( SensorEntry sensorEntry : sensorEntries )
        {
            if( sensorEntry.getSensor().equals(sensor) )
            {
                return index;
            }
            index++;
        }
        return 0;
    }
}
