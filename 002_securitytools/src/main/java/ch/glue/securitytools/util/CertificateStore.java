package ch.glue.securitytools.util;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

/**
 * Class containing a set of trusted certificate authorities (root certificates).
 */
public class CertificateStore {

    /**
     * Constructor which initializes an empty keystore from the trusted default
     * certificates.
     *
     * @throws GeneralSecurityException
     *             if a security exception has occurred
     */
    public CertificateStore() throws GeneralSecurityException {
    }

    /**
     * Builds the certificate chain of the given certificate.
     *
     * @param certificate
     *            certificate to process
     * @return the certificate chain of the certificate
     */
    public X509Certificate[] buildChain(final X509Certificate certificate) {
        // Always null, not an empty array. The constructor loads no certificates and no chain is
        // built, so callers must check for null before reading the length.
        return null;
    }
}
