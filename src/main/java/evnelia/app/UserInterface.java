/*
 * Builds and drives the main window of the sensor manager: a fixed-size frame with a header, five
 * tabs and an Advanced menu of pop-up panels. UserInterfaceManager pushes sensor lists, ports and
 * values into it, and this class passes them on to the shared tab panels. The constructor must run
 * setSystemSettings, initComponents, initOwnComponents and setWindowCentered in that order,
 * because each step uses widgets or the packed size made by the step before it. The pop-up panels
 * are instance fields created on demand from menu actions. Most of them are guarded by a
 * selected-sensor check and a capability check, and most set the shared isExternalPanelOpen flag.
 * A sensor disconnect event removes the matching entry through the manager.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.app.models.SensorBeingLogged;
import evnelia.app.models.SensorEntry;
import evnelia.app.models.SensorEntrySmall;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Registering this frame as a Sensor.SensorEventListener lets sensors call sensorEventFired; only
 * DISCONNECTED events are acted on.
 */
public class UserInterface extends javax.swing.JFrame implements Sensor.SensorEventListener {

    /**
     * Callback type taking a sensor, a SensorValue read from it and an index.
     */
    public interface SetComponentToFloatValueListener {
        public void setValue(Sensor sensor, SensorValue sensorValue, int index);
    }

    /**
     * Callback type for the end of a sensor search: the number of sensors found, the number of
     * ports scanned, and whether the search was cancelled before finishing.
     */
    public interface SensorSearchCompletedListener {
        public void searchCompleted(int sensorsFound, int portsScanned, boolean cancelled);
    }

    /**
     * Finds the entry whose sensor is the same object as the one reporting (a reference
     * comparison, not equals) and asks the manager to remove it by its list index. Every path
     * returns true, whether or not an entry matched. Returning straight after a removal also ends
     * the loop over the list that the removal may have changed.
     */
    @Override
    public boolean sensorEventFired(Sensor sensor, Sensor.SensorEvent event) {
        if (event == Sensor.SensorEvent.DISCONNECTED) {
            for (SensorEntry se : UserInterfaceManager.getSensorEntries()) {
                if (se.getSensor() == sensor) {
                    try {
                        UserInterfaceManager.removeSensor(se.getListIndex());
                        return true;
                    } catch (IllegalArgumentException ex) {
                        if (UserInterfaceManager.sensorOperationsVerbose) {
                            System.out.println("[warning] Could not disconnect sensor -- wrong list index given");
                        }
                    }
                }
            }
        }
        return true;
    }

    //tabs
    private static final TabSensorDetails TAB_SENSOR_DETAILS = new TabSensorDetails();
    /**
     * These tab panels are created once when the class loads and are shared by every UserInterface
     * instance. addTabs places them in tabbedPane, and setTabSizesAndText relies on their order
     * there.
     */
    private static final TabCalibrationDetails TAB_CALIBRATION_DETAILS = new TabCalibrationDetails();
    private static final TabConnectedSensors TAB_CONNECTED_SENSORS = new TabConnectedSensors();
    private static final TabLiveChart TAB_LIVE_CHART = new TabLiveChart();
    private static final TabDataLogging TAB_DATA_LOGGING = new TabDataLogging();

    /**
     * Set on the first Console menu click, so later clicks reuse the same console window instead
     * of making another one.
     */
    private boolean consoleMade = false;
    private Console console;
    //panels
    private AdvancedSettingsPanelADCSensors advancedSettingsPanelADCSensors;
    private AdvancedSettingsPanelHuksSensor advancedSettingsPanelHuksSensor;
    private UpdateCalibrationPanel updateCalibrationPanel;
    private UpdateCalibrationDiffuseIrrSensorPanel updateCalibrationDiffuseIrrSensorPanel;
    private RegisterPanel registerPanel;
    /**
     * True while a SwingWorker is building the register panel. While it is set, openRegisterPanel
     * returns early and registersMenuItemMouseClicked skips the password prompt, so only one build
     * is under way at a time.
     */
    private boolean registerPanelOpening = false;
    private SensorDiagnosticsPanelElaborate sensorDiagnosticsPanelElaborate;
    private SensorDiagnosticsPanelSimple sensorDiagnosticsPanelSimple;
    private LeakDetectionPanel leakDetectionPanel;
    private TiltRotationIndicationPanel tiltRotationIndicationPanel;

    //program settings
    public static boolean isExternalPanelOpen = false;
    /**
     * A time in System.currentTimeMillis milliseconds. isExternalPanelOpen treats the 200 ms after
     * this moment as still open.
     */
    public static long externalPanelLastClosed = 0;

    /**
     * The sensor chosen in the detail tabs; null means nothing is selected. The settings,
     * calibration, diagnostics, leak and tilt panels each check for null before building.
     */
    private Sensor selectedSensor;

    /**
     * Reports a panel as open while the flag is set, and also for 200 ms after the last close.
     * Example: closed at 10000 ms, a call at 10150 ms tests 10000 >= 9950 and returns true. A call
     * at 10250 ms tests 10000 >= 10050 and returns false.
     */
    public static boolean isExternalPanelOpen() {
        return isExternalPanelOpen || externalPanelLastClosed >= System.currentTimeMillis() -200;
    }

    /**
     * Only usable after the register panel has been created; until then registerPanel is null.
     */
    public Sensor getSelectedRegisterSensor() {
        return registerPanel.getSelectedSensor();
    }

    public Sensor getSelectedSensor() {
        return selectedSensor;
    }

    /**
     * Returns the root panel that holds the header and the tab pane.
     */
    public JPanel getJPanel() {
        return jPanel1;
    }

    /**
     * Order matters. Close handling is installed first. initComponents then creates and packs the
     * widgets, and initOwnComponents fills the tabs and sizes them from the packed width. Centring
     * comes last so that it uses the final size.
     */
    public UserInterface() {
        this.setSystemSettings();
        this.initComponents();
        this.initOwnComponents();
        this.setWindowCentered();
    }

    private void setSystemSettings() {
        // With DO_NOTHING_ON_CLOSE the close button no longer exits by itself. The listener routes
        // it to handleClosing, which can refuse to exit.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override

            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                handleClosing();
            }
        });
    }

    /**
     * While logging is active the user must confirm. Answering No or closing the dialog leaves the
     * program running, because only YES_OPTION reaches terminate. When nothing is being logged,
     * the program exits without asking.
     */
    private void handleClosing() {
        if (TAB_DATA_LOGGING.isLogging()) {
            // The message includes the absolute path of the file the logger is writing, so the
            // user can see which file will stop being written.
            int ans = JOptionPane.showConfirmDialog(new JFrame(), "The logger is still writing to file " +
                            TAB_DATA_LOGGING.getSaveFile().getAbsolutePath() + ".\n" +
                            "This will cause the logging to stop.\n\n" +
                            "Are you sure you want to exit?",
                    "Exit Program?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (ans == JOptionPane.YES_OPTION) {
                System.out.println("Closing program");
                terminate();
            }
        } else {
            terminate();
        }
    }

    /**
     * Exits the JVM immediately with status 0 through System.exit.
     */
    public void terminate() {
        System.exit(0);
    }

    /**
     * Passing null centres the frame on the screen. It runs after pack, so the final frame size is
     * used.
     */
    private void setWindowCentered() {
        this.setLocationRelativeTo(null);
    }

    /**
     * setUI registers this frame with the manager before the manager loads COM ports and sensor
     * types and starts its update thread. The false argument matches the unchecked "Show all
     * supported sensors" option. The sensor lists, version label and tab labels are filled after
     * that. The tab width is the packed frame width minus 72 pixels, shared across five tabs.
     */
    private void initOwnComponents() {
        this.setTitle("Evnelia Sensor Manager");
        this.setIcons();
        this.addTabs();

        UserInterfaceManager.setUI(this);
        UserInterfaceManager.setCOMPortsAndSensorTypes(false);
        UserInterfaceManager.startAutoUpdateThread(true);

        this.setSensorsConnected(UserInterfaceManager.getSensorEntries());
        this.setSensorEntriesSmall(UserInterfaceManager.getSensorEntriesSmall());
        this.setVersionLabel();
        this.setTabSizesAndText(this.getWidth() - 72, 5);
    }

    /**
     * The same image is scaled to 16x16 and 32x32, so the platform can pick the size that fits
     * each place it shows the icon.
     */
    private void setIcons() {
        List<Image> icons = new ArrayList<>();
        addIcon(icons, "/evnelia/evnelia-icon-square.png", 16, 16);
        addIcon(icons, "/evnelia/evnelia-icon-square.png", 32, 32);
        setIconImages(icons);
    }

    public void setDisconnectBtnEnabled(boolean enabled) {
        TAB_CONNECTED_SENSORS.setDisconnectBtnEnabled(enabled);
    }

    /**
     * Loads the image from the classpath relative to this class, scales it smoothly to x by y
     * pixels and appends it to icons.
     */
    private void addIcon(List<Image> icons, String image, int x, int y) {
        ImageIcon logoIcon = new ImageIcon(getClass().getResource(image));
        Image icon = logoIcon.getImage();
        Image scaledIcon = icon.getScaledInstance(x, y, java.awt.Image.SCALE_SMOOTH);
        icons.add(scaledIcon);
    }

    /**
     * The order here fixes the tab indices 0 to 4 that setTabSizesAndText uses. The titles given
     * here are replaced by the label components that method installs.
     */
    private void addTabs() {
        this.tabbedPane.addTab("Connected sensors", TAB_CONNECTED_SENSORS);
        this.tabbedPane.addTab("Live Chart", TAB_LIVE_CHART);
        this.tabbedPane.addTab("Logging Data", TAB_DATA_LOGGING);
        this.tabbedPane.addTab("Sensor Details", TAB_SENSOR_DETAILS);
        this.tabbedPane.addTab("Calibration Details", TAB_CALIBRATION_DETAILS);
    }

    private void setVersionLabel() {
        this.versionLabel.setText(Constants.versionToString("Version "));
    }

    /**
     * Integer division gives each tab an equal share. For example, a programWidth of 1028 over
     * five tabs gives 205 pixels each and drops the remainder of 3. The five labels must match the
     * order from addTabs, and the add-sensor pane must already have tabs at 0 and 1, because
     * setTabComponentAt rejects an index that has no tab.
     */
    private void setTabSizesAndText(int programWidth, int amountOfTabs) {
        int tabWidth = programWidth / amountOfTabs;
        this.setTab(this.tabbedPane, 0, "Connected sensors", tabWidth);
        this.setTab(this.tabbedPane, 1, "Live chart", tabWidth);
        this.setTab(this.tabbedPane, 2, "Data logging", tabWidth);
        this.setTab(this.tabbedPane, 3, "Sensor details", tabWidth);
        this.setTab(this.tabbedPane, 4, "Calibration details", tabWidth);

        // The two tabs of the add-sensor pane get a fixed width of 166 pixels each, whatever the
        // window width.
        int tabWidthAddSensors = 166;
        this.setTab(TAB_CONNECTED_SENSORS.getAddSensorTabbedPane(), 0, "Connect", tabWidthAddSensors);
        this.setTab(TAB_CONNECTED_SENSORS.getAddSensorTabbedPane(), 1, "Scan for sensor", tabWidthAddSensors);
    }

    /**
     * Installs a JLabel as the tab component, so each tab gets its own preferred size of tabWidth
     * by 20 and centred blue Verdana text with no border. The label is made non-focusable and is
     * not a focus cycle root, so keyboard focus stays with the tabbed pane itself.
     */
    private void setTab(JTabbedPane pane, int panelNumber, String description, int tabWidth) {
        JLabel tabPane;
        tabPane = new JLabel(description);
        tabPane.setPreferredSize(new Dimension(tabWidth, 20));
        tabPane.setHorizontalAlignment(SwingConstants.CENTER);
        tabPane.setVerticalAlignment(SwingConstants.CENTER);
        tabPane.setForeground(new java.awt.Color(0, 96, 191));
        tabPane.setFont(new java.awt.Font("Verdana", 0, 12));
        tabPane.setFocusTraversalPolicy(null);

        tabPane.setFocusCycleRoot(false);
        tabPane.setFocusable(false);
        tabPane.setBorder(null);
        tabPane.setFocusTraversalPolicyProvider(false);
        pane.setTabComponentAt(panelNumber, tabPane);
    }

    public boolean liveChartAveragingEnabled() {
        return TAB_LIVE_CHART.averagingEnabled();
    }

    public boolean isLiveChartActive() {
        return TAB_LIVE_CHART.isLiveChartActive();
    }

    public boolean loggingAveragingEnabled() {
        return TAB_DATA_LOGGING.averagingEnabled();
    }

    public boolean isLogging() {
        return TAB_DATA_LOGGING.isLogging();
    }

    public void pauseLiveChart() {
        TAB_LIVE_CHART.pauseLiveChart();
    }

    public void stopLogging() {
        TAB_DATA_LOGGING.stopLogging();
    }

    /**
     * Stops the logger and pauses the live chart together, for the case where no sensor remains.
     */
    public void allSensorsDisconnected() {
        TAB_DATA_LOGGING.stopLogging();
        TAB_LIVE_CHART.pauseLiveChart();
    }

    /**
     * Rebuilds the connected-sensors list from scratch. Old entries are removed, and a new
     * GroupLayout is put on the existing entry panel. Each SensorEntry is then stacked top to
     * bottom with a related gap after it. With an empty list the panel stays empty. The register
     * panel, if one exists, receives the same list.
     */
    public void setSensorsConnected(ArrayList<SensorEntry> sensorsConnected) {
        TAB_CONNECTED_SENSORS.removeSensorEntries();
        JScrollPane pane = TAB_CONNECTED_SENSORS.getConnectedSensorsScrollPane();
        JPanel scrollList = TAB_CONNECTED_SENSORS.getSensorEntryPanel();

        GroupLayout pnlSensorListLayout = new GroupLayout(scrollList);
        scrollList.setLayout(pnlSensorListLayout);
        GroupLayout.ParallelGroup hor = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup verSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.SequentialGroup horSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.ParallelGroup horSeqPlaceHolder = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        for (SensorEntry se : sensorsConnected) {
            // Horizontally each entry may grow up to Short.MAX_VALUE, so it fills the panel width;
            // vertically it keeps its preferred height. GroupLayout needs every component placed
            // in both dimensions.
            horSeqPlaceHolder.addComponent(se, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            verSeq.addComponent(se, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }
        horSeq.addGroup(horSeqPlaceHolder);
        hor.addGroup(horSeq);
        pnlSensorListLayout.setHorizontalGroup(hor);
        ver.addGroup(verSeq);
        pnlSensorListLayout.setVerticalGroup(ver);

        // Setting the viewport again makes the scroll pane show the panel with its new layout.
        pane.setViewportView(scrollList);
        this.updateRegisterPanel(sensorsConnected);
        // The disconnect button is enabled only when at least one sensor entry is listed.
        setDisconnectBtnEnabled(!sensorsConnected.isEmpty());
    }

    /**
     * Only the logging tab is told about a single sensor disconnect.
     */
    public void sensorGotDisconnected(Sensor sensor) {
        TAB_DATA_LOGGING.sensorGotDisconnected(sensor);
    }

    /**
     * The logging and live-chart scroll lists are both rebuilt from the same list. The private
     * overload decides which entries each one shows.
     */
    public void setSensorEntriesSmall(ArrayList<SensorEntrySmall> sesList) {
        this.setSensorEntriesSmall(TAB_DATA_LOGGING.getConnectedSensorsScrollList(), sesList);
        this.setSensorEntriesSmall(TAB_LIVE_CHART.getConnectedSensorsScrollList(), sesList);
    }

    /**
     * Builds a fresh white panel on each call and stacks the chosen entries between container
     * gaps. The list is read in alternating positions: the live-chart pane takes indices 0, 2, 4
     * and so on, and any other pane takes 1, 3, 5 and so on. Example: with six entries the live
     * chart shows 0, 2 and 4, and the logging list shows 1, 3 and 5. With five entries the split
     * is 0, 2, 4 against 1, 3.
     */
    private void setSensorEntriesSmall(JScrollPane pane, ArrayList<SensorEntrySmall> sesList) {
        JPanel scrollList = new JPanel();
        scrollList.setBackground(Color.WHITE);
        pane.setBackground(Color.WHITE);

        GroupLayout paneLayout = new GroupLayout(scrollList);
        scrollList.setLayout(paneLayout);

        GroupLayout.ParallelGroup hor = paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup horSeq = paneLayout.createSequentialGroup();
        GroupLayout.SequentialGroup verSeq = paneLayout.createSequentialGroup();
        GroupLayout.ParallelGroup horSeqPlaceHolder = paneLayout.createParallelGroup();

        // Container gaps at the start and end of both sequences keep the entries away from the
        // panel edges.
        horSeq.addContainerGap();
        verSeq.addContainerGap();

        // The pane is matched with equals against the live chart's scroll list, and that match
        // picks the even-index branch.
        if (pane.equals(TAB_LIVE_CHART.getConnectedSensorsScrollList())) {
            for (int i = 0; i < sesList.size(); i += 2) {
                SensorEntrySmall next = sesList.get(i);
                horSeqPlaceHolder.addComponent(next.getSensorEntrySmall());
                verSeq.addComponent(next.getSensorEntrySmall(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
            }
        } else {
            for (int i = 1; i < sesList.size(); i += 2) {
                SensorEntrySmall next = sesList.get(i);
                horSeqPlaceHolder.addComponent(next.getSensorEntrySmall());
                verSeq.addComponent(next.getSensorEntrySmall(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
            }
        }

        horSeq.addGroup(horSeqPlaceHolder);
        horSeq.addContainerGap();
        verSeq.addContainerGap();

        hor.addGroup(horSeq);
        paneLayout.setHorizontalGroup(hor);

        ver.addGroup(verSeq);
        paneLayout.setVerticalGroup(ver);
        pane.setViewportView(scrollList);
    }

    /**
     * Both detail tabs get new combo models built from the same list. Each tab then refreshes once
     * for the sensor it now reports as selected.
     */
    public void setSensorComboBoxes(ArrayList<SensorEntrySmall> sesList) {
        JComboBox<String> sensorDetailsSensorList = TAB_SENSOR_DETAILS.getSensorListComboBox();
        JComboBox<String> calDetailsSensorList = TAB_CALIBRATION_DETAILS.getSensorListComboBox();

        setComboBox(sensorDetailsSensorList, sesList);
        setComboBox(calDetailsSensorList, sesList);

        TAB_CALIBRATION_DETAILS.updateValuesOnce(TAB_CALIBRATION_DETAILS.getSelectedSensor());
        TAB_SENSOR_DETAILS.updateValuesOnce(TAB_SENSOR_DETAILS.getSelectedSensor());
    }

    /**
     * Only even indices go into the combo box, the same positions the live-chart list uses. Six
     * entries give three items, from indices 0, 2 and 4. The model is replaced outright, and a
     * DefaultComboBoxModel built from a non-empty array starts with its first item selected.
     */
    private void setComboBox(JComboBox<String> sensorList, ArrayList<SensorEntrySmall> sesList) {
        ArrayList<String> newSensorEntries = new ArrayList<>();
        for (int i = 0; i < sesList.size(); i += 2) {
            SensorEntrySmall ses = sesList.get(i);
            newSensorEntries.add(ses.toString());
        }
        sensorList.setModel(new DefaultComboBoxModel<>(newSensorEntries.toArray(new String[0])));
    }

    public void setSelectedSensor(Sensor sensor) {
        this.selectedSensor = sensor;
    }

    /**
     * The sensor is stored first, so the field is updated even when it is null. A null sensor
     * stops the background work of both detail tabs instead of refreshing them. Otherwise the
     * sensor's index comes from the manager and is passed to updateSelectedSensor.
     */
    public void updateSelectedSensorValues(Sensor sensor) {

        this.setSelectedSensor(sensor);
        if (sensor != null) {
            int index = UserInterfaceManager.getSensorIndex(sensor);
            this.updateSelectedSensor(sensor, index);
        } else {
            TAB_SENSOR_DETAILS.cancelBackgroundTasks();
            TAB_CALIBRATION_DETAILS.cancelBackgroundTasks();
            
        }

    }

    /**
     * Both tabs are pointed at the same index before any values are read. The sensor details tab
     * then gets both updateValues and updateValuesOnce, while the calibration tab gets only
     * updateValuesOnce.
     */
    public void updateSelectedSensor(Sensor sensor, int index) {

        TAB_SENSOR_DETAILS.setSelectedSensor(index);
        TAB_CALIBRATION_DETAILS.setSelectedSensor(index);        

        TAB_SENSOR_DETAILS.updateValues(sensor);
        TAB_CALIBRATION_DETAILS.updateValuesOnce(sensor);

        
        TAB_SENSOR_DETAILS.updateValuesOnce(sensor);
        
    }

    /**
     * The sensor type combo boxes are emptied before the new types are set; then the port list is
     * replaced.
     */
    public void setTabConnectedSensors(List<String> comPorts, List<String> sensorTypes) {
        TAB_CONNECTED_SENSORS.emptySensorTypeComboBoxes();
        TAB_CONNECTED_SENSORS.setSensorTypesConnect(sensorTypes);
        TAB_CONNECTED_SENSORS.setComPorts(comPorts);
    }

    /**
     * After the message, the connect controls are disabled but port updating stays enabled, so the
     * user can scan for ports again.
     */
    public void noCOMPortsFound() {
        HelperMethods.showMessage("No Ports Found", "No serial ports could be found.\n" +
                "Perhaps another application is using the port?", JOptionPane.INFORMATION_MESSAGE);
        TAB_CONNECTED_SENSORS.setControlsAvailable(false);
        TAB_CONNECTED_SENSORS.setUpdatePortsAvailable(true);
    }

    /**
     * The port list is set first in both cases. A non-empty list enables the controls. An empty
     * list goes through noCOMPortsFound, which shows the dialog and disables them.
     */
    public void setCOMPorts(List<String> COMPorts) {
        TAB_CONNECTED_SENSORS.setComPorts(COMPorts);
        if (!COMPorts.isEmpty()) {
            setControlsAvailable(true);
        } else {
            if (UserInterfaceManager.sensorOperationsVerbose) {
                System.out.println("No serial ports could be found.");
            }
            noCOMPortsFound();
        }
    }

    public int getSelectedTabIndex() {
        return this.tabbedPane.getSelectedIndex();
    }

    /**
     * Refreshes both detail tabs for selectedSensor, then every pop-up panel that has been
     * created. The panels are tested only for null.
     */
    public void updateValues() {
        TAB_SENSOR_DETAILS.updateValues(selectedSensor);
        TAB_CALIBRATION_DETAILS.updateValues(selectedSensor);
        if (registerPanel != null) {
            this.updateRegisterValues();
        }
        if (sensorDiagnosticsPanelElaborate != null) {
            sensorDiagnosticsPanelElaborate.updateValues();
        }
        if (sensorDiagnosticsPanelSimple != null) {
            sensorDiagnosticsPanelSimple.updateValues();
        }
        if (leakDetectionPanel != null) {
            leakDetectionPanel.updateValues();
        }

        if (tiltRotationIndicationPanel != null) {
            tiltRotationIndicationPanel.updateValues();
        }
    }

    /**
     * Register values are refreshed only while the register window has focus.
     */
    public void updateRegisterValues() {
        if (registerPanel != null && registerPanel.isFocused()) {
            registerPanel.updateRegisterValues();
        }
    }

    /**
     * Updates a single register row. Unlike updateRegisterValues, this does not depend on the
     * panel having focus.
     */
    public void updateRegisterValue(RegisterEntry regEntry) {
        if (registerPanel != null) {
            registerPanel.updateRegisterValue(regEntry);
        }
    }

    /**
     * Passes true as the extra argument; the overload used by updateSelectedSensor has no such
     * argument.
     */
    public void updateCalibrationDetails(Sensor sensor) {
        TAB_CALIBRATION_DETAILS.updateValuesOnce(sensor, true);
    }

    /**
     * Does nothing until the register panel exists; after that the panel receives the current
     * entry list.
     */
    public void updateRegisterPanel(ArrayList<SensorEntry> sensorEntries) {
        if (registerPanel != null) {
            registerPanel.setSensorEntries(sensorEntries);
        }
    }

    public void updateFileDataLogging(File file) {
        TAB_DATA_LOGGING.updateFileDataLogging(file);
    }
    //e.g. baudrate
    public void serialSettingsChanged(Sensor sensor) {
        TAB_SENSOR_DETAILS.serialSettingsChanged(sensor);
    }

    /**
     * Any earlier settings panel of either kind is disposed first, so at most one settings panel
     * is kept. The type name and serial number are read before the panel is built and go to its
     * constructor. The kind of panel is chosen by the sensor's runtime class.
     */
    public void openSensorSettingsPanel() {
        if (selectedSensor == null) {
            HelperMethods.showMessage("No Sensor Connected", "Connect a sensor first in order to\nview the advanced sensor settings.", JOptionPane.INFORMATION_MESSAGE);
        } else {
            disposePanelIfNotNull(advancedSettingsPanelHuksSensor);
            disposePanelIfNotNull(advancedSettingsPanelADCSensors);

            String sensorType = HelperMethods.getSensorName(selectedSensor);
            String sensorSerial = GetSensorValues.getSerialNumber(selectedSensor);

            // HuksSensor and VirtualSensor get the Evnelia settings panel. Every other sensor
            // type gets the ADC panel.
            if (selectedSensor instanceof HuksSensor || selectedSensor instanceof VirtualSensor) { //all Evnelia sensors are HuksSensors
                advancedSettingsPanelHuksSensor = new AdvancedSettingsPanelHuksSensor(selectedSensor, sensorType, sensorSerial);
            } else {
                advancedSettingsPanelADCSensors = new AdvancedSettingsPanelADCSensors(selectedSensor, sensorType, sensorSerial);
            }
            // Marks an external panel as open; the static isExternalPanelOpen() reads this flag.
            isExternalPanelOpen = true;
        }
    }

    /**
     * Needs at least one connected sensor entry rather than a selected sensor. An existing panel
     * is focused and shown again. Otherwise, unless a build is already under way, the flag is
     * raised and a wait panel without a cancel button is shown while the worker runs.
     */
    private void openRegisterPanel() {
        if (!UserInterfaceManager.getSensorEntries().isEmpty()) {
            if (registerPanel == null) {
                if (registerPanelOpening) {
                    return;
                }
                // Set before the worker starts, so a second call returns at the check above;
                // done() clears it again.
                registerPanelOpening = true;
                //Try to init the RegisterPanel, this can take time.
                //Show a WaitPanel, showing that something happens.
                final WaitPanel waitPanel = new WaitPanel(this, "Initialising register window...", "This may take a few seconds\n\n");                
                waitPanel.setCancelBtnVisible(false);
                // The panel is constructed in done() on the event thread, which also closes the
                // wait panel whatever the outcome.
                SwingWorker worker = initRegistersWithWaitPanel(waitPanel); //this takes care of disposing the waitPanel, even upon error.
                worker.execute();

            } else {
                // An existing panel is focused and made visible again rather than rebuilt.
                registerPanel.requestFocus();
                registerPanel.setVisible(true);
            }
        } else {
            HelperMethods.showMessage("No Sensor Connected", "Connect a sensor first in order\n" +
                    "to access the register window.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Requires a selected sensor and a correct password. Old calibration panels of both kinds are
     * disposed before either kind is built.
     */
    private void openUpdateCalibrationDetailsPanel() {
        if (selectedSensor == null) {
            HelperMethods.showMessage("No Sensor Connected", "Connect a sensor first in order to\nupdate the calibration details.", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // A wrong password leaves existing panels untouched, because disposal happens only
            // after this check.
            if (HelperMethods.checkPassword()) {
                disposePanelIfNotNull(updateCalibrationPanel);
                disposePanelIfNotNull(updateCalibrationDiffuseIrrSensorPanel);
                // Sensors that only measure diffuse irradiance get their own panel, which takes
                // only the sensor. The other panel is given values read from the sensor
                // beforehand.
                if (selectedSensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
                    updateCalibrationDiffuseIrrSensorPanel = new UpdateCalibrationDiffuseIrrSensorPanel(selectedSensor);
                    updateCalibrationDiffuseIrrSensorPanel.requestFocus();
                    updateCalibrationDiffuseIrrSensorPanel.setVisible(true);
                    isExternalPanelOpen = true;

                } else {
                    try {
                        // The calibration date and sensitivity are read before the panel is
                        // constructed. If either read throws CommunicationException, no panel is
                        // built and the error text is shown instead. The sensitivity is formatted
                        // with 3 passed as the decimals argument.
                        String currCalibrationDate = GetSensorValues.getValueAsString(selectedSensor, SensorValue.calibration_date, true);
                        Sensor.Value currSensitivity = GetSensorValues.getValue(selectedSensor, SensorValue.sensitivity);
                        String currSensitivityFormatted = HelperMethods.decimalNotationFormatted(currSensitivity.asFloat(), 3);

                        String sensorType = HelperMethods.getSensorName(selectedSensor);
                        String sensorSerial = GetSensorValues.getSerialNumber(selectedSensor);

                        updateCalibrationPanel = new UpdateCalibrationPanel(selectedSensor, currCalibrationDate,
                                currSensitivityFormatted, sensorType, sensorSerial);
                        updateCalibrationPanel.requestFocus();
                        updateCalibrationPanel.setVisible(true);
                        isExternalPanelOpen = true;
                    } catch (CommunicationException e) {
                        HelperMethods.showMessage("Error Occured", "The update calibration details window could not be opened:\n" + e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    }

                }
            }
        }
    }

    /**
     * There are three outcomes: no sensor selected, a sensor that is not a HuksSensor (refused
     * with a message), or a diagnostics panel. Both diagnostics panel kinds are disposed before a
     * new one is made.
     */
    private void openSensorDiagnosticsPanel() {

        if (selectedSensor == null) {
            HelperMethods.showMessage("No Sensor Connected", "Connect a sensor first in order to\ncheck the sensor diagnostics.", JOptionPane.INFORMATION_MESSAGE);
        } else if (!(selectedSensor instanceof HuksSensor)) {
            HelperMethods.showMessage("Sensor Doesn't Support Diagnostics", "Select a sensor that supports sensor diagnostics to continue.", JOptionPane.INFORMATION_MESSAGE);
        } else {
            disposePanelIfNotNull(sensorDiagnosticsPanelElaborate);
            disposePanelIfNotNull(sensorDiagnosticsPanelSimple);

            String sensorType = HelperMethods.getSensorName(selectedSensor);
            String sensorSerial = GetSensorValues.getSerialNumber(selectedSensor);

            // Reading any one of LED mode, leak indication or either device status value is enough
            // for the elaborate panel. A sensor that reads none of the four gets the simple panel.
            if (selectedSensor.hasReadValue(SensorValue.led_mode)
                    || selectedSensor.hasReadValue(SensorValue.leak_indication)
                    || selectedSensor.hasReadValue(SensorValue.device_status_1)
                    || selectedSensor.hasReadValue(SensorValue.device_status_2)) {

                sensorDiagnosticsPanelElaborate = new SensorDiagnosticsPanelElaborate(selectedSensor, sensorType, sensorSerial);

            } else {
                sensorDiagnosticsPanelSimple = new SensorDiagnosticsPanelSimple(selectedSensor, sensorType, sensorSerial);

            }
            isExternalPanelOpen = true;
        }
    }

    /**
     * Leak detection needs both values. The check refuses the sensor if it cannot read
     * leak_indication or cannot read leak_detection_reference, so a sensor that reads the
     * indication but not the reference is turned away.
     */
    private void openLeakDetectionPanel() {
        if (selectedSensor == null) {
            HelperMethods.showMessage("No Sensor Connected", "Connect a sensor first in order to\ncheck the leak detection.",
                    JOptionPane.INFORMATION_MESSAGE);
        } else if (!selectedSensor.hasReadValue(SensorValue.leak_indication) || !selectedSensor.hasReadValue(SensorValue.leak_detection_reference)) {
            HelperMethods.showMessage("Sensor Doesn't Support Leak Detection", "Select a sensor that supports leak detection to continue.",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Disposes the previous leak panel, so only the newly built one remains.
            disposePanelIfNotNull(leakDetectionPanel);

            String sensorType = HelperMethods.getSensorName(selectedSensor);
            String sensorSerial = GetSensorValues.getSerialNumber(selectedSensor);

            leakDetectionPanel = new LeakDetectionPanel(selectedSensor, sensorType, sensorSerial);
            // This panel and both calibration panels are explicitly focused and made visible here;
            // the settings, diagnostics and tilt panels are only constructed.
            leakDetectionPanel.requestFocus();
            leakDetectionPanel.setVisible(true);
            isExternalPanelOpen = true;
        }
    }

    /**
     * Unlike leak detection, one of the two values is enough here. The sensor is refused only when
     * it can read neither tilt_indicator nor rotation_indicator.
     */
    private void openTiltRotationIndicationPanel() {
        if (selectedSensor == null) {
            HelperMethods.showMessage("No Sensor Connected", "Connect a sensor first in order to\ncheck the tilt / rotation indication.",
                    JOptionPane.INFORMATION_MESSAGE);
        } else if (!selectedSensor.hasReadValue(SensorValue.tilt_indicator) && !selectedSensor.hasReadValue(SensorValue.rotation_indicator)) {
            HelperMethods.showMessage("Sensor Doesn't Support Tilt / Rotation Indication", "Select a sensor that supports tilt / rotation indication to continue.",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            disposePanelIfNotNull(tiltRotationIndicationPanel);

            String sensorType = HelperMethods.getSensorName(selectedSensor);
            String sensorSerial = GetSensorValues.getValueAsString(selectedSensor, SensorValue.serial_number);

            tiltRotationIndicationPanel = new TiltRotationIndicationPanel(selectedSensor, sensorType, sensorSerial);
            isExternalPanelOpen = true;
        }
    }

    /**
     * Takes any MyJFrame, so every pop-up panel type passed here extends it.
     */
    private void disposePanelIfNotNull(MyJFrame panel) {
        if (panel != null) {
            panel.dispose();
        }
    }

    /**
     * Creates every widget, wires the menu actions and builds the nested GroupLayouts. jPanel1
     * holds jPanel2, which stacks the blue 91-pixel header jPanel5 above a 565-pixel-high tab
     * pane. pack() at the end fixes the frame size that initOwnComponents later reads through
     * getWidth.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jMenu2 = new javax.swing.JMenu();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        jPanel5 = new javax.swing.JPanel();
        logo = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        aboutMenu = new javax.swing.JMenu();
        helpMenu = new javax.swing.JMenu();
        consoleMenu = new javax.swing.JMenu();
        advanced = new javax.swing.JMenu();
        // Each Advanced item is built around an AbstractAction whose actionPerformed opens the
        // matching panel. The placeholder action name is replaced by setText further down.
        sensorSettingsMenuItem = new javax.swing.JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openSensorSettingsPanel();
            }
        });
        updateCalibrationDetailsMenuItem = new javax.swing.JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openUpdateCalibrationDetailsPanel();
            }
        });
        sensorDiagnosticsMenuItem = new javax.swing.JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openSensorDiagnosticsPanel();
            }
        });

        LeakDetectionMenuItem = new javax.swing.JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openLeakDetectionPanel();
            }
        });
        tiltRotationIndicationMenuItem = new javax.swing.JMenuItem(new AbstractAction("My Menu Item") {

            @Override
            public void actionPerformed(ActionEvent e) {
                openTiltRotationIndicationPanel();
            }
        });
        // The Registers action uses the worker-based openRegisterPanel. The mouse listener added
        // later calls the password-checked registersMenuItemMouseClicked instead.
        registersMenuItem = new javax.swing.JMenuItem(new AbstractAction("My Menu Item") {
            @Override
            public void actionPerformed(ActionEvent e) {
                openRegisterPanel();
            }
        });
        programSettingsMenuItem = new javax.swing.JMenu();
        autoUpdateValuesCB = new javax.swing.JCheckBoxMenuItem();
        showSupportedSensorsCB = new javax.swing.JCheckBoxMenuItem();
        connectionSettingsMenuItem = new javax.swing.JMenu();
        connectWithDefaultModbusMapCB = new javax.swing.JCheckBoxMenuItem();

        jMenu2.setText("jMenu2");

        // Repeats the close policy from setSystemSettings, so the windowClosing listener remains
        // the only way to exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Evnelia Sensor Manager");
        // The window cannot be resized, so the tab width computed once from the packed width still
        // fits later.
        setResizable(false);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setForeground(new java.awt.Color(255, 255, 255));

        tabbedPane.setBackground(new java.awt.Color(255, 255, 255));

        jPanel5.setBackground(Constants.DEFAULT_BLUE);

        logo.setText("");

        // Placeholder text; setVersionLabel overwrites it in initOwnComponents.
        versionLabel.setFont(new java.awt.Font("Verdana", 0, 10)); // NOI18N
        versionLabel.setForeground(new java.awt.Color(255, 255, 255));
        versionLabel.setText("version number");

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The header row has a 26-pixel gap, the logo in a 218-pixel-wide slot, a stretchable gap,
        // and then the version label 45 pixels from the right edge.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addComponent(logo, javax.swing.GroupLayout.PREFERRED_SIZE, 218, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(versionLabel)
                                .addGap(45, 45, 45))
        );
        // The version label sits 47 pixels from the top, while the logo, 73 pixels high, is pinned
        // 33 pixels above the bottom.
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout.createSequentialGroup()
                                .addGap(47, 47, 47)
                                .addComponent(versionLabel)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(logo, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33))
        );

        // The logo is loaded from the classpath and scaled to 156 by 67 pixels, which fits inside
        // the 218 by 73 slot the layout reserves.
        ImageIcon logoIcon = new ImageIcon(getClass().getResource("/evnelia/logo_white.png"));
        Image img = logoIcon.getImage();
        Image newImg = img.getScaledInstance(156, 67, java.awt.Image.SCALE_SMOOTH);
        logo.setIcon(new ImageIcon(newImg));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The false argument makes this parallel group non-resizable, so the header is given the
        // same width as the tab pane, whose preferred width is 1019 pixels.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1019, Short.MAX_VALUE)
                                        .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(tabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 565, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        aboutMenu.setText("About");
        // About, Help and Console are JMenus with no items, so they respond to mouse clicks
        // instead of menu selection.
        aboutMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aboutMenuMouseClicked(evt);
            }
        });
        jMenuBar1.add(aboutMenu);

        helpMenu.setText("Help");
        helpMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                helpMenuMouseClicked(evt);
            }
        });
        jMenuBar1.add(helpMenu);

        consoleMenu.setText("Console");
        consoleMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                consoleMenuMouseClicked(evt);
            }
        });
        jMenuBar1.add(consoleMenu);

        advanced.setText("Advanced");

        // One 16-pixel settings icon is scaled once and reused for Sensor Settings, Program
        // Settings and Connection Settings.
        ImageIcon settingsIcon = new ImageIcon(getClass().getResource("/evnelia/iconSettingsGrey.png"));
        Image imageSettings = settingsIcon.getImage();
        int width = 16;
        Image scaledSettings = imageSettings.getScaledInstance(width, width, java.awt.Image.SCALE_SMOOTH);

        sensorSettingsMenuItem.setIcon(new ImageIcon(scaledSettings));
        sensorSettingsMenuItem.setText("Sensor Settings");
        // Sensor Settings has both its action and this mouse listener, and each calls
        // openSensorSettingsPanel. That method disposes any earlier settings panel before building
        // a new one.
        sensorSettingsMenuItem.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                sensorSettingsMenuItemMouseClicked(evt);
            }
        });
        advanced.add(sensorSettingsMenuItem);

        ImageIcon calibrationIcon = new ImageIcon(getClass().getResource("/evnelia/update_calibration_details_icon.png"));
        Image imageCalibration = calibrationIcon.getImage();
        Image scaledCalibrationIcon = imageCalibration.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
        updateCalibrationDetailsMenuItem.setIcon(new ImageIcon(scaledCalibrationIcon));
        updateCalibrationDetailsMenuItem.setText("Update Calibration Details");
        advanced.add(updateCalibrationDetailsMenuItem);

        ImageIcon diagnosticsIcon = new ImageIcon(getClass().getResource("/evnelia/diagnostics_icon.png"));
        Image imageDiagnostics = diagnosticsIcon.getImage();
        Image scaledDiagnostics = imageDiagnostics.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
        sensorDiagnosticsMenuItem.setIcon(new ImageIcon(scaledDiagnostics));
        sensorDiagnosticsMenuItem.setText("Sensor Diagnostics");

        advanced.add(sensorDiagnosticsMenuItem);

        ImageIcon leakDetectionIcon = new ImageIcon(getClass().getResource("/evnelia/leak_detection_icon.png"));
        Image imageLeakDetection = leakDetectionIcon.getImage();
        Image scaledLeakDetection = imageLeakDetection.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
        LeakDetectionMenuItem.setIcon(new ImageIcon(scaledLeakDetection));
        LeakDetectionMenuItem.setText("Leak Detection");

        advanced.add(LeakDetectionMenuItem);

        ImageIcon indicatorIcon = new ImageIcon(getClass().getResource("/evnelia/indicator_icon.png"));

        Image imageIndicator = indicatorIcon.getImage();
        Image scaledIndicatorIcon = imageIndicator.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
        tiltRotationIndicationMenuItem.setIcon(new ImageIcon(scaledIndicatorIcon));

        tiltRotationIndicationMenuItem.setText("Tilt / Rotation Indication");

        advanced.add(tiltRotationIndicationMenuItem);

        ImageIcon modbusIcon = new ImageIcon(getClass().getResource("/evnelia/iconRegistersGrey.png"));
        Image imageModbus = modbusIcon.getImage();
        int widthImg = 16;
        Image scaledImg = imageModbus.getScaledInstance(widthImg, widthImg, java.awt.Image.SCALE_SMOOTH);

        registersMenuItem.setIcon(new ImageIcon(scaledImg));
        registersMenuItem.setText("Registers");
        registersMenuItem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                registersMenuItemMouseClicked(evt);
            }
        });
        advanced.add(registersMenuItem);

        programSettingsMenuItem.setText("Program Settings");
        programSettingsMenuItem.setIcon(new ImageIcon(scaledSettings));

        // The box is checked before its listener is attached, so construction sends no event to
        // the update thread, which initOwnComponents starts only later.
        autoUpdateValuesCB.setSelected(true);
        autoUpdateValuesCB.setText("Auto-update values");
        autoUpdateValuesCB.addItemListener(new ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                autoUpdateValuesCBItemStateChanged(evt);
            }
        });
        showSupportedSensorsCB.setToolTipText("The Evnelia Sensor Manager software supports some Evnelia special sensors as well as non-Evnelia sensors");

        programSettingsMenuItem.add(autoUpdateValuesCB);

        showSupportedSensorsCB.setText("Show all supported sensors");
        showSupportedSensorsCB.addItemListener(new ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                showSupportedSensorsCBItemStateChanged(evt);
            }
        });
        showSupportedSensorsCB.setToolTipText("The Evnelia Sensor Manager software supports some Evnelia special sensors as well as non-Evnelia sensors");
        programSettingsMenuItem.add(showSupportedSensorsCB);

        advanced.add(programSettingsMenuItem);

        connectionSettingsMenuItem.setText("Connection Settings");
        connectionSettingsMenuItem.setIcon(new ImageIcon(scaledSettings));

        connectWithDefaultModbusMapCB.setText("Default modbus map (Connect manually only)");
        connectWithDefaultModbusMapCB.addItemListener(new ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                connectWithDefaultModbusMapCBItemStateChanged(evt);
            }
        });
        showSupportedSensorsCB.setToolTipText("The Evnelia Sensor Manager software supports some Evnelia special sensors as well as non-Evnelia sensors");
        connectionSettingsMenuItem.add(connectWithDefaultModbusMapCB);

        advanced.add(connectionSettingsMenuItem);

        jMenuBar1.add(advanced);

        setJMenuBar(jMenuBar1);

        // The content pane holds only jPanel1, at its preferred height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    /**
     * Creates the Console on the first click; after that it only shows and focuses the same
     * window.
     */
    private void consoleMenuMouseClicked(java.awt.event.MouseEvent evt) {
        //always make only one console object
        if (!consoleMade) {
            consoleMade = true;
            console = new Console();
            console.setVisible(true);
        } else {
            console.setVisible(true);
            console.requestFocus();
        }
    }

    /**
     * Opens a fixed web address in the default browser through openWebpage. Its boolean result is
     * not used, and a MalformedURLException is caught.
     */
    private void helpMenuMouseClicked(java.awt.event.MouseEvent evt) {
        URL url;
        try {

            url = new URL("https://www.vendor.example/products/sensor-manager");
            openWebpage(url);

        } catch (MalformedURLException ex) {
            ex.getMessage();

        }
    }

    private void aboutMenuMouseClicked(java.awt.event.MouseEvent evt) {
        new AboutScreen(this, true);
    }

    /**
     * The worker does nothing in the background. All the work is in done(), which Swing runs on
     * the event dispatch thread after doInBackground returns, so the RegisterPanel is built on
     * that thread.
     */
    private SwingWorker initRegistersWithWaitPanel(final WaitPanel waitPanel) {
        SwingWorker worker = new SwingWorker<Boolean, Void>() {

            @Override
            public Boolean doInBackground() {
                // The panel is built in done() on the event thread. Until then the field stays
                // null and registerPanelOpening keeps other calls from building a second one.
                return true;
            }

            @Override
            public void done() {
                waitPanel.dispose();
                // The flag is cleared before RegisterPanel is constructed, so a later call can
                // start a new attempt even if construction throws.
                registerPanelOpening = false;
                registerPanel = new RegisterPanel(UserInterfaceManager.getSensorEntries());
                isExternalPanelOpen = true;
                HelperMethods.printStackTraceSwingWorker(this);
            }
        };

        return worker;

    }

    /**
     * Mouse-click path for Registers, separate from the menu action. The password is asked only
     * when no panel exists and no worker is building one, because the && short-circuits while
     * registerPanelOpening is set. A correct password builds the panel directly, without the wait
     * panel and without setting isExternalPanelOpen.
     */
    private void registersMenuItemMouseClicked(java.awt.event.MouseEvent evt) {

        if (!UserInterfaceManager.getSensorEntries().isEmpty()) {
            if (registerPanel == null) {

                boolean correctPwGiven = !registerPanelOpening && HelperMethods.checkPassword();

                if (correctPwGiven) {
                    registerPanel = new RegisterPanel(UserInterfaceManager.getSensorEntries());
                }

            } else {
                registerPanel.requestFocus();
            }
        } else {
            HelperMethods.showMessage("No Sensor Connected", "Please connect a sensor first in order\nto access the register window.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void sensorSettingsMenuItemMouseClicked(java.awt.event.MouseEvent evt) {
        this.openSensorSettingsPanel();
    }

    /**
     * Turning the option on requires the password, and the flag and sensor types change only when
     * it is given. On a wrong password, setSelected(false) fires this listener again. That second
     * call takes the off branch, sets showAllSupportedSensors to false and reloads the ports and
     * types.
     */
    private void showSupportedSensorsCBItemStateChanged(java.awt.event.ItemEvent evt) {
        boolean showAllSupportedSensors = showSupportedSensorsCB.isSelected();

        if (showAllSupportedSensors) {
            if (HelperMethods.checkPassword()) {
                UserInterfaceManager.showAllSupportedSensors = showAllSupportedSensors;
                // Asks the manager to reload ports and sensor types with the new setting.
                UserInterfaceManager.setCOMPortsAndSensorTypes(showAllSupportedSensors);
                String message = "All supported sensors now available.\nSee the About screen for an overview.";
                HelperMethods.showMessage("All Supported Sensors Available", message, JOptionPane.INFORMATION_MESSAGE);
            } else {
                showSupportedSensorsCB.setSelected(false);
            }
        } else {
            UserInterfaceManager.showAllSupportedSensors = showAllSupportedSensors;
            UserInterfaceManager.setCOMPortsAndSensorTypes(showAllSupportedSensors);
        }
    }

    /**
     * Passes the new checkbox state to the manager's update thread, the one started in
     * initOwnComponents.
     */
    private void autoUpdateValuesCBItemStateChanged(java.awt.event.ItemEvent evt) {
        boolean autoUpdate = autoUpdateValuesCB.isSelected();
        UserInterfaceManager.getUpdateValuesThread().setAutoUpdate(autoUpdate);

    }

    /**
     * The manager flag follows the box at once, before the warning is shown. Only an explicit No
     * unchecks the box; setSelected(false) then fires this listener again, which sets the flag
     * back to false. Closing the dialog yields CLOSED_OPTION, which leaves both the box and the
     * flag on.
     */
    private void connectWithDefaultModbusMapCBItemStateChanged(java.awt.event.ItemEvent evt) {
        boolean selected = connectWithDefaultModbusMapCB.isSelected();

        UserInterfaceManager.connectWithDefaultModbusMap = selected;
        if (selected) {
            String message = "<html>"
                    + "<font color=#ff0000><b>Warning: Using this feature connects a sensor using the<br>"
                    + "default communication settings.<br></b></font>"
                    + "<b>This means you can't restart this sensor, otherwise the<br>"
                    + "connection will be lost.</b><br><br>"
                    + "Supported sensors for this feature are:<br>"
                    + HelperMethods.getAllHuksSensors("<br>", "  - ") + "<br><br>"
                    + "Would you like to connect a sensor using this feature?<br><br>"
                    + "</html>";

            int ans = JOptionPane.showConfirmDialog(null,
                    message, "Connect using default modbus map?", JOptionPane.YES_NO_OPTION);

            //if answered "no", uncheck the box again.
            if (ans == JOptionPane.NO_OPTION) {
                connectWithDefaultModbusMapCB.setSelected(false);
            }
        }
    }

    /**
     * Returns true only when Desktop is supported, supports BROWSE, and browse does not throw
     * IOException; every other case returns false.
     */
    private static boolean openWebpage(URI uri) {
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(uri);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Converts the URL to a URI first. A URL that is not a valid URI returns false without opening
     * anything.
     */
    private static boolean openWebpage(URL url) {
        try {
            return openWebpage(url.toURI());
        } catch (URISyntaxException ignore) {
            return false;
        }
    }

    /**
     * Lays out exactly the first four entries of the list in a white panel, one under another, and
     * shows it in the given scroll pane. The list must hold at least four entries because get(3)
     * is always called; entries after index 3 are not shown.
     */
    public void setScrollLayoutLogging(ArrayList<SensorBeingLogged> entries, JScrollPane scrollpane) {
        JPanel scrollList = new JPanel();
        scrollList.setBackground(Color.WHITE);

        GroupLayout sensorLoggingLayout = new GroupLayout(scrollList);
        scrollList.setLayout(sensorLoggingLayout);
        GroupLayout.ParallelGroup hor = sensorLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = sensorLoggingLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup horSeq = sensorLoggingLayout.createSequentialGroup();
        GroupLayout.SequentialGroup verSeq = sensorLoggingLayout.createSequentialGroup();

        // Horizontally the four entries share one parallel group between container gaps, so they
        // line up on the left.
        horSeq.addContainerGap();
        horSeq.addGroup(sensorLoggingLayout.createParallelGroup()
                .addComponent(entries.get(0))
                .addComponent(entries.get(1))
                .addComponent(entries.get(2))
                .addComponent(entries.get(3)));
        horSeq.addContainerGap();

        verSeq.addContainerGap();
        // Each row keeps its preferred height and is followed by a related gap, the last row
        // included. The sequence starts with a container gap.
        verSeq.addComponent(entries.get(0), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        verSeq.addComponent(entries.get(1), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        verSeq.addComponent(entries.get(2), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        verSeq.addComponent(entries.get(3), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);

        hor.addGroup(horSeq);
        sensorLoggingLayout.setHorizontalGroup(hor);
        ver.addGroup(verSeq);
        sensorLoggingLayout.setVerticalGroup(ver);

        scrollpane.setViewportView(scrollList);

    }

    public void setControlsAvailable(boolean available) {
        TAB_CONNECTED_SENSORS.setControlsAvailable(available);
    }

    /**
     * Widget fields created in initComponents; the menu items among them are wired there to the
     * open panel methods.
     */
    private javax.swing.JMenuItem LeakDetectionMenuItem;
    private javax.swing.JMenu aboutMenu;
    private javax.swing.JMenu advanced;
    private javax.swing.JCheckBoxMenuItem autoUpdateValuesCB;
    private javax.swing.JCheckBoxMenuItem connectWithDefaultModbusMapCB;
    private javax.swing.JMenu connectionSettingsMenuItem;
    private javax.swing.JMenu consoleMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel logo;
    private javax.swing.JMenu programSettingsMenuItem;
    private javax.swing.JMenuItem registersMenuItem;
    private javax.swing.JMenuItem sensorDiagnosticsMenuItem;
    private javax.swing.JMenuItem sensorSettingsMenuItem;
    private javax.swing.JCheckBoxMenuItem showSupportedSensorsCB;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JMenuItem tiltRotationIndicationMenuItem;
    private javax.swing.JMenuItem updateCalibrationDetailsMenuItem;
    private javax.swing.JLabel versionLabel;
}
