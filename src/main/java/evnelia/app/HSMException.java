package evnelia.app;

/**
 * Error of the application itself, e.g. a window that is opened for a sensor it does not support.
 */
public class HSMException extends Exception {

    /**
     * Only a message is kept; no cause exception is passed on.
     */
    public HSMException(String message) {
        super(message);
    }
}
