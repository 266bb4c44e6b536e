package evnelia.app;

import evnelia.commlib.HuksSensor;
import evnelia.commlib.ModbusHwInterface.StatusRegisterBit;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Base of the two sensor diagnostics windows. It keeps the sensor and builds the status register
 * list, one row per status bit, with an icon in front of each bit that is set.
 */
public abstract class SensorDiagnosticsBasePanel extends MyJFrame {

    /**
     * The sensor whose diagnostics are shown. The subclasses read it on every refresh and button
     * click.
     */
    protected final Sensor sensor;

    /**
     * One entry per row of the last model built by getStatusRegisters: the bit of a set row, null
     * for a clear bit or a "---" row. getStatusRegisters runs on the update thread and the renderer
     * on the event dispatch thread, so the list is replaced whole, never changed in place.
     */
    private volatile List<StatusRegisterBit.Value> activeStatusBits = Collections.emptyList();

    /**
     * Icons loaded by the renderer, keyed by resource path. Only the event dispatch thread uses it.
     */
    private final Map<String, Icon> statusIcons = new HashMap<>();

    /**
     * @param sensor sensor these diagnostics belong to
     */
    protected SensorDiagnosticsBasePanel(Sensor sensor) {
        super(false);
        this.sensor = sensor;
    }

    /**
     * Reads the sensor's status registers, in the same way as the sensor details report does, and
     * returns one row per status bit with the bit's name. Every bit of a register that cannot be
     * read gets a "---" row instead, so the number of rows stays the same.
     *
     * @return the new model for the status register list
     */
    protected ListModel<String> getStatusRegisters() {
        DefaultListModel<String> model = new DefaultListModel<>();
        List<StatusRegisterBit.Value> activeBits = new ArrayList<>();

        // Only HuksSensor instances have status registers. Any other sensor keeps the single
        // placeholder row that the list starts with.
        if (!(sensor instanceof HuksSensor)) {
            model.addElement("---");
            // Null keeps the bit list the same length as the model, one entry per row.
            activeBits.add(null);
        } else {
            HuksSensor huksSensor = (HuksSensor) sensor;
            // The two lists are paired by index: each register's bit definitions sit at the same
            // position as its register.
            List<SensorValue> sensorValues = huksSensor.getStatusRegisterSensorValues();
            List<StatusRegisterBit.Value[]> statusRegisterBitValues = huksSensor.getStatusRegisterBitValues();

            // Stops at the shorter list, so a register without bit definitions, or definitions
            // without a register, add no rows.
            for (int i = 0; i < sensorValues.size() && i < statusRegisterBitValues.size(); i++) {
                // Null both when the register is not available and when reading it failed.
                StatusRegisterBit statusRegister = GetSensorValues.getStatusRegisterBits(sensor, sensorValues.get(i));

                for (StatusRegisterBit.Value value : statusRegisterBitValues.get(i)) {
                    if (statusRegister == null) {
                        model.addElement("---");
                        activeBits.add(null);
                    } else {
                        model.addElement(value.getName());
                        // Only set bits keep their Value; the renderer shows an icon just for
                        // those.
                        activeBits.add(statusRegister.getBitValue(value.getBit()) ? value : null);
                    }
                }
            }
        }

        // Published before the caller installs the model, so for a moment the renderer may pair
        // this list with the previous model; the size check in the renderer covers a length
        // difference.
        activeStatusBits = activeBits;
        return model;
    }

    /**
     * Installs the renderer that puts the active icon of the bit in front of each set bit. Clear
     * bits and "---" rows are shown without an icon.
     *
     * @param statusRegList the list that shows the models from getStatusRegisters
     */
    protected void setUpStatusRegisterList(JList<String> statusRegList) {
        statusRegList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The default renderer sets the text and colours; setIcon below decides the icon.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Read once, because the update thread may replace it while this row is painted.
                List<StatusRegisterBit.Value> activeBits = activeStatusBits;
                // Indexes outside the current list, negative ones included, get no icon instead of
                // an exception.
                StatusRegisterBit.Value activeBit = index >= 0 && index < activeBits.size() ? activeBits.get(index) : null;
                setIcon(activeBit == null ? null : getStatusIcon(activeBit.getActiveIconPath()));
                return this;
            }
        });
    }

    /**
     * Loads the icon at the given resource path once, scaled to the 12 by 12 pixels of the
     * indicator button icons. A missing resource gives no icon.
     */
    private Icon getStatusIcon(String iconPath) {
        if (!statusIcons.containsKey(iconPath)) {
            URL iconUrl = getClass().getResource(iconPath);
            Icon icon = null;
            if (iconUrl != null) {
                // Scaled once when first loaded, with SCALE_SMOOTH, rather than on every paint.
                Image scaledImg = new ImageIcon(iconUrl).getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH);
                icon = new ImageIcon(scaledImg);
            }
            // A null icon is stored as well, so a missing resource is looked up only once;
            // containsKey tells such an entry from no entry at all.
            statusIcons.put(iconPath, icon);
        }
        return statusIcons.get(iconPath);
    }
}
