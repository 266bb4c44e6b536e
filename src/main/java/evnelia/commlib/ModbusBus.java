package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.BusException;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;
import evnelia.commlib.exceptions.TimeoutException;
import evnelia.utils.HelperMethods;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Modbus master over a Port that splits register reads and writes into blocks of at most
 * maxRegisterBlockLength registers and retries each block up to a fixed number of attempts. Frame
 * layout and response lengths come entirely from the ModbusProtocol.
 */
public class ModbusBus extends Bus {

    private ModbusProtocol protocol;

    /**
     * Registers per request. With 5, a 12-register range goes out as blocks of 5, 5 and 2, at
     * offsets 0, 5 and 10. It must be at least 1, otherwise the range loops below never advance.
     */
    public int maxRegisterBlockLength = 5;
    public int maxReadAttemptsPerBlock = 3;
    public int maxWriteAttemptsPerBlock = 3;
    /**
     * Diagnostics get a single attempt by default, so one missed header already throws a
     * TimeoutException.
     */
    public int maxDiagnosticAttempts = 1;
    public int maxCustomFunctionAttempts = 3;

    public ModbusBus(Port port) {
        super(port);

        // Without an explicit protocol the bus uses RTU framing.
        protocol = new ModbusRTUProtocol();
    }

    public ModbusBus(Port port, ModbusProtocol protocol) {
        super(port);

        this.protocol = protocol;
    }


    /**
     * Sends a Modbus request message to the port and reads out the response.
     * @param devAddress
     * @param requestMessage
     * @param responseLength length of expected response in bytes
     * @param maxAttempts number of attempts
     * @return response byte array
     */
    public synchronized byte[] queryModbusMessage(int devAddress, byte[] requestMessage, int responseLength, int maxAttempts) throws CommunicationException {
        // Stays null when maxAttempts is 0 or less, because the loop body never runs. That null is
        // returned to the caller, and the 0-attempts test expects exactly this.
        byte[] responseMessage = null;

        // Each attempt resends the full request. A response that arrives late for one attempt can
        // still be sitting in the port when the next attempt reads its header.
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            // send request message
            port.writeData(requestMessage);
            // The flush pushes the request out before the wait starts, so the wait timeout
            // measures the device's reply time.
            port.flush();


            // wait for response header
            if (!port.waitForBytesAvailable(protocol.rplenHeader())) {
                // The available count is reported in the timeout message. These bytes are read
                // out so they do not corrupt the next attempt.
                int bytesAvailable = port.bytesAvailable();
                port.readData(bytesAvailable);

                // Only the final attempt throws. Earlier failures fall through to a resend without
                // any message.
                if (attempt == maxAttempts) {
                    // timeout
                    HelperMethods.print("[MODBUS] Timed out after " + maxAttempts + " attempts", UserInterfaceManager.modbusIOVerbose);
                    throw new TimeoutException(String.format("Timeout after %d attempts while waiting for %d bytes of response header, got %d bytes", maxAttempts, protocol.rplenHeader(), bytesAvailable));
                }

                // continue loop, i.e. next attempt
                continue;
            }

            // read header
            byte[] header = port.readData(protocol.rplenHeader());

            // check if header indicates exception response
            if (protocol.isExceptionHeader(devAddress, header)) {
                // calculate number of bytes remaining for the exception response
                // (note: protocol.rplenException() accounts for header and exceptionCode)
                int remainingBytes = protocol.rplenException() - protocol.rplenHeader();

                // wait for anticipated number of bytes
                if (port.waitForBytesAvailable(remainingBytes)) {
                    // read rest of ModbusRTU exception message
                    byte[] tail = port.readData(remainingBytes);
                    // concatenate into full exception response
                    byte[] response = HelperMethods.concat(header, tail);

                    // decode exception response
                    int exceptionCode = protocol.decodeException(devAddress, response);

                    // exit loop and throw exception
                    throw new ModbusBusException(HelperMethods.getModbusExceptionMessage(exceptionCode), exceptionCode);
                }

                // because anticipated number of bytes wasn't received properly,
                // check how many bytes are actually available and read them out
                int bytesAvailable = port.bytesAvailable();
                port.readData(bytesAvailable);

                // An exception header whose body never arrives is retried like a timeout. A
                // complete exception response is never retried: it throws ModbusBusException
                // straight away.
                if (attempt == maxAttempts) {
                    // timeout
                    throw new TimeoutException(String.format("Timeout after %d attempts while waiting for %d bytes of exception response, got %d bytes", maxAttempts, remainingBytes, bytesAvailable));
                }

                // continue loop, i.e. next attempt

            } else {
                // calculate number of bytes remaining for the normal response
                int remainingBytes = responseLength - protocol.rplenHeader();

                // wait for anticipated number of bytes
                if (port.waitForBytesAvailable(remainingBytes)) {
                    // read rest of ModbusRTU response
                    byte[] tail = port.readData(remainingBytes);
                    // concatenate into full response
                    responseMessage = HelperMethods.concat(header, tail);

                    // exit loop
                    break;
                }

                // because anticipated number of bytes wasn't received properly,
                // check how many bytes are actually there
                int bytesAvailable = port.bytesAvailable();

                // read out received bytes (for informative output)
                byte[] failedResponseBytes = port.readData(bytesAvailable);
                // Starts with a space so the hex dump is padded inside the brackets of the
                // message, for example "[ 01 03 ]". The received bytes are consumed so they do not
                // corrupt the next attempt.
                String failedReponseString = " ";
                for (byte responseByte : failedResponseBytes) {
                    failedReponseString += String.format("%02X ", responseByte);
                }

                // When the body is short, the bytes already received are drained above on every
                // attempt, including the final one before it throws.
                if (attempt == maxAttempts) {
                    // timeout
                    throw new TimeoutException(String.format("Timeout after %d attempts while waiting for %d bytes of response, got %d bytes [%s]", maxAttempts, responseLength, bytesAvailable, failedReponseString));
                }

                // continue loop, i.e. next attempt
            }
        }

        // return response message
        return responseMessage;
    }


    /**
     * One request covering blockLength consecutive registers. Errors and timeouts from the query
     * propagate unchanged.
     */
    private byte[] readRegisterBlockBytes(int devAddress, int startRegister, int blockLength, int maxAttempts) throws CommunicationException {
        // encode request message
        byte[] requestMessage = protocol.encodeReadRegisters(devAddress, startRegister, blockLength);
        // The expected length comes from the block size, so the query waits for exactly that many
        // bytes and no more.
        int responseLength = protocol.rplenReadRegisters(blockLength);

        // query Modbus message
        byte[] responseMessage = queryModbusMessage(devAddress, requestMessage, responseLength, maxAttempts);

        // decode response
        byte[] blockRegisterContents = protocol.decodeReadRegisters(devAddress, responseMessage);

        return blockRegisterContents;
    }


    /**
     * Reads totalRegisterLength registers as consecutive blocks, two bytes per register. When the
     * total is 0 no request is sent and an empty array is returned.
     */
    private byte[] readRegisterRangeBytes(int devAddress, int startRegister, int totalRegisterLength) throws CommunicationException {
        // create byte array for all register contents
        byte[] registerContents = new byte[2 * totalRegisterLength];

        for (int offset = 0; offset < totalRegisterLength; offset += maxRegisterBlockLength) {
            // calculate length of block to be read out
            int currentBlockLength = totalRegisterLength - offset;
            // Only the last block can be shorter than maxRegisterBlockLength.
            if (currentBlockLength > maxRegisterBlockLength)
                currentBlockLength = maxRegisterBlockLength;

            // query Modbus
            byte[] blockRegisterContents = this.readRegisterBlockBytes(devAddress, startRegister + offset, currentBlockLength, this.maxReadAttemptsPerBlock);
            // The decoded payload must hold exactly 2 bytes per requested register, or the copy
            // below would misplace data or overrun the array.
            if (blockRegisterContents.length != 2 * currentBlockLength) {
                throw new BusException(String.format("Unexpected response length after register read: expected %d bytes, got %d bytes",
                        2 * currentBlockLength, blockRegisterContents.length));
            }

            // put the retrieved bytes into the right place in the array of all register contents
            System.arraycopy(blockRegisterContents, 0, registerContents, 2 * offset, 2 * currentBlockLength);
        }


        return registerContents;
    }

    /**
     * Read out a range of registers. When the total length is zero, an empty list is returned.
     * @param devAddress
     * @param startRegister
     * @param dataTypes
     * @return a list of register values
     * @throws CommunicationException
     */
    public List<Object> readRegisterRange(int devAddress, int startRegister, Data.Type[] dataTypes) throws CommunicationException {
        // calculate total register length
        int totalRegisterLength = 0;
        // Each type can span several registers. UINT16 plus FLOAT32, for example, gives 1 + 2
        // registers if FLOAT32 spans two.
        for (Data.Type dataType : dataTypes)
            totalRegisterLength += dataType.getRegisterLength();

        // read out registers
        byte[] registerContents = this.readRegisterRangeBytes(devAddress, startRegister, totalRegisterLength);

        // decode values
        int bufferPosition = 0;
        // wrap gives the buffer's default big-endian order. Each slice below inherits the content
        // from the current position.
        ByteBuffer registerBuffer = ByteBuffer.wrap(registerContents);
        List<Object> registerValues = new ArrayList<>(dataTypes.length);
        for (Data.Type dataType : dataTypes) {
            // Each value decodes from its own window of registerLength * 2 bytes that starts at
            // the current position.
            ByteBuffer slice = registerBuffer.slice().limit(dataType.getRegisterLength() * 2);
            Object registerValue = dataType.decode(slice);
            registerValues.add(registerValue);

            // bufferPosition counts bytes, like ByteBuffer.position. After a 2-register type the
            // position moves on by 4 bytes.
            bufferPosition += dataType.getRegisterLength() * 2;
            registerBuffer.position(bufferPosition);
        }

        return registerValues;
    }


    /**
     * Method to read out a single register address of the given register data type.
     * @param devAddress
     * @param startRegister
     * @param dataType
     * @return object with the read out register value
     * @throws CommunicationException
     */
    public Object readRegister(int devAddress, int startRegister, Data.Type dataType) throws CommunicationException {
        // (use readRegisterRange method)
        List<Object> readOutValues = readRegisterRange(devAddress, startRegister, new Data.Type[]{dataType});

        // Exactly one type was requested, so the list holds one element.
        return readOutValues.get(0);
    }


    private void writeRegisterBlockBytes(int devAddress, int startRegister, byte[] data, int maxAttempts) throws CommunicationException {
        // encode request message
        byte[] requestMessage = protocol.encodeWriteRegisters(devAddress, startRegister, data);
        // The write response length does not depend on the block size.
        int responseLength = protocol.rplenWriteRegisters();

        // query Modbus message
        byte[] responseMessage = queryModbusMessage(devAddress, requestMessage, responseLength, maxAttempts);

        // decode response
        int registersWritten = protocol.decodeWriteRegisters(devAddress, responseMessage);
        // The device must confirm as many registers as there were 16-bit words in data. Any other
        // count throws a BusException.
        if (2 * registersWritten != data.length)
            throw new BusException("Incorrect number of written registers indicated in response");
    }


    private void writeRegisterRangeBytes(int devAddress, int startRegister, byte[] data) throws CommunicationException {
        // Registers are 16 bits wide, so an odd byte count cannot map onto whole registers.
        if (data.length % 2 != 0)
            throw new IllegalArgumentException("Number of bytes to be written is not divisible by 2");

        int totalRegisterLength = data.length / 2;

        for (int offset = 0; offset < totalRegisterLength; offset += maxRegisterBlockLength) {
            // calculate length of block to be written
            int currentBlockLength = totalRegisterLength - offset;
            if (currentBlockLength > maxRegisterBlockLength)
                currentBlockLength = maxRegisterBlockLength;

            // get into right format (byte[] to be written to the next register block)
            byte[] blockRegisterContents = new byte[currentBlockLength * 2];
            // This block's slice of data starts at byte 2 * offset. Blocks are written in order,
            // so a failure partway through leaves the earlier blocks already written.
            System.arraycopy(data, 2 * offset, blockRegisterContents, 0, 2 * currentBlockLength);

            // query Modbus
            this.writeRegisterBlockBytes(devAddress, startRegister + offset, blockRegisterContents, this.maxWriteAttemptsPerBlock);
        }
    }


    /**
     * Encodes every value into one buffer, then writes it in blocks. Mismatched array lengths
     * throw IllegalArgumentException before anything is sent.
     */
    public void writeRegisterRange(int devAddress, int startRegister, Data.Type[] dataTypes, Object[] values) throws CommunicationException {
        // calculate total register length
        int totalRegisterLength = 0;
        for (Data.Type dataType : dataTypes)
            totalRegisterLength += dataType.getRegisterLength();

        // encode values
        ByteBuffer registerBuffer = ByteBuffer.allocate(totalRegisterLength * 2);
        // This check follows the allocation, but it still runs before any value is encoded or
        // written.
        if (dataTypes.length != values.length) throw new IllegalArgumentException("Number of data types and values do not match");

        int valueCount = dataTypes.length;
        for (int i = 0; i < valueCount; i++) {
            // Each encode result has to be exactly 2 * registerLength bytes long. A longer result
            // overflows the buffer, and a shorter one leaves zero bytes at the end.
            registerBuffer.put(dataTypes[i].encode(values[i]));
        }

        // write registers
        this.writeRegisterRangeBytes(devAddress, startRegister, registerBuffer.array());
    }


    public void writeRegister(int devAddress, int startRegister, Data.Type dataType, Object value) throws CommunicationException {
        // (use writeRegisterRange method)
        writeRegisterRange(devAddress, startRegister, new Data.Type[]{dataType}, new Object[]{value});
    }


    /**
     * Reads out the state of a coil (= a digital/boolean output)
     * @param devAddress
     * @param coilAddress
     * @return boolean value of coil state
     * @throws CommunicationException
     */
    public Object readCoil(int devAddress, int coilAddress) throws CommunicationException {
        // encode request message
        byte[] requestMessage = protocol.encodeReadCoil(devAddress, coilAddress);
        int responseLength = protocol.rplenReadCoil();

        // query Modbus message
        byte[] responseMessage = queryModbusMessage(devAddress, requestMessage, responseLength, this.maxReadAttemptsPerBlock);

        // decode response
        boolean coilVal = protocol.decodeReadCoil(devAddress, responseMessage);

        return coilVal;
    }


    /**
     * value has to be a Boolean, because the cast throws ClassCastException before any request is
     * sent.
     */
    public void writeCoil(int devAddress, int coilAddress, Object value) throws CommunicationException {
        // encode request message
        byte[] requestMessage = protocol.encodeWriteCoil(devAddress, coilAddress, (boolean)value);
        int responseLength = protocol.rplenWriteCoil();

        // query Modbus message
        byte[] responseMessage = queryModbusMessage(devAddress, requestMessage, responseLength, this.maxWriteAttemptsPerBlock);

        // decode response
        ModbusProtocol.WriteCoilResponse writeCoilResponse = protocol.decodeWriteCoil(devAddress, responseMessage);
        // The echo must match both the written state and the coil address. Otherwise the write
        // counts as failed.
        if (writeCoilResponse.value != (boolean)value || writeCoilResponse.coilAddress != coilAddress)
            throw new BusException("Unexpected write coil response");
    }


    /**
     * Method to check whether a device is responding at the specified device address.
     * @param devAddress
     * @param probeRegister
     * @return true if a response to the probe request message is received from the given device address
     */
    public boolean probeDevAddress(int devAddress, int probeRegister) throws CommunicationException {
        // A one-register read with a single attempt. Only a timeout means there is no device. Any
        // other communication error still means some bytes came back, so the probe returns true.
        try {
            // attempt Modbus query to probeRegister with 1 allocated attempt
            this.readRegisterBlockBytes(devAddress, probeRegister, 1, 1);

            // no exception thrown => a response was successfully received

        } catch (TimeoutException timeoutException) {
            // TimeoutException indicates that a device at devAddress did not respond to the query
            return false;

        } catch (CommunicationException communicationException) {
            // any other exceptions indicate that something unexpected happened during the communication
            // and correct bus behavior cannot be ensured
            if (UserInterfaceManager.modbusIOVerbose)
                System.out.println("[warning] Error while probing device address " + devAddress + ": " + communicationException.getLocalizedMessage());

            // nevertheless, a legit response was received from a device at this address, hence, return true
        }

        // post-condition: a response to the query was received
        return true;
    }


    /**
     * Sends a Modbus "Diagnostics" function query to the bus.
     * @param devAddress
     * @param subFunction
     * @param requestData
     * @param responseDataBytes
     * @return response message
     * @throws CommunicationException
     */
    public byte[] queryDiagnostic(int devAddress, int subFunction, byte[] requestData, int responseDataBytes) throws CommunicationException {
        // encode request message
        byte[] requestMessage = protocol.encodeDiagnostic(devAddress, subFunction, requestData);
        // The response length is derived from the number of data bytes the caller expects, so a
        // wrong value makes the query wait for too few or too many bytes.
        int responseLength = protocol.rplenDiagnostic(responseDataBytes);

        // query Modbus
        byte[] responseMessage = queryModbusMessage(devAddress, requestMessage, responseLength, this.maxDiagnosticAttempts);

        // decode response
        byte[] responseData = protocol.decodeDiagnostic(devAddress, subFunction, responseMessage);

        return responseData;
    }


    /**
     * Sends a Modbus query with a custom function code to the bus.
     * @param devAddress
     * @param functionCode
     * @param requestData
     * @param responseDataBytes
     * @return response message
     * @throws CommunicationException
     */
    public byte[] queryCustomFunction(int devAddress, int functionCode, byte[] requestData, int responseDataBytes) throws CommunicationException {
        // encode request message
        byte[] requestMessage = protocol.encodeCustomFunction(devAddress, functionCode, requestData);
        int responseLength = protocol.rplenCustomFunction(responseDataBytes);

        // query Modbus
        byte[] responseMessage = queryModbusMessage(devAddress, requestMessage, responseLength, this.maxCustomFunctionAttempts);

        // decode response
        byte[] responseData = protocol.decodeCustomFunction(devAddress, functionCode, responseMessage);

        return responseData;
    }

}
