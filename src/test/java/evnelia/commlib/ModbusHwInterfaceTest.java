package evnelia.commlib;

import org.junit.Assert;
import org.junit.Test;

public class ModbusHwInterfaceTest {

	@Test
	public void testClearingTheLastSetBit() {
		// e.g. the heater default switched off on a sensor whose other configuration bits are clear
		ModbusHwInterface.StatusRegisterBit flags = new ModbusHwInterface.StatusRegisterBit(0b10);
		// Bit 1 is the only bit set, so clearing it brings the whole value to 0 before bit 3 is
		// set.
		flags.setBitValue(1, false);
		Assert.assertFalse(flags.getBitValue(1));
		flags.setBitValue(3, true);
		Assert.assertTrue(flags.getBitValue(3));
	}
}
