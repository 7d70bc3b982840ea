package ch.glue.fileencryptor;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * This class is repsonsible for performing encryptions and decryption of
 * byte data using a public/private key. See
 * {@link Encryptor} class for how this processor is used.
 * 
 * 
 */
public class AsymmetricProcessor {
	private final AsymmetricCipherFactory cipherFactory;

	public AsymmetricProcessor(AsymmetricCipherFactory cipherFactory) {
		this.cipherFactory = cipherFactory;
	}

	public byte[] encrypt(PublicKey publicKey, byte[] content) {
		Cipher asymmetricCipher = cipherFactory.createForEncryption(publicKey);
		return process(asymmetricCipher, content);
	}

	public byte[] decrypt(PrivateKey privateKey, byte[] content) {
		Cipher asymmetricCipher = cipherFactory.createForDecryption(privateKey);
		return process(asymmetricCipher, content);
	}

	/**
	 * The whole content passes through a single doFinal, so it must fit in one RSA block. Size and
	 * padding errors are rethrown as unchecked CryptographyException.
	 */
	private byte[] process(Cipher asymmetricCipher, byte[] content) {
		// For RSA, update only buffers the input, and the complete result is returned by doFinal.
		asymmetricCipher.update(content);
		try {
			return asymmetricCipher.doFinal();
		} catch (IllegalBlockSizeException | BadPaddingException  exception) {
			throw new CryptographyException(exception);
		} 
	}
}
