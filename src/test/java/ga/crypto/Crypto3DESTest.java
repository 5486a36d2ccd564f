/*
 * Checks Crypto3DES in each of its forms: strings through Base64 or plain, raw bytes with a passed
 * pass, and re-encryption that decrypts under one pass and encrypts under another. The set key and
 * an explicit pass are separate, so the same text comes out different under each. The failure
 * cases are a wrong pass, a fresh instance with no key and an empty key.
 */
package ga.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;

import org.junit.Before;
import org.junit.Test;

public class Crypto3DESTest {

	private final Crypto3DES mCrypto = Crypto3DES.getInstance();

	@Before
	public void setKey() throws Exception {
		mCrypto.setKey("test key");
	}

	@Test
	public void base64EncryptThenDecryptGivesTextBack() throws Exception {
		// The non-ASCII letters check that the text survives the conversion to bytes and back on
		// both sides.
		String text = "Grüße, 3DES";
		String withKey = mCrypto.base64Encrypt(text);
		String withPass = mCrypto.base64Encrypt(text, "another pass");
		assertNotEquals(withKey, withPass);
		assertEquals(text, mCrypto.base64Decrypt(withKey));
		assertEquals(text, mCrypto.base64Decrypt(withPass, "another pass"));
	}

	@Test
	public void plainEncryptThenDecryptGivesTextBack() throws Exception {
		assertEquals("Grüße, 3DES", mCrypto.decrypt(mCrypto.encrypt("Grüße, 3DES")));
	}

	@Test
	public void bytesEncryptThenDecryptWithPass() throws Exception {
		byte[] data = { 0, 1, 2, (byte) 0xff, 42 };
		byte[] secret = mCrypto.encrypt(data, "pass".getBytes());
		assertArrayEquals(data, mCrypto.decrypt(secret, "pass".getBytes()));
	}

	@Test
	public void reEncryptMovesFromOnePassToAnother() throws Exception {
		byte[] data = "moved".getBytes();
		byte[] moved = mCrypto.reEncrypt(mCrypto.encrypt(data, "old".getBytes()), "old".getBytes(), "new".getBytes());
		assertArrayEquals(data, mCrypto.decrypt(moved, "new".getBytes()));

		String movedPlain = mCrypto.reEncrypt(mCrypto.encrypt("moved", "old"), "old", "new");
		assertEquals("moved", mCrypto.decrypt(movedPlain, "new"));

		String movedText = mCrypto.reBase64Encrypt(mCrypto.base64Encrypt("moved", "old"), "old", "new");
		assertEquals("moved", mCrypto.base64Decrypt(movedText, "new"));
	}

	@Test(expected = BadPaddingException.class)
	public void decryptWithWrongPassThrows() throws Exception {
		// A wrong pass is expected to surface as BadPaddingException from the padding check, not
		// as garbled text.
		mCrypto.base64Decrypt(mCrypto.base64Encrypt("secret text", "right"), "wrong");
	}

	@Test(expected = CryptoKeyNotFoundException.class)
	public void keylessEncryptBeforeSetKeyIsRefused() throws Exception {
		// This is a new instance rather than mCrypto, so setKey in @Before never reached it.
		new Crypto3DES().base64Encrypt("no key set");
	}

	@Test(expected = InvalidKeyException.class)
	public void emptyKeyIsRefused() throws Exception {
		mCrypto.setKey("");
	}
}
