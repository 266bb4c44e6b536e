/*
 * Describes the registers of a Modbus photovoltaic sensor and adds requests sent under the custom
 * function code 70. The constructor declares nine 16-bit registers. queryCommunicationParameter
 * wraps each code-70 request with a subfunction byte and checks that the reply echoes it.
 * readCommunicationParameter and writeCommunicationParameter map parameter names onto subfunctions
 * 5, 6 and 4. SerialSettingsConverter turns SerialSettings into the two-byte index pair that
 * subfunctions 5 and 6 carry, and back.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ProtocolException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PVHwInterface extends ModbusHwInterface {
	
	public static final int REGISTER_OFFSET = 0x1000;
	public static final int SENSOR_TYPE_ADDRESS = REGISTER_OFFSET + ADCHwInterface.SENSOR_TYPE_ADDRESS;
	public static final byte FC_COMMUNICATION_PARAMETER = 70;
	
	@Override
	public List<SerialSettings> getSupportedSerialSettings() {
		// Returns the list held by ModbusHwInterface's converter, not one built from the tables of
		// the nested converter below.
		return ModbusHwInterface.SerialSettingsConverter.getADCPVSupportedSerialSettings();
	}
	
	public static class SerialSettingsConverter {
		
		/**
		 * A baud rate's position in this list is the value of the first communication-parameter
		 * byte: index 0 is 1200 baud and index 4 is 38400; the second byte indexes the
		 * parity/stop-bit table the same way.
		 */
		private static final List<Integer> baudRates = Arrays.asList(
				1200, 2400, 9600, 19200, 38400);
		
		//  parity, stop bits
		private static final List<Map.Entry<Integer, Integer>> parityAndStopBits = Arrays.asList(
				Map.entry(0, 1),	// none, 1
				Map.entry(0, 2),	// none, 2
				Map.entry(2, 1),	// even, 1
				Map.entry(1, 1)		// odd, 1
				);
		
		/**
		 * Decodes by using each byte as a list index. For {2, 2} the result is 9600 baud, 8 data
		 * bits, parity code 2 and 1 stop bit. Input of any other length returns null instead of
		 * throwing.
		 */
		public static SerialSettings toSerialSettings(byte[] commParam) {
			if (commParam.length != 2) return null;
			
			// A byte outside a table's index range, including any negative byte, makes List.get
			// throw IndexOutOfBoundsException.
			Integer br = baudRates.get(commParam[0]);
			Map.Entry<Integer, Integer> psb = parityAndStopBits.get(commParam[1]);
			if (br == null || psb == null)
				throw new IllegalArgumentException("Unsupported serial settings parameters: " + Arrays.toString(commParam));
			// data bits always 8
			return new SerialSettings(br, 8, psb.getKey(), psb.getValue());
		}
		
		/**
		 * Encodes by looking up list positions, the reverse of toSerialSettings: 19200 baud with
		 * parity 0 and 2 stop bits becomes {3, 1}. Data bits are not looked at, so any value for
		 * them encodes the same.
		 */
		public static byte[] toCommParam(SerialSettings ss) {
			int brIndex = baudRates.indexOf(ss.baudRate);
			int psbIndex = parityAndStopBits.indexOf(Map.entry(ss.parity, ss.stopBits));
			if (brIndex == -1 || psbIndex == -1)
				throw new IllegalArgumentException("Unsupported serial settings: " + ss.toString());
			
			return new byte[] {(byte)brIndex, (byte)psbIndex};
		}
	}
	
	/* Basic Modbus subfunctions:
	 * 0x00: Return query data
	 * 0x01: Restart
	 * 0x04: Force listen-only mode
	 * 0x0A: Clear counters
	 * 0x0B: Return bus message count
	 * 0x0C: Return bus communication error count
	 * 0x0D: Return slave exception error count
	 * 0x0E: Return slave message count
	 * 0x0F: Return slave no response count
	 * 0x10: Return slave NAK count
	 * 0x11: Return slave busy count
	 * 0x12: Return bus character overrun count
	 * */
	public static class DiagnosticSubFunctions {
		public static final byte RETURN_QUERY_DATA = 0x00;
		public static final byte RESTART = 0x01;
		public static final byte FORCE_LISTEN_ONLY_MODE = 0x04;
		public static final byte CLEAR_COUNTERS = 0xA;
		public static final byte RETURN_BUS_MESSAGE_COUNT = 0xB;
		public static final byte RETURN_BUS_COMMUNICATION_ERROR_COUNT = 0xC;
		public static final byte RETURN_SLAVE_EXCEPTION_ERROR_COUNT = 0xD;
		public static final byte RETURN_SLAVE_MESSAGE_COUNT = 0xE;
		public static final byte RETURN_SLAVE_NO_RESPONSE_COUNT = 0xF;
		public static final byte RETURN_SLAVE_NAK_COUNT = 0x10;
		public static final byte RETURN_SLAVE_BUSY_COUNT = 0x11;
		public static final byte RETURN_BUS_CHARACTER_OVERRUN_COUNT = 0x12;
	}
	
	/**
	 * Each definition gives a name, a register number and a data type. PVSensor reads irradiance
	 * and cell_temperature_signed through the reg/ prefix, and the temperatures exist in both
	 * unsigned and INT16 forms.
	 */
	public PVHwInterface() {
		addRegisterDef("irradiance", 1,  Data.Type.UINT16, 0, RegisterAccessLevel.R_R_);
		addRegisterDef("cell_temperature_unsigned", 2, Data.Type.UINT16, 0,  RegisterAccessLevel.R_R_);
		addRegisterDef("external_temperature_unsigned", 3,  Data.Type.UINT16, 0,  RegisterAccessLevel.R_R_);
		addRegisterDef("wind_speed", 4,  Data.Type.UINT16, 0,  RegisterAccessLevel.R_R_);
		addRegisterDef("reserved", 5,  Data.Type.UINT16, 1,  RegisterAccessLevel.R_R_);
		addRegisterDef("cell_temperature_unsigned_ext", 6,  Data.Type.UINT16, 0,  RegisterAccessLevel.R_R_);
		addRegisterDef("external_temperature_unsigned_ext", 7, Data.Type.UINT16, 0,  RegisterAccessLevel.R_R_);
		addRegisterDef("cell_temperature_signed", 8, Data.Type.INT16, 0,  RegisterAccessLevel.R_R_);
		addRegisterDef("external_temperature_signed", 9, Data.Type.INT16, 0,  RegisterAccessLevel.R_R_);
	}
	
	public void restart() throws CommunicationException {
		// Sends the RESTART diagnostic subfunction with two zero data bytes and a response length
		// of 2.
		queryDiagnostic(DiagnosticSubFunctions.RESTART, new byte[]{0, 0}, 2);
	}
	
	/**
	 * @param responseDataBytes the length of the response data, excluding the subfunction code
	 */
	public byte[] queryCommunicationParameter(int subFunction, byte[] payload, int responseDataBytes) throws CommunicationException {
		// prepend the subfunction code
		byte[] requestData = new byte[1 + payload.length];
		requestData[0] = (byte) subFunction;
		System.arraycopy(payload, 0, requestData, 1, payload.length);
		
		// One extra byte is requested because the device echoes the subfunction ahead of the data:
		// a call for 2 data bytes passes 3 as the length. The echo is checked, then stripped
		// before returning.
		byte[] response = queryCustomFunction(FC_COMMUNICATION_PARAMETER, requestData, responseDataBytes + 1);
		if (response[0] != subFunction)
			throw new ProtocolException("Unexpected response subfunction code: " + String.format("%02X", response[0]));
		
		return Arrays.copyOfRange(response, 1, response.length);
	}
	
	/**
	 * Only communication_parameter can be read. It uses subfunction 5 and returns the two index
	 * bytes that SerialSettingsConverter.toSerialSettings decodes. Any other name throws
	 * IllegalArgumentException.
	 */
	public byte[] readCommunicationParameter(String param) throws CommunicationException {
		switch(param) {
		case "communication_parameter":
			return queryCommunicationParameter(5, new byte[]{}, 2);
			
		default:
			throw new IllegalArgumentException("Unknown communication parameter for reading: " + param);
		}
	}
	
	/**
	 * The device confirms a write by echoing the data. Subfunction 6 sends the two serial-settings
	 * index bytes and subfunction 4 sends the one-byte device address. A reply that differs from
	 * the sent bytes raises ProtocolException.
	 */
	public void writeCommunicationParameter(String param, byte[] data) throws CommunicationException {
		switch(param) {
		case "communication_parameter": {
			byte[] response =  queryCommunicationParameter(6, data, 2);
			if (!Arrays.equals(data, response))
				throw new ProtocolException("Unexpected response after writing communication parameter");
			// Without this break, execution would fall into the device_address case and send the
			// same bytes again as an address.
			break;
		}
			
		case "device_address": {
			byte[] response = queryCommunicationParameter(4, data, 1);
			if (!Arrays.equals(data, response))
				throw new ProtocolException("Unexpected response after device address");
			break;
		}
			
		default:
			throw new IllegalArgumentException("Unknown communication parameter for writing: " + param);
		}
	}

}
