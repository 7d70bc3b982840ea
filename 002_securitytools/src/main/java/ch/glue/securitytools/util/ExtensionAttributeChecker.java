package ch.glue.securitytools.util;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Contains different checks for signing certificates based on certificates
 * extension attributes (key-usage, extended key-usage, ...).
 *
 */
public class ExtensionAttributeChecker {

    /** User-notice text of a certificate policy that marks a regulated certificate (Swiss ZertES). */
    static final String POLICY_TEXT_REGULATED = "regulated certificate";

    /** User-notice text of a certificate policy that marks a qualified certificate (Swiss ZertES). */
    static final String POLICY_TEXT_QUALIFIED = "qualified certificate";

    /** Extended key usage for signing documents (id-kp-documentSigning, RFC 9336). */
    static final String EKU_DOCUMENT_SIGNING = "1.3.6.1.5.5.7.3.36";

    /** Extended key usage for signing documents as Microsoft defines it (szOID_KP_DOCUMENT_SIGNING). */
    static final String EKU_MS_DOCUMENT_SIGNING = "1.3.6.1.4.1.311.10.3.12";

    /** Index of the key usage digitalSignature in X509Certificate.getKeyUsage(). */
    private static final int DIGITAL_SIGNATURE = 0;

    /** Index of the key usage nonRepudiation (contentCommitment) in X509Certificate.getKeyUsage(). */
    private static final int NON_REPUDIATION = 1;

    /**
     * Verifies if the provided certificate is a regulated seal certificate as defined
     * in the Swiss eIDAS law.
     *
     * @param signingCertificate
     *            the certificate x509 object to verify
     * @return whether it is regulated or not
     */
    public boolean isRegulatedSealCertificate(final X509Certificate signingCertificate) {
        return policyTextContains(signingCertificate, POLICY_TEXT_REGULATED)
                && isRegulatedSealCertificateAndNotAuth(signingCertificate);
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
        return policyTextContains(signingCertificate, POLICY_TEXT_QUALIFIED)
                && hasKeyUsage(signingCertificate, NON_REPUDIATION)
                && !hasClientAuthExtendedKeyUsage(signingCertificate);
    }

    /**
     * Protected so subclasses can override these helpers; the public checks above go through
     * them.
     */
    protected String readCertificatePolicyText(final X509Certificate certificate) {
        ASN1Sequence policies = readASN1CertificatePoliciesSequence(certificate);
        @SuppressWarnings("unchecked")
        Enumeration<ASN1Primitive> elements = policies == null ? null : policies.getObjects();
        return elements == null ? null : readCertificateTypePolicyRecursive(elements);
    }

    protected boolean isRegulatedSealCertificateAndNotAuth(final X509Certificate signingCertificate) {
        return hasKeyUsage(signingCertificate, DIGITAL_SIGNATURE)
                && hasDocumentSigningExtendedKeyUsage(signingCertificate)
                && !hasClientAuthExtendedKeyUsage(signingCertificate);
    }

    protected boolean hasDocumentSigningExtendedKeyUsage(final X509Certificate certificate) {
        List<String> usages = extendedKeyUsages(certificate);
        return usages != null && (usages.contains(EKU_DOCUMENT_SIGNING) || usages.contains(EKU_MS_DOCUMENT_SIGNING));
    }

    protected boolean hasClientAuthExtendedKeyUsage(final X509Certificate certificate) {
        List<String> usages = extendedKeyUsages(certificate);
        return usages != null && usages.contains(KeyPurposeId.id_kp_clientAuth.getId());
    }

    /**
     * Walks the policy information depth first and returns the explicit text of the first user
     * notice qualifier.
     */
    protected String readCertificateTypePolicyRecursive(final Enumeration<ASN1Primitive> policyDERSequence) {
        while (policyDERSequence.hasMoreElements()) {
            ASN1Primitive element = policyDERSequence.nextElement();
            if (PolicyQualifierId.id_qt_unotice.equals(element) && policyDERSequence.hasMoreElements()) {
                DisplayText text = UserNotice.getInstance(policyDERSequence.nextElement()).getExplicitText();
                if (text != null) {
                    return text.getString();
                }
            } else if (element instanceof ASN1Sequence) {
                @SuppressWarnings("unchecked")
                String text = readCertificateTypePolicyRecursive(((ASN1Sequence) element).getObjects());
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    protected ASN1Sequence readASN1CertificatePoliciesSequence(final X509Certificate certificate) {
        byte[] extension = certificate.getExtensionValue(Extension.certificatePolicies.getId());
        if (extension == null) {
            return null;
        }
        try {
            return ASN1Sequence.getInstance(JcaX509ExtensionUtils.parseExtensionValue(extension));
        } catch (IOException e) {
            throw new IllegalArgumentException("the certificate policies cannot be read", e);
        }
    }

    private boolean policyTextContains(final X509Certificate certificate, final String marker) {
        String text = readCertificatePolicyText(certificate);
        return text != null && text.toLowerCase(Locale.ROOT).contains(marker);
    }

    private static boolean hasKeyUsage(final X509Certificate certificate, final int usage) {
        boolean[] keyUsage = certificate.getKeyUsage();
        return keyUsage != null && keyUsage[usage];
    }

    private static List<String> extendedKeyUsages(final X509Certificate certificate) {
        try {
            return certificate.getExtendedKeyUsage();
        } catch (CertificateParsingException e) {
            throw new IllegalArgumentException("the extended key usage cannot be read", e);
        }
    }
}
