package ch.glue.securitytools.pdf;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.SignatureException;

/**
 * Utility methods for Pdf validation.
 *
 */
public class PdfUtil {

    public static byte[] byteRangeDigest(PdfDictionary v, PdfReader r, String digestAlgorithm) {
        return null;
    }

    /**
     * signatureName picks one signature in the document, while verifyIntegrityFile below takes
     * only the stream.
     */
    public static boolean verifyIntegritySignature(
            InputStream in, String signatureName
        ) throws IOException, SignatureException, IllegalArgumentException {
        return false;
    }

    public static boolean verifyIntegrityFile(InputStream in) throws IOException, SignatureException {
        return false;
    }

    public static byte[] extractAsn1Digest(byte[] signatureString) throws IOException {
        return signatureString;
    }

    /**
     * Compares an actual digest with an expected one using the given public key, and reports the
     * result as a boolean.
     */
    public static boolean verifyDigest(byte[] actDigest, byte[] expDigest, PublicKey key) {
        return false;
    }

    public static boolean isOK(byte[] pdfPkcs7, byte[] plainRangeDigest) throws Exception {
        return false;
    }

    public static byte[] decodeSignature(byte[] encodedSignature) throws IOException {
        return encodedSignature;
    }
}
