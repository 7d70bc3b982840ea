package ch.glue.securitytools.itext;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

public class PdfSignatureChecker {

    public PdfSignatureChecker(PdfReader reader) {
    }

    /**
     * The provider string names the JCA security provider to use. Callers must allow for a null
     * result.
     */
    public PdfPKCS7 verifySignature(PdfDictionary sigDict, String provider) {
        return null;
    }
}
