/*
 * Checked exception whose message reads "cryptType: msg".
 */
package ga.crypto;

public class CryptException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public CryptException(String msg, String cryptType) {
		super(cryptType + ": "+msg);
	}

}
