package ch.glue.securitytools.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Class containing a set of trusted certificate authorities (root certificates).
 */
public class CertificateStore {

    private final List<X509Certificate> trustedCertificates = new ArrayList<>();

    /**
     * Constructor which initializes an empty keystore from the trusted default
     * certificates.
     *
     * @throws GeneralSecurityException
     *             if a security exception has occurred
     */
    public CertificateStore() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                trustedCertificates.addAll(Arrays.asList(((X509TrustManager) trustManager).getAcceptedIssuers()));
            }
        }
    }

    /**
     * Builds the certificate chain of the given certificate.
     *
     * @param certificate
     *            certificate to process
     * @return the certificate chain of the certificate
     */
    public X509Certificate[] buildChain(final X509Certificate certificate) {
        // Leaf first; the chain ends where the store holds no issuer, or at a root, which is its
        // own issuer.
        List<X509Certificate> chain = new ArrayList<>();
        for (X509Certificate cert = certificate; cert != null && !chain.contains(cert); cert = findIssuer(cert)) {
            chain.add(cert);
        }
        return chain.toArray(new X509Certificate[0]);
    }

    private X509Certificate findIssuer(final X509Certificate cert) {
        for (X509Certificate candidate : trustedCertificates) {
            if (candidate.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                try {
                    cert.verify(candidate.getPublicKey());
                    return candidate;
                } catch (GeneralSecurityException e) {
                    // another certificate with the same name may hold the key
                }
            }
        }
        return null;
    }
}
