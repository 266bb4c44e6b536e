package evnelia.commlib.exceptions;

/**
 * An error of the port itself: it cannot be opened, closed, read or written.
 */
public class PortException extends CommunicationException {

    public PortException(String message) {
        super(message);
    }

    /**
     * Appends the port name, e.g. "timeout" and "COM1" give "timeout (port COM1)"; a null name
     * prints as "null".
     */
    public PortException(String message, String portName) {
        super(message + " (port " + portName + ")");
    }
}
