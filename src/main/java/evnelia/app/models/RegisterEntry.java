package evnelia.app.models;

import evnelia.app.UpdateRegisterPanel;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.Data;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.Sensor;
import evnelia.front_back_end_communication.RegisterOperations;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * Represents one register of a sensor in the register window. It keeps the register definition,
 * the last value read from the sensor and the row panel that shows them: register name, address,
 * data type, value, an auto-update check box, a lock for read-protected registers and an edit
 * button for writable registers.
 * <br>
 * The value is kept in its raw form (Integer, Long, Float, String...), because the data dump
 * writes both the value and its type. Until the register has been read it holds the text it was
 * created with, "---" in the register window.
 */
public class RegisterEntry {

    private final ModbusHwInterface.RegisterDefinition registerDefinition;
    /**
     * Written by the auto-update thread and read on the event thread, hence volatile.
     */
    private volatile Object value;
    /**
     * Null for sensors without a Modbus connection, such as the virtual sensor; such a register is
     * never read.
     */
    private ModbusConnection modbusConnection;
    /**
     * Set once a correct password was given through this row's lock or edit button. It only
     * holds for this entry; PasswordCache holds the program-wide state.
     */
    private boolean correctPasswordProvided = false;

    // Variables declaration - do not modify
    private JPanel registerEntryPanel;
    private JLabel regIdLbl;
    private JLabel regAddressLbl;
    private JLabel dataTypeLbl;
    private JLabel valueLbl;
    private JCheckBox autoUpdateCB;
    private JButton lockBtn;
    private JButton editBtn;
    // End of variables declaration

    /**
     * Creates the entry and its row panel.
     *
     * @param registerDefinition the definition of the register this entry shows
     * @param value the value shown until the register is read, for example "---"
     */
    public RegisterEntry(ModbusHwInterface.RegisterDefinition registerDefinition, Object value) {
        this.registerDefinition = registerDefinition;
        initComponents();
        setValues();
        // This must follow initComponents, because setRegValue writes valueLbl.
        setRegValue(value);
    }

    //--------------------------------------------------------------------------------------------------
    // Getters and setters
    //--------------------------------------------------------------------------------------------------
    public String getRegId() {
        return registerDefinition.regId;
    }

    public int getRegAddress() {
        return registerDefinition.regAddress;
    }

    public Data.Type getDataType() {
        return registerDefinition.type;
    }

    public ModbusHwInterface.RegisterDefinition getRegisterDefinition() {
        return registerDefinition;
    }

    /**
     * @return the raw value last set, "---" (or whatever the entry was created with) until read
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the raw value and shows it in the row. The label is only changed on the event thread,
     * because the auto-update thread also sets values.
     *
     * @param newValue the new value, kept as given
     */
    public void setRegValue(Object newValue) {
        // The field is set before the label, so getValue already returns the new value while the
        // label update is still queued.
        value = newValue;
        // The text is computed once here, so a queued update shows this value even if a later call
        // has already replaced the field. A null value is shown as "null".
        final String text = String.valueOf(newValue);
        if (SwingUtilities.isEventDispatchThread()) {
            setValueLabel(text);
        } else {
            // Updates queued from one thread run in order, so the label ends on the last value
            // set.
            SwingUtilities.invokeLater(() -> setValueLabel(text));
        }
    }

    private void setValueLabel(String text) {
        // This must run on the event thread; setRegValue makes sure of that.
        valueLbl.setText(text);
        // Long values, such as strings, do not fit the column; the tooltip shows them in full.
        valueLbl.setToolTipText(text);
    }

    public void setModbusConnection(ModbusConnection modbusConnection) {
        this.modbusConnection = modbusConnection;
    }

    public ModbusConnection getModbusConnection() {
        return modbusConnection;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        autoUpdateCB.setSelected(autoUpdate);
    }

    public boolean isAutoUpdate() {
        return autoUpdateCB.isSelected();
    }

    /**
     * Same as isAutoUpdate; used to sort the rows and to decide whether a row is refreshed after a
     * write.
     */
    public boolean shouldAutoUpdate() {
        return isAutoUpdate();
    }

    public boolean isCorrectPasswordProvided() {
        return correctPasswordProvided;
    }

    public JPanel getRegisterEntryPanel() {
        return registerEntryPanel;
    }

    //--------------------------------------------------------------------------------------------------
    // Reading
    //--------------------------------------------------------------------------------------------------
    /**
     * Reads the register from the sensor and shows the result. The read runs on the calling
     * thread, which is the auto-update thread for the periodic refresh. A failed read shows
     * "ERR"; without a Modbus connection (virtual sensor) nothing is read and the value stays.
     */
    public void updateValue() {
        if (modbusConnection != null) {
            // When this is reached through the lock button, the read runs on the event thread and
            // the window waits for it.
            Object readValue = RegisterOperations.readRegister(modbusConnection.hwi, registerDefinition.regId);
            // readRegister returns null when the communication failed
            setRegValue(readValue == null ? Constants.ERROR_LABEL_TEXT : readValue);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // Util methods
    //--------------------------------------------------------------------------------------------------
    private void setValues() {
        ModbusHwInterface.RegisterAccessLevel accessLevel = registerDefinition.regAccessLevel;

        regIdLbl.setText(registerDefinition.regId);
        regIdLbl.setToolTipText(registerDefinition.regId);
        regAddressLbl.setText(Integer.toString(registerDefinition.regAddress));
        dataTypeLbl.setText(registerDefinition.type.toString());

        // Only writable registers can be edited.
        editBtn.setEnabled(accessLevel.isWriteRegister());

        // The lock is only shown for registers that need a password to be read. Its place in the
        // row is kept for the other registers so the columns stay lined up.
        lockBtn.setVisible(accessLevel.isReadPasswordProtected());
    }

    /**
     * Asks for the password unless this entry already received the correct one. The dialog
     * itself returns at once when the password is cached for this program run.
     *
     * @return true if the correct password was given
     */
    private boolean askPassword() {
        // Once true it stays true for this entry. A wrong or cancelled password leaves it false,
        // so the next click asks again.
        if (!correctPasswordProvided)
            correctPasswordProvided = HelperMethods.checkPassword();
        return correctPasswordProvided;
    }

    private void setUnlocked() {
        lockBtn.setText("Unlocked");
        lockBtn.setEnabled(false);
    }

    //--------------------------------------------------------------------------------------------------
    // Layout
    //--------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        registerEntryPanel = new JPanel();
        regIdLbl = new JLabel();
        regAddressLbl = new JLabel();
        dataTypeLbl = new JLabel();
        valueLbl = new JLabel();
        autoUpdateCB = new JCheckBox();
        lockBtn = new JButton();
        editBtn = new JButton();

        registerEntryPanel.setBackground(Constants.DEFAULT_BG_COLOR);

        regIdLbl.setFont(new Font("Verdana", 1, 11)); // NOI18N
        regIdLbl.setText("register_id");

        regAddressLbl.setFont(new Font("Verdana", 0, 11)); // NOI18N
        regAddressLbl.setForeground(new Color(102, 102, 102));
        regAddressLbl.setText("0");
        regAddressLbl.setToolTipText("Register address");

        dataTypeLbl.setFont(new Font("Verdana", 0, 11)); // NOI18N
        dataTypeLbl.setForeground(new Color(102, 102, 102));
        dataTypeLbl.setText("FLOAT32");
        dataTypeLbl.setToolTipText("Data type");

        valueLbl.setFont(new Font("Verdana", 1, 11)); // NOI18N
        valueLbl.setForeground(Constants.DEFAULT_BLUE);
        valueLbl.setText("---");

        autoUpdateCB.setBackground(Constants.DEFAULT_BG_COLOR);
        autoUpdateCB.setFont(new Font("Verdana", 0, 11)); // NOI18N
        autoUpdateCB.setText("Auto-update");
        autoUpdateCB.setFocusable(false);

        lockBtn.setBackground(new Color(255, 255, 255));
        lockBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        lockBtn.setText("Unlock");
        lockBtn.setToolTipText("This register can only be read after entering the password");
        lockBtn.setFocusable(false);
        lockBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                lockBtnActionPerformed(evt);
            }
        });

        editBtn.setBackground(new Color(255, 255, 255));
        editBtn.setFont(new Font("Verdana", 0, 11)); // NOI18N
        editBtn.setText("Edit");
        editBtn.setFocusable(false);
        editBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editBtnActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(registerEntryPanel);
        registerEntryPanel.setLayout(layout);
        // Hidden components (the lock of unprotected registers) keep their space, so every row has
        // the same columns.
        layout.setHonorsVisibility(false);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(regIdLbl, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(regAddressLbl, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(dataTypeLbl, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(valueLbl, 100, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(autoUpdateCB, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lockBtn, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editBtn, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(regIdLbl)
                    .addComponent(regAddressLbl)
                    .addComponent(dataTypeLbl)
                    .addComponent(valueLbl)
                    .addComponent(autoUpdateCB)
                    .addComponent(lockBtn)
                    .addComponent(editBtn))
                .addGap(4, 4, 4))
        );
    }// </editor-fold>//GEN-END:initComponents

    //--------------------------------------------------------------------------------------------------
    // Event methods
    //--------------------------------------------------------------------------------------------------
    /**
     * Asks for the password of a read-protected register. Once it is given the register is read
     * straight away, so the row does not keep showing "PW-protected" until the next refresh.
     */
    private void lockBtnActionPerformed(ActionEvent evt) {
        if (askPassword()) {
            // The button is disabled before the read, so it cannot be clicked again while the read
            // runs.
            setUnlocked();
            updateValue();
        }
    }

    /**
     * Opens the window to change this register. Registers that need a password for writing ask
     * for it first.
     */
    private void editBtnActionPerformed(ActionEvent evt) {
        ModbusHwInterface.RegisterAccessLevel accessLevel = registerDefinition.regAccessLevel;
        // Same check as the enabled state set in setValues.
        if (accessLevel.isWriteRegister()) {
            boolean mayWrite = true;
            if (accessLevel.isWritePasswordProtected())
                mayWrite = askPassword();

            if (mayWrite) {
                // This only changes the lock button; correctPasswordProvided is set only when
                // askPassword ran above.
                if (accessLevel.isReadPasswordProtected())
                    setUnlocked();
                // The virtual sensor has no Modbus connection; its rows are only listed while it
                // is the sensor selected in the register window.
                Sensor sensor = (modbusConnection != null) ? modbusConnection.sensor
                        : UserInterfaceManager.getSelectedRegisterSensor();
                UpdateRegisterPanel updateRegisterPanel = new UpdateRegisterPanel(this, sensor, registerDefinition);
                // The register window stays open, so closing this child must not mark the
                // external panel closed.
                updateRegisterPanel.setDontListenToWindowClosing();
            }
        }
    }
}
