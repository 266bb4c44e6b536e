/*
 * Checks four string validators in NumberCheck, each test passing one literal and comparing the
 * returned boolean with the expected value. The cases mark the accepted shapes: plain integers
 * with an optional leading minus, integers with a single E exponent, hexadecimal digits in either
 * case, and strings of only 0 and 1. Several negative cases place one stray character inside or
 * after otherwise valid input, so a validator must check the whole string rather than a prefix.
 */
package evnelia.utils;

import org.junit.Assert;
import org.junit.Test;

/**
 * Testclass NumberCheckTest.
 * This class provides test methods for the utility methods for checking
 * whether a Substring is a number in a specific format.
 *
 */
public class NumberCheckTest {

    @Test
    public void testCheckDecimalInputTrue()
    {
        // An eight-digit unsigned value must be accepted.
        String input = "92887113";
        boolean expResult = true;
        boolean result = NumberCheck.checkDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckDecimalInputTrue_2()
    {
        // A leading minus sign is allowed.
        String input = "-92887113";
        boolean expResult = true;
        boolean result = NumberCheck.checkDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckDecimalInputFalse()
    {
        // A letter inside the digits makes the whole input invalid, even though the sign and the
        // surrounding digits are fine.
        String input = "-92887R113";
        boolean expResult = false;
        boolean result = NumberCheck.checkDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckDecimalInputFalse_2()
    {
        // A non-digit first character is rejected.
        String input = "!f5";
        boolean expResult = false;
        boolean result = NumberCheck.checkDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_True()
    {
        // Mantissa 14, a single E, and an exponent with its own minus sign are accepted.
        String input = "14E-5";
        boolean expResult = true;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_True2()
    {
        // Mantissa and exponent may both be negative at the same time.
        String input = "-14E-15";
        boolean expResult = true;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_True3()
    {
        // A single-digit mantissa and an unsigned exponent are enough.
        String input = "1E5";
        boolean expResult = true;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_False()
    {
        // A doubled E is rejected.
        String input = "1EE5";
        boolean expResult = false;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_False2()
    {
        // The mantissa may not be empty.
        String input = "E5";
        boolean expResult = false;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_False3()
    {
        // The exponent may not be empty.
        String input = "14E";
        boolean expResult = false;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_False4()
    {
        // A doubled E stays invalid when the mantissa is negative.
        String input = "-1214EE15";
        boolean expResult = false;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testDecimalWithE_False5()
    {
        // A minus sign alone does not count as an exponent.
        String input = "-1214E-";
        boolean expResult = false;
        boolean result = NumberCheck.decimalWithE(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckHexDecimalInputTrue()
    {
        // Lowercase a to f are valid hex digits.
        String input = "0123456789abcdef";
        boolean expResult = true;
        boolean result = NumberCheck.checkHexDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckHexDecimalInputTrue2()
    {
        // Uppercase A to F are valid as well.
        String input = "0123456789ABCDEF";
        boolean expResult = true;
        boolean result = NumberCheck.checkHexDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckHexDecimalInputFalse()
    {
        // One character past f makes the whole string invalid.
        String input = "0123456789abcdefg";
        boolean expResult = false;
        boolean result = NumberCheck.checkHexDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckHexDecimalInputFalse2()
    {
        // The same holds for an uppercase G.
        String input = "0123456789ABCDEFG";
        boolean expResult = false;
        boolean result = NumberCheck.checkHexDecimalInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckBinaryInputTrue()
    {
        // Only the characters 0 and 1 may appear.
        String input = "001001010111";
        boolean expResult = true;
        boolean result = NumberCheck.checkBinaryInput(input);
        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testCheckBinaryInputFalse()
    {
        // A single 2 at the end makes the input invalid.
        String input = "0010010101112";
        boolean expResult = false;
        boolean result = NumberCheck.checkBinaryInput(input);
        Assert.assertEquals(expResult,result);
    }

}
