package evnelia.commlib;

import evnelia.commlib.exceptions.ProtocolException;

import org.junit.Assert;
import org.junit.Test;

/**
 * ModbusRTUProtocol on real frames: requests with their CRC, a good reply, and the replies it
 * must refuse.
 */
public class ModbusRTUProtocolTest {

	private final ModbusRTUProtocol protocol = new ModbusRTUProtocol();

	/**
	 * Takes ints so bytes above 0x7F can be written without casts. Only the low eight bits of each
	 * value are kept.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	@Test
	public void testEncodeRequests() {
		// The CRC of 01 03 00 00 00 01 is 84 0A, low byte first.
		Assert.assertArrayEquals(bytes(0x01, 0x03, 0x00, 0x00, 0x00, 0x01, 0x84, 0x0A),
				protocol.encodeReadRegisters(1, 0, 1));
		// This writes one register at address 1: function 0x10, quantity 1, byte count 2, data 00
		// 0A, then the CRC low byte first.
		Assert.assertArrayEquals(bytes(0x01, 0x10, 0x00, 0x01, 0x00, 0x01, 0x02, 0x00, 0x0A, 0x27, 0x86),
				protocol.encodeWriteRegisters(1, 1, bytes(0x00, 0x0A)));
	}

	@Test
	public void testDecodeReplies() throws Exception {
		// 01 03 02 12 34 with its CRC B5 33 carries the register contents 12 34.
		Assert.assertArrayEquals(bytes(0x12, 0x34),
				protocol.decodeReadRegisters(1, bytes(0x01, 0x03, 0x02, 0x12, 0x34, 0xB5, 0x33)));

		// The same reply with one CRC byte changed is refused, and not as a timeout.
		try {
			protocol.decodeReadRegisters(1, bytes(0x01, 0x03, 0x02, 0x12, 0x34, 0xB5, 0x34));
			Assert.fail("A reply with a bad CRC must be refused");
		} catch (ProtocolException e) {
			// a ProtocolException is not a TimeoutException, so a probe still counts the device
		}

		// An exception reply (illegal data address) is recognised by its header and gives its code.
		byte[] exceptionReply = bytes(0x01, 0x83, 0x02, 0xC0, 0xF1);
		// 0x83 is function 3 with its high bit set, which marks an exception reply.
		Assert.assertTrue(protocol.isExceptionHeader(1, exceptionReply));
		Assert.assertEquals(2, protocol.decodeException(1, exceptionReply));
	}
}
