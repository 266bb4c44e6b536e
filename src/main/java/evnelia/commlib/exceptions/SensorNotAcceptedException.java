package evnelia.commlib.exceptions;

/**
 * The connected device is not accepted as the requested sensor.
 */
public class SensorNotAcceptedException extends CommunicationException {

    /**
     * A device answered but was rejected, so this does not mean no device is connected.
     */
    public SensorNotAcceptedException(String message) {
        super(message);
    }
}
