/*
 * Tests of PdfSigner on PDFs made by TestPdf and signed with the shared TestPki keystore. They
 * cover hash algorithms, a certification followed by a second signature, the position of a visible
 * signature, password protection, settings read from a profile file, and failures on missing or
 * unreadable input. Each result is checked by reading the signed bytes back with OpenPDF's
 * PdfReader and verifying the named signature.
 */
package ch.glue.securitytools.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.SignatureHashType;
import ch.glue.securitytools.SignatureType;
import ch.glue.securitytools.TestPdf;
import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.signature.SignatureProfile;
import ch.glue.securitytools.signature.SignatureProfileException;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfSignerTest {

    /**
     * Also used by PdfSignerTrustTest; each call builds a new signer over the given PDF bytes.
     */
    static PdfSigner signer(byte[] pdf) throws Exception {
        PdfSigner signer = new PdfSigner(TestPki.shared().keystore());
        signer.setInputFile(pdf);
        return signer;
    }

    @Test
    void signaturesWithSha256AndSha1CoverTheWholeDocument() throws Exception {
        for (SignatureHashType type : new SignatureHashType[] { SignatureHashType.SHA256, SignatureHashType.SHA1 }) {
            PdfSigner signer = signer(TestPdf.pages(1));
            signer.setSignatureHashType(type);
            byte[] signed = signer.sign();

            // The hyphen is removed, so a name written as, for example, SHA-256 compares with
            // OpenPDF's spelling SHA256.
            assertEquals(type.getHashAlgName().replace("-", ""), TestPdf.verifiedSignature(signed, signer.getSignatureName()).getHashAlgorithm());
            // A single signature on an unchanged document must cover every byte of the file.
            assertTrue(new PdfReader(signed).getAcroFields().signatureCoversWholeDocument(signer.getSignatureName()));
        }
    }

    @Test
    void secondSignatureInAppendModeLeavesTheCertificationValid() throws Exception {
        PdfSigner first = signer(TestPdf.pages(1));
        first.setSignatureFieldName("Certification");
        // A certification that allows form filling, put into a field with a fixed name so that it
        // can be looked up below.
        first.setSignatureType(SignatureType.CERTIFICATION_FORM_FILLING_ALLOWED);
        PdfSigner second = signer(first.sign());
        // Allows signing a PDF that already holds a signature; the checks below show that the
        // first one is kept.
        second.setAllowMultipleSignatures(true);

        byte[] twice = second.sign();

        PdfReader reader = new PdfReader(twice);
        // The certification level set by the first signature must survive the second.
        assertEquals(PdfSignatureAppearance.CERTIFIED_FORM_FILLING, reader.getCertificationLevel());
        assertEquals(List.of("Certification", second.getSignatureName()), reader.getAcroFields().getSignatureNames());
        assertNotNull(TestPdf.verifiedSignature(twice, "Certification"));
        // The first signature covers only the earlier revision, so it no longer spans the whole
        // file, yet it still verifies.
        assertFalse(reader.getAcroFields().signatureCoversWholeDocument("Certification"));
        assertNotNull(TestPdf.verifiedSignature(twice, second.getSignatureName()));
    }

    @Test
    void visibleSignatureLiesOnTheLastPageAtItsPlace() throws Exception {
        PdfSigner signer = signer(TestPdf.pages(2));
        signer.setSignatureVisible(true);
        // Page 2 of 2 is the last page, which position[0] checks.
        signer.setSignOnLastPage();
        signer.setSignatureLeftPositionInMM(20);
        signer.setSignatureTopPositionInMM(30);
        signer.setSignatureWidthInMM(60);
        signer.setSignatureHeightInMM(25);

        // page, left, bottom, right, top
        float[] position = new PdfReader(signer.sign()).getAcroFields().getFieldPositions(signer.getSignatureName());

        // A4 is 842 points high, and 1 mm is 72/25.4 points. Left 20 mm is about 56.7 pt. Right is
        // 20 + 60 = 80 mm, about 226.8 pt. Top is 30 mm below the page top, 842 − 85.0 = 757.0 pt.
        // Bottom is 30 + 25 = 55 mm below the top, 842 − 155.9 = 686.1 pt.
        assertEquals(2, position[0]);
        assertEquals(20 * 72 / 25.4, position[1], 0.1);
        assertEquals(842 - 55 * 72 / 25.4, position[2], 0.1);
        assertEquals(80 * 72 / 25.4, position[3], 0.1);
        assertEquals(842 - 30 * 72 / 25.4, position[4], 0.1);
    }

    @Test
    void passwordProtectedResultOpensOnlyWithThePassword() throws Exception {
        PdfSigner signer = signer(TestPdf.pages(1));
        // The generated user password is returned so the test can open the result; the owner
        // password is generated but not kept.
        String password = signer.setGeneratedUserPassword(10);
        signer.setGeneratedOwnerPassword(12);
        byte[] signed = signer.sign();

        // Without the user password, the encrypted file cannot be opened at all.
        assertThrows(BadPasswordException.class, () -> new PdfReader(signed));
        // The password becomes bytes through ISO-8859-1, one byte per character.
        PdfReader reader = new PdfReader(signed, password.getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(reader.isEncrypted());
        assertTrue(reader.getAcroFields().verifySignature(signer.getSignatureName()).verify());
    }

    @Test
    void profileAppliesCertificationWithSha256AndRefusesInvalidValues(@TempDir File directory) throws Exception {
        File profile = new File(directory, "profile.properties");
        // The reason contains a comma, and the check below shows that it arrives whole.
        Files.write(profile.toPath(), "typeOfSignature=certification\nsigningAlgorithm=SHA256\nvisibleSignature=false\nreason=Freigabe, Abteilung A\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        PdfSigner signer = signer(TestPdf.pages(1));
        SignatureProfile.fromFile(profile).apply(signer);

        byte[] signed = signer.sign();

        // "certification" in the profile gives the level that allows no changes.
        assertEquals(PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED, new PdfReader(signed).getCertificationLevel());
        PdfPKCS7 signature = TestPdf.verifiedSignature(signed, signer.getSignatureName());
        assertEquals("SHA256", signature.getHashAlgorithm());
        assertEquals("Freigabe, Abteilung A", signature.getReason());
        // MD5 is not accepted as a signing algorithm for a profile, so reading or applying this
        // profile must fail.
        Files.write(profile.toPath(), "typeOfSignature=certification\nsigningAlgorithm=MD5\n".getBytes(StandardCharsets.ISO_8859_1));
        assertThrows(SignatureProfileException.class, () -> SignatureProfile.fromFile(profile).apply(signer(TestPdf.pages(1))));
    }

    @Test
    void missingInputOrUnreadablePdfFails() throws Exception {
        // Signing without setInputFile fails, and so do bytes that are not a PDF; both fail as
        // PdfSignerException.
        assertThrows(PdfSignerException.class, () -> new PdfSigner(TestPki.shared().keystore()).sign());
        assertThrows(PdfSignerException.class, () -> signer("no pdf".getBytes(StandardCharsets.US_ASCII)).sign());
    }
}
