package evnelia.commlib.exceptions;

/**
 * A Modbus error; when the device answered with an exception response, exceptionCode holds its
 * Modbus exception code (e.g. 2 = illegal data address), otherwise it is 0.
 */
public class ModbusBusException extends BusException {

    public final int exceptionCode;

    /**
     * Delegates with 0, so exceptionCode is always set; check for 0 before treating it as a device
     * code.
     */
    public ModbusBusException(String message) {
        this(message, 0);
    }

    public ModbusBusException(String message, int exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }
}
