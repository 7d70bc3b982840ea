package ch.glue.fileencryptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * Loads the keys that Encryptor and Decryptor work with from streams.
 */
public final class Keys {

	private Keys() {
	}

	/**
	 * Reads an X.509 certificate, PEM or DER encoded, and returns its public key.
	 */
	public static PublicKey loadPublicKeyFromCertificate(InputStream inputStream)
			throws CertificateException {
		return CertificateFactory.getInstance("X.509")
				.generateCertificate(inputStream).getPublicKey();
	}

	/**
	 * Reads a PEM encoded RSA private key, either PKCS#1 ("RSA PRIVATE KEY") or unencrypted
	 * PKCS#8 ("PRIVATE KEY").
	 */
	public static PrivateKey loadRsaPrivateKey(InputStream inputStream) throws IOException {
		Object pem = new PEMParser(new InputStreamReader(inputStream,
				StandardCharsets.US_ASCII)).readObject();
		PrivateKeyInfo keyInfo = pem instanceof PEMKeyPair ? ((PEMKeyPair) pem)
				.getPrivateKeyInfo() : PrivateKeyInfo.getInstance(pem);
		if (keyInfo == null) {
			throw new IOException("the stream holds no PEM private key");
		}
		return new JcaPEMKeyConverter().getPrivateKey(keyInfo);
	}
}
