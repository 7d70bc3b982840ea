/*
 * Requests RFC 3161 time-stamps from the local test trust server through TSAClientSecurityTools
 * and checks the tokens with TimestampVerification. A token is valid only for the signature bytes
 * it was made for, and trusted only under the root set passed in. config builds each TSA
 * configuration with the test account, the given password and a 5000 ms timeout.
 */
package ch.glue.securitytools.timestamp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPki;
import ch.glue.securitytools.TestTrustServices;
import ch.glue.securitytools.pkcs7.CmsSigner;
import ch.glue.securitytools.pkcs7.CmsVerifier;
import ch.glue.stubs.CertificateAuthority;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.Test;

class TimestampTest {

    static TimestampConfiguration config(String url, String password) {
        TimestampConfiguration config = new TimestampConfiguration(url);
        config.setTimeStampingAuthorityAccount(TestTrustServices.ACCOUNT);
        config.setTimeStampingAuthorityPassword(password);
        config.setTimeout(5000);
        return config;
    }

    @Test
    void timeStampedCmsCarriesAValidTokenTrustedOnlyUnderTheTsaRoot() throws Exception {
        TimestampConfiguration good = config(TestTrustServices.server().getTsaUrl(), TestTrustServices.PASSWORD);
        CMSSignedData cms = CmsSigner.sign(TestPki.shared().keystore(), "content".getBytes(StandardCharsets.UTF_8));
        // A second of slack before the request gives the window the token time must fall in, from
        // shortly before the request until after verification.
        long before = System.currentTimeMillis() - 1000;

        // The returned CMS has the token added and must still verify as a signature.
        CMSSignedData stamped = new TSAClientSecurityTools(good).requestTimeStamp(cms);

        assertTrue(CmsVerifier.verify(stamped, null));
        TimeStampToken token = TSAUtil.extractTimeStampToken(stamped);
        byte[] signature = TSAUtil.extractFirstSignature(stamped);
        // The token is checked against the bytes of the first signature it was issued for.
        TimestampInfo info = TimestampVerification.getTimestampInfo(token, signature,
                TestTrustServices.roots(TestPki.shared().ca.getCertificate()));
        assertTrue(info.isValid() && info.isTrusted());
        assertTrue(info.getTimestamp().getTime() >= before && info.getTimestamp().getTime() <= System.currentTimeMillis());
        // An unrelated root leaves the token valid but untrusted.
        assertFalse(TimestampVerification.getTimestampInfo(token, signature,
                TestTrustServices.roots(new CertificateAuthority("CN=Other Root").getCertificate())).isTrusted());
        // Other signature bytes make the token invalid, whatever the roots.
        assertFalse(TimestampVerification.getTimestampInfo(token, "other".getBytes(StandardCharsets.UTF_8),
                TestTrustServices.roots(TestPki.shared().ca.getCertificate())).isValid());
    }

    @Test
    void nextTsaAnswersWhenTheFirstIsUnreachableAndAWrongAccountIsRefused() throws Exception {
        String url = TestTrustServices.server().getTsaUrl();
        byte[] signature = "signature value".getBytes(StandardCharsets.UTF_8);

        // Nothing answers at port 1 on the loopback address, so the first configuration fails and
        // the client moves on to the next, which returns a token.
        assertNotNull(new TSAClientSecurityTools(config("http://127.0.0.1:1/tsa", TestTrustServices.PASSWORD),
                config(url, TestTrustServices.PASSWORD)).requestTimeStampTokenForSignature(signature));
        // A wrong password for the account ends in TSAClientSecurityToolsException rather than a
        // null token.
        assertThrows(TSAClientSecurityToolsException.class,
                () -> new TSAClientSecurityTools(config(url, "wrong")).requestTimeStampTokenForSignature(signature));
    }
}
