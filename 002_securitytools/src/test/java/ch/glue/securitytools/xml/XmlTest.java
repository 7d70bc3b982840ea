/*
 * Signs a small XML document and plain files with XmlSigner and XmlSignerXAdES using the shared
 * test keystore, then validates with XmlValidator or with XAdES verification. Each test shows that
 * validation holds only for the signer's certificate and for unchanged signed data. The XAdES test
 * runs a local TrustServer as time-stamp authority for the length of its try block.
 */
package ch.glue.securitytools.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPki;
import ch.glue.stubs.TimeStampAuthority;
import ch.glue.stubs.TrustServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xades4j.XAdES4jException;
import xades4j.verification.XAdESVerificationResult;

class XmlTest {

    static final String XML = "<order xmlns=\"urn:test\"><item>book</item><amount>2</amount></order>";

    @Test
    void envelopedSignatureValidatesOnlyWithTheSignersCertificateAndUnchangedText() throws Exception {
        TestPki pki = TestPki.shared();
        byte[] signed = new XmlSigner(pki.keystore()).signFile(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));

        XmlValidator validator = new XmlValidator();
        assertTrue(validator.validate(new ByteArrayInputStream(signed), pki.signer));
        // The CA certificate is not the signing certificate, so validation fails.
        assertFalse(validator.validate(new ByteArrayInputStream(signed), pki.ca.getCertificate()));
        // Changing one value inside the signed element after signing breaks validation.
        byte[] changed = new String(signed, StandardCharsets.UTF_8).replace("<amount>2<", "<amount>3<").getBytes(StandardCharsets.UTF_8);
        assertFalse(validator.validate(new ByteArrayInputStream(changed), pki.signer));
    }

    @Test
    void detachedSignatureRefersToTheFileDigestAndValidatesWhileTheFileIsUnchanged(@TempDir File directory) throws Exception {
        File file = new File(directory, "data.bin");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        XmlSigner signer = new XmlSigner(TestPki.shared().keystore());

        byte[] signature = signer.signDetached(file);

        // The detached signature names the file by its file URI, so validation reads the file
        // again and sees any later change.
        assertTrue(new String(signature, StandardCharsets.UTF_8).contains(file.toURI().toString()));
        // No keystore is needed just to read the digest out of a signature.
        assertArrayEquals(signer.digest(file), new XmlSignerXAdES(null).extractDigest(new ByteArrayInputStream(signature)));
        assertTrue(new XmlValidator().validate(new ByteArrayInputStream(signature), TestPki.shared().signer));
        // Rewriting the file after signing breaks the reference digest.
        Files.write(file.toPath(), new byte[] { 1, 2, 4 });
        assertFalse(new XmlValidator().validate(new ByteArrayInputStream(signature), TestPki.shared().signer));
    }

    @Test
    void xadesSignatureOfAFileIsTimeStampedAndFailsForAChangedFile(@TempDir File directory) throws Exception {
        TestPki pki = TestPki.shared();
        File file = new File(directory, "contract.pdf");
        Files.write(file.toPath(), "the contract".getBytes(StandardCharsets.UTF_8));
        List<Certificate> roots = List.of(pki.ca.getCertificate());
        try (TrustServer tsa = new TrustServer(pki.ca, TimeStampAuthority.issuedBy(pki.ca, "CN=Open TSA")).start()) {
            XmlSignerXAdES signer = new XmlSignerXAdES(pki.keystore());
            // The first URL has nothing listening, so the signature is time-stamped by the local
            // server that follows it.
            signer.setTSAUrls(List.of("http://127.0.0.1:1/tsa", tsa.getTsaUrl()));
            File signature = new File(directory, "contract.xml");
            Files.write(signature.toPath(), signer.signDetached(file, false));

            // The same CA list serves as trust anchors for both the signer chain and the TSA.
            XAdESVerificationResult result = signer.verifySignature(signature, file, pki.signer, roots, roots);

            // The TSA time must lie within a minute of the signing time; the message shows the gap
            // on failure.
            long difference = signer.getTsaSignatureTime(result).getTime() - signer.getSignatureTime(result).getTime();
            assertTrue(Math.abs(difference) < 60000, difference + " ms between signing and time-stamp");
            Files.write(file.toPath(), "the changed contract".getBytes(StandardCharsets.UTF_8));
            // A changed file makes verification throw XAdES4jException rather than return a
            // result.
            assertThrows(XAdES4jException.class, () -> signer.verifySignature(signature, file, pki.signer, roots, roots));

            // The stream overloads sign and verify in-memory data; a non-null result means
            // verification passed.
            byte[] anonymous = signer.signDetached(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
            assertTrue(signer.verifySignature(new ByteArrayInputStream(anonymous),
                    new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), pki.signer, roots, roots) != null);
        }
    }
}
