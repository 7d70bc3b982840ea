package ch.glue.securitytools.util;

import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Contains different checks for signing certificates based on certificates
 * extension attributes (key-usage, extended key-usage, ...).
 *
 */
public class ExtensionAttributeChecker {

    /**
     * Verifies if the provided certificate is a regulated seal certificate as defined
     * in the Swiss eIDAS law.
     *
     * @param signingCertificate
     *            the certificate x509 object to verify
     * @return whether it is regulated or not
     */
    public boolean isRegulatedSealCertificate(final X509Certificate signingCertificate) {
        // Always false, so every certificate, including null, is reported as not regulated.
        return false;
    }

    /**
     * Verifies if the provided certificate is a Swiss regulated qualified certificate
     * for advanced electronic signatures with a qualified timestamp as defined in the
     * Swiss eIDAS law.
     *
     * @param signingCertificate
     *            the certificate x509 object to verify
     * @return whether it is regulated or not
     */
    public boolean isRegulatedQualifiedCertificate(final X509Certificate signingCertificate) {
        // Always false for any certificate, including null.
        return false;
    }

    /**
     * Protected so subclasses can override these helpers. The public checks above do not call any
     * of them.
     */
    protected String readCertificatePolicyText(final X509Certificate certificate) {
        // Always null, and no policy text is read.
        return null;
    }

    protected boolean isRegulatedSealCertificateAndNotAuth(final X509Certificate signingCertificate) {
        // Always false, whatever the key usages are.
        return false;
    }

    protected boolean hasDocumentSigningExtendedKeyUsage(final X509Certificate certificate) {
        // Always false.
        return false;
    }

    protected boolean hasClientAuthExtendedKeyUsage(final X509Certificate certificate) {
        // Always false.
        return false;
    }

    protected String readCertificateTypePolicyRecursive(final Enumeration<ASN1Primitive> policyDERSequence) {
        // Always null. The enumeration is not advanced, so the caller keeps its position.
        return null;
    }

    protected ASN1Sequence readASN1CertificatePoliciesSequence(final X509Certificate certificate) {
        // Always null, also for a certificate carrying a policies extension.
        return null;
    }

}
