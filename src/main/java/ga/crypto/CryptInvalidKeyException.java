/*
 * Signals a bad key; without a message it reports "cryptType: Invalid key Exception".
 */
package ga.crypto;

public class CryptInvalidKeyException extends CryptException {
	
	private static final long serialVersionUID = 1L;

	public CryptInvalidKeyException(String cryptType) {
		super("Invalid key Exception", cryptType);
	}
	
	public CryptInvalidKeyException(String msg, String cryptType) {
		super(msg, cryptType);
	}
	
}
