/*
 * Shows a diagnostics window for one sensor and fills it from that sensor whenever asked. The
 * constructor builds the form, writes in the sensor type and serial texts, centres the window and
 * switches it to dispose on close. It then makes the window visible with the status register list
 * prepared by the base class. Each updateValues call hands the resistance, uptime counter,
 * humidity status, LED mode, leak indication and status registers to the shared setters that fill
 * their components. The check button starts a resistance check behind a wait panel and writes the
 * result into the resistance label when the check calls back.
 */
package evnelia.app;

import evnelia.commlib.HuksSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Diagnostics window for a sensor that has an LED mode, a leak indication or device status
 * registers. Besides everything SensorDiagnosticsPanelSimple shows (resistance, uptime counter,
 * humidity status, status registers and the resistance check button) it shows the LED mode and the
 * leak indication. Values shown are only as fresh as the last updateValues call.
 */
public class SensorDiagnosticsPanelElaborate extends SensorDiagnosticsBasePanel {

    private JButton highHumidityIndicator;
    private JScrollPane jScrollPane1;
    /**
     * Shows the fixed text "Diagnostics for" ahead of the sensor type and serial labels in the
     * title row.
     */
    private JLabel lblCalibrationHistoryHeader1;
    private JLabel lblCurrResistance;
    /**
     * Caption of highHumidityIndicator; it reads "Humidity within range:".
     */
    private JLabel lblLeakDetection1;
    private JLabel lblLeakIndication;
    private JLabel lblLedMode;
    private JLabel lblResistanceUnits;
    private JLabel lblSensorTypeDiagnostics;
    private JLabel lblSerialDiagnostics;
    private JLabel lblUptimeCounter;
    private JButton leakIndicationIndicator;
    private JButton ledModeIndicator;
    /**
     * Its enabled state is set only by updateValues; until the first call it keeps the enabled
     * state a new JButton starts with.
     */
    private JButton performResistanceCheckButton;
    /**
     * Holds only the number; the ohm sign sits in lblResistanceUnits beside it. Both updateValues
     * and the resistance check callback write to it.
     */
    private JLabel resistance;
    private JPanel sensorDiagnosticsPanel;
    /**
     * Shows the single "---" entry set up in initComponents until updateValues replaces its whole
     * model.
     */
    private JList<String> statusRegList;
    private JLabel uptimeCounter;

    /**
     * Creates new form SensorDiagnosticsPanelElaborate
     *
     * @param s sensor this diagnostics belong to
     * @param sensorTypeDiagnostics UI text indicating the sensor type
     * @param serialDiagnostics UI text indicating the sensor serial number
     */
    public SensorDiagnosticsPanelElaborate(Sensor s, String sensorTypeDiagnostics, String serialDiagnostics) {
        super(s);
        // Must run before the two setText calls below, since it creates the labels they write to
        // and gives them placeholder texts that are replaced right after.
        initComponents();
        lblSensorTypeDiagnostics.setText(sensorTypeDiagnostics);
        lblSerialDiagnostics.setText(serialDiagnostics);

        setWindowCentered();

        // Must follow initComponents, which sets EXIT_ON_CLOSE. This later call wins, so closing
        // this window disposes only the window instead of ending the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        initOwnComponents();
    }

    /**
     * Shows the window and asks for focus, then fixes its size. The status register list is handed
     * to the base class helper last, once initComponents has created it.
     */
    private void initOwnComponents() {
        this.setVisible(true);
        this.requestFocus();
        this.setResizable(false);
        // set up status register list
        setUpStatusRegisterList(statusRegList);
    }

    /**
     * Refreshes every value component in one pass; nothing here repeats on its own, so a caller
     * must call it again to show newer values.
     */
    public void updateValues() {

        // For a HuksSensor the label is filled from thermopile_resistance, for every other sensor
        // from sensor_resistance; 1 is passed as the last argument of setFloatValue.
        SensorValue eSR = sensor instanceof HuksSensor ? SensorValue.thermopile_resistance : SensorValue.sensor_resistance;
        SetComponentsToSensorValues.setFloatValue(resistance, sensor, eSR, 1);
        // The same test is used for every sensor type, HuksSensor or not: the button is usable
        // only when the sensor accepts a write of determine_thermopile_resistance.
        performResistanceCheckButton.setEnabled(sensor.hasWriteValue(SensorValue.determine_thermopile_resistance));

        SetComponentsToSensorValues.setUptimeCounter(uptimeCounter, sensor);
        SetComponentsToSensorValues.setHighHumidityStatus(highHumidityIndicator, sensor);
        // Both setters show "Unavailable" when the sensor cannot read the value, since this window
        // is also opened for sensors that have only one of them.
        SetComponentsToSensorValues.setLedStateToValue(ledModeIndicator, sensor);
        SetComponentsToSensorValues.setLeakIndicationStateToValue(leakIndicationIndicator, sensor);
        // The model from getStatusRegisters replaces the previous one as a whole on every call
        // rather than being edited in place.
        statusRegList.setModel(getStatusRegisters());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        sensorDiagnosticsPanel = new JPanel();
        performResistanceCheckButton = new JButton();
        lblResistanceUnits = new JLabel();
        lblCurrResistance = new JLabel();
        lblSerialDiagnostics = new JLabel();
        lblSensorTypeDiagnostics = new JLabel();
        lblCalibrationHistoryHeader1 = new JLabel();
        resistance = new JLabel();
        jScrollPane1 = new JScrollPane();
        statusRegList = new JList<>();
        lblUptimeCounter = new JLabel();
        uptimeCounter = new JLabel();
        lblLeakDetection1 = new JLabel();
        highHumidityIndicator = new JButton();
        lblLedMode = new JLabel();
        ledModeIndicator = new JButton();
        lblLeakIndication = new JLabel();
        leakIndicationIndicator = new JButton();

        // Replaced by DISPOSE_ON_CLOSE in the constructor once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Sensor Diagnostics");

        sensorDiagnosticsPanel.setBackground(new Color(255, 255, 255));
        sensorDiagnosticsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sensorDiagnosticsPanel.setPreferredSize(new Dimension(620, 216));

        performResistanceCheckButton.setBackground(new Color(255, 255, 255));
        performResistanceCheckButton.setFont(new Font("Verdana", 0, 11)); // NOI18N
        performResistanceCheckButton.setText("Perform Resistance Check");
        performResistanceCheckButton.setFocusable(false);
        performResistanceCheckButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performResistanceCheckButtonActionPerformed(evt);
            }
        });

        lblResistanceUnits.setForeground(new Color(102, 102, 102));
        lblResistanceUnits.setText("[\u03A9]");

        lblCurrResistance.setForeground(new Color(102, 102, 102));
        lblCurrResistance.setText("Resistance:");

        lblSerialDiagnostics.setFont(new Font("Verdana", 0, 13));
        lblSerialDiagnostics.setForeground(new Color(0, 96, 191));
        // "2345" here and "SR20" below are placeholders; the constructor overwrites both with the
        // texts it is given.
        lblSerialDiagnostics.setText("2345");

        lblSensorTypeDiagnostics.setFont(new Font("Verdana", 1, 13));
        lblSensorTypeDiagnostics.setForeground(new Color(0, 96, 191));
        lblSensorTypeDiagnostics.setText("SR20");

        lblCalibrationHistoryHeader1.setFont(new Font("Verdana", 0, 11));
        lblCalibrationHistoryHeader1.setText("Diagnostics for");

        resistance.setForeground(new Color(102, 102, 102));
        // "0.0" shows until updateValues or a finished resistance check writes a value.
        resistance.setText("0.0");

        jScrollPane1.setBackground(new Color(255, 255, 255));
        jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, "Status Registers", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Verdana", 0, 11), new Color(0, 96, 191)));

        statusRegList.setBorder(null);
        // A one-entry placeholder model; updateValues swaps in a new model instead of changing
        // this one.
        statusRegList.setModel(new AbstractListModel<String>() {
            String[] strings = { "---" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(statusRegList);

        lblUptimeCounter.setForeground(new Color(102, 102, 102));
        lblUptimeCounter.setText("Uptime counter:");

        uptimeCounter.setForeground(new Color(102, 102, 102));
        // Right-aligned within the fixed 112 px width the layout gives it, so the number's right
        // edge stays in place as the count grows.
        uptimeCounter.setHorizontalAlignment(SwingConstants.TRAILING);
        uptimeCounter.setText("---");

        lblLeakDetection1.setForeground(new Color(102, 102, 102));
        lblLeakDetection1.setText("Humidity within range:");

        highHumidityIndicator.setBackground(new Color(255, 255, 255));
        highHumidityIndicator.setFont(new Font("Verdana", 0, 11)); // NOI18N
        highHumidityIndicator.setText("---");
        highHumidityIndicator.setFocusable(false);
        highHumidityIndicator.setRolloverEnabled(false);

        lblLedMode.setForeground(new Color(102, 102, 102));
        lblLedMode.setText("LED mode:");

        // Like the humidity indicator, this is a JButton used only for display. Focus and rollover
        // are switched off and no listener is attached to it.
        ledModeIndicator.setBackground(new Color(255, 255, 255));
        ledModeIndicator.setFont(new Font("Verdana", 0, 11)); // NOI18N
        ledModeIndicator.setText("---");
        ledModeIndicator.setFocusable(false);
        ledModeIndicator.setRolloverEnabled(false);

        lblLeakIndication.setForeground(new Color(102, 102, 102));
        lblLeakIndication.setText("Leak indication:");

        // The three indicators are 130 px wide, wider than in the simple window, so that "Leak
        // Detected" fits next to its icon.
        leakIndicationIndicator.setBackground(new Color(255, 255, 255));
        leakIndicationIndicator.setFont(new Font("Verdana", 0, 11)); // NOI18N
        leakIndicationIndicator.setText("---");
        leakIndicationIndicator.setFocusable(false);
        leakIndicationIndicator.setRolloverEnabled(false);

        GroupLayout sensorDiagnosticsPanelLayout = new GroupLayout(sensorDiagnosticsPanel);
        sensorDiagnosticsPanel.setLayout(sensorDiagnosticsPanelLayout);
        // Every row sits in one non-resizable parallel group, which takes the width of its widest
        // row. The check button and the scroll pane stretch to that width. Each indicator row has
        // a flexible gap between its caption and its fixed 130 px button, so the buttons end at
        // the group's right edge. The trailing-aligned resistance row keeps the value and unit at
        // that edge too.
        sensorDiagnosticsPanelLayout.setHorizontalGroup(
            sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
                        .addComponent(lblLeakDetection1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(highHumidityIndicator, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
                        .addComponent(lblLedMode)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(ledModeIndicator, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
                        .addComponent(lblLeakIndication)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(leakIndicationIndicator, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
                        .addComponent(lblUptimeCounter)
                        .addGap(142, 142, 142)
                        .addComponent(uptimeCounter, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblCurrResistance)
                    .addGroup(GroupLayout.Alignment.TRAILING, sensorDiagnosticsPanelLayout.createSequentialGroup()
                        .addComponent(resistance)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblResistanceUnits))
                    .addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
                        .addComponent(lblCalibrationHistoryHeader1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeDiagnostics)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialDiagnostics))
                    .addComponent(performResistanceCheckButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        // Top to bottom: the title row, a 26 px gap, the resistance row and its button, another 26
        // px gap, the uptime row, then the three indicator rows at a fixed 24 px height. The
        // status register list comes last; it starts at 217 px and takes any extra height.
        sensorDiagnosticsPanelLayout.setVerticalGroup(
            sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, sensorDiagnosticsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCalibrationHistoryHeader1)
                    .addComponent(lblSensorTypeDiagnostics)
                    .addComponent(lblSerialDiagnostics))
                .addGap(26, 26, 26)
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurrResistance)
                    .addComponent(lblResistanceUnits)
                    .addComponent(resistance))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(performResistanceCheckButton)
                .addGap(26, 26, 26)
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUptimeCounter)
                    .addComponent(uptimeCounter))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLeakDetection1)
                    .addComponent(highHumidityIndicator, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLedMode)
                    .addComponent(ledModeIndicator, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLeakIndication)
                    .addComponent(leakIndicationIndicator, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The panel fills the content pane, with 377 by 480 given here as its preferred size for
        // pack().
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(sensorDiagnosticsPanel, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(sensorDiagnosticsPanel, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );

        // Runs before the constructor calls setWindowCentered, so the window already has its
        // packed size at that point.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on the click of the check button, which updateValues enables only for sensors that
     * accept the determine_thermopile_resistance write.
     */
    private void performResistanceCheckButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_performResistanceCheckButtonActionPerformed
        // With no sensor the click does nothing: no wait panel and no check.
        if (null != sensor) {
            WaitPanel wp = new WaitPanel(this, "Performing resistance check...", "Please do not disconnect the sensor now!");
            // Lets other windows cover the wait panel while the check runs.
            wp.setAlwaysOnTop(false);
            // The callback gets a sensor, a sensor value and a last setFloatValue argument from
            // performResistanceCheck and writes them into the resistance label. The new reading
            // therefore shows without waiting for the next updateValues call.
            SensorOperations.performResistanceCheck(sensor, this, wp, (sS, sr, dp) -> {
                SetComponentsToSensorValues.setFloatValue(resistance, sS, sr, dp);
            });
        }

    }//GEN-LAST:event_performResistanceCheckButtonActionPerformed
}
