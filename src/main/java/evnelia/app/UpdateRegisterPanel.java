/*
 * Shows the current value of one Modbus register of a sensor and lets the user write a new one. On
 * construction the window reads the register through the sensor's Modbus connection and shows the
 * value in the base selected in the input-type combo box. Switching the base re-renders that
 * stored value. Save checks the typed text against the chosen base, converts it through
 * NumberConversion, asks for confirmation and hands the write to a SwingWorker, whose done step
 * re-reads the register and refreshes the register entry elsewhere in the UI. The field
 * currentValue, set by each successful read, is shared by display, conversion and write.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualSensor;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.RegisterOperations;
import evnelia.utils.HelperMethods;
import evnelia.utils.NumberCheck;
import evnelia.utils.NumberConversion;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

/**
 * This class creates a JFrame for changing the writable registers of a modbus
 * sensor. The user needs to select an input base which will be used as input
 * type, and as output base for the register value. The user then writes to the
 * register and the set value is read back from the sensor afterwards. Writing
 * is attempted at most three times.
 */
@SuppressWarnings("serial")
public class UpdateRegisterPanel extends MyJFrame {

    private final Sensor sensor;
    /**
     * Supplies the register id used for reads and for the confirmation text, the type shown in the
     * data-type label, and the definition passed to the write.
     */
    private final ModbusHwInterface.RegisterDefinition registerDefinition;
    /**
     * Supplies the register id shown in the header and the Modbus connection used for the write;
     * after a write it is handed to UserInterfaceManager so the entry can be refreshed.
     */
    private final RegisterEntry registerEntry;
    /**
     * Last value read from the register, kept as the object readRegister returned; null until a
     * read succeeds. Label conversions start from its toString, and returnCorrectDataType and
     * writeToRegister receive it alongside the new text.
     */
    private Object currentValue;
    /**
     * Stays false while setupTypeComboBox rebuilds the combo box, so the item events fired by
     * removeAllItems and addItem do not reach the conversion code in inputTypeCBItemStateChanged.
     */
    private boolean cbInitialised;

    /**
     * Creates new form UpdateRegisterPanel
     *
     * @param registerEntry The register entry from which initiated.
     * @param sensor The sensor whose register is changed.
     * @param rd The register definition of the register corresponding to the
     * registerEntry.
     */
    public UpdateRegisterPanel(RegisterEntry registerEntry, Sensor sensor,
            ModbusHwInterface.RegisterDefinition rd) {
        super(false);
        // Must run first, since it creates every label and control that setValues and
        // setupTypeComboBox write to.
        initComponents();
        // On a null sensor an error dialog is shown and the window disposed; the method then
        // returns normally and the constructor goes on with the remaining steps.
        checkValidSensor(sensor);
        this.registerEntry = registerEntry;
        this.sensor = sensor;
        this.registerDefinition = rd;
        // The three fields must be assigned before this call, because the read and the labels use
        // registerEntry, sensor and registerDefinition.
        initOwnComponents();

        setWindowCentered();
        // Placed after initComponents, which sets EXIT_ON_CLOSE; without this override, closing
        // the window would end the whole application instead of disposing only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    private void checkValidSensor(Sensor sensor) {
        if (sensor == null) {
            HelperMethods.showMessage("Error Occured", "The selected sensor could not be found.",
                    JOptionPane.ERROR_MESSAGE);
            this.dispose();
        }
    }

    private void initOwnComponents() {
        // setValues runs before setupTypeComboBox, so the first read is formatted with the
        // selection of the generated combo model, whose first item "Decimal" is selected by
        // default.
        setValues();
        setupTypeComboBox();
    }

    private void setValues() {
        regIdLbl.setText(registerEntry.getRegId());
        sensorNameLbl.setText(HelperMethods.getSensorNameWithSerialNumber(sensor, " (", ")"));
        dataTypeLbl.setText(registerDefinition.type.toString());
        updateRegisterReadValue();
    }

    /**
     * The four type names must match the case labels in correctInput and
     * inputTypeCBItemStateChanged. After the refill "Decimal" is selected again, because adding
     * the first item to an empty model selects it.
     */
    private void setupTypeComboBox() {
        ArrayList<String> availableTypes = new ArrayList<String>();
        Collections.addAll(availableTypes, "Decimal", "Hexadecimal", "Binary", "String");

        // Remove all previous items if available
        inputTypeCB.removeAllItems();

        availableTypes.forEach((newDataType) -> {
            inputTypeCB.addItem(newDataType);
        });
        // Set only after the refill, so the item events fired above are ignored; from here on each
        // base change re-renders currentValue.
        cbInitialised = true;
    }

    /**
     * Reads the register once over the sensor's Modbus connection. On success it stores the value
     * in currentValue, shows it in the selected base and enables the controls. A sensor that is
     * not a Modbus sensor, a missing connection or a null read all leave hasValue false, so the
     * label ends as "---" and setControlsEnabled is not called.
     */
    private void updateRegisterReadValue() {
        boolean hasValue = false;

        if (Connections.isModbusSensor(sensor)) {
            ModbusConnection mbc = Connections.getConnection((ModbusSensor) sensor);
            if (mbc != null) {
                // The register is addressed by the id from registerDefinition, not through
                // registerEntry.
                Object value = RegisterOperations.readRegister(mbc.hwi,
                        registerDefinition.regId);
                if (value != null) {
                    currentValue = value;

                    // Uses the current combo selection. For example, with "Hexadecimal" selected
                    // the text goes through convertIntToHex, while "Decimal" and "String" leave it
                    // as is unless NumberCheck.decimalWithE accepts it.
                    String valueToSet = convertCurrentValue(getInputType(), currentValue.toString());
                    currValueLbl.setText(valueToSet);
                    hasValue = true;
                    // Input controls are enabled and the warning labels shown only after a
                    // successful read.
                    setControlsEnabled(true);
                } else {
                    currValueLbl.setText("Error in reading value");
                }
            }
        }
        // Without a read value the placeholder text is shown
        if (!hasValue) {
            setNoValue();
        }
    }

    /**
     * Toggles the three input controls together with the visibility of both warning labels.
     */
    private void setControlsEnabled(boolean enabled) {
        newValue.setEnabled(enabled);
        inputTypeCB.setEnabled(enabled);
        saveBtn.setEnabled(enabled);
        lblWarningHeader.setVisible(enabled);
        lblWarningLine.setVisible(enabled);
    }

    private void setNoValue() {
        currValueLbl.setText("---");
    }

    /**
     * Every validation and conversion reads the selection at call time, so changing the combo box
     * changes how both the typed input and the shown value are interpreted.
     */
    private String getInputType() {
        return inputTypeCB.getItemAt(inputTypeCB.getSelectedIndex());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        lblSerialConnectionSettingsHeader1 = new JLabel();
        regIdLbl = new JLabel();
        sensorNameLbl = new JLabel();
        lblSerialConnectionSettingsHeader2 = new JLabel();
        pnlSerialSettings4 = new JPanel();
        lblModbusAddress4 = new JLabel();
        lblWarningHeader = new JLabel();
        lblWarningLine = new JLabel();
        saveBtn = new JButton();
        cancelBtn = new JButton();
        jLabel30 = new JLabel();
        jLabel69 = new JLabel();
        inputTypeCB = new JComboBox<>();
        newValue = new JTextField();
        currValueLbl = new JLabel();
        lblModbusAddress5 = new JLabel();
        dataTypeLbl = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Change register");

        jPanel1.setBackground(new Color(255, 255, 255));

        lblSerialConnectionSettingsHeader1.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblSerialConnectionSettingsHeader1.setText("Change register");

        regIdLbl.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        regIdLbl.setForeground(new Color(0, 96, 191));
        regIdLbl.setText("internal_pressure_temperature_ratio_reference");

        sensorNameLbl.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        sensorNameLbl.setForeground(new Color(0, 96, 191));
        sensorNameLbl.setText("sensor name");

        lblSerialConnectionSettingsHeader2.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblSerialConnectionSettingsHeader2.setText("of");

        pnlSerialSettings4.setBackground(new Color(255, 255, 255));
        pnlSerialSettings4.setBorder(BorderFactory.createTitledBorder(null, "Edit register", 2, 0,
                new Font("Verdana", Font.PLAIN, 11), new Color(0, 96, 191))); // NOI18N

        lblModbusAddress4.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblModbusAddress4.setText("Current value:");

        lblWarningHeader.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        lblWarningHeader.setForeground(new Color(255, 0, 0));
        lblWarningHeader.setText("WARNING");

        lblWarningLine.setForeground(new Color(255, 0, 0));
        lblWarningLine.setText("You are strongly advised to carefully note the new register value.");
        lblWarningLine.setVerticalAlignment(1);

        saveBtn.setBackground(new Color(255, 255, 255));
        saveBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        saveBtn.setText("Save");
        // Because the button cannot take focus, clicking it does not make the text field lose
        // focus, so newValueFocusLost does not run first; the save handler applies correctInput
        // itself.
        saveBtn.setFocusable(false);
        saveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });

        cancelBtn.setBackground(new Color(255, 255, 255));
        cancelBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        cancelBtn.setText("Cancel");
        cancelBtn.setFocusable(false);
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        jLabel30.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel30.setHorizontalAlignment(4);
        jLabel30.setText("New value:");

        jLabel69.setFont(new Font("Verdana", 0, 11)); // NOI18N
        jLabel69.setHorizontalAlignment(4);
        jLabel69.setText("Input type:");

        // setupTypeComboBox later replaces these entries with the same four names; until then,
        // this model's first entry is the selection used for the first read.
        inputTypeCB.setModel(new DefaultComboBoxModel<>(new String[]{"Decimal", "Hexadecimal", "Binary", "String"}));
        // Also unfocusable, so changing the type does not fire the text field's focus check; typed
        // text is checked against the new type only on leaving the field or on save.
        inputTypeCB.setFocusable(false);
        inputTypeCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                inputTypeCBItemStateChanged(evt);
            }
        });

        newValue.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                newValueFocusLost(evt);
            }
        });

        currValueLbl.setText("set to value");

        lblModbusAddress5.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lblModbusAddress5.setText("Data type:");

        dataTypeLbl.setText("set to value");

        GroupLayout pnlSerialSettings4Layout = new GroupLayout(pnlSerialSettings4);
        pnlSerialSettings4.setLayout(pnlSerialSettings4Layout);
        pnlSerialSettings4Layout.setHorizontalGroup(
                pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblWarningHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblWarningLine, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(saveBtn, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelBtn, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                .addGap(66, 66, 66)))
                .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, pnlSerialSettings4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(inputTypeCB, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlSerialSettings4Layout.createSequentialGroup()
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(lblModbusAddress4)
                .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel69))
                .addGap(32, 32, 32))
                .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(lblModbusAddress5)
                .addGap(35, 35, 35)))
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(dataTypeLbl)
                .addComponent(newValue, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                .addComponent(currValueLbl))))
                .addGap(37, 37, 37))
                );
        pnlSerialSettings4Layout.setVerticalGroup(
                pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlSerialSettings4Layout.createSequentialGroup()
                .addContainerGap(15, Short.MAX_VALUE)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblModbusAddress5)
                .addComponent(dataTypeLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblModbusAddress4)
                .addComponent(currValueLbl))
                .addGap(34, 34, 34)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel30)
                .addComponent(newValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(inputTypeCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel69))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblWarningHeader)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWarningLine)
                .addGap(18, 18, 18)
                .addGroup(pnlSerialSettings4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveBtn)
                .addComponent(cancelBtn))
                .addContainerGap())
                );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(lblSerialConnectionSettingsHeader1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(regIdLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSerialConnectionSettingsHeader2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sensorNameLbl)
                .addGap(0, 31, Short.MAX_VALUE))
                .addComponent(pnlSerialSettings4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblSerialConnectionSettingsHeader1)
                .addComponent(regIdLbl)
                .addComponent(lblSerialConnectionSettingsHeader2)
                .addComponent(sensorNameLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlSerialSettings4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                );

        // Sizes the frame to the preferred sizes of the placeholder texts set above; the real
        // register id, sensor name and value are filled in afterwards by setValues.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Text that fails correctInput does nothing here, because only the focus-lost handler shows
     * the error dialog.
     */
    private void saveBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveBtnActionPerformed

        String newValueGiven = newValue.getText();
        if (correctInput(newValueGiven)) {
            // The converted text, not the typed one, is what the confirmation shows and what is
            // written.
            String inputConverted = convertInput(getInputType(), newValueGiven);
            // Virtual sensors stop here: the converted value is only reported in a message, with
            // no write, no re-read and no refresh of the register entry.
            if (sensor instanceof VirtualSensor) {
                HelperMethods.showMessage("Written to Virtual Sensor",
                        "Successfully written " + inputConverted + " to virtual sensor",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Shapes the converted text after the type of currentValue, the last value read.
            Object inputToWrite = RegisterOperations.returnCorrectDataType(currentValue, inputConverted);
            // The note appears whenever the shaped value's text differs from what the user typed.
            // For example, typed "10" rendered as "10.0" shows " (converted:10.0)", and typed "10"
            // rendered as "10" shows no note.
            String extraMessage = (inputToWrite.toString().equals(newValueGiven))
                    ? "" : " (converted:" + inputToWrite.toString() + ")";
            String message = "Would you like to write " + inputConverted
                    + extraMessage + " to register " + registerDefinition.regId
                    + " of\n"
                    + "sensor " + HelperMethods.getSensorNameWithSerialNumber(sensor, " (", ")");
            // A null parent makes the dialog use a default frame instead of this window.
            int ans = JOptionPane.showConfirmDialog(null, message,
                    "Write to Register?",
                    JOptionPane.YES_NO_OPTION);

            // Choosing No or closing the dialog leaves the register untouched.
            if (ans == JOptionPane.YES_OPTION) {
                // The write runs on a worker thread, so the Swing event thread stays responsive
                // during up to three attempts.
                SwingWorker worker = createWorkerChangeRegister(inputConverted);
                worker.execute();
            }

        }
    }//GEN-LAST:event_saveBtnActionPerformed

    /**
     * Returns a SwingWorker to change the register value in the current
     * RegisterPanel.
     *
     * @param inputConverted String with the new register value.
     * @return A SwingWorker.
     */
    private SwingWorker createWorkerChangeRegister(String inputConverted) {
        SwingWorker worker
                = new SwingWorker<Boolean, Void>() {
                    @Override
                    public Boolean doInBackground() {
                        // Passed to writeToRegister as its attempt limit.
                        int maxAttempts = 3;
                        RegisterOperations.writeToRegister(currentValue, inputConverted,
                                registerEntry.getModbusConnection(),
                                registerDefinition,
                                sensor,
                                maxAttempts);
                        // Always returns true. The outcome of the write is not reported here; the
                        // re-read in done shows what the register holds afterwards.
                        return true;
                    }

                    @Override
                    public void done() {
                        // done runs on the Swing event thread after doInBackground ends, so labels
                        // can be updated here; the fresh read replaces currentValue only if it
                        // succeeds.
                        updateRegisterReadValue();
                        UserInterfaceManager.updateRegisterValue(registerEntry);
                    }
                };
        return worker;
    }

    /**
     * Type names are compared exactly, so they must match the combo box entries.
     */
    private boolean isHexadecimal(String inputType) {
        return inputType.equals("Hexadecimal");
    }

    private boolean isBinary(String inputType) {
        return inputType.equals("Binary");
    }

    /**
     * Hexadecimal and binary text goes through NumberConversion. For the Decimal and String types,
     * text that NumberCheck.decimalWithE accepts is expanded by convertDecimalWithEToDecimal, even
     * with String selected. Any other text is returned as typed.
     */
    private String convertInput(String inputType, String inputGiven)
            throws IllegalArgumentException {
        if (isHexadecimal(inputType)) {
            return NumberConversion.convertHexToInt(inputGiven);
        } else if (isBinary(inputType)) {
            return NumberConversion.convertBinaryToInt(inputGiven);
        } else if (NumberCheck.decimalWithE(inputGiven)) {
            return NumberConversion.convertDecimalWithEToDecimal(inputGiven);
        }
        return inputGiven;
    }

    /**
     * The display direction of convertInput: stored text is rendered as hexadecimal or binary, and
     * the same exponent rule applies for the other two types. Only updateRegisterReadValue calls
     * it; base switches go through the changedTo helpers, which apply no exponent rule.
     */
    private String convertCurrentValue(String inputType, String inputGiven)
            throws IllegalArgumentException {
        if (isHexadecimal(inputType)) {
            return NumberConversion.convertIntToHex(inputGiven);
        } else if (isBinary(inputType)) {
            return NumberConversion.convertIntToBinary(inputGiven);
        } else if (NumberCheck.decimalWithE(inputGiven)) {
            return NumberConversion.convertDecimalWithEToDecimal(inputGiven);
        }
        return inputGiven;
    }

    /**
     * Closes without writing anything.
     */
    private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        this.dispose();
    }//GEN-LAST:event_cancelBtnActionPerformed

    private void newValueFocusLost(FocusEvent evt) {//GEN-FIRST:event_newValueFocusLost

        // Empty text passes, so leaving a blank field shows no error. Text that does not match the
        // selected type is reported and cleared.
        if (!newValue.getText().isEmpty() && !correctInput(newValue.getText())) {
            HelperMethods.showMessage("Invalid Input", invalidInputString(),
                    JOptionPane.ERROR_MESSAGE);
            newValue.setText("");
        }
    }//GEN-LAST:event_newValueFocusLost

    /**
     * Receives every item event, both deselection and selection, so one change runs it twice; both
     * runs read the selection through getInputType and set the same text.
     */
    private void inputTypeCBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_inputTypeCBItemStateChanged

        // Without a read value there is nothing to convert
        if (cbInitialised && currentValue != null) {
            String inputType = getInputType();
            // Each conversion starts from the stored value, not from the label, so switching bases
            // back and forth never compounds conversions.
            String value = currentValue.toString();
            switch (inputType) {
                case "Decimal":
                    // Decimal shows the raw text, as String does below.
                    changedToDecimal(value);
                    break;
                case "Hexadecimal":
                    changedToHex(value);
                    break;
                case "Binary":
                    changedToBinary(value);
                    break;
                case "String":
                    currValueLbl.setText(value);
                    break;
                default:
                    break;
            }
        }
    }//GEN-LAST:event_inputTypeCBItemStateChanged

    private void changedToDecimal(String value) {
        currValueLbl.setText(value);
    }

    /**
     * If NumberConversion throws NumberFormatException, "---" is shown instead of leaving text in
     * the previous base.
     */
    private void changedToHex(String value) {
        String toShow = "---";
        try {
            toShow = NumberConversion.convertIntToHex(value);
        } catch (NumberFormatException exc) {
        }
        currValueLbl.setText(toShow);
    }

    /**
     * Same fallback to "---" as changedToHex.
     */
    private void changedToBinary(String value) {
        String toShow = "---";
        try {
            toShow = NumberConversion.convertIntToBinary(value);
        } catch (NumberFormatException exc) {
        }
        currValueLbl.setText(toShow);
    }

    /**
     * Names the selected type, so the message matches the check that failed.
     */
    private String invalidInputString() {
        return "The given input does not correspond to the selected input type.\n\nPlease give the input in "
                + getInputType() + " or select a different input type.";
    }

    /**
     * Delegates to NumberCheck for the three numeric types; String accepts anything, and a type
     * name outside the four cases yields false.
     */
    private boolean correctInput(String input) {
        String inputType = getInputType();
        boolean result = false;
        switch (inputType) {
            case "Decimal":
                result = NumberCheck.checkDecimalInput(input);
                break;
            case "Hexadecimal":
                result = NumberCheck.checkHexDecimalInput(input);
                break;
            case "Binary":
                result = NumberCheck.checkBinaryInput(input);
                break;
            case "String":
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Controls created by initComponents; after construction only currValueLbl, inputTypeCB,
     * newValue, saveBtn and the two warning labels are changed.
     */
    private JButton cancelBtn;
    private JLabel currValueLbl;
    private JLabel dataTypeLbl;
    private JComboBox<String> inputTypeCB;
    private JLabel jLabel30;
    private JLabel jLabel69;
    private JPanel jPanel1;
    private JLabel lblModbusAddress4;
    private JLabel lblModbusAddress5;
    private JLabel lblSerialConnectionSettingsHeader1;
    private JLabel lblSerialConnectionSettingsHeader2;
    private JLabel lblWarningHeader;
    private JLabel lblWarningLine;
    private JTextField newValue;
    private JPanel pnlSerialSettings4;
    private JLabel regIdLbl;
    private JButton saveBtn;
    private JLabel sensorNameLbl;
    // End of variables declaration//GEN-END:variables
}
