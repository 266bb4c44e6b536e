package evnelia.commlib.exceptions;

/**
 * The bus received a response that it cannot use.
 */
public class BusException extends CommunicationException {

    /**
     * Carries only a message; ModbusBusException adds an exception code.
     */
    public BusException(String message) {
        super(message);
    }
}
