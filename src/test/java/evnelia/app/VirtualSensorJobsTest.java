/*
 * Runs the whole program once per class with the arguments "noChecks" and "addVirtualbus", waits
 * for its sensor entry, then checks settings, logging, detail tabs and secondary windows against
 * that one virtual sensor. Every test reaches the sensor through startSensor, so all of them share
 * the static lists in UserInterfaceManager. Tests that change shared state, such as the RVH state,
 * the RepaintManager or the logged-sensor list, put it back before they end. Swing updates arrive
 * asynchronously, so tests poll with ten-second deadlines and read private components by
 * reflection. stopProgram disconnects every entry and disposes the window.
 */
package evnelia.app;

import evnelia.app.models.SensorBeingLogged;
import evnelia.app.models.SensorEntry;
import evnelia.commlib.HuksSensorStates.RvhState;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SetSensorValues;
import evnelia.utils.DataLoggingThread;
import evnelia.utils.UpdateValuesThread;

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs on the virtual sensor, in the program as a user starts it with "noChecks addVirtualbus".
 */
public class VirtualSensorJobsTest {

	private static VirtualSensor sensor;

	@BeforeClass
	public static void startProgram() throws Exception {
		EvneliaSensorManager.main(new String[]{"noChecks", "addVirtualbus"});
		// Polls every 100 ms for up to 30 s. If startup never adds an entry, the loop simply ends,
		// and the first startSensor call fails on its size check instead of the class hanging.
		long deadline = System.currentTimeMillis() + 30000;
		while (UserInterfaceManager.getSensorEntries().isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		// The demo values of the auto-update (also of the windows of earlier test classes) would
		// overwrite the values the tests set.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Scans every live thread in the JVM, so update threads left running by earlier test
			// classes are stopped too.
			if (thread instanceof UpdateValuesThread) {
				((UpdateValuesThread) thread).setAutoUpdate(false);
			}
		}
	}

	@AfterClass
	public static void stopProgram() {
		EvneliaSensorManager.GlobalSettings.addVirtualbusConnection = false;
		// Iterates over a copy, so the loop does not depend on whether disconnecting changes the
		// live entry list.
		for (SensorEntry entry : new ArrayList<>(UserInterfaceManager.getSensorEntries())) {
			VirtualConnectionManager.getInstance().disconnectVirtualbusSensor((VirtualSensor) entry.getSensor());
		}
		UserInterfaceManager.getSensorEntries().clear();
		UserInterfaceManager.getSensorEntriesSmall().clear();
		UserInterfaceManager.clearSensorBeingLoggedList();
		UserInterfaceManager.terminateAutoUpdate();
		UserInterfaceManager.getUI().dispose();
	}

	/** The sensor that the addVirtualbus argument connected at start. */
	private static VirtualSensor startSensor() {
		// Fails when startup found no sensor within its deadline, or when a test left more than
		// one entry behind.
		Assert.assertEquals(1, UserInterfaceManager.getSensorEntries().size());
		return (VirtualSensor) UserInterfaceManager.getSensorEntries().get(0).getSensor();
	}

	@Test
	public void testAddVirtualbusConnectsAtDefaultAddress() throws Exception {
		// The cast makes both arguments long, so the assertEquals(long, long) overload compares
		// numbers rather than boxed objects of different types.
		Assert.assertEquals((long) Sensor.DEFAULT_DEVICE_ADDRESS, startSensor().getValue(SensorValue.device_address).asLong());
	}

	@Test
	public void testChangeSerialSettingsOfVirtualSensor() {
		// Unchanged settings and address: nothing to ask, the change succeeds.
		VirtualSensor virtualSensor = startSensor();
		SerialSettings current = GetSensorValues.getSerialSettings(virtualSensor);
		Assert.assertTrue(SetSensorValues.updateSettings(current, Sensor.DEFAULT_DEVICE_ADDRESS, virtualSensor, null));
	}

	@Test
	public void testLoggedAverageWithZeroIrradiance() throws Exception {
		VirtualSensor virtualSensor = startSensor();
		virtualSensor.setValue(SensorValue.irradiance, 0f);
		virtualSensor.setValue(SensorValue.temperature, 20f);
		// Assumes the small-entry list has at least two items; with fewer, get(1) throws
		// IndexOutOfBoundsException.
		UserInterfaceManager.getSensorEntriesSmall().get(1).getCheckBox().setSelected(true);

		File file = File.createTempFile("log", ".csv");
		file.deleteOnExit();
		DataLoggingThread logger = new DataLoggingThread(file, 1000, new JLabel(), new JLabel(), false, "",
				new JLabel(), true, "log", file.getParent());
		logger.start();
		long deadline = System.currentTimeMillis() + 10000;
		// The temp file already exists and is empty, so readAllLines returns no lines until the
		// logger writes its first row, or until 10 s pass.
		while (Files.readAllLines(file.toPath()).isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		// terminate is followed by join, so the thread has finished writing before the file is
		// read again.
		logger.terminate();
		logger.join();

		// Column 0 is not checked. Columns 1 and 2 must show the values set above with two
		// decimals: 0f gives "0.00" and 20f gives "20.00".
		String[] row = Files.readAllLines(file.toPath()).get(0).split(",");
		Assert.assertEquals("0.00", row[1]);
		Assert.assertEquals("20.00", row[2]);
	}

	@Test
	public void testSensorDetailsShowDataAndStopBits() throws Exception {
		TabSensorDetails tab = new TabSensorDetails();
		JLabel dataBits = label(tab, "dataBits");
		JLabel stopBits = label(tab, "stopBits");
		// The starting text is kept so waitForNewText can tell when the asynchronous update has
		// replaced it.
		String initialText = dataBits.getText();
		tab.updateValuesOnce(startSensor());
		waitForNewText(dataBits, initialText);
		Assert.assertEquals("8", dataBits.getText());
		Assert.assertEquals("1", stopBits.getText());
	}

	@Test
	public void testSensorDetailsShowErrForASensorThatDoesNotAnswer() throws Exception {
		TabSensorDetails tab = new TabSensorDetails();
		JLabel baudrate = label(tab, "baudrate");
		String initialText = baudrate.getText();
		// Never connected, so every read fails.
		tab.updateValuesOnce(Sensor.Type.SR300_D1.createSensor("1.0.0"));
		waitForNewText(baudrate, initialText);
		Assert.assertEquals("ERR", baudrate.getText());
	}

	/**
	 * Returns quietly on timeout, after 10 s. The caller's asserts then fail on the unchanged
	 * text.
	 */
	private static void waitForNewText(JLabel label, String initialText) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (label.getText().equals(initialText) && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
	}

	private static JLabel label(TabSensorDetails tab, String name) throws Exception {
		// Reads a private field by name; renaming it in TabSensorDetails makes getDeclaredField
		// throw NoSuchFieldException.
		Field field = TabSensorDetails.class.getDeclaredField(name);
		field.setAccessible(true);
		return (JLabel) field.get(tab);
	}

	@Test
	public void testSensorSettingsShowTheSensorsValuesSetOnTheEventThread() throws Exception {
		VirtualSensor virtualSensor = startSensor();
		// Both values are written to the sensor before the panel exists, so the panel can only
		// show them by reading them back.
		SetSensorValues.setRecirculatingVentilationHeatingState(virtualSensor, RvhState.HIGH_ACCURACY);
		SetSensorValues.setHeaterDutyCycle(virtualSensor, 40);
		// Swing asks for a repaint on the thread that changes a component.
		AtomicInteger changesOffEventThread = new AtomicInteger();
		// Replaces the global RepaintManager. Repaint requests for components inside an
		// AdvancedSettingsPanelHuksSensor window that come from any thread other than the event
		// thread are counted, then passed on unchanged.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread()
						&& SwingUtilities.getWindowAncestor(c) instanceof AdvancedSettingsPanelHuksSensor) {
					changesOffEventThread.incrementAndGet();
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		// A one-element array lets the lambda run on the event thread store the panel for use
		// afterwards.
		AdvancedSettingsPanelHuksSensor[] panel = new AdvancedSettingsPanelHuksSensor[1];
		try {
			SwingUtilities.invokeAndWait(() -> panel[0] = new AdvancedSettingsPanelHuksSensor(virtualSensor, "type", "serial"));
			JComboBox<?> rvhMode = comboBox(panel[0], "rvhModeComboBox");
			JComboBox<?> heaterDutyCycle = comboBox(panel[0], "heaterDutyCycleComboBox");
			long deadline = System.currentTimeMillis() + 10000;
			// Waits until the panel's background read has filled the heater combo, or until 10 s
			// pass.
			while (!"40%".equals(heaterDutyCycle.getSelectedItem()) && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
			}
			// An empty task on the event thread returns only after the events queued before it
			// have run, so updates still pending are applied before the asserts.
			SwingUtilities.invokeAndWait(() -> { });

			Assert.assertEquals("High Accuracy", rvhMode.getSelectedItem());
			Assert.assertEquals("40%", heaterDutyCycle.getSelectedItem());
			Assert.assertFalse(heaterDutyCycle.isEnabled());
			Assert.assertEquals(0, changesOffEventThread.get());
		} finally {
			// Passing null makes Swing create a default manager on next use. The RVH state is
			// reset afterwards, so later tests do not see HIGH_ACCURACY.
			RepaintManager.setCurrentManager(null);
			SwingUtilities.invokeAndWait(panel[0]::dispose);
			SetSensorValues.setRecirculatingVentilationHeatingState(virtualSensor, RvhState.DEW_AND_FROST);
		}
	}

	private static JComboBox<?> comboBox(AdvancedSettingsPanelHuksSensor panel, String name) throws Exception {
		Field field = AdvancedSettingsPanelHuksSensor.class.getDeclaredField(name);
		field.setAccessible(true);
		return (JComboBox<?>) field.get(panel);
	}

	@Test
	public void testElaborateDiagnosticsListStatusBits() {
		SensorDiagnosticsPanelElaborate panel = new SensorDiagnosticsPanelElaborate(startSensor(), "type", "serial");
		ListModel<String> statusBits = panel.getStatusRegisters();
		// The panel is disposed first. Its list model stays readable afterwards, and no entry may
		// still hold the "---" text.
		panel.dispose();
		Assert.assertTrue(statusBits.getSize() > 0);
		for (int i = 0; i < statusBits.getSize(); i++) {
			Assert.assertNotEquals("---", statusBits.getElementAt(i));
		}
	}

	@Test
	public void testClosingSecondaryWindowClearsExternalPanelOpen() {
		VirtualSensor virtualSensor = startSensor();
		UserInterface.isExternalPanelOpen = true;
		TiltRotationIndicationPanel panel = new TiltRotationIndicationPanel(virtualSensor, "type", "serial");
		UpdateLeakDetectionPanel child = new UpdateLeakDetectionPanel(virtualSensor, "type", "serial");

		// Closing the child window must leave the flag set; only closing the window that set it
		// clears the flag.
		child.dispatchEvent(new WindowEvent(child, WindowEvent.WINDOW_CLOSING));
		Assert.assertTrue(UserInterface.isExternalPanelOpen);
		panel.dispatchEvent(new WindowEvent(panel, WindowEvent.WINDOW_CLOSING));
		Assert.assertFalse(UserInterface.isExternalPanelOpen);
	}

	@Test
	public void testOneSensorBeingLoggedSelected() {
		UserInterfaceManager.clearSensorBeingLoggedList();
		UserInterfaceManager.addSensorBeingLogged(startSensor());
		// Two rows are added for the same sensor. After row 1 and then row 0 are selected, only
		// row 0 remains selected and index 0 is reported.
		UserInterfaceManager.addSensorBeingLogged(startSensor());
		List<SensorBeingLogged> rows = new ArrayList<>(UserInterfaceManager.getSensorsBeingLogged());

		rows.get(1).setSelected();
		rows.get(0).setSelected();
		Assert.assertTrue(rows.get(0).isSelected());
		Assert.assertFalse(rows.get(1).isSelected());
		Assert.assertEquals(0, UserInterfaceManager.getSelectedSensorBeingLogged());
		UserInterfaceManager.clearSensorBeingLoggedList();
	}
}
