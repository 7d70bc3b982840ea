/*
 * Produces and reads CMS signed data with Bouncy Castle. sign puts together a content signer that
 * always uses SHA256withRSA, a digest provider (the real one, or a wrapper that returns a digest
 * the caller supplied), optional signed attributes, and the keystore's certificate chain. It then
 * generates either embedded or detached output. The remaining helpers build certificate stores,
 * fetch a single-valued signed attribute from a signer, and convert between encoded bytes and
 * CMSSignedData, turning library exceptions into CmsSignerException.
 */
package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.util.CertificateChainException;
import ch.glue.securitytools.util.CertificateChainUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Static CMS helpers. CmsSignerB's convert pair hands on to the one here.
 */
public final class CmsSignerUtil {

    /** The signature algorithm of every CMS signature made here. */
    static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    public static CertStore createCertStore(SignerKeystore keystore) throws CmsSignerException {
        return createCertStore(keystore.getCertificateChain());
    }

    public static CertStore createCertStore(Certificate[] signerCertChain) throws CmsSignerException {
        try {
            // The store is a "Collection" CertStore over a list view of the chain; a null chain
            // fails in Arrays.asList.
            return CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(signerCertChain)));
        } catch (GeneralSecurityException e) {
            throw new CmsSignerException("cannot create the certificate store", e);
        }
    }

    public static X509Certificate getSignerCertificate(SignerKeystore keystore) throws CertificateChainException {
        // Unlike sign, which uses element 0 of the raw chain, this picks the certificate through
        // CertificateChainUtil, whose errors propagate unchanged.
        return CertificateChainUtil.getLeaveCert(CertificateChainUtil.convert(keystore.getCertificateChain()));
    }

    /**
     * Returns one ASN.1 value, so it fits only attributes whose value set holds a single entry;
     * null where the signer has no such attribute.
     */
    public static ASN1Primitive getSingleValuedSignedAttribute(ASN1ObjectIdentifier attributeOID, SignerInformation signerInfo) throws CmsSignerException {
        AttributeTable attributes = signerInfo.getSignedAttributes();
        // A signer without signed attributes is treated like one whose table has no match, so the
        // method returns null instead of failing.
        ASN1EncodableVector found = attributes == null ? new ASN1EncodableVector() : attributes.getAll(attributeOID);
        if (found.size() == 0) {
            return null;
        }
        Attribute attribute = (Attribute) found.get(0);
        // Two attributes with this OID, or one whose value set is empty or holds two values, is
        // rejected; for example, a set of two UTF8Strings throws.
        if (found.size() > 1 || attribute.getAttrValues().size() != 1) {
            throw new CmsSignerException("the signed attribute " + attributeOID + " is not single valued");
        }
        return attribute.getAttrValues().getObjectAt(0).toASN1Primitive();
    }

    public static CMSSignedData convert( byte[] cmsDataBytes ) throws CmsSignerException{
        try {
            // A parse failure is wrapped, and the message says the bytes are not a CMS signature.
            return new CMSSignedData(cmsDataBytes);
        } catch (CMSException e) {
            throw new CmsSignerException("the data is no CMS signature", e);
        }
    }

    public static byte[] convert(CMSSignedData cmsSignedData) throws CmsSignerException{
        try {
            return cmsSignedData.getEncoded();
        } catch (IOException e) {
            throw new CmsSignerException("cannot encode the CMS signature", e);
        }
    }

    /**
     * Signs the content with the keystore's key, through its provider where it has one, with
     * the keystore's certificates in the CMS. A given digest is signed in place of the content's
     * (detached, as PDF signatures are).
     */
    static CMSSignedData sign(SignerKeystore keystore, CMSTypedData content, boolean encapsulate,
            Map<ASN1ObjectIdentifier, DERSet> signedAttributes, byte[] digest) throws CmsSignerException {
        try {
            // The algorithm is fixed, so the keystore's private key must be RSA, or signer.build
            // fails with OperatorCreationException.
            JcaContentSignerBuilder signer = new JcaContentSignerBuilder(SIGNATURE_ALGORITHM);
            // Without a provider the default JCA provider lookup applies; a key held by a
            // particular provider needs that provider set here.
            if (keystore.getProvider() != null) {
                signer.setProvider(keystore.getProvider());
            }
            DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
            JcaSignerInfoGeneratorBuilder signerInfo = new JcaSignerInfoGeneratorBuilder(
                    digest == null ? digests : givenDigest(digests, digest));
            if (signedAttributes != null) {
                // AttributeTable takes a Hashtable, and each DERSet becomes the value set of one
                // Attribute under its OID.
                Hashtable<ASN1ObjectIdentifier, Attribute> table = new Hashtable<>();
                signedAttributes.forEach((oid, values) -> table.put(oid, new Attribute(oid, values)));
                signerInfo.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(table)));
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // Element 0 of the chain identifies the signer in the SignerInfo, so the chain must
            // begin with the signing certificate and hold X.509 certificates.
            generator.addSignerInfoGenerator(signerInfo.build(signer.build(keystore.getPrivateKey()),
                    (X509Certificate) keystore.getCertificateChain()[0]));
            // The whole chain goes into the CMS so that a verifier can find the signer's
            // certificate by its signer id.
            generator.addCertificates(new JcaCertStore(Arrays.asList(keystore.getCertificateChain())));
            // When a digest is given, CMSAbsentContent is signed, so nothing is embedded and only
            // the supplied digest is covered.
            return generator.generate(digest == null ? content : new CMSAbsentContent(), encapsulate);
        } catch (CMSException | OperatorCreationException | GeneralSecurityException e) {
            // A certificate that cannot be encoded for JcaCertStore is a GeneralSecurityException,
            // so it is also reported here as a signing failure.
            throw new CmsSignerException("cannot sign", e);
        }
    }

    /**
     * Digest calculators that give the digest they were handed, whatever they are fed.
     */
    private static DigestCalculatorProvider givenDigest(DigestCalculatorProvider digests, byte[] digest) {
        return algorithm -> {
            // The real calculator for the requested algorithm only supplies the identifier, so the
            // SignerInfo names the algorithm that matches the digest.
            DigestCalculator calculator = digests.get(algorithm);
            return new DigestCalculator() {
                @Override
                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return calculator.getAlgorithmIdentifier();
                }

                @Override
                public OutputStream getOutputStream() {
                    // The generator writes its content into this stream; those bytes are collected
                    // and never used.
                    return new ByteArrayOutputStream();
                }

                @Override
                public byte[] getDigest() {
                    // A copy is handed out on each call, so changes made to the result cannot
                    // reach the stored digest.
                    return digest.clone();
                }
            };
        };
    }
}
