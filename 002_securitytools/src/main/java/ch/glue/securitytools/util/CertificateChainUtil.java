package ch.glue.securitytools.util;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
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
        if (certs == null || certs.isEmpty()) {
            throw new CertificateChainException("no certificates to sort");
        }
        // the root is the one certificate whose issuer is none of the others
        X509Certificate root = null;
        for (X509Certificate cert : certs) {
            if (findIssued(certs, cert.getIssuerX500Principal(), cert, true) == null) {
                if (root != null) {
                    throw new CertificateChainException("the certificates form more than one chain");
                }
                root = cert;
            }
        }
        if (root == null) {
            throw new CertificateChainException("the certificates form no chain");
        }
        List<X509Certificate> sorted = new ArrayList<>();
        sorted.add(root);
        while (sorted.size() < certs.size()) {
            X509Certificate parent = sorted.get(sorted.size() - 1);
            X509Certificate child = findIssued(certs, parent.getSubjectX500Principal(), parent, false);
            if (child == null) {
                throw new CertificateChainException("no certificate is issued by " + parent.getSubjectX500Principal());
            }
            sorted.add(child);
        }
        return sorted;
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
        List<X509Certificate> sorted = sortCertChain(certs);
        return sorted.get(sorted.size() - 1);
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
        List<X509Certificate> list = new ArrayList<>();
        for (Certificate cert : certs) {
            list.add((X509Certificate) cert);
        }
        return sortCertChain(list);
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
        Set<X509Certificate> certs = new LinkedHashSet<>();
        for (CMSSignedData cms = cmsSignedData; cms != null; cms = encapsulatedCms(cms)) {
            certs.addAll(readCertificates(cms));
        }
        return sortCertChain(new ArrayList<>(certs));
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
        try {
            return readCertificates(new CMSSignedData(data));
        } catch (CMSException e) {
            throw new CertificateChainException("cannot read the pkcs#7 data", e);
        }
    }

    /**
     * Finds the certificate (other than <tt>self</tt>) whose subject (<tt>bySubject</tt> true) or
     * issuer equals the given name.
     */
    private static X509Certificate findIssued(final List<X509Certificate> certs, final X500Principal name,
            final X509Certificate self, final boolean bySubject) {
        for (X509Certificate cert : certs) {
            X500Principal other = bySubject ? cert.getSubjectX500Principal() : cert.getIssuerX500Principal();
            if (!cert.equals(self) && other.equals(name)) {
                return cert;
            }
        }
        return null;
    }

    private static List<X509Certificate> readCertificates(final CMSSignedData cms) throws CertificateChainException {
        List<X509Certificate> certs = new ArrayList<>();
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        try {
            for (X509CertificateHolder holder : cms.getCertificates().getMatches(null)) {
                certs.add(converter.getCertificate(holder));
            }
        } catch (CertificateException e) {
            throw new CertificateChainException("cannot read a certificate of the pkcs#7 data", e);
        }
        return certs;
    }

    /**
     * The CMS inside the signed content, or null where the content is no CMS.
     */
    private static CMSSignedData encapsulatedCms(final CMSSignedData cms) {
        if (cms.getSignedContent() == null) {
            return null;
        }
        try {
            return new CMSSignedData((byte[]) cms.getSignedContent().getContent());
        } catch (CMSException | RuntimeException e) {
            return null;
        }
    }
}
