package evnelia.utils;

/**
 * Checks whether a whole string is a number in a given notation. An empty string is never a
 * number.
 */
public class NumberCheck {

    private NumberCheck() {
    }

    /**
     * A decimal number, optionally negative, with an optional fraction or exponent, e.g. "-12",
     * "0.5" or "14E-5".
     */
    public static boolean checkDecimalInput(String input) {
        // A leading plus, a bare dot and spaces are rejected, so "+1", ".5" and "1." all fail.
        return input.matches("-?\\d+(\\.\\d+)?") || decimalWithE(input);
    }

    /**
     * A decimal number in exponent notation: a mantissa, one E, and a whole exponent, e.g.
     * "-1.98E-3".
     */
    public static boolean decimalWithE(String input) {
        // Only an upper-case E matches, so "1e5" is rejected.
        return input.matches("-?\\d+(\\.\\d+)?E-?\\d+");
    }

    /**
     * Optionally negative, as NumberConversion writes negative numbers.
     */
    public static boolean checkHexDecimalInput(String input) {
        return input.matches("-?[0-9a-fA-F]+");
    }

    public static boolean checkBinaryInput(String input) {
        return input.matches("-?[01]+");
    }
}
