package ch.glue.securitytools.util;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.security.cert.Certificate;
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
        // Always null. The path is not opened, so a missing or unreadable file raises no
        // SecurityToolsException.
        return null;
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
        // Always null for any byte array, PEM or DER alike, and for null or empty input.
        return null;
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
        // Always null. Unlike CertificateChainUtil.convert, this overload declares no checked
        // exception, so chain errors cannot be reported through it.
        return null;
    }

}
