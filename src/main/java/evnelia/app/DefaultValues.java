/*
 * String constants hold display labels for serial baud rate, parity and stop-bit choices. Notes
 * such as "(default)" are part of each string, so a label like "19200 (default)" is not a bare
 * number.
 */
package evnelia.app;

public class DefaultValues
{
	// Available baud rates
	public final static String BAUD_RATE_1200 = "1200 (PV-reference only)";
	public final static String BAUD_RATE_2400 = "2400 (PV-reference only)";
	public final static String BAUD_RATE_9600 = "9600";
	public final static String BAUD_RATE_19200 = "19200 (default)";
	public final static String BAUD_RATE_38400 = "38400";
	public final static String BAUD_RATE_115200 = "115200 (Example Instruments only)";

	// Other default values
	public final static String EVEN = "Even (default)";
	public final static String ODD = "Odd";
	public final static String NONE = "None";
	public final static String STOP_1 = "1 stop bit (default)";
	public final static String STOP_2 = "2 stop bits";

	public final static String UNKNOWN = "unknown";
}
