/*
 * Encrypts and decrypts text and byte arrays with a password-derived Triple DES key in CBC mode,
 * through one shared instance. getInstance creates that instance lazily, loadsInstance can then
 * replace the default transformation, digest and charset, and setKey stores a default password for
 * the one-argument methods. Each public method first checks that the shared instance exists and
 * then hands off to a private worker. The worker hashes the password, stretches the digest to a
 * 24-byte key, runs the cipher with an all-zero IV and returns Base64 text, ISO-8859-1 text or raw
 * bytes. Decryption must use the same output form, settings and password as encryption.
 */
package ga.crypto;

import ga.log4j.GA;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cryptography 3DES 
 * 
 */
public class Crypto3DES {

	/**
	 * Shared instance that every public method checks for and delegates to; it stays null until
	 * getInstance is first called.
	 */
	private static Crypto3DES sInstance = null;

	/**
	 * Defaults give DESede in CBC mode with PKCS5 padding, an MD5 key digest and UTF-8 text;
	 * algorithm must stay equal to the first segment of fullAlgorithm, because SecretKeySpec and
	 * Cipher.getInstance receive them separately.
	 */
	private String fullAlgorithm = "DESede/CBC/PKCS5Padding";
	private String algorithm = "DESede";
	private String mdAlgorithm = "MD5";
	private String charset = "UTF-8";
	/**
	 * Default password for the one-argument methods; it stays null until setKey or the String
	 * constructor sets it.
	 */
	private String key;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Crypto3DES getInstance() {
		if (sInstance == null) {
			sInstance = new Crypto3DES();
		}
		return sInstance;
	}

	/**
	 * Initial Crypto3DES
	 * 
	 * Crypto3DES will be singleton.
	 * 
	 * @param fullAlgorithm
	 * @param mdAlgorithm
	 * @param charset
	 * @param iv unused
	 */
	public void loadsInstance(String fullAlgorithm, String mdAlgorithm, String charset, byte[] iv) {
		// A null or empty argument keeps the current value. The text before the first "/" becomes
		// the key algorithm, e.g. "DESede/CBC/PKCS5Padding" gives "DESede".
		if (fullAlgorithm != null && !fullAlgorithm.isEmpty()) {
			this.fullAlgorithm = fullAlgorithm;
			StringTokenizer st = new StringTokenizer(fullAlgorithm, "/");
			algorithm = st.nextToken();
		}
		if (mdAlgorithm != null && !mdAlgorithm.isEmpty()) {
			this.mdAlgorithm = mdAlgorithm;
		}
		if (charset != null && !charset.isEmpty()) {
			this.charset = charset;
		}
	}
	/**
	 * Singleton Crypto3DES
	 */
	protected Crypto3DES() {
	}

	/**
	 * A null key throws NullPointerException here, and an empty key leaves the field null.
	 */
	protected Crypto3DES(String key) {
		if(!key.isEmpty()) {
			this.key = key;
		}
	}

	public String getFullAlgorithm() {
		return fullAlgorithm;
	}

	public void setFullAlgorithm(String fullAlgorithm) {
		this.fullAlgorithm = fullAlgorithm;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setMdAlgorithm(String mdAlgorithm) {
		this.mdAlgorithm = mdAlgorithm;
	}

	public String getMdAlgorithm() {
		return mdAlgorithm;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Encrypts the charset bytes of message and returns the ciphertext as MIME Base64 text;
	 * base64Dec reverses it.
	 */
	private String base64Enc(String message, String pass) throws Exception {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance(mdAlgorithm);
			byte[] digestOfPassword = md.digest(pass.getBytes(charset));
			// An MD5 digest is 16 bytes, so copyOf pads it with eight zero bytes to 24; a longer
			// digest such as SHA-256 (32 bytes) is cut to 24.
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			// Bytes 0–7 overwrite bytes 16–23, so with MD5 the 24-byte key is K1 K2 K1, where K1
			// and K2 are the two halves of the digest.
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}

			SecretKey key = new SecretKeySpec(keyBytes, algorithm);
			// Eight zero bytes, the DESede block size; the decrypt workers build the same IV, so
			// the same password and message always give the same ciphertext.
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance(fullAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			byte[] plainTextBytes = message.getBytes(charset);
			byte[] cipherText = cipher.doFinal(plainTextBytes);
			// The MIME encoder inserts a line break after every 76 characters; base64Dec uses the
			// MIME decoder, which skips them.
			result = Base64.getMimeEncoder().encodeToString(cipherText);
			
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (UnsupportedEncodingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (NoSuchPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidKeyException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidAlgorithmParameterException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (BadPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		}
		return result;
	}

	/**
	 * Same key derivation as base64Enc, but the ciphertext is returned as a String instead of
	 * Base64.
	 */
	private String enc(String message, String pass) throws Exception {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance(mdAlgorithm);
			byte[] digestOfPassword = md.digest(pass.getBytes(charset));
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}

			SecretKey key = new SecretKeySpec(keyBytes, algorithm);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance(fullAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] plainTextBytes = message.getBytes(charset);
			byte[] cipherText = cipher.doFinal(plainTextBytes);
			// ISO-8859-1 maps each byte to exactly one char, so dec can recover the exact
			// ciphertext bytes with getBytes("ISO-8859-1").
			result = new String(cipherText, "ISO-8859-1");
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (UnsupportedEncodingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (NoSuchPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidKeyException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidAlgorithmParameterException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (IllegalBlockSizeException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (BadPaddingException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		}
		return result;
	}

	/**
	 * Works on raw bytes: the password bytes are hashed directly, and no charset or text encoding
	 * is involved.
	 */
	private byte[] enc(byte[] message, byte[] pass) throws Exception {
		try {
			MessageDigest md = MessageDigest.getInstance(mdAlgorithm);
			byte[] digestOfPassword = md.digest(pass);
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}

			SecretKey key = new SecretKeySpec(keyBytes, algorithm);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance(fullAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] cipherText = cipher.doFinal(message);
			return cipherText;
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (NoSuchPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidKeyException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidAlgorithmParameterException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (IllegalBlockSizeException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (BadPaddingException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		}
	}

	/**
	 * IllegalBlockSizeException and BadPaddingException, the usual result of a wrong password or
	 * damaged input, are not caught here and propagate without being logged.
	 */
	private String base64Dec(String message, String pass) throws Exception {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance(mdAlgorithm);
			byte[] digestOfPassword = md.digest(pass.getBytes(charset));
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}

			SecretKey key = new SecretKeySpec(keyBytes, algorithm);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher decipher = Cipher.getInstance(fullAlgorithm);
			decipher.init(Cipher.DECRYPT_MODE, key, iv);
			// The decoded bytes must be the ciphertext produced under the same password, digest
			// and transformation.
			byte[] plainText = decipher.doFinal(Base64.getMimeDecoder().decode(message));
			result = new String(plainText, charset);
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (UnsupportedEncodingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (NoSuchPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidKeyException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidAlgorithmParameterException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		}
		return result;
	}

	private String dec(String message, String pass) throws Exception {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance(mdAlgorithm);
			byte[] digestOfPassword = md.digest(pass.getBytes(charset));
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}
			SecretKey key = new SecretKeySpec(keyBytes, algorithm);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher decipher = Cipher.getInstance(fullAlgorithm);
			decipher.init(Cipher.DECRYPT_MODE, key, iv);
			// Only reverses enc, which returned each ciphertext byte as one ISO-8859-1 char.
			byte[] plainText = decipher.doFinal(message.getBytes("ISO-8859-1"));
			result = new String(plainText, charset);
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (UnsupportedEncodingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (NoSuchPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidKeyException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidAlgorithmParameterException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (BadPaddingException e) {
			e.printStackTrace();			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		}
		return result;
	}

	/**
	 * Byte-array counterpart of dec, using the password bytes as given.
	 */
	private byte[] dec(byte[] message, byte[] pass) throws Exception {
		try {
			MessageDigest md = MessageDigest.getInstance(mdAlgorithm);
			byte[] digestOfPassword = md.digest(pass);
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}
			SecretKey key = new SecretKeySpec(keyBytes, algorithm);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher decipher = Cipher.getInstance(fullAlgorithm);
			decipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] plainText = decipher.doFinal(message);
			return plainText;
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (NoSuchPaddingException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidKeyException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (InvalidAlgorithmParameterException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (IllegalBlockSizeException e) {			
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		} catch (BadPaddingException e) {		
			GA.crypto.error("sInstance: Encrypt data fail", e);
			throw e;
		}
	}

	/**
	 * The instance check comes before any work, so calling this on an instance other than
	 * sInstance still runs on the shared instance's settings.
	 */
	public String base64Encrypt(String message, String pass) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		return sInstance.base64Enc(message, pass);
	}

	public String encrypt(String message, String pass) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		return sInstance.enc(message, pass);
	}
	public byte[] encrypt(byte[] message, byte[] pass) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		return sInstance.enc(message, pass);
	}

	public String base64Decrypt(String message, String pass) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		return sInstance.base64Dec(message, pass);
	}

	public String decrypt(String message, String pass) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		return sInstance.dec(message, pass);
	}
	public byte[] decrypt(byte[] message, byte[] pass) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		return sInstance.dec(message, pass);
	}

	// OLD PASS = DEC
	// NEW PASS = ENC
	public String reEncrypt(String data, String decryptKey, String encryptKey) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		// Decrypts with the old password and encrypts the recovered plaintext with the new one.
		// Both passes use the ISO-8859-1 form, and the plaintext passes through charset in
		// between.
		data = sInstance.dec(data, decryptKey);
		return sInstance.enc(data, encryptKey);
	}
	public byte[] reEncrypt(byte[] data, byte[] decryptKey, byte[] encryptKey) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		// No text conversion happens here, so any byte sequence survives the round trip unchanged.
		data = sInstance.dec(data, decryptKey);
		return sInstance.enc(data, encryptKey);
	}

	// OLD PASS = DEC
	// NEW PASS = ENC
	public String reBase64Encrypt(String data, String decryptKey, String encryptKey) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		// Same two passes in Base64 form; the result can be read back with base64Decrypt and the
		// new password.
		data = sInstance.base64Dec(data, decryptKey);
		return sInstance.base64Enc(data, encryptKey);
	}

	public String base64Encrypt(String message) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		// The key comes from this object, but the digest and cipher settings come from sInstance.
		if (key != null && !key.isEmpty()) {
			return sInstance.base64Enc(message, key);
		}
		CryptoKeyNotFoundException t = new CryptoKeyNotFoundException("3DES");
		GA.config.error("3DES key is not yet loaded", t);
        throw t;
	}

	public String encrypt(String message) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance is not yet loaded", t);
	        throw t;
		}
		if (key != null && !key.isEmpty()) {
			return sInstance.enc(message, key);
		}
		CryptoKeyNotFoundException t = new CryptoKeyNotFoundException("3DES");
		GA.config.error("3DES key is not yet loaded", t);
        throw t;
	}
	public byte[] encrypt(byte[] message) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		if (key != null && !key.isEmpty()) {
			// key.getBytes() uses the platform default charset, not charset, so for a non-ASCII
			// key this derives its key from different bytes than the String methods.
			return sInstance.enc(message, key.getBytes());
		}
		CryptoKeyNotFoundException t = new CryptoKeyNotFoundException("3DES");
		GA.config.error("3DES key is not yet loaded", t);
        throw t;
	}

	public String base64Decrypt(String message) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		if (key != null && !key.isEmpty()) {
			return sInstance.base64Dec(message, key);
		}
		CryptoKeyNotFoundException t = new CryptoKeyNotFoundException("3DES");
		GA.config.error("3DES key is not yet loaded", t);
        throw t;
	}
	public String decrypt(String message) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		if (key != null && !key.isEmpty()) {
			return sInstance.dec(message, key);
		}
		CryptoKeyNotFoundException t = new CryptoKeyNotFoundException("3DES");
		GA.config.error("3DES key is not yet loaded", t);
        throw t;
	}
	public byte[] decrypt(byte[] message) throws Exception {
		if (sInstance == null) {
			CryptException t = new CryptException("instance not yet created", "3DES");
			GA.config.error("sInstance not yet loaded", t);
	        throw t;
		}
		if (key != null && !key.isEmpty()) {
			// Uses the same default-charset key bytes as encrypt(byte[]), so the two match each
			// other.
			return sInstance.dec(message, key.getBytes());
		}
		CryptoKeyNotFoundException t = new CryptoKeyNotFoundException("3DES");
		GA.config.error("3DES key is not yet loaded", t);
        throw t;
	}

	/**
	 * A null or empty key is logged and rejected, and the previous key is kept.
	 */
	public void setKey(String key) throws InvalidKeyException {
		if (key != null && !key.isEmpty()) {
			this.key = key;
			return;
		}
		InvalidKeyException t = new InvalidKeyException("Invalid 3DES key. 3DES key can not be <null> or empty");
		GA.crypto.error("Invalid Key", t);
        throw t;
	}
}
