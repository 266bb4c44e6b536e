/*
 * Builds and drives the Swing panel for adding sensors and listing connected ones. It has a tabbed
 * 'Add sensor' area with a manual Connect form and a Scan-for-sensor form, next to a scrollable
 * list of sensor entries with a Disconnect button. Button handlers read the combo boxes and text
 * fields, turn them into SerialSettings and pass the work to SensorOperations,
 * HuksSensorAutoConnect or UserInterfaceManager with callbacks that report completion. A shared
 * connectingSensor flag is raised when a connect or scan starts and cleared by those callbacks or
 * a one-shot Swing Timer; it stops a global ENTER dispatcher from starting a second operation.
 * Other code fills the port and type lists through setComPorts and setSensorTypesConnect.
 */
package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.HuksSensorAutoConnect;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.PortException;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.GUISerialSettings;
import evnelia.utils.HelperMethods;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Panel that contains the GUI interface elements for connecting sensors.
 *
 */
public class TabConnectedSensors extends javax.swing.JPanel {

	/**
	 * Constructor for the connect sensors tab.
	 * Also sets the necessary listeners for the UI elements.
	 */
	public TabConnectedSensors() {
		// The components are created before the key dispatcher is registered, because the
		// dispatcher reads addSensorTab and calls the connect and scan handlers, and those
		// handlers use the fields that initComponents assigns.
		initComponents();
		setEnterClickedListener();
	}

	/**
	 * Gets the connected sensors panel (the right panel in the UI, that will contain the {@link evnelia.app.models.SensorEntry}s).
	 * <p>
	 * This panel does not contain the 'disconnect' button.
	 *
	 * @return Panel that contains the {@link evnelia.app.models.SensorEntry}s.
	 */
	public JPanel getConnectedSensorsPanel() {
		return connectedSensorsPnl;
	}

	/**
	 * Gets the scroll panel that contains the sensor entry panel.
	 *
	 * @return The pane that contains the sensor entry panel.
	 */
	public JScrollPane getConnectedSensorsScrollPane() {
		return connectedSensorsScrollPane;
	}

	/**
	 * Gets the 'Add sensor' panel that contains the tabs 'manually' and 'scan'.
	 *
	 * @return Panel that contains the tabs 'manually' and 'scan'.
	 */
	public JPanel getAddSensorPanel() {
		return addSensorPnl;
	}

	/**
	 * Gets the tabbed pane (that contain the tabs 'manually' and 'scan').
	 *
	 * @return Tabbed pane that contains the tabs 'manually' and 'scan'.
	 */
	public JTabbedPane getAddSensorTabbedPane() {
		return addSensorTab;
	}

	/**
	 * Gets the sensor entry panel (that contains the {@link evnelia.app.models.SensorEntry}s).
	 *
	 * @return Panel that contains the {@link evnelia.app.models.SensorEntry}s.
	 */
	public JPanel getSensorEntryPanel() {
		return sensorEntryPanel;
	}

	/**
	 * Refills the COM port combo boxes based on the given list of COM port names.
	 *
	 * @param comPorts A list with the names of the available COM ports.
	 */
	public void setComPorts(List<String> comPorts) {
		// Both port lists are cleared and then refilled from the same list in the same order, so
		// serialPortsCB and serialPortsCB2 hold equal items. The connect handler relies on this
		// when it checks the scan list's item count before it reads the connect list.
		emptySerialPortComboBoxes();

		for (String comPort : comPorts) {
			serialPortsCB.addItem(comPort);
			serialPortsCB2.addItem(comPort);
		}

		// With no ports, both type lists switch to the virtual sensor, so the connect and scan
		// handlers take their virtual branch instead of reporting a missing serial port.
		// Unchecking auto-connect fires its item listener only if the box was checked. With the
		// port lists now empty, that listener only re-enables sensorTypeCB2.
		if (comPorts.isEmpty()) {
			String virtualSensorName = Sensor.Type.VIRTUAL_SR300_D1.getName();
			sensorTypeCB.setSelectedItem(virtualSensorName);
			sensorTypeCB2.setSelectedItem(virtualSensorName);

			autoConnectHuksCBManually.setSelected(false);
		}
	}

	/**
	 * Defines the given type of sensors in the type combo boxes
	 *
	 * @param sensorTypes A list with the sensor type names as strings
	 */
	public void setSensorTypesConnect(List<String> sensorTypes) {
		// 'Auto-detect' is always added first, so index 0 of each type list means no forced type,
		// and getSensorType turns that index into null. Items are appended, not replaced, so
		// calling this twice without emptySensorTypeComboBoxes in between leaves duplicate
		// entries.
		sensorTypeCB.addItem("Auto-detect");
		sensorTypeCB2.addItem("Auto-detect");

		for (String type : sensorTypes) {
			sensorTypeCB.addItem(type);
			sensorTypeCB2.addItem(type);
		}
	}

	/**
	 * Sets controls available to enabled or disable depending on the given boolean.
	 */
	public void setControlsAvailable(boolean available) {

		// The scan tab's port, baud rate, parity and stop bit selectors, and the connect tab's
		// port list and auto-connect box, follow the flag directly. The sensor type lists, the
		// data bits boxes and the address fields are not touched here.
		baudRateCB.setEnabled(available);
		parityCB.setEnabled(available);
		serialPortsCB.setEnabled(available);
		serialPortsCB2.setEnabled(available);
		stopBitsCB.setEnabled(available);
		autoConnectHuksCBManually.setEnabled(available);

		// The connect tab's serial settings change only while auto-connect is off, because
		// setInputSelectedBasedOnAutoConnect keeps them disabled while it is on, and enabling them
		// here would undo that. Example: with auto-connect checked, setControlsAvailable(true)
		// leaves baudRateCB2 disabled.
		if (!autoConnectHuksCBManually.isSelected()) {
			baudRateCB2.setEnabled(available);
			parityCB2.setEnabled(available);
			stopBitsCB2.setEnabled(available);
		}

		// The Update buttons on both tabs share one availability state, so a port refresh cannot
		// start from either tab while controls are locked.
		setUpdatePortsAvailable(available);
	}

	/**
	 * Sets disconnect button enabled (or disabled) depending on the given boolean.
	 */
	public void setDisconnectBtnEnabled(boolean enabled) {
		disconnectBtn.setEnabled(enabled);
	}

	/**
	 * Sets update port buttons (both 'update' button in scan and connect) available to enabled.
	 *
	 * @param available Enables the update ports buttons when true.
	 */
	public void setUpdatePortsAvailable(boolean available) {
		updatePortsBtn.setEnabled(available);
		updatePortsBtn2.setEnabled(available);
	}

	/**
	 * Registers a key dispatcher that triggers 'Connect' or 'Scan' (depending on the selected tab) when ENTER is
	 * pressed on this tab while no sensor is being connected.
	 */
	private void setEnterClickedListener() {

		// The dispatcher is registered with the global focus manager, so it sees every key event
		// of the application, not only those aimed at this panel. It is not removed anywhere in
		// this class, so it stays active for as long as the manager holds it.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {

				// ENTER is acted on only when no external panel is open, the main UI shows tab 0
				// and no connect or scan is in progress. Both KEY_PRESSED and KEY_RELEASED carry
				// VK_ENTER. Because the handlers set connectingSensor to true synchronously, the
				// release event of the same key press is ignored.
				if (!UserInterface.isExternalPanelOpen() && UserInterfaceManager.getUI().getSelectedTabIndex() == 0
						&& !connectingSensor) {
					if (KeyEvent.VK_ENTER == e.getKeyCode()) {
						int selectedTab = addSensorTab.getSelectedIndex();
						// Tab 0 of addSensorTab is the 'Connect' form and tab 1 is 'Scan for
						// sensor', matching the order of the addTab calls in initComponents.
						if (selectedTab == 0) {
							connectBtnActionPerformed();
						} else {
							scanBtnActionPerformed();
						}
						// Returning true consumes the event so no focused component also handles
						// this ENTER. Every other key, and ENTER in any other state, returns false
						// and is dispatched normally.
						return true;

					}
				}
				return false;
			}
		});

	}

	/**
	 * Flag that remembers if the user is currently trying to connect a sensor. Is used to disable the enter key when
	 * there is a sensor being connected.
	 */
	private boolean connectingSensor;

	/**
	 * Time before the connectingSensor value is set back to false after the first sensor is connected when pressing ENTER. This is to prevent
	 * that buttons can be pressed while connecting.
	 */
	private final int SET_BACK_CONNECTING_SENSOR_DELAY = 400; // ms

	/**
	 * Timer to set back connectingSensor boolean to false after SET_BACK_CONNECTING_SENSOR_DELAY milliseconds.
	 *
	 * @see #SET_BACK_CONNECTING_SENSOR_DELAY
	 */
	private Timer setConnectingSensorTimer;

	/**
	 * Sets the connectingSensor boolean after the given delay.
	 *
	 * @param connectingSensor The value to set connectingSensor to.
	 * @param delay            A delay in milliseconds for when connectingSensor is set.
	 */
	private void setConnectingSensor(boolean connectingSensor, int delay) {
		// Each call creates a new one-shot Timer, and the field keeps only the latest one; an
		// earlier timer that has not fired still runs and writes its value. Swing timers fire on
		// the event dispatch thread, so the flag is written on the same thread the key dispatcher
		// reads it from. Example: setConnectingSensor(false, 400) leaves the flag true for about
		// 400 ms, long enough to absorb the release of the ENTER press that started the operation.
		setConnectingSensorTimer = new Timer(delay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The parameter shadows the field, so the qualified this is needed to assign the
				// field rather than the captured parameter value.
				TabConnectedSensors.this.connectingSensor = connectingSensor;
			}
		});
		setConnectingSensorTimer.setRepeats(false);
		setConnectingSensorTimer.start();
	}

	/**
	 * Clears the available com port lists.
	 */
	private void emptySerialPortComboBoxes() {
		serialPortsCB.removeAllItems();
		serialPortsCB2.removeAllItems();
	}

	/**
	 * Clears the sensor type list for the scan and connect tabs.
	 */
	public void emptySensorTypeComboBoxes() {
		// Both type lists are cleared together, so the next setSensorTypesConnect rebuilds them
		// with matching indices and 'Auto-detect' again at index 0.
		sensorTypeCB.removeAllItems();
		sensorTypeCB2.removeAllItems();
	}

	/**
	 * Removes all the sensor entries from the sensor entry panel.
	 */
	public void removeSensorEntries() {
		// getComponents returns an array copy of the children, so removing children while
		// iterating over it does not skip any entry.
		for (Component comp : sensorEntryPanel.getComponents()) {
			sensorEntryPanel.remove(comp);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Every component is created first, then configured, then placed with GroupLayout. The
		// connect form lives in jPanel10 and the scan form in jPanel9; both are tabs of
		// addSensorTab inside addSensorPnl.
		connectedSensorsTab = new javax.swing.JPanel();
		addSensorPnl = new javax.swing.JPanel();
		addSensorTab = new javax.swing.JTabbedPane();
		jPanel10 = new javax.swing.JPanel();
		jLabel34 = new javax.swing.JLabel();
		modbusAddressInput = new javax.swing.JTextField();
		jLabel35 = new javax.swing.JLabel();
		baudRateCB2 = new javax.swing.JComboBox<>();
		jLabel36 = new javax.swing.JLabel();
		jLabel63 = new javax.swing.JLabel();
		parityCB2 = new javax.swing.JComboBox<>();
		dataBitsCB2 = new javax.swing.JComboBox<>();
		jLabel64 = new javax.swing.JLabel();
		jLabel65 = new javax.swing.JLabel();
		sensorTypeCB2 = new javax.swing.JComboBox<>();
		connectBtn = new javax.swing.JButton();
		jLabel66 = new javax.swing.JLabel();
		stopBitsCB2 = new javax.swing.JComboBox<>();
		serialPortsCB2 = new javax.swing.JComboBox<>();
		updatePortsBtn2 = new javax.swing.JButton();
		autoConnectHuksLbl = new javax.swing.JLabel();
		autoConnectHuksCBManually = new javax.swing.JCheckBox();
		jPanel9 = new javax.swing.JPanel();
		jLabel25 = new javax.swing.JLabel();
		jLabel26 = new javax.swing.JLabel();
		fromModbus = new javax.swing.JTextField();
		toModbus = new javax.swing.JTextField();
		jLabel27 = new javax.swing.JLabel();
		jLabel28 = new javax.swing.JLabel();
		jLabel30 = new javax.swing.JLabel();
		serialPortsCB = new javax.swing.JComboBox<>();
		baudRateCB = new javax.swing.JComboBox<>();
		parityCB = new javax.swing.JComboBox<>();
		scanBtn = new javax.swing.JButton();
		jLabel58 = new javax.swing.JLabel();
		sensorTypeCB = new javax.swing.JComboBox<>();
		updatePortsBtn = new javax.swing.JButton();
		dataBitsCB = new javax.swing.JComboBox<>();
		jLabel67 = new javax.swing.JLabel();
		jLabel68 = new javax.swing.JLabel();
		stopBitsCB = new javax.swing.JComboBox<>();
		stopAfterFirst = new javax.swing.JCheckBox();
		jLabel59 = new javax.swing.JLabel();
		jLabel60 = new javax.swing.JLabel();
		robustSearch = new javax.swing.JCheckBox();
		connectedSensorsPnl = new javax.swing.JPanel();
		connectedSensorsScrollPane = new javax.swing.JScrollPane();
		sensorEntryPanel = new javax.swing.JPanel();
		jLabel37 = new javax.swing.JLabel();
		disconnectBtn = new javax.swing.JButton();

		connectedSensorsTab.setBackground(new java.awt.Color(255, 255, 255));
		connectedSensorsTab.setMaximumSize(new java.awt.Dimension(1019, 32767));
		connectedSensorsTab.setPreferredSize(new java.awt.Dimension(1019, 539));

		addSensorPnl.setBackground(new java.awt.Color(255, 255, 255));
		addSensorPnl.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Add sensor",
				javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP,
				new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
		addSensorPnl.setForeground(new java.awt.Color(255, 255, 255));
		addSensorPnl.setLayout(new java.awt.BorderLayout());

		// The negative insets pull the tabbed pane outward by 6 pixels on the left and right and 3
		// at the bottom, while the top gets 10 pixels of space below the titled border.
		addSensorTab.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, -6, -3, -6));

		jPanel10.setBackground(new java.awt.Color(255, 255, 255));

		jLabel34.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel34.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel34.setText("Device address:");

		modbusAddressInput.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// Manual connections start at device address 1, the same value that parseInput falls back
		// to on non-numeric input.
		modbusAddressInput.setText("1");
		// Leaving the field runs parseInput, which clamps the address to 1..247 or resets
		// non-numeric text to 1 before a connect reads it.
		modbusAddressInput.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				modbusAddressInputFocusLost(evt);
			}
		});

		jLabel35.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel35.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel35.setText("Serial port:");

		baudRateCB2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// The manual tab offers no 'unknown' entry, because getSerialSettingsFromComboBoxManual
		// turns the selection into exactly one SerialSettings.
		baudRateCB2.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[] { "1200 (PV-reference only)", "2400 (PV-reference only)", "9600", "19200 (default)",
						"38400", "115200 (Evnelia only)" }));
		// Index 3 selects '19200 (default)'; setDefaultConnectionSettings uses the same index to
		// restore it.
		baudRateCB2.setSelectedIndex(3);
		// Like the other selectors and buttons in these forms, this box is not focusable, so
		// keyboard focus only moves between the text fields.
		baudRateCB2.setFocusable(false);

		jLabel36.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel36.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel36.setText("Baud rate:");

		jLabel63.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel63.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel63.setText("Parity:");

		parityCB2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		parityCB2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Odd", "Even (default)", "None" }));
		// Index 1 selects 'Even (default)'.
		parityCB2.setSelectedIndex(1);
		parityCB2.setFocusable(false);

		dataBitsCB2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// Only 8 data bits is offered, and getSerialSettingsFromComboBoxManual passes 8 directly
		// instead of reading this box.
		dataBitsCB2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "8 data bits" }));
		dataBitsCB2.setFocusable(false);

		jLabel64.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel64.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel64.setText("Data bits:");

		jLabel65.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel65.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel65.setText("Sensor type:");

		sensorTypeCB2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		sensorTypeCB2.setFocusable(false);

		connectBtn.setBackground(new java.awt.Color(255, 255, 255));
		connectBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		connectBtn.setText("Connect");
		connectBtn.setFocusable(false);
		// Clicking runs the same handler that ENTER triggers on this tab.
		connectBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				connectBtnActionPerformed(evt);
			}
		});

		jLabel66.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel66.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel66.setText("Stop bits:");

		stopBitsCB2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		stopBitsCB2.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[] { "1 stop bit (default)", "2 stop bits (PV-ref only)", }));
		stopBitsCB2.setFocusable(false);

		serialPortsCB2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		serialPortsCB2.setFocusable(false);

		updatePortsBtn2.setBackground(new java.awt.Color(255, 255, 255));
		updatePortsBtn2.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		updatePortsBtn2.setText("Update");
		updatePortsBtn2.setFocusable(false);
		updatePortsBtn2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updatePortsBtn2ActionPerformed(evt);
			}
		});

		autoConnectHuksLbl.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		autoConnectHuksLbl.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		autoConnectHuksLbl.setText("Auto-connect:");
		autoConnectHuksLbl.setToolTipText("");
		// The tooltip lists the supported sensors as one comma-separated string from
		// HelperMethods, replacing the empty tooltip set just before.
		String allHuksSensors = HelperMethods.getAllHuksSensors(", ", "");
		autoConnectHuksLbl.setToolTipText("Auto-connect one of the supported sensors (" + allHuksSensors + ")");

		autoConnectHuksCBManually.setBackground(new java.awt.Color(255, 255, 255));
		// Auto-connect starts unchecked and the manual inputs start enabled. Both happen before
		// the item listener is attached, so no state change is handled here.
		autoConnectHuksCBManually.setSelected(false);
		setInputSelectedBasedOnAutoConnect(false);
		// Checking or unchecking the box toggles the manual inputs through
		// autoConnectHuksCBManuallyItemStateChanged.
		autoConnectHuksCBManually.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				autoConnectHuksCBManuallyItemStateChanged(evt);
			}
		});

		// The labels sit right-aligned in one column, followed by a 27-pixel gap and then the
		// input column. The port list has a fixed width of 83 pixels and the Update button takes
		// the rest; the Connect button is 236 pixels wide and indented by 55.
		javax.swing.GroupLayout jPanel10Layout = new javax.swing.GroupLayout(jPanel10);
		jPanel10.setLayout(jPanel10Layout);
		jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel10Layout.createSequentialGroup()
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanel10Layout.createSequentialGroup().addContainerGap().addGroup(jPanel10Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jLabel34, javax.swing.GroupLayout.Alignment.TRAILING,
												javax.swing.GroupLayout.PREFERRED_SIZE, 136,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel10Layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanel10Layout.createSequentialGroup().addGap(27, 27, 27)
														.addGroup(jPanel10Layout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jLabel63,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 88,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jLabel36,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 88,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jLabel35,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 88,
																		javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addComponent(jLabel64, javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.PREFERRED_SIZE, 115,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel65, javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.PREFERRED_SIZE, 115,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel66, javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.PREFERRED_SIZE, 115,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addComponent(autoConnectHuksLbl, javax.swing.GroupLayout.Alignment.TRAILING,
												javax.swing.GroupLayout.PREFERRED_SIZE, 125,
												javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(27, 27, 27)
										.addGroup(jPanel10Layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(parityCB2, javax.swing.GroupLayout.Alignment.LEADING, 0,
														javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(baudRateCB2, javax.swing.GroupLayout.Alignment.LEADING, 0,
														182, Short.MAX_VALUE)
												.addComponent(dataBitsCB2, 0, 1, Short.MAX_VALUE)
												.addComponent(sensorTypeCB2, javax.swing.GroupLayout.Alignment.LEADING,
														0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(stopBitsCB2, javax.swing.GroupLayout.Alignment.LEADING, 0,
														1, Short.MAX_VALUE)
												.addGroup(javax.swing.GroupLayout.Alignment.LEADING,
														jPanel10Layout.createSequentialGroup()
																.addComponent(serialPortsCB2,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 83,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(updatePortsBtn2, -1, -1,
																		Short.MAX_VALUE))
												.addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel10Layout
														.createSequentialGroup()
														.addGroup(jPanel10Layout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.TRAILING)
																.addComponent(modbusAddressInput,
																		javax.swing.GroupLayout.Alignment.LEADING,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 50,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(autoConnectHuksCBManually,
																		javax.swing.GroupLayout.Alignment.LEADING))
														.addGap(0, 0, Short.MAX_VALUE))))
								.addGroup(jPanel10Layout.createSequentialGroup().addGap(55, 55, 55).addComponent(
										connectBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 236,
										javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)))
						.addContainerGap()));
		// Rows are grouped with 35-pixel gaps between address, port, serial settings and sensor
		// type. A stretchable gap of at least 65 pixels sits above the Connect button, with 50
		// pixels below it.
		jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel10Layout.createSequentialGroup().addGap(20, 20, 20)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel34)
								.addComponent(modbusAddressInput, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(35, 35, 35)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(serialPortsCB2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(updatePortsBtn2, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel35))
						.addGap(35, 35, 35)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(baudRateCB2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel36))
						.addGap(7, 7, 7)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(parityCB2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel63))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(dataBitsCB2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel64))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel10Layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(stopBitsCB2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel66))
						.addGap(35, 35, 35)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(sensorTypeCB2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel65))
						.addGap(18, 18, 18)
						.addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(autoConnectHuksCBManually).addComponent(autoConnectHuksLbl))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 65, Short.MAX_VALUE)
						.addComponent(connectBtn).addGap(50, 50, 50)));

		// Data bits has a single choice, so this box is disabled again even though
		// setInputSelectedBasedOnAutoConnect enabled it above. Later calls to that method with
		// false enable it once more.
		dataBitsCB2.setEnabled(false);

		// A later setToolTipText on this same label in the scan form replaces this text.
		jLabel59.setToolTipText("If selected, this will stop the search after one sensor has been found");

		// Added first, so the Connect form is tab index 0, which the ENTER dispatcher checks.
		addSensorTab.addTab("Connect", jPanel10);

		jPanel9.setBackground(new java.awt.Color(255, 255, 255));

		jLabel25.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel25.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel25.setText("Device address range:");

		jLabel26.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel26.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel26.setText("through");

		fromModbus.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// The scan range defaults to 1 through 247, the Modbus address range for individual
		// devices.
		fromModbus.setText("1");
		// Leaving the field clamps it into 1..247 through parseInput. It is not compared with the
		// upper bound here; that happens when toModbus loses focus.
		fromModbus.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				fromModbusFocusLost(evt);
			}
		});

		toModbus.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		toModbus.setText("247");
		// Leaving the upper field runs toModbusFocusLost, which raises it to at least the lower
		// bound and caps it at 247.
		toModbus.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				toModbusFocusLost(evt);
			}
		});

		jLabel27.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel27.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel27.setText("Baud rate:");

		jLabel28.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel28.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel28.setText("Parity:");

		jLabel30.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel30.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel30.setText("Serial port:");

		serialPortsCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		serialPortsCB.setFocusable(false);

		baudRateCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// The scan tab adds 'unknown' as the last entry, and checkUnknownTypes expands it into
		// several serial settings for the scan.
		baudRateCB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1200 (PV-reference only)",
				"2400 (PV-reference only)", "9600", "19200 (default)", "38400", "115200 (Evnelia only)",
				"unknown" }));
		// Index 3 selects '19200 (default)', as on the connect tab.
		baudRateCB.setSelectedIndex(3);
		baudRateCB.setFocusable(false);

		parityCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		parityCB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Odd", "Even (default)", "None",
				"unknown" }));
		parityCB.setSelectedIndex(1);
		parityCB.setFocusable(false);

		scanBtn.setBackground(new java.awt.Color(255, 255, 255));
		scanBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		scanBtn.setText("Scan in device address range");
		scanBtn.setAlignmentY(0.0F);
		scanBtn.setFocusable(false);
		scanBtn.setPreferredSize(new java.awt.Dimension(75, 23));
		// Clicking runs the same scan handler that ENTER triggers on the scan tab.
		scanBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				scanBtnActionPerformed(evt);
			}
		});

		jLabel58.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel58.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel58.setText("Sensor type:");

		sensorTypeCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		sensorTypeCB.setFocusable(false);

		updatePortsBtn.setBackground(new java.awt.Color(255, 255, 255));
		updatePortsBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		updatePortsBtn.setText("Update");
		updatePortsBtn.setFocusable(false);
		updatePortsBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updatePortsBtnActionPerformed(evt);
			}
		});

		dataBitsCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		dataBitsCB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "8 data bits" }));
		dataBitsCB.setFocusable(false);

		jLabel67.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel67.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel67.setText("Data bits:");

		jLabel68.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel68.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel68.setText("Stop bits:");

		stopBitsCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// With no index set, '1 stop bit (default)' starts selected; 'unknown' lets the scan vary
		// the stop bits.
		stopBitsCB.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[] { "1 stop bit (default)", "2 stop bits (PV-ref only)", "unknown" }));
		stopBitsCB.setFocusable(false);

		stopAfterFirst.setBackground(new java.awt.Color(255, 255, 255));
		stopAfterFirst.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		// Scanning stops after the first found sensor unless the user clears this box. Its state
		// is passed to the scan as stopAfterFirstSensor.
		stopAfterFirst.setSelected(true);

		jLabel59.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel59.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel59.setText("Stop after first:");
		jLabel59.setToolTipText("Stop the search after one sensor has been found");

		jLabel60.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
		jLabel60.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel60.setText("Robust search:");
		jLabel60.setToolTipText("More robust, but slower search");

		// Robust search starts unchecked; its state is passed to the scan as enableRobustSearch.
		robustSearch.setBackground(new java.awt.Color(255, 255, 255));
		robustSearch.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N

		javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
		jPanel9.setLayout(jPanel9Layout);
		// This uses the same column arrangement as the connect form. The address range row holds
		// the lower field, the 'through' label and the upper field side by side.
		jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel9Layout.createSequentialGroup()
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanel9Layout.createSequentialGroup().addGap(55, 55, 55).addComponent(scanBtn,
										javax.swing.GroupLayout.PREFERRED_SIZE, 236,
										javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE))
								.addGroup(jPanel9Layout.createSequentialGroup().addContainerGap().addGroup(jPanel9Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel30, javax.swing.GroupLayout.PREFERRED_SIZE, 88,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel25, javax.swing.GroupLayout.PREFERRED_SIZE, 136,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(jPanel9Layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanel9Layout.createSequentialGroup().addGap(27, 27, 27)
														.addGroup(jPanel9Layout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jLabel28,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 88,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jLabel27,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 88,
																		javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addComponent(jLabel58, javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.PREFERRED_SIZE, 115,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addComponent(jLabel67, javax.swing.GroupLayout.PREFERRED_SIZE, 115,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel68, javax.swing.GroupLayout.PREFERRED_SIZE, 115,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel59).addComponent(jLabel60))
										.addGap(27, 27, 27)
										.addGroup(jPanel9Layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(parityCB, 0, javax.swing.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addComponent(baudRateCB, 0, javax.swing.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addGroup(jPanel9Layout.createSequentialGroup()
														.addComponent(fromModbus,
																javax.swing.GroupLayout.PREFERRED_SIZE, 50,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jLabel26, javax.swing.GroupLayout.PREFERRED_SIZE,
																56, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(toModbus))
												.addGroup(jPanel9Layout.createSequentialGroup()
														.addComponent(serialPortsCB,
																javax.swing.GroupLayout.PREFERRED_SIZE, 83,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(updatePortsBtn, -1, -1, Short.MAX_VALUE))
												.addComponent(dataBitsCB, 0,
														javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(sensorTypeCB, 0,
														javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(stopBitsCB, 0,
														javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addGroup(jPanel9Layout.createSequentialGroup().addGroup(jPanel9Layout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(stopAfterFirst)
														.addComponent(robustSearch)).addGap(0, 0, Short.MAX_VALUE)))))
						.addContainerGap()));
		// Row gaps match the connect form. The stop-after-first and robust-search rows come before
		// a stretchable gap of at least 39 pixels, and the scan button sits 50 pixels above the
		// bottom.
		jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel9Layout.createSequentialGroup().addGap(20, 20, 20)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel25)
								.addComponent(fromModbus, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(toModbus, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel26))
						.addGap(35, 35, 35)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel30)
								.addComponent(serialPortsCB, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(updatePortsBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(35, 35, 35)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(baudRateCB, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel27))
						.addGap(7, 7, 7)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(parityCB, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel28))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(dataBitsCB, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel67))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(stopBitsCB, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel68))
						.addGap(35, 35, 35)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(sensorTypeCB, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel58))
						.addGap(18, 18, 18)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel59).addComponent(stopAfterFirst))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel60).addComponent(robustSearch))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
						.addComponent(scanBtn, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(50, 50, 50)));

		// Data bits stays disabled on the scan tab as well, matching its single choice.
		dataBitsCB.setEnabled(false);

		// Added second, so the scan form is tab index 1.
		addSensorTab.addTab("Scan for sensor", jPanel9);

		addSensorPnl.add(addSensorTab, java.awt.BorderLayout.CENTER);

		connectedSensorsPnl.setBackground(new java.awt.Color(255, 255, 255));
		connectedSensorsPnl.setBorder(
				javax.swing.BorderFactory.createTitledBorder(null, "Connected sensors", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP,
						new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
		connectedSensorsPnl.setForeground(new java.awt.Color(255, 255, 255));
		connectedSensorsPnl.setPreferredSize(new java.awt.Dimension(723, 499));

		connectedSensorsScrollPane.setBorder(null);
		// Horizontal scrolling is disabled, so entries must fit the viewport width, and only
		// vertical scrolling is available for long lists.
		connectedSensorsScrollPane
				.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// The entry panel is built with no children, only stretchable gaps of 698 by 445.
		// disconnectBtnActionPerformed expects every child added later to be a SensorEntry.
		javax.swing.GroupLayout sensorEntryPanelLayout = new javax.swing.GroupLayout(sensorEntryPanel);
		sensorEntryPanel.setLayout(sensorEntryPanelLayout);
		sensorEntryPanelLayout.setHorizontalGroup(sensorEntryPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 698, Short.MAX_VALUE));
		sensorEntryPanelLayout.setVerticalGroup(sensorEntryPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 445, Short.MAX_VALUE));

		// The entry panel is the scroll pane's view, so it scrolls inside connectedSensorsPnl.
		connectedSensorsScrollPane.setViewportView(sensorEntryPanel);

		jLabel37.setText("With selected sensor:");

		disconnectBtn.setBackground(new java.awt.Color(255, 255, 255));
		disconnectBtn.setText("Disconnect");
		disconnectBtn.setFocusable(false);
		// Disconnect acts on whichever SensorEntry reports itself selected, not on keyboard focus.
		disconnectBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				disconnectBtnActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout connectedSensorsPnlLayout = new javax.swing.GroupLayout(connectedSensorsPnl);
		connectedSensorsPnl.setLayout(connectedSensorsPnlLayout);
		connectedSensorsPnlLayout.setHorizontalGroup(connectedSensorsPnlLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(connectedSensorsPnlLayout.createSequentialGroup().addContainerGap()
						.addGroup(connectedSensorsPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(connectedSensorsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 624,
										Short.MAX_VALUE)
								.addGroup(connectedSensorsPnlLayout.createSequentialGroup().addComponent(jLabel37)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(disconnectBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 131,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, Short.MAX_VALUE)))
						.addContainerGap()));
		// The scroll pane has a fixed height of 424 pixels, and the stretchable gap below it
		// pushes the Disconnect row to the bottom of the panel.
		connectedSensorsPnlLayout.setVerticalGroup(connectedSensorsPnlLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(connectedSensorsPnlLayout.createSequentialGroup().addContainerGap()
						.addComponent(connectedSensorsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 424,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
						.addGroup(connectedSensorsPnlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel37)
								.addComponent(disconnectBtn))
						.addContainerGap()));

		javax.swing.GroupLayout connectedSensorsTabLayout = new javax.swing.GroupLayout(connectedSensorsTab);
		connectedSensorsTab.setLayout(connectedSensorsTabLayout);
		// The add panel keeps its preferred width, while the connected sensors panel takes the
		// remaining width with a preferred size of 646.
		connectedSensorsTabLayout.setHorizontalGroup(connectedSensorsTabLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(connectedSensorsTabLayout.createSequentialGroup().addContainerGap()
						.addComponent(addSensorPnl, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(connectedSensorsPnl, javax.swing.GroupLayout.DEFAULT_SIZE, 646,
								Short.MAX_VALUE)
						.addContainerGap()));
		connectedSensorsTabLayout.setVerticalGroup(connectedSensorsTabLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(connectedSensorsTabLayout.createSequentialGroup().addContainerGap()
						.addGroup(connectedSensorsTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(addSensorPnl, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(connectedSensorsPnl, javax.swing.GroupLayout.DEFAULT_SIZE, 527,
										Short.MAX_VALUE))
						.addContainerGap()));

		// This panel's own layout holds only connectedSensorsTab at its preferred size.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
				connectedSensorsTab, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
				connectedSensorsTab, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));
	}// </editor-fold>//GEN-END:initComponents

	private void fromModbusFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_fromModbusFocusLost

		// Only the range 1..247 is enforced here; keeping the lower bound at or below the upper
		// one is left to toModbusFocusLost.
		parseInput(fromModbus);
	}// GEN-LAST:event_fromModbusFocusLost

	private void toModbusFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_toModbusFocusLost

		try {
			// Both fields are parsed. A non-numeric lower bound therefore also lands in the catch
			// block, and that block resets the upper field, not the lower one.
			int rangeFrom = Integer.parseInt(fromModbus.getText());
			int rangeTo = Integer.parseInt(toModbus.getText());

			// A reversed range is closed by lifting the upper bound to the lower. Example: from 10
			// and to 5 gives to 10; from 1 and to 300 gives to 247. An upper value below 1 is not
			// clamped directly, but once the lower field holds at least 1 it falls into the first
			// case and becomes the lower value.
			if (rangeFrom > rangeTo) {
				toModbus.setText(Integer.toString(rangeFrom));
			} else if (rangeTo > 247) {
				toModbus.setText("247");
			}
		} catch (NumberFormatException e) {
			HelperMethods.showMessage("Invalid Input", "Please provide a number as input",
					JOptionPane.INFORMATION_MESSAGE);
			// Non-numeric text in either field resets the upper bound to 247 after the message.
			toModbus.setText("247");
		}
	}// GEN-LAST:event_toModbusFocusLost

	/**
	 * Fill serial settings parity, baud rate and stopbits combination, depending
	 * whether or not there are unknown types.
	 *
	 * @param baudRate Selected item in baud rate.
	 * @param stopBits Selected item in stop bits.
	 * @param parity   Selected item in parity.
	 */
	public void checkUnknownTypes(List<SerialSettings> ss, String baudRate, String stopBits, String parity) {

		// The all-three case must be tested first and the pairs before the single cases. Otherwise
		// 'baud rate unknown' alone would also match when stop bits are unknown too, and the list
		// would be filled as if stop bits were known. Example: baud 'unknown', stop '1 stop bit
		// (default)', parity 'unknown' fails the first two tests and reaches
		// setUnknownBaudAndParity with the parsed stop bits.
		if (baudRate.equals("unknown") && stopBits.equals("unknown") && parity.equals("unknown")) { // baud rate, stop bit and parity are unknown

			// The given list is filled in place; getSerialSettingsFromComboBoxScan passes a new
			// empty list and returns it afterwards.
			GUISerialSettings.allUnknown(ss);

		} else if (baudRate.equals("unknown") && stopBits.equals("unknown")) { // baud rate and stop bit are unknown

			// In the mixed branches only the known values are converted with the SerialSettings
			// getters and passed on with the list.
			GUISerialSettings.setUnknownBaudAndStop(ss, SerialSettings.getParity(parity));

		} else if (baudRate.equals("unknown") && parity.equals("unknown")) { // baud rate and parity are unknown

			GUISerialSettings.setUnknownBaudAndParity(ss, SerialSettings.getStopBits(stopBits));

		} else if (stopBits.equals("unknown") && parity.equals("unknown")) { // stop bit and parity are unknown

			GUISerialSettings.setUnknownStopAndParity(ss, SerialSettings.getBaudRate(baudRate));

		} else if (baudRate.equals("unknown")) { // baud rate is unkown

			GUISerialSettings.setUnknownBaud(ss, SerialSettings.getParity(parity), SerialSettings.getStopBits(stopBits));

		} else if (parity.equals("unknown")) { // parity is unknown

			GUISerialSettings.setUnknownParity(ss, SerialSettings.getBaudRate(baudRate),
					SerialSettings.getStopBits(stopBits));

		} else if (stopBits.equals("unknown")) { // stop bit is unknown

			GUISerialSettings.setUnknownStop(ss, SerialSettings.getBaudRate(baudRate), SerialSettings.getParity(parity));

		} else { // nothing is unknown

			// With no unknown entry the raw strings are passed on unconverted, unlike every other
			// branch, which converts them with the SerialSettings getters first.
			GUISerialSettings.allKnown(ss, parity, baudRate, stopBits);
		}
	}

	private void modbusAddressInputFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_modbusAddressInputFocusLost
		// The connect form's single address gets the same 1..247 clamp as the scan bounds.
		parseInput(modbusAddressInput);
	}// GEN-LAST:event_modbusAddressInputFocusLost

	private void updatePortsBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_updatePortsBtnActionPerformed
		// Both Update buttons end in updatePortsClicked, so either tab refreshes the same pair of
		// port lists.
		updatePortsClicked();
	}// GEN-LAST:event_updatePortsBtnActionPerformed

	private void scanBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_scanBtnActionPerformed

		// The overload without an event is shared with the ENTER dispatcher, so clicking and
		// pressing ENTER behave the same.
		scanBtnActionPerformed();
	}// GEN-LAST:event_scanBtnActionPerformed

	private void scanBtnActionPerformed() {
		// The flag is raised before any work, so the ENTER dispatcher ignores further presses,
		// including the release of the key that started this scan.
		connectingSensor = true;

		String sensorType = (String) sensorTypeCB.getSelectedItem();
		// Only the lower bound is needed on the virtual branch, where it is passed to
		// connectVirtualbusSensor. The focus-lost handlers normally keep this text numeric.
		int rangeFrom = Integer.parseInt(fromModbus.getText());

		// The virtual branch needs no serial port, so it runs even when the port list is empty.
		// The flag is cleared after the short delay rather than at once.
		if (sensorType.equals(Sensor.Type.VIRTUAL_SR300_D1.getName())) {
			SensorOperations.connectVirtualbusSensor(rangeFrom);
			setConnectingSensor(false, SET_BACK_CONNECTING_SENSOR_DELAY);

		} else if (serialPortsCB.getItemCount() == 0) {

			// When there is no port to scan, the user is told to connect one or press Update. The
			// flag drops after the delay so ENTER works again.
			HelperMethods.showMessage("No Serial Ports Connected",
					"Connect a serial port first.\nYou can use the 'Update' button to search for newly connected ports.",
					JOptionPane.INFORMATION_MESSAGE);

			setConnectingSensor(false, SET_BACK_CONNECTING_SENSOR_DELAY);
		} else {
			// With a non-empty list an item is normally selected. If the index is -1, getItemAt
			// returns null and the check below skips the scan.
			String COMPort = serialPortsCB.getItemAt(serialPortsCB.getSelectedIndex());

			// The settings list can hold several combinations when any selector is 'unknown', and
			// a single one otherwise.
			List<SerialSettings> ss = getSerialSettingsFromComboBoxScan();

			if (serialPortsCB.getSelectedIndex() != -1) {
				int rangeTo = Integer.parseInt(toModbus.getText());
				boolean stopAfterFirstSensor = stopAfterFirst.isSelected();
				boolean enableRobustSearch = robustSearch.isSelected();
				// This is null when the first entry, 'Auto-detect', is selected, and the chosen
				// type name otherwise.
				String asType = getSensorType(sensorTypeCB);
				SensorOperations.scanForSensorsClicked(COMPort, ss, rangeFrom, rangeTo, stopAfterFirstSensor, enableRobustSearch,
						asType, (sensorsFound, unknownSensorsFound, aborted) -> {
							// The completion callback clears the flag for every outcome before
							// reporting, so ENTER is re-armed even when no message follows.
							connectingSensor = false;
							// No message is shown when unknown sensors were found and every found
							// sensor was one of them. Example: 3 found with 3 unknown gives no
							// message, and 3 found with 1 unknown reports 'Found 3'. 0 found with
							// 0 unknown and no abort shows the not-found hint about 'unknown'
							// settings.
							if (unknownSensorsFound <= 0 || sensorsFound != unknownSensorsFound) {
								if (aborted) {
									// A cancelled scan reports the count found so far, even when
									// that count is zero.
									HelperMethods.showMessage(
											String.format("Sensor search cancelled. Found %d new sensor(s).", sensorsFound),
											JOptionPane.INFORMATION_MESSAGE);
								} else if (sensorsFound > 0) {
									HelperMethods.showMessage(
											String.format("Sensor search completed. Found %d new sensor(s).", sensorsFound),
											JOptionPane.INFORMATION_MESSAGE);
								} else {
									HelperMethods.showMessage("Sensor(s) Not Found", "The sensor(s) you were looking for were not found.\nYou can use the 'unknown' settings in baud rate, parity and stopbits\nto search for sensors with settings you don't know.",
											JOptionPane.INFORMATION_MESSAGE);
								}
							}
						});
			}
		}
	}

	private String getSensorType(JComboBox<String> checkBox) {
		// Index 0 is the 'Auto-detect' entry added by setSensorTypesConnect, so it maps to null;
		// any other index returns the selected type name.
		if (checkBox.getSelectedIndex() != 0) {
			return (String) checkBox.getSelectedItem();
		} else {
			return null;
		}
	}

	/**
	 * @return SerialSettings associated to the items of the baud rate, stop bit  and parity Combo Boxes
	 * in the sensor scanning panel.
	 */
	private List<SerialSettings> getSerialSettingsFromComboBoxScan() {
		// The three scan selectors are read as display strings, and checkUnknownTypes turns them
		// into one or more settings.
		List<SerialSettings> ss = new ArrayList<>();

		String baudRate = baudRateCB.getItemAt(baudRateCB.getSelectedIndex());
		String stopBits = stopBitsCB.getItemAt(stopBitsCB.getSelectedIndex());
		String parity = parityCB.getItemAt(parityCB.getSelectedIndex());

		checkUnknownTypes(ss, baudRate, stopBits, parity);

		return ss;
	}

	private void updatePortsBtn2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_updatePortsBtn2ActionPerformed
		updatePortsClicked();
	}// GEN-LAST:event_updatePortsBtn2ActionPerformed

	private void connectBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_connectBtnActionPerformed

		// Shares the event-free handler with the ENTER dispatcher.
		connectBtnActionPerformed();
	}// GEN-LAST:event_connectBtnActionPerformed

	private void connectBtnActionPerformed() {
		// The flag is raised at once so a second ENTER, including the release of this one, cannot
		// start another connect while this one runs.
		connectingSensor = true;

		String sensorType = (String) sensorTypeCB2.getSelectedItem();
		// The address is parsed before the branch choice because the virtual branch uses it
		// directly.
		int modbusAddress = Integer.parseInt(modbusAddressInput.getText());

		// The virtual type needs no port, so it is checked before the port count.
		if (sensorType.equals(Sensor.Type.VIRTUAL_SR300_D1.getName())) {
			SensorOperations.connectVirtualbusSensor(modbusAddress);
			setConnectingSensor(false, SET_BACK_CONNECTING_SENSOR_DELAY);

		} else if (serialPortsCB.getItemCount() == 0) {

			// The count comes from the scan tab's port list. setComPorts fills both lists
			// identically, so it equals the count of serialPortsCB2, which is read below.
			HelperMethods.showMessage("No Serial Ports Connected",
					"Connect a serial port first.\nYou can use the 'Update' button to search for newly connected ports.",
					JOptionPane.INFORMATION_MESSAGE);

			setConnectingSensor(false, SET_BACK_CONNECTING_SENSOR_DELAY);
		} else {
			// The port name comes from the connect tab's own list, whose selection can differ from
			// the scan tab's.
			String COMPortName = serialPortsCB2.getItemAt(serialPortsCB2.getSelectedIndex());
			// The settings are built before the branch choice, but only the manual branch passes
			// them on; the auto-connect branch sets default communication settings instead.
			SerialSettings ss = getSerialSettingsFromComboBoxManual();
			String asType = getSensorType(sensorTypeCB2);
			// A null type ('Auto-detect') counts as not virtual.
			boolean virtualSensor = asType == null ? false : asType.equals(Sensor.Type.VIRTUAL_SR300_D1.getName());

			// Auto-connect runs when the box is checked or when the UI manager's
			// connectWithDefaultModbusMap flag is set. That flag is also forwarded to
			// connectToSensor.
			if (autoConnectHuksCBManually.isSelected() || UserInterfaceManager.connectWithDefaultModbusMap) {

				boolean usingDefaultMap = UserInterfaceManager.connectWithDefaultModbusMap;
				HuksSensorAutoConnect huksSensorAutoConnect = new HuksSensorAutoConnect(COMPortName);

				try {

					// The port is first switched to the default communication settings and then
					// the sensor is connected. The callback clears the flag when that operation
					// reports completion.
					huksSensorAutoConnect.setToDefaultCommSettings();
					huksSensorAutoConnect.connectToSensor(usingDefaultMap, new OnConnectOperationDoneCallback() {
						@Override
						public void onComplete() {
							connectingSensor = false;
						}
					});

				} catch (PortException ex) {
					// A PortException from either call is shown as an error dialog that includes
					// its message.
					HelperMethods.showMessage("COM Port Exception",
							"Port exception occured when trying to connect:\n\n" + ex.getMessage(),
							JOptionPane.ERROR_MESSAGE);
				} finally {
					// Runs whether or not connecting succeeded. The bus for this port name is
					// looked up again and its read timeout is recomputed from the port's own
					// serial settings, so the timeout matches those settings after auto-connect.
					// Any failure, such as no bus for the name or a port that is not a COMPort, is
					// swallowed.
					try {
						// Reset the read timeout to the value for the port's serial settings
						COMPort comPort = (COMPort) ConnectionManager.getInstance().getModbusBus(COMPortName).port;
						int readTimeout = COMPort.getReadTimeoutForSerialSettings(comPort.getSerialSettings());
						comPort.setReadTimeOut(readTimeout);
					} catch (Exception ex1) {
						//No need to log the error if the COMPort is not available
					}
				}

			} else {

				// The wait panel is created over the main UI with its cancel button hidden, so it
				// offers no way to abort. It is handed to connectManuallyClicked together with the
				// port, settings, address and type.
				WaitPanel waitPanel = new WaitPanel(UserInterfaceManager.getUI(), "Connecting sensor...", "This may take a few seconds.");
				waitPanel.setCancelBtnVisible(false);
				SensorOperations.connectManuallyClicked(COMPortName, ss, modbusAddress, virtualSensor, asType, waitPanel, new OnConnectOperationDoneCallback() {
					@Override
					public void onComplete() {
						// Clearing the flag here re-enables ENTER once the manual connect reports
						// completion.
						connectingSensor = false;
					}
				});
			}
		}
	}

	private void disconnectBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_disconnectBtnActionPerformed
		// Every child is cast to SensorEntry, so the panel must hold nothing else. If several
		// entries report selected, the last one in component order wins; with none selected the
		// index stays -1.
		Component[] sensors = sensorEntryPanel.getComponents();
		int selected = -1;

		for (Component comp : sensors) {
			SensorEntry se = (SensorEntry) comp;
			if (se.isSelected()) {
				selected = se.getListIndex();
			}
		}
		try {
			// An IllegalArgumentException from removeSensor is ignored, so an index the manager
			// rejects leaves the list unchanged and the click has no effect.
			UserInterfaceManager.removeSensor(selected);
		} catch (IllegalArgumentException e) {
			// if invalid selected value, do not remove sensor
		}
	}// GEN-LAST:event_disconnectBtnActionPerformed

	private void autoConnectHuksCBManuallyItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_autoConnectHuksCBManuallyItemStateChanged
		// This uses the scan tab's port count, which equals the connect tab's. With ports,
		// checking the box tries to select 'Auto-detect Evnelia' and disables the manual inputs,
		// and unchecking enables them all again.
		if (serialPortsCB.getItemCount() != 0) {

			if (autoConnectHuksCBManually.isSelected()) {
				sensorTypeCB2.setSelectedItem("Auto-detect Evnelia");
			}

			setInputSelectedBasedOnAutoConnect(autoConnectHuksCBManually.isSelected());
		} else if (!autoConnectHuksCBManually.isSelected()) {
			// Without serial ports, only re-enable the sensor type selection
			sensorTypeCB2.setEnabled(true);
		}
	}// GEN-LAST:event_autoConnectHuksCBManuallyItemStateChanged

	/**
	 * Enables or disables the manual connection inputs depending on whether auto-connect is selected.
	 *
	 * @param autoConnectSelected If auto-connect is selected.
	 */
	private void setInputSelectedBasedOnAutoConnect(boolean autoConnectSelected) {

		// Every manual input, including the address field and the sensor type, follows the inverse
		// of the auto-connect state. Example: true disables all six; false enables all six, data
		// bits included.
		boolean enabled = !autoConnectSelected;

		modbusAddressInput.setEnabled(enabled);
		baudRateCB2.setEnabled(enabled);
		parityCB2.setEnabled(enabled);
		dataBitsCB2.setEnabled(enabled);
		stopBitsCB2.setEnabled(enabled);
		sensorTypeCB2.setEnabled(enabled);
	}

	/**
	 * @return SerialSettings associated to the items of the baud rate, stop bit  and parity Combo Boxes.
	 */
	private SerialSettings getSerialSettingsFromComboBoxManual() {
		// Only the connect tab's selectors are read. With no 'unknown' entries there, each string
		// converts to a concrete value, and data bits is fixed at 8.
		String baudRate = baudRateCB2.getItemAt(baudRateCB2.getSelectedIndex());
		String stopBits = stopBitsCB2.getItemAt(stopBitsCB2.getSelectedIndex());
		String parity = parityCB2.getItemAt(parityCB2.getSelectedIndex());

		return new SerialSettings(SerialSettings.getBaudRate(baudRate), 8, SerialSettings.getParity(parity),
				SerialSettings.getStopBits(stopBits));
	}

	/**
	 * Search for available com ports and updates the list.
	 */
	private void updatePortsClicked() {

		// The HTML message warns in red that scanning closes all current sensor connections.
		String message = "<html>Would you like to scan for available serial ports?"
				+ "<br><br><font color=#ff0000>Warning: This closes all current sensor connections!</font><br>";

		int ans = JOptionPane.showConfirmDialog(null, message, "Scan for Serial Ports", JOptionPane.YES_NO_OPTION);

		// Choosing No or closing the dialog leaves the ports and the address fields as they are.
		if (ans == JOptionPane.YES_OPTION) {
			// After the port refresh, the three address fields go back to their starting values.
			Connections.updatePorts();
			setDefaultModbusValues();
		}
	}

	/**
	 * Reset values in all the modbus controls.
	 */
	private void setDefaultModbusValues() {
		// These are the same values the fields start with in initComponents: scan from 1 to 247
		// and connect at address 1.
		fromModbus.setText("1");
		toModbus.setText("247");
		modbusAddressInput.setText("1");
	}

	/**
	 * Sets the default values for all the connection settings controls.
	 */
	private void setDefaultConnectionSettings() {
		// Index 3 is '19200 (default)', index 1 is 'Even (default)' and index 0 is '8 data bits'
		// on both tabs. The stop bit selectors are not reset here.
		baudRateCB.setSelectedIndex(3);
		baudRateCB2.setSelectedIndex(3);
		parityCB.setSelectedIndex(1);
		parityCB2.setSelectedIndex(1);
		dataBitsCB.setSelectedIndex(0);
		dataBitsCB2.setSelectedIndex(0);
	}

	/**
	 * Parses input coming from the input fields to make sure that they are numbers,
	 * and show a warning if that is not the case.
	 * If the input is smaller than 1, the input is changed to 1.
	 * If the input is bigger than 247, the input is changed to 247.
	 *
	 * @param inputField Input field to check and parse.
	 */
	private void parseInput(JTextField inputField) {
		try {
			// Example: '0' becomes '1', '500' becomes '247' and '42' stays. Text that
			// Integer.parseInt rejects, such as 'abc', ' 5' or a number beyond the int range,
			// shows the message and resets the field to '1'.
			int input = Integer.parseInt(inputField.getText());
			if (input < 1) {
				inputField.setText("1");
			} else if (input > 247) {
				inputField.setText("247");
			}
		} catch (NumberFormatException e) {
			HelperMethods.showMessage("Invalid Input", "Please provide a number as input",
					JOptionPane.INFORMATION_MESSAGE);
			inputField.setText("1");
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel addSensorPnl;
	private javax.swing.JTabbedPane addSensorTab;
	/**
	 * While checked, the manual inputs are disabled and connectBtnActionPerformed takes the
	 * auto-connect path.
	 */
	private javax.swing.JCheckBox autoConnectHuksCBManually;
	private javax.swing.JLabel autoConnectHuksLbl;
	/**
	 * The scan tab's selectors include an 'unknown' entry; the variants ending in 2 belong to the
	 * connect tab and do not.
	 */
	private javax.swing.JComboBox<String> baudRateCB;
	private javax.swing.JComboBox<String> baudRateCB2;
	private javax.swing.JButton connectBtn;
	private javax.swing.JPanel connectedSensorsPnl;
	private javax.swing.JScrollPane connectedSensorsScrollPane;
	private javax.swing.JPanel connectedSensorsTab;
	private javax.swing.JComboBox<String> dataBitsCB;
	private javax.swing.JComboBox<String> dataBitsCB2;
	private javax.swing.JButton disconnectBtn;
	/**
	 * Lower bound of the scan range, paired with toModbus and kept within 1..247.
	 */
	private javax.swing.JTextField fromModbus;
	private javax.swing.JLabel jLabel25;
	private javax.swing.JLabel jLabel26;
	private javax.swing.JLabel jLabel27;
	private javax.swing.JLabel jLabel28;
	private javax.swing.JLabel jLabel30;
	private javax.swing.JLabel jLabel34;
	private javax.swing.JLabel jLabel35;
	private javax.swing.JLabel jLabel36;
	private javax.swing.JLabel jLabel37;
	private javax.swing.JLabel jLabel58;
	private javax.swing.JLabel jLabel59;
	private javax.swing.JLabel jLabel60;
	private javax.swing.JLabel jLabel63;
	private javax.swing.JLabel jLabel64;
	private javax.swing.JLabel jLabel65;
	private javax.swing.JLabel jLabel66;
	private javax.swing.JLabel jLabel67;
	private javax.swing.JLabel jLabel68;
	private javax.swing.JPanel jPanel10;
	private javax.swing.JPanel jPanel9;
	/**
	 * Single device address for the connect tab, kept within 1..247 by parseInput.
	 */
	private javax.swing.JTextField modbusAddressInput;
	private javax.swing.JComboBox<String> parityCB;
	private javax.swing.JComboBox<String> parityCB2;
	private javax.swing.JCheckBox robustSearch;
	private javax.swing.JButton scanBtn;
	/**
	 * Holds only SensorEntry components, which the disconnect handler reads.
	 */
	private javax.swing.JPanel sensorEntryPanel;
	private javax.swing.JComboBox<String> sensorTypeCB;
	private javax.swing.JComboBox<String> sensorTypeCB2;
	/**
	 * Filled and cleared together with serialPortsCB2 by setComPorts.
	 */
	private javax.swing.JComboBox<String> serialPortsCB;
	private javax.swing.JComboBox<String> serialPortsCB2;
	private javax.swing.JCheckBox stopAfterFirst;
	private javax.swing.JComboBox<String> stopBitsCB;
	private javax.swing.JComboBox<String> stopBitsCB2;
	private javax.swing.JTextField toModbus;
	private javax.swing.JButton updatePortsBtn;
	private javax.swing.JButton updatePortsBtn2;
	// End of variables declaration//GEN-END:variables

	/**
	 * A callback to time the 'Connect Sensor' button re-enabling to after the connection is complete.
	 */
	public interface OnConnectOperationDoneCallback {

		/**
		 * Both connect paths implement this to clear connectingSensor, which re-enables the ENTER
		 * shortcut.
		 */
		void onComplete();
	}
}
