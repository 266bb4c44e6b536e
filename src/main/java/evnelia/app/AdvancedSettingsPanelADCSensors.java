/*
 * Shows a sensor settings window with a restart button, a button that opens analogue output
 * settings behind a password, and two check boxes for whether the heater and fan start on at
 * power-on. The constructor builds the components, fills in the sensor labels and then starts a
 * background read of the sensor's capabilities and current power-on defaults. That read's done()
 * step enables each control the sensor supports and ticks the boxes to match. Check box events
 * write back to the sensor, so the two ignore flags let done() set a box without writing that same
 * value back. A restart runs the same read again.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

/**
 * Panel for advanced sensor settings: restart sensor 
 */
public class AdvancedSettingsPanelADCSensors extends MyJFrame {

    /**
     * One-shot flag shared by done() and the heater handler: while true, the next heater check box
     * event is not sent to the sensor, and the handler clears the flag after that event.
     */
    private boolean ignoreHeaterDefaultOnChange;
    /**
     * Same one-shot suppression as the heater flag, but for the fan check box and its handler.
     */
    private boolean ignoreFanDefaultOnChange;
    
    /**
     * May be null; every handler and the background read check for null before touching the
     * sensor, so a null sensor leaves the window inert.
     */
    private final Sensor sensor;

    
    /**
     * creates the panel
     * @param sensor The sensor
     * @param sensorType The sensor type
     * @param serialNumber The serial number
     */
    public AdvancedSettingsPanelADCSensors(Sensor sensor, String sensorType, String serialNumber) {
        super(false);
        
        this.sensor = sensor;
        
        // Initialize GUI components
        initComponents();

        // These labels already hold placeholder text from initComponents, so they must be filled
        // after it runs or the placeholders would show.
        lblSensorTypeAdvancedSettings.setText(sensorType);
        lblSerialAdvancedSettings.setText(serialNumber);

        setWindowCentered();
        // Replaces the EXIT_ON_CLOSE set inside initComponents, so closing this window disposes
        // only it instead of ending the program; the order of the two calls matters.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // make sure all values get updated properly
        updateValuesOnce();
    }

    /**
     * Updates values once and addapts the panel to the capabilities of the sensor
     */
    private void updateValuesOnce() {
        // Results live in the worker's own fields: doInBackground writes them off the event thread
        // and done() reads them on it, after the background step has finished.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {

            private boolean valuesRead;
            private boolean hasAnalogueOutput;
            private boolean canRestart;
            private boolean hasFan;
            private boolean hasHeater;
            private boolean heaterDefaultOn;
            private boolean fanDefaultOn;

            @Override
            public Boolean doInBackground() {

                // With a null sensor nothing is queried and valuesRead stays false, so done()
                // leaves every control as initComponents created it.
                if (sensor != null) {
                    hasAnalogueOutput = GetSensorValues.hasAnalogueOutputSettings(sensor);

                    canRestart = sensor.hasWriteValue(SensorValue.restart_sensor);

                    hasFan = GetSensorValues.hasReadValue(sensor, SensorValue.fan_speed);
                    hasHeater = GetSensorValues.hasReadValue(sensor, SensorValue.heater_current);

                    heaterDefaultOn = GetSensorValues.isHeaterFanDefaultOn(sensor, SensorValue.enable_heater_at_poweron);
                    fanDefaultOn = GetSensorValues.isHeaterFanDefaultOn(sensor, SensorValue.enable_fan_at_poweron);
                    valuesRead = true;
                }

                // The Boolean result is never read; done() uses the fields instead.
                return true;
            }

            @Override
            public void done() {
                // Guards against applying the default false values when the sensor was null.
                if (valuesRead) {
                    changeAnalogueOutputBtn.setEnabled(hasAnalogueOutput);

                    restartSensorBtn.setEnabled(canRestart);

                    // A check box for a missing fan or heater stays visible but disabled, so the
                    // user cannot change a default that has no effect.
                    setHeaterFanEnabled(hasFan, hasHeater);
                    
                    // A check box fires an ItemEvent only when its state really changes. The flag
                    // is raised only when the setSelected call below will turn the box on, so the
                    // event from that change is skipped instead of written back. If it were raised
                    // with no state change, no event would clear it and the user's next click
                    // would be lost.
                    if (heaterDefaultOn && !heaterOnOffByDefault.isSelected()){
                        ignoreHeaterDefaultOnChange = true;
                    }
                    
                    // Same reasoning as the heater case: the flag is raised only when setSelected
                    // will switch the fan box from off to on, which is when an event will fire and
                    // reset it.
                    if (fanDefaultOn && !fanOnOffByDefault.isSelected()){
                        ignoreFanDefaultOnChange = true;
                    }
                    
                    // These calls run after the flags are set, because the item listeners run
                    // inside setSelected and read the flags at that moment.
                    heaterOnOffByDefault.setSelected(heaterDefaultOn);
                    fanOnOffByDefault.setSelected(fanDefaultOn);
                }
            }
        };

        // The worker is fire-and-forget. Nothing waits for its result, and done() applies the
        // values read to the controls on the event thread.
        worker.execute();
    }

    /**
     * enable or disable the controls depending on if the sensor has fan and heater or not
     * @param hasFan defines if the sensora has a fan
     * @param hasHeater defines if the sensor has a heater
     */
    private void setHeaterFanEnabled(boolean hasFan, boolean hasHeater) {
            // Only the enabled state changes here; the ticked state is set separately in done().
            heaterOnOffByDefault.setEnabled(hasHeater);
            fanOnOffByDefault.setEnabled(hasFan);
    }
    
    

    /**
     * Initializes the panel and all it's components
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Creates every control before any of them is styled or laid out, since the GroupLayout
        // calls below refer to them all.
        advancedSettingsInfo = new JPanel();
        restartSensorBtn = new JButton();
        sensorConfigPnl = new JPanel();
        heaterOnOffByDefault = new JCheckBox();
        fanOnOffByDefault = new JCheckBox();
        changeAnalogueOutputBtn = new JButton();
        lblAdvancedSettingsText = new JLabel();
        lblSensorTypeAdvancedSettings = new JLabel();
        lblSerialAdvancedSettings = new JLabel();

        // Temporary close behaviour; the constructor overrides it once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Sensor Settings");

        advancedSettingsInfo.setBackground(new java.awt.Color(255, 255, 255));
        advancedSettingsInfo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        advancedSettingsInfo.setPreferredSize(new java.awt.Dimension(620, 216));

        restartSensorBtn.setBackground(new java.awt.Color(255, 255, 255));
        restartSensorBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        restartSensorBtn.setText("Restart sensor");
        restartSensorBtn.setFocusable(false);
        restartSensorBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restartSensorBtnActionPerformed(evt);
            }
        });

        sensorConfigPnl.setBackground(new java.awt.Color(255, 255, 255));
        sensorConfigPnl.setBorder(BorderFactory.createTitledBorder(null, "Sensor configuration", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        sensorConfigPnl.setPreferredSize(new java.awt.Dimension(300, 160));

        heaterOnOffByDefault.setBackground(new java.awt.Color(255, 255, 255));
        heaterOnOffByDefault.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        heaterOnOffByDefault.setText("Heater on by default");
        // The listener fires for user clicks and also for setSelected calls from the background
        // read, which is why the handler checks the ignore flag.
        heaterOnOffByDefault.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                heaterOnOffByDefaultItemStateChanged(evt);
            }
        });
        heaterOnOffByDefault.setFocusable(false);

        fanOnOffByDefault.setBackground(new java.awt.Color(255, 255, 255));
        fanOnOffByDefault.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        fanOnOffByDefault.setText("Fan on by default");
        fanOnOffByDefault.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                fanOnOffByDefaultItemStateChanged(evt);
            }
        });
        fanOnOffByDefault.setFocusable(false);

        GroupLayout sensorConfigPnlLayout = new GroupLayout(sensorConfigPnl);
        sensorConfigPnl.setLayout(sensorConfigPnlLayout);
        // Puts the two check boxes in one column, indented 91 pixels, with the heater box
        // preferring 181 pixels and both able to grow.
        sensorConfigPnlLayout.setHorizontalGroup(
            sensorConfigPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sensorConfigPnlLayout.createSequentialGroup()
                .addGap(91, 91, 91)
                .addGroup(sensorConfigPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(fanOnOffByDefault, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(heaterOnOffByDefault, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE))
                .addContainerGap(52, Short.MAX_VALUE))
        );
        // Stacks the heater box above the fan box with fixed gaps of 22 and 18 pixels.
        sensorConfigPnlLayout.setVerticalGroup(
            sensorConfigPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sensorConfigPnlLayout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(heaterOnOffByDefault)
                .addGap(18, 18, 18)
                .addComponent(fanOnOffByDefault)
                .addContainerGap(25, Short.MAX_VALUE))
        );

        changeAnalogueOutputBtn.setBackground(new java.awt.Color(255, 255, 255));
        changeAnalogueOutputBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        changeAnalogueOutputBtn.setText("Change analogue output settings");
        changeAnalogueOutputBtn.setFocusable(false);
        changeAnalogueOutputBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeAnalogueOutputBtnActionPerformed(evt);
            }
        });

        lblAdvancedSettingsText.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblAdvancedSettingsText.setText("Sensor settings for");

        lblSensorTypeAdvancedSettings.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorTypeAdvancedSettings.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder only; the constructor puts in the real sensor type.
        lblSensorTypeAdvancedSettings.setText("SR30-D1");

        lblSerialAdvancedSettings.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerialAdvancedSettings.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder only; the constructor puts in the real serial number.
        lblSerialAdvancedSettings.setText("2345");

        GroupLayout advancedSettingsInfoLayout = new GroupLayout(advancedSettingsInfo);
        advancedSettingsInfo.setLayout(advancedSettingsInfoLayout);
        // One column with 15-pixel side margins holds the title row of three labels, the two
        // buttons and the configuration panel, and all of them stretch to the width.
        advancedSettingsInfoLayout.setHorizontalGroup(
            advancedSettingsInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(advancedSettingsInfoLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(advancedSettingsInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sensorConfigPnl, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                    .addComponent(changeAnalogueOutputBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(restartSensorBtn, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(advancedSettingsInfoLayout.createSequentialGroup()
                        .addComponent(lblAdvancedSettingsText)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeAdvancedSettings)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialAdvancedSettings)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(15, 15, 15))
        );
        // Top to bottom: the labels lined up on their baseline, the restart button, the analogue
        // output button, then the configuration panel fixed at 125 pixels high.
        advancedSettingsInfoLayout.setVerticalGroup(
            advancedSettingsInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, advancedSettingsInfoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(advancedSettingsInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAdvancedSettingsText)
                    .addComponent(lblSensorTypeAdvancedSettings)
                    .addComponent(lblSerialAdvancedSettings))
                .addGap(18, 18, 18)
                .addComponent(restartSensorBtn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(changeAnalogueOutputBtn)
                .addGap(18, 18, 18)
                .addComponent(sensorConfigPnl, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        // The whole window is just the info panel, with preferred sizes of 364 by 256 pixels.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(advancedSettingsInfo, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(advancedSettingsInfo, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
        );

        // Sizes the frame from the preferred sizes, so it has to come after all the layout groups
        // are set.
        pack();
    }//GEN-END:initComponents

    /**
     * Runs on every state change of the heater box. It writes the new default unless the sensor is
     * null or done() has marked this event as its own.
     */
    private void heaterOnOffByDefaultItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_heaterOnOffByDefaultItemStateChanged
        if (sensor != null && !ignoreHeaterDefaultOnChange) {
            SetSensorValues.setHeaterFanDefault(heaterOnOffByDefault, sensor, SensorValue.enable_heater_at_poweron);
        }
        // Clears the flag on every call, even when nothing was written, so a suppression covers
        // exactly one event.
        ignoreHeaterDefaultOnChange = false;
    }//GEN-LAST:event_heaterOnOffByDefaultItemStateChanged

    /**
     * Fan version of the heater handler: it writes the fan power-on default unless the event was
     * caused by done().
     */
    private void fanOnOffByDefaultItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_fanOnOffByDefaultItemStateChanged
        if (sensor != null && !ignoreFanDefaultOnChange) {
            SetSensorValues.setHeaterFanDefault(fanOnOffByDefault, sensor, SensorValue.enable_fan_at_poweron);
        }
        // Clears the flag on every call so only one event is ever skipped.
        ignoreFanDefaultOnChange = false;
    }//GEN-LAST:event_fanOnOffByDefaultItemStateChanged

    /**
     * Does nothing without a sensor. Otherwise it passes a wait panel to the restart operation and
     * then runs the capability read again, so the controls and check boxes show the sensor's state
     * once the restart call returns.
     */
    private void restartSensorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_restartSensorBtnActionPerformed
        if (sensor != null) {
            WaitPanel wp = new WaitPanel(this, "Restarting sensor...", "Please do not disconnect the sensor now!");
            // Lets other windows come in front of the wait panel while the restart is in progress.
            wp.setAlwaysOnTop(false);
            SensorOperations.restartSensor(sensor, wp, true);
            updateValuesOnce();
        }
    }//GEN-LAST:event_restartSensorBtnActionPerformed

    /**
     * Opens the analogue output settings window only if the button is enabled, which happens when
     * the background read finds analogue output settings, and only after a correct password.
     */
    private void changeAnalogueOutputBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changeAnalogueOutputBtnActionPerformed
        if (changeAnalogueOutputBtn.isEnabled()) {
            // Found this sensor-type, so we may change/view it's analogue output settings

            boolean correctPwGiven = HelperMethods.checkPassword();
            if (correctPwGiven) {
                // Password correct, so we may show the analogue output settings-panel
                try {
                    // The constructor can throw HSMException; that case is turned into a message
                    // to the user instead of reaching the event thread.
                    AnalogueOutputSettingsPanel aosp = new AnalogueOutputSettingsPanel(sensor);
                    aosp.requestFocus();
                } catch (HSMException ex) {
                    // Shows the exception's localized message under a general heading, using the
                    // information icon.
                    HelperMethods.showMessage("Error Occured", "The analogue output settings window could "
                                    + "not be opened:\n"
                                    + ex.getLocalizedMessage(),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }//GEN-LAST:event_changeAnalogueOutputBtnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel advancedSettingsInfo;
    /**
     * The components are built in initComponents and, like all Swing state, are only touched on
     * the event thread, including from the worker's done().
     */
    private JButton changeAnalogueOutputBtn;
    private JCheckBox fanOnOffByDefault;
    private JCheckBox heaterOnOffByDefault;
    private JLabel lblAdvancedSettingsText;
    private JLabel lblSensorTypeAdvancedSettings;
    private JLabel lblSerialAdvancedSettings;
    private JButton restartSensorBtn;
    private JPanel sensorConfigPnl;
    // End of variables declaration//GEN-END:variables
}
