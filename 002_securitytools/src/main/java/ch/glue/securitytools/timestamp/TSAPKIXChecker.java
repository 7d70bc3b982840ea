package ch.glue.securitytools.timestamp;

import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.x509.KeyPurposeId;

/**
 * Checks that the time-stamping authority's own certificate, the one that is no CA, may be used
 * for time-stamping (extended key usage id-kp-timeStamping).
 */
public class TSAPKIXChecker extends PKIXCertPathChecker {

    public TSAPKIXChecker(){
    }

    @Override
    public void init(boolean forward) throws CertPathValidatorException {
        // no state to reset: each certificate is checked on its own
    }

    @Override
    public Set getSupportedExtensions() {
        // Null tells the PKIX validator that this checker handles no critical extensions.
        return null;
    }

    @Override
    public boolean isForwardCheckingSupported() {
        // True allows the checker to run while a path is built from the target toward the anchor.
        return true;
    }

    @Override
    public void check(Certificate cert, Collection unresolvedCritExts) throws CertPathValidatorException {
        X509Certificate certificate = (X509Certificate) cert;
        if (certificate.getBasicConstraints() >= 0) {
            return;
        }
        try {
            List<String> usages = certificate.getExtendedKeyUsage();
            if (usages == null || !usages.contains(KeyPurposeId.id_kp_timeStamping.getId())) {
                throw new CertPathValidatorException("the certificate " + certificate.getSubjectX500Principal()
                        + " does not allow time-stamping");
            }
        } catch (CertificateParsingException e) {
            throw new CertPathValidatorException("the extended key usage cannot be read", e);
        }
    }
}
