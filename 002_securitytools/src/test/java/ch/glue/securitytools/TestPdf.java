package ch.glue.securitytools;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;

/**
 * PDFs for the tests, made with OpenPDF.
 */
public final class TestPdf {

    private TestPdf() {
    }

    /**
     * An A4 document with one line of text on each page: "Page 1", "Page 2", ...
     */
    public static byte[] pages(int count) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, out);
        document.open();
        for (int page = 1; page <= count; page++) {
            document.newPage();
            document.add(new Paragraph("Page " + page));
        }
        document.close();
        return out.toByteArray();
    }

    /**
     * The named signature of the PDF, verified by OpenPDF: null where it does not verify.
     */
    public static PdfPKCS7 verifiedSignature(byte[] pdf, String name) throws Exception {
        AcroFields fields = new PdfReader(pdf).getAcroFields();
        PdfPKCS7 pkcs7 = fields.verifySignature(name);
        return pkcs7.verify() ? pkcs7 : null;
    }
}
