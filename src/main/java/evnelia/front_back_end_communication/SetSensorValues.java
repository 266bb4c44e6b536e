/*
 * Writes user-chosen values to connected sensors and reports the outcome through Swing buttons,
 * dialogs and wait panels. Simple setters check a state and pass it to setSensorValue, which
 * catches communication errors and returns a boolean. Heater and fan toggles and calibration
 * updates write inside SwingWorkers, dispose the caller's WaitPanel when done, and then re-read
 * values with the refresh flag so the UI shows what the sensor reports. Changing the device
 * address or the serial settings asks the user to confirm, writes the value, restarts the sensor,
 * registers it again with a connection manager, waits two seconds and checks that it still
 * answers.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UpdateSerialSettingsPanel;
import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.HuksSensorStates;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Constants;
import evnelia.utils.DebugLogger;
import evnelia.utils.HelperMethods;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Methods for setting sensor values
 */
public class SetSensorValues {
    
    /**
     * Turns the heater or fan of the sensor on or off. If the value cannot be
     * set, the button shows "ERR" and is disabled.
     *
     * @param button button of which the text should be updated.
     * @param sensor The sensor to turn the heater or fan on or off.
     * @param sensorValue Heater or fan status SensorValue type
     * @param waitPanel WaitPanel which should be disposed (including loading
     * icon) as soon as this method is done
     */
    public static void changeBooleanHeaterFanOnOff(JButton button, Sensor sensor, SensorValue sensorValue, WaitPanel waitPanel) {
        // Decides how the wait panel is closed: it stays false for a null sensor or a failed
        // write, so the panel is disposed at once at the end.
        boolean updated = false;
        if (sensor != null) {
            //HUKS sensors
            if (sensor instanceof HuksSensor) {
                // HUKS sensors hold a multi-valued integer state that is changed in a background
                // worker; true here means only that a worker was started, and the timer below then
                // also disposes the panel after two seconds.
                updated = setHeaterFanStatusHuksSensor(button, sensor, sensorValue, waitPanel);
                //all other sensors that have boolean status as holding
            } else if (sensor.hasWriteValue(sensorValue)) {
                try {
                    // Reads the current on/off value and writes its inverse, so each click flips
                    // the state, e.g. on becomes off.
                    boolean currentValueIsOn = sensor.getValue(sensorValue).asBoolean();
                    sensor.setValue(sensorValue, !currentValueIsOn);
                    updated = true;
                } catch (CommunicationException e) {
                    // A failed read or write marks the button ERR and disables it, so the user
                    // cannot click again until something else resets the button.
                    button.setText("ERR");
                    button.setEnabled(false);
                }
            } //sensor does not support setting this value
            else {
                button.setText("ERR");
                button.setEnabled(false);
            }
        }

        //if either the fan or heater state was updated, we let the loading
        //screen (i.e. waitPanel) continue for two seconds.
        if (updated) {
            // A Swing Timer fires on the event dispatch thread after 2000 ms; the disposal is
            // still queued through invokeLater, so it runs after events already waiting in the
            // queue.
            Timer timer = new javax.swing.Timer(2000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(() -> {
                        waitPanel.dispose();
                    });
                }
            });
            // Without this the timer would fire every two seconds and dispose the panel again and
            // again.
            timer.setRepeats(false);
            timer.start();
        } else {
            // Nothing was written, so there is nothing to wait for and the panel closes
            // immediately.
            waitPanel.dispose();
        }
    }

    /**
     * Maps the current HUKS state to a target state: 0 becomes 1, 1 and 2 become 0, 3 shows an
     * error, and any other value or a value that cannot be written does nothing. Returns true only
     * when a background write was started, not when it succeeded.
     */
    private static boolean setHeaterFanStatusHuksSensor(JButton button, Sensor sensor, SensorValue sensorValue, WaitPanel waitPanel) {
        boolean updated = false;
        try {
            if (sensor.hasWriteValue(sensorValue)) {
                // The long reading is narrowed to int before the switch; no range check is made
                // beyond the cases below.
                int currentState = (int) (GetSensorValues.getValueAsLong(sensor, sensorValue));
                switch (currentState) {
                    case 0:
                        // Off (0) goes to on (1); the write itself runs later on a worker thread.
                        setHuksSensorToNewHeaterFanState(waitPanel, button, sensor, sensorValue, 1);
                        updated = true;
                        break;
                    case 1:
                        setHuksSensorToNewHeaterFanState(waitPanel, button, sensor, sensorValue, 0);
                        updated = true;
                        break;
                    case 2:
                        // State 2 is treated like on, so a click from either 1 or 2 writes 0.
                        setHuksSensorToNewHeaterFanState(waitPanel, button, sensor, sensorValue, 0);
                        updated = true;
                        break;
                    case 3:                                                                                //this is expected to never occur
                        HelperMethods.showMessage("Error State", "The sensor's state is set to ERROR.", JOptionPane.ERROR_MESSAGE);
                        break;
                }
            }
        } catch (CommunicationException ex) {
            // The panel is closed here when the current state cannot be read; updated stays false,
            // so the caller disposes it a second time.
            waitPanel.dispose();
            HelperMethods.print("Exception occured: " + ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
            HelperMethods.showMessage("Error Occurred", "An exception occured: " + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        return updated;
    }

    /**
     * Shows the wait panel, writes newState on a worker thread, sleeps, and then refreshes the
     * button on the event dispatch thread. A failed write does not stop the refresh, so the button
     * ends up showing whatever state the sensor reports.
     */
    private static void setHuksSensorToNewHeaterFanState(WaitPanel waitPanel, JButton button, Sensor sensor, SensorValue sensorValue, long newState) {
        // The panel is made visible before the worker starts, so it is on screen for the whole
        // write and delay.
        waitPanel.setVisible(true);
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                try {
                    //attempt to set the new status value on the HuksSensor
                    sensor.setValue(sensorValue, newState);
                } catch (CommunicationException ex) {
                    String msg = "Exception occured while setting new value for " + sensorValue + ": " + ex.getLocalizedMessage();
                    // The error is logged and shown, but the worker carries on to the delay and
                    // still returns true.
                    DebugLogger.log(msg, DebugLogger.sr300);
                    HelperMethods.showMessage("Error Occurred", msg, JOptionPane.ERROR_MESSAGE);
                }
                //a delay is incorporated here to allow the fan to program to be executes and the readout on the interface to be updated
                try {
                    // The delay lets the sensor apply the new state before done() reads it back;
                    // an interrupt only cuts the delay short.
                    Thread.sleep(Constants.DELAY_HEATER_FAN_READOUT);
                } catch (InterruptedException ignored) {
                }
                // The result is not read in done(), so it carries no success information.
                return true;
            }

            @Override
            public void done() {
                // done() runs on the event dispatch thread once doInBackground has finished, so
                // the panel closes only after the delay.
                waitPanel.dispose();
                // Reads the heater or fan status as two strings and passes both to setButtonState
                // to set the button's look.
                Pair<String, String> heaterFanState = GetSensorValues.getHeaterFanStatus(sensor, sensorValue);
                SetComponentsToSensorValues.setButtonState(button, heaterFanState.getLeft(), heaterFanState.getRight());
            }
        };
        worker.execute();
    }

    /**
     * Validates the new recirculating ventilation heating mode before anything is written, then
     * writes rvh_mode. The boolean results of these writes are not used, so failures here are
     * silent.
     */
    public static void setRecirculatingVentilationHeatingState(final Sensor sensor, final int newState) {
        // An invalid state throws before any write, so the sensor is never left half-updated by
        // this method.
        if (!HuksSensorStates.RvhState.isValidState(newState)) {
            throw new IllegalArgumentException("Invalid recirculating ventilation heating state: " + newState);
        }
        setSensorValue(sensor, SensorValue.rvh_mode, newState);
        // Virtual sensors also get heater_status and fan_status written to match the mode: 1 turns
        // both on, 2 keeps only the fan on, 3 turns both off. Real sensors receive only rvh_mode;
        // any other valid mode value changes neither flag.
        if (sensor instanceof VirtualSensor) {
            switch (newState) {
                case 1: {
                    setSensorValue(sensor, SensorValue.heater_status, 1);
                    setSensorValue(sensor, SensorValue.fan_status, 1);
                    break;
                }
                case 2: {
                    setSensorValue(sensor, SensorValue.heater_status, 0);
                    setSensorValue(sensor, SensorValue.fan_status, 1);
                    break;
                }
                case 3: {
                    setSensorValue(sensor, SensorValue.heater_status, 0);
                    setSensorValue(sensor, SensorValue.fan_status, 0);
                    break;
                }
            }
        }
    }

    /**
     * Validates the leak indication state and writes it; the result of setSensorValue is
     * discarded.
     */
    public static void setLeakDetectionState(final Sensor sensor, final int newState) {
        if (!HuksSensorStates.LeakDetectionState.isValidState(newState)) {
            throw new IllegalArgumentException("Invalid leak indication state: " + newState);
        }
        setSensorValue(sensor, SensorValue.leak_indication, newState);
    }

    /**
     * Validates the heater duty cycle against HeaterDutyCyclePercentage and writes it; an invalid
     * value throws IllegalArgumentException, and a failed write is silent.
     */
    public static void setHeaterDutyCycle(final Sensor sensor, final int newState) {
        if (!HuksSensorStates.HeaterDutyCyclePercentage.isValidState(newState)) {
            throw new IllegalArgumentException("Invalid heater duty cycle: " + newState);
        }
        setSensorValue(sensor, SensorValue.heater_duty_cycle, newState);
    }

    public static void clearCalibrationHistory(Sensor sensor) {
        // Writes the fixed value 7261 to clear_calibration_history; the boolean result is
        // discarded, so the caller cannot tell if the write failed.
        setSensorValue(sensor, SensorValue.clear_calibration_history, 7261);
    }

    /**
     * Common writer used by most setters in this class: returns false for a null sensor, a value
     * the sensor cannot write, or a CommunicationException, and true only when setValue returned
     * normally. Errors are printed only when sensorOperationsVerbose is set, and no
     * CommunicationException reaches the caller.
     */
    public static boolean setSensorValue(final Sensor sensor, final SensorValue sensorValue, final Object newValue) {
        if (sensor != null && sensor.hasWriteValue(sensorValue)) {
            try {
                sensor.setValue(sensorValue, newValue);
                return true;
            } catch (CommunicationException ex) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Error while setting new value: " + ex.getLocalizedMessage());
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Synchronized on the class, so working-mode writes from different threads run one at a time.
     * Passes a fixed identifier string and the new mode to the sensor; returns false for a null
     * sensor or a failed write, and shows the given dialog only when showError is true.
     */
    public static synchronized boolean setWorkingMode(ADCSensor sensor, int newWorkingMode, String errorTitle, String errorMessage, boolean showError) {
        if (sensor != null) {
            try {
                sensor.setWorkingMode("Evnelia", newWorkingMode);
                return true;
            } catch (CommunicationException ex) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Unable to set working mode:" + ex.getLocalizedMessage());
                }
                if (showError) {
                    HelperMethods.showMessage(errorTitle, errorMessage, JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        return false;
    }

    public static synchronized boolean setWorkingMode(ADCSensor sensor, int newWorkingMode) {
        // Quiet variant: empty title and message and showError false, so a failure is only printed
        // in verbose mode and reported by the return value.
        return setWorkingMode(sensor, newWorkingMode, "", "", false);
    }

    /**
     * Writes the whole history array in one call; failures are only printed in verbose mode and
     * there is no return value, so callers cannot detect them.
     */
    public static void setSensorCalibrationHistory(Sensor sensor, SensorValue sensorValue, Sensor.CalibrationHistoryEntry[] newHistory) {
        if (sensor != null && sensor.hasWriteValue(sensorValue)) {
            try {
                sensor.setValue(sensorValue, newHistory);
            } catch (CommunicationException ex) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Error while setting calibration history: " + ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * HUKS sensors store the power-on default as its own boolean value, while the other sensors
     * keep it as one bit in the configuration flags register.
     */
    public static void setHeaterFanDefault(JCheckBox checkbox, Sensor sensor, SensorValue sensorValue) {
        if (sensor instanceof HuksSensor) {
            //sensorValue should be SensorValue.enable_fan_at_poweron or heater_at_poweron
            setHeaterFanDefaultHuksSensor(checkbox, sensor, sensorValue);
        } else {
            //configuration flag bit: 8 for the fan, 7 for the heater
            int bitNumber = sensorValue.equals(SensorValue.enable_fan_at_poweron) ? 8 : 7;
            // Any sensorValue other than enable_fan_at_poweron selects bit 7, so a heater value
            // and any unexpected value both map to the heater bit.
            setHeaterFanDefaultAdcSensor(checkbox, sensor, bitNumber);
        }
    }

    /**
     * Writes the checkbox state directly as a boolean; hasWriteValue is not checked, so an
     * unsupported value fails inside setValue and is only printed and logged.
     */
    private static void setHeaterFanDefaultHuksSensor(JCheckBox checkbox, Sensor sensor, SensorValue sensorValue) {
        boolean newVal = checkbox.isSelected();
        if (sensor != null && sensor instanceof HuksSensor) {
            try {
                sensor.setValue(sensorValue, newVal);
            } catch (CommunicationException ex) {
                HelperMethods.print("Error occured while setting heater or fan default: " + ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                DebugLogger.log("Error occured while setting heater or fan default: " + sensorValue + ", error " + ex.getLocalizedMessage(), DebugLogger.sr300);
            }
        }
    }

    /**
     * Read-modify-write of the configuration flags: reads the register with the refresh flag,
     * changes one bit and writes the whole register back. Sensors that are not ADCSensor are
     * ignored without any message.
     */
    public static void setHeaterFanDefaultAdcSensor(JCheckBox checkbox, Sensor sensor, int bitNumber) {
        boolean newVal = checkbox.isSelected();
        if (sensor != null && (sensor instanceof ADCSensor)) {
            try {
                Sensor.Value holdingRegisterValue = sensor.getValue(SensorValue.configuration_flags, true);

                // Precondition: the value read for configuration_flags must hold a
                // StatusRegisterBit; the cast throws ClassCastException otherwise, and that
                // exception is not caught here.
                ModbusHwInterface.StatusRegisterBit configFlags = (ModbusHwInterface.StatusRegisterBit) holdingRegisterValue.asType();
                // Only the selected bit changes; every other bit is written back as it was read.
                configFlags.setBitValue(bitNumber, newVal);

                sensor.setValue(SensorValue.configuration_flags, configFlags);
            } catch (CommunicationException ex) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println("Error occured while setting heater or fan default: " + ex.getLocalizedMessage());
                }
            }
        }
    }

    private static void fanHeaterDefaultChanged(Sensor sensor, boolean newValue, SensorValue sensorValue) {
        if (sensor != null && sensor.hasWriteValue(sensorValue)) {
            try {
                sensor.setValue(sensorValue, newValue);
            } catch (CommunicationException e) {
                if (UserInterfaceManager.sensorOperationsVerbose) {
                    System.out.println(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Applies a new device address and serial settings to a Modbus sensor in two steps: the
     * address first, then the serial settings, each only if it differs from the current value.
     * Returns true only when every needed step succeeded, e.g. same settings and same address
     * gives true with no dialogs, while a declined address confirmation gives false.
     */
    public static boolean updateSettings(SerialSettings newSS, int newDeviceAddress, ModbusSensor sensor, UpdateSerialSettingsPanel ussp) {
        /**
         * **************************************************************************
         *********** Provided sensor supports the provided serial settings ***********
         * **************************************************************************
         */
        if (sensor.getSupportedSerialSettings().contains(newSS)) {
            try {
                // The settings are compared with those read through GetSensorValues, so a failed
                // read that returns a different object counts as a change.
                boolean serialSettingsChanged = !newSS.equals(GetSensorValues.getSerialSettings(sensor));
                // The current address is read with the refresh flag; a CommunicationException here
                // skips both updates and goes to the error dialog below.
                boolean deviceAddressChanged = newDeviceAddress != sensor.getValue(SensorValue.device_address, true).asLong();

                boolean deviceAddressChangeSucceeded = true;
                if (deviceAddressChanged) {
                    // Asks for confirmation and may write; a decline, a taken address or a failure
                    // all give false, but the serial settings step below still runs.
                    deviceAddressChangeSucceeded = updateModbusID(newDeviceAddress, sensor);
                }

                boolean serialSettingsChangeSucceeded = true;
                if (serialSettingsChanged) {
                    serialSettingsChangeSucceeded = updateSerialSettings(newSS, sensor, ussp);
                }

                /**
                 * ************************** Final result of action ****************************
                 */
                boolean success = serialSettingsChangeSucceeded && deviceAddressChangeSucceeded;
                // The UI is notified even after a partial or total failure, so it can resync with
                // whatever state the sensor is now in.
                UserInterfaceManager.serialSettingsChanged(sensor);
                return success;
            } catch (CommunicationException e) {
                // Reached only from the reads above; the update steps handle their own
                // communication errors and return false instead.
                JOptionPane.showMessageDialog(null, "Error occured while updating settings: "
                        + e.getLocalizedMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            /**
             * **************************************************************************
             *********** Provided serial settings not supported for this sensor ***********
             * **************************************************************************
             */
        } else {
            // An unsupported combination is rejected before anything is read or written.
            HelperMethods.showMessage("Serial Settings Not Supported For Sensor",
                    "Provided serial settings not supported for this sensor:\n" + newSS.toPrettyString() + "\n\n", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Locks on the sensor object so two address or serial-settings updates of the same sensor
     * cannot interleave. Re-reads the current address, returns true when it already equals newID,
     * and otherwise checks that the address is free, asks the user and writes it.
     */
    private static boolean updateModbusID(int newID, Sensor sensor) {
        synchronized (sensor) {
            /**
             * ***** Retrieval of Old ID *****
             */
            int oldID;
            try {
                // A failed read aborts with an error dialog before anything is written.
                oldID = GetSensorValues.getValueAsInt(sensor, SensorValue.device_address, true);
            } catch (CommunicationException e) {
                HelperMethods.print("Error occured while updating sensor values: " + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                JOptionPane.showMessageDialog(null, "Update is aborted because an error occured while attempting to read sensor values:\n" + e.getMessage() + ".\n", "Error Occurred", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            /**
             * ***** Compare New ID to Current ID *****
             */
            if (newID != oldID) {
                /**
                 * Provided address differs from current address. We must allow
                 * the user whether he wants to change the address
                 */
                //check if the provided device address is already taken by another sensor
                boolean validAddress = checkNewAddress(sensor, newID);
                // checkNewAddress has already shown its own dialog when the address is taken or
                // the check failed, so this branch only returns false.
                if (validAddress) {
                    // Closing the dialog gives a value other than YES_OPTION, which is handled as
                    // a decline.
                    int ans = askUserConfirmModbusAddress(sensor, newID, oldID);
                    /**
                     * ***** Update the Modbus Address *****
                     */
                    if (ans == JOptionPane.YES_OPTION) {
                        //User confirmed that the device address should be changed
                        return updateModbusAddress(sensor, newID, oldID);
                    } else {
                        //User declined to change the device address
                        return false;
                    }
                } else {
                    // The address is taken or could not be checked; the sensor keeps its old
                    // address.
                    return false;
                }
            } else {
                /**
                 * **************************************************************
                 *********** : the old and new Modbus address are equal ***********
                 * **************************************************************
                 */
                return true;
            }
        }

    }

    /**
     * Virtual sensors are checked against the whole virtual registry, real sensors only against
     * the sensor's own bus, so a real sensor may reuse an ID that exists on a different bus. A
     * taken ID or a communication error shows a dialog and returns false.
     */
    private static synchronized boolean checkNewAddress(Sensor sensor, int newID) {
        try {
            if (sensor instanceof VirtualSensor) {
                if (VirtualConnectionManager.getInstance().isAddressPresent(newID)) {
                    JOptionPane.showMessageDialog(null, "A virtual sensor with ModbusID " + newID + " is already"
                            + " present in the network.\nPlease choose another ID.", "Sensor Already Connected", JOptionPane.ERROR_MESSAGE);
                    return false;
                } else {
                    return true;
                }
            } else {
                if (ConnectionManager.getInstance().isAddressPresent(sensor.getBusName(), newID)) {
                    JOptionPane.showMessageDialog(null, "A sensor with ModbusID " + newID + " is already"
                            + " present in the network.\nPlease choose another ID.", "Sensor Already Connected", JOptionPane.ERROR_MESSAGE);
                    return false;
                } else {
                    return true;
                }
            }
        } catch (CommunicationException ex) {
            HelperMethods.print("An error occured while attempting to check for duplicate sensor "
                    + "with unitID " + newID + ": " + ex.getMessage(), UserInterfaceManager.sensorOperationsVerbose);
            JOptionPane.showMessageDialog(null, "Update is aborted because an error occured "
                    + "while attempting to check for duplicate sensor ID: " + ex.getMessage()
                    + ".", "Error Occurred", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Builds the confirmation text from the sensor type, serial number and both addresses, and
     * returns the raw JOptionPane answer for the caller to compare with YES_OPTION.
     */
    private static int askUserConfirmModbusAddress(Sensor sensor, int newID, int oldID) {
        String sensorType = sensor.getType();
        int ans = JOptionPane.showConfirmDialog(null, "<html><b>You are about to change the device address of sensor "
                + sensorType + " with serial number " + GetSensorValues.getSerialNumber(sensor) + " to " + newID + ".</b></html>\n"
                + "Without the device address, one cannot connect directly "
                + "to the sensor anymore; therefore, please verify that the new\n"
                + "device address (" + newID + ") is correct and keep it in a safe place.\n"
                + "\nDo you wish to proceed and change the device address from " + oldID
                + " to " + newID + "?", "Change Device Address?", JOptionPane.YES_NO_OPTION);
        return ans;
    }

    /**
     * Order of steps: write the new address, restart, move the registration to the new ID, wait
     * two seconds, then probe. An exception after the write leaves the real address unknown, which
     * is why the error dialog names both the old and the new address.
     */
    private static synchronized boolean updateModbusAddress(Sensor sensor, int newID, int oldID) {
        //if an exception occurs during the set method, the device address of the sensor is unknown
        try {
            /**
             * ***** Update Modbus Address of Sensor
             */
            sensor.setValue(SensorValue.device_address, (long) newID);
            // The restart comes after the address write and before the registry update.
            sensor.restart();
            /**
             * ***** Register the sensor under its new device address
             */
            if (sensor instanceof VirtualSensor) {
                // The registration is moved so that later communication with this sensor uses
                // newID instead of the old ID.
                VirtualConnectionManager.getInstance().moveVirtualbusSensor((VirtualSensor) sensor, newID);
            } else {
                //Update Modbus sensor in ConnectionManager
                ConnectionManager.getInstance().moveModbusSensor((ModbusSensor) sensor, newID);
            }
            /**
             * Give the sensor some time to handle the changes
             */
            try {
                // Waits 2000 ms before probing; an interrupt only shortens the wait and is printed
                // in verbose mode.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException ignored) {
                HelperMethods.print("Thread.sleep interrupted", UserInterfaceManager.sensorOperationsVerbose);
            }
            /**
             * ***** Check that the sensor responds at the new device address
             */
            if (VirtualConnectionManager.getInstance().isSensorAlive(sensor) || ConnectionManager.getInstance().isSensorAlive(sensor)) {
                //Sensor responds at new address, continue normally
            } else {
                // Neither manager reports the sensor alive at the new address, so the update
                // counts as failed even though the write succeeded; the dialog gives both
                // addresses to reconnect with.
                HelperMethods.print("Sensor not responding at new device address " + newID, UserInterfaceManager.sensorOperationsVerbose);
                JOptionPane.showMessageDialog(null, "The sensor is not responding at the new device address "
                        + newID + ".\nPlease try reconnecting at either the new address or\n"
                        + "the old address (" + oldID + ")", "Sensor Not Responding", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        } catch (CommunicationException e) {
            HelperMethods.print("Error occured while updating the device address: " + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
            JOptionPane.showMessageDialog(null, "Error occured while updating the device address: "
                    + e.getLocalizedMessage() + "\nThe sensor address is currently unknown, please try reconnecting"
                    + " at the old address " + oldID + " or the new address " + newID,
                    "Error Occurred", JOptionPane.ERROR_MESSAGE);
            // Any CommunicationException from the write, the restart or the registry move ends
            // here with false.
            return false;
        }
        /**
         * **********************************************************************
         *********** Device addres succesfully updated, no errors occured ***********
         * **********************************************************************
         */
        HelperMethods.showMessage("Update Successful", "Device address succesfully updated.", JOptionPane.INFORMATION_MESSAGE);
        // The success dialog is reached only after the sensor answered at the new address.
        return true;
    }

    /**
     * Locks on the sensor, reads the current settings, asks the user to confirm, and refuses the
     * change while more than one sensor shares the bus. Returns false without a dialog when the
     * current settings cannot be read, and false when the user declines.
     */
    private static boolean updateSerialSettings(SerialSettings newSS, Sensor sensor, UpdateSerialSettingsPanel ussp) {

        synchronized (sensor) {
            /**
             * **********************************************
             *********** Check Current Serial Setting ***********
             * **********************************************
             */
            SerialSettings oldSS = GetSensorValues.getSerialSettings(sensor);
            /** current serial settings could not be determined */
            if (oldSS.equals(SerialSettings.NONE)) {
                // SerialSettings.NONE means the current settings could not be read, so nothing is
                // changed and no message is shown.
                return false;
            } else {
                /**
                 * **********************************************
                 *********** User Verification ***********
                 * **********************************************
                 */
                int ans = askUserConfirmSerialSettings(sensor, newSS);
                if (ans == JOptionPane.YES_OPTION) {
                    // The wait panel belongs to the settings panel when one was given, otherwise
                    // to the main UI window.
                    Window parent = ussp == null ? UserInterfaceManager.getUI() : ussp;
                    // Every path after this point disposes the panel: the multi-sensor branch
                    // here, and each exit of the overloaded updateSerialSettings.
                    WaitPanel waitPanel = new WaitPanel(parent, "Updating Serial Settings", "This may take a couple of seconds");
                    /**
                     * **********************************************
                     *********** User Verification (cont.) ***********
                     * **********************************************
                     */
                    String busName = sensor.getBusName();
                    /** Inform user that changing connection settings is not allowed */
                    if (ConnectionManager.getInstance().listSensorsOnBus(busName).size() > 1) {
                        // With two or more sensors on the bus, e.g. 2, changing the settings for
                        // one sensor would leave the others on the old settings, so the user is
                        // told to disconnect them first and nothing is written.
                        instructRemoveSensors(sensor);
                        waitPanel.dispose();
                        return false;
                        /** continue updating sensor serial settings */
                    } else {
                        // Only one sensor is on the bus, so the new settings can be written and
                        // the whole bus switched to them.
                        return updateSerialSettings(sensor, newSS, oldSS, waitPanel);
                    }
                    /** User declined to change the serial settings */
                } else {
                    return false;
                }
            }
        }

    }

    /**
     * HUKS sensors receive baud rate, parity and stop bits as three separate writes, with parity
     * and stop bits cast to long; other sensors receive one serial_settings value. After a restart
     * the bus is switched to newSS, and after two seconds the sensor is checked for a response.
     */
    private static synchronized boolean updateSerialSettings(Sensor sensor, SerialSettings newSS, SerialSettings oldSS, WaitPanel waitPanel) {
        /**
         * **********************************************
         *********** Sensor Update ***********
         * **********************************************
         */
        try {
            /** Write the new serial settings to the sensor */
            if (sensor instanceof HuksSensor) {
                sensor.setValue(SensorValue.serial_baud_rate, newSS.baudRate);
                sensor.setValue(SensorValue.serial_baud_parity, (long) newSS.parity);
                sensor.setValue(SensorValue.serial_baud_stop_bits, (long) newSS.stopBits);
            } else {
                sensor.setValue(SensorValue.serial_settings, newSS);
            }
            //get the current working mode before the serial settings change
            int initialWorkingMode = 1;
            // The mode is read before the restart so it can be written again after the pause; for
            // non-ADC sensors the starting value 1 is never used.
            if (sensor instanceof ADCSensor) {
                initialWorkingMode = GetSensorValues.getWorkingMode((ADCSensor) sensor);
            }
            // The restart comes after all writes, and the bus is reconfigured afterwards so that
            // later traffic uses newSS.
            sensor.restart();

            /** Update sensor in the connection manager */
            ConnectionManager.getInstance().changeModbusBusSerialSettings(sensor.getBusName(), newSS);

            /**
             * **********************************************
             *********** Check New Connection Settings ***********
             * **********************************************
             */
            /**
             * Give the sensor some time to handle the changes
             */
            try {
                // Waits 2000 ms before the working-mode write and the liveness probe; an interrupt
                // only shortens the wait.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException ignored) {
                HelperMethods.print("Thread.sleep interrupted", UserInterfaceManager.sensorOperationsVerbose);
            }

            //Restore the working mode that was active before the change
            if (sensor instanceof ADCSensor) {
                // Uses the quiet setWorkingMode, so a failure here does not change the result of
                // the update.
                setWorkingMode((ADCSensor) sensor, initialWorkingMode);
            }

            // Virtual sensors are not probed and always count as a success once the writes went
            // through.
            if (sensor instanceof VirtualSensor) {
                //virtual sensors are not checked
            } else if (ConnectionManager.getInstance().isSensorAlive(sensor)) {
                //continue normally
            } else {
                /** New serial settings do not work for the sensor */
                sensorNotResponding(newSS, oldSS);
                // The sensor did not answer with the new settings; the panel is closed after the
                // dialog and false is returned.
                waitPanel.dispose();
                return false;
            }
        } catch (CommunicationException e) {
            // A CommunicationException at any step, whether a write, the working-mode read, the
            // restart or the bus change, ends here; the panel is closed and false is returned.
            JOptionPane.showMessageDialog(null, "An error occured while updating"
                    + " the serial settings of sensor: " + e.getLocalizedMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
            waitPanel.dispose();
            return false;
        }
        /**
         * **********************************************
         *********** Success Dialog ***********
         * **********************************************
         */
        HelperMethods.showMessage("Serial Settings Updated",
                "Update successful. Please allow for some time, for the new changes\n"
                + "to take effect in reading in the correct sensor values.", JOptionPane.INFORMATION_MESSAGE);
        // The panel is closed only after the success dialog has been shown.
        waitPanel.dispose();
        return true;
    }

    /**
     * Lists baud rate, parity, data bits and stop bits so the user can note them before
     * confirming; returns the raw JOptionPane answer.
     */
    private static int askUserConfirmSerialSettings(Sensor sensor, SerialSettings newSS) {
        String sensorType = sensor.getType();
        int ans = JOptionPane.showConfirmDialog(null, "You are about to change the Serial connection of sensor "
                + sensorType + " with serial number " + GetSensorValues.getSerialNumber(sensor) + ".\n"
                + "<html><b>Without knowledge of the new settings, you can no longer connect to the sensor.</b></html>\nTherefore, please verify that the following settings are correct and keep them in a\n"
                + "safe place:\n\n"
                + "  Baudrate:   " + newSS.baudRate + "\n"
                + "  Parity:     " + newSS.prettyParityString() + "\n"
                + "  Databits:   " + newSS.dataBits + "\n"
                + "  Stopbits:   " + newSS.stopBits + "\n\nAre you sure you wish to apply these settings?", "Change Sensor Settings?", JOptionPane.YES_NO_OPTION);
        return ans;
    }

    private static void instructRemoveSensors(Sensor sensor) {
        // Names the bus twice and asks the user to disconnect every other sensor, both physically
        // and in the software.
        JOptionPane.showMessageDialog(null, "There are currently multiple sensors connected to " + sensor.getBusName()
                + " with the current\nserial settings. Connecting sensors with different serial connection settings to a single\n"
                + "connection leads to the malfunctioning of the entire network. Therefore, before the serial\n"
                + "settings of this sensor can be changed, please disconnect all other sensors - both pysically\n"
                + "and in this software by selecting the sensor and clicking the <disconnect> button - currently\n"
                + "connected to " + sensor.getBusName() + " and try again.", "Multiple Sensors Connected", JOptionPane.ERROR_MESSAGE);
    }

    private static void sensorNotResponding(SerialSettings newSS, SerialSettings oldSS) {
        // Shows both the old and the new settings, since the sensor may be reachable with either
        // after a failed change.
        JOptionPane.showMessageDialog(null, "The sensor is not responding using the new serial settings.\n"
                + "Please try reconnecting at either the old serial settings (" + oldSS.toPrettyString() + "),\n"
                + "or the new serial settings (" + newSS.toPrettyString() + ")", "Sensor Not Responding on New Settings", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Both paths run on a SwingWorker and return before the writes finish; the wait panel is
     * disposed and the calibration details refreshed in the worker's done().
     */
    public static void updateCalibrationHistory(Sensor sensor, String newCalibrationDate, float newSensitivity, WaitPanel waitPanel) {
        if (sensor instanceof HuksSensor) {
            updateCalibrationHuksSensor(sensor, newCalibrationDate, newSensitivity, waitPanel);
            return;
        }
        updateCalibrationHistoryOtherSensors(sensor, newCalibrationDate, newSensitivity, waitPanel);
    }

    /**
     * Writes the new sensitivity, the date and a store flag, waits one second, refreshes the date,
     * the sensitivity and every history register, and then judges success only by reading the date
     * back. The results of the three writes are not checked.
     */
    private static void updateCalibrationHuksSensor(Sensor sensor, String newCalibrationDate, float newSensitivity, WaitPanel waitPanel) {
        SwingWorker worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() throws Exception {
                /**
                 * Update the sensitivity and calibration date, and store the
                 * calibration
                 */
                SetSensorValues.setSensorValue(sensor, SensorValue.sensitivity, newSensitivity);
                SetSensorValues.setSensorValue(sensor, SensorValue.calibration_date, newCalibrationDate);
                // The store flag is written last, after the sensitivity and the date it should
                // save.
                SetSensorValues.setSensorValue(sensor, SensorValue.store_irradiance_calibration, true);

                /**
                 * sleep for some time, enough for the sensor to program this
                 * data in it's system
                 */
                Thread.sleep(1 * 1000);

                /**
                 * Refresh the cached calibration values from the sensor
                 */
                try {
                    // Reads with the refresh flag to update the cached values; a
                    // CommunicationException stops the remaining reads and is ignored.
                    GetSensorValues.getValue(sensor, SensorValue.calibration_date, true);
                    GetSensorValues.getValue(sensor, SensorValue.sensitivity, true);
                    if (sensor.sensorType.isHuksSensor()) {
                        // Register numbers run from 1 to NUMBER_OF_HISTORY_REGISTERS, e.g. i = 0
                        // reads irradiance_calibration_date_history_1 and
                        // irradiance_sensitivity_history_1.
                        for (int i = 0; i < HuksSensor.NUMBER_OF_HISTORY_REGISTERS; i++) {
                            int calibrationNumber = i + 1;
                            String calibrationSensitivity = "irradiance_sensitivity_history_" + calibrationNumber;
                            String calibrationDate = "irradiance_calibration_date_history_" + calibrationNumber;
                            GetSensorValues.getValue(sensor, SensorValue.from(calibrationDate), true);
                            GetSensorValues.getValue(sensor, SensorValue.from(calibrationSensitivity), true);
                        }
                    }
                } catch (CommunicationException e) { //this shouldn't happen
                }

                //check if the calibration was succesfully updated and output a success message
                checkCalDateUpdatedAndInformUserOfUpdate(sensor, SensorValue.calibration_date, newCalibrationDate, newSensitivity);
                // An exception from the sleep ends doInBackground before this point; done() still
                // runs in either case.
                return true;
            }

            @Override
            protected void done() {
                // done() runs on the event dispatch thread and refreshes the calibration details
                // whatever the outcome was.
                waitPanel.dispose();
                UserInterfaceManager.getUI().updateCalibrationDetails(sensor);
            }
        };
        worker.execute();
    }

    /**
     * Other sensors keep their history as one array value: entries move down one place, the oldest
     * is dropped, and the current date and sensitivity go in at index 0 before the new values are
     * written. E.g. history [A, B, C] with current (d, s) becomes [(d, s), A, B].
     */
    private static void updateCalibrationHistoryOtherSensors(Sensor sensor, String newCalibrationDate, float newSensitivity, WaitPanel waitPanel) {
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    /**
                     * Update calibration history
                     */
                    SensorValue historyValue = SensorValue.calibration_history;
                    // The history is read with the two-argument getter, without the refresh flag
                    // used for the reads further down.
                    Sensor.Value calibrationHistoryValue = GetSensorValues.getValue(sensor, historyValue);
                    Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) calibrationHistoryValue.asType();

                    float currentSensitivity = GetSensorValues.getValueAsFloat(sensor, SensorValue.sensitivity);
                    String currentCalibrationDate = GetSensorValues.getValueAsString(sensor, SensorValue.calibration_date);

                    // Copies from the end backwards so no entry is overwritten before it has been
                    // moved; a one-entry array skips the loop, and an empty array makes the write
                    // to index 0 throw.
                    for (int i = history.length - 2; i >= 0; i--) {
                        history[i + 1] = history[i];
                    }
                    // The current values must be read before the new ones are written, or the
                    // history would record the new calibration instead of the old one.
                    history[0] = new Sensor.CalibrationHistoryEntry(currentCalibrationDate, currentSensitivity);

                    // The history array is written before the new sensitivity and date, and its
                    // own failure is only printed in verbose mode.
                    setSensorCalibrationHistory(sensor, historyValue, history);
                    /**
                     * Update the sensitivity and calibration date
                     */
                    SetSensorValues.setSensorValue(sensor, SensorValue.sensitivity, newSensitivity);
                    SetSensorValues.setSensorValue(sensor, SensorValue.calibration_date, newCalibrationDate);

                    /**
                     * Refresh the cached calibration values from the sensor
                     */
                    GetSensorValues.getValue(sensor, SensorValue.calibration_history, true);
                    // Refreshes the history, the date and the sensitivity with the refresh flag so
                    // the cached values match the sensor.
                    GetSensorValues.getValue(sensor, SensorValue.calibration_date, true);
                    GetSensorValues.getValue(sensor, SensorValue.sensitivity, true);

                    //check if the calibration was succesfully updated and output a success message
                    checkCalDateUpdatedAndInformUserOfUpdate(sensor, SensorValue.calibration_date, newCalibrationDate, newSensitivity);
                } catch (CommunicationException e) {
                    // Any CommunicationException from the reads in this block skips the remaining
                    // steps and the success check, and is shown as an error.
                    HelperMethods.print("Error encountered while updating the calibration details: "
                            + e.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                    HelperMethods.showMessage("Error While Updating", "Error encountered while updating the calibration details: "
                            + e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                // The worker returns true even after an error; done() does not read the result.
                return true;
            }

            @Override
            protected void done() {
                waitPanel.dispose();
                UserInterfaceManager.getUI().updateCalibrationDetails(sensor);
            }
        };
        worker.execute();
    }

    /**
     * Requires exactly nine sensitivities, one per diode of a 3 by 3 grid, indexed by diode number
     * minus one. A wrong length throws before the worker starts, so this method does not dispose
     * the wait panel in that case.
     */
    public static void updateCalibrationDiffuseIrrSensor(Sensor sensor, String newCalibrationDate, float[] newSensitivities, WaitPanel waitPanel) {
        if (newSensitivities.length != 9) {
            throw new IllegalArgumentException("Invalid number of new sensitivity values given to update calibration record diffuse irradiance sensor: "
                    + newSensitivities.length);
        }
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                /**
                 * Update the diffuse irradiance sensitivity of each diode
                 */
                for (int row = 1; row <= 3; row++) {
                    for (int col = 1; col <= 3; col++) {
                        // The row and column map to a diode number, and index = diodeNumber - 1,
                        // so diode numbers must run from 1 to 9 to stay inside the array.
                        int diodeNumber = HelperMethods.getDiodeNumberFromRowAndColumn(row, col);
                        int index = diodeNumber - 1;
                        float newSensitivity = newSensitivities[index];
                        // The register name uses row and column, e.g. row 2, column 3 gives
                        // diffuse_irradiance_sensitivity_2_3.
                        SensorValue sensorValue = SensorValue.from("diffuse_irradiance_sensitivity_" + row + "_" + col);

                        SetSensorValues.setSensorValue(sensor, sensorValue, newSensitivity);
                    }
                }

                /**
                 * Update the calibration date
                 */
                SetSensorValues.setSensorValue(sensor, SensorValue.diffuse_irradiance_calibration_date, newCalibrationDate);
                // The store flag is written after all nine sensitivities and the date.
                SetSensorValues.setSensorValue(sensor, SensorValue.store_diffuse_irradiance_calibration, true);

                /**
                 * sleep for some time, enough for the sensor to program this
                 * data in it's system
                 */
                Thread.sleep(1 * 1000);

                // Refreshes the cache after the one-second pause; read errors there are only
                // printed.
                updateCacheCalibrationDiffuseIrrSensor(sensor);

                //check if the calibration was succesfully updated and output a success message
                checkCalDateUpdatedAndInformUserOfUpdate(sensor, SensorValue.diffuse_irradiance_calibration_date, newCalibrationDate, null);

                // A null sensitivity makes the success message report only the new date.
                return true;
            }

            @Override
            protected void done() {
                // done() closes the panel and refreshes the calibration details on the event
                // dispatch thread.
                waitPanel.dispose();
                UserInterfaceManager.getUI().updateCalibrationDetails(sensor);
            }
        };
        worker.execute();
    }

    /**
     * Does nothing when the sensor cannot read the diffuse calibration date. Otherwise reads 1 + 9
     * × (1 + N) + N values with the refresh flag, where N is
     * NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS; the first CommunicationException stops the
     * rest and is printed under modbusIOVerbose.
     */
    private static void updateCacheCalibrationDiffuseIrrSensor(Sensor sensor) {
        if (sensor.hasReadValue(SensorValue.diffuse_irradiance_calibration_date)) {
            try {
                GetSensorValues.getValue(sensor, SensorValue.diffuse_irradiance_calibration_date, true);
                for (int row = 1; row <= 3; row++) {
                    for (int col = 1; col <= 3; col++) {
                        SensorValue sensorValue = SensorValue.from("diffuse_irradiance_sensitivity_" + row + "_" + col);
                        GetSensorValues.getValue(sensor, sensorValue, true);

                        for (int history = 1; history <= HuksSensor.NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS; history++) {
                            sensorValue = SensorValue.from("diffuse_irradiance_sensitivity_" + row + "_" + col + "_history_" + history);
                            // History register names add a suffix to the sensitivity name, e.g.
                            // row 1, column 2, history 3 gives
                            // diffuse_irradiance_sensitivity_1_2_history_3.
                            GetSensorValues.getValue(sensor, sensorValue, true);
                        }
                    }
                }

                for (int history = 1; history <= HuksSensor.NUMBER_OF_DIFFUSE_IRRADIANCE_HISTORY_REGISTERS; history++) {
                    SensorValue sensorValue = SensorValue.from("diffuse_irradiance_calibration_date_history_" + history);
                    // Calibration date history registers are read once per history slot, not per
                    // diode.
                    GetSensorValues.getValue(sensor, sensorValue, true);
                }
            } catch (CommunicationException ex) {
                HelperMethods.print("Communication exception while updating cache for sensor " + HelperMethods.getSensorName(sensor) + ": " + ex.getLocalizedMessage(), UserInterfaceManager.modbusIOVerbose);
            }
        }
    }

    /**
     * Reads the date back with the refresh flag and compares it with newDate as an exact string. A
     * match prints the new values in verbose mode and shows a success dialog; any other value
     * shows an error dialog. %f prints six decimals, e.g. 12.5 becomes 12.500000.
     */
    private static void checkCalDateUpdatedAndInformUserOfUpdate(Sensor sensor, SensorValue calDateSensorValue, String newDate, Float newSens) {
        String calDateInDatabase = GetSensorValues.getValueAsString(sensor, calDateSensorValue, true); //get calDate directly from sensor
        if (calDateInDatabase.equals(newDate)) {
            /* calibration succeeded, inform user of success*/
            String newValues = newSens != null ?
                    String.format("new sensitivity = %f, new date = %s", newSens, newDate) :
                    ("new date = " + newDate);
            HelperMethods.print("Calibration details updated for " + HelperMethods.getSensorNameWithSerialNumber(sensor, " ") + ": " + newValues, UserInterfaceManager.sensorOperationsVerbose);
            HelperMethods.showMessage("Calibration Details Updated", "Calibration details updated successfully", JOptionPane.INFORMATION_MESSAGE);
        } else {
            /* calibration failed, inform user of failure */
            HelperMethods.showMessage("Error Occurred", "Unable to update calibration details", JOptionPane.ERROR_MESSAGE);
        }
    }
}
