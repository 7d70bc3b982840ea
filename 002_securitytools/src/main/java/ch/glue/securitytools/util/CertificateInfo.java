package ch.glue.securitytools.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x500.style.X500NameTokenizer;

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
        Map<String, String> info = new LinkedHashMap<>();
        info.put("Version", String.valueOf(cert.getVersion()));
        info.put("PublicKey", String.valueOf(cert.getPublicKey()));
        info.put("Subject", cert.getSubjectX500Principal().toString());
        info.put("SerialNumber", getSerialNumber(cert));
        info.put("Issuer", cert.getIssuerX500Principal().toString());
        info.put("Valid", cert.getNotBefore() + " - " + cert.getNotAfter());
        info.put("SHA1Fingerprint", getCertFingerPrint("SHA-1", cert));
        info.put("SignatureAlgorithm", cert.getSigAlgName());
        info.put("SubjectSignatureBitLength", String.valueOf(keyLength(cert.getPublicKey())));
        info.put("SubjectUID", Arrays.toString(cert.getSubjectUniqueID()));
        info.put("IssuerUID", Arrays.toString(cert.getIssuerUniqueID()));
        info.put("Extensions", "critical " + cert.getCriticalExtensionOIDs() + ", non-critical "
                + cert.getNonCriticalExtensionOIDs());
        return info;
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
        return HashUtil.convertToHexString(MessageDigest.getInstance(digest).digest(certificate.getEncoded()));
    }

    /**
     * Converts the certificate chain to a string.
     *
     * @param chain
     *            the cert chain, leave certificate at first position
     * @return a readable string of the xml certificates
     */
    public static String certChainToString(final X509Certificate[] chain) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < chain.length; i++) {
            text.append('[').append(i).append("] subject: ").append(chain[i].getSubjectX500Principal())
                    .append(", issuer: ").append(chain[i].getIssuerX500Principal())
                    .append(", serial number: ").append(getSerialNumber(chain[i])).append('\n');
        }
        return text.toString();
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
        X500NameTokenizer tokens = new X500NameTokenizer(subjectString);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            int equals = token.indexOf('=');
            if (equals > 0 && token.substring(0, equals).trim().equalsIgnoreCase(field)) {
                return token.substring(equals + 1).trim();
            }
        }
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
        return extractSubject(cert, BCStyle.INSTANCE.attrNameToOID(field));
    }

    /**
     * Retrieves the certificates Serial Number in hex format
     *
     * @param cert
     *            the certificate
     * @return the serial number in hex format
     */
    public static String getSerialNumber(final X509Certificate cert) {
        return cert.getSerialNumber().toString(16);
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
        // the field may stand under any name the identifier has, or under its dotted form
        for (String name : (String[]) ArrayUtils.add(BCStyle.INSTANCE.oidToAttrNames(oid), oid.getId())) {
            String value = extractSubject(subjectString, name);
            if (value != null) {
                return value;
            }
        }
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
        RDN[] rdns = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).getRDNs(oid);
        return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }


    private static int keyLength(final PublicKey key) {
        if (key instanceof RSAKey) {
            return ((RSAKey) key).getModulus().bitLength();
        }
        if (key instanceof ECKey) {
            return ((ECKey) key).getParams().getOrder().bitLength();
        }
        return key.getEncoded().length * 8;
    }
}
