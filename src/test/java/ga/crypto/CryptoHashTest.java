/*
 * Checks that MD5 and SHA-256 of abc come back as lowercase hex strings of 32 and 64 digits.
 */
package ga.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoHashTest {

	@Test
	public void md5AndSha256OfKnownText() {
		CryptoHash hash = CryptoHash.getInstance();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hash.MD5("abc"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash.SHA256("abc"));
	}
}
