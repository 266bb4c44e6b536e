/*
 * Checks decimalNotationFormatted against a table of value, decimal-place and expected-string
 * rows; the Parameterized runner builds one test instance per row returned by data() and runs
 * testDecimalPlaces on each.
 */
package evnelia.utils;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class HelperMethodsDecimalPlacesMethodTest {
    private final double valIn;
    private final int decPlaces;

    private final String expected;

    @Parameterized.Parameters
    public static Collection<Object[]> data() {
        // Each row is {valIn, decPlaces, expected}; a positive decPlaces pads trailing zeros, as
        // 0.01 with 5 gives "0.01000", and 0 drops the fraction, as 10.01 gives "10".
        return Arrays.asList(new Object[][]{
                {0.01, 0, "0"},
                {10.01, 2, "10.01"},
                {5.01, 1, "5.0"},
                {0.05, 1, "0.1"},
                {1.26, 1, "1.3"},
                {0.01, 5, "0.01000"},
                {100, 1, "100.0"},
                {10.01, 0, "10"},
                {8.06, 1, "8.1"},
                {8.05, 1, "8.1"},
                {8.04, 1, "8.0"},
                {2.0006, 3, "2.001"},
                {2.0005, 3, "2.001"},
                {2.0004, 3, "2.000"},
                {101.26, 1, "101.3"},
                {0.555, 2, "0.56"},
                {0.005, 2, "0.01"},
        });
    }

    /**
     * Parameters arrive in the same order as each row's elements in data().
     */
    public HelperMethodsDecimalPlacesMethodTest(double valIn, int decPlaces, String expected) {
        this.valIn = valIn;
        this.decPlaces = decPlaces;
        this.expected = expected;
    }

    @Test
    public void testDecimalPlaces() {
        String result = HelperMethods.decimalNotationFormatted(this.valIn, this.decPlaces);
        Assert.assertEquals(this.expected, result);
    }
}
