package evnelia.app.models;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Represents a sensor in the UI. It is a panel that is added to the UI
 * depending on the number of sensors available. It contains information about
 * that specific sensor, such as name, serial number, sensor type, values.
 * <br>
 * The instance may represent either a regular or a virtual hardware sensor.
 *
 */
public class SensorEntry extends JPanel {
	private Sensor sensor;
	private int listIndex; // the index of this sensor in the sensor list
	public UserInterface GUI = null;
	private ArrayList<SensorEntry> sensorEntries;
	private boolean isLive = false; // light or dark font?
	private boolean isLost = false; // lost connection?
	private boolean isHoveredOver = false;
	private boolean autoUpdateRegisters = true;

	/** Creates new form SensorEntry */
	public SensorEntry(int indexIn, Sensor sIn,
			ArrayList<SensorEntry> sensorEntriesIn, UserInterface guiIn) {
		listIndex = indexIn;
		sensor = sIn;
		sensorEntries = sensorEntriesIn;
		GUI = guiIn;
		initComponents();
		setValues(sIn);
		setVisible(true);
	}

	public SensorEntry(int indexIn, Sensor sIn,
			ArrayList<SensorEntry> sensorEntriesIn) {
		listIndex = indexIn;
		sensor = sIn;
		sensorEntries = sensorEntriesIn;
		initComponents();
		setValues(sIn);
		setVisible(true);
	}

	public Sensor getSensor() {
		return sensor;
	}

	public int getListIndex() {
		return listIndex;
	}

	public boolean getAutoUpdateRegisters() {
		return autoUpdateRegisters;
	}

	public void setListIndex(int index) {
		listIndex = index;
	}

	private void setValues(Sensor sensor) {
		if (sensor instanceof VirtualSensor) {
			updateAllVirtualValues();
		} else {
			updateAllValues();
		}
	}

	public void setAutoUpdateRegisters(boolean autoUpdateRegisters) {
		this.autoUpdateRegisters = autoUpdateRegisters;
	}

	public void updateAllValues() {

		radSelect.setText("" + (listIndex + 1)); // the index on the left

		// change to diffuse irradiance if Temperature_COMPENSATED_DIFFUSE_IRRADIANCE sensor. All others are just irradiance
		String signalLabelText = sensor.sensorType.isOnlyDiffuseIrradianceSensor() ? "Diffuse irradiance" : "Irradiance";
		signalLabel.setText(signalLabelText);

		updateMeasurementValues();
		repaint();
	}

	/**
	 * Fills a virtual sensor with random demo values before refreshing the row. Irradiance falls
	 * in 0.7 to 1.3, because Math.random() is in [0, 1): 0.7 + 0.6 * 0.5 = 1.0. Temperature falls
	 * in 23.0 to 25.0.
	 */
	public void updateAllVirtualValues() {
		radSelect.setText("" + (listIndex + 1)); // the index on the left
		// A CommunicationException here is swallowed, so the row still refreshes and shows
		// whatever the sensor already holds.
		try {
			// random demo values for the virtual sensor
			sensor.setValue(SensorValue.irradiance, 0.7f + 0.6f * (float)Math.random());
			sensor.setValue(SensorValue.temperature, 23.0f + 2.0f * (float)Math.random());

		}
		catch (CommunicationException e) {
		}

		lblIdentifier.setText(HelperMethods.getSensorNameWithSerialNumber(sensor," (",")",true));

		updateMeasurementValues();
		repaint();
	}

	/**
	 * Sensor reads run on a SwingWorker so a slow or failing sensor does not block the Swing event
	 * thread. The labels are written only in done(), which runs on the event thread.
	 */
	public void updateMeasurementValues() {

		SwingWorker<List<String>, Void> worker = new SwingWorker<List<String>, Void>() {

			@Override
			protected List<String> doInBackground() throws Exception {
				List<String> result = new ArrayList<>();

				// Irradiance
				SensorValue sensorValue = sensor.sensorType.isOnlyDiffuseIrradianceSensor() ?
						SensorValue.temperature_compensated_diffuse_irradiance : SensorValue.irradiance;
				String irr = GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, sensorValue, 2);
				// The unit is appended only to a real number. An "ERR" reading is shown bare, so
				// the label never reads "ERR W/m²".
				String finalIrr = irr.equals("ERR") ? irr : irr + " W/m\u00B2";
				result.add(finalIrr);

				// Temperature
				String temp = GetSensorValues.getFloatValueAsStringDecimalFormatted(sensor, SensorValue.temperature, 2);
				String finalTemp = temp.equals("ERR") ? temp : temp + " °C";
				result.add(finalTemp);

				// Identifier
				result.add(HelperMethods.getSensorNameWithSerialNumber(sensor, " (", ")", true));
				return result;
			}

			@Override
			protected void done() {

				HelperMethods.printStackTraceSwingWorker(this);
				try {
					List<String> res = get();
					lblSignal.setText(res.get(0));
					lblTemp.setText(res.get(1));
					lblIdentifier.setText(res.get(2));
				} catch (Exception ex) {
					HelperMethods.print("Exception in update sensor entry: " + ex.getLocalizedMessage(),
							UserInterfaceManager.sensorOperationsVerbose);
				}

			}
		};

		worker.execute();
		// This recolour runs right away and does not wait for the worker to finish. It reflects
		// only the live, lost and hover state, not the new values.
		reColour();
		repaint();

	}

	public boolean isSelected() {
		return radSelect.isSelected();
	}

	public void deselect() {
		radSelect.setSelected(false);
		reColour();
	}

	/**
	 * Only one entry may be selected at a time. Every other entry in the shared list is
	 * deselected, and identity is compared through equals, which JPanel does not override.
	 */
	public void select() {
		radSelect.setSelected(true);

		// deselect other entries
		for (SensorEntry se : sensorEntries) {
			if (!se.equals(this))
				se.deselect();
		}

		reColour();
	}

	/**
	 * Lost takes priority over live for the font colour. For the background, lost takes priority
	 * over hover, and hover takes priority over selection, so a selected row shows the hover
	 * colour while the pointer is over it.
	 */
	private void reColour() {
		// font colours
		Color newFontColor = Constants.STATIC_COLOR; // default is static
														// accent color
		if (isLost)
			newFontColor = Constants.LOST_COLOR;
		else if (isLive)
			newFontColor = Constants.LIVE_COLOR;

		lblTemp.setForeground(newFontColor);
		lblSignal.setForeground(newFontColor);

		// background colours
		Color newBackgroundColor = Constants.DEFAULT_BG_COLOR;

		if (isLost) {
			if (isHoveredOver)
				newBackgroundColor = Constants.LOST_HOVER_BG_COLOR;
			else
				newBackgroundColor = Constants.LOST_DEFAULT_BG_COLOR;
		} else if (isHoveredOver)
			newBackgroundColor = Constants.HOVER_BG_COLOR;
		else if (isSelected())
			newBackgroundColor = Constants.CHECKED_BG_COLOR;

		setBackground(newBackgroundColor);
		radSelect.setBackground(newBackgroundColor);
	}

	public void setLiveLook(boolean live) {
		isLive = live;
		reColour();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		radSelect = new JRadioButton();
		lblIdentifier = new JLabel();
		signalLabel = new JLabel();
		lblSignal = new JLabel();
		lblTemp = new JLabel();

		setBackground(new Color(242, 242, 242));
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				formMouseEntered(evt);
			}
			public void mouseExited(MouseEvent evt) {
				formMouseExited(evt);
			}
			public void mouseReleased(MouseEvent evt) {
				formMouseReleased(evt);
			}
		});

		lblIdentifier.setFont(new Font("Verdana", 1, 13));
		lblIdentifier.setText("Loading...");

		radSelect.setForeground(new Color(102, 102, 102));
		radSelect.setText("1");
		radSelect.setFocusable(false);
		radSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				radSelectActionPerformed(evt);
			}
		});
		radSelect.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				radSelectMouseEntered(evt);
			}
			public void mouseExited(MouseEvent evt) {
				radSelectMouseExited(evt);
			}
		});

		signalLabel.setForeground(new Color(102, 102, 102));
		signalLabel.setText("Irradiance");
		signalLabel.setFont(new Font("Verdana", 0, 10));
		signalLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		lblSignal.setFont(new Font("Verdana", 1, 11));
		lblSignal.setText("--- W/m\u00B2");

		lblTemp.setText("--- \u00B0C");

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
				.addComponent(radSelect).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lblIdentifier, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
				.addComponent(signalLabel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lblSignal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
				.addComponent(lblTemp, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblIdentifier).addComponent(signalLabel).addComponent(lblSignal).addComponent(lblTemp)).addComponent(radSelect))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	private void radSelectActionPerformed(ActionEvent evt) {
		// Radio button has been clicked or toggled by keyboard
		if (evt.getSource().equals(radSelect)) {
			select();
			UserInterfaceManager.getUI().updateSelectedSensorValues(sensor);
		}
	}

	private void formMouseEntered(MouseEvent evt) {
		isHoveredOver = true;
		reColour();
	}

	private void formMouseExited(MouseEvent evt) {
		isHoveredOver = false;
		reColour();
	}

	/**
	 * This event gets generated whenever the mouse is released over the panel
	 * 
	 * @param evt
	 */
	private void formMouseReleased(MouseEvent evt) {
		// select this entry
		select();

		// update values to display in bottom panel
		UserInterfaceManager.getUI().updateSelectedSensorValues(sensor);
	}

	/**
	 * The radio button takes the pointer away from the panel, so the panel gets mouseExited when
	 * the pointer moves onto the button. Setting the hover flag here again keeps the row
	 * highlighted.
	 */
	private void radSelectMouseEntered(MouseEvent evt) {
		isHoveredOver = true;

		// change re-colour here
		reColour();
	}

	private void radSelectMouseExited(MouseEvent evt) {
		isHoveredOver = false;

		// change re-colour here
		reColour();
	}

	public String toString() {
		String sensorName = HelperMethods.getSensorNameWithSerialNumber(sensor,
				" ");
		String entry = "[Sensor entry with index "
				+ Integer.toString(listIndex) + ": " + sensorName + "]";
		return entry;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JRadioButton radSelect;
	private JLabel lblIdentifier;
	private JLabel signalLabel;
	private JLabel lblSignal;
	private JLabel lblTemp;
	// End of variables declaration//GEN-END:variables

}
