/*
 * Builds CMS signatures from a SignerKeystore by wrapping the input and handing it to
 * CmsSignerUtil.sign. Byte, file and string input is embedded in the signature, while the detached
 * variants sign a digest the caller has already computed. File and string input is first turned
 * into bytes, so those overloads never carry custom signed attributes.
 * constructCmsSignedAttributes turns OID strings and text values into the attribute map that the
 * three-argument sign and signDetached accept.
 */
package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.exception.SecurityToolsException;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.util.CertificateChainException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.cms.CMSProcessableByteArray;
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
        // A null attribute map makes CmsSignerUtil skip its own attribute generator, so the
        // builder's default signed attributes are used.
        return sign(signingKeystore, data, null);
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
        // Encapsulation is on and no digest is given, so the content itself is digested and
        // embedded in the result.
        return CmsSignerUtil.sign(signingKeystore, new CMSProcessableByteArray(data), true, signedAttributes, null);
    }

    /**
     * A null map fails on entrySet, and an empty map gives an empty result; each value becomes a
     * single-valued UTF8String attribute.
     */
    public static Map<ASN1ObjectIdentifier, DERSet> constructCmsSignedAttributes(Map<String, String> signedAttributesAsStrings) throws IllegalArgumentException {
        Map<ASN1ObjectIdentifier, DERSet> result = new HashMap<>();
        for (Map.Entry<String, String> attribute : signedAttributesAsStrings.entrySet()) {
            // Checking first means the ASN1ObjectIdentifier constructor never sees a malformed id;
            // for example "1.2.3" passes, while "abc" stops the whole conversion.
            if (!isLegalOID(attribute.getKey())) {
                throw new IllegalArgumentException("illegal OID " + attribute.getKey());
            }
            result.put(new ASN1ObjectIdentifier(attribute.getKey()), new DERSet(new DERUTF8String(attribute.getValue())));
        }
        return result;
    }

    /**
     * A null id counts as illegal, and tryFromID returns null for a malformed one instead of
     * throwing.
     */
    static boolean isLegalOID( String oid ) {
        return oid != null && ASN1ObjectIdentifier.tryFromID(oid) != null;
    }

    public static CMSSignedData signDetached(SignerKeystore keystore, byte[] byteRangeHash) throws CmsSignerException, CertificateChainException {
        return signDetached(keystore, byteRangeHash, null);
    }

    public static CMSSignedData signDetached(SignerKeystore keystore, byte[] byteRangeHash, Map<ASN1ObjectIdentifier, DERSet> signedAttributes) throws CmsSignerException, CertificateChainException {
        // With no content and encapsulation off, the given hash is signed as is and its length is
        // not checked.
        return CmsSignerUtil.sign(keystore, null, false, signedAttributes, byteRangeHash);
    }

    public static CMSSignedData sign(SignerKeystore signingKeystore, File file) throws CertificateChainException, SecurityToolsException {
        try {
            // Reads the whole file into memory; a read failure is rethrown with the file named in
            // the message.
            return sign(signingKeystore, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new SecurityToolsException("cannot read " + file, e);
        }
    }

    public static CMSSignedData sign(SignerKeystore signingKeystore, String data) throws CertificateChainException, SecurityToolsException {
        // UTF-8 makes the signed bytes independent of the platform's default charset.
        return sign(signingKeystore, data.getBytes(StandardCharsets.UTF_8));
    }

}
