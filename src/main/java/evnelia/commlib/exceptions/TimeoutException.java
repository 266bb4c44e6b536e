package evnelia.commlib.exceptions;

/**
 * No (complete) response arrived in time; the only error that means "no device".
 */
public class TimeoutException extends CommunicationException {

    /**
     * Catch this subtype alone to tell an absent device from other failures.
     */
    public TimeoutException(String message) {
        super(message);
    }
}
