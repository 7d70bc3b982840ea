package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.exception.SecurityToolsException;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.util.CertificateChainException;

import java.io.File;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.cms.CMSSignedData;

/** Simple helper to encapsulate signing using cms
 *
 */
public final class CmsSigner {

    /**
     * Signs byte array of data
     *
     * @param signingKeystore KeyStore to sign with
     * @param data Data to sign
     * @return a {@link org.bouncycastle.cms.CMSSignedData}
     * @throws CertificateChainException
     * @throws SecurityToolsException
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, byte[] data)
            throws CertificateChainException, SecurityToolsException {
        return null;
    }

    /**
     * Signs byte array of data
     *
     * @param signingKeystore KeyStore to sign with
     * @param data Data to sign
     * @param signedAttributes signed attributes to include
     * @return a {@link org.bouncycastle.cms.CMSSignedData}
     * @throws CertificateChainException
     * @throws SecurityToolsException
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, byte[] data, Map<ASN1ObjectIdentifier, DERSet> signedAttributes)
            throws CertificateChainException, SecurityToolsException {

        return null;
    }

    /**
     * Maps string OIDs to signed attributes in the form that the three-argument sign and
     * signDetached accept.
     */
    public static Map<ASN1ObjectIdentifier, DERSet> constructCmsSignedAttributes(Map<String, String> signedAttributesAsStrings) throws IllegalArgumentException {
        Map<ASN1ObjectIdentifier, DERSet> result = null;
        return result;
    }

    /**
     * Package-private, so only code in the pkcs7 package can call this OID check.
     */
    static boolean isLegalOID( String oid ) {
        boolean result = false;
        return result;
    }

    /**
     * byteRangeHash is the digest to sign, not the content itself. CmsVerifier.verifyDetached
     * takes the same kind of digest.
     */
    public static CMSSignedData signDetached(SignerKeystore keystore, byte[] byteRangeHash) throws CmsSignerException, CertificateChainException {
        return null;
    }

    public static CMSSignedData signDetached(SignerKeystore keystore, byte[] byteRangeHash, Map<ASN1ObjectIdentifier, DERSet> signedAttributes) throws CmsSignerException, CertificateChainException {
        return null;
    }

    /**
     * Unlike signDetached, these overloads declare the broader SecurityToolsException, which
     * CmsSignerException extends.
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, File file) throws CertificateChainException, SecurityToolsException {
        return null;
    }

    public static CMSSignedData sign(SignerKeystore signingKeystore, String data) throws CertificateChainException, SecurityToolsException {
        return null;
    }

}
