/*
 * Checks that STATISTIC spans eight registers and that decoding sixteen big-endian float bytes
 * yields an equal Statistic.
 */
package evnelia.commlib;

import java.nio.ByteBuffer;

import org.junit.Assert;
import org.junit.Test;

public class DataTest {

	@Test
	public void testGetRegisterSize() {
		int size = Data.Type.STATISTIC.getRegisterLength();
		Assert.assertEquals(size, Data.REGISTER_BYTE_WIDTH * 4);
	}

	@Test
	public void testEncodeStatistic() {
		float[] floatsResult = new float[]{1, 2, 3, 5};
		// create statistic with values min=1, max=2, avg=3, std=5
		ByteBuffer toDecode = ByteBuffer.allocate(16)
				.putFloat(0, floatsResult[0])
				.putFloat(4, floatsResult[1])
				.putFloat(8, floatsResult[2])
				.putFloat(12, floatsResult[3]);

		Data.Statistic expected = new Data.Statistic(floatsResult);

		// The absolute puts leave the buffer position at 0, so decode reads all four floats in
		// order.
		Assert.assertEquals(Data.Type.STATISTIC.decode(toDecode), expected);
	}
}
