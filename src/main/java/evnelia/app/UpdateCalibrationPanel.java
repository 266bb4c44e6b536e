/*
 * Shows one sensor's current sensitivity and calibration date in a Swing window, takes a new
 * sensitivity and date from text fields, and passes them to
 * SetSensorValues.updateCalibrationHistory. The constructor runs initComponents to build the
 * widgets with placeholder text, stores its arguments, and then runs initOwnComponents to put the
 * real values into the labels. That order is required, because the labels must exist before they
 * can be written. A click on Save runs parseNewSensitivity and then parseNewCalibrationDate, each
 * of which fills a field or shows an error dialog. Only when both succeed is a yes/no confirmation
 * shown; on yes, a WaitPanel is created and handed to the update call, and the window is disposed.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import javax.swing.JOptionPane;

/**
 * A window for entering one sensor's new calibration; each instance is bound to the Sensor passed
 * to its constructor.
 */
public class UpdateCalibrationPanel extends MyJFrame {

    /**
     * Set only by a successful parseNewSensitivity and read only by the save handler after both
     * checks pass, so a value left from an earlier failed attempt is never sent.
     */
    private float newSensitivity;
    /**
     * Holds the raw field text even when validation fails, because parseNewCalibrationDate stores
     * it before checking; only the save handler's success path forwards it.
     */
    private String newCalibrationDate;
    /**
     * These four strings are shown as given, with no parsing; initOwnComponents is their only
     * reader.
     */
    private final String curCalibrationDate;
    private final String sensitivity;
    private final String sensorType;
    private final String sensorSerial;
    /**
     * Not read by this window; it is only forwarded to SetSensorValues.updateCalibrationHistory on
     * confirmation.
     */
    private final Sensor sensor;

    public UpdateCalibrationPanel(Sensor sensor, String curCalibrationDate, String sensitivity, String sensorType,
            String sensorSerial) {
        super(false);
        // Must precede initOwnComponents, which writes into labels created here; otherwise those
        // label fields would still be null.
        initComponents();
        this.sensor = sensor;
        this.curCalibrationDate = curCalibrationDate;
        this.sensitivity = sensitivity;
        this.sensorType = sensorType;
        this.sensorSerial = sensorSerial;
        initOwnComponents();
        setWindowCentered();
        // Replaces the EXIT_ON_CLOSE that initComponents sets, so closing this window disposes
        // only it instead of ending the application; it has to come after initComponents to take
        // effect.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    private void initOwnComponents() {
        this.setTitle("Update calibration details");
        this.lblSensorTypeHeader.setText(this.sensorType);
        this.lblSerialHeader.setText(this.sensorSerial);
        // Appends the unit with a Greek mu and a superscript two, e.g. sensitivity "46" is shown
        // as "46 [μV/(W/m²)]".
        this.varCurSensitivity.setText(this.sensitivity + " [" + "\u03BC" + "V/(W/m" + "\u00B2" + ")]");
        this.varCurCalibrationDate.setText(this.curCalibrationDate);
        // Replaces the plain "u" unit text set in initComponents with the mu form used elsewhere
        // in this window.
        this.lblNewSensitivityUnits.setText("[" + "\u03BC" + "V/(W/m" + "\u00B2" + ")]");        
    }

    /**
     * Creates every widget, wires the Save button and lays out the window with GroupLayout. Texts
     * such as the sensor type, serial, current sensitivity and date are placeholders that
     * initOwnComponents overwrites, and the close operation set here is replaced by the
     * constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlBackground = new javax.swing.JPanel();
        lblCalibrationHistoryHeader = new javax.swing.JLabel();
        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlCurrentCalibration = new javax.swing.JPanel();
        lblCurSensitivity = new javax.swing.JLabel();
        lblCurCalibrationDate = new javax.swing.JLabel();
        varCurSensitivity = new javax.swing.JLabel();
        varCurCalibrationDate = new javax.swing.JLabel();
        pnlCurrentCalibration1 = new javax.swing.JPanel();
        lblCurSensitivity1 = new javax.swing.JLabel();
        lblCurCalibrationDate1 = new javax.swing.JLabel();
        lblNewSensitivityUnits = new javax.swing.JLabel();
        lblNewCalibrationDateUnits = new javax.swing.JLabel();
        txtNewSensitivity = new javax.swing.JTextField();
        txtNewCalibrationDate = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();

        // Overridden to DISPOSE_ON_CLOSE in the constructor once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        lblCalibrationHistoryHeader.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCalibrationHistoryHeader.setText("Update calibration");

        lblSensorTypeHeader.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder; initOwnComponents sets the real sensor type.
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        // Placeholder; initOwnComponents sets the real serial.
        lblSerialHeader.setText("2345");

        pnlCurrentCalibration.setBackground(new java.awt.Color(255, 255, 255));
        pnlCurrentCalibration.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Current calibration details", 
                javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, 
                new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191)));

        lblCurSensitivity.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity.setText("Sensitivity:");

        lblCurCalibrationDate.setForeground(new java.awt.Color(102, 102, 102));
        lblCurCalibrationDate.setText("Calibration date:");

        // Placeholder texts for the current sensitivity and date, replaced in initOwnComponents.
        varCurSensitivity.setText("46 uV/(W/m\u00b2)");

        varCurCalibrationDate.setText("12-03-2012");

        javax.swing.GroupLayout pnlCurrentCalibrationLayout = new javax.swing.GroupLayout(pnlCurrentCalibration);
        pnlCurrentCalibration.setLayout(pnlCurrentCalibrationLayout);
        pnlCurrentCalibrationLayout.setHorizontalGroup(
            pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblCurSensitivity)
                    .addComponent(lblCurCalibrationDate))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(varCurSensitivity, javax.swing.GroupLayout.DEFAULT_SIZE, 
                            javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(varCurCalibrationDate, javax.swing.GroupLayout.DEFAULT_SIZE, 
                            javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCurrentCalibrationLayout.setVerticalGroup(
            pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity)
                    .addComponent(varCurSensitivity))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurCalibrationDate)
                    .addComponent(varCurCalibrationDate))
                .addGap(8, 8, 8))
        );

        pnlCurrentCalibration1.setBackground(new java.awt.Color(255, 255, 255));
        pnlCurrentCalibration1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "New calibration details", 
                javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, 
                new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191)));

        lblCurSensitivity1.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity1.setText("Sensitivity:");

        lblCurCalibrationDate1.setForeground(new java.awt.Color(102, 102, 102));
        lblCurCalibrationDate1.setText("Calibration date:");

        lblNewSensitivityUnits.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits.setText("[uV/(W/m\u00b2)]");

        lblNewCalibrationDateUnits.setForeground(new java.awt.Color(102, 102, 102));
        // This hint matches the pattern that parseNewCalibrationDate checks.
        lblNewCalibrationDateUnits.setText("[YYYY-MM-DD]");

        javax.swing.GroupLayout pnlCurrentCalibration1Layout = new javax.swing.GroupLayout(pnlCurrentCalibration1);
        pnlCurrentCalibration1.setLayout(pnlCurrentCalibration1Layout);
        // Labels, input fields and unit labels form three columns. The field column is a
        // non-resizable group, so both text fields take the group's width, with txtNewSensitivity
        // asking for 84 pixels, and the trailing gap of at least 52 absorbs any extra width.
        pnlCurrentCalibration1Layout.setHorizontalGroup(
            pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibration1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblCurSensitivity1)
                    .addComponent(lblCurCalibrationDate1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtNewCalibrationDate)
                    .addComponent(txtNewSensitivity, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(lblNewSensitivityUnits))
                .addContainerGap(52, Short.MAX_VALUE))
        );
        pnlCurrentCalibration1Layout.setVerticalGroup(
            pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibration1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity1)
                    .addComponent(txtNewSensitivity, javax.swing.GroupLayout.PREFERRED_SIZE, 
                            javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurCalibrationDate1)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(txtNewCalibrationDate, javax.swing.GroupLayout.PREFERRED_SIZE, 
                            javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        btnSave.setBackground(new java.awt.Color(255, 255, 255));
        btnSave.setText("Save calibration");
        // Not focusable, so clicking Save leaves keyboard focus in the text field being edited.
        btnSave.setFocusable(false);
        // Delegates to btnSaveActionPerformed, where all validation and the update happen.
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        pnlBackgroundLayout.setHorizontalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlCurrentCalibration1, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlCurrentCalibration, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addComponent(lblCalibrationHistoryHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorTypeHeader)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSerialHeader)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(btnSave, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
                .addComponent(pnlCurrentCalibration, javax.swing.GroupLayout.DEFAULT_SIZE, 
                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlCurrentCalibration1, javax.swing.GroupLayout.DEFAULT_SIZE, 
                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(btnSave)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, 
            javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The background panel keeps its preferred height, so the window height follows its
        // content, while the width may stretch.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 
            javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the window from the placeholder texts, because the real values are set afterwards
        // in initOwnComponents.
        pack();
    }

    /**
     * Runs the checks in order and stops at the first failure, so one click shows at most one
     * error dialog. The inputs stay in the fields, letting the user correct them and click again.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {                                         
        boolean validSensitivity = parseNewSensitivity();
        if (validSensitivity) {
            // Reached only after a valid sensitivity, so the date is neither read nor checked
            // while the sensitivity is wrong.
            boolean validDate = parseNewCalibrationDate();
            if(validDate) {
                // Float.toString is used for the value, so 46.5 shows as "46.5", but a magnitude
                // below 0.001, such as 0.0001, shows as "1.0E-4".
                int ans = JOptionPane.showConfirmDialog(
                        this,
                        "<html><b>Are you sure you want to update the calibration details to:</b></html>" + 
                        "\nNew sensitivity: " + Float.toString(newSensitivity) + 
                        " [" + "\u03BC" + "V/(W/m" + "\u00B2" + ")]" +
                        "\nNew calibration date: " + newCalibrationDate + 
                        "\n\nUpdate calibration details?\n\n",                                                                 
                        "Update Calibration Details?",
                        JOptionPane.YES_NO_OPTION);
                // No, or closing the dialog, returns CLOSED_OPTION or NO_OPTION, which leaves the
                // window open with its inputs unchanged.
                if(ans == JOptionPane.YES_OPTION){
                    WaitPanel wp = new WaitPanel(this, "Updating calibration history...",
                            "Please do not disconnect the sensor now");
                    // The wait window is not kept above other applications' windows.
                    wp.setAlwaysOnTop(false);
                    // The sensor, the date string as typed and the parsed float go to the update
                    // together with the wait window; the window is disposed once this call
                    // returns.
                    SetSensorValues.updateCalibrationHistory(sensor, newCalibrationDate, newSensitivity, wp);
                    this.dispose();
                }
            }
        }
    }   
    
    /**
     * Returns true and stores the value when the text parses as a float. A comma is caught first,
     * so "46,5" gets a specific message rather than the generic one. Text such as "abc" or an
     * empty field makes Float.parseFloat throw NumberFormatException, which shows the numbers-only
     * message. No range is enforced, so negative values, "NaN", "Infinity", "1e3" and a trailing
     * "f" or "d" suffix all parse and count as valid, and surrounding spaces are trimmed by
     * parseFloat.
     */
    private boolean parseNewSensitivity() {
        boolean valid = true;
        try {
            // getText is called again for parsing below, so the checked text and the parsed text
            // are read separately from the field.
            if(this.txtNewSensitivity.getText().contains(",")){
                HelperMethods.showMessage("Invalid Input",
                        "Please use a dot instead of a comma for the new sensitivity value.", 
                        JOptionPane.ERROR_MESSAGE);
                valid = false;
            }
            else
                this.newSensitivity = Float.parseFloat(this.txtNewSensitivity.getText());
        } catch (NumberFormatException e) { 
            HelperMethods.showMessage("Invalid Input",
                    "Please provide only numbers for the new sensitivity value", 
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }
        return valid;
    }
    
    /**
     * Checks only the shape of the text, four digits, a dash, two digits, a dash, two digits, with
     * String.matches requiring the whole string to match. A month of 13 or a day of 45 therefore
     * passes, while a single-digit month without a leading zero, or any leading or trailing space,
     * fails.
     */
    private boolean parseNewCalibrationDate() {
        boolean valid = true;
        // Stored before the check, so the field holds the rejected text after a failure; the save
        // handler only forwards it after a true result.
        this.newCalibrationDate = this.txtNewCalibrationDate.getText();
        if (!this.newCalibrationDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            HelperMethods.showMessage("Invalid Date",
                    "New calibration date is invalid - "
                    + "please add the date in YYYY-MM-DD format and try again\n\n",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }
        return valid;
    }

    /**
     * Widgets created in initComponents; txtNewSensitivity and txtNewCalibrationDate are read on
     * each save, and the header and varCur labels are rewritten by initOwnComponents.
     */
    private javax.swing.JButton btnSave;
    private javax.swing.JLabel lblCalibrationHistoryHeader;
    private javax.swing.JLabel lblCurCalibrationDate;
    private javax.swing.JLabel lblCurCalibrationDate1;
    private javax.swing.JLabel lblCurSensitivity;
    private javax.swing.JLabel lblCurSensitivity1;
    private javax.swing.JLabel lblNewCalibrationDateUnits;
    private javax.swing.JLabel lblNewSensitivityUnits;
    private javax.swing.JLabel lblSensorTypeHeader;
    private javax.swing.JLabel lblSerialHeader;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlCurrentCalibration;
    private javax.swing.JPanel pnlCurrentCalibration1;
    private javax.swing.JTextField txtNewCalibrationDate;
    private javax.swing.JTextField txtNewSensitivity;
    private javax.swing.JLabel varCurCalibrationDate;
    private javax.swing.JLabel varCurSensitivity;
}
