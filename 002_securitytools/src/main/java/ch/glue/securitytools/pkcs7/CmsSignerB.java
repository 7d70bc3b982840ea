package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

/** Simple helper to encapsulate signing using cms
 *
 */
public final class CmsSignerB {

    /**
     * Signs file
     * @param signingKeystore KeyStore to sign with
     * @param file File to sign
     * @param encapsulate true if the content is to be encapsulated, false for a detached signature
     * @return a {@link CMSSignedData}
     * @throws CmsSignerException
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, File file, boolean encapsulate)
            throws CmsSignerException {
        // With encapsulate false the content is left out, so verification later needs the same
        // bytes passed in as detachedContent.
        return sign(signingKeystore, new CMSProcessableFile(file), encapsulate);
    }

    /**
     * Signs byte array of data
     * @param signingKeystore KeyStore to sign with
     * @param data Data to sign
     * @param encapsulate true if the content is to be encapsulated, false for a detached signature
     * @return a {@link CMSSignedData}
     * @throws CmsSignerException
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, byte[] data, boolean encapsulate)
            throws CmsSignerException {
        return sign(signingKeystore, new CMSProcessableByteArray(data), encapsulate);
    }

    /**
     * CMSProcessable writes its own content, so callers need not collect it into a byte array
     * first.
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, CMSProcessable data,
                                     boolean encapsulate) throws CmsSignerException {
        CMSTypedData content;
        if (data instanceof CMSTypedData) {
            content = (CMSTypedData) data;
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                data.write(bytes);
            } catch (IOException | CMSException e) {
                throw new CmsSignerException("cannot read the content", e);
            }
            content = new CMSProcessableByteArray(bytes.toByteArray());
        }
        return CmsSignerUtil.sign(signingKeystore, content, encapsulate, null, null);
    }


    public static CMSSignedData sign(SignerKeystore signingKeystore, String data, boolean encapsulate)
            throws CmsSignerException {
        return sign(signingKeystore, data.getBytes(StandardCharsets.UTF_8), encapsulate);
    }


    public static boolean verify( CMSSignedData signature ) throws CmsSignerException {
        // Null detached content only suits an encapsulated signature. A detached one has nothing
        // here to compare its digest against.
        return verify( signature, null );
    }



    /**
     * True when every signer's signature verifies with its certificate in the CMS, over the
     * encapsulated content or, for a detached signature, over the given content.
     */
    public static boolean verify( CMSSignedData cms, byte[] detachedContent ) throws CmsSignerException {
        try {
            CMSSignedData signed = detachedContent == null ? cms
                    : new CMSSignedData(new CMSProcessableByteArray(detachedContent), cms.getEncoded());
            boolean result = !signed.getSignerInfos().getSigners().isEmpty();
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                @SuppressWarnings("unchecked")
                Collection<X509CertificateHolder> certificates = signed.getCertificates().getMatches(signer.getSID());
                result &= !certificates.isEmpty() && verifies(signer, certificates.iterator().next());
            }
            return result;
        } catch (IOException | CMSException e) {
            throw new CmsSignerException("cannot read the CMS signature", e);
        }
    }

    private static boolean verifies(SignerInformation signer, X509CertificateHolder certificate) throws CmsSignerException {
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate));
        } catch (CMSException e) {
            // the content's digest is not the signed one
            return false;
        } catch (OperatorCreationException | CertificateException e) {
            throw new CmsSignerException("cannot verify the signer", e);
        }
    }

    /**
     * Convenience method to convert a {@link byte[]} into a {@link CMSSignedData}.
     *
     * @param signature {@link byte[]} signature to parse
     * @return The parsed {@link CMSSignedData}
     * @throws CmsSignerException
     */
    public static CMSSignedData convert(byte[] signature) throws CmsSignerException {
        return CmsSignerUtil.convert(signature);
    }

    /**
     * Convenience method to convert a {@link CMSSignedData} into a {@link byte[]}.
     *
     * @param signature {@link CMSSignedData} signature to encode
     * @return The encoded {@link byte[]}
     * @throws CmsSignerException
     */
    public static byte[] convert(CMSSignedData signature) throws CmsSignerException {
        return CmsSignerUtil.convert(signature);
    }

}
