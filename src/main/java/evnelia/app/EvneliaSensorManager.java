package evnelia.app;

import evnelia.app.models.SensorEntry;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.HelperMethods;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;

/**
 * Entry point: it handles command-line flags, shows the splash screen, starts the UI and registers
 * cleanup on exit.
 */
public class EvneliaSensorManager
{

	// Class that holds global settings for user parameters being passed to the program
	public static class GlobalSettings
	{
		/**
		 * Set by the addVirtualbus argument before startup and read once the main window exists;
		 * it is static mutable state with no synchronization.
		 */
		public static boolean addVirtualbusConnection = false;
	}

	private static final int MIN_JDK_VERSION = 17;

	public static void main(final String[] args)
	{
		// Set exception handlers
		Thread.setDefaultUncaughtExceptionHandler(new HuksUncaughtExceptionHandler());
		// Names the handler class for AWT event-thread exceptions; such a class needs a public
		// no-argument constructor and a public handle(Throwable) method.
		System.setProperty("sun.awt.exception.handler", HuksUncaughtExceptionHandler.class.getName());

		// Shutdown hook
		addShutDownHook();

		// Parse arguments
		boolean performSystemChecks = true;
		// Arguments are processed in the order given, so "showConsole" placed first also captures
		// the messages printed for the arguments after it.
		for (final String arg : args)
		{
			switch (arg)
			{
				case "showConsole":
					new Console();
					System.out.println("Console initialized.");
					break;

				case "noChecks":
					performSystemChecks = false;
					System.out.println("System checks disabled.");
					break;

				case "addVirtualbus":
					GlobalSettings.addVirtualbusConnection = true;
					System.out.println("Virtualbus connection requested.");
					break;

				default:
					System.out.println("Unknown argument supplied: '" + arg + "'.");
					break;
			}
		}

		// Show splash screen
		final boolean doPerformSystemChecks = performSystemChecks;
		final AboutScreen splash = new AboutScreen();

		// Start the program
		final SwingWorker worker = new SwingWorker<Boolean, Void>()
		{
			// Background thread (used for start up and tasks that take a lot of time to finish)
			@Override
			public Boolean doInBackground()
			{
				// Runs off the event dispatch thread; any exception it throws surfaces through the
				// worker and is reported in done().
				startApplication(doPerformSystemChecks);
				return true;
			}

			// This method is performed when background thread is finished
			@Override
			public void done()
			{
				// Check if any exceptions happened
				HelperMethods.printStackTraceSwingWorker(this);

				// Remove (dispose) the splash screen
				splash.dispose();
			}
		};

		// The splash screen stays up until startApplication returns. The UI itself is only queued
		// by that point, so the splash may close before the main window appears.
		worker.execute();
	}

	// Adds software shutdown hook
	private static void addShutDownHook()
	{
		// Add runtime hook for software closing; jSerialComm runs it while its ports still work
		SerialPort.addShutdownHook(new Thread()
		{
			@Override
			public void run()
			{
				// Clean up all buses before exiting
				ArrayList<Sensor> sensors = new ArrayList<>();
				// A snapshot of the sensor list is taken first, so disconnect calls cannot change
				// the list while it is being iterated.
				for (SensorEntry sensorEntry : UserInterfaceManager.getSensorEntries())
				{
					sensors.add(sensorEntry.getSensor());
				}
				
				// Disconnect sensors (except virtual sensor)
				for (final Sensor sensor : sensors)
				{
					if (!(sensor instanceof VirtualSensor))
					{
						try
						{
							// Failures are ignored so that one sensor's error does not stop the
							// others from disconnecting or the buses from being cleaned up.
							ConnectionManager.getInstance().disconnectSensor(sensor, false);
						}
						catch (Exception e)
						{
						}
					}
				}
				
				// Clean up buses
				try
				{
					ConnectionManager.getInstance().cleanUpBuses();
				}
				catch (final CommunicationException ex)
				{
					Logger.getLogger(EvneliaSensorManager.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
				}
			}
		});
	}

	// Start application method
	private static void startApplication(final boolean performSystemChecks)
	{
		System.out.println("\n"
				+ "========= EXAMPLE INSTRUMENTS | Sensor manager =========\n"
				+ "                                                              \n"
				+ "  Application:  Example Instruments Sensor Manager                    \n"
				+ "  Version:      v2424                     \n"
				+ "  More info:    http://www.instruments.example                      \n"
				+ "                                                              \n"
				+ "--------------------------------------------------------------\n"
				+ "                           CONSOLE\n"
				+ "Checking system settings...");

		// The banner prints "Checking system settings..." even when the checks are skipped.
		if (performSystemChecks)
		{
			performSystemChecks();
		}

		// Set application font
		final FontUIResource font = new FontUIResource("Verdana", java.awt.Font.PLAIN, 11);
		// This changes UIManager defaults, so it must run before any component is created; the UI
		// is built only afterwards, in the queued task.
		setDefaultFont(font);

		// Set UI manager settings
		setUIManagerSettings();

		// Start application
		System.out.println("Initializing application...");
		// Swing components are created on the event dispatch thread.
		java.awt.EventQueue.invokeLater(() -> {
			try
			{
				// Set Windows look and feel
				for (UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
				{
					if ("Windows".equals(info.getName()))
					{
						javax.swing.UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
			}
			catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
			{
				java.util.logging.Logger.getLogger(UserInterface.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
			}
			// Create user interface object
			UserInterface ui = new UserInterface();

			// Connect the requested virtual sensor, as the Connect button does
			if (GlobalSettings.addVirtualbusConnection)
			{
				SensorOperations.connectVirtualbusSensor(Sensor.DEFAULT_DEVICE_ADDRESS);
			}

			// Set user interface visible
			java.awt.EventQueue.invokeLater(() -> {
				ui.setVisible(true);
			});
			ui.setVisible(true);
		});
	}

	// Performs application system checks
	public static void performSystemChecks()
	{
		// Get OS name and Java version
		String osName = System.getProperty("os.name");
		String javaVersion = System.getProperty("java.version");

		// Check Java version
		if (javaVersion != null)
		{
			String[] javaVersionSplit = javaVersion.split("\\.");
			if (javaVersionSplit.length > 0)
			{
				// The major version comes before the first dot, for example "17.0.2" gives 17. A
				// non-numeric first part would throw NumberFormatException. A version below the
				// minimum only produces a warning and does not stop startup.
				if (Integer.parseInt(javaVersionSplit[0]) < MIN_JDK_VERSION)
				{
					System.out.println("Java version too low, should be " + MIN_JDK_VERSION + ".0 or higher, but is: " + javaVersion + ".");
				}
			}
		}

		// Check OS
		if (!osName.startsWith("Windows"))
		{
			System.out.println("Running on currently unsuported OS: " + osName + ".");
		}

		System.out.println("System checks completed.");
	}

	// Sets application default font
	public static void setDefaultFont(FontUIResource font)
	{
		// Every default font that is a FontUIResource is replaced; fonts set explicitly on
		// components are not affected.
		for (Enumeration<Object> keys = UIManager.getDefaults().keys(); keys.hasMoreElements();)
		{
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource)
			{
				UIManager.put(key, font);
			}
		}
	}

	// Sets user interface manager settings
	private static void setUIManagerSettings()
	{
		// Alpha 0 makes the focus rectangles and tab shadows invisible without removing their
		// keys.
		Color transparent = new Color(0, 0, 0, 0);
		UIManager.put("TabbedPane.focus", transparent);
		UIManager.put("CheckBox.focus", transparent);
		UIManager.put("ComboBox.focus", transparent);
		UIManager.put("Button.focus", transparent);
		UIManager.put("OptionPane.background", Color.WHITE);
		UIManager.put("Panel.background", Color.WHITE);
		UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
		UIManager.put("TabbedPane.shadow", transparent);
		UIManager.put("TabbedPane.darkShadow", null);
		UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", true);
	}
}
