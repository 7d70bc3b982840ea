package ch.glue.securitytools.itext;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.IOException;
import java.security.SignatureException;

public class PdfSignatureChecker {

    private final PdfReader reader;

    public PdfSignatureChecker(PdfReader reader) {
        this.reader = reader;
    }

    /**
     * The provider string names the JCA security provider to use. Callers must allow for a null
     * result: where the dictionary holds no signature. The PdfPKCS7 returned has read the signed
     * byte range, so that its verify() tells whether the signature is intact.
     */
    public PdfPKCS7 verifySignature(PdfDictionary sigDict, String provider) {
        PdfString contents = sigDict.getAsString(PdfName.CONTENTS);
        if (contents == null) {
            return null;
        }
        PdfPKCS7 pkcs7 = PdfName.ADBE_X509_RSA_SHA1.equals(sigDict.getAsName(PdfName.SUBFILTER))
                ? new PdfPKCS7(contents.getOriginalBytes(), sigDict.getAsString(PdfName.CERT).getBytes(), provider)
                : new PdfPKCS7(contents.getOriginalBytes(), provider);
        PdfArray byteRange = sigDict.getAsArray(PdfName.BYTERANGE);
        RandomAccessFileOrArray file = reader.getSafeFile();
        try {
            file.reOpen();
            for (int i = 0; i + 1 < byteRange.size(); i += 2) {
                byte[] part = new byte[byteRange.getAsNumber(i + 1).intValue()];
                file.seek(byteRange.getAsNumber(i).intValue());
                file.readFully(part);
                pkcs7.update(part, 0, part.length);
            }
            file.close();
        } catch (IOException | SignatureException e) {
            throw new ExceptionConverter(e);
        }
        return pkcs7;
    }
}
