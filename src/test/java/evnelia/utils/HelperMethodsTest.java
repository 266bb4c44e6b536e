/*
 * Exercises static helpers with fixed inputs and compares their output against literal or derived
 * expectations. Date, sensor-name, serial-number, address-range and Modbus-message helpers are
 * checked with assertions. The three message and print tests only require that the call returns
 * without throwing. Sensors are built through SensorFactory from a virtual sensor type, and the
 * tests keep no fields, so they share no state and can run in any order.
 */
package evnelia.utils;

import evnelia.commlib.Sensor;
import evnelia.commlib.SensorFactory;
import evnelia.commlib.VirtualSensor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class HelperMethodsTest {

    /* ToDo: this test fails if the test is run during the
     * switch of the date. check for alternative ways of testing this. */
    @Test
    public void testGetCurrentDate() {
        Date today = Calendar.getInstance().getTime();
        // The expected string uses the pattern yyyy-MM-dd with the default time zone, so the
        // helper must give a four-digit year and a two-digit month and day joined by hyphens.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String expResult = dateFormat.format(today);
        String result = DateAndTimeUtils.getCurrentDate();
        Assert.assertEquals(expResult, result);
    }

    @Test
    public void testShowMessage_4args() {
        // Empty title and message with display set to false; nothing is asserted, so the test
        // passes whenever the call does not throw.
        String title = "";
        String message = "";
        int typeOfMessage = 1;
        boolean display = false;
        HelperMethods.showMessage(title,message,typeOfMessage,display);
    }

    @Test
    public void testShowMessage_3args_2() {
        // Same no-throw check for the three-argument overload, with a different message type
        // value.
        String message = "";
        int typeOfMessage = 3;
        boolean display = false;
        HelperMethods.showMessage(message,typeOfMessage,display);
    }

    @Test
    public void testPrint() {
        String message = "test print on System.out";
        // Only checks that printing with the flag set returns normally; the output itself is not
        // captured or compared.
        boolean toPrint = true;
        HelperMethods.print(message,toPrint);
    }

    /**
     * Test of getSensorName method, of class HelperMethods.
     */
    @Test
    public void testGetSensorName() {
        Sensor sensor = SensorFactory.constructSensor(Sensor.Type.VIRTUAL_SR300_D1.getName(), VirtualSensor.FIRMWARE_VERSION);
        String expResult = "Virtual SR300-D1";
        String result = HelperMethods.getSensorName(sensor);
        Assert.assertEquals(expResult, result);
    }

    @Test
    public void testGetRandomSerialNumber() {
        int result = HelperMethods.getRandomSerialNumber();
        // Integer.toString drops leading zeros and prefixes negatives with a minus, so the
        // four-digit pattern passes only for values from 1000 to 9999.
        String serialNumber = Integer.toString(result);

        Assert.assertTrue(serialNumber.matches("[0-9][0-9][0-9][0-9]"));
    }

    @Test
    public void testGetSensorNameWithSerialNumber() {
        Sensor sensor = SensorFactory.constructSensor(Sensor.Type.VIRTUAL_SR300_D1.getName(), VirtualSensor.FIRMWARE_VERSION);
        String spacing = " ";
        String result = HelperMethods.getSensorNameWithSerialNumber(sensor, spacing);
        Assert.assertTrue(result.startsWith("Virtual SR300-D1" + spacing));
        // The prefix "Virtual SR300-D1 " is 17 characters long, so the serial number is read from
        // index 17 onward and must again be exactly four digits.
        String serialNumber = result.substring(("Virtual SR300-D1" + spacing).length());
        Assert.assertTrue(serialNumber.matches("[0-9][0-9][0-9][0-9]"));
    }

    @Test
    public void testGetDeviceAddressRange_1() {
        int startAddressInclusive = 1;
        int endAddressInclusive = 5;
        List<Integer> addressesToSkip = new ArrayList<>();
        // With nothing skipped and 64 outside the range, the result is the inclusive range in
        // ascending order.
        int[] expResult = new int[]{1,2,3,4,5};
        int[] result = HelperMethods.getDeviceAddressRange(startAddressInclusive, endAddressInclusive, addressesToSkip);
        Assert.assertArrayEquals(expResult, result);
    }

    @Test
    public void testGetDeviceAddressRange_2() {
        int startAddressInclusive = 60;
        int endAddressInclusive = 65;
        List<Integer> addressesToSkip = new ArrayList<>();
        // When 64 lies inside the range, the expected array lists it first, followed by the
        // remaining addresses in ascending order.
        int[] expResult = new int[]{64,60,61,62,63,65};
        int[] result = HelperMethods.getDeviceAddressRange(startAddressInclusive, endAddressInclusive, addressesToSkip);
        Assert.assertArrayEquals(expResult, result);
    }

    @Test
    public void testGetDeviceAddressRange_skipAddresses() {
        int startAddressInclusive = 60;
        int endAddressInclusive = 65;
        List<Integer> addressesToSkip = new ArrayList<>(Arrays.asList(62));
        // Skipping 62 removes only that entry; 64 still leads the array.
        int[] expResult = new int[]{64,60,61,63,65};
        int[] result = HelperMethods.getDeviceAddressRange(startAddressInclusive, endAddressInclusive, addressesToSkip);
        Assert.assertArrayEquals(expResult, result);
    }

    @Test
    public void testGetModbusExceptionMessage_02()
    {
        int exceptionCode = 2;
        // The expected code text is "0" plus the uppercase hex code, so 2 gives "02".
        String expResult =  "Received Modbus exception:\n"
                + "\n"
                + "Code: 0" + Integer.toHexString(exceptionCode).toUpperCase() + "\n"
                + "Name: Illegal Data Address";

        String result = HelperMethods.getModbusExceptionMessage(exceptionCode);

        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testGetModbusExceptionMessage_05()
    {
        int exceptionCode = 5;
        // Here the code is appended in decimal, which matches its hex form for 5 and gives "05".
        String expResult =  "Received Modbus exception:\n"
                + "\n"
                + "Code: 0" + exceptionCode + "\n"
                + "Name: Acknowledge";

        String result = HelperMethods.getModbusExceptionMessage(exceptionCode);

        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testGetModbusExceptionMessage_11()
    {
        int exceptionCode = 11;
        // 11 is hex B, so the expected code reads "0B".
        String expResult =  "Received Modbus exception:\n"
                + "\n"
                + "Code: 0" + Integer.toHexString(exceptionCode).toUpperCase() + "\n"
                + "Name: Gateway Target Device Failed To Respond";

        String result = HelperMethods.getModbusExceptionMessage(exceptionCode);

        Assert.assertEquals(expResult,result);
    }

    @Test
    public void testGetModbusExceptionMessage_unknown()
    {
        int exceptionCode = 111;
        // For 111 the hex text "6F" already has two digits and the expectation has no leading "0";
        // the name is the unknown-code message.
        String expResult =  "Received Modbus exception:\n"
                + "\n"
                + "Code: " + Integer.toHexString(exceptionCode).toUpperCase() + "\n"
                + "Name: Unknown modbus exception code";

        String result = HelperMethods.getModbusExceptionMessage(exceptionCode);

        Assert.assertEquals(expResult,result);
    }

}
