package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.io.IOException;
import java.util.Collections;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * Final with only static methods. All state comes in through the arguments.
 */
public final class CmsVerifier {

    /**
     *
     * @param cmsSignedData a {@link CMSSignedData} which represents a PKCS7/CMS Signature.
     * @param detachedContent signature content for detached signatures, <em>null</em> for attached signatures
     * @return true if signature(s) adequately verify, false otherwise
     * @throws SecurityToolsException
     */
    public static boolean verify( CMSSignedData cmsSignedData, byte[] detachedContent ) throws SecurityToolsException {
        // A detached signature carries no content, so verification needs the exact bytes that were
        // signed.
        return CmsSignerB.verify(cmsSignedData, detachedContent);
    }

    /** Verifies a detached cms signature
     *
     * @param cmsSignedData The signature/container
     * @param signatureHash The digest that was signed
     * @return true if the signature is valid, or false if not
     * @throws CmsSignerException
     */
    public static boolean verifyDetached(CMSSignedData cmsSignedData, byte[] signatureHash) throws CmsSignerException {
        // signatureHash is the digest itself, not the original content bytes.
        boolean valid = !cmsSignedData.getSignerInfos().getSigners().isEmpty();
        try {
            for (SignerInformation signer : cmsSignedData.getSignerInfos().getSigners()) {
                CMSSignedData withDigest = new CMSSignedData(
                        Collections.singletonMap(signer.getDigestAlgOID(), signatureHash), cmsSignedData.getEncoded());
                valid &= CmsSignerB.verify(withDigest);
            }
        } catch (IOException | CMSException e) {
            throw new CmsSignerException("cannot read the CMS signature", e);
        }
        return valid;
    }

    /**
     * Tests for a single occurrence of an attribute with the given OID in the given {@link CMSSignedData}'s
     * signed attributes, whose value equals the given <em>value</em>.
     * @param signedData the signature to inspect
     * @param oid the attribute OID
     * @param value the expected attribute value
     * @return true if such an attribute was found, false otherwise
     */
    public static boolean hasSingleValuedSignedAttribute(CMSSignedData signedData, ASN1ObjectIdentifier oid, String value)
            throws CmsSignerException {
        return value.equals(getSingleValuedSignedAttributeStringValue(signedData, oid));
    }

    /**
     * Gives the value as a String. getSingleValuedSignedAttributeValue returns the raw ASN.1 form.
     */
    public static String getSingleValuedSignedAttributeStringValue(CMSSignedData signedData, ASN1ObjectIdentifier oid) throws CmsSignerException {
        ASN1Primitive value = getSingleValuedSignedAttributeValue(signedData, oid);
        return value instanceof ASN1String ? ((ASN1String) value).getString() : value == null ? null : value.toString();
    }

    /**
     * The value of the attribute at the first signer that has it, or null.
     */
    public static ASN1Primitive getSingleValuedSignedAttributeValue(CMSSignedData signedData, ASN1ObjectIdentifier oid) throws CmsSignerException {
        for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
            ASN1Primitive value = CmsSignerUtil.getSingleValuedSignedAttribute(oid, signer);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

}
