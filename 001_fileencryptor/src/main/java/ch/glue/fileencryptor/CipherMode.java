/*
 * Maps the two cipher directions to the integer mode constants that Cipher.init expects.
 */
package ch.glue.fileencryptor;

import javax.crypto.Cipher;

public enum CipherMode {
	ENCRYPTION(Cipher.ENCRYPT_MODE), DECRYPTION(Cipher.DECRYPT_MODE);

	private final int value;

	private CipherMode(int mode) {
		value = mode;
	}

	public int getValue() {
		return value;
	}
}
