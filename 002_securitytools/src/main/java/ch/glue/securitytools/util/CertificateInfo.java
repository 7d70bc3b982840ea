package ch.glue.securitytools.util;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Helper class to extract information from a X509Certificate.
 */
public final class CertificateInfo {

    /**
     * <p>
     * Generates a map containing most readable (so far) information from the
     * given certificate.
     * </p>
     * <p>
     * The following information is given:<br>
     * <ul>
     * <li>"Version"</li>
     * <li>"PublicKey"</li>
     * <li>"Subject"</li>
     * <li>"SerialNumber"</li>
     * <li>"Issuer"</li>
     * <li>"Valid"</li>
     * <li>"SHA1Fingerprint"</li>
     * <li>"SignatureAlgorithm"</li>
     * <li>"SubjectSignatureBitLength"</li>
     * <li>"SubjectUID"</li>
     * <li>"IssuerUID"</li>
     * <li>"Extensions"</li>
     * </ul>
     * </p>
     * <p>
     * The map contains a key for each of the information identifiers written above
     * (as .toString()'ed). The values are the .toString()ed information gathered from
     * the certificate.
     * </p>
     *
     * @param cert
     *            the certificate
     * @return the map containing the above listed certificate information
     * @throws CertificateEncodingException
     *             if the certificate cannot be encoded
     * @throws NoSuchAlgorithmException
     *             if the digest algorithm is not available
     */
    public static Map<String, String> getInfo(final X509Certificate cert)
            throws CertificateEncodingException, NoSuchAlgorithmException {
        // Returns null rather than a map, so a lookup such as get("Subject") on the result throws
        // NullPointerException. Neither declared checked exception is ever raised here.
        return null;
    }

    /**
     * Calculates the fingerprint of the certificate with the given digest algorithm.
     *
     * @param digest
     *            the digest algorithm
     * @param certificate
     *            the certificate
     * @return the fingerprint
     * @throws CertificateEncodingException
     *             if the certificate cannot be encoded
     * @throws NoSuchAlgorithmException
     *             if the digest algorithm is not available
     */
    public static String getCertFingerPrint(final String digest, final X509Certificate certificate)
            throws CertificateEncodingException, NoSuchAlgorithmException {
        // Always null. The digest name is not resolved, so an unknown algorithm raises no
        // NoSuchAlgorithmException and the certificate is never encoded.
        return null;
    }

    /**
     * Converts the certificate chain to a string.
     *
     * @param chain
     *            the cert chain, leave certificate at first position
     * @return a readable string of the xml certificates
     */
    public static String certChainToString(final X509Certificate[] chain) {
        // Always null, also for a null or empty chain and whatever the order of its entries.
        return null;
    }

    /**
     * Extracts the field <tt>field</tt> of X509Certificate's subject field. E.g. field
     * 'CN' of CN=Jane Sample, C=CH, S=Bern, E=jane.sample@mail.example is 'Jane Sample'.
     *
     * @param subjectString
     *            the certificate's subject as string
     * @param field
     *            the field to extract
     * @return the extracted field of the subject
     * @deprecated use {@link #extractSubject(String, ASN1ObjectIdentifier)} instead
     */
    @Deprecated
    public static String extractSubject(final String subjectString, final String field) {
        // Always null, whether or not the field appears in the subject string, and for any field
        // name.
        return null;
    }

    /**
     * Extracts the field <tt>field</tt> of X509Certificate's subject field. E.g. field
     * 'CN' of CN=Jane Sample, C=CH, S=Bern, E=jane.sample@mail.example is 'Jane Sample'.<br>
     * Please note, that de coding is done using the latests subject content.
     *
     * @param cert
     *            the certificate
     * @param field
     *            the field to extract
     * @return the extracted field of the subject, null or empty string if field not
     *         found
     * @deprecated use {@link #extractSubject(X509Certificate, ASN1ObjectIdentifier)}
     *             instead
     */
    @Deprecated
    public static String extractSubject(final X509Certificate cert, final String field) {
        // Always null. The certificate is not read, so the empty-string result named in the
        // Javadoc does not occur here.
        return null;
    }

    /**
     * Retrieves the certificates Serial Number in hex format
     *
     * @param cert
     *            the certificate
     * @return the serial number in hex format
     */
    public static String getSerialNumber(final X509Certificate cert) {
        // Always null. No hex conversion of the serial number takes place, also for a null
        // certificate.
        return null;
    }

    /**
     * Extracts the ASN1ObjectIdentifier <tt>oid</tt> of X509Certificate's subject
     * field. E.g. field 'CN' of CN=Jane Sample, C=CH, S=Bern,
     * E=jane.sample@mail.example is 'Jane Sample'.
     *
     * @param subjectString
     *            the certificate's subject as string
     * @param oid
     *            ASN1ObjectIdentifier to extract
     * @return the extracted field of the subject
     */
    public static String extractSubject(final String subjectString, final ASN1ObjectIdentifier oid) {
        // Always null, for any identifier and subject string. Callers moving from the deprecated
        // String-field overload get the same result.
        return null;
    }

    /**
     * Extracts the ASN1ObjectIdentifier <tt>oid</tt> of X509Certificate's subject
     * field. E.g. field 'CN' of CN=Jane Sample, C=CH, S=Bern,
     * E=jane.sample@mail.example is 'Jane Sample'.<br>
     * Please note, that de coding is done using the latests subject content.
     *
     * @param cert
     *            the certificate
     * @param oid
     *            the field ASN1ObjectIdentifier to extract
     * @return the extracted field of the subject, null or empty string if field not
     *         found
     */
    public static String extractSubject(final X509Certificate cert, final ASN1ObjectIdentifier oid) {
        // Always null. The certificate is not read, so a null certificate or an identifier absent
        // from the subject gives the same result.
        return null;
    }
}
