package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;

/**
 * General port that a bus sends its messages through, e.g. the serial port COMPort.
 */
public abstract class Port {
    /**
     * Name of the port; PortException's two-argument constructor appends such a name to its
     * message.
     */
    protected String portName;

    public abstract void open() throws PortException;

    public abstract void close() throws PortException;

    /**
     * Reads all bytes that are available.
     */
    public abstract byte[] readData() throws PortException;

    /**
     * Reads exactly length bytes.
     */
    public abstract byte[] readData(int length) throws PortException;

    public abstract void writeData(byte[] data) throws PortException;

    public abstract void flush() throws PortException;

    public abstract void flushInput() throws PortException;

    public abstract void flushOutput() throws PortException;

    public abstract int bytesAvailable() throws PortException;

    /**
     * Waits until at least length bytes are available.
     * @return false if they did not arrive in time
     */
    public abstract boolean waitForBytesAvailable(int length) throws PortException;
}
