package ch.glue.fileencryptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible for creating ciphers that can be used for
 * symmetric encryption and decryption. Encryption ciphers get a freshly
 * created initialization vector, decryption ciphers use the given one.
 * 
 * 
 */
public abstract class CipherFactory {

	/**
	 * One SecureRandom is shared by every factory instance. SecureRandom is thread-safe, so
	 * concurrent encryptions can draw from it.
	 */
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	public static final String SPEC_AES_CBC_PKCS5_PADDING = "AES/CBC/PKCS5PADDING";
	public static final String SPEC_AES_CTR_NOPADDING = "AES/CTR/NOPADDING";

	/**
	 * Only the two exact spec strings are accepted, and the comparison is case-sensitive. Null or
	 * any other string throws IllegalArgumentException.
	 */
	public static CipherFactory forAlgorithm(String algorithmSpec) {
		if (StringUtils.equals(SPEC_AES_CBC_PKCS5_PADDING, algorithmSpec)) {
			return withCbc();
		}

		if (StringUtils.equals(SPEC_AES_CTR_NOPADDING, algorithmSpec)) {
			return withCtr();
		}

		throw new IllegalArgumentException(
				"unsupported algorithm specification: " + algorithmSpec);
	}

	/**
	 * Create a new cipher for the given secret key.
	 * 
	 * @param secretKey
	 *            the key used for encryption.
	 * @return a ready-to-use cipher.
	 */
	public final Cipher createForEncryption(Key secretKey) {
		Cipher cipher = Ciphers.createWithSpec(getSpec());
		// A new IV is drawn for each cipher, so two encryptions with the same key get independent
		// IVs.
		byte[] iv = createIv();
		Ciphers.initCipher(cipher, secretKey, CipherMode.ENCRYPTION, iv);
		return cipher;
	}

	/**
	 * Creates a new cipher for the given secret key and iv.
	 * 
	 * @param secretKey
	 *            the key used to decrypt.
	 * @param iv
	 *            the iv.
	 * @return a ready-to-use cipher.
	 */
	public final Cipher createForDecryption(Key secretKey, byte[] iv) {
		// The iv must be the 16 bytes used at encryption. With a wrong iv, CTR mode produces wrong
		// bytes without raising an error.
		Cipher cipher = Ciphers.createWithSpec(getSpec());
		Ciphers.initCipher(cipher, secretKey, CipherMode.DECRYPTION, iv);
		return cipher;
	}

	protected abstract String getSpec();

	protected abstract byte[] createIv();

	/**
	 * Always returns a 16-byte array. If the stream ends early, the remaining bytes stay zero.
	 */
	protected byte[] readIv(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[16];
		IOUtils.read(inputStream, buffer);
		return buffer;
	}

	/**
	 * Creates a new cipher factory that prouces ciphers for the AES algorithm
	 * in cbc mode. The initialization vector will have 16 bytes.
	 * 
	 * @return the created factory.
	 */
	public static CipherFactory withCbc() {
		return new CipherFactory() {
			@Override
			protected String getSpec() {
				return SPEC_AES_CBC_PKCS5_PADDING;
			}

			@Override
			public byte[] createIv() {
				// CBC takes a fully random IV of one AES block, which is 16 bytes.
				byte[] iv = new byte[16];
				SECURE_RANDOM.nextBytes(iv);
				return iv;
			}
		};
	}

	/**
	 * Creates a new cipher factory that prouces ciphers for the AES algorithm
	 * in ctr mode. The initialization vector will have 16 bytes.
	 * 
	 * @return the created factory.
	 */
	public static CipherFactory withCtr() {
		return new CipherFactory() {
			@Override
			protected String getSpec() {
				return SPEC_AES_CTR_NOPADDING;
			}

			@Override
			public byte[] createIv() {
				// Layout is 8 random nonce bytes followed by 8 zero bytes where the block counter
				// starts. ByteBuffer.allocate zero-fills the tail.
				ByteBuffer buffer = ByteBuffer.allocate(16);
				byte[] nonce = new byte[8];
				SECURE_RANDOM.nextBytes(nonce);
				buffer.put(nonce);
				return buffer.array();
			}
		};
	}
}
