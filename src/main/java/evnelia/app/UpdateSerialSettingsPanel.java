/*
 * Shows a window in which the device address, baud rate, parity and stop bits of one sensor can be
 * changed, and writes the chosen values to that sensor. The constructor accepts only three sensor
 * types, builds the Swing components, reads the sensor's name, serial number and current serial
 * settings, and preselects the matching combo entries. "Change settings" checks the address, packs
 * the choices into a SerialSettings with 8 data bits and hands it to
 * SetSensorValues.updateSettings on a SwingWorker thread. "Set Back To Default Communication
 * Settings" writes the sensor's own defaults and the default device address the same way, unless
 * the sensor already has them. While a write runs, the editable controls and the Change settings
 * and Cancel buttons are disabled, and each path turns them back on when it ends.
 */
package evnelia.app;

import evnelia.commlib.ADCSensor;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.HelperMethods;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/*
 * This form shows a popup window that asks for all the settings of a sensor's modbus communication.
 * If the user chooses to continue, the set values will be written into the sensor.
 * 
 * The allowed device addresses are in the range 1-247.
 */
@SuppressWarnings("serial")
public class UpdateSerialSettingsPanel extends javax.swing.JFrame 
{	
	/**
	 * Display name of the sensor, taken once in the constructor from HelperMethods.getSensorName
	 * and used in the header and in both "Failed to read the old serial settings" messages.
	 */
	private String sensorName;
	/**
	 * Serial number read once in the constructor. It is not read again after a write, so the
	 * header and the error messages keep showing the value from when the window opened.
	 */
	private String serialNumber;
	/**
	 * The one sensor this window reads from and writes to. It stays null when the constructor
	 * rejects the sensor type, and in that case no other method of the window is reached through
	 * its own controls because no components are built.
	 */
	private Sensor sensor;
	
	/**
	 * Setup order matters: initComponents must run first because it creates the components and
	 * calls pack(), which gives the frame the size that initOwnComponents uses for centering.
	 * sensorName and serialNumber must be set before initOwnComponents, which writes them into the
	 * header. The UI parameter is not read here.
	 */
	public UpdateSerialSettingsPanel(Sensor sensor, UserInterface UI)
	{
		// Only HuksSensor, ADCSensor and VirtualSensor pass. The casts do not change the stored
		// reference; each branch just assigns the same object to the Sensor field.
		if (sensor instanceof HuksSensor)
			this.sensor = (HuksSensor)sensor;
		else if (sensor instanceof ADCSensor)
			this.sensor = (ADCSensor)sensor;
		else if (sensor instanceof VirtualSensor)
			this.sensor = (VirtualSensor)sensor;
		else
		{
			// Any other sensor type disposes the frame before any component exists and returns at
			// once. The caller still gets a constructed object, but it has no content and is never
			// shown.
			disposePanel();
			return;
		}
		
		// Builds and packs all components. setCorrectSettings below depends on the combo box
		// models created here.
		initComponents();
		
		// The name comes from the passed-in parameter, which at this point is the same object as
		// the field.
		sensorName = HelperMethods.getSensorName(sensor);
		
		// Set the initial serial number
		setSerialNumber();
		
		// Shows the window before setCorrectSettings runs, so the user may briefly see the
		// defaults from initComponents ("1", 19200, Even, 1 stop bit) before the sensor's own
		// values replace them.
		initOwnComponents();
		
		// select the combo box entries matching the current sensor settings
		setCorrectSettings(); 
	}
	
	/**
	 * Called in the constructor when the sensor failed a check.
	 */
	private void disposePanel()
	{
		// Also used by the Cancel handler of the second set of components. On the constructor path
		// the frame was never made visible, so dispose only releases what the empty frame holds.
		dispose();
	}
	
	/**
	 * Sets the serial number, which is required in messages.
	 */
	private void setSerialNumber(){
		// One read through GetSensorValues, done on the thread that called the constructor. The
		// result is cached in the field and not refreshed later.
		serialNumber = GetSensorValues.getSerialNumber(sensor);
	}
	
	/**
	 * Takes two Strings, so it overloads the inherited Component.setName(String) instead of
	 * overriding it. It fills the two header labels that initComponents left as "---".
	 */
	private void setName(String sensorName, String serialNumber){
		lblSensorTypeHeader1.setText(sensorName);
		lblSerialHeader1.setText(serialNumber);
	}
	
	/**
	 * Runs after pack(), so getSize() already holds the packed size when the centering below is
	 * computed.
	 */
	private void initOwnComponents() {
		
		// Set the correct icon and set the location (center) of the panel 
		HelperMethods.setIcon(this);
		
		// Set the correct position of the sensor settings panel in the middle of the screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the packed frame on the primary screen. For example, a 1920x1080 screen and a
		// 420x400 frame give x = 960 - 210 = 750 and y = 540 - 200 = 340.
		this.setLocation(dim.width / 2 - this.getSize().width / 2, dim.height / 2
				- this.getSize().height / 2);
		
		// Set the correct text values
		setName(sensorName, serialNumber);
		
		// Everything is set! Show the panel
		this.setVisible(true);
		
		// Set the default close operation
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Based on the communication settings of the sensor, selects the index
	 * of the corresponding combo boxes.
	 */
	private void setCorrectSettings(){
		// The three IDs are positions in the combo box models from initComponents: baud rate 0 to
		// 5, parity 0 to 2, stop bits 0 to 1. An ID outside the model range makes
		// JComboBox.setSelectedIndex throw IllegalArgumentException, and -1 clears the selection.
		int baudRateID = 3, parityID = 1, stopBitsID = 0;
		// Reads through GetSensorValues directly rather than the null-returning getSerialSettings
		// wrapper at the bottom of the class. Any exception from this read therefore propagates
		// out of the constructor.
		SerialSettings ss = GetSensorValues.getSerialSettings(sensor);

		// set the ID's according to the given sensor values
		baudRateID = SerialSettings.getBaudRateID(ss.baudRate);
		// The parity ID must follow the order of the model: 0 = Odd, 1 = Even, 2 = None.
		parityID = SerialSettings.getParityID(ss.parity);
		// The stop-bits ID must follow the order of the model: 0 = one stop bit, 1 = two stop
		// bits.
		stopBitsID = SerialSettings.getStopBitsID(ss.stopBits);

		// show the current modbus address
		SetComponentsToSensorValues
				.setLongValue(txtModbusID, this.sensor, SensorValue.device_address);

		// set the modbus baud rate value
		slctBaudRate.setSelectedIndex(baudRateID);

		// set the modbus parity
		slctParity.setSelectedIndex(parityID);
		
		// set the stop bits (important for PV sensors)
		slctStopBits.setSelectedIndex(stopBitsID); 
	}

	/**
	 * Creates every component first and then sets fonts, texts, models and listeners. The
	 * GroupLayout calls reference the components, so they must already exist when the layouts are
	 * built. The frame's content pane receives only jPanel1, which holds the header labels and
	 * pnlSerialSettings3.
	 */
	private void initComponents()
	{ 
		// Initialize the panel's labels
		lblSensorTypeHeader = new javax.swing.JLabel();
		lblSerialHeader = new javax.swing.JLabel();
		pnlSerialSettings2 = new javax.swing.JPanel();
		lblModbusAddress2 = new javax.swing.JLabel();
		lblBaudRate2 = new javax.swing.JLabel();
		lblParity2 = new javax.swing.JLabel();
		lblBits2 = new javax.swing.JLabel();
		txtModbusID2 = new javax.swing.JTextField();
		lblModbusRange4 = new javax.swing.JLabel();
		slctBaudRate2 = new javax.swing.JComboBox<String>();
		slctParity2 = new javax.swing.JComboBox<String>();
		slctBits2 = new javax.swing.JComboBox<String>();
		lblWarningHeader2 = new javax.swing.JLabel();
		lblWarningLine5 = new javax.swing.JLabel();
		lblWarningLine6 = new javax.swing.JLabel();
		btnChangeSettings2 = new javax.swing.JButton();
		btnRestoreCurrentSettings2 = new javax.swing.JButton();
		lblModbusRange5 = new javax.swing.JLabel();
		lblSerialConnectionSettingsHeader = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		lblSensorTypeHeader1 = new javax.swing.JLabel();
		lblSerialHeader1 = new javax.swing.JLabel();
		pnlSerialSettings3 = new javax.swing.JPanel();
		lblModbusAddress3 = new javax.swing.JLabel();
		txtModbusID = new javax.swing.JTextField();
		lblWarningHeader3 = new javax.swing.JLabel();
		lblWarningLine7 = new javax.swing.JLabel();
		changeSettingsBtn = new javax.swing.JButton();
		CancelBtn = new javax.swing.JButton();
		jLabel27 = new javax.swing.JLabel();
		slctBaudRate = new javax.swing.JComboBox<String>();
		jLabel28 = new javax.swing.JLabel();
		slctParity = new javax.swing.JComboBox<String>();
		jLabel67 = new javax.swing.JLabel();
		slctDataBits = new javax.swing.JComboBox<String>();
		jLabel68 = new javax.swing.JLabel();
		slctStopBits = new javax.swing.JComboBox<String>();
		setBackToDefaultCommSettingsBtn = new javax.swing.JButton();
		lblSerialConnectionSettingsHeader1 = new javax.swing.JLabel();

		// Change font and color of the sensor type label
		lblSensorTypeHeader.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		lblSensorTypeHeader.setForeground(new java.awt.Color(0, 96, 191));
		lblSensorTypeHeader.setText("SR20");

		// Change font and color of the serial number label
		lblSerialHeader.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
		lblSerialHeader.setForeground(new java.awt.Color(0, 96, 191));
		lblSerialHeader.setText("2345");

		// Panel in the middle
		pnlSerialSettings2.setBackground(new java.awt.Color(255, 255, 255));
		pnlSerialSettings2.setBorder(javax.swing.BorderFactory.createTitledBorder(null,"Serial communication settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Segoe UI", 0, 12), new java.awt.Color(0, 96, 191))); // NOI18N

		// label 'Modbus Address'
		lblModbusAddress2.setForeground(new java.awt.Color(102, 102, 102));
		lblModbusAddress2.setText("Modbus address:");

		// label 'BAUD rate'
		lblBaudRate2.setForeground(new java.awt.Color(102, 102, 102));
		lblBaudRate2.setText("BAUD rate:");

		// Label 'Parity'
		lblParity2.setForeground(new java.awt.Color(102, 102, 102));
		lblParity2.setText("Parity:");

		// label 'Data Bits'
		lblBits2.setForeground(new java.awt.Color(102, 102, 102));
		lblBits2.setText("Data & stop bits:");

		// textbox for modbus id
		txtModbusID2.setText("4");
		txtModbusID2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				txtModbusID2ActionPerformed(evt);
			}
		});
		txtModbusID2.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent evt)
			{
				txtModbusID2FocusLost(evt);
			}
		});

		// Label which specifies the allowed range of the modbus address
		lblModbusRange4.setForeground(new java.awt.Color(102, 102, 102));
		lblModbusRange4.setText("[1-247]");

		// combo box for BAUD rate
		slctBaudRate2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				slctBaudRate2ActionPerformed(evt);
			}
		});

		// Label with warning title for modbus communication
		lblWarningHeader2.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		lblWarningHeader2.setForeground(new java.awt.Color(255, 0, 0));
		lblWarningHeader2.setText("WARNING");

		// Label with warning message in first line
		lblWarningLine5.setForeground(new java.awt.Color(255, 0, 0));
		lblWarningLine5.setText("You are strongly advised to carefully note the new settings, as");
		lblWarningLine5.setVerticalAlignment(javax.swing.SwingConstants.TOP);

		// label with warning message in second line
		lblWarningLine6.setForeground(new java.awt.Color(255, 0, 0));
		lblWarningLine6.setText("without these settings, the sensor cannot be connected.");
		lblWarningLine6.setVerticalAlignment(javax.swing.SwingConstants.TOP);

		// Button for confirming the change of settings
		btnChangeSettings2.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		btnChangeSettings2.setForeground(new java.awt.Color(255, 0, 0));
		btnChangeSettings2.setText("Change settings");
		btnChangeSettings2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnChangeSettings2ActionPerformed(evt);
			}
		});

		// Button for cancelling the change of settings
		btnRestoreCurrentSettings2.setText("Cancel");
		btnRestoreCurrentSettings2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnRestoreCurrentSettings2ActionPerformed(evt);
			}
		});

		// Label which specifies the unit of BAUD rate
		lblModbusRange5.setForeground(new java.awt.Color(102, 102, 102));
		lblModbusRange5.setText("[symb/s]");

		javax.swing.GroupLayout pnlSerialSettings2Layout = new javax.swing.GroupLayout(
				pnlSerialSettings2);
		pnlSerialSettings2.setLayout(pnlSerialSettings2Layout);
		pnlSerialSettings2Layout
				.setHorizontalGroup(pnlSerialSettings2Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlSerialSettings2Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pnlSerialSettings2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														// Group with warning middle section
														.addGroup(
																pnlSerialSettings2Layout
																		.createSequentialGroup()
																		.addGroup(
																				pnlSerialSettings2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addGroup(
																								pnlSerialSettings2Layout
																										.createSequentialGroup()
																										.addGroup(
																												pnlSerialSettings2Layout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.TRAILING,
																																false)
																														.addGroup(
																																pnlSerialSettings2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				lblModbusAddress2,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				84,
																																				javax.swing.GroupLayout.PREFERRED_SIZE)
																																		.addGap(18,
																																				18,
																																				18)
																																		.addComponent(
																																				txtModbusID2))
																														.addGroup(
																																pnlSerialSettings2Layout
																																		.createSequentialGroup()
																																		.addComponent(
																																				lblBaudRate2,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				84,
																																				javax.swing.GroupLayout.PREFERRED_SIZE)
																																		.addGap(18,
																																				18,
																																				18)
																																		.addComponent(
																																				slctBaudRate2,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				126,
																																				javax.swing.GroupLayout.PREFERRED_SIZE)))
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												pnlSerialSettings2Layout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addComponent(
																																lblModbusRange4)
																														.addComponent(
																																lblModbusRange5)))
																						.addGroup(
																								pnlSerialSettings2Layout
																										.createSequentialGroup()
																										.addGroup(
																												pnlSerialSettings2Layout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addComponent(
																																lblBits2,
																																javax.swing.GroupLayout.PREFERRED_SIZE,
																																84,
																																javax.swing.GroupLayout.PREFERRED_SIZE)
																														.addComponent(
																																lblParity2,
																																javax.swing.GroupLayout.PREFERRED_SIZE,
																																84,
																																javax.swing.GroupLayout.PREFERRED_SIZE))
																										.addGap(18,
																												18,
																												18)
																										.addGroup(
																												pnlSerialSettings2Layout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addComponent(
																																slctParity2,
																																javax.swing.GroupLayout.PREFERRED_SIZE,
																																126,
																																javax.swing.GroupLayout.PREFERRED_SIZE)
																														.addComponent(
																																slctBits2,
																																javax.swing.GroupLayout.PREFERRED_SIZE,
																																126,
																																javax.swing.GroupLayout.PREFERRED_SIZE))))
																		.addGap(59,
																				59,
																				59))
														// Group with
														// warning
														// message and
														// buttons
														.addGroup(
																pnlSerialSettings2Layout
																		.createSequentialGroup()
																		.addGroup(
																				pnlSerialSettings2Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addComponent(
																								lblWarningHeader2,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								lblWarningLine5,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								lblWarningLine6,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addGroup(
																								pnlSerialSettings2Layout
																										.createSequentialGroup()
																										.addComponent(
																												btnChangeSettings2,
																												javax.swing.GroupLayout.PREFERRED_SIZE,
																												157,
																												javax.swing.GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												btnRestoreCurrentSettings2,
																												javax.swing.GroupLayout.DEFAULT_SIZE,
																												javax.swing.GroupLayout.DEFAULT_SIZE,
																												Short.MAX_VALUE)))
																		.addContainerGap()))));
		pnlSerialSettings2Layout
				.setVerticalGroup(pnlSerialSettings2Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlSerialSettings2Layout
										.createSequentialGroup()
										.addContainerGap()

										.addGroup(
												pnlSerialSettings2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(lblModbusAddress2)
														.addComponent(txtModbusID2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(lblModbusRange4))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)

										.addGroup(
												pnlSerialSettings2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(lblBaudRate2)
														.addComponent(slctBaudRate2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(lblModbusRange5))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)

										.addGroup(
												pnlSerialSettings2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(lblParity2)
														.addComponent(slctParity2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)

										.addGroup(
												pnlSerialSettings2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(lblBits2)
														.addComponent(slctBits2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)).


										addGap(18, 18, 18)
										.addComponent(lblWarningHeader2)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblWarningLine5)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblWarningLine6)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED,
												18, Short.MAX_VALUE)
										.addGroup(
												pnlSerialSettings2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(btnChangeSettings2)
														.addComponent(
																btnRestoreCurrentSettings2))
										.addContainerGap()));

		lblSerialConnectionSettingsHeader.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
		lblSerialConnectionSettingsHeader.setForeground(new java.awt.Color(0, 96, 191));
		lblSerialConnectionSettingsHeader.setText("Change settings");

		// Overridden to DISPOSE_ON_CLOSE at the end of initOwnComponents. Because of that later
		// call, closing this window disposes only this frame.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Change serial communication settings");

		// White background for the outer panel, matching the white settings panel and buttons
		// inside it.
		jPanel1.setBackground(new java.awt.Color(255, 255, 255));

		lblSensorTypeHeader1.setFont(new java.awt.Font("Verdana", 1, 14)); // NOI18N
		lblSensorTypeHeader1.setForeground(new java.awt.Color(0, 96, 191));
		// Placeholder that setName replaces with the sensor name once initOwnComponents runs.
		lblSensorTypeHeader1.setText("---");

		lblSerialHeader1.setFont(new java.awt.Font("Verdana", 0, 14)); // NOI18N
		lblSerialHeader1.setForeground(new java.awt.Color(0, 96, 191));
		// Placeholder that setName replaces with the serial number.
		lblSerialHeader1.setText("---");

		pnlSerialSettings3
				.setBackground(new java.awt.Color(255, 255, 255));
		// Titled border around the device address and serial parameter rows. The title is centered
		// at the top edge.
		pnlSerialSettings3
				.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
						"Serial communication settings",
						javax.swing.border.TitledBorder.CENTER,
						javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(
								"Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N

		lblModbusAddress3.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		lblModbusAddress3.setText("Device address:");

		// Starting address shown until setCorrectSettings passes this field and
		// SensorValue.device_address to SetComponentsToSensorValues.setLongValue.
		txtModbusID.setText("1");
		// The range check runs only when this field loses focus. No action listener is attached,
		// so pressing Enter does not trigger the check.
		txtModbusID.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent evt)
			{
				txtModbusIDFocusLost(evt);
			}

		});

		lblWarningHeader3.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		lblWarningHeader3.setForeground(new java.awt.Color(255, 0, 0));
		lblWarningHeader3.setText("WARNING");

		lblWarningLine7.setForeground(new java.awt.Color(255, 0, 0));
		lblWarningLine7
				.setText("You are strongly advised to carefully note the new settings.");
		lblWarningLine7.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		
		changeSettingsBtn.setBackground(new java.awt.Color(255, 255, 255));
		changeSettingsBtn.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		changeSettingsBtn.setForeground(new java.awt.Color(255, 0, 0));
		changeSettingsBtn.setText("Change settings");
		// Because the button cannot take focus, clicking it does not pull focus from the address
		// field, and so the field's focusLost check does not run. The click handler runs that
		// check itself.
		changeSettingsBtn.setFocusable(false);
		changeSettingsBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				changeSettingsBtnActionPerformed(evt);
			}
		});

		CancelBtn.setBackground(new java.awt.Color(255, 255, 255));
		CancelBtn.setText("Cancel");
		CancelBtn.setFocusable(false);
		CancelBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				CancelBtnActionPerformed(evt);
			}
		});

		jLabel27.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel27.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel27.setText("Baud rate:");

		// The item order defines the baud IDs: 0 = 1200, 1 = 2400, 2 = 9600, 3 = 19200, 4 = 38400,
		// 5 = 115200. The exact strings, suffixes included, are later passed to
		// SerialSettings.getBaudRate.
		slctBaudRate.setModel(new javax.swing.DefaultComboBoxModel<String>(
				new String[] { "1200 (PV-reference only)", "2400 (PV-reference only)",
						"9600", "19200 (default)", "38400", "115200 (Evnelia only)" }));
		// Index 3 preselects "19200 (default)" until setCorrectSettings applies the sensor's own
		// value.
		slctBaudRate.setSelectedIndex(3);
		slctBaudRate.setFocusable(false);

		jLabel28.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel28.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel28.setText("Parity:");

		// The order of Odd, Even and None fixes the parity IDs 0, 1 and 2. Index 1 preselects
		// Even.
		slctParity.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Odd",
				"Even (default)", "None" }));
		slctParity.setSelectedIndex(1);
		slctParity.setFocusable(false);

		jLabel67.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel67.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel67.setText("Data bits:");

		// Only one choice exists here, and the box is disabled near the end of this method. This
		// matches the fixed 8 data bits that changeSettingsBtnActionPerformed puts into every new
		// SerialSettings.
		slctDataBits
				.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "8 data bits" }));
		slctDataBits.setFocusable(false);

		jLabel68.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel68.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel68.setText("Stop bits:");

		// The order sets stop-bit ID 0 for one stop bit and 1 for two. No index is set here, so
		// the first entry is selected until setCorrectSettings runs.
		slctStopBits.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] {
				"1 stop bit (default)", "2 stop bits (PV-ref only)" }));
		slctStopBits.setFocusable(false);
		
		setBackToDefaultCommSettingsBtn.setBackground(new java.awt.Color(255, 255, 255));
		setBackToDefaultCommSettingsBtn.setText("Set Back To Default Communication Settings");
		setBackToDefaultCommSettingsBtn.setFocusable(false);
		// This button is not in the set that setControlsAvailable turns on and off, so it stays
		// clickable while a write started by "Change settings" runs.
		setBackToDefaultCommSettingsBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				setBackToDefaultCommSettingsBtnActionPerformed(evt);
			}
		});

		// Horizontal layout: the warning labels, the two action buttons side by side, and the
		// reset button each span the full width. Below them, a right-aligned label column sits 38
		// px left of a field column that stretches with the window. Cancel keeps a fixed 182 px,
		// and Change settings takes the remaining width.
		javax.swing.GroupLayout pnlSerialSettings3Layout = new javax.swing.GroupLayout(
				pnlSerialSettings3);
		pnlSerialSettings3.setLayout(pnlSerialSettings3Layout);
		pnlSerialSettings3Layout
				.setHorizontalGroup(pnlSerialSettings3Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlSerialSettings3Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																lblWarningHeader3,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																lblWarningLine7,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																369,
																Short.MAX_VALUE)
														.addGroup(
																pnlSerialSettings3Layout
																		.createSequentialGroup()
																		.addComponent(
																				changeSettingsBtn,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				CancelBtn,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				182,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
														.addComponent(
																setBackToDefaultCommSettingsBtn,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)

														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																pnlSerialSettings3Layout
																		.createSequentialGroup()
																		.addGroup(
																				pnlSerialSettings3Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.TRAILING,
																								false)
																						.addComponent(
																								jLabel27,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								88,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								lblModbusAddress3)
																						.addComponent(
																								jLabel28,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								88,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jLabel67,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								90,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jLabel68,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								82,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addGap(38, 38, 38)
																		.addGroup(
																				pnlSerialSettings3Layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addComponent(
																								slctStopBits,
																								javax.swing.GroupLayout.Alignment.TRAILING,
																								0,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								slctBaudRate,
																								0,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								txtModbusID)
																						.addComponent(
																								slctParity,
																								0,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								slctDataBits,
																								0,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))))
										.addGap(14, 14, 14)));
		// Vertical layout: the five label and field rows are baseline-aligned and start 15 px from
		// the top, followed by a 30 px gap and the reset button. The 18 to 30 px gap with no upper
		// limit that comes next is the only stretchable gap, so extra height collects above the
		// warning text. The two buttons at the bottom share a height.
		pnlSerialSettings3Layout
				.setVerticalGroup(pnlSerialSettings3Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlSerialSettings3Layout
										.createSequentialGroup()
										.addGap(15, 15, 15)
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(lblModbusAddress3)
														.addComponent(txtModbusID,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(slctBaudRate,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel27))
										.addGap(7, 7, 7)
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(slctParity,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel28))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(slctDataBits,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel67))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(slctStopBits,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																-1,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel68))
										.addGap(30, 30, 30)
										.addComponent(setBackToDefaultCommSettingsBtn)
										.addGap(18, 30, Short.MAX_VALUE)
										.addComponent(lblWarningHeader3)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblWarningLine7)
										.addGap(18, 18, 18)
										.addGroup(
												pnlSerialSettings3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																CancelBtn,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																changeSettingsBtn,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))

										.addContainerGap()));
		
		// Greyed out because the only data-bit value is fixed at 8 when settings are written.
		// setControlsAvailable never re-enables it.
		slctDataBits.setEnabled(false);

		lblSerialConnectionSettingsHeader1.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		lblSerialConnectionSettingsHeader1.setText("Change settings");	

		// Header row of three labels in reading order ("Change settings", sensor name, serial
		// number) above the settings panel. A gap of 0 to unlimited after the labels keeps them at
		// the left edge.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()

										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(pnlSerialSettings3,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(lblSerialConnectionSettingsHeader1)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(lblSensorTypeHeader1)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(lblSerialHeader1)
																		.addGap(0, 0,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(lblSerialConnectionSettingsHeader1)
														.addComponent(lblSensorTypeHeader1)
														.addComponent(lblSerialHeader1))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(pnlSerialSettings3,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).addContainerGap()));

		// The content pane holds only jPanel1, stretched in both directions.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel1,
				javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel1,
				javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));

		// Sizes the frame to its preferred layout size. initOwnComponents relies on this size
		// being set to center the window.
		pack();
	}

	private void txtModbusID2ActionPerformed(java.awt.event.ActionEvent evt) {
		// nothing
	}

	private void txtModbusID2FocusLost(java.awt.event.FocusEvent evt) {
		// user entered something in ModbusID text box
		// only accept if it is a valid address
		try {
			int newID = Integer.parseInt(txtModbusID.getText());
			if (newID < 1) {
				txtModbusID.setText("1");
			} else if (newID > 247) {
				txtModbusID.setText("247");
			}
		}
		catch (NumberFormatException e)
		{
			HelperMethods.showMessage("Invalid Input",
					"Please enter a number with range 1-247 in the Device address.",
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
			// reset to a valid address
			txtModbusID.setText("1");
		}
	}

	private void slctBaudRate2ActionPerformed(java.awt.event.ActionEvent evt) {
		// do nothing
	}

	private void btnChangeSettings2ActionPerformed(java.awt.event.ActionEvent evt) {
		// nothing
	}

	private void btnRestoreCurrentSettings2ActionPerformed(java.awt.event.ActionEvent evt) {
		// Restore the current settings by not doing anything and just close
		// the panel

		disposePanel();
	}

	/**
	 * Clamps the address text to 1 to 247 and shows an error for every correction. For example,
	 * "0" becomes "1", "300" becomes "247", and "abc", "" or " 5" (parseInt does not trim spaces)
	 * become "1". A number too large for an int, such as "99999999999", fails parseInt and also
	 * becomes "1", not "247". Text that is already valid, such as "012", is left as typed. The
	 * event argument is never read, so the null passed by the Change settings handler is harmless.
	 */
	private void txtModbusIDFocusLost(java.awt.event.FocusEvent evt) {
		// user entered something in ModbusID text box
		// only accept if it is a valid address (number between 1 and 247)
		try {
			int newID = Integer.parseInt(txtModbusID.getText());
			if (newID < 1) {
				txtModbusID.setText("1");
				HelperMethods.showMessage("Invalid Input", "The new device address must be bigger than zero.",
						javax.swing.JOptionPane.ERROR_MESSAGE);
			} else if (newID > 247) {
				txtModbusID.setText("247");
				HelperMethods.showMessage("Invalid Input", "The new device address must be below 248.",
						javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		} catch (NumberFormatException e) {
			txtModbusID.setText("1");
			HelperMethods.showMessage("Invalid Input", "Please enter a valid number.",
					javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
	
    /**
     * Runs on the event thread. It stops before writing when the address text was not valid,
     * collects the combo selections, checks that the current settings can still be read, and only
     * then starts the background write.
     */
    private void changeSettingsBtnActionPerformed(java.awt.event.ActionEvent evt) {   
    	
		// the address field may still hold unchecked text, because the button takes no focus;
		// the check corrects invalid text, and then nothing is written
		String enteredID = txtModbusID.getText();
		// Runs the same check as the focus listener. Any correction both rewrites the field and
		// shows an error message.
		txtModbusIDFocusLost(null);
		// If the check rewrote the text, the click only corrects the field. For example, "300"
		// becomes "247" and the method returns, so the user must click again to send the corrected
		// value. Text such as "12" or "012" is left unchanged and the write proceeds.
		if (!enteredID.equals(txtModbusID.getText())) {
			return;
		}
		
		// set all controls not available
		setControlsAvailable(false);
		
		// retrieve settings that the user wants to set
		int newBaud = SerialSettings.getBaudRate((String) slctBaudRate.getSelectedItem());
		// The baud rate (line above), parity and stop bits are parsed from the displayed texts of
		// the selected entries, so SerialSettings must recognise exactly the strings placed in the
		// models by initComponents.
		int newParity = SerialSettings.getParity((String) slctParity.getSelectedItem());
		int newStopBits = SerialSettings.getStopBits((String) slctStopBits.getSelectedItem());
		// Integer.parseInt throws NumberFormatException for text that is not a whole number. The
		// address was already checked at the start of this method.
		int newDeviceAddress = Integer.parseInt(txtModbusID.getText());

		// Data bits are always 8 here, whatever the disabled data-bits box shows.
		final SerialSettings newSs = new SerialSettings(newBaud, 8, newParity, newStopBits);
		
		// get the current value of serial communication settings
		SerialSettings oldSs = getSerialSettings(sensor);
		// The write starts only if the current settings can be read. A failed read returns null
		// from the wrapper below and goes to the error branch, which re-enables the controls.
		if (oldSs != null)
		{
			// Inside the anonymous SwingWorker, "this" would mean the worker, so the panel is
			// captured in a final local. updateSettings receives it as its last argument.
			final UpdateSerialSettingsPanel ussp = this;
			final int newDeviceAddress2 = newDeviceAddress;
			
			// call the updateSettings for the sensor
			SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {

				@Override
				protected Boolean doInBackground() throws Exception {
					// Runs on a worker thread, so the event thread stays free during sensor I/O.
					// The Boolean returned by updateSettings decides in done() whether the window
					// closes.
					return SetSensorValues.updateSettings(newSs, newDeviceAddress2, (ModbusSensor)sensor, ussp);
				}
				
				@Override
				protected void done() {

					// set all controls available again
					setControlsAvailable(true);
					
					// done() runs on the event thread after doInBackground finishes. If the result
					// is false, the window stays open with its controls enabled.
					boolean updated;
					try {
						// get() does not block here because the task has already finished. An
						// exception thrown inside updateSettings arrives as ExecutionException, is
						// caught with no message from this class, and leaves the window open.
						updated = get();
						if (updated)
							dispose();
					} catch (InterruptedException | ExecutionException ignored) {}
				}
				
			};
			// execute() returns at once, so this handler ends while the write still runs. The
			// controls stay disabled until done().
			swingWorker.execute();
		}
		else
		{
			// Reached when the current settings could not be read. Nothing is written, and the
			// controls are enabled again so the user can retry.
			HelperMethods.showMessage(
					"Error Occured",
					"Failed to read the old serial settings for sensor " + 
	        				sensorName + " " + serialNumber + ":" +
	        				"\n\n" +
	        				"These are needed in case the old values need to be reset." + 
	        				"\n\n" +
	        				"You can try to set the new values again.",
	        		javax.swing.JOptionPane.ERROR_MESSAGE);
			
			// set all controls available again
			setControlsAvailable(true);
		}
    }
    
    /**
     * Turns the address field, the three editable combo boxes and the Change settings and Cancel
     * buttons on or off together. It is called with false before sensor access and with true on
     * every completion path.
     */
    private void setControlsAvailable(boolean state)
    {
		changeSettingsBtn.setEnabled(state);
		CancelBtn.setEnabled(state);
		txtModbusID.setEnabled(state);
		slctBaudRate.setEnabled(state);
		slctParity.setEnabled(state);
		slctStopBits.setEnabled(state);
    }

	/**
	 * Closes this window without writing anything to the sensor. While a write runs the button is
	 * disabled, so it cannot close the window mid-write, although the title-bar close still can.
	 */
	private void CancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// close the panel, changes not saved
		dispose();
	}

    /**
     * Disables the controls, reads the current settings and the sensor's default settings, and
     * reads the device address inside a try block. It then either reports that nothing needs to
     * change or writes the defaults with Sensor.DEFAULT_DEVICE_ADDRESS on a SwingWorker. Each
     * branch re-enables the controls, and the window stays open in every case.
     */
    private void setBackToDefaultCommSettingsBtnActionPerformed(java.awt.event.ActionEvent evt)
    {
    	// set all controls not available
		setControlsAvailable(false);
		
		// get the current value of serial communication settings
		final SerialSettings oldSs = getSerialSettings(sensor);
		
		
		// get the default serial settings of the sensor
		final SerialSettings newSs = sensor.getDefaultSerialSettings();
		
		// Only the device-address read below is expected to throw CommunicationException. The
		// settings reads above already return null instead of throwing.
		try 
		{
			// first get the current device address
			int deviceAddress = (int) GetSensorValues.getValueAsLong(sensor, SensorValue.device_address);
			
			// As with Change settings, no write happens unless the current settings could be read.
			if (oldSs != null)
			{
				// if old and new settings are already the same
				if (oldSs.equals(newSs) && 
					(Sensor.DEFAULT_DEVICE_ADDRESS == deviceAddress)) 
				{
		        	// Both conditions must hold to skip the write. If the settings equal the
		        	// defaults but the address is, for example, 5 instead of
		        	// Sensor.DEFAULT_DEVICE_ADDRESS, the else branch still writes both.
		        	HelperMethods.showMessage(
							// title
							"Already in Default Settings",
							// message
							"The sensor already has its communication settings" +
							"\n" +
							"and device address set to default." +
							"\n\n",
							javax.swing.JOptionPane.INFORMATION_MESSAGE);				
					
					// set all controls available again
					setControlsAvailable(true);
				}
				else
				{
					// Captures the panel for the anonymous worker, for the same reason as in
					// changeSettingsBtnActionPerformed.
					final UpdateSerialSettingsPanel ussp = this;
					
					// changes must be done, so call the updateSettings for the sensor
					SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {

						@Override
						protected Boolean doInBackground() throws Exception {
							// The result of updateSettings is discarded and the worker always
							// returns true. done() does not call get(), so this window neither
							// closes nor reports success after the write.
							SetSensorValues.updateSettings(newSs, Sensor.DEFAULT_DEVICE_ADDRESS, 
									(ModbusSensor)sensor, ussp);
							return true;
						}
						
						// Only re-enables the controls. The combo boxes and address field keep
						// whatever they showed before; they are not reloaded with the defaults
						// just written.
						@Override
						protected void done() {
							// set controls available again
							setControlsAvailable(true);
						}
					};
					// Returns immediately, so this handler ends while the reset runs in the
					// background.
					swingWorker.execute();
				}
			}
			else
			{
				// Current settings unreadable, so nothing is written.
				HelperMethods.showMessage(
								"Error Occured",
								"Failed to read the old serial settings for sensor " + sensorName + " " + serialNumber + ".\n\n" 		
										+ "Please try again again.",
								javax.swing.JOptionPane.ERROR_MESSAGE);
				
				// set all controls available again
				setControlsAvailable(true);
			}
		} 
		catch (CommunicationException ex) {
			// The device address could not be read. The message includes the exception's localized
			// text, no write is attempted, and the controls are enabled again.
			HelperMethods.showMessage("Error Occured", "Error while retrieving the current device address:\n" 
														+ ex.getLocalizedMessage(), javax.swing.JOptionPane.ERROR_MESSAGE);
			
			// set controls available again
			setControlsAvailable(true);
		}
	}
    
    /**
	 * Gets the serial settings from the given sensor. Prints the error
	 * message in verbose mode if reading fails.
	 * 
	 * @param sensor the sensor to read from
	 * @return the serial settings, or null if reading failed
	 */
	private SerialSettings getSerialSettings(Sensor sensor) {
		// Wraps GetSensorValues.getSerialSettings so that callers only need a null check. Any
		// Exception, runtime ones included, is turned into null.
		try {
			SerialSettings ss = GetSensorValues.getSerialSettings(sensor);
			return ss;
		} catch (Exception ex) {
			// Logging depends on the shared UserInterfaceManager.modbusIOVerbose flag. Without it
			// the failure is silent here, and the caller's error dialog is the only sign of it.
			if (UserInterfaceManager.modbusIOVerbose)
				System.out.println(ex.getLocalizedMessage());
			// Both button handlers treat null as "cannot read current settings" and skip the
			// write.
			return null;
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JButton changeSettingsBtn;
	
	
	/**
	 * Closes the window without writing. It is disabled together with the other controls while a
	 * background write runs.
	 */
	private javax.swing.JButton CancelBtn;
	private javax.swing.JLabel jLabel27;
	private javax.swing.JLabel jLabel28;
	private javax.swing.JLabel jLabel67;
	private javax.swing.JLabel jLabel68;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel lblSensorTypeHeader;
	private javax.swing.JLabel lblSensorTypeHeader1;
	private javax.swing.JLabel lblSerialConnectionSettingsHeader;
	private javax.swing.JLabel lblSerialConnectionSettingsHeader1;
	private javax.swing.JLabel lblSerialHeader;
	private javax.swing.JLabel lblSerialHeader1;
	private javax.swing.JLabel lblModbusAddress3;
	private javax.swing.JLabel lblWarningHeader2;
	private javax.swing.JLabel lblWarningHeader3;
	private javax.swing.JLabel lblWarningLine5;
	private javax.swing.JLabel lblWarningLine6;
	private javax.swing.JLabel lblWarningLine7;
	private javax.swing.JPanel pnlSerialSettings3;
	/**
	 * The item positions in this combo box are the baud IDs exchanged with
	 * SerialSettings.getBaudRateID, so reordering or inserting items changes what the preselection
	 * shows.
	 */
	private javax.swing.JComboBox<String> slctBaudRate;
	private javax.swing.JComboBox<String> slctDataBits;
	private javax.swing.JComboBox<String> slctParity;
	private javax.swing.JComboBox<String> slctStopBits;
	/**
	 * Address field kept within 1 to 247 by txtModbusIDFocusLost. Its text is parsed by
	 * changeSettingsBtnActionPerformed only after that check left it unchanged.
	 */
	private javax.swing.JTextField txtModbusID;
	private javax.swing.JButton btnRestoreCurrentSettings2;
	private javax.swing.JLabel lblModbusRange4;
	private javax.swing.JLabel lblModbusRange5;
	private javax.swing.JLabel lblBaudRate2;
	private javax.swing.JLabel lblModbusAddress2;
	private javax.swing.JLabel lblParity2;
	private javax.swing.JLabel lblBits2;
	private javax.swing.JPanel pnlSerialSettings2;
	
	private javax.swing.JComboBox<String> slctBaudRate2;
	private javax.swing.JComboBox<String> slctParity2;
	private javax.swing.JComboBox<String> slctBits2;
	private javax.swing.JTextField txtModbusID2;
	private javax.swing.JButton btnChangeSettings2;
	
	/**
	 * Starts the reset to the sensor's defaults and default address. It is not covered by
	 * setControlsAvailable.
	 */
	private javax.swing.JButton setBackToDefaultCommSettingsBtn;

	// End of variables declaration
}
