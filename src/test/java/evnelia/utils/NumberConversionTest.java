/*
 * Checks the NumberConversion string converters between decimal, binary and hexadecimal, and its
 * exponent-to-decimal converter, with JUnit 4 tests. Each test feeds one input string and compares
 * the returned string exactly. The same values recur across directions (2, 35, 4309), so a failure
 * in one conversion can be cross-checked against its reverse. Negative cases expect a leading
 * minus sign on the converted magnitude rather than a two's-complement bit pattern. The last two
 * tests expect malformed exponent input to throw NumberFormatException.
 */
package evnelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Tests share no fields or setup, so they can run in any order.
 */
public class NumberConversionTest {

    /**
     * Test of convertIntToBinary method, of class NumberConversion.
     */
    @Test
    public void testConvertIntToBinary_1() {
        String intString = "2";
        // Output has no leading zeros or prefix: 2 = 1*2^1 + 0*2^0, giving exactly two digits.
        String expResult = "10";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertIntToBinary_2() {
        String intString = "4309";
        // 4309 = 4096 + 128 + 64 + 16 + 4 + 1, so bits 12, 7, 6, 4, 2 and 0 are set, which reads
        // 1000011010101 from the top bit down.
        String expResult = "1000011010101";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertIntToBinary_3() {
        String intString = "35";
        // 35 = 32 + 2 + 1. The same value comes back from binary in testConvertBinaryToInt_2 and
        // appears as hex 23 in testConvertBinaryToHex_3.
        String expResult = "100011";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertIntToBinary_4() {
        String intString = "5";
        String expResult = "101";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertIntToHex method, of class NumberConversion.
     */
    @Test
    public void testConvertIntToHex_1() {
        String intString = "7";
        // Digits below 10 come back unchanged, so this checks that no padding or 0x prefix is
        // added.
        String expResult = "7";
        String result = NumberConversion.convertIntToHex(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertIntToHex_2() {
        String intString = "11";
        // Hex letters are expected in lower case: 11 maps to b, not B.
        String expResult = "b";
        String result = NumberConversion.convertIntToHex(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertIntToHex_3() {
        String intString = "5487";
        // 5487 = 1*4096 + 5*256 + 6*16 + 15, giving the digits 1, 5, 6 and f.
        String expResult = "156f";
        String result = NumberConversion.convertIntToHex(intString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertBinaryToHex method, of class NumberConversion.
     */
    @Test
    public void testConvertBinaryToHex_1() {
        String binaryString = "10";
        String expResult = "2";
        String result = NumberConversion.convertBinaryToHex(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertBinaryToHex_2() {
        String binaryString = "1000011010101";
        // Grouping the bits in fours from the right gives 1 | 0000 | 1101 | 0101, i.e. 1, 0, d, 5.
        // The short leading group must not produce extra zeros.
        String expResult = "10d5";
        String result = NumberConversion.convertBinaryToHex(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertBinaryToHex_3() {
        String binaryString = "100011";
        String expResult = "23";
        String result = NumberConversion.convertBinaryToHex(binaryString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertBinaryToInt method, of class NumberConversion.
     */
    @Test
    public void testConvertBinaryToInt_1() {
        String binaryString = "10";
        String expResult = "2";
        String result = NumberConversion.convertBinaryToInt(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertBinaryToInt_2() {
        String binaryString = "100011";
        String expResult = "35";
        String result = NumberConversion.convertBinaryToInt(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertBinaryToInt_3() {
        String binaryString = "1000011010101";
        String expResult = "4309";
        String result = NumberConversion.convertBinaryToInt(binaryString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertHexToBinary method, of class NumberConversion.
     */
    @Test
    public void testConvertHexToBinary_1() {
        String hexString = "3";
        String expResult = "11";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertHexToBinary_2_1() {
        // Upper-case hex input must be accepted even though hex output is lower case. The next
        // test repeats this input in lower case with the same expected bits.
        String hexString = "10D5";
        String expResult = "1000011010101";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertHexToBinary_2_2() {
        String hexString = "10d5";
        String expResult = "1000011010101";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertHexToBinary_3() {
        String hexString = "12A";
        // 0x12A = 256 + 32 + 10 = 298, and 298 = 256 + 32 + 8 + 2 gives 100101010. The leading hex
        // 1 yields a single bit, not 0001.
        String expResult = "100101010";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertHexToInt method, of class NumberConversion.
     */
    @Test
    public void testConvertHexToInt_1() {
        String hexString = "7";
        String expResult = "7";
        String result = NumberConversion.convertHexToInt(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertHexToInt_2() {
        String hexString = "131";
        // 0x131 = 256 + 3*16 + 1 = 305.
        String expResult = "305";
        String result = NumberConversion.convertHexToInt(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testConvertHexToInt_3() {
        String hexString = "FA0";
        // 0xFA0 = 15*256 + 10*16 = 3840 + 160 = 4000.
        String expResult = "4000";
        String result = NumberConversion.convertHexToInt(hexString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertIntToBinary method, of class NumberConversion for negative numbers.
     */
    @Test
    public void testNegConvertIntToBinary_1() {
        String intString = "-2";
        // Only the magnitude is converted and the minus is kept, so -2 gives -10 rather than a
        // fixed-width two's-complement string.
        String expResult = "-10";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertIntToBinary_2() {
        String intString = "-4309";
        String expResult = "-1000011010101";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertIntToBinary_3() {
        String intString = "-35";
        String expResult = "-100011";
        String result = NumberConversion.convertIntToBinary(intString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertIntToHex method, of class NumberConversion for negative numbers.
     */
    @Test
    public void testNegConvertIntToHex_1() {
        String intString = "-7";
        String expResult = "-7";
        String result = NumberConversion.convertIntToHex(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertIntToHex_2() {
        String intString = "-11";
        String expResult = "-b";
        // Sign handling and the lower-case letter rule combine here: -11 becomes -b.
        String result = NumberConversion.convertIntToHex(intString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertIntToHex_3() {
        String intString = "-5487";
        String expResult = "-156f";
        String result = NumberConversion.convertIntToHex(intString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertBinaryToHex method, of class NumberConversion for negative numbers.
     */
    @Test
    public void testNegConvertBinaryToHex_1() {
        String binaryString = "-10";
        String expResult = "-2";
        String result = NumberConversion.convertBinaryToHex(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertBinaryToHex_2() {
        String binaryString = "-1000011010101";
        // The minus must sit before the grouped hex digits of the magnitude, matching the positive
        // result 10d5.
        String expResult = "-10d5";
        String result = NumberConversion.convertBinaryToHex(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertBinaryToHex_3() {
        String binaryString = "-100011";
        String expResult = "-23";
        String result = NumberConversion.convertBinaryToHex(binaryString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertBinaryToInt method, of class NumberConversion for negative numbers.
     */
    @Test
    public void testNegConvertBinaryToInt_1() {
        String binaryString = "-10";
        String expResult = "-2";
        String result = NumberConversion.convertBinaryToInt(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertBinaryToInt_2() {
        String binaryString = "-100011";
        String expResult = "-35";
        String result = NumberConversion.convertBinaryToInt(binaryString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertBinaryToInt_3() {
        String binaryString = "-1000011010101";
        String expResult = "-4309";
        String result = NumberConversion.convertBinaryToInt(binaryString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertHexToBinary method, of class NumberConversion for negative numbers.
     */
    @Test
    public void testNegConvertHexToBinary_1() {
        String hexString = "-3";
        String expResult = "-11";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertHexToBinary_2() {
        String hexString = "-10D5";
        String expResult = "-1000011010101";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertHexToBinary_3() {
        String hexString = "-12A";
        String expResult = "-100101010";
        String result = NumberConversion.convertHexToBinary(hexString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertHexToInt method, of class NumberConversion for negative numbers.
     */
    @Test
    public void testNegConvertHexToInt_1() {
        String hexString = "-7";
        String expResult = "-7";
        String result = NumberConversion.convertHexToInt(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertHexToInt_2() {
        String hexString = "-131";
        String expResult = "-305";
        String result = NumberConversion.convertHexToInt(hexString);
        assertEquals(expResult, result);
    }

    @Test
    public void testNegConvertHexToInt_3() {
        String hexString = "-fA0";
        // Mixed-case digits after the sign must parse: -fA0 = -(15*256 + 10*16) = -4000.
        String expResult = "-4000";
        String result = NumberConversion.convertHexToInt(hexString);
        assertEquals(expResult, result);
    }

    /**
     * Test of convertDecimalWithEToDecimal method, of class NumberConversion.
     */
    @Test
    public void testDecimalWithE_1() {
        String input = "5E1";
        // The expected text comes from Double.toString, so the result must match Java's double
        // formatting: 5E1 must read 50.0, not 50.
        String expResult = Double.toString(50.0);
        String result = NumberConversion.convertDecimalWithEToDecimal(input);
        assertEquals(expResult, result);
    }

    @Test
    public void testDecimalWithE_2() {
        String input = "5E-5";
        // Double.toString writes magnitudes below 10^-3 in exponent form, so the expected string
        // is 5.0E-5. The conversion only has to agree with that and need not drop the E.
        String expResult = Double.toString(0.00005);
        String result = NumberConversion.convertDecimalWithEToDecimal(input);
        assertEquals(expResult, result);
    }

    @Test
    public void testDecimalWithE_3() {
        String input = "-1.98E-3";
        // A magnitude of 0.00198 is at least 10^-3, so Double.toString prints it in plain form as
        // -0.00198.
        String expResult = Double.toString(-0.00198);
        String result = NumberConversion.convertDecimalWithEToDecimal(input);
        assertEquals(expResult, result);
    }

    @Test
    public void testDecimalWithE_invalid_1() {
        // A fractional exponent such as -20.1 must be rejected.
        String input = "-1.98E-20.1";
        try {
            NumberConversion.convertDecimalWithEToDecimal(input);
            // fail throws AssertionError, which the NumberFormatException catch below does not
            // swallow. The test therefore passes only when NumberFormatException is thrown.
            fail("Expected test to fail, but no exception occured.");
        } catch (java.lang.NumberFormatException e) {}
    }

    @Test
    public void testDecimalWithE_invalid_2() {
        // Two E markers in one number must likewise be rejected with NumberFormatException.
        String input = "-1.E98E-20.1";
        try {
            NumberConversion.convertDecimalWithEToDecimal(input);
            fail("Expected test to fail, but no exception occured.");
        } catch (java.lang.NumberFormatException e) {}
    }
}
