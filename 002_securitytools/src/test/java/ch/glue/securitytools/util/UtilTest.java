/*
 * Tests the certificate, encoding, hashing, policy and localization helpers with certificates from
 * CertificateAuthority stubs or the shared TestPki. Each test builds its inputs, calls a static
 * helper or a fresh checker, and compares the result with values read from the certificate itself
 * or with fixed expectations. The private helpers policy and keyUsage build the extensions the
 * regulated-certificate checker inspects.
 */
package ch.glue.securitytools.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.exception.SecurityToolsException;
import ch.glue.stubs.CertificateAuthority;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void chainGivenOutOfOrderIsSortedFromRootToLeafAndABrokenChainThrows() throws Exception {
        CertificateAuthority root = new CertificateAuthority("CN=Root");
        KeyPair intermediateKeys = CertificateAuthority.newKeyPair();
        // issue's flag is true only for the intermediate, which then serves as issuer of the leaf.
        X509Certificate intermediateCert = root.issue("CN=Intermediate", intermediateKeys.getPublic(), true);
        CertificateAuthority intermediate = new CertificateAuthority(intermediateCert, intermediateKeys.getPrivate());
        X509Certificate leaf = intermediate.issue("CN=Leaf", CertificateAuthority.newKeyPair().getPublic(), false);

        // Given as leaf, root, intermediate, the chain comes back from root to leaf.
        assertEquals(Arrays.asList(root.getCertificate(), intermediateCert, leaf),
                CertificateChainUtil.sortCertChain(Arrays.asList(leaf, root.getCertificate(), intermediateCert)));
        // The leaf is found whatever its position in the list.
        assertEquals(leaf, CertificateChainUtil.getLeaveCert(Arrays.asList(intermediateCert, leaf, root.getCertificate())));
        // Without the intermediate, the leaf's issuer is not in the list and sorting throws.
        assertThrows(CertificateChainException.class,
                () -> CertificateChainUtil.sortCertChain(Arrays.asList(leaf, root.getCertificate())));
    }

    @Test
    void pemAndDerConvertBackAndForth() throws Exception {
        TestPki pki = TestPki.shared();
        String pem = PkcsUtil.convertDerToPemX509(pki.signer.getEncoded());
        // The PEM text starts with the begin line and ends with the end line, each followed by a
        // newline.
        assertTrue(pem.startsWith(PkcsUtil.BEGIN_CERT + "\n") && pem.endsWith(PkcsUtil.END_CERT + "\n"));
        assertArrayEquals(pki.signer.getEncoded(), PkcsUtil.convertPemToDer(pem, PkcsUtil.BEGIN_CERT, PkcsUtil.END_CERT));
        // loadCertificate accepts PEM bytes and gives a certificate equal to the original.
        assertEquals(pki.signer, CertificateUtil.loadCertificate(pem.getBytes(StandardCharsets.US_ASCII)));

        // The JDK CertificateFactory encodes the TestPki chain as a PKCS#7 certificate path.
        byte[] pkcs7 = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(pki.chain()))
                .getEncoded("PKCS7");
        String pkcs7Pem = PkcsUtil.convertDerToPemPkcs7(pkcs7);
        // Body lines may not exceed LINE_LENGTH; only the header and footer lines starting with
        // "-----" are exempt.
        assertTrue(Arrays.stream(pkcs7Pem.split("\n")).allMatch(line -> line.length() <= PkcsUtil.LINE_LENGTH
                || line.startsWith("-----")));
        assertArrayEquals(pkcs7, PkcsUtil.convertPemPkcs7ToDer(pkcs7Pem));
        // Compared as sets because getAllCertificatesUnsorted keeps no order.
        assertEquals(new HashSet<>(Arrays.asList(pki.chain())),
                new HashSet<>(CertificateChainUtil.getAllCertificatesUnsorted(pkcs7)));
    }

    @Test
    void certificateInfoReadsTheCertificatesOwnValues() throws Exception {
        X509Certificate cert = TestPki.shared().signer;
        Map<String, String> info = CertificateInfo.getInfo(cert);

        // getInfo yields exactly twelve entries for this certificate.
        assertEquals(12, info.size());
        assertEquals(cert.getSubjectX500Principal().toString(), info.get("Subject"));
        assertEquals(cert.getIssuerX500Principal().toString(), info.get("Issuer"));
        // The serial number is stored as hex: parsing it with radix 16 must give the certificate's
        // serial back.
        assertEquals(cert.getSerialNumber(), new BigInteger(info.get("SerialNumber"), 16));
        // The fingerprint is SHA-1 over the DER encoding, in HashUtil's hex form.
        assertEquals(HashUtil.convertToHexString(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())),
                info.get("SHA1Fingerprint"));
        assertEquals("2048", info.get("SubjectSignatureBitLength"));
        // extractSubject takes a BCStyle identifier or a short attribute name such as "O".
        assertEquals("Test Signer", CertificateInfo.extractSubject(cert, BCStyle.CN));
        assertEquals("Glue", CertificateInfo.extractSubject(cert, "O"));
        // It also parses a plain DN string, where the attribute "S" is looked up as written.
        assertEquals("Bern", CertificateInfo.extractSubject("CN=Jane Sample, C=CH, S=Bern, E=jane@mail.example", "S"));
        assertEquals("Jane Sample", CertificateInfo.extractSubject("CN=Jane Sample, C=CH, S=Bern", BCStyle.CN));
    }

    @Test
    void hashesAndHexMatchKnownValues() throws Exception {
        // Expected SHA-256 of "abc" as lowercase hex; convertToByteArray must turn it back into
        // the digest bytes.
        String abcSha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        assertEquals(abcSha256, HashUtil.convertToHexString(HashUtil.calcSHA256("abc".getBytes(StandardCharsets.US_ASCII))));
        assertArrayEquals(HashUtil.calcHash("abc".getBytes(StandardCharsets.US_ASCII), HashUtil.ALGO_SHA_256),
                HashUtil.convertToByteArray(abcSha256));
        // Null input gives null rather than an exception.
        assertEquals(null, HashUtil.calcSHA256(null));
        // An unknown digest name is wrapped in SecurityToolsException.
        assertThrows(SecurityToolsException.class,
                () -> HashUtil.calcHash(new byte[1], "NO-SUCH-DIGEST"));
    }

    @Test
    void regulatedCertificatesAreToldByTheirPolicyTextAndKeyUsages() throws Exception {
        CertificateAuthority ca = TestPki.shared().ca;
        // The seal certificate pairs the "Regulated" policy text with digitalSignature and the
        // document-signing extended key usage.
        X509Certificate seal = ca.issue("CN=Seal", CertificateAuthority.newKeyPair().getPublic(), false,
                policy("Regulated certificate according to ZertES"), keyUsage(KeyUsage.digitalSignature),
                new Extension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
                        KeyPurposeId.getInstance(new ASN1ObjectIdentifier(ExtensionAttributeChecker.EKU_DOCUMENT_SIGNING))).getEncoded()));
        // The qualified certificate pairs the "Qualified" text with nonRepudiation.
        X509Certificate qualified = ca.issue("CN=Qualified", CertificateAuthority.newKeyPair().getPublic(), false,
                policy("Qualified certificate according to ZertES"), keyUsage(KeyUsage.nonRepudiation));
        ExtensionAttributeChecker checker = new ExtensionAttributeChecker();

        // Each certificate is accepted by its own check and refused by the other, and the shared
        // signer, which has neither extension set, is not a seal.
        assertTrue(checker.isRegulatedSealCertificate(seal));
        assertFalse(checker.isRegulatedQualifiedCertificate(seal));
        assertTrue(checker.isRegulatedQualifiedCertificate(qualified));
        assertFalse(checker.isRegulatedSealCertificate(qualified));
        assertFalse(checker.isRegulatedSealCertificate(TestPki.shared().signer));
    }

    @Test
    void localizedTextsComeFromTheBundleOfTheLocale() {
        // Texts come from the bundle of the given locale.
        assertEquals("Abbrechen", new Localization(Locale.GERMAN).get("button.cancel"));
        assertEquals("Cancel", new Localization(Locale.ENGLISH).get("button.cancel"));
        // A missing key gives the key wrapped in exclamation marks rather than an exception.
        assertEquals("!no.such.key!", new Localization(Locale.GERMAN).get("no.such.key"));
    }

    /**
     * Builds a non-critical certificatePolicies extension with one policy whose user-notice
     * qualifier carries the given text.
     */
    private static Extension policy(String text) throws Exception {
        return new Extension(Extension.certificatePolicies, false, new DERSequence(new PolicyInformation(
                new ASN1ObjectIdentifier("2.16.756.1.99.1"), new DERSequence(new PolicyQualifierInfo(
                        PolicyQualifierId.id_qt_unotice, new UserNotice(null, new DisplayText(text)))))).getEncoded());
    }

    private static Extension keyUsage(int usage) throws Exception {
        // The key usage extension is marked critical.
        return new Extension(Extension.keyUsage, true, new KeyUsage(usage).getEncoded());
    }
}
