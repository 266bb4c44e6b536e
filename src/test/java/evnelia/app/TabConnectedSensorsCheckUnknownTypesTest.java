/*
 * Runs TabConnectedSensors.checkUnknownTypes once per row of a parameter table and checks how many
 * SerialSettings entries it leaves in a list that starts empty. JUnit's Parameterized runner calls
 * data() once and builds a test instance per row through the constructor. It then runs
 * testCheckUnknownTypes, which passes the row's baud rate, stop-bit and parity labels to the
 * method and compares the list size with the row's expected count. The rows mix the specific
 * labels with the literal "unknown" in place of the baud rate, the stop bits, the parity, or
 * several of them at once.
 */
package evnelia.app;

import evnelia.commlib.SerialSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * The Parameterized runner needs the public static data() method and a constructor whose
 * parameters match each row's five values in order.
 */
@RunWith(Parameterized.class)
public class TabConnectedSensorsCheckUnknownTypesTest {

    /**
     * Field initializers run for every test instance, so each row works against its own fresh
     * TabConnectedSensors and no state carries over between rows.
     */
    private final TabConnectedSensors tabConnectedSensors = new TabConnectedSensors();

    /**
     * This is the row's own ArrayList, assigned without copying, so the assertion reads exactly
     * the list that checkUnknownTypes changed. Parameterized reuses the same row objects for every
     * test method of that row, so a second test method that also fills this list would see entries
     * left by the first.
     */
    private final List<SerialSettings> input;
    private final String baudRate;
    private final String stopBits;
    private final String parity;
    /**
     * Expected list size after the call; the test never inspects the entries themselves, only how
     * many there are.
     */
    private final int expected;
    
    /**
     * No name pattern is given, so JUnit reports each row as [index], which lines up with the
     * bracketed index comments in the table.
     */
    @Parameterized.Parameters
    public static Collection<Object[]> data() {
        // Each inner array becomes one row, and its position gives the row index. The expected
        // counts follow one pattern throughout. Any known baud rate with known parity gives 1. An
        // "unknown" baud rate gives 4. An "unknown" parity gives 3 with a known baud rate and 12
        // with an unknown one. An "unknown" stop-bit label on its own never changes the count.
        return Arrays.asList(new Object[][] {
            // baudrate parameters to test are:
            //  1) 1200
            //  2) 2400
            //  3) 9600
            //  4) 19200
            //  5) 38400
            //  6) 115200
            //  7) unknown
            //
            // stop bit parameters to test are:
            //  1) 1
            //  2) 2
            //  3) unknown
            //
            // parity parameters to test are:
            //  1) Even
            //  2) Odd
            //  3) None
            //  4) unknown
            
            {new ArrayList<>(), "1200 (PV-reference only)", "1 stop bit (default)", "Even (default)", 1}, // [0]
            {new ArrayList<>(), "2400 (PV-reference only)", "1 stop bit (default)", "Even (default)", 1},
            {new ArrayList<>(), "9600", "1 stop bit (default)", "Even (default)", 1},
            {new ArrayList<>(), "19200 (default)", "1 stop bit (default)", "Even (default)", 1},
            {new ArrayList<>(), "38400", "1 stop bit (default)", "Even (default)", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "1 stop bit (default)", "Even (default)", 1},
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "Even (default)", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "2 stop bits", "Even (default)", 1}, // [7]
            {new ArrayList<>(), "2400 (PV-reference only)", "2 stop bits", "Even (default)", 1},
            {new ArrayList<>(), "9600", "2 stop bits", "Even (default)", 1},
            {new ArrayList<>(), "19200 (default)", "2 stop bits", "Even (default)", 1},
            {new ArrayList<>(), "38400", "2 stop bits", "Even (default)", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "2 stop bits", "Even (default)", 1},
            {new ArrayList<>(), "unknown", "2 stop bits", "Even (default)", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "1 stop bit (default)", "Odd", 1}, // [14]
            {new ArrayList<>(), "2400 (PV-reference only)", "1 stop bit (default)", "Odd", 1},
            {new ArrayList<>(), "9600", "1 stop bit (default)", "Odd", 1},
            {new ArrayList<>(), "19200 (default)", "1 stop bit (default)", "Odd", 1},
            {new ArrayList<>(), "38400", "1 stop bit (default)", "Odd", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "1 stop bit (default)", "Odd", 1},
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "Odd", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "2 stop bits", "Odd", 1}, // [21]
            {new ArrayList<>(), "2400 (PV-reference only)", "2 stop bits", "Odd", 1},
            {new ArrayList<>(), "9600", "2 stop bits", "Odd", 1},
            {new ArrayList<>(), "19200 (default)", "2 stop bits", "Odd", 1},
            {new ArrayList<>(), "38400", "2 stop bits", "Odd", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "2 stop bits", "Odd", 1},
            {new ArrayList<>(), "unknown", "2 stop bits", "Odd", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "1 stop bit (default)", "None", 1}, // [28]
            {new ArrayList<>(), "2400 (PV-reference only)", "1 stop bit (default)", "None", 1},
            {new ArrayList<>(), "9600", "1 stop bit (default)", "None", 1},
            {new ArrayList<>(), "19200 (default)", "1 stop bit (default)", "None", 1},
            {new ArrayList<>(), "38400", "1 stop bit (default)", "None", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "1 stop bit (default)", "None", 1},
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "None", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "2 stop bits", "None", 1}, // [35]
            {new ArrayList<>(), "2400 (PV-reference only)", "2 stop bits", "None", 1},
            {new ArrayList<>(), "9600", "2 stop bits", "None", 1},
            {new ArrayList<>(), "19200 (default)", "2 stop bits", "None", 1},
            {new ArrayList<>(), "38400", "2 stop bits", "None", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "2 stop bits", "None", 1},
            {new ArrayList<>(), "unknown", "2 stop bits", "None", 4},
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "Even (default)", 4}, // [42]
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "Odd", 4},
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "None", 4},
            {new ArrayList<>(), "unknown", "2 stop bits", "Even (default)", 4},
            {new ArrayList<>(), "unknown", "2 stop bits", "Odd", 4},
            {new ArrayList<>(), "unknown", "2 stop bits", "None", 4}, // [47]

            // combinations including unknown stop bits
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "Even (default)", 1}, // [48]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "9600", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "38400", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "unknown", "unknown", "Even (default)", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "Even (default)", 1}, // [55]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "9600", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "38400", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "Even (default)", 1},
            {new ArrayList<>(), "unknown", "unknown", "Even (default)", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "Odd", 1}, // [62]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "Odd", 1},
            {new ArrayList<>(), "9600", "unknown", "Odd", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "Odd", 1},
            {new ArrayList<>(), "38400", "unknown", "Odd", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "Odd", 1},
            {new ArrayList<>(), "unknown", "unknown", "Odd", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "Odd", 1}, // [69]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "Odd", 1},
            {new ArrayList<>(), "9600", "unknown", "Odd", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "Odd", 1},
            {new ArrayList<>(), "38400", "unknown", "Odd", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "Odd", 1},
            {new ArrayList<>(), "unknown", "unknown", "Odd", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "None", 1}, // [76]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "None", 1},
            {new ArrayList<>(), "9600", "unknown", "None", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "None", 1},
            {new ArrayList<>(), "38400", "unknown", "None", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "None", 1},
            {new ArrayList<>(), "unknown", "unknown", "None", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "None", 1}, // [83]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "None", 1},
            {new ArrayList<>(), "9600", "unknown", "None", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "None", 1},
            {new ArrayList<>(), "38400", "unknown", "None", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "None", 1},
            {new ArrayList<>(), "unknown", "unknown", "None", 4},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "None", 1}, // [90]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "None", 1},
            {new ArrayList<>(), "9600", "unknown", "None", 1},
            {new ArrayList<>(), "19200 (default)", "unknown", "None", 1},
            {new ArrayList<>(), "38400", "unknown", "None", 1},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "None", 1},
            {new ArrayList<>(), "unknown", "unknown", "None", 4},

            // combinations including unknown parity
            {new ArrayList<>(), "1200 (PV-reference only)", "1 stop bit (default)", "unknown", 3}, // [97]
            {new ArrayList<>(), "2400 (PV-reference only)", "1 stop bit (default)", "unknown", 3},
            {new ArrayList<>(), "9600", "1 stop bit (default)", "unknown", 3},
            {new ArrayList<>(), "19200 (default)", "1 stop bit (default)", "unknown", 3},
            {new ArrayList<>(), "38400", "1 stop bit (default)", "unknown", 3},
            {new ArrayList<>(), "115200 (Evnelia only)", "1 stop bit (default)", "unknown", 3},
            {new ArrayList<>(), "unknown", "1 stop bit (default)", "unknown", 12},
            {new ArrayList<>(), "1200 (PV-reference only)", "unknown", "unknown", 3}, // [104]
            {new ArrayList<>(), "2400 (PV-reference only)", "unknown", "unknown", 3},
            {new ArrayList<>(), "9600", "unknown", "unknown", 3},
            {new ArrayList<>(), "19200 (default)", "unknown", "unknown", 3},
            {new ArrayList<>(), "38400", "unknown", "unknown", 3},
            {new ArrayList<>(), "115200 (Evnelia only)", "unknown", "unknown", 3},
            {new ArrayList<>(), "unknown", "unknown", "unknown", 12}, // [110]
            
            }); // end of data
    }

    /**
     * JUnit passes the row values in column order through reflection. A row with the wrong number
     * or type of values fails while the instance is being built, before the test method runs.
     */
    public TabConnectedSensorsCheckUnknownTypesTest(List<SerialSettings> ss, String baudRate, String stopBits, String parity, int expected) {
        // The empty list is kept by reference so the assertion can observe what the method under
        // test added to it.
        input = ss;
        this.baudRate = baudRate;
        this.stopBits = stopBits;
        this.parity = parity;
        this.expected = expected;
    }
    
    /**
     * The single test method runs once for each of the rows returned by data().
     */
    @Test
    public void testCheckUnknownTypes() {
        // Any return value is ignored, and the effect is observed only through what the call adds
        // to input.
        tabConnectedSensors.checkUnknownTypes(input, baudRate, stopBits, parity);
        // For example, row [0] (1200, one stop bit, Even) expects 1. Row [97] (1200, one stop bit,
        // unknown parity) expects 3. Row [103] (unknown baud, one stop bit, unknown parity)
        // expects 12. The expected value goes first so a failure message reports the row's count
        // against the actual size.
        Assert.assertEquals(expected, input.size());
    }
}
