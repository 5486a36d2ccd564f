/*
 * Converts bytes to lower-case hex text and back, two characters per byte.
 */
package ga.crypto;

public class Base16 extends BinaryEncoding {

	private static char[] sHex = "0123456789abcdef".toCharArray();

	@Override
	public byte[] decode(String aSource) {
		// Odd length or any non-hex character yields null rather than an exception; both letter
		// cases are accepted.
		if ((aSource.length() & 1) == 1) {
			return null; // list of hex digits has odd length
		}
		byte[] result = new byte[aSource.length() >> 1];
		int o_ofs = 0, i_ofs = 0;
		while (i_ofs < aSource.length()) {
			// decode 2 hex digits -> 1 byte
			// High nibble
			int hi = decode(aSource.charAt(i_ofs++));
			if (hi == -1) {
				return null; // invalid character found
			}
			// Low nibble
			int lo = decode(aSource.charAt(i_ofs++));
			if (lo == -1) {
				return null; // invalid character found
			}
			// For "4F", hi is 4 and lo is 15, giving 0x4F.
			result[o_ofs++] = (byte) ((hi << 4) + lo);
		}
		return result;
	}

	private int decode(char c) {
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		} else if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		} else if (c >= '0' && c <= '9') {
			return c - '0';
		} else {
			return -1;
		}
	}

	@Override
	public String encode(byte[] aSource) {
		char[] result = new char[aSource.length << 1];
		
		int o_ofs = 0, i_ofs = 0;
		while (i_ofs < aSource.length) {
			// Masking with 0xFF stops a negative byte from sign-extending into a negative index;
			// 0xAB becomes "ab".
			result[o_ofs++] = sHex[(aSource[i_ofs] & 0xFF) >> 4];
			result[o_ofs++] = sHex[aSource[i_ofs] & 0x0F];
			i_ofs++;
		}
		return new String(result);
	}
	
}
