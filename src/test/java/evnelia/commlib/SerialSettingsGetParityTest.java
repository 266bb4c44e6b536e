/*
 * Runs getParity once per row, covering the three accepted labels and confirming that unknown text
 * maps to 0, PARITY_NONE.
 */
package evnelia.commlib;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class SerialSettingsGetParityTest {

    private final String input;
    private final int expected;

    @Parameterized.Parameters
    public static Collection<Object[]> data() {
        // Expected values are raw parity codes: even 2, odd 1, none 0.
        return Arrays.asList(new Object[][]{
            {"Even (default)", 2},
            {"Odd", 1},
            {"None", 0},
            {"Test", 0}
        });
    }

    public SerialSettingsGetParityTest(String input, int expected) {
        this.input = input;
        this.expected = expected;
    }

    @Test
    public void testGetParity() {
        int result = SerialSettings.getParity(input);
        assertEquals(expected, result);
    }
}
