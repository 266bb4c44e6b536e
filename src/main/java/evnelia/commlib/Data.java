package evnelia.commlib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * This class deals with all data required for interfacing with the Modbus module.
 */
public class Data {

	/**
	 * How many bytes is a register, typically.
	 */
	public final static int REGISTER_BYTE_WIDTH = 2;

	/**
	 * "True" value for boolean datatype.
	 */
	public final static int BOOL_TRUE = 0xFFFF;

	/**
	 * "False" value for boolean datatype.
	 */
	public final static int BOOL_FALSE = 0x0000;

	/**
	 * An enumeration of all possible datatypes that can be used in the ModbusModule.
	 */
	public static enum Type {
		/**
		 * Boolean datatype.
		 */
		BOOL,
		/**
		 * 16-bit unsigned integer datatype.
		 */
		UINT16,
		/**
		 * 16-bit signed integer datatype.
		 */
		INT16,
		/**
		 * 32-bit unsigned integer datatype.
		 */
		UINT32,
		/**
		 * 32-bit signed integer datatype.
		 */
		INT32,
		/**
		 * 32-bit IEEE-754 float (binary32).
		 */
		FLOAT32,
		/**
		 * 64-bit signed integer, representing an amount of milliseconds since epoch. Used for measuring timestamps.
		 */
		TIMESTAMP,
		/**
		 * String type, determines at decoding-time whether 8-bit or 16-bit datatype is present.
		 */
		STRING_ADC,
		/**
		 * 8-bit ASCII char string-type.
		 */
		STRING8_ADC,
		/**
		 * 16-bit ASCII char string-type (ugly, we know).
		 */
		STRING16_ADC,
		/**
		 * 16 register (32 byte) length ASCII char string-type (?)
		 */
		STRING32,
		/**
		 * A Statistic. This consists of four 4-byte floats.
		 */
		STATISTIC;

		/**
		 * Get the register length (amount of registers consumed) for this register. Can be derived from the datatype in question, but for
		 * timestamps, strings et cetera we can't directly know this. Otherwise, simple switch-case can be used here.
		 *
		 * @return
		 */
		public int getRegisterLength() {
			// Sizes are in 16-bit registers: one for 16-bit types, two for 32-bit ones, four for
			// the 64-bit timestamp, eight for ADC strings and STATISTIC (four floats), sixteen for
			// STRING32.
			switch (this) {
				case BOOL:
				case UINT16:
				case INT16:
					return 1;
				case UINT32:
				case INT32:
				case FLOAT32:
					return 2;
				case TIMESTAMP:
					return 4;
				case STRING_ADC:
				case STRING8_ADC:
				case STRING16_ADC:
					return 8;
				case STRING32:
					return 16;
				case STATISTIC:
					return 8;
				default:
					throw new IllegalArgumentException(
							"Unknown data type for getting register length: "
							+ this.toString());
			}
		}

		/**
		 * Helper function that allows to determine whether an 8- or 16-bit string is present.
		 *
		 * @param bb
		 * @return
		 */
		public static Type identifyStringType(ByteBuffer bb) {
			// A nonzero first byte is read as an 8-bit string; a zero first byte is taken as the
			// high byte of a 16-bit character, so an empty 8-bit string decodes as STRING16_ADC.
			if (bb.get(0) != 0) {
				// Uhh oh.. 8-bit string
				return Type.STRING8_ADC;
			} else {
				return Type.STRING16_ADC;
			}
		}

		/**
		 * Decode a set of unsigned bytes contained as a ByteBuffer to whatever type applies. When using STRING_ADC, decide whether it's actually 8- or
		 * 16-bit string.
		 *
		 * @param in ByteBuffer containing the unsigned bytes.
		 * @return The datatype that is used for the register to parse the bytes.
		 */
		public Object decode(ByteBuffer in) {
			// STRING_ADC resolves to a concrete string type here, so the switch below never sees
			// STRING_ADC itself.
			Type dataType = this;
			// @todo IS THIS NECESSARY OR EVEN DESIRABLE?
			// Create functioniliy in sensors? and modbusmodule that allows to automagically determine type for a given register and thus a ValueDef?
			// Need to assume that the modbus module just knows which type it is...
			// The sensor could for example call the function getCompatibleRegisterReadTypes(registerName) that loops through the types and checks the
			// compahtibility and then sets the compatible types as param for ValueDef.addIO(... types...)
			if (this == Data.Type.STRING_ADC) {
				dataType = Type.identifyStringType(in);
			}

			switch (dataType) {
				case BOOL:
					// 0xffff and 0 are the only "valid" values for booleans over the modbus protocol.

					// We don't know whether the register is read as little or big endian, thus can't directly do bb.getInt;
					ByteBuffer bb = ByteBuffer.allocate(4);

					// bb.put(in) puts the position to the end, so set short to zero manually.
					bb.putShort((short) 0);

					// Copy received bytes into bytebuffer still of unknown endianity
					bb.put(in);

					// Endianity is now okay so we can determine their value directly
					int value = bb.getInt(0);
					// Only the exact 16-bit patterns are accepted; 0xFFFF read as a short is
					// zero-extended to 65535 by the two leading zero bytes.
					switch (value) {
						case BOOL_FALSE:
							return new Boolean(false);
						case BOOL_TRUE:
							return new Boolean(true);
						default:
							throw new IllegalArgumentException("Undefined boolean value: "
									+ value);
					}
				case UINT16:
					// Since 32 bit is first read in correct Endian form, UINT16 can be directly read by taking from an 32 bit place
					bb = ByteBuffer.allocate(4);
					// Eliminate any 32 bit stuff
					bb.putShort((short) 0);
					// Copy received bytes into bytebuffer still of unknown endianity
					bb.put(in);
					// The two leading zero bytes give an unsigned reading, e.g. bytes FF FF give
					// 65535, not -1.
					return new Long(bb.getInt(0));
				case INT16:
					// We can just return it as a short since the order is already okay.
					return new Long(in.getShort());
				case UINT32:
					bb = ByteBuffer.allocate(8);
					// Eliminate any 64 bit stuff
					bb.putInt(0);
					// Copy received bytes into bytebuffer still of unknown endianity
					bb.put(in);
					// The same zero padding to 64 bits keeps UINT32 positive, e.g. FF FF FF FF
					// gives 4294967295.
					return new Long(bb.getLong(0));
				case INT32:
					return new Long(in.getInt());
				case FLOAT32:
					return new Float(in.getFloat());
				case TIMESTAMP:
					bb = ByteBuffer.allocate(8);
					// Copy the received bytes into the bytebuffer
					bb.put(in.array());
					// Prepare the buffer for reading from the start.
					bb.flip();
					// Copies the whole backing array regardless of the buffer position, so the
					// input must hold exactly the eight timestamp bytes.
					return new Long(bb.getLong());
				case STRING8_ADC:
					// Convert the bytes to ASCII, removing any trailing zeros.
				case STRING32:
					// Convert the bytes to ASCII, removing any trailing zeros. The endianness needs to be changed
					int inLimit = in.limit();
					// One byte larger than the input so a terminating zero can follow the swapped
					// pairs.
					bb = ByteBuffer.allocate(inLimit + 1);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					while (in.position() < inLimit) {
						// Each pair is read in the input order and written little-endian, swapping
						// the two bytes of every register, e.g. bytes 'B','A' become "AB".
						bb.putShort(in.getShort());
					}
					bb.put((byte) 0);
					// Decodes with the platform default charset; trim drops the zero padding and
					// the trailing zero byte.
					return new String(bb.array()).trim();
				case STRING16_ADC:
					// Convert the bytes to ASCII, removing any trailing zeros (this is done by using the standard
					// endian, so take last part of each short representation in List In)
					bb = ByteBuffer.allocate((in.limit() / 2) + 1);
					// Takes only the odd-index byte of each register, the low byte of a big-endian
					// 16-bit character; high bytes are discarded.
					for (int i = 1; i < in.limit(); i += 2) {
						bb.put(in.get(i));
					}
					// Append 0x00 in order to make the Java String compatible (no need to remove).
					// @todo MAYBE ADD WARNING TO LOG THAT LAST BYTE WAS NOT EMPTY?
					bb.put((byte) 0);
					return new String(bb.array()).trim();
				case STATISTIC:
					// base the decoding on the amount of floats to expect for a statistic
					int registerLength = this.getRegisterLength();
					// With 8 registers of 2 bytes this gives 16 / 4 = 4 floats, exactly what the
					// Statistic constructor requires.
					int amountOfFloats = (registerLength * Data.REGISTER_BYTE_WIDTH) / 4;
					float[] values = new float[amountOfFloats];
					for (int i = 0; i < amountOfFloats; i++) {
						values[i] = in.getFloat();
					}
					return new Statistic(values);
				default:
					throw new IllegalArgumentException("Unknown data type decoding: "
							+ this);
			}
		}

		/**
		 * Encode a generic object based on the datatype in question. When using STRING_ADC, please refer to STRING16_ADC or STRING8_ADC instead!
		 *
		 * @param value The generic object that requires conversion.
		 * @return
		 */
		public byte[] encode(Object value) {
			if (this == Type.STRING_ADC) {
				throw new IllegalArgumentException("String encoding scheme must be specified");
			}

			// The output length is fixed by the type, so shorter strings are zero-padded to the
			// full register width.
			ByteBuffer buf = ByteBuffer.allocate(this.getRegisterLength()
					* Data.REGISTER_BYTE_WIDTH);

			Type dataType = this;

			switch (dataType) {
				case BOOL:
					// Unboxing throws NullPointerException for null and ClassCastException for a
					// non-Boolean value.
					buf.putShort(((boolean) value) ? (short) 0xFFFF : (short) 0x0000);
					break;
				case UINT16:
				case INT16:
					// If we give it an integer, convert it.
					if (value instanceof Integer) {
						// Values outside 16 bits are truncated silently, e.g. 70000 becomes 4464.
						buf.putShort(((Integer) value).shortValue());
					} else {
						// Otherwise, treat as long.
						buf.putShort(((Long) value).shortValue());
					}
					break;
				case UINT32:
				case INT32:
					// If we give it an integer, use it.
					if (value instanceof Integer) {
						buf.putInt(((Integer) value).intValue());
					} else {
						// Otherwise, treat as long.
						buf.putInt(((Long) value).intValue());
					}
					break;
				case FLOAT32:
					buf.putFloat(((Float) value).floatValue());
					break;
				case TIMESTAMP:
					buf.putLong(((Long) value).longValue());
					break;
				case STRING8_ADC:
				case STRING32:
					// [IMPORTANT NOTE]: This type has different endianness for 'puts'!
					String str = (String) value;
					// Two characters fit in each register, so STRING8_ADC holds at most 16 and
					// STRING32 at most 32 characters.
					if (str.length() > (2 * this.getRegisterLength())) {
						throw new IllegalArgumentException("String to be encoded too long "
								+ "for 8-bit ASCII character string type " + this);
					}
					for (int i = 0; i < str.length(); i++) {
						char c = str.charAt(i);
						// Write from left MSB to right LSB, but according to little endianness. Rest will remain zero.
						int bpos = (2 * (i / 2) + 1 - (i % 2));
						buf.put(bpos, (byte) c);
					}
					break;
				case STRING16_ADC:
					str = (String) value;
					// Each char takes a full register, so longer strings are rejected
					if (str.length() > (this.getRegisterLength())) {
						throw new IllegalArgumentException("String to be encoded too long "
								+ "for 16-bit character string type");
					}
					char[] ca = str.toCharArray();
					for (char c : ca) {
						// Writes the character as a sign-extended byte in a full register;
						// characters above 0x7F become 0xFFxx.
						buf.putShort((short) (byte) c);
					}
					break;
				// @todo maybe implement support for statistic data type encoding.
				default:
					throw new IllegalArgumentException("Unknown data type for encoding: "
							+ dataType);
			}
			return buf.array();
		}
	}

	public static class Statistic {

		private final static int AMOUNT_OF_FLOATS = 4;
		private final static String TO_STRING_SEPARATOR_CHAR = ",";

		/**
		 * These values should be in the following order; min,max,avg,std
		 */
		private float[] values;

		public Statistic(float[] values) {
			// Any length other than four is rejected, matching the min, max, avg, std order that
			// toString relies on.
			if (values.length != AMOUNT_OF_FLOATS) {
				throw new IllegalArgumentException(
						"Illegal amount of values given: " + values.length);
			}
			this.values = values;
		}

		public float[] getValues() {
			return values;
		}

		public void setValues(float[] values) {
			this.values = values;
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof Statistic) {
				float[] otherFloats = ((Statistic) other).getValues();
				return Arrays.equals(this.values, otherFloats);
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("min=").append(this.values[0]).append(
					", ").append("max=").append(this.values[1]).
					append(", ").append("avg=").append(this.values[2]).
					append(", ").append("std=").append(this.values[3]);
			return sb.toString();
		}

		/**
		 * Method for parsing a string to a Statistic object.
		 *
		 * @param statisticString The input string represents a Statistic, with the same format as the Statistic's toString() produces.
		 * @return a Statistic object representing the input values.
		 * @throws IllegalArgumentException when the given str contains errors (and thus can't be parsed correctly).
		 */
		public static Statistic parseStatistic(String statisticString)
				throws IllegalArgumentException {
			float[] values = new float[AMOUNT_OF_FLOATS];

			// 1) split all one by one; parse the float value after equals-sign
			String valueWithDescriptor;
			String[] valueWithDescriptorSplit;
			// toString puts a space after each comma, so the later parts carry a leading space
			// before their descriptor.
			String[] split = statisticString.split(TO_STRING_SEPARATOR_CHAR);

			if (split.length != AMOUNT_OF_FLOATS) {
				throw new IllegalArgumentException(
						"Given string is not a statistic string (does not contain "
						+ AMOUNT_OF_FLOATS + " floats in the "
						+ "format of the Statistic class' toString() format. Given string: "
						+ statisticString);
			}

			for (int i = 0; i < AMOUNT_OF_FLOATS; i++) {
				valueWithDescriptor = split[i];
				// since the descriptor name could have come into questions, split on equals-
				// sign and parse the second valueWithDescriptor
				valueWithDescriptorSplit = valueWithDescriptor.split("=");
				// Only the part after the equals sign is parsed, so the descriptor names
				// themselves are never checked.
				if (valueWithDescriptorSplit.length != 2) {
					throw new IllegalArgumentException("Value with descriptor couldn't be "
							+ "split into value and descriptor string, using the Statistic "
							+ "class' toString() format. Given string: " + statisticString);
				}
				// Float.parseFloat tolerates the leading space; a bad number throws
				// NumberFormatException, a subclass of IllegalArgumentException.
				values[i] = Float.parseFloat(valueWithDescriptorSplit[1]);
			}

			return new Statistic(values);
		}
	}
}
