/*
 * Collects a new calibration date and nine per-photodiode sensitivities for a diffuse irradiance
 * sensor, and sends them to the sensor once the user confirms. The constructor builds the Swing
 * form in initComponents. After the sensor is stored, initOwnComponents fills the headers and the
 * read-only 3×3 table of current sensitivities, and gathers the nine input fields into an array in
 * row-major order. On save, the date is checked first, then each sensitivity in diode order, and a
 * summary dialog is shown. Only on Yes are the sensor, date, parsed floats and a WaitPanel passed
 * to SetSensorValues, after which the window is disposed. The parsed date and the float array are
 * written by the two parse methods and read by the save handler.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Each instance is bound to one Sensor for its whole life, because the field is final and set only
 * in the constructor.
 */
public class UpdateCalibrationDiffuseIrrSensorPanel extends MyJFrame {
    private final Sensor sensor;
    /**
     * Holds the nine new-sensitivity fields in row-major order, so index i belongs to diode i+1.
     * For example, txtNewSensitivityDiode23 (row 2, column 3) sits at index (2-1)*3+(3-1) = 5,
     * which is diode 6. This array's length bounds the parse loop, while the save loop uses the
     * length of newSensitivitiesParsed, so the two must stay the same size.
     */
    private final JTextField[] newSensitivityTextFields = new JTextField[9];
    /**
     * Written by parseNewSensitivities at the same index as the field each value came from. A pass
     * that fails stops midway and leaves the earlier entries already overwritten, so the save
     * handler reads the array only after a pass that returned true.
     */
    private final float[] newSensitivitiesParsed = new float[9];
    /**
     * Raw text of the date field, stored by parseNewCalibrationDate before it is checked. The save
     * handler uses it in the dialog and the update only after that check has returned true.
     */
    private String newCalibrationDate;
    private javax.swing.JButton btnSave;
    private javax.swing.JTable diffuseIrrSensitivityTable;
    private javax.swing.JLabel jLabel44;
    private javax.swing.JLabel jLabel45;
    private javax.swing.JLabel jLabel47;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblCalibrationHistoryHeader;
    private javax.swing.JLabel lblCurCalibrationDate;
    private javax.swing.JLabel lblCurCalibrationDate1;
    private javax.swing.JLabel lblCurSensitivity1;
    private javax.swing.JLabel lblCurSensitivity2;
    private javax.swing.JLabel lblCurSensitivity3;
    private javax.swing.JLabel lblCurSensitivity4;
    private javax.swing.JLabel lblCurSensitivity5;
    private javax.swing.JLabel lblCurSensitivity6;
    private javax.swing.JLabel lblCurSensitivity7;
    private javax.swing.JLabel lblCurSensitivity8;
    private javax.swing.JLabel lblCurSensitivity9;
    private javax.swing.JLabel lblNewCalibrationDateUnits;
    private javax.swing.JLabel lblNewSensitivityUnits;
    private javax.swing.JLabel lblNewSensitivityUnits1;
    private javax.swing.JLabel lblNewSensitivityUnits2;
    private javax.swing.JLabel lblNewSensitivityUnits3;
    private javax.swing.JLabel lblNewSensitivityUnits4;
    private javax.swing.JLabel lblNewSensitivityUnits5;
    private javax.swing.JLabel lblNewSensitivityUnits6;
    private javax.swing.JLabel lblNewSensitivityUnits7;
    private javax.swing.JLabel lblNewSensitivityUnits8;
    private javax.swing.JLabel lblSensorTypeHeader;
    private javax.swing.JLabel lblSerialHeader;
    private javax.swing.JPanel pnlBackground;
    private javax.swing.JPanel pnlCurrentCalibration;
    private javax.swing.JPanel pnlCurrentCalibration1;
    private javax.swing.JTextField txtNewCalibrationDate;
    private javax.swing.JTextField txtNewSensitivityDiode11;
    private javax.swing.JTextField txtNewSensitivityDiode12;
    private javax.swing.JTextField txtNewSensitivityDiode13;
    private javax.swing.JTextField txtNewSensitivityDiode21;
    private javax.swing.JTextField txtNewSensitivityDiode22;
    private javax.swing.JTextField txtNewSensitivityDiode23;
    private javax.swing.JTextField txtNewSensitivityDiode31;
    private javax.swing.JTextField txtNewSensitivityDiode32;
    private javax.swing.JTextField txtNewSensitivityDiode33;
    private javax.swing.JLabel varCurCalibrationDate;

    /**
     * The sensor must not be null, since its sensorType is read before anything else and a null
     * sensor would throw NullPointerException on that first line.
     */
    public UpdateCalibrationDiffuseIrrSensorPanel(Sensor sensor) {
        super(false);
        // For a sensor type where isOnlyDiffuseIrradianceSensor() is false, an error dialog is
        // shown through HelperMethods.showMessage before the form is built.
        if (!sensor.sensorType.isOnlyDiffuseIrradianceSensor()) {
            HelperMethods.showMessage("Can't open Update Calibration Window", "Can't update the calibration details for this sensor through the Evnelia Sensor Manager. Please contact Evnelia support", JOptionPane.ERROR_MESSAGE);
        }

        // Must run before anything touches the Swing fields, because every component used below is
        // created inside it; calling initOwnComponents first would hit null fields.
        initComponents();
        // Called after initComponents, whose closing pack() has already given the frame its size.
        setWindowCentered();
        // Comes after initComponents on purpose: that method sets EXIT_ON_CLOSE, and this later
        // call replaces it, so closing this window disposes only this frame instead of ending the
        // program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The sensor is assigned here, after the layout is built, and initOwnComponents reads it
        // on the next line, so these two statements cannot be swapped.
        this.sensor = sensor;
        initOwnComponents();
    }

    /**
     * Fills the already built form with data from the bound sensor and prepares the field array.
     * It needs initComponents to have created the components and the sensor field to be set, which
     * the constructor's order guarantees.
     */
    private void initOwnComponents() {
        setTitle("Update calibration details");

        // set sensor
        String sensorType = HelperMethods.getSensorName(sensor);
        // The bold blue header shows the display name from HelperMethods.getSensorName, and the
        // label beside it shows the serial number read through GetSensorValues.
        lblSensorTypeHeader.setText(sensorType);
        // The current calibration date label and the read-only table of current sensitivities are
        // then filled from the same sensor through the SetComponentsToSensorValues helpers.
        lblSerialHeader.setText(GetSensorValues.getSerialNumber(sensor));

        // get values from sensor
        SetComponentsToSensorValues.setStringValue(varCurCalibrationDate, sensor, SensorValue.diffuse_irradiance_calibration_date);

        // set current sensitivity table
        SetComponentsToSensorValues.setDiffuseIrradianceSensitivityTable(diffuseIrrSensitivityTable, GetSensorValues.getDiffuseIrradianceSensitivity(sensor, true));

        // add new sensitivity text fields to array (to be able to loop through them)
        newSensitivityTextFields[0] = txtNewSensitivityDiode11;
        // Index equals diode minus one everywhere: row 1 takes indices 0 to 2, row 2 takes 3 to 5,
        // and row 3 takes 6 to 8. parseNewSensitivities and the save summary both count diodes 1
        // to 9 in this same order.
        newSensitivityTextFields[1] = txtNewSensitivityDiode12;
        newSensitivityTextFields[2] = txtNewSensitivityDiode13;
        newSensitivityTextFields[3] = txtNewSensitivityDiode21;
        newSensitivityTextFields[4] = txtNewSensitivityDiode22;
        newSensitivityTextFields[5] = txtNewSensitivityDiode23;
        newSensitivityTextFields[6] = txtNewSensitivityDiode31;
        newSensitivityTextFields[7] = txtNewSensitivityDiode32;
        newSensitivityTextFields[8] = txtNewSensitivityDiode33;

        // make scrollpane same color as table
        jScrollPane1.setBackground(Color.WHITE);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        diffuseIrrSensitivityTable.getTableHeader().setBackground(Color.WHITE);
    }

    /**
     * Creates every Swing component and lays it out with GroupLayout, top to bottom: a header row,
     * the current-calibration panel, the new-calibration panel with the date and nine sensitivity
     * fields, and the save button. The frame is then packed to its preferred size. GroupLayout
     * requires every component to appear in both the horizontal and the vertical group of its
     * container, so a component added to one group must be added to the other as well.
     */
    private void initComponents() {

        pnlBackground = new javax.swing.JPanel();
        lblCalibrationHistoryHeader = new javax.swing.JLabel();
        lblSensorTypeHeader = new javax.swing.JLabel();
        lblSerialHeader = new javax.swing.JLabel();
        pnlCurrentCalibration = new javax.swing.JPanel();
        lblCurCalibrationDate = new javax.swing.JLabel();
        varCurCalibrationDate = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        diffuseIrrSensitivityTable = new javax.swing.JTable();
        jLabel44 = new javax.swing.JLabel();
        jLabel47 = new javax.swing.JLabel();
        pnlCurrentCalibration1 = new javax.swing.JPanel();
        lblCurCalibrationDate1 = new javax.swing.JLabel();
        lblNewCalibrationDateUnits = new javax.swing.JLabel();
        txtNewCalibrationDate = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        lblCurSensitivity1 = new javax.swing.JLabel();
        txtNewSensitivityDiode11 = new javax.swing.JTextField();
        lblNewSensitivityUnits = new javax.swing.JLabel();
        lblNewSensitivityUnits1 = new javax.swing.JLabel();
        txtNewSensitivityDiode12 = new javax.swing.JTextField();
        lblCurSensitivity2 = new javax.swing.JLabel();
        lblNewSensitivityUnits2 = new javax.swing.JLabel();
        txtNewSensitivityDiode13 = new javax.swing.JTextField();
        lblCurSensitivity3 = new javax.swing.JLabel();
        lblCurSensitivity4 = new javax.swing.JLabel();
        txtNewSensitivityDiode21 = new javax.swing.JTextField();
        lblNewSensitivityUnits3 = new javax.swing.JLabel();
        lblNewSensitivityUnits4 = new javax.swing.JLabel();
        txtNewSensitivityDiode22 = new javax.swing.JTextField();
        lblCurSensitivity5 = new javax.swing.JLabel();
        lblCurSensitivity6 = new javax.swing.JLabel();
        txtNewSensitivityDiode23 = new javax.swing.JTextField();
        lblNewSensitivityUnits5 = new javax.swing.JLabel();
        lblCurSensitivity7 = new javax.swing.JLabel();
        txtNewSensitivityDiode31 = new javax.swing.JTextField();
        lblNewSensitivityUnits6 = new javax.swing.JLabel();
        lblNewSensitivityUnits7 = new javax.swing.JLabel();
        txtNewSensitivityDiode32 = new javax.swing.JTextField();
        lblCurSensitivity8 = new javax.swing.JLabel();
        lblCurSensitivity9 = new javax.swing.JLabel();
        txtNewSensitivityDiode33 = new javax.swing.JTextField();
        lblNewSensitivityUnits8 = new javax.swing.JLabel();
        jLabel45 = new javax.swing.JLabel();
        btnSave = new javax.swing.JButton();

        // Replaced by DISPOSE_ON_CLOSE in the constructor right after this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // The background panel and the inner panels all use white, which is why the scroll pane
        // and table are also forced to white later.
        pnlBackground.setBackground(new java.awt.Color(255, 255, 255));

        lblCalibrationHistoryHeader.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblCalibrationHistoryHeader.setText("Update calibration");

        lblSensorTypeHeader.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSensorTypeHeader.setText("SR20");

        lblSerialHeader.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
        lblSerialHeader.setText("2345");

        pnlCurrentCalibration.setBackground(new java.awt.Color(255, 255, 255));
        // Centred titled border drawn in the same blue as the header labels.
        pnlCurrentCalibration.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Current calibration details", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblCurCalibrationDate.setForeground(new java.awt.Color(102, 102, 102));
        lblCurCalibrationDate.setText("Calibration date:");

        varCurCalibrationDate.setText("2022-07-27");

        // A zero-thickness line border removes the scroll pane's visible frame around the table.
        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 0));

        // Three rows by four columns. Column 0 holds the row number 1 to 3, and columns 1 to 3 are
        // the photodiode columns, giving the same 3×3 grid as the nine input fields. Every data
        // cell starts out as ---.
        diffuseIrrSensitivityTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {"1", "---", "---", "---"},
                {"2", "---", "---", "---"},
                {"3", "---", "---", "---"}
            },
            new String [] {
                " ", "1", "2", "3"
            }
        ) {
            // One flag per column, looked up by columnIndex. It must have as many entries as the
            // model has columns (four here), or isCellEditable throws
            // ArrayIndexOutOfBoundsException for a column beyond its end.
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Every flag is false, so no cell can be edited and the table is for display only.
                return canEdit [columnIndex];
            }
        });
        diffuseIrrSensitivityTable.setGridColor(new java.awt.Color(242, 242, 242));
        // A null preferred size makes JTable compute its size from its rows and columns instead of
        // using a fixed value.
        diffuseIrrSensitivityTable.setPreferredSize(null);
        diffuseIrrSensitivityTable.setRowSelectionAllowed(false);
        diffuseIrrSensitivityTable.setDragEnabled(false);
        diffuseIrrSensitivityTable.setSelectionBackground(Constants.DEFAULT_BLUE);
        diffuseIrrSensitivityTable.setBackground(Color.WHITE);
        // Placing the table in a scroll pane is what shows its column header row ( , 1, 2, 3)
        // above the cells.
        jScrollPane1.setViewportView(diffuseIrrSensitivityTable);

        jLabel44.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel44.setForeground(new java.awt.Color(102, 102, 102));
        jLabel44.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // This label and the one below split one right-aligned caption over two lines; the second
        // line carries the unit, written with Unicode escapes for micro and squared.
        jLabel44.setText("Sensitivity per photo-");

        jLabel47.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel47.setForeground(new java.awt.Color(102, 102, 102));
        jLabel47.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel47.setText("diode [\u03bcV/(W/m\u00b2)]:");

        javax.swing.GroupLayout pnlCurrentCalibrationLayout = new javax.swing.GroupLayout(pnlCurrentCalibration);
        pnlCurrentCalibration.setLayout(pnlCurrentCalibrationLayout);
        // Horizontal layout: a leading gap of at least 39 pixels, which can grow without limit,
        // absorbs spare width. This keeps the 138-pixel caption column and the 152-pixel table
        // column pushed right, with a fixed 18-pixel gap between them and 27 pixels after.
        pnlCurrentCalibrationLayout.setHorizontalGroup(
            pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlCurrentCalibrationLayout.createSequentialGroup()
                .addContainerGap(39, Short.MAX_VALUE)
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel44, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel47, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblCurCalibrationDate, javax.swing.GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(varCurCalibrationDate, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 152, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(27, 27, 27))
        );
        // Vertical layout: the 85-pixel-high table sits beside the two caption lines, and below
        // them the current date label and its value share a baseline; the final container gap
        // grows to take extra height.
        pnlCurrentCalibrationLayout.setVerticalGroup(
            pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlCurrentCalibrationLayout.createSequentialGroup()
                        .addComponent(jLabel44)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel47)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlCurrentCalibrationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(varCurCalibrationDate)
                    .addComponent(lblCurCalibrationDate))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlCurrentCalibration1.setBackground(new java.awt.Color(255, 255, 255));
        // Second titled panel, for input. It holds the date row and jPanel1, which contains the
        // nine sensitivity rows.
        pnlCurrentCalibration1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "New calibration details", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        lblCurCalibrationDate1.setForeground(new java.awt.Color(102, 102, 102));
        lblCurCalibrationDate1.setText("Calibration date:");

        lblNewCalibrationDateUnits.setForeground(new java.awt.Color(102, 102, 102));
        // Tells the user the shape that parseNewCalibrationDate checks with its regular
        // expression.
        lblNewCalibrationDateUnits.setText("[YYYY-MM-DD]");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        // Left-aligned titled border; unlike the two outer panels, no font or colour is given, so
        // the look-and-feel defaults apply.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "New sensitivity", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jPanel1.setForeground(new java.awt.Color(255, 255, 255));

        lblCurSensitivity1.setForeground(new java.awt.Color(102, 102, 102));
        // Row labels use "row, column" numbering: lblCurSensitivity1 reads 1, 1 and
        // lblCurSensitivity9 reads 3, 3, matching the fields txtNewSensitivityDiode11 to
        // txtNewSensitivityDiode33 they sit beside.
        lblCurSensitivity1.setText("1, 1:");

        lblNewSensitivityUnits.setForeground(new java.awt.Color(102, 102, 102));
        // All nine unit labels carry the same text, with a plain ASCII u where the
        // current-calibration caption uses the micro sign.
        lblNewSensitivityUnits.setText("[uV/(W/m\u00b2)]");

        lblNewSensitivityUnits1.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits1.setText("[uV/(W/m\u00b2)]");

        lblCurSensitivity2.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity2.setText("1, 2:");

        lblNewSensitivityUnits2.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits2.setText("[uV/(W/m\u00b2)]");

        lblCurSensitivity3.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity3.setText("1, 3:");

        lblCurSensitivity4.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity4.setText("2, 1:");

        lblNewSensitivityUnits3.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits3.setText("[uV/(W/m\u00b2)]");

        lblNewSensitivityUnits4.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits4.setText("[uV/(W/m\u00b2)]");

        lblCurSensitivity5.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity5.setText("2, 2:");

        lblCurSensitivity6.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity6.setText("2, 3:");

        lblNewSensitivityUnits5.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits5.setText("[uV/(W/m\u00b2)]");

        lblCurSensitivity7.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity7.setText("3, 1:");

        lblNewSensitivityUnits6.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits6.setText("[uV/(W/m\u00b2)]");

        lblNewSensitivityUnits7.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits7.setText("[uV/(W/m\u00b2)]");

        lblCurSensitivity8.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity8.setText("3, 2:");

        lblCurSensitivity9.setForeground(new java.awt.Color(102, 102, 102));
        lblCurSensitivity9.setText("3, 3:");

        lblNewSensitivityUnits8.setForeground(new java.awt.Color(102, 102, 102));
        lblNewSensitivityUnits8.setText("[uV/(W/m\u00b2)]");

        jLabel45.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel45.setForeground(new java.awt.Color(102, 102, 102));
        jLabel45.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // States the (row, column) scheme that the nine row labels and the error messages in
        // parseNewSensitivities both follow.
        jLabel45.setText("New sensitivity per photodiode (row, column)");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontal layout: each of the nine rows is a sequence of label, text field and units
        // label with unrelated-size gaps. The rows sit in one parallel group so they share the
        // left edge; the rows for 1,3, 2,3 and 3,3 are added with TRAILING alignment.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel45, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode11)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode12)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits1))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode13)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits2))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode21)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits3))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode22)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits4))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode23)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits5))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode31)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits6))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity8)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode32)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits7))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCurSensitivity9)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewSensitivityDiode33)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewSensitivityUnits8)))
                .addContainerGap())
        );
        // Vertical layout: the caption, then an 18-pixel gap, then nine baseline-aligned rows in
        // diode order. Each text field is held at its preferred height, and a final gap that can
        // grow takes any extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel45)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity1)
                    .addComponent(txtNewSensitivityDiode11, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity2)
                    .addComponent(txtNewSensitivityDiode12, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity3)
                    .addComponent(txtNewSensitivityDiode13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity4)
                    .addComponent(txtNewSensitivityDiode21, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity5)
                    .addComponent(txtNewSensitivityDiode22, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity6)
                    .addComponent(txtNewSensitivityDiode23, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity7)
                    .addComponent(txtNewSensitivityDiode31, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity8)
                    .addComponent(txtNewSensitivityDiode32, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurSensitivity9)
                    .addComponent(txtNewSensitivityDiode33, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNewSensitivityUnits8))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout pnlCurrentCalibration1Layout = new javax.swing.GroupLayout(pnlCurrentCalibration1);
        pnlCurrentCalibration1.setLayout(pnlCurrentCalibration1Layout);
        // Date row: the date field is fixed at 84 pixels wide, and a gap with zero minimum that
        // can grow takes the remaining width, so the label, field and format hint stay at the left
        // while jPanel1 spans the full width.
        pnlCurrentCalibration1Layout.setHorizontalGroup(
            pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibration1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlCurrentCalibration1Layout.createSequentialGroup()
                        .addComponent(lblCurCalibrationDate1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtNewCalibrationDate, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblNewCalibrationDateUnits)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertical layout: the date row on a shared baseline, then jPanel1, which may grow to fill
        // the remaining height.
        pnlCurrentCalibration1Layout.setVerticalGroup(
            pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCurrentCalibration1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCurrentCalibration1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurCalibrationDate1)
                    .addComponent(lblNewCalibrationDateUnits)
                    .addComponent(txtNewCalibrationDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        btnSave.setBackground(new java.awt.Color(255, 255, 255));
        btnSave.setText("Save calibration");
        // Not focusable, so a click does not take keyboard focus from the text field being edited,
        // and Tab never lands on the button.
        btnSave.setFocusable(false);
        // Click events arrive on the Swing event dispatch thread and are forwarded to
        // btnSaveActionPerformed, so the whole save sequence runs on that thread.
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlBackgroundLayout = new javax.swing.GroupLayout(pnlBackground);
        pnlBackground.setLayout(pnlBackgroundLayout);
        // Horizontal layout: the header row of title, sensor name and serial sits above the
        // current-calibration panel. Below it, the new-calibration panel and the save button both
        // stretch to the full width.
        pnlBackgroundLayout.setHorizontalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlBackgroundLayout.createSequentialGroup()
                        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pnlCurrentCalibration, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                                .addComponent(lblCalibrationHistoryHeader)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblSensorTypeHeader)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblSerialHeader)
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(10, 10, 10))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBackgroundLayout.createSequentialGroup()
                        .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pnlCurrentCalibration1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnSave, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        // Vertical layout, top to bottom: header baseline row, current-calibration panel,
        // new-calibration panel, an 18-pixel gap, then the save button.
        pnlBackgroundLayout.setVerticalGroup(
            pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackgroundLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCalibrationHistoryHeader)
                    .addComponent(lblSensorTypeHeader)
                    .addComponent(lblSerialHeader))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlCurrentCalibration, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlCurrentCalibration1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(btnSave)
                .addContainerGap())
        );

        // The content pane holds only pnlBackground. Vertically it is fixed at its preferred
        // height (minimum and maximum both PREFERRED_SIZE), so pack() sizes the frame to fit the
        // form exactly.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlBackground, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the frame from the preferred sizes computed above; the constructor centres the
        // window only after this has run.
        pack();
    }

    /**
     * Checks run in a fixed order: the date first, then the sensitivities, so when both are
     * invalid only the date error appears. The summary is built and confirmation asked only when
     * both pass. Any failure, or declining the dialog, leaves the window open with the user's
     * input untouched.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        boolean validDate = parseNewCalibrationDate();
        if (validDate) {
            boolean validSensitivities = parseNewSensitivities();
            if (validSensitivities) {
                // Builds one line per diode 1 to 9: an indent, the row/column text from
                // HelperMethods with a comma separator, a colon, and the float. Float's string
                // form is used, so 12.5f prints as 12.5 and 0.0001f as 1.0E-4.
                String newSensitivityValues = "";
                for (int i = 0; i < newSensitivitiesParsed.length; i++) {
                    int diodeNumber = i + 1;
                    newSensitivityValues += "  " + HelperMethods.getRowAndColumnFromDiode(diodeNumber, ",") + ": " + newSensitivitiesParsed[i] + "\n";
                }
                // JOptionPane splits the message on newlines and renders the first segment, which
                // starts with <html>, as HTML, so only the question line is bold. Only YES_OPTION
                // continues; No, or closing the dialog, returns a different value and nothing is
                // sent.
                int ans = JOptionPane.showConfirmDialog(this, "<html><b>Are you sure you want to update the calibration details to:</b></html>\nNew calibration date: " + newCalibrationDate + "\nNew sensitivity per photodiode:\n" + newSensitivityValues + "\nUpdate calibration details?\n\n", "Update Calibration Details?", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    // The wait panel is owned by this frame and shows a title plus a warning not
                    // to disconnect the sensor. It is configured not to stay always on top before
                    // being handed to the update call.
                    WaitPanel wp = new WaitPanel(this, "Updating calibration history...", "Please do not disconnect the sensor now");
                    wp.setAlwaysOnTop(false);
                    // Sends the sensor, the validated date text and the nine floats in diode
                    // order, together with the wait panel, to SetSensorValues.
                    SetSensorValues.updateCalibrationDiffuseIrrSensor(sensor, newCalibrationDate, newSensitivitiesParsed, wp);
                    // The form is disposed as soon as the update call returns.
                    dispose();
                }
            }
        }
    }

    /**
     * Checks the fields in diode order 1 to 9 and stops at the first bad one, showing a message
     * that names that diode. Blank text fails, and text containing a comma fails with its own
     * message. Otherwise Float.parseFloat stores the value, and one catch around the whole loop
     * handles any NumberFormatException. For example, if fields 1 to 4 are valid and field 5 holds
     * abc, indices 0 to 3 are filled, index 4 throws, and the message names diode 5.
     */
    private boolean parseNewSensitivities() {
        // Declared outside the try so the catch block still knows which diode was being parsed
        // when parseFloat threw.
        int diode = 1;
        try {
            for (diode = 1; diode <= newSensitivityTextFields.length; diode++) {
                int index = diode - 1;
                JTextField newSensitivity = newSensitivityTextFields[index];
                // isBlank treats text made only of whitespace as empty, so a field holding just
                // spaces is reported as missing rather than as a number error.
                if (newSensitivity.getText().isBlank()) {
                    HelperMethods.showMessage("Invalid Input", "Please fill in a new sensitivity value for diode " + HelperMethods.getRowAndColumnFromDiode(diode, ", "), JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if (newSensitivity.getText().contains(",")) {
                    HelperMethods.showMessage("Invalid Input", "Please use a dot instead of a comma for the new sensitivity value for diode " + HelperMethods.getRowAndColumnFromDiode(diode, ", "), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                // parseFloat ignores leading and trailing whitespace, so " 12.5 " stores 12.5f at
                // the index matching this field.
                newSensitivitiesParsed[index] = Float.parseFloat(newSensitivity.getText());
            }
            // Reached only after all nine fields have parsed, so every entry of
            // newSensitivitiesParsed holds a value from this pass.
            return true;
        } catch (NumberFormatException e) {
            HelperMethods.showMessage("Invalid Input", "Please provide only numbers for the new sensitivity value of diode " + HelperMethods.getRowAndColumnFromDiode(diode, ", "), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Stores the raw field text first, then accepts it only if the whole string is four digits, a
     * dash, two digits, a dash and two digits. The text is not trimmed, so a trailing space fails.
     * Only the digit counts are checked, not whether the month and day form a real calendar date.
     */
    private boolean parseNewCalibrationDate() {
        newCalibrationDate = txtNewCalibrationDate.getText();
        // String.matches must match the entire text, so a valid-looking date with extra characters
        // before or after it is rejected.
        if (newCalibrationDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return true;
        }
        // The message repeats the expected YYYY-MM-DD shape, and false keeps the save handler from
        // going on to the sensitivities.
        HelperMethods.showMessage("Invalid Date", "New calibration date is invalid \u2014 please add the date in YYYY-MM-DD format and try again\n\n", JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
