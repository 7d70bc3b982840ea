/*
 * Collects the public key, the target directory and the three factories an Encryptor uses: secret
 * keys, symmetric ciphers and RSA ciphers. The nested Builder defaults to
 * SecretKeyFactory.forAes256(), CTR mode and RSA. Its build() rejects a missing public key or
 * target directory before copying every field into a new instance. Since the fields have no
 * setters, a built configuration cannot be changed through its public methods.
 */
package ch.glue.fileencryptor;

import java.io.File;
import java.security.PublicKey;

import org.apache.commons.lang.Validate;

/**
 * Configuration for {@link Encryptor}.
 * 
 * 
 */
public class EncryptorConfiguration {
	private PublicKey publicKey;
	private CipherFactory cipherFactory;
	private AsymmetricCipherFactory asymmetricCipherFactory;
	private File targetDirectory;
	private SecretKeyFactory secretKeyFactory;

	EncryptorConfiguration() {
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public CipherFactory getCipherFactory() {
		return cipherFactory;
	}

	public File getTargetDirectory() {
		return targetDirectory;
	}

	public SecretKeyFactory getSecretKeyFactory() {
		return secretKeyFactory;
	}
	
	public AsymmetricCipherFactory getAsymmetricCipherFactory() {
		return asymmetricCipherFactory;
	}

	public static class Builder {
		private PublicKey publicKey;
		/**
		 * The decrypting side's Builder has the same CTR default, so the two sides agree unless
		 * one of them overrides it.
		 */
		private CipherFactory cipherFactory = CipherFactory.withCtr();
		private File targetDirectory;
		private SecretKeyFactory secretKeyFactory = SecretKeyFactory
				.forAes256();
		private AsymmetricCipherFactory asymmetricCipherFactory = AsymmetricCipherFactory.forRsa();

		public EncryptorConfiguration build() {
			// Validate.notNull throws IllegalArgumentException with this message; the three
			// factories are not checked.
			Validate.notNull(publicKey, "public key cannot be null");
			Validate.notNull(targetDirectory, "target directory cannot be null");

			EncryptorConfiguration configuration = new EncryptorConfiguration();
			configuration.cipherFactory = this.cipherFactory;
			configuration.publicKey = this.publicKey;
			configuration.targetDirectory = this.targetDirectory;
			configuration.secretKeyFactory = this.secretKeyFactory;
			configuration.asymmetricCipherFactory = this.asymmetricCipherFactory;
			return configuration;
		}
 
		public Builder setPublicKey(PublicKey publicKey) {
			this.publicKey = publicKey;
			return this;
		}

		public Builder setCipherFactory(CipherFactory cipherFactory) {
			this.cipherFactory = cipherFactory;
			return this;
		}

		public Builder setTargetDirectory(File targetDirectory) {
			this.targetDirectory = targetDirectory;
			return this;
		}

		public Builder setSecretKeyFactory(SecretKeyFactory secretKeyFactory) {
			this.secretKeyFactory = secretKeyFactory;
			return this;
		}
		
		public Builder setAsymmetricCipherFactory (AsymmetricCipherFactory asymmetricCipherFactory) {
			this.asymmetricCipherFactory = asymmetricCipherFactory;
			return this;
		}
	}
}
