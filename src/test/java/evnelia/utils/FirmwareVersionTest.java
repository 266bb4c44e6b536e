/*
 * JUnit tests check that FirmwareVersion throws FirmwareParseException for strings with fewer than
 * three dot-separated parts. They also check that it parses the major, minor and patch numbers,
 * including multi-digit parts and a patch with a hyphen suffix, which is dropped. Each test builds
 * its own instance from a literal string and reads the getters, so no state is shared.
 */
package evnelia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FirmwareVersionTest {

    @Test(expected = FirmwareVersion.FirmwareParseException.class)
    public void testExceptionNoDots() throws FirmwareVersion.FirmwareParseException {
        // "012" splits on dots into a single part, fewer than the three required, so the
        // constructor throws before any integer parsing.
        String input = "012";
        new FirmwareVersion(input);
    }

    @Test(expected = FirmwareVersion.FirmwareParseException.class)
    public void testExceptionOneDot() throws FirmwareVersion.FirmwareParseException {
        // "1.2" gives two parts, which still fails the length check.
        String input = "1.2";
        new FirmwareVersion(input);
    }

    @Test
    public void testAllZero() throws FirmwareVersion.FirmwareParseException {
        String input = "0.0.0";
        FirmwareVersion firmwareVersion = new FirmwareVersion(input);
        assertEquals(0, firmwareVersion.getMajorVersion());
        assertEquals(0, firmwareVersion.getMinorVersion());
        assertEquals(0, firmwareVersion.getPatchVersion());
    }

    @Test
    public void test123() throws FirmwareVersion.FirmwareParseException {
        String input = "1.2.3";
        FirmwareVersion firmwareVersion = new FirmwareVersion(input);
        assertEquals(1, firmwareVersion.getMajorVersion());
        assertEquals(2, firmwareVersion.getMinorVersion());
        assertEquals(3, firmwareVersion.getPatchVersion());
    }

    @Test
    public void testTrailingInfo() throws FirmwareVersion.FirmwareParseException {
        // The patch part "3-122fd" is split on the hyphen and only "3" is parsed; without that
        // split Integer.parseInt would throw NumberFormatException.
        String input = "1.2.3-122fd";
        FirmwareVersion firmwareVersion = new FirmwareVersion(input);
        assertEquals(1, firmwareVersion.getMajorVersion());
        assertEquals(2, firmwareVersion.getMinorVersion());
        assertEquals(3, firmwareVersion.getPatchVersion());
    }

    @Test
    public void testDoubleNumberMajor() throws FirmwareVersion.FirmwareParseException {
        // A two-digit major number shows that each whole part is parsed, not just its first
        // character.
        String input = "12.2.3-122fd";
        FirmwareVersion firmwareVersion = new FirmwareVersion(input);
        assertEquals(12, firmwareVersion.getMajorVersion());
    }

    @Test
    public void testDoubleNumberMinor() throws FirmwareVersion.FirmwareParseException {
        String input = "1.21.3-122fd";
        FirmwareVersion firmwareVersion = new FirmwareVersion(input);
        assertEquals(21, firmwareVersion.getMinorVersion());
    }

    @Test
    public void testDoubleNumberPatch() throws FirmwareVersion.FirmwareParseException {
        String input = "1.2.13-122fd";
        FirmwareVersion firmwareVersion = new FirmwareVersion(input);
        assertEquals(13, firmwareVersion.getPatchVersion());
    }

}
