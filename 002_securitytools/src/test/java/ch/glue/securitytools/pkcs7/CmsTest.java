/*
 * Signs fixed content with the shared test keystore in attached, detached, digest-only and
 * signed-attribute forms. It checks that CmsSignerB, CmsVerifier and CmsSignerUtil accept each
 * result only for the matching content or digest. CONTENT and OTHER differ only in the case of
 * their last letter, so a check that ignored the content would pass both.
 */
package ch.glue.securitytools.pkcs7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.util.HashUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CmsTest {

    static final byte[] CONTENT = "content to be signed".getBytes(StandardCharsets.US_ASCII);
    static final byte[] OTHER = "content to be signeD".getBytes(StandardCharsets.US_ASCII);

    @Test
    void attachedSignatureOfAFileVerifiesUntilItsContentChanges(@TempDir File directory) throws Exception {
        File file = new File(directory, "content.txt");
        Files.write(file.toPath(), CONTENT);
        // The older signer lives in the parent package and is deprecated; the suppression covers
        // only this one local.
        @SuppressWarnings("deprecation")
        byte[] encoded = new ch.glue.securitytools.CmsSigner(TestPki.shared().keystore()).signFile(file);

        CMSSignedData cms = CmsSignerB.convert(encoded);
        assertTrue(CmsSignerB.verify(cms));
        // Re-encoding the parsed structure must give the identical bytes.
        assertArrayEquals(encoded, CmsSignerUtil.convert(cms));
        assertArrayEquals(CONTENT, (byte[]) cms.getSignedContent().getContent());

        // ISO-8859-1 maps each byte to one char and back unchanged, so the replace alters only the
        // embedded content and leaves the rest of the encoding intact; verification of that
        // altered copy must then fail.
        String text = new String(encoded, StandardCharsets.ISO_8859_1).replace("signed", "signeD");
        assertFalse(CmsVerifier.verify(CmsSignerUtil.convert(text.getBytes(StandardCharsets.ISO_8859_1)), null));
    }

    @Test
    void detachedSignatureVerifiesOnlyWithItsContent() throws Exception {
        // The false flag gives a detached signature, so verify must be handed the content.
        CMSSignedData cms = CmsSignerB.sign(TestPki.shared().keystore(), CONTENT, false);

        assertTrue(CmsVerifier.verify(cms, CONTENT));
        assertFalse(CmsVerifier.verify(cms, OTHER));
    }

    @Test
    void signedDigestVerifiesWithThatDigest() throws Exception {
        byte[] digest = HashUtil.calcSHA256(CONTENT);
        // The signature covers a precomputed SHA-256 digest. verifyDetached takes that digest,
        // while CmsSignerB.verify below takes the raw CONTENT and so must reach the same digest
        // itself.
        CMSSignedData cms = CmsSigner.signDetached(TestPki.shared().keystore(), digest);

        assertTrue(CmsVerifier.verifyDetached(cms, digest));
        assertTrue(CmsSignerB.verify(cms, CONTENT));
        assertFalse(CmsVerifier.verifyDetached(cms, HashUtil.calcSHA256(OTHER)));
    }

    @Test
    void signedAttributesAreReadBackAndIllegalOidsRefused() throws Exception {
        SignerKeystore keystore = TestPki.shared().keystore();
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.7");
        // Each map entry of OID string and text value becomes one signed attribute.
        CMSSignedData cms = CmsSigner.sign(keystore, CONTENT,
                CmsSigner.constructCmsSignedAttributes(Map.of(oid.getId(), "document-42")));

        assertTrue(CmsVerifier.hasSingleValuedSignedAttribute(cms, oid, "document-42"));
        assertFalse(CmsVerifier.hasSingleValuedSignedAttribute(cms, oid, "document-43"));
        assertEquals("document-42", CmsVerifier.getSingleValuedSignedAttributeStringValue(cms, oid));
        // Null content: this signature carries its own content.
        assertTrue(CmsVerifier.verify(cms, null));
        assertEquals(TestPki.shared().signer, CmsSignerUtil.getSignerCertificate(keystore));
        // "1.2.x" is not a valid OID, so building the attributes fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> CmsSigner.constructCmsSignedAttributes(Map.of("1.2.x", "value")));
    }
}
