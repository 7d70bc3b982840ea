package ch.glue.securitytools.util;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Utility class for loading certificates from files.
 */
public final class CertificateUtil {

    /**
     * Private constructor: for utility classes.
     */
    private CertificateUtil() {
        // ctor
    }

    /**
     * Loads a binary or PEM certificate.
     *
     * @param pemCertificate
     *            path of the certificate
     * @return an X509Certificate
     * @throws SecurityToolsException
     *             if certificate data is incorrect
     */
    public static X509Certificate loadCertificate(final String pemCertificate) throws SecurityToolsException {
        try {
            return loadCertificate(Files.readAllBytes(Paths.get(pemCertificate)));
        } catch (IOException e) {
            throw new SecurityToolsException("cannot read the certificate " + pemCertificate, e);
        }
    }

    /**
     * Loads the X509Certificate from the byte array.
     *
     * @param pemCertificate
     *            the certificate as byte array
     * @return the certficate
     * @throws SecurityToolsException
     *             exception
     */
    public static X509Certificate loadCertificate(final byte[] pemCertificate) throws SecurityToolsException {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pemCertificate));
        } catch (CertificateException e) {
            throw new SecurityToolsException("cannot load the certificate", e);
        }
    }

    /**
     * Converts a array of <tt>Certificate</tt> into a list of sorted
     * <tt>X509Certificate</tt>s (from root certificate to leave certificate).
     *
     * @param certs
     *            the <tt>Certificate</tt>s to convert
     * @return sorted list of <tt>X509Certificate</tt>s
     */
    public static List<X509Certificate> convert(final Certificate[] certs) {
        // The chain errors that CertificateChainUtil reports as checked exceptions are passed on
        // unchecked, as this method declares none.
        try {
            return CertificateChainUtil.convert(certs);
        } catch (CertificateChainException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

}
