/*
 * Holds what a Decryptor needs: the private key source, the symmetric cipher factory, the RSA
 * cipher factory and the output directory. Outside the package, instances come from the nested
 * Builder, because the constructor is package-private and the fields have no setters. The cipher
 * factories must match the ones used to encrypt, so the Builder's defaults are the same CTR and
 * RSA factories that EncryptorConfiguration.Builder uses.
 */
package ch.glue.fileencryptor;

import java.io.File;

import org.apache.commons.lang.Validate;

public class DecryptorConfiguration {

	private PrivateKeyFactory privateKeyFactory;
	private CipherFactory cipherFactory;
	private AsymmetricCipherFactory asymmetricCipherFactory;
	private File targetDirectory;

	DecryptorConfiguration() {
	}

	public PrivateKeyFactory getPrivateKeyFactory() {
		return privateKeyFactory;
	}

	public CipherFactory getCipherFactory() {
		return cipherFactory;
	}

	public File getTargetDirectory() {
		return targetDirectory;
	}

	public AsymmetricCipherFactory getAsymmetricCipherFactory() {
		return asymmetricCipherFactory;
	}

	public static class Builder {
		private PrivateKeyFactory privateKeyFactory;
		/**
		 * This is the same default as in EncryptorConfiguration.Builder, so containers made with
		 * default settings decrypt without setting it.
		 */
		private CipherFactory cipherFactory = CipherFactory.withCtr();
		private File targetDirectory;
		private AsymmetricCipherFactory asymmetricCipherFactory = AsymmetricCipherFactory.forRsa();

		public DecryptorConfiguration build() {
			// Only these two values are checked here; cipher factories set to null pass build()
			// unchecked.
			Validate.notNull(privateKeyFactory, "private key cannot be null");
			Validate.notNull(targetDirectory, "target directory cannot be null");

			DecryptorConfiguration configuration = new DecryptorConfiguration();
			configuration.cipherFactory = this.cipherFactory;
			configuration.privateKeyFactory = this.privateKeyFactory;
			configuration.targetDirectory = this.targetDirectory;
			configuration.asymmetricCipherFactory = this.asymmetricCipherFactory;
			return configuration;
		}

		public Builder setPrivateKeyFactory(PrivateKeyFactory privateKeyFactory) {
			this.privateKeyFactory = privateKeyFactory;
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
		
		public Builder setAsymmetricCipherFactory(AsymmetricCipherFactory asymmetricCipherFactory) {
			this.asymmetricCipherFactory = asymmetricCipherFactory;
			return this;
		}
	}
}
