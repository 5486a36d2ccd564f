package ga.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Crypto3DESTest {

	@Test
	public void base64EncryptThenDecryptGivesTextBack() throws Exception {
		Crypto3DES crypto = Crypto3DES.getInstance();
		String text = "Grüße, 3DES";
		String withKey = crypto.base64Encrypt(text);
		String withPass = crypto.base64Encrypt(text, "another pass");
		assertNotEquals(withKey, withPass);
		assertEquals(text, crypto.base64Decrypt(withKey));
		assertEquals(text, crypto.base64Decrypt(withPass, "another pass"));
	}
}
