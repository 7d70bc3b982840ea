/*
 * Test PKI made of a certificate authority, a signer key pair and a signer certificate issued by
 * that CA with a critical key usage extension. shared() builds one instance lazily and hands that
 * same instance to every caller. Tests that must change the signer's state, such as revoking it,
 * build their own TestPki on the shared CA. The signer key and chain can be exported as PKCS#12
 * bytes, as a file or as a SignerKeystore; each export builds a new keystore from the same key.
 */
package ch.glue.securitytools;

import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.keystore.SignerKeystorePKCS12;
import ch.glue.stubs.CertificateAuthority;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;

/**
 * A CA, signer keys with a certificate issued by it, and the PKCS#12 that holds them; made once
 * per test run (RSA key generation is slow) unless a test needs its own.
 */
public final class TestPki {

    public static final String PASSWORD = "secret";
    public static final String ALIAS = "signer";

    private static TestPki shared;

    public final CertificateAuthority ca;
    public final KeyPair signerKeys;
    public final X509Certificate signer;

    public TestPki(CertificateAuthority ca, String signerName) throws Exception {
        this.ca = ca;
        signerKeys = CertificateAuthority.newKeyPair();
        // The key usage is marked critical and allows digital signature, non-repudiation and key
        // encipherment, so one certificate serves both the signing tests and the RSA encryption
        // tests.
        signer = ca.issue(signerName, signerKeys.getPublic(), false, new Extension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment).getEncoded()));
    }

    /**
     * Synchronized so that two threads cannot both see null and create two PKIs.
     */
    public static synchronized TestPki shared() throws Exception {
        if (shared == null) {
            shared = new TestPki(new CertificateAuthority("CN=Test CA, O=Glue, C=CH"), "CN=Test Signer, O=Glue, C=CH");
        }
        return shared;
    }

    public Certificate[] chain() {
        // The leaf comes first, then the issuing CA, which is the order a key entry's chain takes.
        return new Certificate[] { signer, ca.getCertificate() };
    }

    public byte[] pkcs12() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        // The key entry password and the store password are both PASSWORD, so one secret opens the
        // store and the key.
        keyStore.setKeyEntry(ALIAS, signerKeys.getPrivate(), PASSWORD.toCharArray(), chain());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keyStore.store(out, PASSWORD.toCharArray());
        return out.toByteArray();
    }

    public File pkcs12File(File directory) throws Exception {
        // The file name is fixed, so a second call with the same directory overwrites the earlier
        // file.
        File file = new File(directory, "signer.p12");
        Files.write(file.toPath(), pkcs12());
        return file;
    }

    public SignerKeystore keystore() throws Exception {
        return new SignerKeystorePKCS12(new ByteArrayInputStream(pkcs12()), PASSWORD);
    }
}
