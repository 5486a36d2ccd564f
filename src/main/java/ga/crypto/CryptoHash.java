/*
 * Produces lowercase hexadecimal message digests through a lazily created shared instance. MD5
 * uses a fixed algorithm. The SHA256 methods default to SHA-256 but accept any MessageDigest name,
 * and they all format output through bytesToHexString. String input is hashed using the platform
 * default charset.
 */
package ga.crypto;

import ga.log4j.GA;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class CryptoHash {

	private static CryptoHash cryptoHash;
	private static final String mdAlgorithm = "SHA-256";

	/**
	 * Return the only CryptoHash
	 * 
	 * @return the only CryptoHash
	 */
	public static CryptoHash getInstance() {
		// createInstance checks again under its lock, so only one instance is kept even if two
		// threads get here together.
		if (cryptoHash == null) {
			createInstance();
		}
		return cryptoHash;
	}

	/**
	 * Singleton code
	 */
	private static synchronized void createInstance() {
		if (cryptoHash == null) {
			cryptoHash = new CryptoHash();
		}
	}

	/**
	 * Singleton code
	 */
	protected CryptoHash() {
	}

	/**
	 * MD5 (128 bits) of s as 32 lowercase hex digits.
	 * 
	 * @param s
	 * @return the hex digest, or "" if MD5 is unavailable
	 */
	public String MD5(String s) {
		try {			
			MessageDigest m = MessageDigest.getInstance("MD5");
			byte[] bytes = s.getBytes();
			m.update(bytes, 0, bytes.length);
			BigInteger i = new BigInteger(1, m.digest());
			// BigInteger(1, …) reads the digest as unsigned, and %032x restores leading zeros,
			// e.g. a digest starting with byte 0x0a prints as "0a…" and not "a…".
			return String.format("%1$032x", i);
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("MD5: Hash data fail", e);
		}
		return "";
	}
	
	public String SHA256(String input) {	
		
		return SHA256(input, mdAlgorithm);		
	}
	
	/**
	 * The parameter hides the SHA-256 constant, so any algorithm name works. If the algorithm is
	 * unavailable, the error is logged and "" is returned.
	 */
	public String SHA256(String input, String mdAlgorithm) {	
		
		String result = "";		
		
		try {
		
			MessageDigest sha = MessageDigest.getInstance(mdAlgorithm);
			sha.update(input.getBytes());
			result = bytesToHexString(sha.digest());			
			
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("SHA256: Hash data fail", e);
		}
		
		return result;
	}
	
	/**
	 * Unlike the String overload, this one rethrows NoSuchAlgorithmException after logging it.
	 */
	public String SHA256(byte[] input, String mdAlgorithm) throws Exception {
		
		String result = "";
		
		try {
			MessageDigest sha = MessageDigest.getInstance(mdAlgorithm);
			sha.update(input);
			result = bytesToHexString(sha.digest());	
			
			return result;
			
		} catch (NoSuchAlgorithmException e) {			
			GA.crypto.error("SHA256: Hash data fail", e);
			throw e;
		}		
	}
	
	
	public String bytesToHexString(byte[] bytes) {
	    StringBuilder sb = new StringBuilder(bytes.length * 2);

	    Formatter formatter = new Formatter(sb);
	    for (byte b : bytes) {
	        // %02x formats a negative byte as its unsigned value, e.g. -1 gives "ff", so each byte
	        // adds exactly two digits.
	        formatter.format("%02x", b);
	    }

	    return sb.toString();
	}

}
