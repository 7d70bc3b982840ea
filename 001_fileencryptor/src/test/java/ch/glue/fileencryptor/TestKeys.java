/*
 * Creates a fresh RSA key pair with a self-signed certificate and writes it into a directory in
 * three forms: the certificate as PEM, the private key as PEM, and both together in a PKCS#12
 * keystore protected by PASSWORD under ALIAS. The encryption tests load the certificate to encrypt
 * and one of the two private key forms to decrypt.
 */
package ch.glue.fileencryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Makes an RSA key with a self-signed certificate and writes it as PEM files and as a PKCS#12.
 */
final class TestKeys {

	static final String ALIAS = "receiver";
	static final String PASSWORD = "secret";

	final File certificatePem;
	final File privateKeyPem;
	final File pkcs12;

	TestKeys(File directory) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=Receiver");
		long now = System.currentTimeMillis();
		// notBefore is one minute (60000 ms) in the past, so the certificate is already valid when
		// it is used right away, and notAfter is one day (86400000 ms) ahead. Subject and issuer
		// are the same name, so the certificate is self-signed.
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - 60000),
						new Date(now + 86400000L), name, keyPair.getPublic())
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		certificatePem = writePem(new File(directory, "receiver.crt"), certificate);
		privateKeyPem = writePem(new File(directory, "receiver.key"), keyPair.getPrivate());
		pkcs12 = new File(directory, "receiver.p12");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// A KeyStore must be loaded before entries can be set; loading null gives an empty store.
		keyStore.load(null, null);
		// The same password protects this key entry and, below, the whole store.
		keyStore.setKeyEntry(ALIAS, keyPair.getPrivate(), PASSWORD.toCharArray(),
				new Certificate[] { certificate });
		try (OutputStream out = new FileOutputStream(pkcs12)) {
			keyStore.store(out, PASSWORD.toCharArray());
		}
	}

	private static File writePem(File file, Object object) throws Exception {
		// Closing the PEM writer flushes it before the file writer closes, so the file is complete
		// when it is returned.
		try (Writer writer = new FileWriter(file); JcaPEMWriter pem = new JcaPEMWriter(writer)) {
			pem.writeObject(object);
		}
		return file;
	}
}
