package evnelia.front_back_end_communication;

import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorFactory;
import evnelia.commlib.VirtualSensor;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class RegisterOperationsTest {
    
    public RegisterOperationsTest() {
    }
    
    @Before
    public void setUp() {
    }
    
    @After
    public void tearDown() {
    }

    /**
     * Test of readRegister method, of class RegisterOperations.
     */
    @Test
    public void testReadRegister_4args() {
        System.out.println("readRegister");
        // A virtual sensor built directly by SensorFactory has no connection, so reading a known
        // register is expected to give null.
        ModbusHwInterface hwInterface = (ModbusHwInterface) SensorFactory.constructSensor(Sensor.Type.VIRTUAL_SR300_D1.getName(), VirtualSensor.FIRMWARE_VERSION).hwInterface;
        String regId = "device_address";
        Object expResult = null;
        Object result = RegisterOperations.readRegister(hwInterface, regId);
        Assert.assertEquals(expResult, result);
    }
    
    /**
     * Test of readRegister method, of class RegisterOperations.
     */
    @Test
    public void testReadRegister_4args_exception() {
        System.out.println("readRegister");
        ModbusHwInterface hwInterface = (ModbusHwInterface) SensorFactory.constructSensor(Sensor.Type.VIRTUAL_SR300_D1.getName(), VirtualSensor.FIRMWARE_VERSION).hwInterface;
        // An unknown register ID must surface as IllegalArgumentException instead of the null
        // returned for communication errors.
        String regId = "doesn't exist";
        try {
            RegisterOperations.readRegister(hwInterface, regId);
            Assert.fail("Expected IllegalArgumentException to be thrown.");
        } catch(IllegalArgumentException e) {}
    }

    /**
     * Test of returnCorrectDataType method, of class RegisterOperations.
     */
    @Test
    public void testReturnCorrectDataType_int() {
        Object currentValue = Integer.valueOf(5);
        // "6.61" is parsed as a double and cast, so the result is 6, not 7.
        String newValue = "6.61"; // integer is expected, so the decimals are truncated
        Object expResult = Integer.valueOf(6);
        Object result = RegisterOperations.returnCorrectDataType(currentValue, newValue);
        Assert.assertEquals(expResult, result);
    }
    
    /**
     * Test of returnCorrectDataType method, of class RegisterOperations.
     */
    @Test
    public void testReturnCorrectDataType_long() {
        Object currentValue = Long.valueOf(5001);
        String newValue = "58.1"; // long is expected, so the decimals are truncated
        Object expResult = Long.valueOf(58);
        Object result = RegisterOperations.returnCorrectDataType(currentValue, newValue);
        Assert.assertEquals(expResult, result);
    }
    
    /**
     * Test of returnCorrectDataType method, of class RegisterOperations.
     */
    @Test
    public void testReturnCorrectDataType_float() {
        Object currentValue = 5.2f;
        String newValue = "5.61"; // float is expected, so the decimals remain
        Object expResult = 5.61f;
        Object result = RegisterOperations.returnCorrectDataType(currentValue, newValue);
        Assert.assertEquals(expResult, result);
    }
    
    /**
     * Test of returnCorrectDataType method, of class RegisterOperations.
     */
    @Test
    public void testReturnCorrectDataType_String() {
        Object currentValue = "5.2";
        String newValue = "5.61"; // remain String
        Object expResult = "5.61";
        Object result = RegisterOperations.returnCorrectDataType(currentValue, newValue);
        Assert.assertEquals(expResult, result);
    }
    
    /**
     * Test of returnCorrectDataType method, of class RegisterOperations.
     */
    @Test
    public void testReturnCorrectDataType_short() {
        Object currentValue = (short) 15;
        // 15743 fits in a short, so this test does not exercise the wrap-around for larger values.
        String newValue = "15743.1";
        Object expResult = (short) 15743;
        Object result = RegisterOperations.returnCorrectDataType(currentValue, newValue);
        Assert.assertEquals(expResult, result);
    }
    
    /**
     * Test of returnCorrectDataType method, of class RegisterOperations.
     */
    @Test
    public void testReturnCorrectDataType_exception() {
        Object currentValue = (short) 15;
        // Non-numeric text causes a NumberFormatException, which is rethrown as
        // IllegalArgumentException.
        String newValue = "a";
        try {
            RegisterOperations.returnCorrectDataType(currentValue, newValue);
            Assert.fail("Expected IllegalArgumentException to be raised because of faulty input");
        } catch (IllegalArgumentException e) {
        }
    }
    
}
