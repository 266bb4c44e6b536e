package evnelia.utils;

/**
 * Converts number strings between decimal, hexadecimal and binary. Negative numbers are written
 * as a minus sign followed by the magnitude (not two's complement), hexadecimal digits in lower
 * case. Input that cannot be converted throws a NumberFormatException.
 */
public class NumberConversion {

    private NumberConversion() {
    }

    private static String convert(String input, int fromRadix, int toRadix) {
        // Values must fit in a long, or parseLong throws. 64 binary ones fail. Binary "-1010"
        // becomes hex "-a".
        return Long.toString(Long.parseLong(input, fromRadix), toRadix);
    }

    public static String convertIntToBinary(String intString) {
        return convert(intString, 10, 2);
    }

    public static String convertIntToHex(String intString) {
        return convert(intString, 10, 16);
    }

    public static String convertBinaryToHex(String binaryString) {
        return convert(binaryString, 2, 16);
    }

    public static String convertBinaryToInt(String binaryString) {
        return convert(binaryString, 2, 10);
    }

    public static String convertHexToBinary(String hexString) {
        return convert(hexString, 16, 2);
    }

    public static String convertHexToInt(String hexString) {
        return convert(hexString, 16, 10);
    }

    /**
     * Converts a number in exponent notation, e.g. "5E1", to the decimal notation of a double
     * ("50.0").
     */
    public static String convertDecimalWithEToDecimal(String input) {
        // Double.toString uses exponent notation outside 10^-3 to 10^7, so "5E7" comes back as
        // "5.0E7".
        return Double.toString(Double.parseDouble(input));
    }
}
