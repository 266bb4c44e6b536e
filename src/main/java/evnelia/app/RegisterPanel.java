/*
 * Shows, per connected sensor, a scrollable column of register rows, so the user can watch values,
 * sort and filter them, switch auto-update, and save or load register data dumps. The register
 * rows for every sensor are built once from the definition map of the sensor's Modbus hardware
 * interface and cached in maps keyed by sensor. The sensor combo box, sort box and check boxes
 * only reorder or redisplay the cached list of the selected sensor. The exception is a change in a
 * HuksSensor's maintenance mode, seen when the window regains focus, which clears that sensor's
 * cache and rebuilds it. updateRegisterValues is public and refreshes the auto-updating rows of
 * the selected sensor.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.VirtualSensor;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.utils.DataDump;
import evnelia.utils.HelperMethods;
import evnelia.utils.PasswordCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
 * Window that owns the per-sensor register caches and the widgets that display them; sorting and
 * filtering work on the cached lists, not on the sensors themselves.
 */
public class RegisterPanel extends MyJFrame {
    private ArrayList<SensorEntry> sensorEntries;
    /**
     * Register rows per sensor, in display order. Sorting rewrites these lists in place, so a
     * chosen order persists for that sensor until its rows are rebuilt.
     */
    private final Map<Sensor, ArrayList<RegisterEntry>> sensorsWithRegEntries;
    /**
     * Register map keys already turned into rows for each sensor; setupRegisterEntriesMap checks
     * it so repeated runs never add a duplicate row. HIDE registers are never recorded, so they
     * are tested again on every run.
     */
    private final Map<Sensor, ArrayList<String>> sensorsWithInitializedRegisters; 
    /**
     * Last maintenance mode seen for each HuksSensor; a sensor has no key until its first focus
     * check, and that first check always rebuilds its rows.
     */
    private final Map<Sensor, Boolean> sensorsWithMaintenanceMode;
    /**
     * Plain String order on regId, so it is case-sensitive and character by character; for example
     * "reg10" sorts before "reg2".
     */
    private final Comparator<RegisterEntry> compareRegistersByName = (RegisterEntry o1, RegisterEntry o2) -> (o1.getRegId().compareTo(o2.getRegId()));
    private final Comparator<RegisterEntry> compareRegistersByAddress = Comparator.comparing(RegisterEntry::getRegAddress);
    /**
     * Boolean order puts false before true; the sort handler uses it reversed so auto-updating
     * rows come first.
     */
    private final Comparator<RegisterEntry> compareRegistersByAutoUpdate = Comparator.comparing(RegisterEntry::shouldAutoUpdate);
    // Variables declaration - do not modify                     
    private JButton createRegDataDump;
    private JCheckBox filterRegValuesCB;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JButton loadRegisterDataDump;
    private JPanel registerEntryPanel;
    private JPanel registerPanel;
    private JScrollPane registerScrollPane;
    private JComboBox<String> sensorsConnectedList;
    private JComboBox<String> sortCB;
    private JCheckBox toggleAutoUpdateOnOffCB;
    // End of variables declaration                   

    public RegisterPanel(ArrayList<SensorEntry> sensorEntries) {
        // The order below matters: the components must exist before the maps are filled, and the
        // maps must exist before setSensorEntries fills the combo box, because each item added
        // there fires the selection handler, which reads the maps.
        super(false);
        initComponents();
        this.setWindowCentered();
        sensorsWithRegEntries = new HashMap<>();
        sensorsWithInitializedRegisters = new HashMap<>();
        sensorsWithMaintenanceMode = new HashMap<>();
        this.sensorEntries = sensorEntries;
        this.setSensorEntries(sensorEntries);
        addWindowFocusListener();
        // Replaces the EXIT_ON_CLOSE set in initComponents, so closing this window only disposes
        // it instead of ending the application.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    /**
     * On every focus gain, checks whether the selected sensor's maintenance mode has changed, for
     * example after it was switched in another window, and rebuilds its rows if so.
     */
    private void addWindowFocusListener() {
        this.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                SensorEntry selectedSensorEntry = getSelectedSensorEntry();
                if (selectedSensorEntry != null)
                    resetIfMaintenanceModeChanged(selectedSensorEntry.getSensor());
            }
        
        });
    }
    
    /**
     * Applies the auto-update flag stored on the SensorEntry to the check box and to every cached
     * row of that sensor; a null entry does nothing.
     */
    private void setAutoUpdateAllRegisters(SensorEntry sensorEntry) {
        if (sensorEntry != null) {
            boolean autoUpdate = sensorEntry.getAutoUpdateRegisters();
            setAutoUpdateAllRegisters(sensorEntry.getSensor(), autoUpdate);
        }
    }

    private void setAutoUpdateAllRegisters(Sensor sensor, boolean autoUpdate) {
        // setSelected fires the check box listener only when the state actually changes, and that
        // handler writes back the same value, so the two calls do not loop.
        toggleAutoUpdateOnOffCB.setSelected(autoUpdate);
        if (sensor != null) { 
            // Expects the sensor to already have a list in sensorsWithRegEntries; the loop needs a
            // non-null list.
            ArrayList<RegisterEntry> registerEntries = sensorsWithRegEntries.get(sensor);
            for (RegisterEntry regEntry : registerEntries)
                regEntry.setAutoUpdate(autoUpdate);
        }
    }
    
    public ArrayList<SensorEntry> getSensorEntries() {
        return sensorEntries;
    }
    public Sensor getSelectedSensor() {
        SensorEntry sensorEntry = this.getSelectedSensorEntry();
        return (sensorEntry == null) ? null : sensorEntry.getSensor();
    }
    
    /**
     * The combo position indexes the list from UserInterfaceManager.getSensorEntries(), not
     * this.sensorEntries, so the combo items must be in the same order as that list. An empty
     * combo gives -1 and thus null.
     */
    public SensorEntry getSelectedSensorEntry() {
        int selectedIndex = sensorsConnectedList.getSelectedIndex();
        if (selectedIndex == -1)
            return null;
        return UserInterfaceManager.getSensorEntries().get(selectedIndex);
    }
    
    private void removeRegisterEntries() {
        // getComponents returns an array, so removing children inside the loop does not disturb
        // the iteration.
        for (Component comp : registerEntryPanel.getComponents() )
            registerEntryPanel.remove(comp);
    }
    
    /**
     * Builds the caches first, then refills the combo box, whose events may already redraw the
     * list, then draws the list for whatever ends up selected.
     */
    public void setSensorEntries(ArrayList<SensorEntry> sensorEntries) {
        this.sensorEntries = sensorEntries;
        setupRegisterEntriesMap();
        setupSensorList();
        setupRegisterList(getSelectedSensor());
    }
    
    /**
     * Adds missing rows for each sensor in sensorEntries. Existing rows and their values are kept
     * because keys already listed in sensorsWithInitializedRegisters are skipped. Rows are
     * appended in the key order of the register map.
     */
    private void setupRegisterEntriesMap() {
        for (SensorEntry sensorEntry : sensorEntries) {
            Sensor sensor = sensorEntry.getSensor();
            boolean hideMaintenanceModeRegisters = false;
            if (sensor instanceof HuksSensor) {
                // True means the HuksSensor is not in maintenance mode, so maintenance-only
                // registers are left out; for any other sensor the flag stays false.
                hideMaintenanceModeRegisters = !GetSensorValues.isInMaintenanceMode((HuksSensor)sensor);
            }
            if (!sensorsWithRegEntries.containsKey(sensor))
                sensorsWithRegEntries.put(sensor, new ArrayList<>());
            if (!sensorsWithInitializedRegisters.containsKey(sensor))
                sensorsWithInitializedRegisters.put(sensor, new ArrayList<>());
            
            // Requires every sensor's hwInterface to be a ModbusHwInterface; any other kind fails
            // the cast.
            Map<String, ModbusHwInterface.RegisterDefinition> registerMap = ((ModbusHwInterface) sensor.hwInterface).getRegisterDefinitionMap();
            ArrayList<RegisterEntry> registerEntries = sensorsWithRegEntries.get(sensor);
            ArrayList<String> initializedRegisters = sensorsWithInitializedRegisters.get(sensor);
            
            for (String key : registerMap.keySet()) {
                ModbusHwInterface.RegisterDefinition registerDef = registerMap.get(key);
                
                // A real (non-virtual) HuksSensor shows a register only if it passes every check:
                // it is not the maintenance_mode register, it has no row yet, maintenance
                // registers are not being hidden or it is not one, and the sensor reports it as
                // readable or writable.
                if (sensor instanceof HuksSensor && !(sensor instanceof VirtualSensor)) {
                    // skip the maintenance mode register itself and, when the sensor is not
                    // in maintenance mode, the registers that belong to maintenance mode.
                    if ((SensorValue.from(key) != SensorValue.maintenance_mode) && !initializedRegisters.contains(key) &&
                        (!hideMaintenanceModeRegisters || !registerDef.regAccessLevel.isMaintenanceModeRegister())) {
                        boolean sensorHasRegister = false;
                        try {
                            // SensorValue.from throws IllegalArgumentException for a regId with no
                            // matching SensorValue, which leaves sensorHasRegister false so the
                            // register is skipped.
                            SensorValue value = SensorValue.from(registerDef.regId);
                            sensorHasRegister = sensor.hasReadValue(value) || sensor.hasWriteValue(value);
                        } 
                        catch (IllegalArgumentException e) {
                            // sensor has no such register name.
                        }
                        if (sensorHasRegister) {
                            addEntryForSensorIfNotHidden(registerDef, sensor, key, registerEntries, 
                                    initializedRegisters, sensorEntry.getAutoUpdateRegisters());
                        }
                    }
                }
                else { // other sensors.
                    // Virtual and non-Huks sensors get a row for every not-yet-added definition
                    // whose access level is not HIDE.
                    if (!initializedRegisters.contains(key))
                        addEntryForSensorIfNotHidden(registerDef, sensor, key, registerEntries, 
                                initializedRegisters, sensorEntry.getAutoUpdateRegisters());
                }
            }
            sensorsWithRegEntries.put(sensor, registerEntries);
        }
    }
    
    /**
     * New rows start with the placeholder value "---", which the hide-empty filter treats as
     * empty, and with the sensor entry's auto-update flag. Only keys that really get a row are
     * recorded as initialized.
     */
    private void addEntryForSensorIfNotHidden(ModbusHwInterface.RegisterDefinition registerDef, Sensor sensor, String key, ArrayList<RegisterEntry> registerEntries, ArrayList<String> initializedRegisters, boolean autoUpdateRegisters) {
        // Null for sensors that are not Modbus sensors, so their rows carry no connection.
        ModbusConnection mbc = getModbusConnection(sensor);
        if (registerDef.regAccessLevel != ModbusHwInterface.RegisterAccessLevel.HIDE) {
            RegisterEntry newRegEntry = new RegisterEntry(registerDef, "---");
            newRegEntry.setAutoUpdate(autoUpdateRegisters);
            newRegEntry.setModbusConnection(mbc);
            registerEntries.add(newRegEntry);
            initializedRegisters.add(key);
        }
    }
    
    /**
     * Only HuksSensor instances are tracked. A sensor with no recorded mode is rebuilt at once,
     * which also records its mode; after that a rebuild happens only when the mode flips.
     */
    private void resetIfMaintenanceModeChanged(Sensor sensor) {
        if (sensor instanceof HuksSensor) {
            boolean currentMaintenanceMode = GetSensorValues.isInMaintenanceMode((HuksSensor)sensor);
            if (sensorsWithMaintenanceMode.containsKey(sensor)) {
                boolean previousMaintenanceMode = sensorsWithMaintenanceMode.get(sensor);
                if (previousMaintenanceMode != currentMaintenanceMode)
                    setEntriesWithNewMaintenanceMode(sensor, currentMaintenanceMode);
            }
            else {
                setEntriesWithNewMaintenanceMode(sensor, currentMaintenanceMode);
            }
        }
    }
    
    private void setEntriesWithNewMaintenanceMode(Sensor sensor, boolean maintenanceMode) {
        // The mode is recorded before the rebuild so the next focus event finds no change.
        sensorsWithMaintenanceMode.put(sensor, maintenanceMode);
        // Clearing both lists makes the following setupRegisterEntriesMap rebuild this sensor from
        // nothing. Other sensors keep their rows because their keys are still marked as
        // initialized. The rebuilt rows lose their old values and start again at "---".
        sensorsWithRegEntries.get(sensor).clear();
        sensorsWithInitializedRegisters.get(sensor).clear();
        setupRegisterEntriesMap();
        setupRegisterList(getSelectedSensor());
    }
    
    /**
     * removeAllItems and each addItem can fire item events, so the selection handler may redraw
     * the list several times during a refill.
     */
    private void setupSensorList() {
        sensorsConnectedList.removeAllItems();
        for (SensorEntry sensorEntry : sensorEntries)
            sensorsConnectedList.addItem(HelperMethods.getSensorNameWithSerialNumber(sensorEntry.getSensor(), " (", ")"));
    }
    
    /**
     * Clears the panel first, so a null sensor leaves it empty. Builds the caches if the sensor
     * has no list yet, then shows the list, filtered if requested, in its cached order.
     */
    private void setupRegisterList(Sensor sensor) {
        removeRegisterEntries();
        if (sensor != null) {
            if (!sensorsWithRegEntries.containsKey(sensor))
                setupRegisterEntriesMap();
            ArrayList<RegisterEntry> toDisplay = getListBasedOnFilterValues(sensorsWithRegEntries.get(sensor));
            setRegisterEntries(toDisplay);
        }
    }
    
    /**
     * Unfiltered, the cached list itself is returned, so the display keeps the same order as the
     * cache.
     */
    private ArrayList<RegisterEntry> getListBasedOnFilterValues(ArrayList<RegisterEntry> registerEntries) {
        if (filterRegValuesCB.isSelected())
            return getFilteredList(registerEntries);
        else
            return registerEntries;
    }
    
    /**
     * Returns a new list holding only rows whose value is not the "---" placeholder; rows showing
     * "PW-protected" or a read value stay. For example, values "---", "12" and "PW-protected" keep
     * the last two.
     */
    private ArrayList<RegisterEntry> getFilteredList(ArrayList<RegisterEntry> registerEntries) {
        ArrayList<RegisterEntry> registersWithValues = new ArrayList<>();
        for (RegisterEntry regEntry : registerEntries) {
            if (!"---".equals(regEntry.getValue()))
                registersWithValues.add(regEntry);
        }
        return registersWithValues;
    }
    
    /**
     * Builds a new GroupLayout on every call, replacing the previous one. It makes a single column
     * in which each row stretches to full width and keeps its preferred height, with a small gap
     * after each row. An empty list leaves the panel blank.
     */
    private void setRegisterEntries(ArrayList<RegisterEntry> registerEntries) {
        GroupLayout pnlSensorListLayout = new GroupLayout(registerEntryPanel);
        registerEntryPanel.setLayout(pnlSensorListLayout);
		
        GroupLayout.ParallelGroup hor = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ver = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup verSeq = pnlSensorListLayout.createSequentialGroup();
        
        GroupLayout.SequentialGroup horSeq = pnlSensorListLayout.createSequentialGroup();
        GroupLayout.ParallelGroup horSeqPlaceHolder = pnlSensorListLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

        // put the register entries panels in column layout        
        for (RegisterEntry re : registerEntries) {
            JPanel regEntryPanel = re.getRegisterEntryPanel();
            horSeqPlaceHolder.addComponent(regEntryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            verSeq.addComponent(regEntryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            verSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }

        horSeq.addGroup(horSeqPlaceHolder);
        hor.addGroup(horSeq);
        pnlSensorListLayout.setHorizontalGroup(hor);
        ver.addGroup(verSeq);
        pnlSensorListLayout.setVerticalGroup(ver);
        // Sets the panel as the scroll pane's view again once its layout has been replaced.
        registerScrollPane.setViewportView(registerEntryPanel);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new JPanel();
        sensorsConnectedList = new JComboBox<>();
        registerPanel = new JPanel();
        registerScrollPane = new JScrollPane();
        registerEntryPanel = new JPanel();
        sortCB = new JComboBox<>();
        jLabel1 = new JLabel();
        toggleAutoUpdateOnOffCB = new JCheckBox();
        filterRegValuesCB = new JCheckBox();
        createRegDataDump = new JButton();
        loadRegisterDataDump = new JButton();

        // Overridden by DISPOSE_ON_CLOSE in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Register list");
        setMinimumSize(new Dimension(950, 585));

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setMinimumSize(new Dimension(835, 540));
        jPanel1.setPreferredSize(new Dimension(870, 540));

        sensorsConnectedList.setEditable(true);
        sensorsConnectedList.setFont(new Font("Verdana", 0, 13));
        // Placeholder item; setupSensorList removes it when the real sensors are loaded. The
        // listener is added after this line, so the placeholder never reaches the handler.
        sensorsConnectedList.setModel(new DefaultComboBoxModel<>(new String[] { "SR30-M2-D1" }));
        sensorsConnectedList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                sensorsConnectedListItemStateChanged(evt);
            }
        });

        registerPanel.setBackground(new Color(255, 255, 255));
        registerPanel.setBorder(BorderFactory.createTitledBorder(null, "Registers", TitledBorder.CENTER, TitledBorder.TOP, new Font("Verdana", 0, 11), new Color(0, 96, 191)));
        registerPanel.setForeground(new Color(255, 255, 255));
        registerPanel.setMinimumSize(new Dimension(600, 300));

        registerScrollPane.setBorder(null);
        registerScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        registerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        registerScrollPane.setMinimumSize(new Dimension(500, 200));
        registerScrollPane.setPreferredSize(new Dimension(801, 335));
        // Makes one mouse-wheel or arrow step scroll 16 pixels instead of the default.
        registerScrollPane.getVerticalScrollBar().setUnitIncrement(16);

        registerEntryPanel.setName(""); // NOI18N

        // Empty initial layout for the row panel; setRegisterEntries replaces it whenever a list
        // is shown.
        javax.swing.GroupLayout registerEntryPanelLayout = new javax.swing.GroupLayout(registerEntryPanel);
        registerEntryPanel.setLayout(registerEntryPanelLayout);
        registerEntryPanelLayout.setHorizontalGroup(
            registerEntryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1101, Short.MAX_VALUE)
        );
        registerEntryPanelLayout.setVerticalGroup(
            registerEntryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 396, Short.MAX_VALUE)
        );

        registerScrollPane.setViewportView(registerEntryPanel);

        // These labels must match the case strings in sortCBItemStateChanged exactly; a label with
        // no matching case redraws without sorting.
        sortCB.setModel(new DefaultComboBoxModel<>(new String[] { "Register address (ascending)", "Register address (descending)", "Register name (ascending)", "Register name (descending)", "Auto-update" }));
        sortCB.setFocusable(false);
        sortCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                sortCBItemStateChanged(evt);
            }
        });

        jLabel1.setText("Sort:");

        javax.swing.GroupLayout registerPanelLayout = new javax.swing.GroupLayout(registerPanel);
        registerPanel.setLayout(registerPanelLayout);
        registerPanelLayout.setHorizontalGroup(
            registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, registerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(registerScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1111, Short.MAX_VALUE)
                    .addGroup(registerPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(sortCB, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        registerPanelLayout.setVerticalGroup(
            registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, registerPanelLayout.createSequentialGroup()
                .addGroup(registerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(sortCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(registerScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE))
        );

        toggleAutoUpdateOnOffCB.setBackground(new Color(255, 255, 255));
        toggleAutoUpdateOnOffCB.setText("Toggle auto-update on/off ");
        toggleAutoUpdateOnOffCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                toggleAutoUpdateOnOffCBItemStateChanged(evt);
            }
        });

        filterRegValuesCB.setBackground(new Color(255, 255, 255));
        filterRegValuesCB.setText("Hide empty registers");
        filterRegValuesCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                filterRegValuesCBItemStateChanged(evt);
            }
        });

        createRegDataDump.setBackground(new Color(255, 255, 255));
        createRegDataDump.setText("Create register data dump ");
        createRegDataDump.setFocusable(false);
        createRegDataDump.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createRegDataDumpActionPerformed(evt);
            }
        });

        loadRegisterDataDump.setBackground(new Color(255, 255, 255));
        loadRegisterDataDump.setText("Upload register data dump to selected sensor ");
        loadRegisterDataDump.setFocusable(false);
        loadRegisterDataDump.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadRegisterDataDumpActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(sensorsConnectedList, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(registerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(filterRegValuesCB)
                            .addComponent(toggleAutoUpdateOnOffCB))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(createRegDataDump, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(loadRegisterDataDump, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sensorsConnectedList, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(registerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(toggleAutoUpdateOnOffCB)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterRegValuesCB))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(createRegDataDump)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(loadRegisterDataDump)))
                .addContainerGap())
        );

        // Undoes the setEditable(true) above, so users can only pick sensors from the list, not
        // type them.
        sensorsConnectedList.setEditable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 1145, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>                        

    /**
     * Runs on both the deselect and select events of a change, and redraws each time. While the
     * combo is empty it does nothing. The current sort is not reapplied, so the newly selected
     * sensor shows whatever order its cached list last had.
     */
    private void sensorsConnectedListItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_sensorsConnectedListItemStateChanged
        SensorEntry selectedSensorEntry = getSelectedSensorEntry();
        if (selectedSensorEntry != null) {
            boolean autoUpdateRegisters = selectedSensorEntry.getAutoUpdateRegisters();
            // If the state changes, this fires the toggle handler, which now sees the new sensor
            // as selected. It writes the same flag back and applies it to all of that sensor's
            // rows.
            toggleAutoUpdateOnOffCB.setSelected(autoUpdateRegisters);
            setupRegisterList(selectedSensorEntry.getSensor());
        }
    }//GEN-LAST:event_sensorsConnectedListItemStateChanged

    /**
     * Sorts the selected sensor's cached list in place, so later redraws and updates keep the
     * order. Collections.sort is stable, so under "Auto-update" rows with the same flag keep their
     * previous relative order. For example, addresses 40, 10 and 25 become 10, 25, 40 ascending
     * and 40, 25, 10 descending.
     */
    private void sortCBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_sortCBItemStateChanged
        String selectedSort = sortCB.getItemAt(sortCB.getSelectedIndex());
        Sensor selected = getSelectedSensor();
        if (selected != null) {
            switch (selectedSort) {
                case "Register address (ascending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), compareRegistersByAddress);
                    break;
                case "Register address (descending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), compareRegistersByAddress.reversed()); 
                    break;
                case "Register name (ascending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), compareRegistersByName);
                    break;
                case "Register name (descending)":
                    Collections.sort(sensorsWithRegEntries.get(selected), compareRegistersByName.reversed());
                    break;
                case "Auto-update":
                    Collections.sort(sensorsWithRegEntries.get(selected), compareRegistersByAutoUpdate.reversed());
                    break;
            }
            // The filter is applied after sorting, so hidden rows keep their place when shown
            // again.
            ArrayList<RegisterEntry> toDisplay = getListBasedOnFilterValues(sensorsWithRegEntries.get(selected));
            setRegisterEntries(toDisplay);
        }
    }//GEN-LAST:event_sortCBItemStateChanged

    /**
     * Stores the flag on the SensorEntry so it survives switching sensors and becomes the starting
     * flag for rows created in later rebuilds, then applies it to every current row.
     */
    private void toggleAutoUpdateOnOffCBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_toggleAutoUpdateOnOffCBItemStateChanged
        boolean autoUpdate = toggleAutoUpdateOnOffCB.isSelected(); 
        SensorEntry selected = getSelectedSensorEntry();
        if (selected != null) {        
            selected.setAutoUpdateRegisters(autoUpdate);            
            setAutoUpdateAllRegisters(selected);
        }
    }//GEN-LAST:event_toggleAutoUpdateOnOffCBItemStateChanged

    /**
     * Redraws only; the cached rows are never removed by the filter.
     */
    private void filterRegValuesCBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_filterRegValuesCBItemStateChanged
        setupRegisterList(getSelectedSensor());
    }//GEN-LAST:event_filterRegValuesCBItemStateChanged

    /**
     * Asks for confirmation, then hands the selected sensor and its full cached row list to the
     * DataDump singleton, ignoring the current filter.
     */
    private void createRegDataDumpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createRegDataDumpActionPerformed
        String message = "Would you like to create a data dump for sensor " + HelperMethods.getSensorNameWithSerialNumber(getSelectedSensor(), " (", ")");
        int ans = JOptionPane.showConfirmDialog(
                null, message, "Create Data Dump?", 
                JOptionPane.YES_NO_OPTION);
        // Any answer other than YES, including closing the dialog, does nothing.
        if (ans == JOptionPane.YES_OPTION)
            DataDump.getInstance().createRegisterDataDump(getSelectedSensor(), sensorsWithRegEntries.get(getSelectedSensor()));
    }//GEN-LAST:event_createRegDataDumpActionPerformed

    /**
     * The password check runs first; only then is the warning dialog shown, and only YES loads the
     * dump into the selected sensor.
     */
    private void loadRegisterDataDumpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadRegisterDataDumpActionPerformed
        if (HelperMethods.checkPassword()) {
            String message = "<html><font color=#ff0000>Warning: Loading in registers could result in a malfunctioning<br>"
                           + "sensor when the wrong register dump is loaded.<br><br></font>"
                           + "Would you like to continue?<br>"; 
            int ans = JOptionPane.showConfirmDialog(
                null, message, "Continue?", 
                JOptionPane.YES_NO_OPTION);
            if (ans == JOptionPane.YES_OPTION)
                DataDump.getInstance().loadInRegisterDataDump(getSelectedSensor());
        }
    }//GEN-LAST:event_loadRegisterDataDumpActionPerformed
    
    /**
     * Refreshes only rows flagged for auto-update, and only when the selected sensor has cached
     * rows and a Modbus connection; otherwise it does nothing.
     */
    public void updateRegisterValues() {
        Sensor selected = getSelectedSensor();
        if (selected != null && sensorsWithRegEntries.containsKey(selected)) {
            ModbusConnection mbc = getModbusConnection(selected);
            if (mbc != null) {
                for (RegisterEntry regEntry : sensorsWithRegEntries.get(selected)) {
                    if (regEntry.isAutoUpdate())
                        updateRegisterEntryFromAutoUpdate(regEntry);
                }
            }
        }
    }
    
    /**
     * A read-protected row is read only if its own correct password was given or, failing that, if
     * PasswordCache reports a correct password. Otherwise the row shows "PW-protected" and the
     * register is not read.
     */
    private void updateRegisterEntryFromAutoUpdate(RegisterEntry regEntry) {
        boolean updateEntry = true;
        if (regEntry.getRegisterDefinition().regAccessLevel.isReadPasswordProtected()) {
            if (!regEntry.isCorrectPasswordProvided())
                updateEntry = PasswordCache.getCorrectPasswordGiven();
        }
        if (updateEntry)
            regEntry.updateValue();
        else
            regEntry.setRegValue("PW-protected");
    }
    
    /**
     * Refreshes one row if it should auto-update and any sensor is selected. Unlike
     * updateRegisterValues, it makes no password or connection check and does not check that the
     * row belongs to the selected sensor.
     */
    public void updateRegisterValue(RegisterEntry regEntry) {
        if (regEntry.shouldAutoUpdate()) {
            Sensor selected = getSelectedSensor();
            if (selected != null) { 
                regEntry.updateValue();
            }
        }
    }
    
    /**
     * Casts only after Connections.isModbusSensor accepts the sensor; any other sensor gets null.
     */
    private ModbusConnection getModbusConnection(Sensor sensor) {
        if (Connections.isModbusSensor(sensor)) {
            ModbusConnection mbc = Connections.getConnection((ModbusSensor)sensor);
            return mbc;
        }
        return null;
    }
}
