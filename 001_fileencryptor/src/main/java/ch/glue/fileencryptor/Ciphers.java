/*
 * Static helpers that create and initialise JCA ciphers; any exception from lookup or init is
 * rethrown as a CryptographyException, so callers need no try blocks of their own.
 */
package ch.glue.fileencryptor;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public final class Ciphers {
	private Ciphers() {
	}

	public static Cipher createWithSpec(String spec) {
		try {
			return Cipher.getInstance(spec);
		} catch (Exception exception) {
			throw new CryptographyException(exception);
		}
	}

	public static void initCipher(Cipher cipher, Key secretKey,
			CipherMode mode, byte[] iv) {
		try {
			// The IV bytes are wrapped in an IvParameterSpec, which the AES factories pass in both
			// directions.
			cipher.init(mode.getValue(), secretKey, new IvParameterSpec(iv));
		} catch (Exception exception) {
			throw new CryptographyException(exception);
		}
	}

	public static void initCipher(Cipher cipher, Key key, CipherMode mode) {
		try {
			cipher.init(mode.getValue(), key);
		} catch (Exception exception) {
			throw new CryptographyException(exception);
		}
	}
}
