/*
 * Signals that a crypto operation found no key loaded, tagged with the crypto type passed in.
 */
package ga.crypto;

/**
 * Crypto Exception
 * 
 */
public class CryptoKeyNotFoundException extends CryptException {
	private static final long serialVersionUID = 1L;

	public CryptoKeyNotFoundException(String cryptType) {
		super("Key Not Found", cryptType);
	}
}
