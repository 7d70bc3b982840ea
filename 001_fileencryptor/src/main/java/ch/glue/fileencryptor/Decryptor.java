/*
 * Reverses what Encryptor writes. It opens the zip container, RSA-decrypts the stored AES key with
 * the configured private key, and then streams the encrypted file entry through the AES cipher
 * into a file in the target directory. The output name comes from the container entry ending in
 * .zip.enc with .enc removed, and it is checked to stay inside the target directory before
 * anything is written. Both processors are built once in the constructor from the configuration's
 * factories.
 */
package ch.glue.fileencryptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Decrypts files that were encrypted by {@link Encryptor}.
 * 
 */
public class Decryptor {

	private static final Logger LOG = Logger.getLogger(Decryptor.class
			.getName());

	private final DecryptorConfiguration configuration;
	private final StreamProcessor streamProcessor;
	private final AsymmetricProcessor asymmetricProcessor;
	private final EntryNameResolver entryNameResolver = new EntryNameResolver();

	public Decryptor(DecryptorConfiguration configuration) {
		this.configuration = configuration;
		this.streamProcessor = new StreamProcessor(
				configuration.getCipherFactory());
		this.asymmetricProcessor = new AsymmetricProcessor(
				configuration.getAsymmetricCipherFactory());
	}

	/**
	 * Decrypt the given file.
	 * 
	 * @param container
	 *            the encrypted file.
	 * @return the decrypted file.
	 * @throws IOException
	 *             should reading/writing the container fail.
	 */
	public File decrypt(File container) throws IOException {
		// Resolving the name opens the container a second time. A name that escapes the directory
		// is rejected here, before the key is decrypted or the output file is created.
		File outputFile = resolveOutputFile(configuration.getTargetDirectory(),
				entryNameResolver.getFileNameFromContainer(container));
		try (ZipFile inputFile = new ZipFile(container)) {
			ZipEntry keyEntry = inputFile
					.getEntry(entryNameResolver.getKeyEntryName());
			ZipEntry fileEntry = inputFile.getEntry(entryNameResolver
					.getFileEntryNameFromContainer(container));

			// The key is decrypted before the output stream is opened, so a wrong private key or
			// bad padding fails without leaving an empty output file behind.
			byte[] key = decryptKey(inputFile, keyEntry);

			try (InputStream inputStream = inputFile.getInputStream(fileEntry);
					OutputStream outputStream = new BufferedOutputStream(
							new FileOutputStream(outputFile))) {
				streamProcessor.decrypt(inputStream, outputStream,
						new SecretKeySpec(key, "AES"));
			}
		}

		return outputFile;
	}

	private File resolveOutputFile(File targetDirectory, String fileName)
			throws IOException {
		File outputFile = new File(targetDirectory, fileName);
		// Both paths are made canonical, which resolves .. and symlinks. For example, target /out
		// with name ../etc.zip gives /etc.zip, which does not start with /out, so the call throws.
		// Path.startsWith compares whole name elements, so /outx does not count as being under
		// /out.
		File baseDirectory = new File(targetDirectory, ".").getCanonicalFile();
		if (!outputFile.getCanonicalFile().toPath()
				.startsWith(baseDirectory.toPath())) {
			throw new IOException("entry name " + fileName
					+ " resolves outside of the target directory "
					+ baseDirectory.getAbsolutePath());
		}
		return outputFile;
	}

	private byte[] decryptKey(ZipFile inputFile, ZipEntry keyEntry)
			throws IOException {
		try (InputStream inputStream = inputFile.getInputStream(keyEntry)) {
			byte[] encryptedKey = IOUtils.toByteArray(inputStream);
			PrivateKey privateKey = configuration.getPrivateKeyFactory()
					.extract();
			return asymmetricProcessor.decrypt(privateKey, encryptedKey);
		}
	}

}
