package ch.glue.fileencryptor;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * This class is responsible for creating ciphers that can be used for
 * asymmetric encryption and decryption. As of now, only rsa is supproted.
 * 
 * 
 */
public abstract class AsymmetricCipherFactory {

	/**
	 * Create a new cipher that can be used to encrypt content with the given
	 * public key.
	 * 
	 * @param publicKey
	 *            the public key corresponding to an RSA key pair.
	 * @return the created cipher.
	 */
	public Cipher createForEncryption(PublicKey publicKey) {
		// A fresh Cipher is built on every call, so a cipher is never shared between callers or
		// reused across keys.
		Cipher cipher = Ciphers.createWithSpec(getSpec());
		Ciphers.initCipher(cipher, publicKey, CipherMode.ENCRYPTION);
		return cipher;
	}

	/**
	 * Create a new cipher that can be used to decrypt content with the given
	 * private key.
	 * 
	 * @param privateKey
	 *            the private key corresponding to an RSA key pair.
	 * @return the created cipher.
	 */
	public Cipher createForDecryption(PrivateKey privateKey) {
		Cipher cipher = Ciphers.createWithSpec(getSpec());
		Ciphers.initCipher(cipher, privateKey, CipherMode.DECRYPTION);
		return cipher;
	}

	/**
	 * Returns the transformation string passed to Cipher.getInstance. An unknown value surfaces as
	 * CryptographyException when a cipher is created.
	 */
	protected abstract String getSpec();

	/**
	 * Creates a new asymmetric cipher factory that returns ciphers for the RSA
	 * algorithm.
	 * 
	 * @return the created factory.
	 */
	public static AsymmetricCipherFactory forRsa() {
		return new AsymmetricCipherFactory() {
			@Override
			protected String getSpec() {
				// PKCS1 padding limits one operation to the key size minus 11 bytes. For a
				// 2048-bit key that is 256 - 11 = 245 bytes, which is enough for a 32-byte AES
				// key.
				return "RSA/ECB/PKCS1Padding";
			}
		};
	}
}
