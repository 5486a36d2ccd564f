/*
 * Checks that Base16 encodes each byte as two lowercase hex digits and decodes either case. An odd
 * length, or a non-hex digit in either place of a pair, gives null rather than an exception.
 */
package ga.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Base16Test {

	private final Base16 mHex = new Base16();

	@Test
	public void encodesLowerCaseAndDecodesEitherCase() {
		byte[] data = { 0, (byte) 0xa5, 0x7f, (byte) 0xff };
		assertEquals("00a57fff", mHex.encode(data));
		assertArrayEquals(data, mHex.decode("00a57fff"));
		assertArrayEquals(data, mHex.decode("00A57FFF"));
	}

	@Test
	public void oddLengthOrNonHexDigitGivesNull() {
		assertNull(mHex.decode("abc"));
		assertNull(mHex.decode("g0"));
		assertNull(mHex.decode("0g"));
	}
}
