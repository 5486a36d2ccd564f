/*
 * Holds RSA keys decoded from Base64 text and verifies SHA1withRSA signatures with the public key.
 * The public key must be X.509 SubjectPublicKeyInfo and the private key PKCS#8. Both are decoded
 * with a MIME decoder, so line breaks in the text are ignored.
 */
package ga.crypto;

import ga.log4j.GA;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import java.util.Base64;

public class CryptoRSA {
	private PublicKey publicKey;
	private PrivateKey privateKey;

	private static final Base64.Decoder decoder = Base64.getMimeDecoder();

	public CryptoRSA(String sPublicKey) throws Exception {
		loadPublicKey(sPublicKey);
	}
	
	public CryptoRSA(String sPublicKey, String sPrivateKey) throws Exception {
		loadPublicKey(sPublicKey);
		loadPrivateKey(sPrivateKey);
	}

	public void loadPublicKey(String sPublicKey) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		byte[] bytePub = decoder.decode(sPublicKey);

		// The decoded bytes must be DER; anything else makes generatePublic throw, and the
		// constructors pass that exception to the caller.
		EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(bytePub);
		publicKey = kf.generatePublic(publicKeySpec);
	}
	
	public void loadPrivateKey(String sPrivateKey) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		byte[] byteKey = decoder.decode(sPrivateKey);
		EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(byteKey);
		privateKey = kf.generatePrivate(keySpec);
	}

	/**
	 * Returns false rather than throwing on any failure, such as bad Base64 or a mismatched
	 * signature, and logs the failure at info level. The data bytes come from the platform default
	 * charset.
	 */
	public boolean base64Verify(String data, String signature) {
		boolean isVerify = false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			byte[] bSign = decoder.decode(signature);
			sig.update(data.getBytes());
			isVerify = sig.verify(bSign);
		} catch (Exception e) {
			GA.app.info("Verify Signature Failure", e);
		}
		return isVerify;
	}
}
