/*
 * Tests that PdfSigner embeds data from the shared test trust server: a time-stamp token from its
 * TSA, and OCSP responses and CRLs about the signer's certificate. The TSA requires an account, so
 * every timestamping configuration carries the test account and password. Revocation is tested on
 * a signer of its own, so revoking it leaves the shared TestPki signer untouched.
 */
package ch.glue.securitytools.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPdf;
import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.TestTrustServices;
import ch.glue.securitytools.timestamp.TimestampConfiguration;

import com.lowagie.text.pdf.PdfPKCS7;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.Test;

/**
 * Time-stamps and revocation data from the stand-in trust services.
 */
class PdfSignerTrustTest {

    /**
     * Builds a timestamping configuration for the given URL, with the account the test server
     * requires.
     */
    static TimestampConfiguration tsa(String url) {
        TimestampConfiguration config = new TimestampConfiguration(url);
        config.setTimeStampingAuthorityAccount(TestTrustServices.ACCOUNT);
        config.setTimeStampingAuthorityPassword(TestTrustServices.PASSWORD);
        return config;
    }

    @Test
    void timeStampOfTheTsaStandsOverTheSignatureValue() throws Exception {
        PdfSigner signer = PdfSignerTest.signer(TestPdf.pages(1));
        signer.setTimestampingConfiguration(tsa(TestTrustServices.server().getTsaUrl()));

        PdfPKCS7 signature = TestPdf.verifiedSignature(signer.sign(), signer.getSignatureName());

        TimeStampToken token = signature.getTimeStampToken();
        // The TSA certificate is picked from the token's certificates by the token's signer id.
        X509CertificateHolder tsaCertificate = (X509CertificateHolder) token.getCertificates().getMatches(token.getSID())
                .iterator().next();
        assertEquals("CN=Test TSA", tsaCertificate.getSubject().toString());
        // The token's message imprint must match the hash of the signature value it time-stamps.
        assertTrue(signature.verifyTimestampImprint());
    }

    @Test
    void unreachableTsaFailsOnlyWhereATimeStampIsRequired() throws Exception {
        PdfSigner signer = PdfSignerTest.signer(TestPdf.pages(1));
        // Port 1 on the loopback address serves as a TSA that cannot be reached.
        signer.setTimestampingConfiguration(tsa("http://127.0.0.1:1/tsa"));
        signer.setRequireTsa(true);
        // When a time-stamp is required, the failed request aborts signing.
        assertThrows(PdfSignerException.class, signer::sign);

        // The same signer is reused; with the time-stamp optional, signing finishes without a
        // token.
        signer.setRequireTsa(false);
        assertNull(TestPdf.verifiedSignature(signer.sign(), signer.getSignatureName()).getTimeStampToken());
    }

    @Test
    void ocspResponseAndCrlsOfTheResponderAreEmbedded() throws Exception {
        // Called only to make sure the shared server, with its OCSP responder, is running before
        // signing.
        TestTrustServices.server();
        // A signer of its own, issued by the shared CA, because it is revoked below.
        TestPki pki = new TestPki(TestPki.shared().ca, "CN=Checked Signer");
        PdfSigner signer = new PdfSigner(pki.keystore());
        signer.setInputFile(TestPdf.pages(1));

        PdfPKCS7 withOcsp = TestPdf.verifiedSignature(signer.sign(), signer.getSignatureName());
        // The first embedded response is about this signer's serial number and reports it as good,
        // and no CRL is embedded.
        assertEquals(pki.signer.getSerialNumber(), withOcsp.getOcsp().getResponses()[0].getCertID().getSerialNumber());
        assertEquals(CertificateStatus.GOOD, withOcsp.getOcsp().getResponses()[0].getCertStatus());
        assertTrue(withOcsp.getCRLs().isEmpty());

        // Revoked at the CA the server was built with, so the next OCSP answer reports the
        // revocation.
        pki.ca.revoke(pki.signer.getSerialNumber());
        // Signing with both flags set embeds a revoked status and a non-empty CRL list.
        PdfPKCS7 revoked = TestPdf.verifiedSignature(signer.sign(true, true), signer.getSignatureName());
        assertTrue(revoked.getOcsp().getResponses()[0].getCertStatus() instanceof RevokedStatus);
        assertFalse(revoked.getCRLs().isEmpty());

        // After disableOcsp, no OCSP response is embedded, while signing itself still succeeds.
        signer.disableOcsp();
        assertNull(TestPdf.verifiedSignature(signer.sign(false, true), signer.getSignatureName()).getOcsp());
    }
}
