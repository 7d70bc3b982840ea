/*
 * Tests of the keystore wrappers. They cover RSA encryption and decryption through PKCS#12 and PEM
 * keystores, detached signatures checked against a PEM certificate, and SignerKeystoreBuilder
 * reading an XML file with plain and callback-decrypted PINs. They also check that a wrong PKCS#12
 * password or alias is refused. All tests use the shared TestPki and write their files into a
 * per-test temporary directory.
 */
package ch.glue.securitytools.keystore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.ExternalSignature;
import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.rsa.DecryptorException;
import ch.glue.securitytools.rsa.EncryptorException;
import ch.glue.securitytools.rsa.RSADecryptor;
import ch.glue.securitytools.rsa.RSAEncryptor;
import ch.glue.securitytools.util.BCProviderLoader;
import ch.glue.securitytools.util.PkcsUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStoreException;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeystoreTest {

    private static final byte[] DATA = "confidential".getBytes(StandardCharsets.UTF_8);

    @TempDir
    File directory;

    @Test
    void bytesEncryptedForPkcs12AndPemKeystoresDecryptOnlyWithTheMatchingKey() throws Exception {
        TestPki pki = TestPki.shared();
        // Loaded before the keystore that names the "BC" provider is built.
        BCProviderLoader.loadBouncyCastle();
        String p12 = pki.pkcs12File(directory).getPath();
        char[] password = TestPki.PASSWORD.toCharArray();
        DecryptorKeystore decryptor = new DecryptorKeystorePKCS12(p12, password);
        // The signer certificate is re-encoded from DER to PEM text, so the PEM keystore holds
        // only the public side.
        byte[] pem = PkcsUtil.convertDerToPemX509(pki.signer.getEncoded()).getBytes(StandardCharsets.US_ASCII);

        // Three ways to reach the same public key: from the PKCS#12 file, from the PEM
        // certificate, and from the PKCS#12 with an explicit alias and provider. Each round trip
        // must give back DATA through the one PKCS#12 decryptor.
        for (EncryptorKeystore encryptor : new EncryptorKeystore[] { new EncryptorKeystorePKCS12(p12, password),
            new EncryptorKeystorePEM(pem), new EncryptorKeystorePKCS12(p12, password, TestPki.ALIAS, "BC") }) {
            assertArrayEquals(DATA, RSADecryptor.INSTANCE.decrypt(decryptor, RSAEncryptor.INSTANCE.encrypt(encryptor, DATA)));
        }
        // A second signer issued by the same CA, so its key pair differs from the one DATA is
        // encrypted for.
        File other = new TestPki(pki.ca, "CN=Other").pkcs12File(directory);
        // Built from a directory and a file name rather than from one full path.
        DecryptorKeystore otherDecryptor = new DecryptorKeystorePKCS12(directory.getPath(), other.getName(), password);
        byte[] encrypted = RSAEncryptor.INSTANCE.encrypt(new EncryptorKeystorePEM(pem), DATA);
        // Decrypting with the unrelated key must fail, and the exception must carry the underlying
        // cause rather than drop it.
        assertNotNull(assertThrows(DecryptorException.class, () -> RSADecryptor.INSTANCE.decrypt(otherDecryptor, encrypted)).getCause());
        // more than one RSA block of data
        assertNotNull(assertThrows(EncryptorException.class, () -> RSAEncryptor.INSTANCE.encrypt(new EncryptorKeystorePEM(pem), new byte[512])).getCause());
    }

    @Test
    void externalSignatureVerifiesOnlyTheSignedData() throws Exception {
        TestPki pki = TestPki.shared();
        File pem = new File(directory, "signer.pem");
        Files.write(pem.toPath(), PkcsUtil.convertDerToPemX509(pki.signer.getEncoded()).getBytes(StandardCharsets.US_ASCII));
        ExternalSignature externalSignature = new ExternalSignature();

        byte[] signature = externalSignature.create(DATA, pki.keystore(), null);

        // Verification uses only the certificate from the PEM file, not the private key.
        EncryptorKeystore verifier = new EncryptorKeystorePEM(pem.getPath());
        assertTrue(externalSignature.verify(DATA, signature, verifier, null));
        // The same signature over different bytes must not verify.
        assertFalse(externalSignature.verify("changed".getBytes(StandardCharsets.UTF_8), signature, verifier, null));
    }

    @Test
    void keystoreBuilderSkipsTheKeystoreWithTheWrongPin() throws Exception {
        TestPki pki = TestPki.shared();
        String p12 = pki.pkcs12File(directory).getPath();
        // Two entries for the same file. The first has the PIN "wrong" and is not locked. The
        // second is locked with "terces", which the callback below reverses to "secret", the
        // PKCS#12 password.
        File config = writeConfig(entry(p12, "wrong", false) + entry(p12, "terces", true));
        // the callback of this test "decrypts" by reversing
        DecryptorCallback reverse = encrypted -> new StringBuilder(encrypted).reverse().toString();

        // Of the two entries, the test expects only one keystore back: the one whose PIN opens the
        // file.
        List<SignerKeystore> keystores = SignerKeystoreBuilder.fromFile(config, reverse);

        assertEquals(1, keystores.size());
        assertEquals(pki.signer, KeystoreUtil.selectWorkingKeystore(keystores).getCertificateChain()[0]);
        // With the wrong entry alone, the builder throws PINWrongException with a cause instead of
        // returning a list.
        assertNotNull(assertThrows(PINWrongException.class,
                () -> SignerKeystoreBuilder.fromFile(writeConfig(entry(p12, "wrong", false)), reverse)).getCause());
        // An empty list is refused with exactly this message.
        assertEquals("no keystore is configured",
                assertThrows(SignerKeyStoreException.class, () -> KeystoreUtil.selectWorkingKeystore(Collections.emptyList())).getMessage());
    }

    @Test
    void wrongPkcs12PasswordOrAliasIsRefused() throws Exception {
        byte[] p12 = TestPki.shared().pkcs12();
        // A wrong store password fails as IOException, while the right password with an unknown
        // alias fails as KeyStoreException.
        assertThrows(IOException.class, () -> new SignerKeystorePKCS12(new ByteArrayInputStream(p12), "wrong"));
        assertThrows(KeyStoreException.class,
                () -> new SignerKeystorePKCS12(new ByteArrayInputStream(p12), TestPki.PASSWORD, "nobody"));
    }

    /**
     * One signerkeystore element for the PKCS#12 provider class. The test relies on locked
     * deciding whether the pin text is used as is or first goes through the decryptor callback.
     */
    private static String entry(String file, String pin, boolean locked) {
        return "<signerkeystore><providerclass>" + SignerKeystorePKCS12.class.getName() + "</providerclass><file>"
                + file + "</file><locked>" + locked + "</locked><pin>" + pin + "</pin></signerkeystore>";
    }

    private File writeConfig(String entries) throws IOException {
        // createTempFile gives each config a unique name, so one test can write several without
        // clashing.
        File file = File.createTempFile("keystores", ".xml", directory);
        Files.write(file.toPath(), ("<securitytools><signerkeystores>" + entries
                + "</signerkeystores></securitytools>").getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
