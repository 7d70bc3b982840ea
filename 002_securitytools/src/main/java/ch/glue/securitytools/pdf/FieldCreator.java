/*
 * Adds one new form field, a signature field or a text field, to one page of a PDF and returns the
 * stamped document as bytes. Each public method passes addField a lambda that implements the
 * private Field interface. addField reads the PDF and checks the page number. It turns the box,
 * measured down from the page top, into PDF's bottom-up rectangle and lets the lambda build the
 * field with the stamper's writer. It then adds that field as an annotation on the page and closes
 * the stamper so the output is complete.
 */
package ch.glue.securitytools.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.TextField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Field positions and sizes are whole ints; the left and top positions are in points, unlike
 * PdfSigner, whose signature box setters take millimetres. The top position is measured from the
 * page's top edge, as PdfSigner's.
 */
public class FieldCreator {

    /**
     * Creates an empty signature field named fieldName, whose widget inverts its colours when
     * clicked and is printed with the page.
     */
    public byte[] createSignatureField(InputStream inputPDF, String fieldName, int targetPage,
            int leftPositionInPt, int topPositionInPt, int width, int height)
            throws PdfSignerException, DocumentException, IOException {
        return addField(inputPDF, targetPage, leftPositionInPt, topPositionInPt, width, height, (stamper, box) -> {
            PdfFormField field = PdfFormField.createSignature(stamper.getWriter());
            field.setFieldName(fieldName);
            field.setWidget(box, PdfAnnotation.HIGHLIGHT_INVERT);
            field.setFlags(PdfAnnotation.FLAGS_PRINT);
            return field;
        });
    }

    public byte[] createTextField(InputStream inputPDF, String fieldName,
            int targetPage, int leftPositionInPt, int topPositionInPt, int width, int height)
            throws PdfSignerException, DocumentException, IOException {
        // A text field is the filled variant with null content.
        return fillTextField(inputPDF, fieldName, targetPage, leftPositionInPt, topPositionInPt, width, height, null);
    }

    public byte[] fillTextField(InputStream inputPDF, String fieldName, int targetPage,
            int leftPositionInPt, int topPositionInPt, int width, int height, String content)
            throws PdfSignerException, DocumentException, IOException {
        return addField(inputPDF, targetPage, leftPositionInPt, topPositionInPt, width, height, (stamper, box) -> {
            TextField field = new TextField(stamper.getWriter(), box, fieldName);
            field.setText(content);
            return field.getTextField();
        });
    }

    /**
     * Builds the field only once addField has the stamper, because both field kinds need its
     * writer.
     */
    private interface Field {
        PdfFormField create(PdfStamper stamper, Rectangle box) throws IOException, DocumentException;
    }

    private static byte[] addField(InputStream inputPDF, int page, int left, int top, int width, int height, Field field)
            throws PdfSignerException, DocumentException, IOException {
        PdfReader reader = new PdfReader(inputPDF);
        // Pages are numbered from 1, so page 0 or a page past the last is rejected before any
        // output is written.
        if (page < 1 || page > reader.getNumberOfPages()) {
            throw new PdfSignerException("the document has no page " + page);
        }
        // The top edge of the page in points, the base from which the top position is measured
        // downwards.
        float pageTop = reader.getPageSize(page).getTop();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(reader, out);
        // Example on a page whose top is 842: left 20, top 100, width 200, height 50 gives the
        // rectangle 20,692 to 220,742.
        stamper.addAnnotation(field.create(stamper, new Rectangle(left, pageTop - top - height, left + width, pageTop - top)), page);
        // The byte stream holds the whole new document only after close, so the bytes are read
        // afterwards.
        stamper.close();
        return out.toByteArray();
    }
}
