package ch.glue.fileencryptor;

/**
 * Unchecked wrapper for the checked JCE exceptions of a failed cryptographic operation, such as an
 * unknown algorithm, a bad key or damaged padding.
 */
public class CryptographyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CryptographyException(Throwable cause) {
		super(cause);
	}
}
