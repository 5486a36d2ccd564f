package ga.crypto;

/**
 * Binary to string encoding/decoding.
 */
public abstract class BinaryEncoding {

	/**
	 * Encode binary data into a string representation.
	 * 
	 * @param aSource source data
	 * @return encoded string
	 */
	public abstract String encode(byte[] aSource);

	/**
	 * Decode a string to binary data.
	 * 
	 * @param aSource encoded string
	 * @return decoded data, or <code>null</code> if the input was not a valid
	 *         encoding
	 */
	public abstract byte[] decode(String aSource);

}
