package evnelia.commlib.exceptions;

/**
 * A response frame does not match the protocol (address, function code, CRC, length).
 */
public class ProtocolException extends CommunicationException {

    /**
     * Unlike a timeout, this means a device did answer, so it does not signal an absent device.
     */
    public ProtocolException(String message) {
        super(message);
    }
}
