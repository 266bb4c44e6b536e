/*
 * Holds an immutable set of four serial-line parameters (baud rate, data bits, parity, stop bits)
 * and provides static lookups between those numbers, fixed display labels and small index IDs. The
 * label parsers getParity, getBaudRate and getStopBits match exact text and fall back to a fixed
 * value instead of failing. getBaudRateID, getParityID and getStopBitsID turn numeric values into
 * positions. Parity travels as the int codes 0, 1 and 2, which the switches here repeat as literal
 * case labels, so the constants cannot be renumbered on their own. Equality and hashing use all
 * four fields, so instances with the same numbers are interchangeable as map keys.
 */
package evnelia.commlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Class describing Modbus serial settings
 * 
 */
public class SerialSettings {

    /**
     * Codes 0 to 2 are repeated as literal case labels in parityString, prettyParityString,
     * parityIdFromString, prettyStringFromParityId and getParityID. -1 is what parityIdFromString
     * returns for an unrecognised name and what NONE carries.
     */
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_INVALID = -1;

    /**
     * Each stop bit value equals its count, so the int can be printed directly, as toPrettyString
     * does.
     */
    public static final int ONE_STOP_BIT = 1;
    public static final int TWO_STOP_BITS = 2;

    // Singleton NONE for no settings
    public static final SerialSettings NONE = new SerialSettings(-1, -1, -1, -1);
    // Singleton DEFAULT for default settings
    public static final SerialSettings DEFAULT_SS = new SerialSettings(19200, 8, PARITY_EVEN, ONE_STOP_BIT);

    /**
     * baud rate : e.g. 9600, or 19200 [default]
     */
    public final int baudRate;

    /**
     * number of data bits : almost always 8 (default)
     */
    public final int dataBits;

    /**
     * parity : can be even [default], odd or none
     */
    public final int parity;

    /**
     * number of stop bits : can be 1 (default) or 2
     */
    public final int stopBits;

    /**
     * Constructs new Modbus serial settings
     * 
     * @param baudRate : 19200
     * @param dataBits : 8
     * @param parity : {PARITY_EVEN, PARITY_ODD, PARITY_NONE}
     * @param stopBits : {ONE_STOP_BIT, TWO_STOP_BITS}
     */
    public SerialSettings(int baudRate, int dataBits, int parity, int stopBits) {
        // No validation: any int is stored as given, which is how NONE holds -1 in every field.
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.parity = parity;
        this.stopBits = stopBits;
    }

    /**
     * Matches the exact, case-sensitive display label, so "Even" without its suffix is not
     * matched. Any unmatched text falls back to PARITY_NONE, and a null argument throws
     * NullPointerException from the string switch.
     */
    public static int getParity(String parity) {
        switch (parity) {
            case "None":
                return PARITY_NONE;
            case "Odd":
                return PARITY_ODD;
            case "Even (default)":
                return PARITY_EVEN;
        }
        return PARITY_NONE;
    }

    /**
     * Labels must match with their suffixes, e.g. "19200 (default)" gives 19200 but plain "19200"
     * falls through to 9600, the fallback for any unknown text.
     */
    public static int getBaudRate(String baudRate) {
        switch (baudRate) {
            case "1200 (PV-reference only)":
                return 1200;
            case "2400 (PV-reference only)":
                return 2400;
            case "9600":
                return 9600;
            case "19200 (default)":
                return 19200;
            case "38400":
                return 38400;
            case "115200 (Evnelia only)":
                return 115200;
        }
        return 9600;
    }

    /**
     * Only the exact default label yields one stop bit; every other string, e.g. "2 stop bits" or
     * a misspelling, yields TWO_STOP_BITS.
     */
    public static int getStopBits(String stopBits) {
        if (stopBits.equals("1 stop bit (default)")) {
            return ONE_STOP_BIT;
        }
        return TWO_STOP_BITS;
    }

    /**
     * Maps a rate to its position 0 to 5, in ascending order from 1200 to 115200. An unlisted rate
     * such as 4800 gets 3, the same ID as 19200.
     */
    public static int getBaudRateID(int baudRate) {
        switch (baudRate) {
            case 1200:
                return 0;
            case 2400:
                return 1;
            case 9600:
                return 2;
            case 19200:
                return 3;
            case 38400:
                return 4;
            case 115200:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * IDs follow the order Odd 0, Even 1, None 2, which differs from the parity codes: PARITY_NONE
     * (0) gives 2. Any other code, including PARITY_INVALID, gives 1, the same as even.
     */
    public static int getParityID(int parity) {
        switch (parity) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Two stop bits give ID 1; one stop bit and any other value give 0.
     */
    public static int getStopBitsID(int stopBits) {
        if (stopBits == TWO_STOP_BITS) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a new mutable list on each call, so a caller changing it does not affect later calls.
     */
    public static List<Integer> getAllBaudRates() {
        List<Integer> baudRates = new ArrayList<>();
        baudRates.add(9600);
        baudRates.add(19200);
        baudRates.add(38400);
        baudRates.add(115200);
        return baudRates;
    }

    public static List<Integer> getAllStopBits() {
        List<Integer> stopBits = new ArrayList<>();
        stopBits.add(ONE_STOP_BIT);
        return stopBits;
    }

    /**
     * Order is even, odd, none, and the tests rely on that order.
     */
    public static List<Integer> getAllParities() {
        List<Integer> parities = new ArrayList<>();
        parities.add(PARITY_EVEN);
        parities.add(PARITY_ODD);
        parities.add(PARITY_NONE);
        return parities;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, in a fixed order. For DEFAULT_SS the
        // steps give 623+19200=19823, then 1764255, then 157018697, and the next multiply wraps
        // around in int arithmetic.
        int hash = 7;
        hash = 89 * hash + this.baudRate;
        hash = 89 * hash + this.dataBits;
        hash = 89 * hash + this.parity;
        hash = 89 * hash + this.stopBits;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a plain
        // SerialSettings, even with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SerialSettings other = (SerialSettings) obj;
        if (this.baudRate != other.baudRate) {
            return false;
        }
        if (this.dataBits != other.dataBits) {
            return false;
        }
        if (this.parity != other.parity) {
            return false;
        }
        if (this.stopBits != other.stopBits) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the raw parity code followed by its upper-case name, e.g. DEFAULT_SS prints
        // parity=2 (EVEN).
        return "SerialSettings{"
                + "baudRate=" + baudRate
                + ", dataBits=" + dataBits
                + ", parity=" + parity + " (" + parityString() + ")"
                + ", stopBits=" + stopBits
                + '}';
    }

    /**
     * For DEFAULT_SS this gives "baud rate: 19200, data bits: 8, parity: Even, stop bits: 1".
     */
    public String toPrettyString() {
        return String.format("baud rate: %d, data bits: %d, parity: %s, stop bits: %d",
                baudRate, dataBits, prettyParityString(), stopBits);
    }

    /**
     * Any code outside 0 to 2, such as the -1 in NONE, gives "INVALID".
     */
    public String parityString() {
        switch (parity) {
            case 0:
                return "NONE";
            case 1:
                return "ODD";
            case 2:
                return "EVEN";
            default:
                return "INVALID";
        }
    }

    /**
     * Same mapping as prettyStringFromParityId, applied to this instance's parity.
     */
    public String prettyParityString() {
        switch (parity) {
            case 0:
                return "None";
            case 1:
                return "Odd";
            case 2:
                return "Even";
            default:
                return "Invalid";
        }
    }

    /**
     * Upper-cases the input first, so "even" and "Even" both give 2. Unknown names give -1, equal
     * to PARITY_INVALID, and null throws NullPointerException.
     */
    public static int parityIdFromString(String s) {
        switch(s.toUpperCase()) {
            case "NONE":
                return 0;
            case "ODD":
                return 1;
            case "EVEN":
                return 2;
            default:
                return -1;
        }
    }
    
    /**
     * Static form for a bare code, so a label can be shown without building an instance.
     */
    public static String prettyStringFromParityId(int id) {
        switch(id) {
            case 0:
                return "None";
            case 1:
                return "Odd";
            case 2:
                return "Even";
            default:
                return "Invalid";
        }
    }
    
    /**
     * Static factory that creates a new instance on every call, with no validation or caching.
     */
    public static SerialSettings get(int baudRate, int dataBits, int parity, int stopBits) {
        return new SerialSettings(baudRate, dataBits, parity, stopBits);
    }
}
