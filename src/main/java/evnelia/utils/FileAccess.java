/*
 * Writes sensor data to files and reads one kind back: a plain-text sensor details report, a
 * plain-text calibration report, CSV or Excel logging files made of a fixed header block plus
 * value rows, and a register data dump that can be saved and later written back into a sensor.
 * Each report runs in a SwingWorker. Its background step writes through a BufferedWriter and
 * returns a result code. Then done() on the event thread disposes the WaitPanel and either shows
 * the error or offers to open the file. Logging callers start with writeHeaders, which recreates
 * the file, then add rows with writeValuesCSVFile, which appends, or writeValuesExcelFile, which
 * rewrites the workbook with one more row.
 */
package evnelia.utils;

import static evnelia.app.UserInterfaceManager.loggingVerbose;
import static evnelia.commlib.SensorValue.*;

import evnelia.app.WaitPanel;
import evnelia.app.models.RegisterEntry;
import evnelia.commlib.HuksSensor;
import evnelia.commlib.ModbusHwInterface.StatusRegisterBit;
import evnelia.commlib.ModbusHwInterface.StatusRegisterBit.Value;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.utils.swingworker.SwingWorkerBackgroundResult;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@SuppressWarnings("javadoc")
public class FileAccess
{
	/**
	 * Closing divider of each calibration report section; createHeaderText chooses between this
	 * and the sensor-report divider below by its sensorDetails flag.
	 */
	private final static String SEPARATION_LINE_CALIBRATION_DET = "------------------------------------------------------------------------------";
	private final static String SEPARATION_LINE_SENSOR_DET = "---------------------------------------------------------------------";

	/**
	 * Runs of equals signs placed on both sides of the titles built in createSensorDetailsReport
	 * and createCalibrationDetailsReport.
	 */
	private final static String HEADER_SEPARATION_LINE_CALIBRATION_DET = "===========";
	private final static String HEADER_SEPARATION_LINE_SENSOR_DET = "=========";

	/**
	 * Column at which aligned values start: addLine pads a label with spaces up to this width, so
	 * "   Baud rate:" (13 characters) gets 32 spaces and its value starts at column 45; labels of
	 * 45 characters or more get no padding.
	 */
	private final static int LINE_LENGTH_CHARACTERS = 45;

	/**
	 * Gap between columns of the diffuse irradiance history table; both the header in
	 * addCalibrationHistoryDiffuseSensor and each row in addDiffuseIrrCalibrationRecord use it,
	 * which keeps their columns in line.
	 */
	private final static String spaceSeparatorDiffIrrCal = "   ";

	/**
	 * Joins appDir and fileName with the platform separator, so fileName is taken relative to
	 * appDir; Files.exists gives false both for an absent file and for one whose presence can't be
	 * determined.
	 */
	public static boolean fileExists(String appDir, String fileName)
	{
		String filePathString = appDir + File.separator + fileName;
		Path path = Paths.get(filePathString);

		return Files.exists(path);
	}

	/**
	 * Create detailed sensor report in readable format in a TXT file.
	 *
	 * @param fileName
	 * @param sensor
	 * @param file
	 * @param waitPanel
	 */
	public static void createSensorDetailsReport(final String fileName, final Sensor sensor, final File file,
			final WaitPanel waitPanel)
	{
		// The file is written off the event thread; the result code (0 success, 1 failure) and the
		// message reach done() through SwingWorkerBackgroundResult instead of being shown from the
		// background thread.
		SwingWorker<SwingWorkerBackgroundResult, Void> worker = new SwingWorker<SwingWorkerBackgroundResult, Void>()
		{
			@Override
			protected SwingWorkerBackgroundResult doInBackground() throws Exception
			{
				// Stays 0 unless the catch below sets it to 1, which is the only code done()
				// treats as failure.
				int result = 0;
				String resultMessage = "";
				String resultTitle = "";

				FileWriter writer = null;
				BufferedWriter bw = null;

				try
				{
					// FileWriter without append truncates an existing file, so each report
					// replaces the previous content.
					writer = new FileWriter(file);
					bw = new BufferedWriter(writer);

					// Values are read from the sensor as the report is written; a
					// CommunicationException here or later is caught below and becomes result code
					// 1, with the text written so far left in the file.
					String curDateTime = DateAndTimeUtils.getCurrentDate();
					SerialSettings ss = GetSensorValues.getSerialSettings(sensor);
					Object[] serialNumbers = GetSensorValues.getSerialNumbers(sensor);
					String sensorSerialNumber = GetSensorValues.getSerialNumber(sensor);

					// Passing true makes createHeaderText end the header with the sensor-report
					// divider.
					createHeaderText(bw, curDateTime, sensor,
							HEADER_SEPARATION_LINE_SENSOR_DET + " EVNELIA THERMAL SENSORS | Sensor Details Report "
									+ HEADER_SEPARATION_LINE_CALIBRATION_DET,
							true);

					addEmptyLines(bw, 2);

					addLine(bw, " SERIAL SETTINGS");
					addEmptyLines(bw, 1);
					// The device address is read as a register value, while the remaining serial
					// settings come from the SerialSettings object read above.
					addLine(bw, "   Device address:", GetSensorValues.getValueAsLong(sensor, device_address), true);
					addLine(bw, "   Baud rate:", ss.baudRate, true);
					addLine(bw, "   Parity:", ss.prettyParityString(), true);
					addLine(bw, "   Data bits:", ss.dataBits, true);
					addLine(bw, "   Stop bits:", ss.stopBits, true);
					addEmptyLines(bw, 1);
					addLine(bw, SEPARATION_LINE_SENSOR_DET);
					addEmptyLines(bw, 1);

					addLine(bw, " SERIAL NUMBERS");
					addEmptyLines(bw, 1);
					addSerialNumberLine(bw, "   Sensor Serial Number:", sensorSerialNumber);

					// The serial number array must hold at least four entries: a HuksSensor prints
					// indices 2, 1, 0 as PCB numbers 1 to 3 and index 3 as the customer number,
					// other sensors print indices 0 to 3 in order; a null entry is skipped by
					// addSerialNumberLine.
					if (sensor instanceof HuksSensor)
					{
						addSerialNumberLine(bw, "   PCB Serial Number 1:", serialNumbers[2]);
						addSerialNumberLine(bw, "   PCB Serial Number 2:", serialNumbers[1]);
						addSerialNumberLine(bw, "   PCB Serial Number 3:", serialNumbers[0]);
						addSerialNumberLine(bw, "   Customer Serial Number:", serialNumbers[3]);
					}
					else
					{
						addSerialNumberLine(bw, "   ADC PCB Serial Number:", serialNumbers[0]);
						addSerialNumberLine(bw, "   Core Serial Number:", serialNumbers[1]);
						addSerialNumberLine(bw, "   Outer Dome Serial Number:", serialNumbers[2]);
						addSerialNumberLine(bw, "   Inner Dome Serial Number:", serialNumbers[3]);
					}

					addEmptyLines(bw, 1);
					addLine(bw, SEPARATION_LINE_SENSOR_DET);

					// Status bits are written only for a HuksSensor, and only when it defines any
					// status register bits.
					if (sensor instanceof HuksSensor)
					{
						HuksSensor huksSensor = ((HuksSensor) sensor);
						writeStatusBitsIfApplicableToBw(bw, huksSensor);
					}

					addEmptyLines(bw, 1);
					addLine(bw, " RAW DIAGNOSTICS SIGNALS");
					addEmptyLines(bw, 1);
					addLine(bw, "   Temperature:", GetSensorValues.getValueAsFloat(sensor, temperature), true);

					addLineIfHasReadValue(bw, "   Humidity:", sensor, internal_humidity);
					addLineIfHasReadValue(bw, "   Pressure:", sensor, pressure);

					// Tilt goes through getTiltValue rather than the generic getValue used by
					// addLineIfHasReadValue, so it needs its own hasReadValue check.
					if (sensor.hasReadValue(tilt_wrt_z_axis))
					{
						addLine(bw, "   Tilt:", GetSensorValues.getTiltValue(sensor, tilt_wrt_z_axis), true);
					}

					addLineIfHasReadValue(bw, "   Rotation:", sensor, rotation);
					addLineIfHasReadValue(bw, "   Accelerometer X raw:", sensor, accelerometer_x_raw);
					addLineIfHasReadValue(bw, "   Accelerometer Y raw:", sensor, accelerometer_y_raw);
					addLineIfHasReadValue(bw, "   Accelerometer Z raw:", sensor, accelerometer_z_raw);

					addLineIfHasReadValue(bw, "   Compensated accelerometer X:", sensor, accelerometer_x_compensated);
					addLineIfHasReadValue(bw, "   Compensated accelerometer Y:", sensor, accelerometer_y_compensated);
					addLineIfHasReadValue(bw, "   Compensated accelerometer Z:", sensor, accelerometer_z_compensated);

					addLineIfHasReadValue(bw, "   Leak detection mode:", sensor, leak_detection);
					addLineIfHasReadValue(bw, "   Leak indication:", sensor, leak_indication);
					addLineIfHasReadValue(bw, "   ADCMCU assert counter:", sensor, adcmcu_assert_counter);
					addLineIfHasReadValue(bw, "   MCUSNS assert counter:", sensor, mcusns_assert_counter);
					addLineIfHasReadValue(bw, "   MCUDAQ assert counter:", sensor, mcudaq_pth_assert_counter);
					addLineIfHasReadValue(bw, "   Uptime counter:", sensor, uptime_counter);
					addLineIfHasReadValue(bw, "   Internal high humidity indicator:", sensor, internal_high_humidity_indicator);

					addEmptyLines(bw, 1);
					addLine(bw, SEPARATION_LINE_SENSOR_DET);
					addEmptyLines(bw, 1);

					addLine(bw, " DIAGNOSTICS CONFIGURATION");
					addEmptyLines(bw, 1);

					addLineIfHasReadValue(bw, "   Irradiance temp. compensation a:", sensor,
							irradiance_temperature_compensation_a);

					addLineIfHasReadValue(bw, "   Irradiance temp. compensation b:", sensor,
							irradiance_temperature_compensation_b);

					addLineIfHasReadValue(bw, "   Irradiance temp. compensation c:", sensor,
							irradiance_temperature_compensation_c);

					addLineIfHasReadValue(bw, "   Diffuse irradiance temp. compensation a:", sensor,
							diffuse_irradiance_temperature_compensation_a);

					addLineIfHasReadValue(bw, "   Diffuse irradiance temp. compensation b:", sensor,
							diffuse_irradiance_temperature_compensation_b);

					addLineIfHasReadValue(bw, "   Leak detection reference:", sensor, leak_detection_reference);

					addLineIfHasReadValue(bw, "   Leak detection reference range:", sensor,
							leak_detection_reference_range);

					addLineIfHasReadValue(bw, "   Internal high humidity threshold:", sensor,
							internal_high_humidity_threshold);

					addLineIfHasReadValue(bw, "   Accelerometer X temp. comp. coefficient:", sensor,
							accelerometer_temperature_coefficient_x);

					addLineIfHasReadValue(bw, "   Accelerometer Y temp. comp. coefficient:", sensor,
							accelerometer_temperature_coefficient_y);

					addLineIfHasReadValue(bw, "   Accelerometer Z temp. comp. coefficient:", sensor,
							accelerometer_temperature_coefficient_z);

					addLineIfHasReadValue(bw, "   Tilt reference:", sensor, tilt_reference);
					addLineIfHasReadValue(bw, "   Tilt reference range:", sensor, tilt_reference_range);
					addLineIfHasReadValue(bw, "   Rotation reference:", sensor, rotation_reference);
					addLineIfHasReadValue(bw, "   Rotation reference range:", sensor, rotation_reference_range);

					addLineIfHasReadValue(bw, "   Heater current lower limit:", sensor, heater_current_lower_limit);
					addLineIfHasReadValue(bw, "   Heater current upper limit:", sensor, heater_current_upper_limit);
					addLineIfHasReadValue(bw, "   Fan current lower limit:", sensor, fan_current_lower_limit);
					addLineIfHasReadValue(bw, "   Fan current upper limit:", sensor, fan_current_upper_limit);
					addLineIfHasReadValue(bw, "   Fan speed lower limit:", sensor, fan_speed_lower_limit);
					addLineIfHasReadValue(bw, "   Fan under current:", sensor, fan_under_current);
					addLineIfHasReadValue(bw, "   Fan over current:", sensor, fan_over_current);

					// Heater and fan errors are bits 0 and 1 of error_flags, printed only for ADC
					// sensors that have read both heater_status and fan_status.
					if (sensor.sensorType.isADCSensor() && sensor.hasReadValue(heater_status)
							&& sensor.hasReadValue(fan_status))
					{
						addLine(bw, "   Heater error:", GetSensorValues.getFlagBit(sensor, error_flags, 0), true);
						addLine(bw, "   Fan error:", GetSensorValues.getFlagBit(sensor, error_flags, 1), true);
					}

					addEmptyLines(bw, 1);
					addLine(bw, SEPARATION_LINE_SENSOR_DET);

				}
				catch (IOException | CommunicationException ex)
				{
					// Only IOException and CommunicationException become result code 1 here; any
					// other exception, such as the IllegalArgumentException from
					// writeStatusRegistersIfExist, leaves doInBackground and reaches done() as an
					// ExecutionException.
					resultTitle = "Error Occured";
					resultMessage = "Failed to export sensor settings to text file:\n" + ex.getLocalizedMessage();
					result = 1;
				}
				finally
				{
					// Closing the BufferedWriter flushes its buffer, so the text reaches the file
					// only at this point; a failure while closing is ignored and leaves the result
					// code unchanged.
					try
					{
						if (bw != null)
							bw.close();

						if (writer != null)
							writer.close();
					}
					catch (IOException ex)
					{

					}
				}

				return new SwingWorkerBackgroundResult(result, resultTitle, resultMessage);
			}

			@Override
			protected void done()
			{
				// done() runs on the event thread, so the wait panel is gone before any dialog
				// appears.
				waitPanel.dispose();

				try
				{
					// get() hands back the object returned by doInBackground, or throws
					// ExecutionException when doInBackground threw.
					SwingWorkerBackgroundResult result = get();

					// Code 1 means the catch in doInBackground ran; any other code leads to the
					// offer to open the new file.
					if (result.getResultCode() == 1)
						HelperMethods.showMessage(result.getResultTitle(), result.getResultMessage(),
								JOptionPane.OK_OPTION);
					else
					{
						String message = "A sensor details report of "
								+ HelperMethods.getSensorNameWithSerialNumber(sensor, " ")
								+ " was created.\n\nWould you like to open this file?";

						openFileQuestion(message, "Sensor Report Created", file);
					}

				}
				catch (InterruptedException | ExecutionException ex)
				{
					HelperMethods.showMessage("Error Occured",
							"Failed to export sensor settings to text file:\n" + ex.getLocalizedMessage(),
							JOptionPane.OK_OPTION);
				}
			}
		};

		worker.execute();
	}

	/**
	 * Writes the STATUS BITS section for a HuksSensor; when its bit list is empty nothing is
	 * written, not even the heading or the closing divider.
	 */
	private static void writeStatusBitsIfApplicableToBw(BufferedWriter bw, HuksSensor sensor) throws IOException
	{
		if (!sensor.getStatusRegisterBitValues().isEmpty())
		{
			addEmptyLines(bw, 1);
			addLine(bw, " STATUS BITS");
			addEmptyLines(bw, 1);
			writeStatusRegistersIfExist(bw, sensor, sensor.getStatusRegisterSensorValues(),
					sensor.getStatusRegisterBitValues());

			addEmptyLines(bw, 1);
			addLine(bw, SEPARATION_LINE_SENSOR_DET);
		}
	}

	/**
	 * The lists are parallel: entry i of sensorValues is the register to read and entry i of
	 * statusRegisterBitValues names the bits to print from it. Unequal sizes throw
	 * IllegalArgumentException before anything is written.
	 */
	private static void writeStatusRegistersIfExist(BufferedWriter bw, HuksSensor sensor,
			List<SensorValue> sensorValues,
			List<StatusRegisterBit.Value[]> statusRegisterBitValues)
			throws IOException
	{
		if (sensorValues.size() != statusRegisterBitValues.size())
		{
			throw new IllegalArgumentException(
					"Given sensorValues and statusRegisterBitValues length should match, was sensorValues="
							+ sensorValues.size() + ", statusRegisterBitValues=" + statusRegisterBitValues.size());
		}

		for (int i = 0; i < sensorValues.size(); ++i)
			writeIndividualStatusRegistersIfExist(bw, sensor, sensorValues.get(i), statusRegisterBitValues.get(i));
	}

	/**
	 * Skips a register the sensor hasn't read; otherwise fetches its bits once and prints one
	 * aligned true or false line per named bit, at the bit position each Value reports.
	 */
	private static void writeIndividualStatusRegistersIfExist(BufferedWriter bw, HuksSensor sensor,
			SensorValue sensorValue, Value[] statusRegBitValues) throws IOException
	{
		if (sensor.hasReadValue(sensorValue))
		{
			StatusRegisterBit statusRegister = GetSensorValues.getStatusRegisterBits(sensor, sensorValue);

			for (Value value : statusRegBitValues)
			{
				String trueOrFalse = statusRegister.getBitValue(value.getBit()) ? "true" : "false";
				addLine(bw, "   " + value.getName() + ":", trueOrFalse, true);
			}
		}
	}

	/**
	 * Writes the text and a newline only: the empty value adds nothing and no padding is applied.
	 */
	private static void addLine(BufferedWriter bw, String line) throws IOException
	{
		addLine(bw, line, "");
	}

	/**
	 * Unaligned form: the value follows the label directly.
	 */
	private static void addLine(BufferedWriter bw, String line, Object value) throws IOException
	{
		addLine(bw, line, value, false);
	}

	/**
	 * Builds each report line from the label, optional padding up to LINE_LENGTH_CHARACTERS, the
	 * value's toString() and a newline; value must not be null since toString() is called on it.
	 */
	private static void addLine(BufferedWriter bw, String line, Object value, boolean alignLineLength) throws IOException
	{
		bw.append(line);

		if (alignLineLength)
		{
			// Math.max keeps the count at zero when the label already reaches the column.
			int spaceLength = Math.max(0, LINE_LENGTH_CHARACTERS - line.length());
			String spaces = "";

			// Builds the padding one space at a time; at most 45 spaces are ever added.
			for (int i = 0; i < spaceLength; i++)
				spaces += " ";

			bw.append(spaces);
		}

		bw.append(value.toString());

		addEmptyLines(bw, 1);
	}

	/**
	 * Values the sensor hasn't read produce no line at all rather than an empty one, so one
	 * section layout serves sensors with different register sets.
	 */
	private static void addLineIfHasReadValue(BufferedWriter bw, String prefix, Sensor sensor, SensorValue sensorValue)
			throws IOException, CommunicationException
	{
		if (sensor.hasReadValue(sensorValue))
			addLine(bw, prefix, GetSensorValues.getValue(sensor, sensorValue).asType(), true);
	}

	/**
	 * Same check as above, but appends units to the value's string form, such as the sensitivity
	 * unit used in the calibration report.
	 */
	private static void addLineIfHasReadValue(BufferedWriter bw, String prefix, Sensor sensor, SensorValue sensorValue,
			String units)
					throws IOException, CommunicationException
	{
		if (sensor.hasReadValue(sensorValue))
			addLine(bw, prefix, GetSensorValues.getValue(sensor, sensorValue).asType() + units, true);
	}

	/**
	 * Add a line containing a serial number to the BufferedWriter.
	 *
	 * @param bw The BufferedWriter to write to.
	 * @param preText The prefix text.
	 * @param serialNumber The serial number as an Object (must have toString()
	 * implemented). if null, then this method does nothing
	 * @throws IOException
	 * @return Whether a serialNumber line was added.
	 */
	private static boolean addSerialNumberLine(BufferedWriter bw, String preText, Object serialNumber)
			throws IOException
	{
		if (serialNumber == null)
			return false;

		// An empty serial number is printed as "---" so the line still shows a visible value.
		if ("".equals(serialNumber.toString()))
			serialNumber = "---";

		String serialNumberString = serialNumber.toString();

		addLine(bw, preText, serialNumberString, true);

		return true;
	}

	/**
	 * Helper method for adding a single line to the sensor diffuse irradiance
	 * calibration history.
	 *
	 * @param bw
	 * @param calibrationRecord
	 * @throws IOException
	 */
	private static void addDiffuseIrrCalibrationRecord(BufferedWriter bw, String[] calibrationRecord)
			throws IOException
	{
		// Column widths come from the header texts: the date column is 16 + 3 = 19 characters and
		// each photodiode column is 3 + 3 = 6, matching the header written by
		// addCalibrationHistoryDiffuseSensor.
		final int dateCharLength = "Calibration Date".length();
		final int separatorCharLength = spaceSeparatorDiffIrrCal.length();
		final int photoDiodeIdCharLength = "1,1".length();
		String calRecordRow = "";

		// The record must hold at least ten entries, the date at index 0 and nine values at 1 to
		// 9; the leading separator matches the three spaces before "Calibration Date" in the
		// header.
		calRecordRow += spaceSeparatorDiffIrrCal + calibrationRecord[0];
		// Example: a 10-character date gets 19 - 10 = 9 spaces; a date longer than 19 characters
		// gets none and pushes the later columns right.
		int spaceLength = Math.max(0, (dateCharLength + separatorCharLength) - calibrationRecord[0].length());

		for (int i = 0; i < spaceLength; i++)
			calRecordRow += " ";

		for (int i = 1; i <= 9; i++)
		{
			calRecordRow += calibrationRecord[i];
			// Example: a value "12.3" gets 6 - 4 = 2 spaces; a value of six or more characters
			// gets none and runs into the next column.
			spaceLength = Math.max(0, (photoDiodeIdCharLength + separatorCharLength) - calibrationRecord[i].length());

			for (int j = 0; j < spaceLength; j++)
				calRecordRow += " ";
		}

		addLine(bw, calRecordRow);
	}

	/**
	 * Writes x platform line separators; zero or a negative x writes nothing.
	 */
	private static void addEmptyLines(BufferedWriter bw, int x) throws IOException
	{
		for (int i = 0; i < x; i++)
			bw.newLine();
	}

	/**
	 * Create detailed sensor calibration report in a TXT file.
	 *
	 * @param fileName
	 * @param sensor
	 * @param file
	 * @param waitPanel
	 */
	public static void createCalibrationDetailsReport(final String fileName, final Sensor sensor, final File file,
			final WaitPanel waitPanel)
	{
		// Same background-write and done() structure as createSensorDetailsReport, filled with
		// calibration data and history.
		SwingWorker<SwingWorkerBackgroundResult, Void> worker = new SwingWorker<SwingWorkerBackgroundResult, Void>()
		{
			@Override
			protected SwingWorkerBackgroundResult doInBackground() throws Exception
			{
				int result = 0;
				String resultMessage = "";
				String resultTitle = "";

				FileWriter writer = null;
				BufferedWriter bw = null;

				try
				{
					writer = new FileWriter(file);
					bw = new BufferedWriter(writer);

					// -1 marks the absence of a c coefficient; the Coefficient c line further down
					// is written only when coeffC differs from it.
					final float INVALID_COEFFICIENT = -1f;
					float coeffA, coeffB, coeffC;

					// Coefficients depend on the sensor: a diffuse-only sensor has only a and b
					// from the diffuse registers, a HuksSensor has a, b and c from the irradiance
					// registers, and any other sensor takes the first three entries of its
					// temperature polynomial array, which must hold at least three floats.
					if (sensor.sensorType.isOnlyDiffuseIrradianceSensor())
					{
						coeffA = GetSensorValues.getValueAsFloat(sensor,
								SensorValue.diffuse_irradiance_temperature_compensation_a);

						coeffB = GetSensorValues.getValueAsFloat(sensor,
								SensorValue.diffuse_irradiance_temperature_compensation_b);

						coeffC = INVALID_COEFFICIENT;
					}
					else if (sensor instanceof HuksSensor)
					{
						coeffA = GetSensorValues.getValueAsFloat(sensor,
								SensorValue.irradiance_temperature_compensation_a);

						coeffB = GetSensorValues.getValueAsFloat(sensor,
								SensorValue.irradiance_temperature_compensation_b);

						coeffC = GetSensorValues.getValueAsFloat(sensor,
								SensorValue.irradiance_temperature_compensation_c);
					}
					else
					{
						Sensor.Value polyCfsValue = GetSensorValues.getValue(sensor, temperature_polynome_coefficients);
						float[] polCfs = (float[]) polyCfsValue.asType();

						coeffA = polCfs[0];
						coeffB = polCfs[1];
						coeffC = polCfs[2];
					}

					String curDateTimeFormatted = DateAndTimeUtils.getCurrentDateFormatted();

					// The date comes from the diffuse calibration register for diffuse-only
					// sensors and from the general calibration register otherwise.
					String calibrationDate = sensor.sensorType.isOnlyDiffuseIrradianceSensor()
							? GetSensorValues.getValueAsString(sensor, diffuse_irradiance_calibration_date)
							: GetSensorValues.getValueAsString(sensor, SensorValue.calibration_date);

					// false selects the calibration divider at the end of the header.
					createHeaderText(bw, curDateTimeFormatted, sensor,
							HEADER_SEPARATION_LINE_CALIBRATION_DET
									+ " EVNELIA THERMAL SENSORS | Calibration Details Report "
									+ HEADER_SEPARATION_LINE_CALIBRATION_DET,
							false);

					addEmptyLines(bw, 1);

					addLine(bw, " CHARACTERISATION");
					addEmptyLines(bw, 1);

					// Each sensitivity line appears only for values the sensor has read, so the
					// same code serves diffuse-only sensors with nine values and others with one.
					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 1, 1:", sensor,
							diffuse_irradiance_sensitivity_1_1, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 1, 2:", sensor,
							diffuse_irradiance_sensitivity_1_2, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 1, 3:", sensor,
							diffuse_irradiance_sensitivity_1_3, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 2, 1:", sensor,
							diffuse_irradiance_sensitivity_2_1, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 2, 2:", sensor,
							diffuse_irradiance_sensitivity_2_2, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 2, 3:", sensor,
							diffuse_irradiance_sensitivity_2_3, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 3, 1:", sensor,
							diffuse_irradiance_sensitivity_3_1, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 3, 2:", sensor,
							diffuse_irradiance_sensitivity_3_2, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Diffuse irradiance sensitivity 3, 3:", sensor,
							diffuse_irradiance_sensitivity_3_3, " [\u03BCV/(W/m\u00B2)]");

					addLineIfHasReadValue(bw, "   Sensitivity:", sensor, SensorValue.sensitivity,
							" [\u03BCV/(W/m\u00B2)]");

					addLine(bw, "   Calibration date:", DateAndTimeUtils.parseStringToReportString(calibrationDate),
							true);

					addLine(bw, "   Coefficient a:",
							HelperMethods.scientificNotationFormatted(coeffA, 4) + " [1/\u00B0C\u00B2]", true);

					addLine(bw, "   Coefficient b:",
							HelperMethods.scientificNotationFormatted(coeffB, 4) + " [1/\u00B0C]", true);

					// An exact float comparison works here because the diffuse branch assigns this
					// very constant.
					if (coeffC != INVALID_COEFFICIENT)
					{
						addLine(bw, "   Coefficient c:",
								HelperMethods.scientificNotationFormatted(coeffC, 4) + " []", true);
					}

					addEmptyLines(bw, 1);
					addLine(bw, SEPARATION_LINE_CALIBRATION_DET);
					addEmptyLines(bw, 1);
					addLine(bw, " HISTORY");
					addEmptyLines(bw, 1);

					// Diffuse-only sensors are cast to HuksSensor, so any such sensor must be a
					// HuksSensor instance.
					if (sensor.sensorType.isOnlyDiffuseIrradianceSensor())
						addCalibrationHistoryDiffuseSensor(bw, ((HuksSensor) sensor));
					else
						addCalibrationHistory(bw, sensor);

					addEmptyLines(bw, 1);
					addLine(bw, SEPARATION_LINE_CALIBRATION_DET);
				}
				catch (IOException | CommunicationException ex)
				{
					resultTitle = "Error Occured";
					resultMessage = "Failed to create calibration details report:\n" + ex.getLocalizedMessage();
					result = 1;
				}
				finally
				{
					try
					{
						if (bw != null)
							bw.close();

						if (writer != null)
							writer.close();
					}
					catch (IOException e)
					{
						e.getMessage();
					}
				}

				return new SwingWorkerBackgroundResult(result, resultTitle, resultMessage);
			}

			@Override
			protected void done()
			{
				waitPanel.dispose();

				try
				{
					SwingWorkerBackgroundResult result = get();

					if (result.getResultCode() == 1)
						HelperMethods.showMessage(result.getResultTitle(), result.getResultMessage(),
								JOptionPane.OK_OPTION);
					else
					{
						String message = "A calibration report of "
								+ HelperMethods.getSensorNameWithSerialNumber(sensor, " ")
								+ " was created.\n\nWould you like to open this file in your text editor?";
						openFileQuestion(message, "Calibration Report Created", file);
					}

				}
				catch (InterruptedException | ExecutionException ex)
				{
					HelperMethods.showMessage("Error Occured",
							"Failed to export sensor settings to text file:\n" + ex.getLocalizedMessage(),
							JOptionPane.OK_OPTION);
				}
			}
		};

		worker.execute();
	}

	/**
	 *
	 * @param sensorsSelected
	 * @param toSave
	 * @param sheetName name of excel sheet. For CSV not important, leave empty.
	 * @param values
	 * @param showTimeStamp
	 */
	public static void writeHeaders(ArrayList<Sensor> sensorsSelected, File toSave, String sheetName, String[] values,
			boolean showTimeStamp)
	{
		// Builds six header rows: the current time, a blank row, a row of "Sensor type and serial
		// number" labels, a row of sensor names, another blank row and the column names.
		String date = Calendar.getInstance().getTime().toString();
		// Each sensor gets two cells starting at an odd index, and every other cell holds a space.
		// Example: two sensors give five cells, with labels at indices 1 and 3.
		String[] sensorHeaderRow = new String[2 * sensorsSelected.size() + 1];
		Arrays.fill(sensorHeaderRow, " ");

		for (int i = 0; i < sensorsSelected.size(); i++)
			sensorHeaderRow[i * 2 + 1] = "Sensor type and serial number";

		String[] sensorRow = new String[2 * sensorsSelected.size() + 1];
		Arrays.fill(sensorRow, " ");

		for (int i = 0; i < sensorsSelected.size(); i++)
		{
			Sensor sensor = sensorsSelected.get(i);
			sensorRow[i * 2 + 1] = HelperMethods.getSensorNameWithSerialNumber(sensor, " ");
		}

		int amountOfValues = values.length;
		int start = showTimeStamp ? 1 : 0;
		// Column names repeat once per sensor after an optional time stamp column. Example: three
		// values, two sensors and a time stamp give seven cells, sensor 0 filling 1 to 3 and
		// sensor 1 filling 4 to 6.
		String[] dataRow = new String[amountOfValues * sensorsSelected.size() + start];

		if (showTimeStamp)
			dataRow[0] = "Time stamp";

		for (int i = 0; i < sensorsSelected.size(); i++)
		{
			int counter = start;

			for (String value : values)
				dataRow[i * amountOfValues + counter++] = value;
		}

		String[][] headerData =
				{
						{ date },
						{ "" },
						sensorHeaderRow,
						sensorRow,
						{ "" },
						dataRow
				};

		// Only a name ending exactly in ".xlsx" gets a workbook; every other name, including one
		// in upper case, is written as CSV, and sheetName is then not used.
		if (toSave.getName().endsWith(".xlsx"))
		{
			writeHeadersExcel(toSave, sheetName, headerData);

			if (loggingVerbose)
				System.out.println("Creating Excel headers in file " + toSave.getName());
		}
		else
		{
			writeHeadersCSV(toSave, headerData);

			if (loggingVerbose)
				System.out.println("Creating CSV headers in file " + toSave.getName());
		}
	}

	/**
	 * Writes the title and the lines shared by both reports, then ends with a divider but no
	 * newline, so the caller's next addEmptyLines completes that line. Being synchronized on the
	 * class, only one header is built at a time. An IOException is printed only with verbose
	 * logging and is not passed up, so it does not affect the report's result code.
	 */
	private synchronized static void createHeaderText(BufferedWriter bw, String curDateTime, Sensor sensor,
			String title, boolean sensorDetails)
	{
		try
		{
			bw.append(title);

			addEmptyLines(bw, 2);

			addLine(bw, "   Evnelia Sensor Manager version:", "v2424", true);
			addLine(bw, "   Reported sensor type:", HelperMethods.getReportedSensorType(sensor), true);
			addLine(bw, "   Sensor serial number:", GetSensorValues.getSerialNumber(sensor), true);
			addLine(bw, "   Report date:", curDateTime, true);
			addLine(bw, "   Firmware version:", GetSensorValues.getValueAsString(sensor, firmware_version), true);
			addLine(bw, "   Product version:", GetSensorValues.getValueAsString(sensor, product_version), true);

			addEmptyLines(bw, 2);

			if (sensorDetails)
				bw.append(SEPARATION_LINE_SENSOR_DET);
			else
				bw.append(SEPARATION_LINE_CALIBRATION_DET);
		}
		catch (IOException ex)
		{
			if (loggingVerbose)
				System.out.println("[DATA LOGGING] Error while creating info text header: " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Shows a modal yes/no dialog, and on yes, if the file still exists, opens it with the
	 * desktop's default application; a failure to open is ignored.
	 */
	private static void openFileQuestion(String message, String title, File file)
	{
		int ans = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);

		if (ans == JOptionPane.YES_OPTION && file.exists())
		{
			try
			{
				Desktop desktop = Desktop.getDesktop();
				desktop.open(file);
			}
			catch (IOException ex)
			{
				ex.getMessage();
			}
		}
	}

	/**
	 * Builds a fresh workbook with one sheet, one row per headerData entry and one string cell per
	 * value, then writes it over the file, replacing any content. Write errors are ignored, and
	 * the workbook and stream are closed in the finally block either way.
	 */
	private static void writeHeadersExcel(File file, String sheetName, String[][] headerData)
	{
		FileOutputStream fos = null;
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet(sheetName);

		int rowNumber = 0;
		for (String[] newRow : headerData)
		{
			XSSFRow row = sheet.createRow(rowNumber++);
			int colNumber = 0;

			for (String value : newRow)
			{
				Cell cell = row.createCell(colNumber++);
				cell.setCellValue(value);
			}
		}

		try
		{
			fos = new FileOutputStream(file);
			workbook.write(fos);
		}
		catch (IOException ex)
		{
			ex.getMessage();
		}
		finally
		{
			closeWorkbook(workbook);
			closeStream(fos);
		}
	}

	/**
	 * Writes each row as comma-joined values with no quoting and replaces the file's content.
	 * Every row needs at least one element because its last element is written after the loop; the
	 * blank rows are one-element arrays holding "".
	 */
	private static void writeHeadersCSV(File file, String[][] headerData)
	{
		FileWriter fw = null;
		BufferedWriter bw = null;

		try
		{
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);

			for (String[] newRow : headerData)
			{
				for (int i = 0; i < newRow.length - 1; i++)
				{
					bw.append(newRow[i]);
					bw.append(",");
				}

				bw.append(newRow[newRow.length - 1]);
				bw.newLine();
			}

			// Flushed here so the text is in the file before the finally block closes the writers.
			bw.flush();
		}
		catch (IOException ex)
		{
			ex.getMessage();
		}
		finally
		{
			closeWriter(fw);
			closeWriter(bw);
		}

	}

	/**
	 * Adds one row to an existing workbook: the file is read, row rowNum of sheetName is created,
	 * replacing any row already at that index, and the whole workbook is written back. The sheet
	 * must exist, since getSheet returns null for an unknown name. Returns true only when the
	 * write finished.
	 */
	public static boolean writeValuesExcelFile(File file, String sheetName, int rowNum, String[] values)
	{
		FileOutputStream fos = null;
		FileInputStream fis = null;
		Workbook wb = null;

		try
		{
			fis = new FileInputStream(file.getAbsolutePath());
			wb = WorkbookFactory.create(fis);

			Sheet s = wb.getSheet(sheetName);
			Row row = s.createRow(rowNum);

			for (int i = 0; i < values.length; i++)
			{
				Cell cell = row.createCell(i);

				// Column 0 is the time stamp and stays text; other values become numeric cells
				// when Double.parseDouble accepts them, so "3.5" becomes 3.5, and stay text
				// otherwise, as "---" would.
				if (i != 0)
				{
					try
					{
						cell.setCellValue(Double.parseDouble(values[i]));
					}
					catch (NumberFormatException e)
					{
						cell.setCellValue(values[i]);
					}
				}
				else
				{
					cell.setCellValue(values[i]); // Time stamp
				}
			}

			// The output stream is opened only after the workbook has been loaded, because opening
			// it truncates the file that was just read.
			fos = new FileOutputStream(file.getAbsolutePath());

			wb.write(fos);

			return true;

		}
		catch (IOException e)
		{
			if (loggingVerbose)
				System.out.println("[DATA LOGGING] Error while logging to file: " + e.getMessage());
		}
		finally
		{
			// Streams and workbook are closed whether or not the write succeeded; an IOException
			// only leads to the false return and, with verbose logging, a console line.
			closeStream(fos);
			closeStream(fis);
			closeWorkbook(wb);
		}

		return false;
	}

	/**
	 * Opens the file in append mode and adds one comma-joined line, so rows pile up after the
	 * header block written by writeHeaders. Returns false on an IOException, which is printed only
	 * with verbose logging.
	 */
	public static boolean writeValuesCSVFile(File file, String[] values)
	{
		FileWriter fw = null;

		try
		{
			fw = new FileWriter(file, true);

			// Closing the BufferedWriter at the end of this block flushes the line and also closes
			// fw.
			try (BufferedWriter bw = new BufferedWriter(fw))
			{
				writeValues(bw, values);
			}

			return true;
		}
		catch (IOException ex)
		{
			if (loggingVerbose)
				System.out.println("[DATA LOGGING] Error while logging to file: " + ex.getMessage());
		}
		finally
		{
			if (fw != null)
				closeWriter(fw);
		}

		return false;
	}

	/**
	 * values must hold at least one entry, since the last is written after the loop without a
	 * trailing comma. Example: {"a", "b", "c"} becomes a,b,c followed by a line separator.
	 */
	private static void writeValues(BufferedWriter bw, String[] values) throws IOException
	{
		for (int i = 0; i < values.length - 1; i++)
		{
			bw.write(values[i]);
			bw.write(",");
		}

		bw.write(values[values.length - 1]);
		bw.newLine();

	}

	/**
	 * Null-tolerant closers for the finally blocks; close failures are dropped so they can't
	 * replace the calling method's own result.
	 */
	private static void closeStream(FileInputStream fis)
	{
		if (fis != null)
			IOUtils.closeQuietly(fis);
	}

	private static void closeStream(FileOutputStream fos)
	{
		if (fos != null)
			IOUtils.closeQuietly(fos);
	}

	/**
	 * Also handles a BufferedWriter, since it takes any Writer.
	 */
	private static void closeWriter(Writer writer)
	{
		try
		{
			if (writer != null)
				writer.close();
		}
		catch (IOException ex)
		{
			ex.getMessage();
		}
	}

	private static void closeWorkbook(Workbook wb)
	{
		try
		{
			if (wb != null)
				wb.close();
		}
		catch (IOException ex)
		{
			ex.getMessage();
		}
	}

	/**
	 * Writes a register dump as CSV: first the header block from writeHeaders for the single
	 * selected sensor with no time stamp column, then one appended line per row from DataDump.
	 * Each row opens and closes the file separately. A failed row doesn't stop the rows after it,
	 * but it turns the final dialog into an error message.
	 */
	public static void createRegisterDataDump(Sensor selected, File dataDumpFile,
			ArrayList<RegisterEntry> registerEntries)
	{

		String[] headerValues = DataDump.getInstance().getHeaderValues();
		writeHeaders(new ArrayList<Sensor>(Arrays.asList(selected)), dataDumpFile, "", headerValues, false);

		String[][] values = DataDump.getInstance().getWriteValues(registerEntries, headerValues.length);
		boolean success = true;

		for (String[] valueRow : values)
		{
			if (!writeValuesCSVFile(dataDumpFile, valueRow))
				success = false;
		}

		if (success)
		{
			String message = "A register data dump of " + HelperMethods.getSensorNameWithSerialNumber(selected, " ")
					+ " was created.\n\nWould you like to open this file?";

			openFileQuestion(message, "Register Data Dump Created", dataDumpFile);
		}
		else
		{
			HelperMethods.showMessage("Error Occurred",
					"Something went wrong while writing the data dump to the file.\nPlease check the file and try again.",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	/**
	 * Writes a CSV dump back into the sensor off the event thread. Every line of the file, header
	 * lines included, is handed to DataDump.writeValueToRegister, which returns the growing list
	 * of registers it could not write. done() shows that list and then disposes the wait panel.
	 * Any other extension is rejected at once.
	 */
	public static void loadInRegisterDataDump(Sensor selected, File dataDumpFile, WaitPanel waitPanel)
	{
		// The check is case-sensitive, so a name ending in ".CSV" is rejected.
		if (dataDumpFile.getName().endsWith(".csv"))
		{
			SwingWorker<StringBuilder, Void> swingWorker = new SwingWorker<StringBuilder, Void>()
			{
				@Override
				protected StringBuilder doInBackground() throws Exception
				{
					StringBuilder unsuccessfulWrites = new StringBuilder();

					try (BufferedReader br = new BufferedReader(new FileReader(dataDumpFile)))
					{
						String newLine;

						// The StringBuilder is reassigned from each call so the collected list
						// carries over from line to line.
						while ((newLine = br.readLine()) != null)
						{
							unsuccessfulWrites = DataDump.getInstance().writeValueToRegister(selected, newLine,
									unsuccessfulWrites);
						}
					}
					catch (FileNotFoundException e)
					{
						// After a read error the method still returns what was collected so far,
						// so done() also shows its completion message.
						HelperMethods.showMessage("File Not Found", "The specified file could not be found.",
								JOptionPane.OK_OPTION);
					}
					catch (IOException e)
					{
						HelperMethods.showMessage("Error Occured",
								"An Input/Output error occured while reading in from "
										+ dataDumpFile.getName() + ": " + e.getMessage(),
								JOptionPane.OK_OPTION);
					}

					return unsuccessfulWrites;
				}

				@Override
				public void done()
				{
					try
					{
						StringBuilder unsuccessfulWrites = get();

						String notAbleToWrite = unsuccessfulWrites.length() == 0 ? ""
								: unsuccessfulWrites.toString();

						HelperMethods.showMessageWithList(
								"Loading register data completed. List of registers not written to (likely because they are read-only registers):\n\n",
								notAbleToWrite, JOptionPane.INFORMATION_MESSAGE);

					}
					catch (InterruptedException | ExecutionException ex)
					{
						HelperMethods.showMessage("Error Occurred",
								"Error while loading in registers from data dump:\n" + ex.getLocalizedMessage(),
								JOptionPane.OK_OPTION);
					}

					// Disposed after the dialog is closed, and also when get() failed, because
					// this line follows the try block.
					waitPanel.dispose();
				}
			};

			swingWorker.execute();
		}
		else
		{
			HelperMethods.showMessage("Read-in Error",
					"The specified file is not in CSV (Comma Separated Values) format",
					JOptionPane.OK_OPTION);

			waitPanel.dispose();
		}
	}

	/**
	 * Header columns are the date followed by nine positions 1,1 to 3,3 in row-major order, each
	 * followed by the three-space gap. An empty history leaves only the header.
	 */
	private static void addCalibrationHistoryDiffuseSensor(BufferedWriter bw, HuksSensor sensor)
			throws CommunicationException, IOException
	{
		String header = "   Calibration Date" + spaceSeparatorDiffIrrCal;

		for (int row = 1; row <= 3; row++)
		{
			for (int col = 1; col <= 3; col++)
				header += row + "," + col + spaceSeparatorDiffIrrCal;
		}

		addLine(bw, header);
		addEmptyLines(bw, 1);

		ArrayList<String[]> calibrationHistory = GetSensorValues.getCalibrationHistoryDiffuseIrrSensor(sensor);

		if (!calibrationHistory.isEmpty())
		{
			for (String[] calibrationRecord : calibrationHistory)
				addDiffuseIrrCalibrationRecord(bw, calibrationRecord);
		}
	}

	/**
	 * Each row needs at least two entries, the date at index 0 and the sensitivity at index 1; a
	 * null in either is replaced with "---" in the returned array itself before the row is written
	 * as an aligned line.
	 */
	private static void addCalibrationHistory(BufferedWriter bw, Sensor sensor)
			throws CommunicationException, IOException
	{
		String[][] calibrationHistory = GetSensorValues.getCalibrationHistory(sensor);

		addLine(bw, "   Calibration date", "Sensitivity ([\u03BCV/(W/m\u00B2)])", true);
		addEmptyLines(bw, 1);

		for (String[] row : calibrationHistory)
		{
			if (row[0] == null)
				row[0] = "---";

			if (row[1] == null)
				row[1] = "---";

			addLine(bw, "   " + row[0], row[1], true);
		}
	}
}
