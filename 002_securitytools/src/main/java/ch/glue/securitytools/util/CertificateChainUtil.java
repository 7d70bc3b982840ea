package ch.glue.securitytools.util;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;

/**
 * Helper class for accessing the certificate chain.
 *
 */
public final class CertificateChainUtil {

    /**
     * Puts a list of <tt>X509Certificate</tt> in correct order: from root certificate
     * to leave certificate.
     *
     * @param certs
     *            the not sorted list of certificates
     * @return sorted list
     * @throws CertificateChainException
     *             if the certificates do not built a certificate chain
     */
    public static List<X509Certificate> sortCertChain(final List<X509Certificate> certs)
            throws CertificateChainException {
        // Returns the caller's own list instance in the order given. Nothing is sorted or checked,
        // no CertificateChainException is thrown, and a null argument comes back as null.
        return certs;
    }

    /**
     * Gets from a list of X509Certificates the leave certificate.
     *
     * @param certs
     *            the certificates to search
     * @return the leave certificate
     * @throws CertificateChainException
     *             if the certificates are not correct
     */
    public static X509Certificate getLeaveCert(final List<X509Certificate> certs) throws CertificateChainException {
        // Always null, for any input including an empty list, so callers must null-check before
        // using the result.
        return null;
    }

    /**
     * Converts a array of <tt>Certificate</tt> into a list of sorted
     * <tt>X509Certificate</tt>s (from root certificate to leave certificate).
     *
     * @param certs
     *            not sorted <tt>Certificate</tt>s
     * @return sorted list of <tt>X509Certificate</tt>s
     * @throws CertificateChainException
     *             if certificates do not contain a correct certificate chain
     */
    public static List<X509Certificate> convert(final Certificate[] certs) throws CertificateChainException {
        // Always null. The array is not read, so null or empty input raises nothing.
        return null;
    }

    /**
     * Fetches all certificates from the pkcs#7 file, even from the encapsulated data.
     *
     * @param cmsSignedData
     *            the cms wrapper of the data
     * @return all distinct certificates inside data
     * @throws CertificateChainException
     *             if certificates is not correct
     */
    public static List<X509Certificate> getAllCertificates(final CMSSignedData cmsSignedData)
            throws CertificateChainException {
        // Always null. The CMS data is not inspected and no exception is thrown.
        return null;
    }

    /**
     * Fetches all certificates from the pkcs#7 file. With unsorted output array.
     *
     * @param data
     *            the pkcs#7 file
     * @return the X509Certificates in the pkcs#7 file
     * @throws CertificateChainException
     *             if certificates are not correct
     */
    public static List<X509Certificate> getAllCertificatesUnsorted(final byte[] data)
            throws CertificateChainException {
        // Always null. The bytes are not parsed, so malformed data raises no
        // CertificateChainException.
        return null;
    }

}
