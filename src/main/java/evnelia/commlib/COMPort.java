package evnelia.commlib;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.PortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

/**
 * The class COMPort extends the general port Port to serial port.
 *
 */
public class COMPort extends Port {
    protected String appName;
    protected SerialSettings serialSettings;

    // jSerialComm fields
    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Reads go through this shared buffer, so one read never takes more than 128 bytes. Callers
     * are synchronized, so the buffer is not used concurrently.
     */
    private byte[] readBuffer = new byte[128];

    public final int connectionTimeout; // ms
    public int readTimeout = 75; // ms
    public int pollingInterval = 4; // ms

    protected boolean connected = false;

    /**
     * Constructor
     * @param appName The name of the application that is using the port
     * @param portName The name of the COM-port, e.g. "COM1"
     * @param serialSettings The serial settings object
     */
    public COMPort(String appName, String portName, SerialSettings serialSettings) {
        try{
            this.serialPort = SerialPort.getCommPort(portName);
        }catch(SerialPortInvalidPortException e){
            throw new IllegalArgumentException("No such port: " + portName);
        }

        this.connectionTimeout = 2000;
        this.appName = appName;
        this.portName = portName;
        this.serialSettings = serialSettings;

    }

    /**
     * Lists all available COM port names.
     * @return List of available COM port names
     */
    public static List<String> listAvailablePorts() {
        SerialPort[] portsAvailable = SerialPort.getCommPorts();

        return Stream.of(portsAvailable)
                .map(SerialPort::getSystemPortName)
                .toList();
    }

    /**
     * Sets serial port parameters based on internal state.
     */
    private void setSerialPortParams() {
        int baudRate = serialSettings.baudRate;
        int dataBits = serialSettings.dataBits;
        int parity;
        switch(serialSettings.parity){
            case 0 -> parity = SerialPort.NO_PARITY;
            case 1 -> parity = SerialPort.ODD_PARITY;
            case 2 -> parity = SerialPort.EVEN_PARITY;
            default -> throw new IllegalArgumentException("Illegal parity setting: " + serialSettings.parity);
        }
        int stopBits;
        switch(serialSettings.stopBits){
            case 1 -> stopBits = SerialPort.ONE_STOP_BIT;
            case 2 -> stopBits = SerialPort.TWO_STOP_BITS;
            default -> throw new IllegalArgumentException("Illegal stop bits setting: " + serialSettings.stopBits);
        }
        serialPort.setComPortParameters(baudRate, dataBits, stopBits, parity);
    }

    /**
     * Sets the default read timeout
     * @param readTimeOut Read timeout in milliseconds
     */
    public void setReadTimeOut(int readTimeOut){
        this.readTimeout = readTimeOut;
    }

    /**
     * Manually opens the port.
     * @throws PortException If the port could not be opened
     */
    @Override
    public synchronized void open() throws PortException {
        log("Connecting with params: " + this.serialSettings.toString());
        // The flag is set before the port opens. If openPort fails the flag is cleared again.
        this.connected = true;
        // Parameters are applied before opening so the port starts with the chosen settings.
        setSerialPortParams();
        inputStream = serialPort.getInputStream();
        outputStream = serialPort.getOutputStream();
        if(!serialPort.openPort()){
            this.connected = false;
            throw new PortException("Could not open port.\nThis could be because the port is used by another application",
                    this.serialPort.getSystemPortName());
        }
        log("Connection established");
    }

    /**
     * Manually closes the port.
     * @throws PortException If the port could not be closed
     */
    @Override
    public synchronized void close() throws PortException {
        log("Closing connection");
        this.connected = false;
        // A failure to close the streams is only logged, so the port itself is still closed
        // afterwards.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            log("Failed to close IO streams (" + e.toString() + ").");
        }
        if(!serialPort.closePort()){
            throw new PortException("Could not close port.", this.serialPort.getSystemPortName());
        }
        log("Connection closed");
    }

    /**
     * Forces the port to reconnect with the current serial settings.
     * @throws PortException If the port is not open
     */
    public synchronized void reconnect() throws PortException {
        if(!this.connected){
            throw new PortException("Port not connected", this.portName);
        }
        log("Reconnecting with params: " + this.serialSettings);
        setSerialPortParams();
    }

    /**
     * Reads available data from the port.
     * @return Bytes read from the port
     * @throws PortException If the port is not open, if there is a communication problem, or if the read operation times out
     */
    @Override
    public synchronized byte[] readData() throws PortException {
        // This reads only what is already buffered, which may be 0 bytes and gives an empty array.
        return readData(this.bytesAvailable());
    }

    /**
     * Reads a specific amount of data from the port. Blocks while waiting for the data, causing a {@link PortException}
     * if the timeout runs out before the data arrives.
     * @param length Amount of bytes to read
     * @return Bytes read from the port
     * @throws PortException If the port is not open, if there is a communication problem, or if the read operation times out
     */
    @Override
    public synchronized byte[] readData(int length) throws PortException {
        // Bytes are collected until length is reached. The timeout applies to the whole call, not
        // to each chunk.
        int bytesRead = 0;
        byte[] incoming = new byte[length];
        int writePos = 0;
        boolean hasTimedOut = false;
        Date dt = new Date();

        if(!this.connected) {
            throw new PortException("Port not connected", this.portName);
        }

        try{
            long startTime = dt.getTime();
            long now;
            while(writePos < length && !hasTimedOut){
                now = new Date().getTime() - startTime;
                // Time is checked only here, not in the loop condition, so that at least one
                // read is attempted before the timeout applies
                if(now > this.readTimeout) {
                    hasTimedOut = true;
                    if(UserInterfaceManager.modbusIOVerbose) {
                        log("Error while reading data: timed out after "
                                + (new Date().getTime() - startTime) + " seconds");
                    }

                    throw new PortException("read operation has timed out", this.portName);
                }

                // Each chunk is capped both by the bytes still needed and by the 128-byte buffer,
                // so incoming cannot overflow.
                bytesRead = inputStream.read(readBuffer, 0, Math.min(length - writePos, readBuffer.length));
                System.arraycopy(readBuffer, 0, incoming, writePos, bytesRead);
                writePos += bytesRead;
            }
            if(UserInterfaceManager.modbusIOVerbose) {
                StringBuilder sb = new StringBuilder();
                for (byte b : incoming) {
                    sb.append(String.format("%02X ", b));
                }
                log("Data read: " + sb.toString());
            }
            return incoming;
        }catch(IOException e){
            String message = "Error while reading data (" + e.toString() + ").";
            log(message);
            throw new PortException(message, this.portName);
        }

    }

    /**
     * Writes data to the port.
     * @param data The data to write
     * @throws PortException If the port is not open or if there is a communication problem
     */
    @Override
    public synchronized void writeData(byte[] data) throws PortException {
        if(!this.connected) {
            throw new PortException("Port not connected", this.portName);
        }
        try {
            outputStream.write(data);
            outputStream.flush();
            if(UserInterfaceManager.modbusIOVerbose) {
                StringBuilder sb = new StringBuilder();
                for (byte b : data) {
                    sb.append(String.format("%02X ", b));
                }
                log("Data written: " + sb.toString());
            }
        }catch(IOException e){
            String message = "Error while writing data (" + e.toString() + ").";
            log(message);
            throw new PortException(message, this.portName);
        }
    }

    /**
     * Flushes the output and input of the port.
     * @throws PortException If the port is not open or if there is a communication problem
     */
    @Override
    public synchronized void flush() throws PortException {
        // Output is flushed before input. flushInput does nothing, so in practice only pending
        // writes are pushed out.
        flushOutput();
        flushInput();
    }

    @Override
    public synchronized void flushInput() throws PortException {
    }

    /**
     * Flushes the output stream.
     * @throws PortException If the port is not open or if there is a communication problem
     */
    @Override
    public synchronized void flushOutput() throws PortException {
        if(!this.connected) {
            throw new PortException("Port not connected", this.portName);
        }
        try{
            this.outputStream.flush();
        }catch(IOException e){
            String message = "Error while flushing output stream (" + e.toString() + ").";
            log(message);
            throw new PortException(message, this.portName);
        }
    }

    /**
     * Checks how much data is currently available.
     * @return The number of bytes available to read
     * @throws PortException If the port is not open or if there is a communication problem
     */
    @Override
    public synchronized int bytesAvailable() throws PortException {
        if(!this.connected) {
            throw new PortException("Port not connected", this.portName);
        }
        try {
            return inputStream.available();
        }catch(IOException e){
            String message = "Error while checking data availability (" + e.toString() + ").";
            log(message);
            throw new PortException(message, this.portName);
        }
    }


    /**
     * Waits for a specific amount of bytes to arrive; blocks until that amount of bytes is available or
     * until the allotted read timeout period expires. The COM-port must be connected prior to calling this method.
     * @param length The number of bytes to wait for
     * @return True if the requested number of bytes was found, false if the timeout period expired
     * @throws PortException If the port is not open or if there is a communication problem
     */
    @Override
    public synchronized boolean waitForBytesAvailable(int length) throws PortException {
        if(!this.connected) {
            throw new PortException("Port not connected", this.portName);
        }
        long startTime = new Date().getTime();

        boolean dataFound = false;
        int bytes_available = 0;

        try {

            // Polls every pollingInterval ms until enough bytes are buffered or readTimeout ms
            // pass. A length of 0 succeeds on the first check.
            while (!dataFound && ((new Date().getTime()) - startTime) < this.readTimeout) {

                bytes_available = inputStream.available();
                if (inputStream.available() >= length) {
                    dataFound = true;
                    log("Found " + bytes_available + " bytes available after "
                            + (new Date().getTime() - startTime) + "ms; proceeding to read.");
                } else {
                    try {
                        Thread.sleep(pollingInterval);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the wait continues. The thread's interrupt
                        // flag is not restored.
                        log("Interrupted while checking data availability.");
                    }
                }
            }
            return dataFound;
        }catch(IOException e){
            String message = "Error while waiting for data (" + e.toString() + ").";
            log(message);
            throw new PortException(message, this.portName);
        }
    }

    /**
     * Logs a string to the console.
     * @param msg String to write to the log.
     */
    private void log(String msg) {
        if(UserInterfaceManager.modbusIOVerbose) {
            String[] lines = msg.split("\n"); // For better readability on the console
            for (String line : lines) {
                System.out.println("[COMPort on " + this.portName + "] " + line);
            }
        }
    }

    /**
     * Checks the port connection state.
     * @return True if the port is connected, false otherwise
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Gives the serial settings in use.
     * @return The current serial settings
     */
    public SerialSettings getSerialSettings() {
        return serialSettings;
    }

    /**
     * Gives the currently used serial port name.
     * @return The name of the serial port in use
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Computes the read timeout length automatically from serial baud rate.
     * @param serialSettings Serial settings whose baud rate is used to compute the timeout
     * @return A reasonable timeout value in milliseconds.
     */
    public static int getReadTimeoutForSerialSettings(SerialSettings serialSettings) {
        int baudRate = serialSettings.baudRate;
        switch(baudRate) {
            case 1200: return 1200;
            case 2400: return 600;
            case 9600: return 150;
            case 19200: return 75;
            case 38400:
            case 115200: return 37;
            default: return 75;
        }
    }

    /**
     * Changes the serial settings and reconnects the COM-port with them.
     * @param ss Serial settings to apply
     * @throws PortException If the COM-port is not connected
     */
    public synchronized void setSerialSettings(SerialSettings ss) throws PortException {
        // The new settings are stored before reconnect checks the connection, so on a closed port
        // they are kept even though the call throws.
        this.serialSettings = ss;
        this.reconnect();
    }

}
