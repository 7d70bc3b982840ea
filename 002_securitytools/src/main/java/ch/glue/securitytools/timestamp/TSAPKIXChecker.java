package ch.glue.securitytools.timestamp;

import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.PKIXCertPathChecker;
import java.util.Collection;
import java.util.Set;

public class TSAPKIXChecker extends PKIXCertPathChecker {

    public TSAPKIXChecker(){
    }

    @Override
    public void init(boolean forward) throws CertPathValidatorException {

    }

    @Override
    public Set getSupportedExtensions() {
        // Null tells the PKIX validator that this checker handles no critical extensions.
        Set result = null;
        return result;
    }

    @Override
    public boolean isForwardCheckingSupported() {
        // True allows the checker to run while a path is built from the target toward the anchor.
        return true;
    }

    @Override
    public void check(Certificate cert, Collection unresolvedCritExts) throws CertPathValidatorException {

    }
}
