/*
 * Checks getBaudRate against every accepted label plus one unknown string. The single test method
 * runs once per row of data.
 */
package evnelia.commlib;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class SerialSettingsGetBaudRateTest {

    private final String input;
    private final int expected;

    @Parameterized.Parameters
    public static Collection<Object[]> data() {
        // The last row checks that unrecognised text falls back to 9600.
        return Arrays.asList(new Object[][]{
            {"1200 (PV-reference only)", 1200},
            {"2400 (PV-reference only)", 2400},
            {"9600", 9600},
            {"19200 (default)", 19200},
            {"38400", 38400},
            {"115200 (Evnelia only)", 115200},
            {"Test", 9600}
        });
    }

    public SerialSettingsGetBaudRateTest(String input, int expected) {
        this.input = input;
        this.expected = expected;
    }

    @Test
    public void testGetBaudRate() {
        int result = SerialSettings.getBaudRate(input);
        assertEquals(expected, result);
    }
}
