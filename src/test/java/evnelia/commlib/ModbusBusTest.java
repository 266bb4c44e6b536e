/*
 * Tests ModbusBus against a serial port obtained from COMPortForTesting and against an in-memory
 * scripted port. Before each test, setUp opens a new COMPort and wraps it in a ModbusBus that uses
 * the default protocol, and tearDown closes that port afterwards. The serial-port tests assume
 * nothing answers on the line, so each one expects the query path to run out of attempts and throw
 * TimeoutException. The retry test uses ScriptedPort instead, so it can feed a cut-off reply
 * followed by a full one and check that the first attempt's leftovers never reach the second.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;
import evnelia.commlib.exceptions.TimeoutException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ModbusBusTest {
    ModbusBus modbusBus;
    COMPort port;

    public ModbusBusTest() {
    }


    @Before
    public void setUp() {
        try {
            port = new COMPort("Test",
                    COMPortForTesting.getInstance().getAvailablePortName(),
                    TestValues.DEFAULT_SERIAL_SETTINGS);
            // A failure to open is only printed, and the bus is still built, so the tests then run
            // against whatever the unopened port does.
            try {
                port.open();
            } catch (PortException ex) {
                System.err.println(ex.getLocalizedMessage());
            }

            modbusBus = new ModbusBus(port);
        } catch (COMPortForTesting.NoPortAvailableException ex) {
            Assert.fail(ex.getLocalizedMessage());
        }
    }


    @After
    public void tearDown() {
        // port stays null when COMPort construction threw, and closing it then would throw a
        // NullPointerException.
        if (port != null) {
            try {
                port.close();
            } catch (PortException ex) {
                System.err.println(ex.getLocalizedMessage());
            }
        }
    }


    /**
     * Test of queryModbusMessage method, of class ModbusBus.
     */
    @Test
    public void testQueryModbusMessage_0MaxAttempts() throws Exception {
        int devAddress = 0;
        byte[] requestMessage = new byte[8];
        int responseLength = 0;
        // With zero attempts the retry loop body never runs, so no request is written and
        // queryModbusMessage returns its initial null.
        int maxAttempts = 0;

        byte[] expResult = null;
        byte[] result = modbusBus.queryModbusMessage(devAddress, requestMessage, responseLength, maxAttempts);
        Assert.assertEquals(expResult, result);

    }

    @Test
    public void testQueryModbusMessageTimeoutException() throws Exception {
        int devAddress = 0;
        byte[] requestMessage = new byte[8];
        int responseLength = 0;
        // Both attempts time out waiting for the header, and the second one throws; responseLength
        // is never used because no header arrives.
        int maxAttempts = 2;

        try {
            modbusBus.queryModbusMessage(devAddress, requestMessage, responseLength, maxAttempts);
            Assert.fail("Expected a TimeoutException because no response headers should be received.");
        } catch (TimeoutException e) {/* SUCCESS :-) */}
    }


    /**
     * A reply that times out part-way, in its header or in an exception body, leaves nothing in
     * the port that would shift the frame of the next attempt.
     */
    @Test
    public void testQueryModbusMessage_retryAfterPartialReplies() throws Exception {
        // Full frame for device 1, function 3: a byte count of 2, the two bytes of one register,
        // then two trailing bytes that queryModbusMessage returns without checking.
        byte[] response = {0x01, 0x03, 0x02, 0x00, 0x2A, 0x39, (byte) 0x9B};
        // Each pass builds a fresh bus, and the second partial reply carries function 0x83, so it
        // takes the exception-response branch with its body cut short. The result matches only if
        // the first attempt's bytes were drained before the retry.
        for (byte[] partialReply : new byte[][]{{0x01}, {0x01, (byte) 0x83, 0x02}}) {
            ModbusBus bus = new ModbusBus(new ScriptedPort(partialReply, response));
            Assert.assertArrayEquals(response, bus.queryModbusMessage(1, new byte[8], response.length, 2));
        }
    }

    /**
     * A port whose device answers each request at once with the next scripted reply.
     */
    private static class ScriptedPort extends Port {
        /**
         * replies is consumed one entry per writeData, and received is the byte queue that the bus
         * reads from.
         */
        private final ArrayDeque<byte[]> replies;
        private final ArrayDeque<Byte> received = new ArrayDeque<>();

        ScriptedPort(byte[]... replies) {
            this.replies = new ArrayDeque<>(Arrays.asList(replies));
        }

        @Override
        public void writeData(byte[] data) {
            // A write with no scripted reply left throws NoSuchElementException from
            // ArrayDeque.remove, so a test must script exactly as many replies as attempts it
            // expects.
            for (byte b : replies.remove()) {
                received.add(b);
            }
        }

        @Override
        public byte[] readData(int length) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                // Asking for more bytes than are queued throws NoSuchElementException.
                // queryModbusMessage only reads after a successful wait or up to bytesAvailable,
                // so this never happens in the retry test.
                data[i] = received.remove();
            }
            return data;
        }

        @Override
        public byte[] readData() {
            return readData(received.size());
        }

        @Override
        public int bytesAvailable() {
            return received.size();
        }

        @Override
        public boolean waitForBytesAvailable(int length) {
            // Returns at once without waiting; each reply lands whole on write, so a short reply
            // simply reads as a timeout for that attempt.
            return received.size() >= length;
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public void flush() {
        }

        @Override
        public void flushInput() {
        }

        @Override
        public void flushOutput() {
        }
    }


    /**
     * Test of readRegisterRange method, of class ModbusBus.
     */
    @Test
    public void testReadRegisterRange_noDataTypes() throws Exception {

        int devAddress = 0;
        int startRegister = 0;
        Data.Type[] dataTypes = new Data.Type[0];
        List<Object> expResult = new ArrayList<Object>(0);
        // Zero types give a total length of zero, so the block loop sends no query and decoding
        // yields an empty list.
        List<Object> result = modbusBus.readRegisterRange(devAddress, startRegister, dataTypes);
        Assert.assertEquals(expResult, result);
    }

    @Test
    public void testReadRegisterRange_2DataTypesTimeoutException() throws Exception {

        int devAddress = 0;
        int startRegister = 0;
        Data.Type[] dataTypes = new Data.Type[2];
        dataTypes[0] = Data.Type.UINT16;
        dataTypes[1] = Data.Type.FLOAT32;

        // Both values fall in the first block of at most maxRegisterBlockLength registers; that
        // block fails after maxReadAttemptsPerBlock attempts and the TimeoutException propagates.
        try {
            List<Object> result = modbusBus.readRegisterRange(devAddress, startRegister, dataTypes);
            Assert.fail("Expected a TimeoutException because no response headers should be received.");
        } catch (TimeoutException e) {/* SUCCESS :-) */ }
    }



    /**
     * Test of readRegister method, of class ModbusBus.
     */
    @Test
    public void testReadRegisterTimeoutException() throws Exception {

        int devAddress = 0;
        int startRegister = 0;
        Data.Type dataType = Data.Type.UINT16;

        try {
            Object result = modbusBus.readRegister(devAddress, startRegister, dataType);
            Assert.fail("Expected a TimeoutException because no response headers should be received.");
        } catch (TimeoutException e) {/* SUCCESS :-) */ }
    }


    /**
     * Test of writeRegisterRange method, of class ModbusBus.
     */
    @Test
    public void testWriteRegisterRange_invalid() throws Exception {
        int devAddress = 0;
        int startRegister = 0;

        Data.Type[] dataTypes = new Data.Type[0];
        // The length check runs before any value is encoded, so the three null values are never
        // passed to encode.
        Object values[] = new Object[3];
        try {
            modbusBus.writeRegisterRange(devAddress, startRegister, dataTypes, values);
            Assert.fail("Expected an IllegalArgumentException because the length of dataTypes and"
                    + "values differed.");
        } catch (IllegalArgumentException e) {/* SUCCESS :-) */}
    }

    @Test
    public void testWriteRegisterRangeTimeoutException() throws Exception {
        int devAddress = 0;
        int startRegister = 0;
        Data.Type[] dataTypes = new Data.Type[1];
        dataTypes[0] = Data.Type.UINT16;
        Object[] values = new Object[1];
        // Encoding happens before any query, so reaching TimeoutException also shows that UINT16
        // accepted a Long value.
        values[0] = 1L;

        try {
            modbusBus.writeRegisterRange(devAddress, startRegister, dataTypes, values);
            Assert.fail("Expected an IllegalArgumentException because no response headers should be "
                    + "received");
        } catch (TimeoutException e) {/* SUCCESS :-) */}
    }


    /**
     * Test of writeRegister method, of class ModbusBus.
     */
    @Test
    public void testWriteRegisterTimeoutException() throws Exception {
        try {
            // Goes through writeRegisterRange with one type and one value, so it takes the same
            // encode-then-timeout path.
            modbusBus.writeRegister(0, 0, Data.Type.UINT16, 1L);
            Assert.fail("Expected an IllegalArgumentException because no response headers should be "
                    + "received");
        } catch (TimeoutException e) {/* SUCCESS :-) */}
    }

    /**
     * Test of readCoil method, of class ModbusBus.
     */
    @Test
    public void testReadCoilTimeoutException() throws Exception {
        int devAddress = 0;
        int coilAddress = 0;

        try {
            // readCoil uses maxReadAttemptsPerBlock, 3 by default, before throwing.
            Object result = modbusBus.readCoil(devAddress, coilAddress);
            Assert.fail("TimeoutException after 3 attempts expected since no sensor is connected.");
        } catch (TimeoutException e) {/* SUCCESS :-) */}
    }

    /**
     * Test of writeCoil method, of class ModbusBus.
     */
    @Test
    public void testWriteCoilTimeoutException() throws Exception {
        int devAddress = 0;
        int coilAddress = 0;
        Object value = true;

        try {
            // writeCoil casts value to boolean before encoding, so a non-Boolean value would fail
            // with ClassCastException rather than time out.
            modbusBus.writeCoil(devAddress, coilAddress, value);
            Assert.fail("TimeoutException after 3 attempts expected since no sensor is connected.");
        } catch (TimeoutException e) {/* SUCCESS :-) */}

    }

    /**
     * Test of probeDevAddress method, of class ModbusBus.
     */
    @Test
    public void testProbeDevAddress() throws Exception {
        int devAddress = 0;
        int probeRegister = 0;


        boolean expResult = false;
        // probeDevAddress makes a single one-register read and maps TimeoutException to false. Any
        // other CommunicationException would still yield true.
        boolean result = modbusBus.probeDevAddress(devAddress, probeRegister);
        Assert.assertEquals(Boolean.valueOf(expResult), Boolean.valueOf(result));
    }


    /**
     * Test of queryDiagnostic method, of class ModbusBus.
     */
    @Test
    public void testQueryDiagnosticTimeoutException() throws Exception {
        int devAddress = 0;
        int subFunction = 0;
        byte[] requestData = new byte[8];
        int responseDataBytes = 0;

        try {
            // maxDiagnosticAttempts defaults to 1, so one unanswered request is enough to throw.
            byte[] result = modbusBus.queryDiagnostic(devAddress, subFunction, requestData, responseDataBytes);
            Assert.fail("Expected a TimeoutException since no sensor is connected to the port.");
        } catch (TimeoutException e) {/* SUCCESS :-) */}
    }


    /**
     * Test of queryCustomFunction method, of class ModbusBus.
     */
    @Test
    public void testQueryCustomFunctionTimeoutException() throws Exception {
        int devAddress = 0;
        int functionCode = 0;
        byte[] requestData = new byte[8];
        int responseDataBytes = 4;

        try {
            // maxCustomFunctionAttempts defaults to 3; responseDataBytes only sets the expected
            // length, which no header ever reaches.
            byte[] result = modbusBus.queryCustomFunction(devAddress, functionCode, requestData, responseDataBytes);
            Assert.fail("Expected a TimeoutException since no sensor is connected to the port.");
        } catch (TimeoutException e) {/* SUCCESS :-) */}
    }

}
