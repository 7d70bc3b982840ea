package ch.glue.securitytools.util;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * Utility class to convert common data of a pkcs#7 file.
 *
 */
public final class PkcsUtil {

    /** begin delimiter of the payload in a pkcs#7 file */
    public static final String BEGIN_PKCS7 = "-----BEGIN PKCS7-----";

    /** end delimiter of the payload in a pkcs#7 file */
    public static final String END_PKCS7 = "-----END PKCS7-----";

    /** begin delimiter of the payload in a certificate file */
    public static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";

    /** end delimiter of the payload in a certificate file */
    public static final String END_CERT = "-----END CERTIFICATE-----";

    /** line length of pkcs#7 data */
    public static final int LINE_LENGTH = 64;

    /**
     * Converts the given certificates into PEM encoded X509 data.
     *
     * @param certs
     *            the certificates to convert
     * @return PEM encoded X509 certificates
     * @throws CertificateEncodingException
     *             if a certificate cannot be encoded
     */
    public static String convertPemX509(final Certificate[] certs) throws CertificateEncodingException {
        StringBuilder pem = new StringBuilder();
        for (Certificate cert : certs) {
            pem.append(convertDerToPemX509(cert.getEncoded()));
        }
        return pem.toString();
    }

    /**
     * Converts the given DER encoded X509 certificate into a PEM encoded X509
     * Certificate.
     * <p>
     * Result:
     *
     * <pre>
     *     -----BEGIN CERTIFICATE-----
     *     ... BASE64
     *     -----END CERTIFICATE-----
     * </pre>
     *
     * </p>
     *
     * @param raw
     *            dd X509 Certificate in DER encoding
     * @return PEM encoded X509 certificate
     */
    public static String convertDerToPemX509(final byte[] raw) {
        return convertDerToPem(raw, BEGIN_CERT, END_CERT);
    }

    /**
     * Converts the given DER data into PEM data.
     * <p>
     * Result:
     *
     * <pre>
     *     -----BEGIN PKCS7-----
     *     ... BASE64
     *     -----END PKCS7-----
     * </pre>
     *
     * </p>
     *
     * @param raw
     *            a byte helper array containing the pkcs#7 in DER format.
     * @return <tt>null</tt> if DER data is <tt>null</tt>
     */
    public static String convertDerToPemPkcs7(final byte[] raw) {
        return raw == null ? null : convertDerToPem(raw, BEGIN_PKCS7, END_PKCS7);
    }

    /**
     * Removes the BASE64 encoding from the range between
     * <tt>BEGIN_PKCS7</tt> and
     * <tt>END_PKCS7</tt>
     * and converts the result to the DER format.
     *
     * @param pem
     *            a string containing the pkcs#7 in PEM format with BASE64 coding.
     * @return <tt>null</tt> if PEM data is <tt>null</tt>
     */
    public static byte[] convertPemPkcs7ToDer(final String pem) {
        return convertPemToDer(pem, BEGIN_PKCS7, END_PKCS7);
    }

    /**
     * Constructs a new PEM file. Converts a DER-Encoding to PEM (BASE64).<br>
     * <b>Be aware!</b> It is the responsibility of the caller to write
     * <tt>BEGIN/END</tt> blocks around the base 64 encoded data!<br>
     * For example:<br>
     *
     * <pre>
     *     -----BEGIN some special text or whatever-----
     *     base 64 encoded data
     *     ...
     *     ...
     *     ...
     *     -----END some special text or whatever-----
     * </pre>
     *
     * @param der
     *            the DER encoding
     * @param beginBlock
     *            String to insert before PEM block
     * @param endBlock
     *            String to append behind PEM block
     * @return the string containing PEM encoding
     */
    public static String convertDerToPem(final byte[] der, final String beginBlock, final String endBlock) {
        String base64 = Base64Util.encode(der);
        StringBuilder pem = new StringBuilder(beginBlock).append('\n');
        for (int i = 0; i < base64.length(); i += LINE_LENGTH) {
            pem.append(base64, i, Math.min(base64.length(), i + LINE_LENGTH)).append('\n');
        }
        return pem.append(endBlock).append('\n').toString();
    }

    /**
     * Removes the BASE64 encoding from the range between
     * <tt>beginBlock</tt> and
     * <tt>endBlock</tt>
     * and converts the result to the DER format.
     *
     * @param pem
     *            the PEM representation
     * @param beginBlock
     *            String before PEM block
     * @param endBlock
     *            String behind PEM block
     * @return <tt>null</tt> if PEM data is <tt>null</tt>
     */
    public static byte[] convertPemToDer(final String pem, final String beginBlock, final String endBlock) {
        if (pem == null) {
            return null;
        }
        int begin = pem.indexOf(beginBlock);
        begin = begin < 0 ? 0 : begin + beginBlock.length();
        int end = pem.indexOf(endBlock, begin);
        return Base64Util.decode(pem.substring(begin, end < 0 ? pem.length() : end));
    }
}
