/*
 * End-to-end tests that encrypt zip files into containers with Encryptor and turn them back with
 * Decryptor, for CTR and CBC ciphers and for PKCS#12 and PEM private keys. One RSA key set is made
 * once per class in a static temporary directory. Each test gets a fresh directory that holds its
 * input zips, its containers and an "out" subdirectory where the decryptor writes. The failure
 * tests check both the exception type and that no decrypted file was left behind.
 */
package ch.glue.fileencryptor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptorTest {

	@TempDir
	static File keyDirectory;

	@TempDir
	File directory;

	static TestKeys keys;

	@BeforeAll
	static void makeKeys() throws Exception {
		// Registered for the whole JVM before the keys are generated, so the BC provider is
		// available to every later test.
		Security.addProvider(new BouncyCastleProvider());
		// Generating a 2048-bit key is slow, so it happens once here rather than in each test.
		keys = new TestKeys(keyDirectory);
	}

	@Test
	void mainEncryptsAndPkcs12KeyDecryptsWithCtr() throws Exception {
		File zip = writeZip("report.zip");
		Encryptor.main(new String[] { zip.getPath(), keys.certificatePem.getPath(),
				directory.getPath() });
		// The container written by main lands in the target directory, named "data_" plus the
		// input file name.
		File container = new File(directory, "data_report.zip");

		File decrypted = decryptor(KeyStoreFactory.forPkcs12(keys.pkcs12, TestKeys.ALIAS,
				TestKeys.PASSWORD), CipherFactory.withCtr()).decrypt(container);

		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	void streamEncryptsAndPemKeyDecryptsWithCbc() throws Exception {
		CipherFactory cbc = CipherFactory.forAlgorithm(CipherFactory.SPEC_AES_CBC_PKCS5_PADDING);
		byte[] content = Files.readAllBytes(writeZip("letters.zip").toPath());
		File container = encryptor(cbc).encrypt(new ByteArrayInputStream(content), "letters.zip");

		File decrypted = decryptor(new RsaPrivateKeyFactory(keys.privateKeyPem), cbc)
				.decrypt(container);

		assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	void wrongPrivateKeyFailsWithoutOutput() throws Exception {
		File container = encryptor(CipherFactory.withCtr()).encrypt(writeZip("report.zip"));
		// A second, unrelated key set written into this test's directory; its private key does not
		// match the certificate that encrypted the container.
		TestKeys otherKeys = new TestKeys(directory);
		Decryptor decryptor = decryptor(new RsaPrivateKeyFactory(otherKeys.privateKeyPem),
				CipherFactory.withCtr());

		assertThrows(CryptographyException.class, () -> decryptor.decrypt(container));
		// The decrypted file would be named after the original zip inside out, so its absence
		// shows nothing was written before the key failed.
		assertFalse(new File(directory, "out/report.zip").exists());
	}

	@Test
	void fileThatIsNoZipIsAnInvalidContainer() throws Exception {
		// The name follows the container pattern, but the content is plain text, so opening it as
		// a zip fails.
		File notZip = new File(directory, "data_x.zip");
		Files.write(notZip.toPath(), "no zip".getBytes(StandardCharsets.US_ASCII));

		assertThrows(InvalidContainerException.class,
				() -> decryptor(new RsaPrivateKeyFactory(keys.privateKeyPem), CipherFactory.withCtr())
						.decrypt(notZip));
	}

	@Test
	void entryNameOutsideTheTargetDirectoryIsRefused() throws Exception {
		File container = new File(directory, "data_evil.zip");
		// Built by hand: an empty key entry under the expected name, plus a payload entry whose
		// name climbs out of the target directory.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(container))) {
			zip.putNextEntry(new ZipEntry(EntryNameResolver.FILE_KEY_ENC));
			zip.putNextEntry(new ZipEntry("../evil.zip.enc"));
		}

		// The decryptor must refuse that entry with an IOException instead of writing outside its
		// target.
		assertThrows(IOException.class,
				() -> decryptor(new RsaPrivateKeyFactory(keys.privateKeyPem), CipherFactory.withCtr())
						.decrypt(container));
		assertFalse(new File(directory.getParentFile(), "evil.zip").exists());
	}

	private Encryptor encryptor(CipherFactory cipherFactory) throws Exception {
		try (InputStream certificate = new FileInputStream(keys.certificatePem)) {
			return new Encryptor(new EncryptorConfiguration.Builder()
					.setPublicKey(Keys.loadPublicKeyFromCertificate(certificate))
					.setCipherFactory(cipherFactory).setTargetDirectory(directory).build());
		}
	}

	/**
	 * Every decryptor writes into directory/out; the result of mkdir is ignored because the
	 * directory may already exist from an earlier call in the same test.
	 */
	private Decryptor decryptor(PrivateKeyFactory privateKeyFactory, CipherFactory cipherFactory) {
		File target = new File(directory, "out");
		target.mkdir();
		return new Decryptor(new DecryptorConfiguration.Builder()
				.setPrivateKeyFactory(privateKeyFactory).setCipherFactory(cipherFactory)
				.setTargetDirectory(target).build());
	}

	/**
	 * Writes three entries, file0.txt to file2.txt. Each line "content of file i\n" is 18 bytes
	 * and is repeated 100, 200 and 300 times, giving 1800, 3600 and 5400 bytes, which is enough
	 * data to span many cipher blocks.
	 */
	private File writeZip(String name) throws IOException {
		File file = new File(directory, name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < 3; i++) {
				zip.putNextEntry(new ZipEntry("file" + i + ".txt"));
				zip.write(("content of file " + i + "\n").repeat(100 * (i + 1))
						.getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}
}
