package ch.glue.fileencryptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKey;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Encrypts files.
 * In order to create a new encryptor, use the 
 * {@link EncryptorConfiguration.Builder}.
 * 
 * 
 * The encryptor will encrypt files using a symmetric AES key in CTR mode and
 * encrypt this AES key using an X509 RSA certificate / public keythat's given
 * to {@link EncryptorConfiguration}.
 * 
 * Encryption happens as follows:
 * 
 * 1. create an AES key (256 bits) using 
 * {@link SecretKeyFactory#create()}. 2.
 * Encrypt the AES key using the RSA public key. The rsa key is only intended to
 * be a transport key for the AES key. 3. Write a new zip file that'll contain
 * the encrypted AES key. (See {@link EntryNameResolver} for details) 4. encrypt
 * the file using the AES key. 5. write the resulting file to the zip file.
 * For details
 * as to how {@link Encryptor} derives new file names please look into
 * {@link EntryNameResolver}.
 * 
 * 
 */
public class Encryptor {

	private static final Logger LOG = Logger.getLogger(Encryptor.class
			.getName());

	private final EntryNameResolver entryNameResolver = new EntryNameResolver();

	private final EncryptorConfiguration configuration;
	private final StreamProcessor streamProcessor;
	private final AsymmetricProcessor asymmetricProcessor;

	/**
	 * Create a new instance of encryptor for the given configuration.
	 * 
	 * @param configuration
	 *            the configuration for the encryptor.
	 */
	public Encryptor(EncryptorConfiguration configuration) {
		this.streamProcessor = new StreamProcessor(
				configuration.getCipherFactory());
		this.asymmetricProcessor = new AsymmetricProcessor(
				configuration.getAsymmetricCipherFactory());
		this.configuration = configuration;
	}

	/**
	 * Encrypts the given file.
	 * 
	 * @param zipFile
	 *            the file to be encrypted.
	 * @return the encrypted version of the file.
	 * @throws IOException
	 *             should reading the file or writing the container fail.
	 */
	public File encrypt(File zipFile) throws IOException {
		// Each container gets its own new AES key. It is RSA-encrypted before the output file is
		// opened, so a public-key failure leaves no partial container.
		SecretKey secretKey = configuration.getSecretKeyFactory().create();
		byte[] encryptedSecretKey = encryptSecretKey(secretKey);

		// The name is "data_" plus the input name, e.g. "report.zip" becomes "data_report.zip". An
		// existing file with that name is overwritten.
		File outputFile = new File(configuration.getTargetDirectory(),
				entryNameResolver.getContainerFileName(zipFile));
		try (ZipOutputStream outputStream = new ZipOutputStream(
				new BufferedOutputStream(new FileOutputStream(outputFile)))) {
			// Decryptor looks up both entries by name, so it does not rely on the key entry coming
			// first.
			writeEncryptedSecretKey(encryptedSecretKey, outputStream);
			encryptAndWriteZipFile(zipFile, secretKey, outputStream);
		}

		return outputFile;
	}

	private void encryptAndWriteZipFile(File zipFile, SecretKey secretKey,
			ZipOutputStream outputStream) throws IOException {
		try (InputStream inputStream = new BufferedInputStream(
				new FileInputStream(zipFile))) {
			// Gives e.g. "report.zip.enc". Decryptor only finds the data entry when its name ends
			// with ".zip.enc", so the input name should end with ".zip".
			ZipEntry zipEntry = new ZipEntry(
					entryNameResolver.getFileEntryName(zipFile));
			outputStream.putNextEntry(zipEntry);
			streamProcessor.encrypt(inputStream, outputStream, secretKey);
			// closeEntry needs outputStream still open after encrypt returns.
			outputStream.closeEntry();
		}
	}
	
	/**
	 * Stream variant. Closing the BufferedInputStream also closes the caller's stream, so the
	 * content is consumed and closed here.
	 */
	private void encryptAndWriteZipFile(InputStream content, String fileName, SecretKey secretKey,
			ZipOutputStream outputStream) throws IOException {
		try (InputStream inputStream = new BufferedInputStream(content)) {
			ZipEntry zipEntry = new ZipEntry(
					entryNameResolver.getFileEntryName(fileName));
			outputStream.putNextEntry(zipEntry);
			streamProcessor.encrypt(inputStream, outputStream, secretKey);
			outputStream.closeEntry();
		}
	}

	private void writeEncryptedSecretKey(byte[] encryptedSecretKey,
			ZipOutputStream outputStream) throws IOException {
		ZipEntry keyEntry = new ZipEntry(entryNameResolver.getKeyEntryName());
		outputStream.putNextEntry(keyEntry);
		outputStream.write(encryptedSecretKey);
		outputStream.closeEntry();
	}

	private byte[] encryptSecretKey(SecretKey secretKey) {
		PublicKey publicKey = configuration.getPublicKey();
		// getEncoded yields the raw key bytes; a 256-bit key gives 32 bytes, well under the RSA
		// block limit.
		return asymmetricProcessor.encrypt(publicKey, secretKey.getEncoded());
	}

	/**
	 * Expects exactly three arguments: zip file path, certificate path, target directory.
	 * Everything else uses the Builder defaults.
	 */
	public static void main(String[] args) throws Exception {
		Validate.isTrue(args.length == 3, "invalid number of parameters");

		String pathToZipFile = args[0];
		String pathToCertificate = args[1];
		String pathToTargetDir = args[2];

		try (InputStream certificateInputStream = new FileInputStream(
				pathToCertificate)) {
			EncryptorConfiguration encryptorConfiguration = new EncryptorConfiguration.Builder()
					.setTargetDirectory(new File(pathToTargetDir))
					.setPublicKey(
							Keys.loadPublicKeyFromCertificate(certificateInputStream))
					.build();

			Encryptor encryptor = new Encryptor(encryptorConfiguration);
			LOG.info(String.format("encrypting %s to %s with certificate from %s",
					pathToZipFile, pathToTargetDir, pathToCertificate));
			File result = encryptor.encrypt(new File(pathToZipFile));
			LOG.info(String.format("successfully encrypted to %s", result.getAbsolutePath()));
		}
	}

	/**
	 * Same flow as encrypt(File); the name is passed separately because a stream has none. Both
	 * the container and entry names derive from fileName, and the stream is closed on return.
	 */
	public File encrypt(InputStream resourceAsStream, String fileName) throws IOException {
		SecretKey secretKey = configuration.getSecretKeyFactory().create();
		byte[] encryptedSecretKey = encryptSecretKey(secretKey);

		File outputFile = new File(configuration.getTargetDirectory(),
				entryNameResolver.getContainerFileName(fileName));
		try (ZipOutputStream outputStream = new ZipOutputStream(
				new BufferedOutputStream(new FileOutputStream(outputFile)))) {
			writeEncryptedSecretKey(encryptedSecretKey, outputStream);
			encryptAndWriteZipFile(resourceAsStream, fileName, secretKey, outputStream);
		}

		return outputFile;
	}

}
