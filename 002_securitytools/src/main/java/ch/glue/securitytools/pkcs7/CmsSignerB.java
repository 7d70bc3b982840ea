package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.File;

import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;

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
        return null;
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
        return null;
    }

    /**
     * CMSProcessable writes its own content, so callers need not collect it into a byte array
     * first.
     */
    public static CMSSignedData sign(SignerKeystore signingKeystore, CMSProcessable data,
                                     boolean encapsulate) throws CmsSignerException {
        return null;
    }


    public static CMSSignedData sign(SignerKeystore signingKeystore, String data, boolean encapsulate)
            throws CmsSignerException {
        return null;
    }


    public static boolean verify( CMSSignedData signature ) throws CmsSignerException {
        // Null detached content only suits an encapsulated signature. A detached one has nothing
        // here to compare its digest against.
        return verify( signature, null );
    }



    public static boolean verify( CMSSignedData cms, byte[] detachedContent ) throws CmsSignerException {
        boolean result = false;
        return result;
    }

    /**
     * Convenience method to convert a {@link byte[]} into a {@link CMSSignedData}.
     *
     * @param signature {@link byte[]} signature to parse
     * @return The parsed {@link CMSSignedData}
     * @throws CmsSignerException
     */
    public static CMSSignedData convert(byte[] signature) throws CmsSignerException {
        return null;
    }

    /**
     * Convenience method to convert a {@link CMSSignedData} into a {@link byte[]}.
     *
     * @param signature {@link CMSSignedData} signature to encode
     * @return The encoded {@link byte[]}
     * @throws CmsSignerException
     */
    public static byte[] convert(CMSSignedData signature) throws CmsSignerException {
        return null;
    }

}
