package ch.glue.securitytools.pdf;

import ch.glue.securitytools.itext.PdfSignatureChecker;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * Utility methods for Pdf validation.
 *
 */
public class PdfUtil {

    /**
     * The digest over the byte range of the signature dictionary, read from the reader's file.
     */
    public static byte[] byteRangeDigest(PdfDictionary v, PdfReader r, String digestAlgorithm) {
        PdfArray byteRange = v.getAsArray(PdfName.BYTERANGE);
        RandomAccessFileOrArray file = r.getSafeFile();
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            file.reOpen();
            for (int i = 0; i + 1 < byteRange.size(); i += 2) {
                byte[] part = new byte[byteRange.getAsNumber(i + 1).intValue()];
                file.seek(byteRange.getAsNumber(i).intValue());
                file.readFully(part);
                digest.update(part);
            }
            file.close();
            return digest.digest();
        } catch (IOException | GeneralSecurityException e) {
            throw new ExceptionConverter(e);
        }
    }

    /**
     * signatureName picks one signature in the document, while verifyIntegrityFile below takes
     * only the stream.
     */
    public static boolean verifyIntegritySignature(
            InputStream in, String signatureName
        ) throws IOException, SignatureException, IllegalArgumentException {
        PdfReader reader = new PdfReader(in);
        AcroFields fields = reader.getAcroFields();
        if (!fields.getSignatureNames().contains(signatureName)) {
            throw new IllegalArgumentException("the document has no signature " + signatureName);
        }
        return isIntact(reader, fields.getSignatureDictionary(signatureName));
    }

    /**
     * True when every signature of the document is intact.
     */
    public static boolean verifyIntegrityFile(InputStream in) throws IOException, SignatureException {
        PdfReader reader = new PdfReader(in);
        AcroFields fields = reader.getAcroFields();
        boolean intact = true;
        for (String name : fields.getSignatureNames()) {
            intact &= isIntact(reader, fields.getSignatureDictionary(name));
        }
        return intact;
    }

    private static boolean isIntact(PdfReader reader, PdfDictionary signature) throws SignatureException {
        PdfPKCS7 pkcs7 = new PdfSignatureChecker(reader).verifySignature(signature, null);
        return pkcs7 != null && pkcs7.verify();
    }

    /**
     * The digest inside a DER encoded DigestInfo, as an RSA signature holds it.
     */
    public static byte[] extractAsn1Digest(byte[] signatureString) throws IOException {
        return DigestInfo.getInstance(ASN1Primitive.fromByteArray(signatureString)).getDigest();
    }

    /**
     * Compares an actual digest with an expected one using the given public key, and reports the
     * result as a boolean. The actual digest is the RSA signature value that the key opens to a
     * DigestInfo.
     */
    public static boolean verifyDigest(byte[] actDigest, byte[] expDigest, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return MessageDigest.isEqual(extractAsn1Digest(cipher.doFinal(actDigest)), expDigest);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * True when the signature (the PKCS#7 of a PDF signature) was made over the given digest of
     * the byte range, by the key of its signer certificate.
     */
    public static boolean isOK(byte[] pdfPkcs7, byte[] plainRangeDigest) throws Exception {
        CMSSignedData cms = new CMSSignedData(decodeSignature(pdfPkcs7));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next());
        MessageDigest digest = MessageDigest.getInstance(signer.getDigestAlgOID());
        byte[] signed;
        byte[] covered;
        if (signer.getSignedAttributes() != null) {
            // the signature covers the signed attributes, whose message digest is the range's
            signed = ASN1OctetString.getInstance(signer.getSignedAttributes().get(CMSAttributes.messageDigest)
                    .getAttrValues().getObjectAt(0)).getOctets();
            covered = signer.getEncodedSignedAttributes();
        } else {
            // the signature covers the content, which is the range's digest
            signed = (byte[]) cms.getSignedContent().getContent();
            covered = signed;
        }
        return MessageDigest.isEqual(signed, plainRangeDigest)
                && verifyDigest(signer.getSignature(), digest.digest(covered), certificate.getPublicKey());
    }

    /**
     * The PKCS#7 of a signature without the padding that fills its placeholder.
     */
    public static byte[] decodeSignature(byte[] encodedSignature) throws IOException {
        try (ASN1InputStream in = new ASN1InputStream(encodedSignature)) {
            return in.readObject().getEncoded();
        }
    }
}
