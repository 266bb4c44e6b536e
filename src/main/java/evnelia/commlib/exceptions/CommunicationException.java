package evnelia.commlib.exceptions;

/**
 * Parent of every error that occurs while talking to a port, a bus or a sensor.
 */
public class CommunicationException extends Exception {

    /**
     * Extends Exception, so it is checked: every caller must catch or declare it.
     */
    public CommunicationException(String message) {
        super(message);
    }
}
