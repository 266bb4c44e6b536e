/*
 * Builds and checks Modbus RTU frames for ModbusBus. Each encode method packs its numbers as
 * big-endian words with words() and hands them to frame(), which puts the address and function
 * code in front and the CRC behind. Each decode method passes the received bytes to unframe(),
 * which checks length, CRC, address and function code in that order and returns the bytes between
 * header and CRC; the method then reads them with word(). The rplen methods give the byte counts
 * the bus must read so that these checks pass.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ProtocolException;
import evnelia.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Modbus RTU framing: device address, function code, data and a CRC-16 (low byte first).
 * Register and coil addresses are sent as given (0-based).
 */
public class ModbusRTUProtocol implements ModbusProtocol {

    /**
     * Each code goes into byte 1 of a request and must come back in byte 1 of the reply, or
     * unframe refuses it; an exception reply has the top bit 0x80 set on top of it.
     */
    public static final int FC_READ_COILS = 0x01;
    public static final int FC_READ_HOLDING_REGISTERS = 0x03;
    public static final int FC_WRITE_SINGLE_COIL = 0x05;
    public static final int FC_DIAGNOSTICS = 0x08;
    public static final int FC_WRITE_MULTIPLE_REGISTERS = 0x10;

    /** Address and function code. */
    private static final int HEADER_LENGTH = 2;
    private static final int CRC_LENGTH = 2;

    /**
     * CRC-16/MODBUS: initial value 0xFFFF, reflected polynomial 0xA001.
     */
    public static int crc16(byte[] data, int length) {
        // Works one bit at a time, low bit first. The length argument lets frame and unframe cover
        // only the part before the two CRC bytes; for 01 03 00 00 00 01 the result is 0x0A84.
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // The reflected form shifts right, and the polynomial is XORed in when the bit
                // shifted out is 1.
                if ((crc & 1) != 0)
                    crc = (crc >>> 1) ^ 0xA001;
                else
                    crc >>>= 1;
            }
        }
        return crc;
    }

    /**
     * Builds a frame from the address, the function code and the data and appends the CRC.
     */
    private byte[] frame(int devAddress, int functionCode, byte[] data) {
        // For example, a register read has 4 data bytes, which makes an 8-byte frame.
        byte[] message = new byte[HEADER_LENGTH + data.length + CRC_LENGTH];
        message[0] = (byte) devAddress;
        message[1] = (byte) functionCode;
        System.arraycopy(data, 0, message, HEADER_LENGTH, data.length);
        // The CRC covers address, function code and data, but not its own two slots at the end.
        int crc = crc16(message, message.length - CRC_LENGTH);
        // Low byte first, so 0x0A84 goes out as 84 0A.
        message[message.length - 2] = (byte) crc;
        message[message.length - 1] = (byte) (crc >>> 8);
        return message;
    }

    /**
     * Checks length, CRC, address and function code of a response.
     * @return the data between the function code and the CRC
     */
    private byte[] unframe(int devAddress, int functionCode, byte[] response, int expectedLength) throws ProtocolException {
        // This check runs first, so the index reads below are within bounds. A null response is
        // reported as 0 bytes. Callers whose replies vary in length pass response.length here.
        if (response == null || response.length != expectedLength)
            throw new ProtocolException(String.format("Unexpected response length: expected %d bytes, got %d bytes",
                    expectedLength, response == null ? 0 : response.length));

        // The CRC is checked before the address and function code, so a damaged frame is reported
        // as a CRC error. The received CRC is put back together low byte first.
        int crc = crc16(response, response.length - CRC_LENGTH);
        int receivedCrc = (response[response.length - 2] & 0xFF) | ((response[response.length - 1] & 0xFF) << 8);
        if (crc != receivedCrc)
            throw new ProtocolException(String.format("CRC error: expected %04X, got %04X", crc, receivedCrc));
        // Both sides are compared as unsigned bytes, which matches the byte cast in frame.
        if ((response[0] & 0xFF) != (devAddress & 0xFF))
            throw new ProtocolException("Unexpected device address in response: " + (response[0] & 0xFF));
        if ((response[1] & 0xFF) != (functionCode & 0xFF))
            throw new ProtocolException(String.format("Unexpected function code in response: %02X", response[1]));

        // For the reply 01 03 02 12 34 B5 33 this gives 02 12 34: the byte count followed by the
        // register contents.
        return Arrays.copyOfRange(response, HEADER_LENGTH, response.length - CRC_LENGTH);
    }

    /**
     * Each value becomes two bytes, high byte first; only the low 16 bits are kept. words(1, 1)
     * gives 00 01 00 01.
     */
    private static byte[] words(int... values) {
        byte[] data = new byte[2 * values.length];
        for (int i = 0; i < values.length; i++) {
            data[2 * i] = (byte) (values[i] >>> 8);
            data[2 * i + 1] = (byte) values[i];
        }
        return data;
    }

    /**
     * Reads two bytes high byte first as an unsigned value from 0 to 65535.
     */
    private static int word(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    @Override
    public int rplenHeader() {
        return HEADER_LENGTH;
    }

    @Override
    public boolean isExceptionHeader(int devAddress, byte[] header) {
        // Only the top bit of the function-code byte decides; the address is not looked at. The
        // header must hold at least two bytes.
        return (header[1] & 0x80) != 0;
    }

    @Override
    public int rplenException() {
        // Address, function code with its top bit set, one exception code, then the CRC: 5 bytes.
        return HEADER_LENGTH + 1 + CRC_LENGTH;
    }

    @Override
    public int decodeException(int devAddress, byte[] response) throws CommunicationException {
        // The received function code is passed as the expected one, so only length, CRC and
        // address are checked; 01 83 02 C0 F1 gives code 2.
        byte[] data = unframe(devAddress, response[1], response, rplenException());
        return data[0] & 0xFF;
    }

    @Override
    public byte[] encodeReadRegisters(int devAddress, int startRegister, int registerCount) {
        return frame(devAddress, FC_READ_HOLDING_REGISTERS, words(startRegister, registerCount));
    }

    @Override
    public int rplenReadRegisters(int registerCount) {
        // address, function code, byte count, 2 bytes per register, CRC
        return HEADER_LENGTH + 1 + 2 * registerCount + CRC_LENGTH;
    }

    @Override
    public byte[] decodeReadRegisters(int devAddress, byte[] response) throws CommunicationException {
        // rplenReadRegisters(0) is 5, so a 7-byte reply means 2 register bytes. Length is checked
        // here against the byte count, not by unframe.
        int registerBytes = response.length - rplenReadRegisters(0);
        byte[] data = unframe(devAddress, FC_READ_HOLDING_REGISTERS, response, response.length);
        // The byte count the device sends must match the bytes that actually arrived.
        if ((data[0] & 0xFF) != registerBytes)
            throw new ProtocolException("Unexpected byte count in response: " + (data[0] & 0xFF));
        return Arrays.copyOfRange(data, 1, data.length);
    }

    @Override
    public byte[] encodeWriteRegisters(int devAddress, int startRegister, byte[] data) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The register count is data.length / 2 because each register takes two bytes. For start 1
        // with data 00 0A this gives 00 01 00 01 02 00 0A.
        pdu.writeBytes(words(startRegister, data.length / 2));
        pdu.write(data.length);
        pdu.writeBytes(data);
        return frame(devAddress, FC_WRITE_MULTIPLE_REGISTERS, pdu.toByteArray());
    }

    @Override
    public int rplenWriteRegisters() {
        // address, function code, start register, quantity, CRC
        return HEADER_LENGTH + 4 + CRC_LENGTH;
    }

    @Override
    public int decodeWriteRegisters(int devAddress, byte[] response) throws CommunicationException {
        byte[] data = unframe(devAddress, FC_WRITE_MULTIPLE_REGISTERS, response, rplenWriteRegisters());
        // The reply echoes the start register and the quantity, and the quantity is the word at
        // offset 2.
        return word(data, 2);
    }

    @Override
    public byte[] encodeReadCoil(int devAddress, int coilAddress) {
        // A quantity of 1 reads one coil.
        return frame(devAddress, FC_READ_COILS, words(coilAddress, 1));
    }

    @Override
    public int rplenReadCoil() {
        // address, function code, byte count, coil status, CRC
        return HEADER_LENGTH + 2 + CRC_LENGTH;
    }

    @Override
    public boolean decodeReadCoil(int devAddress, byte[] response) throws CommunicationException {
        byte[] data = unframe(devAddress, FC_READ_COILS, response, rplenReadCoil());
        // data[0] is the byte count, and bit 0 of data[1] is the requested coil.
        return (data[1] & 0x01) != 0;
    }

    @Override
    public byte[] encodeWriteCoil(int devAddress, int coilAddress, boolean value) {
        // Modbus writes ON as FF00 and OFF as 0000.
        return frame(devAddress, FC_WRITE_SINGLE_COIL, words(coilAddress, value ? 0xFF00 : 0x0000));
    }

    @Override
    public int rplenWriteCoil() {
        // the response echoes the request
        return HEADER_LENGTH + 4 + CRC_LENGTH;
    }

    @Override
    public WriteCoilResponse decodeWriteCoil(int devAddress, byte[] response) throws CommunicationException {
        byte[] data = unframe(devAddress, FC_WRITE_SINGLE_COIL, response, rplenWriteCoil());
        WriteCoilResponse writeCoilResponse = new WriteCoilResponse();
        writeCoilResponse.coilAddress = word(data, 0);
        // Any echoed value other than FF00 is read as false.
        writeCoilResponse.value = word(data, 2) == 0xFF00;
        return writeCoilResponse;
    }

    @Override
    public byte[] encodeDiagnostic(int devAddress, int subFunction, byte[] data) {
        return frame(devAddress, FC_DIAGNOSTICS, HelperMethods.concat(words(subFunction), data));
    }

    @Override
    public int rplenDiagnostic(int responseDataBytes) {
        // address, function code, sub-function, data, CRC
        return HEADER_LENGTH + 2 + responseDataBytes + CRC_LENGTH;
    }

    @Override
    public byte[] decodeDiagnostic(int devAddress, int subFunction, byte[] response) throws CommunicationException {
        // The reply length varies, so the caller must have read rplenDiagnostic(n) bytes. The
        // length check comes before word() so that reading the echoed sub-function stays within
        // bounds.
        byte[] data = unframe(devAddress, FC_DIAGNOSTICS, response, response.length);
        if (data.length < 2 || word(data, 0) != subFunction)
            throw new ProtocolException("Unexpected diagnostic sub-function in response");
        return Arrays.copyOfRange(data, 2, data.length);
    }

    @Override
    public byte[] encodeCustomFunction(int devAddress, int functionCode, byte[] data) {
        // The data is sent unchanged, with no word packing.
        return frame(devAddress, functionCode, data);
    }

    @Override
    public int rplenCustomFunction(int responseDataBytes) {
        // No byte count field is assumed, so the caller gives the number of data bytes.
        return HEADER_LENGTH + responseDataBytes + CRC_LENGTH;
    }

    @Override
    public byte[] decodeCustomFunction(int devAddress, int functionCode, byte[] response) throws CommunicationException {
        return unframe(devAddress, functionCode, response, response.length);
    }
}
