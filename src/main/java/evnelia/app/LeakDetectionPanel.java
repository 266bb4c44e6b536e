package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;

/**
 * Window that shows the leak detection state of one sensor. It reads nothing on its own; the
 * values only change when a caller invokes updateValues. The sensor, type and serial are kept so
 * the update button can pass them on to UpdateLeakDetectionPanel.
 */
public class LeakDetectionPanel extends MyJFrame {

    /**
     * Fixed for the life of the window. The update dialog gets this same object, not a copy, so
     * both windows work on one sensor.
     */
    private final Sensor sensor;
    private final String sensorType;
    private final String serialNumber;

    /**
     * The sensor is stored as given and used on every refresh and button click. sensorType and
     * sensorSerial are shown as label text and handed to the update dialog.
     */
    public LeakDetectionPanel(final Sensor sensor, final String sensorType, final String sensorSerial) {
        // false means that disposing of this window clears UserInterface.isExternalPanelOpen and
        // records the close time, as MyJFrame.dispose does for every such window.
        super(false);
        this.sensor = sensor;
        // Kept only to pass on to the update dialog; the serial label is set separately below.
        this.serialNumber = sensorSerial;
        this.sensorType = sensorType;
        // Must run before the label texts are set. initComponents creates the labels and fills
        // them with sample design text, which the two lines below then overwrite.
        initComponents();
        this.lblSerial.setText(sensorSerial);
        this.lblSensorType.setText(sensorType);
        // Called after initComponents, because its pack() gives the frame the size that centring
        // relies on.
        this.setWindowCentered();
        // This must stay after initComponents. initComponents sets EXIT_ON_CLOSE, so if this line
        // moved above it, closing this window would end the whole application instead of just
        // disposing of this frame.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Copies the sensor's current leak detection ratio, its reference and the leak indication
     * into the labels and the indicator button. Until the first call, the labels show "0.0" and
     * the indicator shows "---".
     */
    public void updateValues() {
        // The live ratio and the stored reference are both shown with 2 decimals, as in the
        // update dialog, so the two can be compared directly.
        SetComponentsToSensorValues.setFloatValue(currLeakDetection, sensor, SensorValue.leak_detection, 2);
        SetComponentsToSensorValues.setFloatValue(leakDetectionReference, sensor, SensorValue.leak_detection_reference, 2);

        SetComponentsToSensorValues.setLeakIndicationStateToValue(leakIndicationState, sensor);
    }

    /**
     * Builds the window and lays it out with GroupLayout. The texts set here are only placeholders
     * until the constructor and updateValues overwrite them.
     */
    private void initComponents() {

        // Every component is created before any layout code runs, because the GroupLayout calls
        // below refer to all of them.
        leakDetectionIndicationPanel = new javax.swing.JPanel();
        leakPanel = new javax.swing.JPanel();
        leakIndicationLabel = new javax.swing.JLabel();
        leakIndicationState = new javax.swing.JButton();
        currLeakDetectionLabel = new javax.swing.JLabel();
        currLeakDetection = new javax.swing.JLabel();
        leakUnit = new javax.swing.JLabel();
        leakRefLabel = new javax.swing.JLabel();
        leakDetectionReference = new javax.swing.JLabel();
        leakUnit1 = new javax.swing.JLabel();
        updateLeakReferenceBtn = new javax.swing.JButton();
        lblLeakDetectionText = new javax.swing.JLabel();
        lblSensorType = new javax.swing.JLabel();
        lblSerial = new javax.swing.JLabel();

        // Overridden by the constructor with DISPOSE_ON_CLOSE once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Leak Detection");

        // Both panels are white and the outer one fills the content pane, so the frame shows no
        // other background.
        leakDetectionIndicationPanel.setBackground(new java.awt.Color(255, 255, 255));
        leakDetectionIndicationPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        leakPanel.setBackground(new java.awt.Color(255, 255, 255));
        // In java.awt.Font a style of 0 is PLAIN and 1 is BOLD. The same plain 11 pt Verdana is
        // used for this border title, the buttons and the unit labels.
        leakPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Leak Detection", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

        leakIndicationLabel.setForeground(new java.awt.Color(102, 102, 102));
        leakIndicationLabel.setText("Leak indication:");

        // The indicator is a JButton used only for display. Focus and rollover are switched off so
        // it does not react like a clickable control, and no listener is attached to it.
        leakIndicationState.setBackground(new java.awt.Color(255, 255, 255));
        leakIndicationState.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // Placeholder text, shown until the first updateValues call.
        leakIndicationState.setText("---");
        leakIndicationState.setFocusable(false);
        leakIndicationState.setRolloverEnabled(false);

        currLeakDetectionLabel.setForeground(new java.awt.Color(102, 102, 102));
        currLeakDetectionLabel.setText("Current leak detection ratio:");

        // Bold (style 1), so the number stands out from the plain unit label next to it.
        currLeakDetection.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        currLeakDetection.setForeground(new java.awt.Color(102, 102, 102));
        currLeakDetection.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Starting value, shown until the first updateValues call.
        currLeakDetection.setText("0.0");

        leakUnit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        leakUnit.setForeground(new java.awt.Color(102, 102, 102));
        leakUnit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Both rows use this unit, which is what lets the current ratio be compared with the
        // reference.
        leakUnit.setText("[hPa/K]");

        leakRefLabel.setForeground(new java.awt.Color(102, 102, 102));
        leakRefLabel.setText("Leak detection reference:");

        leakDetectionReference.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        leakDetectionReference.setForeground(new java.awt.Color(102, 102, 102));
        leakDetectionReference.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Same starting text as the current ratio, so both rows look alike before the first
        // update.
        leakDetectionReference.setText("0.0");

        leakUnit1.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        leakUnit1.setForeground(new java.awt.Color(102, 102, 102));
        leakUnit1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Unit of the reference row; leakUnit belongs to the current ratio row.
        leakUnit1.setText("[hPa/K]");

        updateLeakReferenceBtn.setBackground(new java.awt.Color(255, 255, 255));
        updateLeakReferenceBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        updateLeakReferenceBtn.setText("Update Reference");
        // Not focusable, so clicking the button does not take the keyboard focus from another
        // component.
        updateLeakReferenceBtn.setFocusable(false);
        // Each click opens a new update dialog. Repeated clicks open further dialogs, because no
        // reference to the earlier one is kept here.
        updateLeakReferenceBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateLeakReferenceBtnActionPerformed(evt);
            }
        });

        // Three rows: leak indication, current ratio and reference. The update button sits below
        // them. Each value label sits between a stretchable gap on its left and a unit label fixed
        // at 48 px on its right, so the values and units line up in one column.
        javax.swing.GroupLayout leakPanelLayout = new javax.swing.GroupLayout(leakPanel);
        leakPanel.setLayout(leakPanelLayout);
        // The indicator is fixed at 130 px wide and each value label at 47 px, so only the gaps
        // change when the panel widens. The button spans the whole column because its maximum is
        // Short.MAX_VALUE.
        leakPanelLayout.setHorizontalGroup(
            leakPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leakPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leakPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(updateLeakReferenceBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(leakPanelLayout.createSequentialGroup()
                        .addComponent(leakIndicationLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(leakIndicationState, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, leakPanelLayout.createSequentialGroup()
                        .addComponent(currLeakDetectionLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(currLeakDetection, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(leakUnit, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, leakPanelLayout.createSequentialGroup()
                        .addComponent(leakRefLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(leakDetectionReference, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(leakUnit1, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Rows are aligned on their baselines so that label, value and unit text line up. The
        // indicator button is fixed at 24 px high.
        leakPanelLayout.setVerticalGroup(
            leakPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leakPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leakPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(leakIndicationLabel)
                    .addComponent(leakIndicationState, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(leakPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(currLeakDetectionLabel)
                    .addComponent(currLeakDetection)
                    .addComponent(leakUnit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(leakPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(leakRefLabel)
                    .addComponent(leakDetectionReference)
                    .addComponent(leakUnit1))
                .addGap(18, 18, 18)
                .addComponent(updateLeakReferenceBtn)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        lblLeakDetectionText.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblLeakDetectionText.setText("Leak detection for");

        lblSensorType.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorType.setForeground(new java.awt.Color(0, 96, 191));
        // Sample text only; the constructor replaces it with the real sensor type.
        lblSensorType.setText("SR300-D1");

        // Plain (style 0) at 13 pt, the same size as the bold type label, so type and serial read
        // as one header.
        lblSerial.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerial.setForeground(new java.awt.Color(0, 96, 191));
        // Sample text only; the constructor replaces it with the real serial.
        lblSerial.setText("2345");

        // The header row (caption, sensor type, serial) sits above the leak detection column. The
        // column takes the width its rows need, so no label or unit is cut off with a wider font.
        javax.swing.GroupLayout leakDetectionIndicationPanelLayout = new javax.swing.GroupLayout(leakDetectionIndicationPanel);
        leakDetectionIndicationPanel.setLayout(leakDetectionIndicationPanelLayout);
        // Caption, type and serial share one parallel group with leakPanel, so a long type or
        // serial text widens leakPanel too. At least 15 px remain on the right.
        leakDetectionIndicationPanelLayout.setHorizontalGroup(
            leakDetectionIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leakDetectionIndicationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leakDetectionIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(leakPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(leakDetectionIndicationPanelLayout.createSequentialGroup()
                        .addComponent(lblLeakDetectionText)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorType)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblSerial)))
                .addContainerGap(15, Short.MAX_VALUE))
        );
        // The header comes first, then leakPanel, with a bottom gap of 12 px that may grow along
        // with leakPanel when the frame gets taller.
        leakDetectionIndicationPanelLayout.setVerticalGroup(
            leakDetectionIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, leakDetectionIndicationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leakDetectionIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLeakDetectionText)
                    .addComponent(lblSensorType)
                    .addComponent(lblSerial))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(leakPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        // The outer panel may grow without limit in both directions, so resizing the frame resizes
        // that panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(leakDetectionIndicationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(leakDetectionIndicationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the frame from the preferred sizes above. Centring in the constructor depends on
        // this having run.
        pack();
    }

    /**
     * Opens the reference update dialog. The dialog object is not kept, and this window shows the
     * new reference only from the next updateValues call on.
     */
    private void updateLeakReferenceBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is given this window's sensor, type and serial as they were at construction;
        // nothing from the dialog flows back here directly.
        new UpdateLeakDetectionPanel(sensor, sensorType, serialNumber);
    }
    /**
     * All these fields are assigned only in initComponents and are null until it has run.
     */
    private javax.swing.JLabel currLeakDetection;
    private javax.swing.JLabel currLeakDetectionLabel;
    private javax.swing.JLabel lblLeakDetectionText;
    private javax.swing.JLabel lblSensorType;
    private javax.swing.JLabel lblSerial;
    private javax.swing.JPanel leakDetectionIndicationPanel;
    private javax.swing.JLabel leakDetectionReference;
    private javax.swing.JButton leakIndicationState;
    private javax.swing.JLabel leakIndicationLabel;
    private javax.swing.JPanel leakPanel;
    private javax.swing.JLabel leakRefLabel;
    private javax.swing.JLabel leakUnit;
    private javax.swing.JLabel leakUnit1;
    private javax.swing.JButton updateLeakReferenceBtn;
}
