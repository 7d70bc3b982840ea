package ch.glue.securitytools.pdf;

import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Field positions and sizes are whole ints; the left and top positions are in points, unlike
 * PdfSigner, whose signature box setters take millimetres.
 */
public class FieldCreator {

    public byte[] createSignatureField(InputStream inputPDF, String fieldName, int targetPage,
            int leftPositionInPt, int topPositionInPt, int width, int height)
            throws PdfSignerException, DocumentException, IOException {
        return null;
    }

    public byte[] createTextField(InputStream inputPDF, String fieldName,
            int targetPage, int leftPositionInPt, int topPositionInPt, int width, int height)
            throws PdfSignerException, DocumentException, IOException {
        return null;
    }

    /**
     * Takes the same page and box arguments as createTextField plus the text to put in the field.
     */
    public byte[] fillTextField(InputStream inputPDF, String fieldName, int targetPage,
            int leftPositionInPt, int topPositionInPt, int width, int height, String content)
            throws PdfSignerException, DocumentException, IOException {
        return null;
    }
}
