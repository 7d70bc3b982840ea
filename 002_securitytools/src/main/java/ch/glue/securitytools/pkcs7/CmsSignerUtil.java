package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.util.CertificateChainException;

import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * Static CMS helpers. The convert pair has the same signatures as the one in CmsSignerB.
 */
public final class CmsSignerUtil {

    public static CertStore createCertStore(SignerKeystore keystore) throws CmsSignerException {
        return null;
    }

    public static CertStore createCertStore(Certificate[] signerCertChain) throws CmsSignerException {
        return null;
    }

    /**
     * Declares CertificateChainException, so keystore chain problems surface as their own type.
     */
    public static X509Certificate getSignerCertificate(SignerKeystore keystore) throws CertificateChainException {
        return null;
    }

    /**
     * Returns one ASN.1 value, so it fits only attributes whose value set holds a single entry.
     */
    public static ASN1Primitive getSingleValuedSignedAttribute(ASN1ObjectIdentifier attributeOID, SignerInformation signerInfo) throws CmsSignerException {
        return attributeOID;
    }

    public static CMSSignedData convert( byte[] cmsDataBytes ) throws CmsSignerException{
        return null;
    }

    public static byte[] convert(CMSSignedData cmsSignedData) throws CmsSignerException{
        byte[] result = null;
        return result;
    }
}
