/*
 * Swing panel that shows calibration data for the sensor picked in its combo box. It has a card
 * with either sensitivity and calibration date or, for diffuse-irradiance HUKS sensors, a
 * per-photodiode sensitivity grid. It also shows temperature coefficients a, b and c, a
 * calibration history table and an export button. Picking an entry cancels running background
 * work, resets the displays to --- and passes the sensor to UserInterfaceManager, which several
 * methods here read back as the current sensor. updateValuesOnce then starts two SwingWorkers: one
 * fills the info labels through CalDetailsSwingWorkerUIResult, the other fetches history rows
 * through GetSensorValues and renders them with SetComponentsToSensorValues on the event thread. A
 * static updatingTable flag stops a second history fetch from starting while one runs, unless the
 * caller forces it.
 */
package evnelia.app;

import evnelia.commlib.HuksSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.utils.AskFileLocationToSave;
import evnelia.utils.Constants;
import evnelia.utils.FileAccess;
import evnelia.utils.HelperMethods;
import evnelia.utils.swingworker.CalDetailsSwingWorkerUIResult;
import evnelia.utils.swingworker.SwingWorkerUIResult;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;

/**
 * The current sensor is not held here but in UserInterfaceManager. Between calls this panel keeps
 * only its widgets, the label groups, the card switcher and the two SwingWorker references.
 */
public class TabCalibrationDetails extends javax.swing.JPanel {

    /**
     * Groups toggled together by setLabelsVisible. unitLabels holds the unit text beside the
     * sensitivity and each coefficient. Each coeff*Labels array holds one coefficient's value,
     * caption and unit, so a coefficient the sensor lacks disappears as a whole row. All are
     * filled in the constructor after initComponents has created the labels.
     */
    private JLabel[] unitLabels, coeffALabels, coeffBLabels, coeffCLabels;
    /**
     * Public and static, so every instance of this panel and any other class share it. It is true
     * while a history worker is in flight. updateValuesOnce skips starting another history fetch
     * while it is true unless forceUpdate is set. The worker's done() and
     * sensorListItemStateChanged set it back to false.
     */
    public static boolean updatingTable = false;
    /**
     * The CardLayout of calibrationInfoPanel, captured in initOwnComponents. The card names passed
     * to its show() must match the names used when the cards are added in initComponents.
     */
    private CardLayout switchCalibrationDetails;
    /**
     * Worker that fills the info labels. A new one is created on every updateValuesOnce call with
     * a non-null sensor, and cancelBackgroundTasks cancels it. It is null until the first update.
     */
    private SwingWorker<SwingWorkerUIResult, Void> updateOnceTask;
    /**
     * Worker that fetches the calibration history as rows of strings. It is only replaced when a
     * new history fetch is allowed to start, so between fetches it refers to the last worker
     * started.
     */
    private SwingWorker<ArrayList<String[]>, Void> updateTableTask;
    private javax.swing.JPanel CalibrationDetails;
    private javax.swing.JLabel calSensitivityLabel;
    private javax.swing.JLabel calibrDate;
    private javax.swing.JLabel calibrDateDiffuseIrr;
    private javax.swing.JPanel calibrationInfo;
    private javax.swing.JPanel calibrationInfoDiffuseIrradiance;
    private javax.swing.JPanel calibrationInfoPanel;
    private javax.swing.JTable calibrationTable;
    private javax.swing.JLabel coeffA;
    private javax.swing.JLabel coeffALabel;
    private javax.swing.JLabel coeffAUnit;
    private javax.swing.JLabel coeffB;
    private javax.swing.JLabel coeffBLabel;
    private javax.swing.JLabel coeffBUnit;
    private javax.swing.JLabel coeffC;
    private javax.swing.JLabel coeffCLabel;
    private javax.swing.JLabel coeffCUnit;
    /**
     * A 3 by 4 read-only grid. Its first column holds row numbers 1 to 3 and its headers hold
     * column numbers 1 to 3, matching the per-photodiode (row, column) caption.
     */
    private javax.swing.JTable diffuseIrrSensitivityTable;
    private javax.swing.JButton exportCalDetailsBtn;
    /**
     * Chooser and internal frame passed to AskFileLocationToSave on export. The frame is made
     * invisible in initComponents and is laid out with zero size.
     */
    private javax.swing.JFileChooser exportDetailsFileChooser;
    private javax.swing.JInternalFrame fileChooserInternalFrame;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JLabel jLabel42;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel44;
    private javax.swing.JLabel jLabel47;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel30;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel sensUnit;
    private javax.swing.JLabel sensitivity;
    /**
     * Combo entries line up by position with UserInterfaceManager.getSensorEntries(), and
     * getSelectedSensorForIndex maps a combo index to the entry at the same position.
     */
    private javax.swing.JComboBox<String> sensorList;

    /**
     * Call order matters. initComponents creates every widget, and initOwnComponents then reads
     * calibrationInfoPanel's layout and restyles the tables. The label arrays come last, because
     * before initComponents the fields are null and the arrays would hold nulls.
     */
    public TabCalibrationDetails() {
        initComponents();
        initOwnComponents();

        unitLabels = new JLabel[]{sensUnit, coeffAUnit, coeffBUnit, coeffCUnit};
        coeffALabels = new JLabel[]{coeffA, coeffALabel, coeffAUnit};
        coeffBLabels = new JLabel[]{coeffB, coeffBLabel, coeffBUnit};
        coeffCLabels = new JLabel[]{coeffC, coeffCLabel, coeffCUnit};

    }


    /**
     * Maps a combo index to the sensor at the same position in UserInterfaceManager's entry list.
     * It returns null for -1, which is JComboBox's value for no selection, and for any index past
     * the end, e.g. index 3 when the list has 3 entries.
     */
    private Sensor getSelectedSensorForIndex(int index) {
        if (index != -1 && UserInterfaceManager.getSensorEntries().size() > index) {
            return UserInterfaceManager.getSensorEntries().get(index).getSensor();
        } else {
            return null;
        }
    }


    /**
     * Reads the current sensor from UserInterfaceManager, not from the combo box, so it returns
     * whatever was last stored there, e.g. by selectedSensorChanged.
     */
    public Sensor getSelectedSensor() {
        return UserInterfaceManager.getSelectedSensor();
    }

    public JComboBox getSensorListComboBox() {
        return this.sensorList;
    }

    /**
     * Selects an entry from code and does nothing when the list is empty. Changing the index fires
     * the item listener, so sensorListItemStateChanged then handles the newly selected sensor.
     */
    public void setSelectedSensor(int index) {
        if (this.sensorList.getItemCount() == 0) return;

        // Make sure the passed argument is a valid index
        index = Math.max(0, Math.min(index, this.sensorList.getItemCount() - 1));

        // Re-selecting the current index changes nothing, so running workers and shown values are
        // kept. Otherwise workers are cancelled and displays reset before the selection moves, so
        // work for the old sensor is stopped before the switch.
        if (this.sensorList.getSelectedIndex() != index) {
            cancelBackgroundTasks();
            setEmptyValues();
            this.sensorList.setSelectedIndex(index);
        }
    }


    /**
     * Setup that the layout builder leaves out. It grabs the CardLayout, sets table fonts,
     * installs the text-file filter, makes the combo box non-focusable, replaces the photodiode
     * grid model and whitens the scroll-pane backgrounds.
     */
    private void initOwnComponents() {
        // The calibration info panel uses CardLayout
        switchCalibrationDetails = (CardLayout) calibrationInfoPanel.getLayout();

        calibrationTable.setFont(new Font("Verdana", Font.PLAIN, 9));
        calibrationTable.getTableHeader().setFont(new Font("Verdana", Font.PLAIN, 11));

        diffuseIrrSensitivityTable.setFont(new Font("Verdana", Font.PLAIN, 11));
        diffuseIrrSensitivityTable.getTableHeader().setFont(new Font("Verdana", Font.PLAIN, 11));

        // Recomputes column widths after the font change.
        calibrationTable.doLayout();


        // The chooser lists files ending in .txt or .text, and the suggested export name built in
        // exportCalDetailsBtnActionPerformed ends in .txt.
        FileNameExtensionFilter txtFileFilter = new FileNameExtensionFilter("Text file", "txt", "text");
        exportDetailsFileChooser.setFileFilter(txtFileFilter);

        sensorList.setFocusable(false);

        String noSensor = "---";
        // Replaces the blank design-time model with one showing --- in every photodiode cell until
        // values arrive. The row numbers in the first column and the headers 1 to 3 stay.
        diffuseIrrSensitivityTable.setModel(
                new javax.swing.table.DefaultTableModel(
                        new Object[][]{
                                {"1", noSensor, noSensor, noSensor},
                                {"2", noSensor, noSensor, noSensor},
                                {"3", noSensor, noSensor, noSensor}
                        },
                        new String[]{" ", "1", "2", "3"}
                ) {
                    // One flag per column, all false, so no cell can be edited. The array needs
                    // one entry per column, four here, or isCellEditable would throw for a missing
                    // index.
                    boolean[] canEdit = new boolean[]{
                            false, false, false, false
                    };

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit[columnIndex];
                    }
                });

        // Make JScrollPanes white too
        this.jScrollPane2.setBackground(Color.WHITE);
        this.jScrollPane2.getViewport().setBackground(Color.WHITE);
        // Table headers get their own white background, since a JTableHeader paints separately
        // from the viewport behind the table.
        this.calibrationTable.getTableHeader().setBackground(Color.WHITE);
        this.jScrollPane1.setBackground(Color.WHITE);
        this.jScrollPane1.getViewport().setBackground(Color.WHITE);
        this.diffuseIrrSensitivityTable.getTableHeader().setBackground(Color.WHITE);
    }

    /**
     * Adjusts visibility and button state for a sensor but does not fetch data itself, except when
     * a previous update left ERR in the sensitivity or date label. A null sensor disables export,
     * resets all values to --- and shows every label row.
     */
    public void updateValues(Sensor sensor) {
        if (sensor != null) {
            // Export needs a sensor; exportCalDetailsBtnActionPerformed also returns early when no
            // sensor is selected.
            exportCalDetailsBtn.setEnabled(true);
            setLabelsVisible(unitLabels, true);

            // HUKS sensors may lack some coefficients, so each coefficient row shows only if the
            // sensor has read the matching value. Other sensors always show all three rows.
            if (sensor.sensorType.isHuksSensor()) {
                // Select the variables according to the sensor type (regular Huks sensor or diffuse irr HUKS sensor)
                boolean isDiffuseSensor = sensor.sensorType.isOnlyDiffuseIrradianceSensor();
                SensorValue coeffAValue, coeffBValue;
                // Diffuse-only sensors keep a and b under the diffuse_irradiance keys. Coefficient
                // c is checked under irradiance_temperature_compensation_c for both HUKS kinds.
                coeffAValue = isDiffuseSensor ? SensorValue.diffuse_irradiance_temperature_compensation_a : SensorValue.irradiance_temperature_compensation_a;
                coeffBValue = isDiffuseSensor ? SensorValue.diffuse_irradiance_temperature_compensation_b : SensorValue.irradiance_temperature_compensation_b;

                hideCoeffIfSensorDoesntHaveIt(sensor, coeffAValue, coeffALabels);
                hideCoeffIfSensorDoesntHaveIt(sensor, coeffBValue, coeffBLabels);
                hideCoeffIfSensorDoesntHaveIt(sensor, SensorValue.irradiance_temperature_compensation_c, coeffCLabels);

            } else {
                // Non-HUKS sensors are not checked per coefficient, so all three rows appear
                // whatever values the sensor has.
                setLabelsVisible(coeffALabels, true);
                setLabelsVisible(coeffBLabels, true);
                setLabelsVisible(coeffCLabels, true);
            }


            // Retry path: if either label still shows ERR, fetch again. The call uses
            // getSelectedSensor(), not the sensor argument, and does not force, so a history fetch
            // already running is left alone.
            if (sensitivity.getText().equals("ERR") || calibrDate.getText().equals("ERR")) {
                updateValuesOnce(getSelectedSensor());
            }

        } else {
            exportCalDetailsBtn.setEnabled(false);
            // setEmptyValues runs before the labels are shown again, so the rows reappear with ---
            // and not with stale numbers.
            setEmptyValues();
            setLabelsVisible(unitLabels, true);
            setLabelsVisible(coeffALabels, true);
            setLabelsVisible(coeffBLabels, true);
            setLabelsVisible(coeffCLabels, true);
        }
    }

    /**
     * Shows default values in the text fields and tables and sets the correct panel visible according to the chosen sensor
     */
    private void setEmptyValues() {
        // The card is chosen from UserInterfaceManager's sensor as read at call time.
        // updateValuesOnce switches the card again for the sensor it is given.
        Sensor sensor = getSelectedSensor();
        if (sensor != null && sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
            // The per-photodiode caption above the history table appears only for diffuse-only
            // sensors.
            calSensitivityLabel.setVisible(true);

            // Show HUKS diffuse irr sensor calibration details
            switchCalibrationDetails.show(calibrationInfoPanel, "calibrationInfoDiffuseIrradiance");

            // Only the visible card's labels and the three coefficients are reset; the hidden
            // card's labels keep their text.
            for (javax.swing.JLabel comp : new JLabel[]{
                    calibrDateDiffuseIrr, coeffA, coeffB, coeffC}) {
                comp.setText("---");
            }

        } else {
            calSensitivityLabel.setVisible(false);

            // Show general calibration details
            switchCalibrationDetails.show(calibrationInfoPanel, "calibrationInfo");

            for (javax.swing.JLabel comp : new JLabel[]{
                    sensitivity, calibrDate, coeffA, coeffB, coeffC}) {
                comp.setText("---");
            }
        }

        // The tables are reset too, so no value from a previous sensor stays on screen.
        setTablesEmpty();

    }


    /**
     * Puts placeholder text in both tables. For a diffuse-only sensor, SetComponentsToSensorValues
     * sets up the history table; otherwise a new two-column model with five rows is installed.
     */
    private void setTablesEmpty() {
        Sensor sensor = getSelectedSensor();
        if (sensor != null && sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
            // The diffuse history layout comes from the helper; its cells are overwritten with ---
            // by the loop below like any other model.
            SetComponentsToSensorValues.setEmptyHuksDiffIrrSensorTable(calibrationTable);


        } else {
            // Set empty tables
            Object[][] model = new String[5][2];
            // Each cell starts as ' ---' with a leading space, and the loop below then writes
            // '---' into every cell.
            for (Object[] row : model) Arrays.fill(row, " ---");

            calibrationTable.setModel(new javax.swing.table.DefaultTableModel(
                    model,
                    new String[]{"Calibration date", "Sensitivity [\u03bcV/(W/m\u00B2)]"}
            ));
        }

        // Runs on whichever model is now installed, so the helper's diffuse table also ends with
        // --- in every cell. DefaultTableModel.setValueAt does not consult isCellEditable, so
        // writes go through even on read-only tables.
        TableModel tableModel = calibrationTable.getModel();
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            for (int c = 0; c < tableModel.getColumnCount(); c++) {
                tableModel.setValueAt("---", r, c);
            }
        }


        // This loop covers the first column too, so the grid's row numbers 1 to 3 also become ---.
        TableModel diffTableModel = diffuseIrrSensitivityTable.getModel();
        for (int r = 0; r < diffTableModel.getRowCount(); r++) {
            for (int c = 0; c < diffTableModel.getColumnCount(); c++) {
                diffTableModel.setValueAt("---", r, c);
            }
        }
    }


    /**
     * Used to show or hide a coefficient's value, caption and unit together, or all unit labels at
     * once.
     */
    private void setLabelsVisible(JLabel[] labels, boolean visible) {
        for (JLabel label : labels) label.setVisible(visible);
    }

    /**
     * Non-forced update: earlier workers keep running, and a history fetch already in progress
     * stops a new one from starting.
     */
    public void updateValuesOnce(Sensor sensor) {
        updateValuesOnce(sensor, false);
    }


    /**
     * Starts the background refresh for a sensor; a null sensor does nothing. The info worker
     * starts on every call; the history worker starts only when no fetch is running or forceUpdate
     * is true. Without forceUpdate, earlier info workers are not cancelled, and their done() still
     * writes the labels when they finish.
     */
    public void updateValuesOnce(Sensor sensor, boolean forceUpdate) {

        if (sensor != null) {
            // cancel(true) makes a worker's get() throw CancellationException. Its done() catches
            // and logs that, so a cancelled worker does not write to the labels or the table.
            if (forceUpdate) cancelBackgroundTasks(); // Stop previous updating tasks

            if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
                // Show HUKS diffuse irr sensor calibration details
                switchCalibrationDetails.show(calibrationInfoPanel, "calibrationInfoDiffuseIrradiance");
            } else {
                // Show general calibration details
                switchCalibrationDetails.show(calibrationInfoPanel, "calibrationInfo");
            }

            // The caption is set from the given sensor here, matching the card chosen just above.
            calSensitivityLabel.setVisible(sensor.sensorType.isOnlyDiffuseIrradianceSensor());


            // The anonymous worker captures the sensor parameter, so it keeps working on this
            // sensor even if the selection changes while it runs.
            updateOnceTask = new SwingWorker<SwingWorkerUIResult, Void>() {
                @Override
                public SwingWorkerUIResult doInBackground() {
                    SwingWorkerUIResult result;

                    if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {

                        // Both kinds pass five components in a fixed order. Only the first two
                        // differ: the photodiode grid and the diffuse card's date label here, the
                        // sensitivity and date labels below.
                        result = new CalDetailsSwingWorkerUIResult(new JComponent[]{
                                diffuseIrrSensitivityTable, calibrDateDiffuseIrr, coeffA,
                                coeffB, coeffC
                        }, sensor);

                    } else {
                        result = new CalDetailsSwingWorkerUIResult(new JComponent[]{
                                sensitivity, calibrDate, coeffA, coeffB,
                                coeffC
                        }, sensor);
                    }

                    // The slow part runs here, off the event thread. Writing to the components
                    // waits until done() on the event thread.
                    result.performBackgroundWork();
                    return result;
                }


                @Override
                protected void done() {
                    HelperMethods.printStackTraceSwingWorker(this);
                    try {
                        // done() runs after doInBackground finishes, so get() returns at once. It
                        // throws if the worker was cancelled or doInBackground threw, and the
                        // labels then keep their current text.
                        SwingWorkerUIResult result = get();
                        result.setUIComponents();
                    } catch (Exception ex) {
                        // The failure is passed to HelperMethods.print together with the
                        // sensorOperationsVerbose setting.
                        HelperMethods.print("Exception when getting result for updating calibration details: " + ex.getLocalizedMessage(),
                                UserInterfaceManager.sensorOperationsVerbose);
                    }
                }
            };

            // execute() returns at once; results arrive later through done() on the event thread.
            updateOnceTask.execute();


            // Gate for the history fetch. Example: two quick non-forced calls start one history
            // worker, and the second call starts only an info worker.
            if (!updatingTable || forceUpdate) {
                // Set before execute, so a call that follows at once already sees the fetch as
                // running.
                updatingTable = true;
                // Update the calibration table in a separate task
                updateTableTask = new SwingWorker<ArrayList<String[]>, Void>() {
                    @Override
                    public ArrayList<String[]> doInBackground() {
                        try {
                            // Kinds are checked from most to least specific. updateValues treats a
                            // diffuse-only sensor as a HUKS sensor, so the diffuse case must come
                            // first; everything that is not HUKS goes through the ADC fetch. Both
                            // HUKS paths cast to HuksSensor.
                            if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
                                return GetSensorValues.getCalibrationHistoryDiffuseIrrSensor((HuksSensor) sensor);
                            } else if (sensor.sensorType.isHuksSensor()) {
                                return GetSensorValues.getCalibrationHistoryHuksSensor((HuksSensor) sensor);
                            } else {
                                return GetSensorValues.getCalibrationHistoryAdcSensor(sensor);
                            }
                        } catch (Exception ignore) {
                            return new ArrayList<>();
                        }
                    }


                    // Runs on the event thread, where updating calibrationTable's model is
                    // allowed.
                    @Override
                    public void done() {
                        HelperMethods.printStackTraceSwingWorker(this);
                        try {
                            ArrayList<String[]> calibrationHistory = get();

                            // Uses the same three kinds as doInBackground, so the renderer matches
                            // the row format that was fetched.
                            if (sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
                                SetComponentsToSensorValues.setCalibrationHistoryDiffuseIrrSensor(calibrationTable, calibrationHistory);
                            } else if (sensor.sensorType.isHuksSensor()) {
                                SetComponentsToSensorValues.setCalibrationHistoryHuksSensor(calibrationTable, calibrationHistory);
                            } else {
                                SetComponentsToSensorValues.setCalibrationHistoryAdcSensor(calibrationTable, calibrationHistory);
                            }

                        } catch (Exception ex) {
                            // Covers cancellation as well: get() on a cancelled worker throws and
                            // the table is left as it was.
                            HelperMethods.print("Updating calibration table exception: " + ex.getLocalizedMessage(), UserInterfaceManager.sensorOperationsVerbose);
                        }
                        // Reached after success, a caught failure or cancellation, so the gate
                        // reopens in every one of those cases.
                        updatingTable = false;
                    }
                };

                // Runs alongside the info worker; which one finishes first is not fixed.
                updateTableTask.execute();

            }
        }
    }

    /**
     * Shows a coefficient's value, caption and unit only when the sensor reports having read that
     * value. In this class it is called only for HUKS sensors.
     */
    private void hideCoeffIfSensorDoesntHaveIt(Sensor sensor, SensorValue sensorValue, JLabel[] coeffLabels) {
        boolean visible = sensor.hasReadValue(sensorValue);
        setLabelsVisible(coeffLabels, visible);
    }


    /**
     * The null checks cover the time before the first update. cancel(true) asks for the worker's
     * thread to be interrupted and has no effect on a worker that has already finished.
     * updatingTable is not changed here; the history worker's done() clears it after cancellation.
     */
    public void cancelBackgroundTasks() {
        if (updateOnceTask != null) {
            updateOnceTask.cancel(true);
        }

        if (updateTableTask != null) {
            updateTableTask.cancel(true);
        }
    }


    /**
     * Builds every widget and nests the panels with GroupLayout. The sample numbers, dates and
     * coefficients set here show until setEmptyValues writes --- or an update writes real values.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        CalibrationDetails = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        sensorList = new javax.swing.JComboBox<>();
        jPanel18 = new javax.swing.JPanel();
        coeffA = new javax.swing.JLabel();
        coeffALabel = new javax.swing.JLabel();
        coeffBLabel = new javax.swing.JLabel();
        coeffB = new javax.swing.JLabel();
        coeffCLabel = new javax.swing.JLabel();
        coeffC = new javax.swing.JLabel();
        coeffAUnit = new javax.swing.JLabel();
        coeffCUnit = new javax.swing.JLabel();
        coeffBUnit = new javax.swing.JLabel();
        jPanel20 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        calibrationTable = new javax.swing.JTable();
        calSensitivityLabel = new javax.swing.JLabel();
        fileChooserInternalFrame = new javax.swing.JInternalFrame();
        exportDetailsFileChooser = new javax.swing.JFileChooser();
        calibrationInfoPanel = new javax.swing.JPanel();
        calibrationInfo = new javax.swing.JPanel();
        jLabel40 = new javax.swing.JLabel();
        jLabel42 = new javax.swing.JLabel();
        sensitivity = new javax.swing.JLabel();
        calibrDate = new javax.swing.JLabel();
        sensUnit = new javax.swing.JLabel();
        calibrationInfoDiffuseIrradiance = new javax.swing.JPanel();
        jLabel43 = new javax.swing.JLabel();
        calibrDateDiffuseIrr = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        diffuseIrrSensitivityTable = new javax.swing.JTable();
        jLabel44 = new javax.swing.JLabel();
        jLabel47 = new javax.swing.JLabel();
        jPanel30 = new javax.swing.JPanel();
        exportCalDetailsBtn = new javax.swing.JButton();

        CalibrationDetails.setBackground(new Color(255, 255, 255));
        CalibrationDetails.setMaximumSize(new java.awt.Dimension(1019, 32767));
        CalibrationDetails.setPreferredSize(new java.awt.Dimension(1019, 536));

        jPanel16.setBackground(new Color(255, 255, 255));
        // All section panels share this titled-border style: centred title, Verdana 11 and the
        // same blue.
        jPanel16.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sensor selected", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", Font.PLAIN, 11), new Color(0, 96, 191)));
        jPanel16.setForeground(new Color(255, 255, 255));

        // The list is editable only during layout setup; the setEditable(false) call further down
        // leaves it read-only.
        sensorList.setEditable(true);
        sensorList.setFont(new java.awt.Font("Verdana", Font.PLAIN, 13));
        // Selection changes reach sensorListItemStateChanged. JComboBox sends an ItemEvent for the
        // deselected item and another for the newly selected one, so the handler can run twice per
        // change.
        sensorList.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                sensorListItemStateChanged(evt);
            }
        });
        sensorList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                sensorListMouseClicked(evt);
            }
        });
        sensorList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sensorListActionPerformed(evt);
            }
        });

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
                jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel16Layout.createSequentialGroup()
                                .addGap(15, 15, 15)
                                .addComponent(sensorList, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
                jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel16Layout.createSequentialGroup()
                                .addGap(15, 15, 15)
                                .addComponent(sensorList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(23, Short.MAX_VALUE))
        );

        sensorList.setEditable(false);

        jPanel18.setBackground(new Color(255, 255, 255));
        jPanel18.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Temperature characterisation", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", Font.PLAIN, 11), new Color(0, 96, 191)));
        jPanel18.setForeground(new Color(255, 255, 255));

        coeffA.setFont(new java.awt.Font("Verdana", Font.BOLD, 11));
        coeffA.setForeground(new Color(0, 96, 191));
        coeffA.setHorizontalAlignment(SwingConstants.LEFT);
        coeffA.setText("2.145");

        coeffALabel.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        coeffALabel.setHorizontalAlignment(SwingConstants.RIGHT);
        coeffALabel.setText("Coefficient a:");

        coeffBLabel.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        coeffBLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        coeffBLabel.setText("Coefficient b:");

        coeffB.setFont(new java.awt.Font("Verdana", Font.BOLD, 11));
        coeffB.setForeground(new Color(0, 96, 191));
        coeffB.setHorizontalAlignment(SwingConstants.LEFT);
        coeffB.setText("7.1425");

        coeffCLabel.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        coeffCLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        coeffCLabel.setText("Coefficient c:");

        coeffC.setFont(new java.awt.Font("Verdana", Font.BOLD, 11));
        coeffC.setForeground(new Color(0, 96, 191));
        coeffC.setHorizontalAlignment(SwingConstants.LEFT);
        coeffC.setText("3.687");

        coeffAUnit.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        coeffAUnit.setHorizontalAlignment(SwingConstants.RIGHT);
        coeffAUnit.setText("[1/\u00B0C\u00B2]");

        coeffCUnit.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        coeffCUnit.setHorizontalAlignment(SwingConstants.RIGHT);
        coeffCUnit.setText("[]");

        coeffBUnit.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        coeffBUnit.setHorizontalAlignment(SwingConstants.RIGHT);
        coeffBUnit.setText("[1/\u00B0C]");

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        // Coefficient rows are a right-aligned caption 138 px wide, an 18 px gap, then the value
        // and its unit. The 196 and 182 px outer gaps push the block toward the middle of the
        // panel.
        jPanel18Layout.setHorizontalGroup(
                jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                                .addContainerGap(196, Short.MAX_VALUE)
                                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel18Layout.createSequentialGroup()
                                                .addComponent(coeffCLabel, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(coeffC)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(coeffCUnit))
                                        .addGroup(jPanel18Layout.createSequentialGroup()
                                                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(coeffBLabel, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(coeffALabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE))
                                                .addGap(18, 18, 18)
                                                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanel18Layout.createSequentialGroup()
                                                                .addComponent(coeffA)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(coeffAUnit))
                                                        .addGroup(jPanel18Layout.createSequentialGroup()
                                                                .addComponent(coeffB)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(coeffBUnit)))))
                                .addGap(182, 182, 182))
        );
        // The three rows are aligned on text baselines and spaced 18 px apart.
        jPanel18Layout.setVerticalGroup(
                jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel18Layout.createSequentialGroup()
                                .addGap(17, 17, 17)
                                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(coeffALabel)
                                        .addComponent(coeffA)
                                        .addComponent(coeffAUnit))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(coeffBLabel)
                                        .addComponent(coeffB)
                                        .addComponent(coeffBUnit))
                                .addGap(18, 18, 18)
                                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(coeffCLabel)
                                        .addComponent(coeffC)
                                        .addComponent(coeffCUnit))
                                .addContainerGap(25, Short.MAX_VALUE))
        );

        jPanel20.setBackground(new Color(255, 255, 255));
        jPanel20.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Calibration history", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", Font.PLAIN, 11), new Color(0, 96, 191)));
        jPanel20.setForeground(new Color(255, 255, 255));

        jScrollPane2.setBackground(new Color(255, 255, 255));
        jScrollPane2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 0));
        jScrollPane2.setForeground(new Color(255, 255, 255));
        jScrollPane2.setEnabled(false);
        jScrollPane2.setFocusable(false);

        // Placeholder history rows for the design view. setTablesEmpty replaces this model
        // whenever values are reset.
        calibrationTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {" 2018-11-11", " 11.30"},
                        {" 2017-29-10", " 10.78"},
                        {" 2016-03-06", " 10.97"},
                        {" 9999-01-01", " 0.0"},
                        {" 9999-01-01", " 0.0"}
                },
                new String[]{
                        "Calibration date", "Sensitivity [\u03bcV/(W/m\u00B2)]"
                }
        ));
        // Disabled, so clicks neither select nor edit rows. Column reordering is switched off as
        // well.
        calibrationTable.setEnabled(false);
        calibrationTable.setGridColor(new Color(242, 242, 242));
        calibrationTable.getTableHeader().setReorderingAllowed(false);
        calibrationTable.setDragEnabled(false);
        calibrationTable.setSelectionBackground(Constants.DEFAULT_BLUE);
        calibrationTable.setBackground(Color.WHITE);
        calibrationTable.getTableHeader().setForeground(Constants.DEFAULT_BLUE);

        jScrollPane2.setViewportView(calibrationTable);

        calSensitivityLabel.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        calSensitivityLabel.setHorizontalAlignment(SwingConstants.CENTER);
        calSensitivityLabel.setText("Sensitivity [\u03bcV/(W/m\u00B2)] per photodiode (row, column)");

        GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
        jPanel20.setLayout(jPanel20Layout);
        // The scroll pane fills the panel width between container gaps. The caption row sits on a
        // separate horizontal group with a 166 px left gap.
        jPanel20Layout.setHorizontalGroup(
                jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel20Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane2)
                                .addContainerGap())
                        .addGroup(jPanel20Layout.createSequentialGroup()
                                .addGap(166, 166, 166)
                                .addComponent(calSensitivityLabel)
                                .addContainerGap(195, Short.MAX_VALUE))
        );
        jPanel20Layout.setVerticalGroup(
                jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel20Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(calSensitivityLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap())
        );

        // Hidden at startup; the frame stays in the layout with zero size and is passed with the
        // chooser to AskFileLocationToSave on export.
        fileChooserInternalFrame.setVisible(false);

        GroupLayout fileChooserInternalFrameLayout = new GroupLayout(fileChooserInternalFrame.getContentPane());
        fileChooserInternalFrame.getContentPane().setLayout(fileChooserInternalFrameLayout);
        fileChooserInternalFrameLayout.setHorizontalGroup(
                fileChooserInternalFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, fileChooserInternalFrameLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(exportDetailsFileChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        fileChooserInternalFrameLayout.setVerticalGroup(
                fileChooserInternalFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(fileChooserInternalFrameLayout.createSequentialGroup()
                                .addComponent(exportDetailsFileChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        // Titled border for the card container, which holds either the general card or the diffuse
        // card.
        calibrationInfoPanel.setBackground(new Color(255, 255, 255));
        calibrationInfoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Calibration info", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", Font.PLAIN, 11), new Color(0, 96, 191)));
        // Both cards are added below. Until show() is called, CardLayout displays the first card
        // added, the general one.
        calibrationInfoPanel.setLayout(new CardLayout());

        calibrationInfo.setBackground(new Color(255, 255, 255));

        jLabel40.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        jLabel40.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel40.setText("Sensitivity:");

        jLabel42.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        jLabel42.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel42.setText("Calibration date:");

        sensitivity.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        sensitivity.setHorizontalAlignment(SwingConstants.LEFT);
        sensitivity.setText("11.20");

        calibrDate.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        calibrDate.setHorizontalAlignment(SwingConstants.LEFT);
        calibrDate.setText("2019-02-01");

        sensUnit.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        sensUnit.setHorizontalAlignment(SwingConstants.LEFT);
        sensUnit.setText("[\u03bcV/(W/m\u00B2)]");

        GroupLayout calibrationInfoLayout = new GroupLayout(calibrationInfo);
        calibrationInfo.setLayout(calibrationInfoLayout);
        calibrationInfoLayout.setHorizontalGroup(
                calibrationInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(calibrationInfoLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(calibrationInfoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel42, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(calibrationInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(calibrDate, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(calibrationInfoLayout.createSequentialGroup()
                                                .addComponent(sensitivity)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(sensUnit)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        calibrationInfoLayout.setVerticalGroup(
                calibrationInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(calibrationInfoLayout.createSequentialGroup()
                                .addGap(37, 37, 37)
                                .addGroup(calibrationInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel40)
                                        .addComponent(sensitivity)
                                        .addComponent(sensUnit))
                                .addGap(18, 18, 18)
                                .addGroup(calibrationInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(calibrDate)
                                        .addComponent(jLabel42))
                                .addContainerGap(52, Short.MAX_VALUE))
        );

        // This card name must match the string passed to switchCalibrationDetails.show in
        // setEmptyValues and updateValuesOnce.
        calibrationInfoPanel.add(calibrationInfo, "calibrationInfo");

        calibrationInfoDiffuseIrradiance.setBackground(new Color(255, 255, 255));

        jLabel43.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        jLabel43.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel43.setText("Calibration date:");

        calibrDateDiffuseIrr.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        calibrDateDiffuseIrr.setHorizontalAlignment(SwingConstants.LEFT);
        calibrDateDiffuseIrr.setText("2019-02-01");

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 0));
        jScrollPane1.setForeground(new Color(255, 255, 255));
        // The grid has three rows in a viewport fixed at 85 px tall, so the vertical scrollbar is
        // never shown.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        diffuseIrrSensitivityTable.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        // Design-time model with empty cells; initOwnComponents installs a model with ---
        // placeholders in its place.
        diffuseIrrSensitivityTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {"1", "", "", ""},
                        {"2", "", "", ""},
                        {"3", "", "", ""}
                },
                new String[]{
                        " ", "1", "2", "3"
                }
        ) {
            boolean[] canEdit = new boolean[]{
                    false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        diffuseIrrSensitivityTable.setGridColor(new Color(242, 242, 242));
        // Clearing the preferred size lets the table work out its size from its rows and columns.
        diffuseIrrSensitivityTable.setPreferredSize(null);
        diffuseIrrSensitivityTable.setRowSelectionAllowed(false);
        diffuseIrrSensitivityTable.setDragEnabled(false);
        diffuseIrrSensitivityTable.setSelectionBackground(Constants.DEFAULT_BLUE);
        diffuseIrrSensitivityTable.setBackground(Color.WHITE);
        jScrollPane1.setViewportView(diffuseIrrSensitivityTable);

        jLabel44.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        jLabel44.setHorizontalAlignment(SwingConstants.RIGHT);
        // The grid caption is split over two right-aligned labels stacked beside the grid.
        jLabel44.setText("Sensitivity per photo-");

        jLabel47.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        jLabel47.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel47.setText("diode [\u03bcV/(W/m\u00B2)]:");

        GroupLayout calibrationInfoDiffuseIrradianceLayout = new GroupLayout(calibrationInfoDiffuseIrradiance);
        calibrationInfoDiffuseIrradiance.setLayout(calibrationInfoDiffuseIrradianceLayout);
        // The caption labels share a column at most 138 px wide; the date label and the grid share
        // a second column that can grow.
        calibrationInfoDiffuseIrradianceLayout.setHorizontalGroup(
                calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(calibrationInfoDiffuseIrradianceLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jLabel47, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                                                .addComponent(jLabel44, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addComponent(jLabel43, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(calibrDateDiffuseIrr, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                .addContainerGap())
        );
        calibrationInfoDiffuseIrradianceLayout.setVerticalGroup(
                calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(calibrationInfoDiffuseIrradianceLayout.createSequentialGroup()
                                .addGap(15, 15, 15)
                                .addGroup(calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(calibrationInfoDiffuseIrradianceLayout.createSequentialGroup()
                                                .addComponent(jLabel44)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jLabel47))
                                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(calibrationInfoDiffuseIrradianceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(calibrDateDiffuseIrr)
                                        .addComponent(jLabel43))
                                .addContainerGap(16, Short.MAX_VALUE))
        );

        // Same naming rule as the general card: this string must match the one used when switching
        // to the diffuse view.
        calibrationInfoPanel.add(calibrationInfoDiffuseIrradiance, "calibrationInfoDiffuseIrradiance");

        jPanel30.setBackground(new Color(255, 255, 255));
        // Section holding only the export button, wired to exportCalDetailsBtnActionPerformed
        // below.
        jPanel30.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Export calibration details", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", Font.PLAIN, 11), new Color(0, 96, 191)));
        jPanel30.setForeground(new Color(255, 255, 255));

        exportCalDetailsBtn.setBackground(new Color(255, 255, 255));
        exportCalDetailsBtn.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        exportCalDetailsBtn.setText("Export calibration details");
        exportCalDetailsBtn.setFocusable(false);
        exportCalDetailsBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportCalDetailsBtnActionPerformed(evt);
            }
        });

        GroupLayout jPanel30Layout = new GroupLayout(jPanel30);
        jPanel30.setLayout(jPanel30Layout);
        jPanel30Layout.setHorizontalGroup(
                jPanel30Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel30Layout.createSequentialGroup()
                                .addGap(15, 15, 15)
                                .addComponent(exportCalDetailsBtn, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel30Layout.setVerticalGroup(
                jPanel30Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel30Layout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addComponent(exportCalDetailsBtn)
                                .addContainerGap(19, Short.MAX_VALUE))
        );

        GroupLayout CalibrationDetailsLayout = new GroupLayout(CalibrationDetails);
        CalibrationDetails.setLayout(CalibrationDetailsLayout);
        // Left column: sensor list, info cards and export section. Right column: coefficient and
        // history panels. Both stretch to the panel width.
        CalibrationDetailsLayout.setHorizontalGroup(
                CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(calibrationInfoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel30, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
                        .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                        .addGap(509, 509, 509)
                                        .addComponent(fileChooserInternalFrame, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(510, Short.MAX_VALUE)))
        );
        // The right column's history panel can grow vertically, while the left column keeps
        // preferred heights, with the info card fixed at 159 px.
        CalibrationDetailsLayout.setVerticalGroup(
                CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                                .addComponent(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                                .addComponent(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(calibrationInfoPanel, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jPanel30, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGap(197, 197, 197))
                        .addGroup(CalibrationDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(CalibrationDetailsLayout.createSequentialGroup()
                                        .addGap(268, 268, 268)
                                        .addComponent(fileChooserInternalFrame, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(268, Short.MAX_VALUE)))
        );

        // The panel holds only CalibrationDetails at its preferred size, which is set to 1019 by
        // 536 above.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(CalibrationDetails, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(CalibrationDetails, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    private void sensorListActionPerformed(ActionEvent evt) {
    }

    /**
     * Export runs only with a sensor selected; without one the click does nothing.
     */
    private void exportCalDetailsBtnActionPerformed(ActionEvent evt) {

        // Taken from UserInterfaceManager rather than from the combo box, and kept in a final
        // local so the save listener below can use it.
        final Sensor sensorSelected = getSelectedSensor();

        if (sensorSelected != null) {
            // The suggested file name is the sensor name and serial text from HelperMethods
            // followed by _calibrationDetails.txt.
            String nameAndSerialNr = HelperMethods.getSensorNameWithSerialNumber(sensorSelected, "_serialNumber ");
            final String initialFileName = nameAndSerialNr + "_calibrationDetails.txt";

            // onSave reads the chosen file back from exportDetailsFileChooser, so it must be the
            // same chooser object passed to askToSaveFile here.
            AskFileLocationToSave.askToSaveFile(initialFileName, sensorSelected, exportDetailsFileChooser, fileChooserInternalFrame, new AskFileLocationToSave.OnSaveListener() {
                @Override
                public void onSave() {
                    // Only the file's name is passed as the report name; the full File is passed
                    // as a separate argument.
                    final String fileName = exportDetailsFileChooser.getSelectedFile().getName();

                    final WaitPanel wp = new WaitPanel(UserInterfaceManager.getUI(),
                            "Exporting calibration details...",
                            "This may take a few seconds");
                    // Cancel is hidden, so the export cannot be stopped from this wait panel.
                    wp.setCancelBtnVisible(false);

                    // The wait panel is passed in alongside the sensor and the target file.
                    FileAccess.createCalibrationDetailsReport(fileName, sensorSelected, exportDetailsFileChooser.getSelectedFile(), wp);
                }
            });
        }

    }


    /**
     * Runs for both the deselect and the select event of one change. Resetting updatingTable lets
     * the next updateValuesOnce start a history fetch even if the old sensor's fetch has not
     * finished.
     */
    private void sensorListItemStateChanged(java.awt.event.ItemEvent evt) {
        updatingTable = false;   // Let updateValuesOnce start a new table update for the newly selected sensor
        int selectedSensorIndex = sensorList.getSelectedIndex();
        // An index of -1 means nothing is selected, and the event is then ignored.
        if (selectedSensorIndex != -1) {
            Sensor selectedSensor = getSelectedSensorForIndex(selectedSensorIndex);
            // Read through getUI(). The selection is compared with equals, so choosing the entry
            // that matches the UI's current sensor does not cancel work or reset the displays.
            Sensor selectedInUi = UserInterfaceManager.getUI().getSelectedSensor();

            if (selectedInUi != null) {
                // A null from getSelectedSensorForIndex is skipped here only while the UI has a
                // sensor. When the UI has none, selectedSensorChanged runs even with null, and
                // null is stored.
                if (selectedSensor != null && !selectedSensor.equals(UserInterfaceManager.getUI().getSelectedSensor()))
                    selectedSensorChanged(selectedSensor);
            } else
                selectedSensorChanged(selectedSensor);
        }
    }

    /**
     * Updates GUI values and uses the sensor as "getSelectedSensor"
     */
    private void selectedSensorChanged(Sensor selectedSensor) {
        // Workers for the previous sensor are cancelled and the displays reset first, and only
        // then is the new sensor stored. setEmptyValues therefore picks its card from the sensor
        // stored before this call.
        cancelBackgroundTasks();
        setEmptyValues();
        UserInterfaceManager.setSelectedSensor(selectedSensor);

    }


    private void sensorListMouseClicked(java.awt.event.MouseEvent evt) {
    }


}
