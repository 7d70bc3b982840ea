/*
 * Checks byte-range integrity, signature digest matching and time-stamp verification on a PDF
 * signed once before all tests, with a time-stamp from the test trust server. The signed bytes and
 * the signature field name are static and read by every test. Tests that alter bytes work on a
 * clone.
 */
package ch.glue.securitytools.pdf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPdf;
import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.TestTrustServices;
import ch.glue.securitytools.timestamp.TimestampInfo;
import ch.glue.securitytools.timestamp.TimestampVerification;
import ch.glue.securitytools.timestamp.TimestampVerificationException;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PdfUtilTest {

    static byte[] signed;
    static String name;

    @BeforeAll
    static void signWithTimeStamp() throws Exception {
        PdfSigner signer = PdfSignerTest.signer(TestPdf.pages(1));
        signer.setTimestampingConfiguration(PdfSignerTrustTest.tsa(TestTrustServices.server().getTsaUrl()));
        signed = signer.sign();
        // The field name is taken from the signer after signing and is used to look up the
        // signature dictionary in every test.
        name = signer.getSignatureName();
    }

    @Test
    void integrityHoldsUntilASignedByteChanges() throws Exception {
        assertTrue(PdfUtil.verifyIntegrityFile(new ByteArrayInputStream(signed)));
        assertTrue(PdfUtil.verifyIntegritySignature(new ByteArrayInputStream(signed), name));
        // An unknown field name is refused with an exception rather than reported as a failed
        // check.
        assertThrows(IllegalArgumentException.class,
                () -> PdfUtil.verifyIntegritySignature(new ByteArrayInputStream(signed), "NoSuchSignature"));

        // Cloning keeps the shared signed bytes intact for the other tests.
        byte[] changed = signed.clone();
        // a byte of the comment in the header, inside the first signed range
        changed[11]++;
        assertFalse(PdfUtil.verifyIntegrityFile(new ByteArrayInputStream(changed)));
    }

    @Test
    void signatureIsOkOnlyForTheDigestOfItsOwnRange() throws Exception {
        PdfReader reader = new PdfReader(signed);
        PdfDictionary signature = reader.getAcroFields().getSignatureDictionary(name);
        // getOriginalBytes gives the raw PKCS#7 blob stored in the Contents entry, without PDF
        // string decoding.
        byte[] pkcs7 = signature.getAsString(PdfName.CONTENTS).getOriginalBytes();

        // isOK compares the signed digest with one recomputed over the signature's byte range. A
        // SHA-512 digest of the same bytes fails, so the algorithm must match the one used at
        // signing.
        assertTrue(PdfUtil.isOK(pkcs7, PdfUtil.byteRangeDigest(signature, reader, "SHA-256")));
        assertFalse(PdfUtil.isOK(pkcs7, PdfUtil.byteRangeDigest(signature, reader, "SHA-512")));
    }

    @Test
    void timeStampOfThePdfSignatureIsValidAndTrusted() throws Exception {
        PdfDictionary signature = new PdfReader(signed).getAcroFields().getSignatureDictionary(name);

        // Verification reads the time-stamp out of the signature dictionary and checks trust
        // against the test CA as root.
        TimestampInfo info = TimestampVerification.getTimestampInfo(signature,
                TestTrustServices.roots(TestPki.shared().ca.getCertificate()));

        assertTrue(info.isValid() && info.isTrusted());

        PdfSigner withoutTsa = PdfSignerTest.signer(TestPdf.pages(1));
        // Signed the same way but without a TSA configuration, so this signature carries no
        // time-stamp.
        PdfDictionary unstamped = new PdfReader(withoutTsa.sign()).getAcroFields().getSignatureDictionary(withoutTsa.getSignatureName());
        // A missing time-stamp raises TimestampVerificationException instead of yielding an
        // invalid TimestampInfo.
        assertThrows(TimestampVerificationException.class, () -> TimestampVerification.getTimestampInfo(unstamped, null));
    }
}
