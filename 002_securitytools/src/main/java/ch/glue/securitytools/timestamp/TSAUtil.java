/*
 * Reads and extends the first signer of a CMS for time-stamping. extractFirstSignature gives the
 * signature value that gets stamped. addTimeStampToken stores a token as an unsigned attribute of
 * that signer, and extractTimeStampToken reads it back. Every entry point goes through
 * firstSigner, which rejects a CMS that has no signer.
 */
package ch.glue.securitytools.timestamp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

public final class TSAUtil {

    private TSAUtil() {}

    public static byte[] extractFirstSignature(CMSSignedData signature) throws TSAClientSecurityToolsException {
        return firstSigner(signature).getSignature();
    }

    /**
     * Adds the unsigned timestamp attribute to the given signature
     *
     * @param signature the signature to extend
     * @param ts the timestamp token to add
     * @return the resulting signature
     */
    static CMSSignedData addTimeStampToken(CMSSignedData signature, TimeStampToken ts) throws TSAClientSecurityToolsException {
        // A copy of the signers is taken so that index 0 can be replaced; firstSigner reads the
        // same first element, so that index holds the signer being changed.
        List<SignerInformation> signers = new ArrayList<>(signature.getSignerInfos().getSigners());
        SignerInformation first = firstSigner(signature);
        // A signer without unsigned attributes starts from an empty table instead of null.
        AttributeTable unsigned = first.getUnsignedAttributes() == null ? new AttributeTable(new DERSet())
                : first.getUnsignedAttributes();
        try {
            // The token is parsed back into ASN.1 so that it can become the attribute value under
            // the time-stamp OID.
            unsigned = unsigned.add(TSAClientSecurityToolsImpl.TSA_IDENTIFIER, ASN1Primitive.fromByteArray(ts.getEncoded()));
        } catch (IOException e) {
            throw new TSAClientSecurityToolsException("cannot encode the time-stamp token", e);
        }
        // Only unsigned attributes change, so the signer's signature over its signed attributes
        // remains valid.
        signers.set(0, SignerInformation.replaceUnsignedAttributes(first, unsigned));
        // A new CMSSignedData is returned; the given one is not modified.
        return CMSSignedData.replaceSigners(signature, new SignerInformationStore(signers));
    }

    /**
     * The time-stamp token of the first signer, or null where it has none.
     */
    public static TimeStampToken extractTimeStampToken(CMSSignedData signature) throws TSAClientSecurityToolsException {
        AttributeTable unsigned = firstSigner(signature).getUnsignedAttributes();
        Attribute attribute = unsigned == null ? null : unsigned.get(TSAClientSecurityToolsImpl.TSA_IDENTIFIER);
        if (attribute == null) {
            return null;
        }
        try {
            // Only the first value of the attribute is read and parsed as a CMS, then as a
            // TimeStampToken.
            return new TimeStampToken(new CMSSignedData(attribute.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
        } catch (IOException | CMSException | TSPException e) {
            throw new TSAClientSecurityToolsException("the time-stamp token cannot be read", e);
        }
    }

    private static SignerInformation firstSigner(CMSSignedData signature) throws TSAClientSecurityToolsException {
        // Signer lookups throw here instead of failing later on an empty iterator.
        if (signature.getSignerInfos().size() == 0) {
            throw new TSAClientSecurityToolsException("the CMS has no signer");
        }
        return signature.getSignerInfos().getSigners().iterator().next();
    }
}
