/*
 * Builds and refreshes a window that shows, for one sensor, the current tilt and rotation, their
 * stored references and reference ranges, and a within-range indicator for each. The constructor
 * builds every Swing component once through initComponents, then fills in the sensor type and
 * serial and switches the close action to dispose. After that, updateValues is the only path that
 * pulls readings: it hands each label or indicator button, with the sensor and a SensorValue key,
 * to SetComponentsToSensorValues. The two Update Reference buttons each construct an
 * UpdateTiltRotationIndicationPanel with the same sensor, type and serial, passing true for tilt
 * and false for rotation.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;

/**
 * setWindowCentered is not defined in this class, so it comes from MyJFrame or above. The frame
 * itself stores no readings, only the components that updateValues writes into.
 */
public class TiltRotationIndicationPanel extends MyJFrame {

    /**
     * Sensor that updateValues reads from and that both reference buttons pass on; it is fixed for
     * the life of the window.
     */
    private final Sensor sensor;
    /**
     * Kept only so the button handlers can forward it to UpdateTiltRotationIndicationPanel; the
     * header label gets the constructor argument directly.
     */
    private final String sensorType;
    /**
     * Stored under a different name than the constructor parameter sensorSerial; like sensorType,
     * it is forwarded by both button handlers.
     */
    private final String serialNumber;

    /**
     * Order matters here: every component field is null until initComponents runs, so the setText
     * calls must follow it, and the close operation must be set after it because initComponents
     * sets its own.
     */
    public TiltRotationIndicationPanel(final Sensor sensor, final String sensorType, final String sensorSerial) {
        super(false);
        this.sensor = sensor;
        this.serialNumber = sensorSerial;
        this.sensorType = sensorType;
        // Creates, styles and lays out all components and ends with pack(), so the frame has its
        // preferred size once this returns.
        initComponents();
        // Overwrites the fixed text that initComponents gave lblSerial and lblSensorType with the
        // values passed in.
        this.lblSerial.setText(sensorSerial);
        this.lblSensorType.setText(sensorType);
        // Runs after pack(), so the window already has its layout size (content 595 wide) when it
        // is centered.
        this.setWindowCentered();
        // Replaces the EXIT_ON_CLOSE set inside initComponents; without this line, closing this
        // window would end the whole application instead of only disposing this frame.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Nothing in this class calls this method, so the labels keep "0.0" and the indicators keep
     * "---" until an outside caller runs it. Each call re-reads all eight values from the sensor.
     * Because it hands Swing components to the setters, callers should follow Swing's rule of
     * touching components on the event dispatch thread.
     */
    public void updateValues() {
        // All six numeric labels pass the same final argument, 1. Current tilt is read under
        // SensorValue.tilt_wrt_z_axis, not under a key named tilt.
        SetComponentsToSensorValues.setFloatValue(currTilt, sensor, SensorValue.tilt_wrt_z_axis, 1);
        SetComponentsToSensorValues.setFloatValue(tiltReference, sensor, SensorValue.tilt_reference, 1);
        SetComponentsToSensorValues.setFloatValue(tiltReferenceRange, sensor, SensorValue.tilt_reference_range, 1);
        SetComponentsToSensorValues.setFloatValue(currRotation, sensor, SensorValue.rotation, 1);
        SetComponentsToSensorValues.setFloatValue(rotationReference, sensor, SensorValue.rotation_reference, 1);
        SetComponentsToSensorValues.setFloatValue(rotationReferenceRange, sensor, SensorValue.rotation_reference_range, 1);

        // Each indicator button is set from two keys: the indicator value and the matching
        // reference range. The range reading therefore feeds both its label above and the
        // indicator here.
        SetComponentsToSensorValues.setTiltRotationIndication(sensor, tiltIndicationState, SensorValue.tilt_indicator, SensorValue.tilt_reference_range);
        SetComponentsToSensorValues.setTiltRotationIndication(sensor, rotationIndicationState, SensorValue.rotation_indicator, SensorValue.rotation_reference_range);
    }

    /**
     * Builds the whole component tree in one pass. It creates every field, styles each one, then
     * wires GroupLayouts for the tilt panel, the rotation panel, the outer panel and the content
     * pane, and finally packs. Any component added here must be placed in both the horizontal and
     * the vertical group of its layout, or GroupLayout throws IllegalStateException when the
     * container is laid out.
     */
    private void initComponents() {

        // All fields are assigned before any is configured, because the layout code below refers
        // to components from both panels and the header.
        tiltRotationIndicationPanel = new javax.swing.JPanel();
        tiltPanel = new javax.swing.JPanel();
        tiltIndicationLabel = new javax.swing.JLabel();
        tiltIndicationState = new javax.swing.JButton();
        tiltReference = new javax.swing.JLabel();
        tiltUnit = new javax.swing.JLabel();
        tiltRefLabel = new javax.swing.JLabel();
        tiltRefRangeLabel = new javax.swing.JLabel();
        tiltReferenceRange = new javax.swing.JLabel();
        tiltUnit2 = new javax.swing.JLabel();
        updateTiltReferenceBtn = new javax.swing.JButton();
        tiltRefLabel1 = new javax.swing.JLabel();
        currTilt = new javax.swing.JLabel();
        tiltUnit4 = new javax.swing.JLabel();
        lblAdvancedSettingsText = new javax.swing.JLabel();
        lblSensorType = new javax.swing.JLabel();
        lblSerial = new javax.swing.JLabel();
        tiltPanel1 = new javax.swing.JPanel();
        rotationIndicationLabel = new javax.swing.JLabel();
        rotationIndicationState = new javax.swing.JButton();
        rotationReference = new javax.swing.JLabel();
        tiltUnit1 = new javax.swing.JLabel();
        rotationRefLabel1 = new javax.swing.JLabel();
        rotationRefRangeLabel = new javax.swing.JLabel();
        rotationReferenceRange = new javax.swing.JLabel();
        tiltUnit3 = new javax.swing.JLabel();
        updateRotationReferenceBtn = new javax.swing.JButton();
        currRotation = new javax.swing.JLabel();
        tiltUnit5 = new javax.swing.JLabel();
        rotationRefLabel2 = new javax.swing.JLabel();

        // The constructor overrides this with DISPOSE_ON_CLOSE once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Tilt / Rotation Indication");

        // Containers and buttons use white (255, 255, 255) backgrounds. Captions and values use
        // gray (102, 102, 102), and titles and header labels use blue (0, 96, 191).
        tiltRotationIndicationPanel.setBackground(new java.awt.Color(255, 255, 255));
        tiltRotationIndicationPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The frame does not use this 620 by 216 size: the content-pane layout below gives the
        // panel a fixed 595 width and a preferred height of 229. Explicit sizes passed to
        // addComponent take precedence over setPreferredSize.
        tiltRotationIndicationPanel.setPreferredSize(new java.awt.Dimension(620, 216));

        tiltPanel.setBackground(new java.awt.Color(255, 255, 255));
        // In java.awt.Font, style 0 is PLAIN and 1 is BOLD, so captions and units are plain and
        // numeric values are bold.
        tiltPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tilt", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        // The outer layout replaces this 300 by 160 with a fixed width of 263 and a preferred
        // height of 182.
        tiltPanel.setPreferredSize(new java.awt.Dimension(300, 160));

        tiltIndicationLabel.setForeground(new java.awt.Color(102, 102, 102));
        tiltIndicationLabel.setText("Within range:");

        // The state is shown on a JButton that has no action listener and has focus and rollover
        // disabled, so it acts only as a display and clicks do nothing. It reads "---" until
        // updateValues sets it.
        tiltIndicationState.setBackground(new java.awt.Color(255, 255, 255));
        tiltIndicationState.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltIndicationState.setText("---");
        tiltIndicationState.setFocusable(false);
        tiltIndicationState.setRolloverEnabled(false);

        tiltReference.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        tiltReference.setForeground(new java.awt.Color(102, 102, 102));
        tiltReference.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltReference.setText("0.0");

        tiltUnit.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltUnit.setForeground(new java.awt.Color(102, 102, 102));
        tiltUnit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltUnit.setText("[°]");

        tiltRefLabel.setForeground(new java.awt.Color(102, 102, 102));
        tiltRefLabel.setText("Tilt reference:");

        tiltRefRangeLabel.setForeground(new java.awt.Color(102, 102, 102));
        tiltRefRangeLabel.setText("Tilt reference range:");

        tiltReferenceRange.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        tiltReferenceRange.setForeground(new java.awt.Color(102, 102, 102));
        tiltReferenceRange.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltReferenceRange.setText("0.0");

        tiltUnit2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltUnit2.setForeground(new java.awt.Color(102, 102, 102));
        tiltUnit2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltUnit2.setText("[°]");

        // Unlike the indicator buttons, this one gets a listener. It is still non-focusable, so
        // clicking it does not take keyboard focus.
        updateTiltReferenceBtn.setBackground(new java.awt.Color(255, 255, 255));
        updateTiltReferenceBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        updateTiltReferenceBtn.setText("Update Reference");
        updateTiltReferenceBtn.setFocusable(false);
        // Forwards to the private handler, so the anonymous listener holds no logic of its own.
        updateTiltReferenceBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateTiltReferenceBtnActionPerformed(evt);
            }
        });

        tiltRefLabel1.setForeground(new java.awt.Color(102, 102, 102));
        tiltRefLabel1.setText("Current tilt:");

        currTilt.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        currTilt.setForeground(new java.awt.Color(102, 102, 102));
        currTilt.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        currTilt.setText("0.0");

        tiltUnit4.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltUnit4.setForeground(new java.awt.Color(102, 102, 102));
        tiltUnit4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltUnit4.setText("[°]");

        // Lays the tilt panel out as one column of five rows between container gaps. Each row has
        // a caption on the left and a value plus unit on the right.
        javax.swing.GroupLayout tiltPanelLayout = new javax.swing.GroupLayout(tiltPanel);
        tiltPanel.setLayout(tiltPanelLayout);
        // tiltReferenceRange and tiltReference share a parallel group built with resizable false,
        // so they form one value column with the range label's preferred width of 47. The two unit
        // labels share a second group at a fixed 29. The stretchable RELATED gap before them
        // pushes values to the right edge. The indicator row keeps at least 82 between its caption
        // and the fixed 88-wide button.
        tiltPanelLayout.setHorizontalGroup(
            tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tiltPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(tiltPanelLayout.createSequentialGroup()
                        .addComponent(tiltRefRangeLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(updateTiltReferenceBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tiltPanelLayout.createSequentialGroup()
                        .addComponent(tiltRefLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(tiltReferenceRange, javax.swing.GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                            .addComponent(tiltReference, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tiltUnit2, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tiltUnit, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(tiltPanelLayout.createSequentialGroup()
                        .addComponent(tiltIndicationLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 82, Short.MAX_VALUE)
                        .addComponent(tiltIndicationState, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tiltPanelLayout.createSequentialGroup()
                        .addComponent(tiltRefLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(currTilt, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(tiltUnit4, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Rows run top to bottom as indicator, current tilt, reference, range, an 18-pixel gap and
        // the button. BASELINE alignment lines up caption and value text in each row, and the
        // indicator button is fixed at 24 high. The trailing container gap takes any extra height.
        tiltPanelLayout.setVerticalGroup(
            tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tiltPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tiltIndicationLabel)
                    .addComponent(tiltIndicationState, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tiltUnit4)
                    .addComponent(currTilt)
                    .addComponent(tiltRefLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tiltUnit)
                    .addComponent(tiltReference)
                    .addComponent(tiltRefLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tiltRefRangeLabel)
                    .addComponent(tiltUnit2)
                    .addComponent(tiltReferenceRange))
                .addGap(18, 18, 18)
                .addComponent(updateTiltReferenceBtn)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The header line is this fixed caption followed by the sensor type and serial, which the
        // constructor fills in.
        lblAdvancedSettingsText.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        lblAdvancedSettingsText.setText("Tilt and Rotation indication for");

        // The type is bold and the serial plain, both 13 point and blue, larger than the 11-point
        // body text.
        lblSensorType.setFont(new java.awt.Font("Verdana", 1, 13)); // NOI18N
        lblSensorType.setForeground(new java.awt.Color(0, 96, 191));
        lblSensorType.setText("SR300-D1");

        lblSerial.setFont(new java.awt.Font("Verdana", 0, 13)); // NOI18N
        lblSerial.setForeground(new java.awt.Color(0, 96, 191));
        lblSerial.setText("2345");

        // tiltPanel1 carries the "Rotation" title and holds every rotation component; its unit
        // labels are tiltUnit1, tiltUnit3 and tiltUnit5.
        tiltPanel1.setBackground(new java.awt.Color(255, 255, 255));
        tiltPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Rotation", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        tiltPanel1.setPreferredSize(new java.awt.Dimension(300, 160));

        rotationIndicationLabel.setForeground(new java.awt.Color(102, 102, 102));
        rotationIndicationLabel.setText("Within range:");

        // Same display-only button setup as the tilt indicator.
        rotationIndicationState.setBackground(new java.awt.Color(255, 255, 255));
        rotationIndicationState.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        rotationIndicationState.setText("---");
        rotationIndicationState.setFocusable(false);
        rotationIndicationState.setRolloverEnabled(false);

        rotationReference.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        rotationReference.setForeground(new java.awt.Color(102, 102, 102));
        rotationReference.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rotationReference.setText("0.0");

        tiltUnit1.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltUnit1.setForeground(new java.awt.Color(102, 102, 102));
        tiltUnit1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltUnit1.setText("[°]");

        rotationRefLabel1.setForeground(new java.awt.Color(102, 102, 102));
        rotationRefLabel1.setText("Rotation reference:");

        rotationRefRangeLabel.setForeground(new java.awt.Color(102, 102, 102));
        rotationRefRangeLabel.setText("Rotation reference range:");

        rotationReferenceRange.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        rotationReferenceRange.setForeground(new java.awt.Color(102, 102, 102));
        rotationReferenceRange.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rotationReferenceRange.setText("0.0");

        tiltUnit3.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltUnit3.setForeground(new java.awt.Color(102, 102, 102));
        tiltUnit3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltUnit3.setText("[°]");

        // Same as the tilt reference button, except that its handler passes false.
        updateRotationReferenceBtn.setBackground(new java.awt.Color(255, 255, 255));
        updateRotationReferenceBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        updateRotationReferenceBtn.setText("Update Reference");
        updateRotationReferenceBtn.setFocusable(false);
        updateRotationReferenceBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateRotationReferenceBtnActionPerformed(evt);
            }
        });

        currRotation.setFont(new java.awt.Font("Verdana", 1, 11)); // NOI18N
        currRotation.setForeground(new java.awt.Color(102, 102, 102));
        currRotation.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        currRotation.setText("0.0");

        tiltUnit5.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        tiltUnit5.setForeground(new java.awt.Color(102, 102, 102));
        tiltUnit5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        tiltUnit5.setText("[°]");

        rotationRefLabel2.setForeground(new java.awt.Color(102, 102, 102));
        rotationRefLabel2.setText("Current rotation:");

        // Mirrors the tilt panel's five rows, with some differences in horizontal sizing.
        javax.swing.GroupLayout tiltPanel1Layout = new javax.swing.GroupLayout(tiltPanel1);
        tiltPanel1.setLayout(tiltPanel1Layout);
        // Here rotationReference is fixed at 47 and rotationReferenceRange takes its default
        // width, the reverse of the tilt panel. The gap before the value column has a minimum of
        // 89, and the indicator row's gap has a default minimum instead of 82.
        tiltPanel1Layout.setHorizontalGroup(
            tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tiltPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(updateRotationReferenceBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tiltPanel1Layout.createSequentialGroup()
                        .addComponent(rotationIndicationLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(rotationIndicationState, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(tiltPanel1Layout.createSequentialGroup()
                        .addComponent(rotationRefRangeLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tiltPanel1Layout.createSequentialGroup()
                        .addComponent(rotationRefLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 89, Short.MAX_VALUE)
                        .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(rotationReferenceRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(rotationReference, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tiltUnit3, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tiltUnit1, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(tiltPanel1Layout.createSequentialGroup()
                        .addComponent(rotationRefLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(currRotation, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(tiltUnit5, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Same vertical rows as the tilt panel: indicator at 24 high, then current, reference and
        // range, an 18-pixel gap, and the button.
        tiltPanel1Layout.setVerticalGroup(
            tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tiltPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rotationIndicationLabel)
                    .addComponent(rotationIndicationState, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tiltUnit5)
                    .addComponent(currRotation)
                    .addComponent(rotationRefLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tiltUnit1)
                    .addComponent(rotationReference)
                    .addComponent(rotationRefLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rotationRefRangeLabel)
                    .addComponent(tiltUnit3)
                    .addComponent(rotationReferenceRange))
                .addGap(18, 18, 18)
                .addComponent(updateRotationReferenceBtn)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Places the header on top and the tilt and rotation panels side by side below it.
        javax.swing.GroupLayout tiltRotationIndicationPanelLayout = new javax.swing.GroupLayout(tiltRotationIndicationPanel);
        tiltRotationIndicationPanel.setLayout(tiltRotationIndicationPanelLayout);
        // The two panels are fixed at 263 and 299 wide. 263 + 299 = 562, which leaves the rest of
        // the 595 width for the leading gap, the UNRELATED gap and a trailing gap of at least 15.
        tiltRotationIndicationPanelLayout.setHorizontalGroup(
            tiltRotationIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tiltRotationIndicationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tiltRotationIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(tiltRotationIndicationPanelLayout.createSequentialGroup()
                        .addComponent(tiltPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 263, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(tiltPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 299, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(tiltRotationIndicationPanelLayout.createSequentialGroup()
                        .addComponent(lblAdvancedSettingsText)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSensorType)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblSerial)))
                .addContainerGap(15, Short.MAX_VALUE))
        );
        // Both panels sit in a non-resizable parallel group with a preferred height of 182, so
        // they always share one height. The bottom container gap of at least 12 absorbs extra
        // space.
        tiltRotationIndicationPanelLayout.setVerticalGroup(
            tiltRotationIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tiltRotationIndicationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tiltRotationIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAdvancedSettingsText)
                    .addComponent(lblSensorType)
                    .addComponent(lblSerial))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(tiltRotationIndicationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(tiltPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                    .addComponent(tiltPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        // The content pane holds only the outer panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The outer panel is fixed at 595 wide and the trailing gap grows, so widening the window
        // adds empty space on the right instead of stretching the panels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(tiltRotationIndicationPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 595, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // Vertically, the panel starts at a preferred 229 and can grow to fill the window.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tiltRotationIndicationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
        );

        // Sizes the frame from the preferred sizes above; the constructor relies on this before it
        // centers the window.
        pack();
    }

    /**
     * Passes true to select tilt. The new object is not kept, so whatever effect it has comes from
     * its own constructor, and each click creates a fresh one.
     */
    private void updateTiltReferenceBtnActionPerformed(java.awt.event.ActionEvent evt) {
        new UpdateTiltRotationIndicationPanel(sensor, sensorType, serialNumber, true);
    }

    /**
     * Same call as the tilt handler, with false to select rotation.
     */
    private void updateRotationReferenceBtnActionPerformed(java.awt.event.ActionEvent evt) {
        new UpdateTiltRotationIndicationPanel(sensor, sensorType, serialNumber, false);
    }
    /**
     * These component fields are assigned only in initComponents. updateValues writes currTilt,
     * currRotation, the four reference labels and the two indicator buttons; the rest are static
     * captions, units and containers.
     */
    private javax.swing.JLabel currRotation;
    private javax.swing.JLabel currTilt;
    private javax.swing.JLabel lblAdvancedSettingsText;
    private javax.swing.JLabel lblSensorType;
    private javax.swing.JLabel lblSerial;
    private javax.swing.JLabel rotationIndicationLabel;
    private javax.swing.JButton rotationIndicationState;
    private javax.swing.JLabel rotationRefLabel1;
    private javax.swing.JLabel rotationRefLabel2;
    private javax.swing.JLabel rotationRefRangeLabel;
    private javax.swing.JLabel rotationReference;
    private javax.swing.JLabel rotationReferenceRange;
    private javax.swing.JLabel tiltIndicationLabel;
    private javax.swing.JButton tiltIndicationState;
    private javax.swing.JPanel tiltPanel;
    private javax.swing.JPanel tiltPanel1;
    private javax.swing.JLabel tiltRefLabel;
    private javax.swing.JLabel tiltRefLabel1;
    private javax.swing.JLabel tiltRefRangeLabel;
    private javax.swing.JLabel tiltReference;
    private javax.swing.JLabel tiltReferenceRange;
    private javax.swing.JPanel tiltRotationIndicationPanel;
    private javax.swing.JLabel tiltUnit;
    private javax.swing.JLabel tiltUnit1;
    private javax.swing.JLabel tiltUnit2;
    private javax.swing.JLabel tiltUnit3;
    private javax.swing.JLabel tiltUnit4;
    private javax.swing.JLabel tiltUnit5;
    private javax.swing.JButton updateRotationReferenceBtn;
    private javax.swing.JButton updateTiltReferenceBtn;
}
