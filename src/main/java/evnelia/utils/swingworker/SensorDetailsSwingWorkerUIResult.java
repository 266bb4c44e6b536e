/*
 * Collects a sensor's identity and serial link details in the background, then writes them to
 * labels and, for some sensors, two status buttons. The background step appends to the inherited
 * values list in a fixed order, and setUIComponents reads it back by index, so both must change
 * together. The port name and device address are always read. Each later entry becomes "ERR" once
 * maxErrors is set by the check that comes before it.
 */
package evnelia.utils.swingworker;

import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorValue;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.VirtualSensor;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.utils.HelperMethods;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.tuple.Pair;

public class SensorDetailsSwingWorkerUIResult extends SwingWorkerUIResult {

	public SensorDetailsSwingWorkerUIResult(JComponent[] uiComponents, Sensor sensor) {
		super(uiComponents, sensor);
	}

	@Override
	public void performBackgroundWork() {
		
		// The bus name is used only for a non-virtual Modbus sensor that has a connection; any
		// other sensor shows "---".
		String comPort;
		
		if (Connections.isModbusSensor(sensor) && !(sensor instanceof VirtualSensor)
				&& Connections.getConnection((ModbusSensor) sensor) != null) {

			ModbusConnection mbc = Connections.getConnection((ModbusSensor) sensor);

			comPort = mbc.bus.getName();

		} else {

			comPort = "---";
		}

		
		// Index 0 is the port, 1 the address, 2 the serial settings, 3 the serial number, 4 the
		// reported type, 5 the firmware and 6 the product version. For elaborate sensors, 7 is the
		// heater status and 8 the fan status.
		values.add(comPort);
		values.add(GetSensorValues.getLongValueAsString(sensor, SensorValue.device_address));
		
		checkForErrorReadouts();
		// Holds the settings object, which setUIComponents splits across four labels, or the
		// string "ERR".
		values.add(maxErrors ? "ERR" : GetSensorValues.getSerialSettings(sensor));
				
		checkForErrorReadouts();
		values.add(maxErrors ? "ERR" : GetSensorValues.getSerialNumber(sensor));
		
		checkForErrorReadouts();
		values.add(maxErrors ? "ERR" :	HelperMethods.getReportedSensorType(sensor));
		
		checkForErrorReadouts();
		values.add(maxErrors ? "ERR" :	GetSensorValues.getValueAsString(sensor, SensorValue.firmware_version));
		
		checkForErrorReadouts();
		values.add(maxErrors ? "ERR" : GetSensorValues.getValueAsString(sensor, SensorValue.product_version));
		
		/* For elaborate sensor details, the fan and heater
		 * status are read as well */
		checkForErrorReadouts();
		if(GetSensorValues.shouldDisplaySensorDetailsElaborate(sensor)) {
			
			// A gray error icon name with "ERR" text, used in place of both status Pairs after an
			// error.
			Pair<String, String> errorPair = Pair.of("gray-error-circle.png", "ERR");
			
			values.add(maxErrors ? 
					errorPair :
						GetSensorValues.getHeaterFanStatus(sensor, SensorValue.heater_status));
			
			values.add(maxErrors ? 
					errorPair : GetSensorValues.getHeaterFanStatus(sensor, SensorValue.fan_status));

		}
		
	}

	@Override
	public void setUIComponents() {

		try {

			// Com Port
			JLabel comPortLabel = (JLabel) uiComponents[0];
			// Device Address
			JLabel deviceAddrLabel = (JLabel) uiComponents[1];
			// Baud rate
			JLabel baudRateLabel = (JLabel) uiComponents[2];
			// Parity
			JLabel parityLabel = (JLabel) uiComponents[3];
			// Data bits
			JLabel dataBitsLabel = (JLabel) uiComponents[4];
			// Stop bits
			JLabel stopBitsLabel = (JLabel) uiComponents[5];
			// Serial Number
			JLabel serialNumberLabel = (JLabel) uiComponents[6];
			// Sensor type
			JLabel serialTypeLabel = (JLabel) uiComponents[7];
			// Firmware version
			JLabel firmwareVersLabel = (JLabel) uiComponents[8];
			// Product version
			JLabel productVersLabel = (JLabel) uiComponents[9];
			
			

			String comPort = (String) values.get(0);
			String deviceAddr = (String) values.get(1);
			// When entry 2 is not a SerialSettings, for example "ERR", the baud rate, parity, data
			// bits and stop bits labels all show its text.
			Object ssValue = values.get(2);
			SerialSettings ss = ssValue instanceof SerialSettings ? (SerialSettings) ssValue : null;
			String ssText = String.valueOf(ssValue);
			String serialNumber = (String) values.get(3);
			String serialType = (String) values.get(4);
			String firmwareVers = (String) values.get(5);
			String productVers = (String) values.get(6);
		
			
			setTextToLabel(comPortLabel, comPort);
			setTextToLabel(deviceAddrLabel, deviceAddr);
			setTextToLabel(baudRateLabel, ss != null ? "" + ss.baudRate : ssText);
			setTextToLabel(parityLabel, ss != null ? ss.prettyParityString() : ssText);
			setTextToLabel(dataBitsLabel, ss != null ? "" + ss.dataBits : ssText);
			setTextToLabel(stopBitsLabel, ss != null ? "" + ss.stopBits : ssText);
			setTextToLabel(serialNumberLabel, serialNumber);
			setTextToLabel(serialTypeLabel, serialType);
			setTextToLabel(firmwareVersLabel, firmwareVers);
			setTextToLabel(productVersLabel, productVers);
			
			// Indices 7 and 8 hold the heater and fan status Pairs appended by
			// performBackgroundWork; components 10 and 11 are their buttons.
			if(GetSensorValues.shouldDisplayLiveMeasurementsElaborate(sensor)) {

				Pair<String, String> heaterStatus = (Pair<String, String>) values.get(7);
				Pair<String, String> fanStatus = (Pair<String, String>) values.get(8);
				
				JButton heaterStatusButton = (JButton) uiComponents[10];
				JButton fanStatusButton = (JButton) uiComponents[11];
				
				setButtonState(heaterStatusButton, heaterStatus);
				setButtonState(fanStatusButton, fanStatus);
			}
			
		} catch (Exception e) {

		}

	}

}
