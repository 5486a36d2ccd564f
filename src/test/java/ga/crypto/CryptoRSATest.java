/*
 * Signs order=42 with a freshly generated 2048-bit RSA key using SHA1withRSA. It checks that
 * CryptoRSA, built from the Base64 encoded key pair, verifies the Base64 signature and rejects it
 * for changed text. Building a second CryptoRSA with another public key must leave the first one's
 * key unchanged.
 */
package ga.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class CryptoRSATest {

	@Test
	public void verifiesSignatureAndRejectsChangedText() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update("order=42".getBytes());
		String signature = Base64.getEncoder().encodeToString(signer.sign());

		// keys as callers pass them: Base64 with line breaks
		CryptoRSA rsa = new CryptoRSA(Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded()),
				Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded()));
		assertTrue(rsa.base64Verify("order=42", signature));
		// Changing one digit, 42 to 43, is enough for verify to return false rather than throw.
		assertFalse(rsa.base64Verify("order=43", signature));

		// another instance with another key leaves this one's key alone
		new CryptoRSA(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
		assertTrue(rsa.base64Verify("order=42", signature));
	}
}
