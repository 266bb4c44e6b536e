/*
 * Shared test fixture, equal field by field to SerialSettings.DEFAULT_SS.
 */
package evnelia.commlib;

public class TestValues {

    public static final SerialSettings DEFAULT_SERIAL_SETTINGS
            = SerialSettings.get(19200, 8, SerialSettings.PARITY_EVEN, 1);

}
