/*
 * Shows a window for recalibrating a sensor's leak detection reference. It displays the reference
 * stored on the sensor next to an editable field prefilled with the sensor's current leak
 * detection reading, and writes the edited value back as the new reference. The constructor builds
 * the Swing components, fills in the sensor type and serial number, and then loads both values
 * through updateValues. Clicking the button parses the field and calls
 * HelperMethods.checkPassword; only when that returns true does it write leak_detection_reference
 * to the sensor and close the window. Parse and communication errors are reported in message
 * dialogs and leave the window open.
 */
package evnelia.app;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.SetComponentsToSensorValues;
import evnelia.utils.HelperMethods;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class UpdateLeakDetectionPanel extends MyJFrame
{
	/**
	 * Sensor that updateValues reads from and the button handler writes the new reference to; it
	 * is assigned once in the constructor.
	 */
	private final Sensor sensor;

	private JButton calibrateToNewValueBtn;
	private JLabel currentInternalPressureTempRatioLbl;
	private JLabel currentInternalPressureTempRefUnits;
	/**
	 * Shows the leak_detection_reference value read from the sensor.
	 */
	public JLabel currentLeakDetectionReference;
	private JLabel explanationLbl1;
	private JLabel explanationLbl2;
	private JLabel explanationLbl3;
	private JLabel lblSensorTypeUpdateLeakDetection;
	private JLabel lblSerialUpdateLeakDetection;
	private JLabel lblUpdateLeakDetectionFor;
	private JLabel newInternalPressureTempRatioLbl;

	private JLabel newInternalPressureTempRefUnits;
	/**
	 * Editable field whose text the button handler parses as the new reference; updateValues
	 * prefills it from the sensor's leak_detection value.
	 */
	private JTextField newLeakDetectionReference;
	private JPanel sensorDiagnosticsPanel;

	/**
	 * Builds the window for one sensor; sensorType and serialNumber are only shown in the header
	 * labels and are not used for any sensor access.
	 */
	public UpdateLeakDetectionPanel(final Sensor sensor, final String sensorType, final String serialNumber)
	{
		super(false);
		// Must run before the setText calls below, because it creates the labels those calls use.
		this.initComponents();

		// Assigned before updateValues, which reads through this field.
		this.sensor = sensor;

		// Overwrites the placeholder texts that initComponents put in the header labels.
		this.lblSensorTypeUpdateLeakDetection.setText(sensorType);
		this.lblSerialUpdateLeakDetection.setText(serialNumber);

		this.setWindowCentered();
		// Must come after initComponents, which sets EXIT_ON_CLOSE; in the reverse order, closing
		// this window would end the whole application.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this.updateValues();

		this.setDontListenToWindowClosing();
	}

	/**
	 * Reads two sensor values into the widgets: the stored reference goes into the read-only
	 * label, and the live leak detection value goes into the editable field as the suggested new
	 * reference. It is public, so it can be called again to refresh both.
	 */
	public void updateValues()
	{
		SetComponentsToSensorValues.setFloatValue(this.currentLeakDetectionReference, this.sensor, SensorValue.leak_detection_reference, 2);

		// Prefilling with the current reading lets the user calibrate to the present state with
		// one click, or edit the value first.
		SetComponentsToSensorValues.setFloatValue(this.newLeakDetectionReference, this.sensor, SensorValue.leak_detection, 2, false);
	}

	/**
	 * Creates and styles every widget, wires the button to its handler, lays the panel out with
	 * GroupLayout and packs the frame; it does not touch the sensor, which is still unset when it
	 * runs.
	 */
	private void initComponents()
	{

		this.sensorDiagnosticsPanel = new JPanel();
		this.lblSerialUpdateLeakDetection = new JLabel();
		this.lblSensorTypeUpdateLeakDetection = new JLabel();
		this.lblUpdateLeakDetectionFor = new JLabel();
		this.newInternalPressureTempRatioLbl = new JLabel();
		this.newLeakDetectionReference = new JTextField();
		this.newInternalPressureTempRefUnits = new JLabel();
		this.calibrateToNewValueBtn = new JButton();
		this.explanationLbl1 = new JLabel();
		this.currentLeakDetectionReference = new JLabel();
		this.currentInternalPressureTempRefUnits = new JLabel();
		this.currentInternalPressureTempRatioLbl = new JLabel();
		this.explanationLbl2 = new JLabel();
		this.explanationLbl3 = new JLabel();

		// Replaced by DISPOSE_ON_CLOSE in the constructor.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("Calibrate Leak Detection");

		this.sensorDiagnosticsPanel.setBackground(new Color(255, 255, 255));
		this.sensorDiagnosticsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.sensorDiagnosticsPanel.setPreferredSize(new Dimension(620, 216));

		// Font style 0 is Font.PLAIN and 1 is Font.BOLD; the same numbers are used for the other
		// fonts below.
		this.lblSerialUpdateLeakDetection.setFont(new Font("Verdana", 0, 13));
		this.lblSerialUpdateLeakDetection.setForeground(new Color(0, 96, 191));
		// Placeholder text that the constructor replaces with the real serial number.
		this.lblSerialUpdateLeakDetection.setText("2345");

		this.lblSensorTypeUpdateLeakDetection.setFont(new Font("Verdana", 1, 13));
		this.lblSensorTypeUpdateLeakDetection.setForeground(new Color(0, 96, 191));
		this.lblSensorTypeUpdateLeakDetection.setText("SR20");

		this.lblUpdateLeakDetectionFor.setFont(new Font("Verdana", 0, 11));
		this.lblUpdateLeakDetectionFor.setText("Calibrate Leak Detection for");

		this.newInternalPressureTempRatioLbl.setFont(new Font("Segoe UI", 1, 12));
		this.newInternalPressureTempRatioLbl.setForeground(new Color(102, 102, 102));
		this.newInternalPressureTempRatioLbl.setText("New leak detection reference:");

		// If this placeholder is still present when the button is clicked, Float.parseFloat("-")
		// throws NumberFormatException and the handler shows the invalid-input dialog.
		this.newLeakDetectionReference.setText("-");

		this.newInternalPressureTempRefUnits.setFont(new Font("Segoe UI", 1, 12));
		this.newInternalPressureTempRefUnits.setForeground(new Color(102, 102, 102));
		this.newInternalPressureTempRefUnits.setHorizontalAlignment(SwingConstants.TRAILING);
		this.newInternalPressureTempRefUnits.setText("[hPa/K]");

		this.calibrateToNewValueBtn.setBackground(new Color(255, 255, 255));
		this.calibrateToNewValueBtn.setText("Calibrate to new value");
		this.calibrateToNewValueBtn.setFocusable(false);
		// Forwards the click to calibrateToNewValueBtnActionPerformed, which does the parsing,
		// password check and sensor write.
		this.calibrateToNewValueBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				UpdateLeakDetectionPanel.this.calibrateToNewValueBtnActionPerformed(evt);
			}
		});

		this.explanationLbl1.setForeground(new Color(102, 102, 102));
		this.explanationLbl1.setText("The new leak detection (pressure/temperature) reference is calculated using the read");

		this.currentLeakDetectionReference.setForeground(new Color(102, 102, 102));
		this.currentLeakDetectionReference.setHorizontalAlignment(SwingConstants.TRAILING);
		this.currentLeakDetectionReference.setText("0.0");

		this.currentInternalPressureTempRefUnits.setForeground(new Color(102, 102, 102));
		this.currentInternalPressureTempRefUnits.setHorizontalAlignment(SwingConstants.TRAILING);
		this.currentInternalPressureTempRefUnits.setText("[hPa/K]");

		this.currentInternalPressureTempRatioLbl.setForeground(new Color(102, 102, 102));
		this.currentInternalPressureTempRatioLbl.setText("Current leak detection reference:");

		this.explanationLbl2.setForeground(new Color(102, 102, 102));
		this.explanationLbl2.setText("out value for the actual current leak detection (pressure/temperature) ratio.");

		this.explanationLbl3.setForeground(new Color(102, 102, 102));
		this.explanationLbl3.setText("You can still adjust this new value below.");

		final GroupLayout sensorDiagnosticsPanelLayout = new GroupLayout(this.sensorDiagnosticsPanel);
		this.sensorDiagnosticsPanel.setLayout(sensorDiagnosticsPanelLayout);
		// Horizontally, the header row of three labels sits above a column indented by 15. In that
		// column, the non-resizable trailing group gives the button, the "new" row and the
		// "current" row one shared width, so the button spans the rows. The second and third
		// explanation labels are fixed at 450 wide, and a trailing gap of 0 to 70 or more absorbs
		// extra width.
		sensorDiagnosticsPanelLayout.setHorizontalGroup(
				sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup()
						.addGap(15, 15, 15).addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								sensorDiagnosticsPanelLayout.createSequentialGroup()
										.addComponent(this.lblUpdateLeakDetectionFor).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.lblSensorTypeUpdateLeakDetection).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.lblSerialUpdateLeakDetection).addContainerGap(-1, Short.MAX_VALUE))
								.addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup().addGroup(
										sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(this.explanationLbl3, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
												.addComponent(this.explanationLbl2, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE).addGroup(
														sensorDiagnosticsPanelLayout
																.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
																.addComponent(this.calibrateToNewValueBtn, GroupLayout.Alignment.LEADING,
																		GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup().addComponent(
																		this.newInternalPressureTempRatioLbl, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(this.newLeakDetectionReference, GroupLayout.PREFERRED_SIZE, 89,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(this.newInternalPressureTempRefUnits, GroupLayout.PREFERRED_SIZE,
																				48, GroupLayout.PREFERRED_SIZE))
																.addGroup(sensorDiagnosticsPanelLayout.createSequentialGroup().addComponent(
																		this.currentInternalPressureTempRatioLbl, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addGap(18, 18, 18).addComponent(this.currentLeakDetectionReference,
																				GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(this.currentInternalPressureTempRefUnits,
																				GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)))
												.addComponent(this.explanationLbl1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
										.addGap(0, 70, Short.MAX_VALUE))));
		// Vertically, the stacking order is: the baseline-aligned header, the three explanation
		// lines, a 30-pixel gap, the current-value row, the new-value row and the button. Each row
		// is baseline-aligned so that labels and values line up.
		sensorDiagnosticsPanelLayout.setVerticalGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				sensorDiagnosticsPanelLayout
						.createSequentialGroup().addContainerGap().addGroup(
								sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.lblUpdateLeakDetectionFor).addComponent(this.lblSensorTypeUpdateLeakDetection)
										.addComponent(this.lblSerialUpdateLeakDetection))
						.addGap(18, 18, 18).addComponent(this.explanationLbl1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.explanationLbl2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.explanationLbl3).addGap(30, 30, 30)
						.addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.currentInternalPressureTempRefUnits).addComponent(this.currentLeakDetectionReference)
								.addComponent(this.currentInternalPressureTempRatioLbl))
						.addGap(18, 18, 18)
						.addGroup(sensorDiagnosticsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.newInternalPressureTempRatioLbl).addComponent(this.newInternalPressureTempRefUnits)
								.addComponent(this.newLeakDetectionReference, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18).addComponent(this.calibrateToNewValueBtn).addContainerGap(28, Short.MAX_VALUE)));

		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// Pins the panel to exactly 535 wide and 256 high (minimum and maximum are both its
		// preferred size), overriding the 620 by 216 preferred size set on the panel earlier.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(this.sensorDiagnosticsPanel, GroupLayout.PREFERRED_SIZE, 535, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.sensorDiagnosticsPanel,
				GroupLayout.PREFERRED_SIZE, 256, GroupLayout.PREFERRED_SIZE));

		// Sizes the frame to the fixed panel size from the content pane layout.
		this.pack();
	}

	/**
	 * Commits the edited reference. Parsing comes before the password prompt, so non-numeric input
	 * is rejected without asking for a password. If checkPassword returns false, nothing is
	 * written and the window stays open.
	 */
	private void calibrateToNewValueBtnActionPerformed(final ActionEvent evt)
	{
		try
		{
			// Float.parseFloat tolerates surrounding whitespace and also accepts forms such as
			// "NaN", "Infinity" or "1.5f". For example, "12.34" becomes 12.34f, and the success
			// message then reads "updated to 12.34".
			final float newValue = Float.parseFloat(this.newLeakDetectionReference.getText());

			if (HelperMethods.checkPassword())
			{
				try
				{
					// Writes to leak_detection_reference, the value shown in the "current" label,
					// not to the leak_detection value that prefilled the field.
					this.sensor.setValue(SensorValue.leak_detection_reference, newValue);
					// Disposing before the message means the confirmation appears after the window
					// has closed; on failure this line is skipped, so the window stays open for
					// another attempt.
					this.dispose();
					HelperMethods.showMessage("Successfully Updated Ratio", "The internal leak detection ratio reference has been\nupdated to " + newValue,
							JOptionPane.INFORMATION_MESSAGE);
				}
				catch (final CommunicationException e)
				{
					// Reached only after a successful parse and password check; the window stays
					// open with the typed value intact.
					HelperMethods.showMessage("Error Updating Leak Detection Calibration",
							"Exception occured while trying to update internal pressure temperature ratio reference:\n" + e.getLocalizedMessage(),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch (final NumberFormatException e)
		{
			// Shows the rejected text in bold red inside an HTML message; the text comes from the
			// field and is not escaped.
			HelperMethods.showMessage("Error Parsing Input",
					"<html>Invalid input: <b><font color=#ff0000>" + this.newLeakDetectionReference.getText()
							+ "</font></b><br><br>Please provide a numeric input for the new internal<br>leak detection ratio reference.",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
