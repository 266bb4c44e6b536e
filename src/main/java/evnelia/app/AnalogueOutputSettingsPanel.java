/*
 * Shows a window with the analogue output settings of one ADC sensor: its current output limits
 * and output range are read from the sensor and, when the sensor supports it, the user can write a
 * new pair of integer limits. The constructor checks the sensor type and builds the form. For
 * sensors without these settings it hides the editing panel and save button. It then packs, shows
 * and fills the window through updateValues. updateValues reads values into the labels, turning a
 * CommunicationException into ERR labels and an IllegalArgumentException into a message and a
 * closed window. The save handler parses, checks and writes the limits, always refreshes the
 * labels and closes the window after a successful write.
 */
package evnelia.app;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import javax.swing.JOptionPane;

/**
 * Menu used to change the analogue output settings.
 */
public class AnalogueOutputSettingsPanel extends MyJFrame {

    /**
     * The sensor this window reads from and writes to. It is set once in the constructor, only
     * after the type check has passed, so every later method can treat it as an ADCSensor.
     */
    ADCSensor sensor;
    
    /**
     * Creates new form AnalogueOutputSettingsPanel
     *
     * @param sensorIn the sensor to show the settings for, must be an ADCSensor
     * @throws HSMException if the sensor is not an ADCSensor
     */
    public AnalogueOutputSettingsPanel(Sensor sensorIn) throws HSMException {
        // The type check and throw come before initComponents, so a wrong sensor type raises
        // HSMException before any component or window is created.
        super(false);
        if (!(sensorIn instanceof ADCSensor)) {
            throw new HSMException("Cannot create a " + getClass().getName() + " for sensor of type " + HelperMethods.getSensorName(sensorIn));
        }
        this.sensor = (ADCSensor) sensorIn;
        initComponents();

        // Without analogue output settings the window only displays the current values. Hiding
        // happens before initOwnComponents calls pack, so the layout is sized without the hidden
        // panel and button.
        if (!GetSensorValues.hasAnalogueOutputSettings(sensor)) { // hide the editing elements if the sensor has no analogue output settings.
            pnlNewOutputRange.setVisible(false);
            btnSave.setVisible(false);
        }
        initOwnComponents();
        setDontListenToWindowClosing();
    }

    /**
     * Runs after the form is built and any hiding is done. It repacks and shows the window, then
     * fills the labels. A read that ends in invalidSensor therefore disposes a window that was
     * already made visible.
     */
    private void initOwnComponents() {
        HelperMethods.setIcon(this);
        pack();
        setVisible(true);
        updateValues();
    }

    /**
     * Updates all current values for this sensor shown on the labels.
     */
    public void updateValues() {
        // Catches only the two exception types named here. Any other runtime exception from the
        // reads, such as a failed array cast, passes on to the caller.
        try {
            setSensorValuesToLabels(); // get all sensorValues and set them to the labels.
        } catch (CommunicationException e) {
            sensorError(e);
        } catch (IllegalArgumentException e) {
            invalidSensor(e);
        }
    }

    /**
     * The header labels are written first. If a later read throws, they keep their new text while
     * the limit labels are set to ERR by sensorError. btnSaveActionPerformed reuses the header
     * text in its success message.
     */
    private void setSensorValuesToLabels() throws CommunicationException {
        lblSensorTypeHeader.setText(HelperMethods.getSensorName(sensor)); 
        lblSerialHeader.setText(GetSensorValues.getSerialNumber(sensor));

        // Get current output limits
        Sensor.Value outputLimitsValue = GetSensorValues.getValue(sensor, SensorValue.analog_output_limits);
        // Both values are fetched before either is converted, so a read failure on either one
        // leaves all three value labels untouched here.
        Sensor.Value outputRangeValue = GetSensorValues.getValue(sensor, SensorValue.analog_output_range);
        // If no exception occurred, convert to expected type
        long[] outputLimits = (long[]) outputLimitsValue.asType();
        // The casts require the limits to come back as a long array and the range as a float
        // array. Index 0 is read as the low end and index 1 as the high end, so each array needs
        // at least two entries.
        float[] outputRange = (float[]) outputRangeValue.asType();

        // Use the result to update the labels
        varCurLowerLimit.setText(outputLimits[0]+" "+outputLimitsValue.units);
        // Each limit is shown with the units carried by its value. For example, limits {0, 1600}
        // with units "W/m²" give "0 W/m²" and "1600 W/m²".
        varCurUpperLimit.setText(outputLimits[1]+" "+outputLimitsValue.units);
        // The format rounds both floats to whole numbers. A range of {4.0, 20.0} with units "mA"
        // is shown as "4-20 mA".
        varSignalType.setText(String.format("%.0f-%.0f %s", outputRange[0], outputRange[1], outputRangeValue.units));
    }

    /**
     * Handles a failed read by marking only the two limit labels as ERR. The signal type label
     * keeps whatever it showed before, the placeholder on the first read. The window stays open.
     */
    private void sensorError(CommunicationException e) {
        // The exception message reaches the console only while the shared verbose flag in
        // UserInterfaceManager is set.
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println("Error while updating values for AOSP: " + e.getLocalizedMessage());
        }
        varCurLowerLimit.setText("ERR");
        varCurUpperLimit.setText("ERR");
    }

    /**
     * Reports to the user that the values of this sensor could not be read
     * and closes the window.
     *
     * @param e the Exception message passed to this method.
     */
    private void invalidSensor(IllegalArgumentException e) {
        if (UserInterfaceManager.sensorOperationsVerbose) {
            System.out.println(e.getLocalizedMessage());
        }
        // The message names the sensor together with its serial number in parentheses and appends
        // the exception text. It is shown before the window is disposed.
        HelperMethods.showMessage("Error Occured",
                String.format("Could not create the Analogue output settings window for %s:\n %s", 
                HelperMethods.getSensorNameWithSerialNumber(sensor, " (", ")"), e.getLocalizedMessage()),
                JOptionPane.INFORMATION_MESSAGE);
        dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated by the form editor. It creates every component, wires the listeners and lays
        // out the panels, and it ends with a pack and centring that initOwnComponents repeats
        // after any hiding.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnlBackground = new javax.swing.JPanel();
        lblCalibrationHistoryHeader = new javax.swing.JLabel();
        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlCurrentOutputRange = new javax.swing.JPanel();
        lblCurLowerLimit = new javax.swing.JLabel();
        lblCurUpperLimit = new javax.swing.JLabel();
        varCurLowerLimit = new javax.swing.JLabel();
        varCurUpperLimit = new javax.swing.JLabel();
        lblSignalType = new javax.swing.JLabel();
        varSignalType = new javax.swing.JLabel();
        btnCloseWindow = new javax.swing.JButton();
        pnlNewOutputRange = new javax.swing.JPanel();
        lblNewLowerLimit = new javax.swing.JLabel();
        lblNewUpperLimit = new javax.swing.JLabel();
        lblNewSensitivityUnits = new javax.swing.JLabel();
        lblNewCalibrationDateUnits = new javax.swing.JLabel();
        txtNewLowerLimit = new javax.swing.JTextField();
        txtNewUpperLimit = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();

        // Closing the window disposes it both through this default operation and through the
        // windowClosing listener registered next.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Analogue output settings");
        setBackground(new java.awt.Color(255, 255, 255));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        lblCalibrationHistoryHeader.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCalibrationHistoryHeader.setText("Analogue output settings");

        lblSensorTypeHeader.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder text, replaced with the sensor name by setSensorValuesToLabels once the
        // window is shown.
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder text, replaced with the serial number read from the sensor.
        lblSerialHeader.setText("2345");

        pnlCurrentOutputRange.setBackground(new java.awt.Color(255, 255, 255));
        pnlCurrentOutputRange.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Current analogue output range", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblCurLowerLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCurLowerLimit.setText("Signal at low level:");

        lblCurUpperLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCurUpperLimit.setText("Signal at high level:");

        varCurLowerLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // The "---" placeholders stay visible until the first successful read overwrites them.
        varCurLowerLimit.setText("--- W/m²");

        varCurUpperLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        varCurUpperLimit.setText("--- W/m²");

        lblSignalType.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblSignalType.setText("Signal type:");

        varSignalType.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // Unlike the two limit labels, this placeholder is never replaced with ERR, so it stays as
        // "--- mA" if the first read fails.
        varSignalType.setText("--- mA");

        javax.swing.GroupLayout pnlCurrentOutputRangeLayout = new javax.swing.GroupLayout(pnlCurrentOutputRange);
        pnlCurrentOutputRange.setLayout(pnlCurrentOutputRangeLayout);
        // Two columns: captions on the left and values on the right, with an 18 pixel gap. The
        // value column prefers a width of 174 and may grow.
        pnlCurrentOutputRangeLayout.setHorizontalGroup(
            pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblCurLowerLimit)
                    .addComponent(lblCurUpperLimit)
                    .addComponent(lblSignalType))
                .addGap(18, 18, 18)
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(varSignalType, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                    .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(varCurLowerLimit, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                        .addComponent(varCurUpperLimit, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(30, 30, 30))
        );
        pnlCurrentOutputRangeLayout.setVerticalGroup(
            pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSignalType)
                    .addComponent(varSignalType))
                .addGap(18, 18, 18)
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurLowerLimit)
                    .addComponent(varCurLowerLimit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCurrentOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurUpperLimit)
                    .addComponent(varCurUpperLimit))
                .addGap(8, 8, 8))
        );

        btnCloseWindow.setBackground(new java.awt.Color(255, 255, 255));
        btnCloseWindow.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        btnCloseWindow.setText("Close window");
        // Not focusable, so clicking this button does not take focus from a text field. In that
        // case the text field's focus-lost check does not run on the click.
        btnCloseWindow.setFocusable(false);
        btnCloseWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseWindowActionPerformed(evt);
            }
        });

        pnlNewOutputRange.setBackground(new java.awt.Color(255, 255, 255));
        pnlNewOutputRange.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "New analogue output range", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblNewLowerLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewLowerLimit.setText("Signal at low level:");

        lblNewUpperLimit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewUpperLimit.setText("Signal at high level:");

        lblNewSensitivityUnits.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewSensitivityUnits.setText("[W/m²]");

        lblNewCalibrationDateUnits.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblNewCalibrationDateUnits.setText("[W/m²]");

        // Each text field is checked as soon as it loses focus, so text that is not an integer is
        // replaced before the user reaches another field.
        txtNewLowerLimit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNewLowerLimitFocusLost(evt);
            }
        });

        txtNewUpperLimit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNewUpperLimitFocusLost(evt);
            }
        });

        javax.swing.GroupLayout pnlNewOutputRangeLayout = new javax.swing.GroupLayout(pnlNewOutputRange);
        pnlNewOutputRange.setLayout(pnlNewOutputRangeLayout);
        // The text fields sit between their captions and unit labels. lblNewSensitivityUnits is
        // laid out in the low-level row and lblNewCalibrationDateUnits in the high-level row.
        pnlNewOutputRangeLayout.setHorizontalGroup(
            pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlNewOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblNewLowerLimit)
                    .addComponent(lblNewUpperLimit))
                .addGap(18, 18, 18)
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtNewUpperLimit)
                    .addComponent(txtNewLowerLimit, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(lblNewSensitivityUnits))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlNewOutputRangeLayout.setVerticalGroup(
            pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlNewOutputRangeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNewLowerLimit)
                    .addComponent(txtNewLowerLimit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlNewOutputRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNewUpperLimit)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(txtNewUpperLimit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        btnSave.setBackground(new java.awt.Color(255, 255, 255));
        btnSave.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        btnSave.setText("Save settings");
        // Not focusable, like the close button, so pressing save does not move focus out of a text
        // field. The entered text is still parsed as typed.
        btnSave.setFocusable(false);
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        // Stacks the header row, the current-range panel, the new-range panel and a row with save
        // on the left and close on the right.
        pnlBackgroundLayout.setHorizontalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlNewOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlCurrentOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addComponent(lblCalibrationHistoryHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialHeader)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addComponent(btnSave)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnCloseWindow)))
                .addGap(10, 10, 10))
        );
        pnlBackgroundLayout.setVerticalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCalibrationHistoryHeader)
                    .addComponent(lblSensorTypeHeader)
                    .addComponent(lblSerialHeader))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlCurrentOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlNewOutputRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCloseWindow)
                    .addComponent(btnSave))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Centres the window on the screen. The size is computed again in initOwnComponents after
        // optional components are hidden.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the window without writing anything to the sensor.
     */
    private void btnCloseWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseWindowActionPerformed
        dispose();
    }//GEN-LAST:event_btnCloseWindowActionPerformed

    /**
     * Reads both text fields as integers, rejects a pair whose high value is not above the low
     * value, and writes the pair to the sensor. In every case the finally block refreshes the
     * labels from the sensor.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        boolean success = false;
        // Initialised because both values are read after the try block. success only becomes true
        // once both have been parsed, so these zeros never reach the success message.
        int newLowerLimit=0, newUpperLimit=0;
        try {
            // Parse the new inputs
            newLowerLimit = Integer.parseInt(txtNewLowerLimit.getText());
            // Empty or non-integer text throws NumberFormatException, a subclass of
            // IllegalArgumentException. It is handled by the catch below, which shows no message
            // of its own.
            newUpperLimit = Integer.parseInt(txtNewUpperLimit.getText());
            
            // Equal values are rejected too. For example, low 100 and high 100 fail, as do low 100
            // and high 50, while low 0 and high 1600 pass.
            if (newUpperLimit <= newLowerLimit) {
                HelperMethods.showMessage("Invalid Values",
                        "The high level signal should be higher than the low level signal",
                        JOptionPane.ERROR_MESSAGE);
                // Returning from inside the try still runs the finally block, so the current
                // values are read again before the handler exits.
                return;
            }

            // Widened to long to match the long array in which the sensor reports
            // analog_output_limits.
            long[] limits = new long[] {newLowerLimit, newUpperLimit};
            // The returned flag decides whether the window closes. A false result or an
            // IllegalArgumentException leaves the window open with refreshed labels.
            success = SetSensorValues.setSensorValue(sensor, SensorValue.analog_output_limits, limits);
        } catch (IllegalArgumentException e) { // also covers unparsable input
            success = false;
        } finally {
            // Runs after a success, a rejected pair or an exception, so the labels always reflect
            // what the sensor reports after the attempt.
            updateValues();
        }

        if (success) { // Let the user know the settings are succesfully updated and close the window.
            // Built from the header labels that setSensorValuesToLabels filled, rather than from
            // another sensor read.
            String sensorName = lblSensorTypeHeader.getText() + " " + lblSerialHeader.getText();
            String newValues = "New signal at low level: " + Integer.toString(newLowerLimit) + "\nNew signal at high level: " + Integer.toString(newUpperLimit);
            HelperMethods.showMessage("Settings Updated",
                    "Analogue output settings for " + sensorName + " updated to: \n" + newValues,
                    JOptionPane.INFORMATION_MESSAGE);
            // Closes the window only after the user has seen the confirmation, and only on a
            // successful write.
            dispose();
        }
    }//GEN-LAST:event_btnSaveActionPerformed

    /**
     * Closes the window.
     *
     * @param evt the window event
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Disposes on the window-close event, matching the default close operation set in
        // initComponents.
        dispose();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Checks if the new lower limit is a valid integer,
     * set a default value of "0" otherwise.
     *
     * @param evt the focus event
     */
    private void txtNewLowerLimitFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNewLowerLimitFocusLost
        // An empty field is accepted here and left empty. An empty field only fails later, when
        // save tries to parse it.
        if (!txtNewLowerLimit.getText().isEmpty()) {
            try {
                Integer.parseInt(txtNewLowerLimit.getText());
            } catch (NumberFormatException e) {
                HelperMethods.showMessage("Invalid Lower Limit",
                        "The lower limit is invalid. \nA default limit of 0 has been set.",
                        JOptionPane.ERROR_MESSAGE);
                // For example, the text "12a" cannot be parsed, so the user is told and the field
                // becomes "0", which the save handler then accepts.
                txtNewLowerLimit.setText("0");
            }
        }
    }//GEN-LAST:event_txtNewLowerLimitFocusLost

    /**
     * Checks if the new upper limit is a valid integer,
     * set a default value of "1600" otherwise.
     *
     * @param evt the focus event
     */
    private void txtNewUpperLimitFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNewUpperLimitFocusLost
        // Empty text is left alone here, in the same way as for the lower limit field.
        if (!txtNewUpperLimit.getText().isEmpty()) {
            try {
                Integer.parseInt(txtNewUpperLimit.getText());
            } catch (NumberFormatException e) {
                            HelperMethods.showMessage("Invalid Upper Limit",
                        "The upper limit is invalid. \nA default limit of 1600 has been set.",
                        JOptionPane.ERROR_MESSAGE);
                // Replacement text for the upper field: any text that cannot be parsed, such as
                // "1,6k", becomes "1600".
                txtNewUpperLimit.setText("1600");
            }
        }
    }//GEN-LAST:event_txtNewUpperLimitFocusLost
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCloseWindow;
    /**
     * Hidden in the constructor, together with pnlNewOutputRange, when the sensor has no analogue
     * output settings.
     */
    private javax.swing.JButton btnSave;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Shows the fixed heading text "Analogue output settings" in the header row.
     */
    private javax.swing.JLabel lblCalibrationHistoryHeader;
    private javax.swing.JLabel lblCurLowerLimit;
    private javax.swing.JLabel lblCurUpperLimit;
    /**
     * Shows the units beside the high-level text field in the new-range panel.
     */
    private javax.swing.JLabel lblNewCalibrationDateUnits;
    private javax.swing.JLabel lblNewLowerLimit;
    private javax.swing.JLabel lblNewSensitivityUnits;
    private javax.swing.JLabel lblNewUpperLimit;
    /**
     * Shows the sensor name after the first read, and is read back when the success message is
     * built.
     */
    private javax.swing.JLabel lblSensorTypeHeader;
    private javax.swing.JLabel lblSerialHeader;
    private javax.swing.JLabel lblSignalType;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlCurrentOutputRange;
    /**
     * Holds both text fields and their captions. It is hidden together with btnSave when the
     * sensor has no such settings.
     */
    private javax.swing.JPanel pnlNewOutputRange;
    private javax.swing.JTextField txtNewLowerLimit;
    private javax.swing.JTextField txtNewUpperLimit;
    /**
     * Shows the low limit with its units, or ERR after a failed read.
     */
    private javax.swing.JLabel varCurLowerLimit;
    private javax.swing.JLabel varCurUpperLimit;
    private javax.swing.JLabel varSignalType;
    // End of variables declaration//GEN-END:variables
}
