package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;

/**
 * Frame layout of a Modbus variant: encodes request messages, gives the expected response lengths
 * in bytes and decodes (and checks) the responses. ModbusBus does the sending and receiving.
 */
public interface ModbusProtocol {

    /**
     * Decoded response of a "write single coil" request.
     */
    class WriteCoilResponse {
        /**
         * Address as echoed by the device, which can be compared with the one requested.
         */
        public int coilAddress;
        public boolean value;
    }

    /** Length of the response header, which tells a normal from an exception response. */
    int rplenHeader();

    /**
     * The header is rplenHeader() bytes long. A true result means the whole response is
     * rplenException() bytes rather than the normal reply length.
     */
    boolean isExceptionHeader(int devAddress, byte[] header);

    /** Length of a full exception response, header included. */
    int rplenException();

    /** @return the Modbus exception code of an exception response */
    int decodeException(int devAddress, byte[] response) throws CommunicationException;

    byte[] encodeReadRegisters(int devAddress, int startRegister, int registerCount);

    /**
     * Each rplen method gives the full frame length in bytes, framing included, so the bus knows
     * how many bytes to read.
     */
    int rplenReadRegisters(int registerCount);

    /** @return the register contents, two bytes per register */
    byte[] decodeReadRegisters(int devAddress, byte[] response) throws CommunicationException;

    byte[] encodeWriteRegisters(int devAddress, int startRegister, byte[] data);

    int rplenWriteRegisters();

    /** @return the number of registers written */
    int decodeWriteRegisters(int devAddress, byte[] response) throws CommunicationException;

    byte[] encodeReadCoil(int devAddress, int coilAddress);

    int rplenReadCoil();

    boolean decodeReadCoil(int devAddress, byte[] response) throws CommunicationException;

    byte[] encodeWriteCoil(int devAddress, int coilAddress, boolean value);

    int rplenWriteCoil();

    WriteCoilResponse decodeWriteCoil(int devAddress, byte[] response) throws CommunicationException;

    byte[] encodeDiagnostic(int devAddress, int subFunction, byte[] data);

    /**
     * responseDataBytes counts only the data the device returns after the sub-function, not the
     * framing.
     */
    int rplenDiagnostic(int responseDataBytes);

    /** @return the response data after the sub-function */
    byte[] decodeDiagnostic(int devAddress, int subFunction, byte[] response) throws CommunicationException;

    byte[] encodeCustomFunction(int devAddress, int functionCode, byte[] data);

    /**
     * responseDataBytes counts only the data after the function code, not the framing.
     */
    int rplenCustomFunction(int responseDataBytes);

    /** @return the response data after the function code */
    byte[] decodeCustomFunction(int devAddress, int functionCode, byte[] response) throws CommunicationException;
}
