/*
 * Runs the PDF helpers end to end on in-memory documents. Each test builds a PDF with
 * TestPdf.pages, passes its bytes through one or more helpers, and reopens the result with a fresh
 * PdfReader to check form fields, attachments, page counts, extracted text, producer metadata or
 * page sizes. Helpers are chained through byte arrays, so each step reads the previous step's
 * output and the tests share no state.
 */
package ch.glue.securitytools.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.glue.securitytools.TestPdf;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class PdfToolsTest {

    @Test
    void filledTextFieldAndBlankSignatureFieldAreReadBack() throws Exception {
        FieldCreator creator = new FieldCreator();
        byte[] withText = creator.fillTextField(new ByteArrayInputStream(TestPdf.pages(2)), "Name", 2, 50, 100, 200, 20, "Hello");
        // The signature field is added to the output of the text-field step, so the assertions
        // below also show that the second pass keeps the value written by the first.
        byte[] withSignatureField = creator.createSignatureField(new ByteArrayInputStream(withText), "Sign here", 1, 50, 200, 150, 50);

        PdfReader reader = new PdfReader(withSignatureField);
        assertEquals("Hello", reader.getAcroFields().getField("Name"));
        // getBlankSignatureNames lists only signature fields that hold no signature yet, so a
        // freshly created field must appear here by its name.
        assertEquals(List.of("Sign here"), reader.getAcroFields().getBlankSignatureNames());
    }

    @Test
    void attachmentIsInsertedListedReadAndDeleted() throws Exception {
        PdfAttacher attacher = new PdfAttacher();
        byte[] content = "attached data".getBytes(StandardCharsets.UTF_8);
        byte[] withAttachment = attacher.insertAttachment(new PdfReader(TestPdf.pages(1)), content, "data.txt", "some data");

        // The map keys returned here are the identifiers that deleteAttachment accepts further
        // down.
        Map<String, PRStream> attachments = attacher.extractAttachments(new PdfReader(withAttachment));
        assertEquals(1, attachments.size());
        // readAttachment must give back exactly the bytes that were inserted, not a re-encoded
        // form.
        assertArrayEquals(content, attacher.readAttachment(attachments.values().iterator().next()));

        String key = attachments.keySet().iterator().next();
        // Deleting by the key read back from the document, rather than by the file name given on
        // insert, is what makes the later list come back empty.
        byte[] without = attacher.deleteAttachment(new PdfReader(withAttachment), key);
        assertTrue(attacher.extractAttachments(new PdfReader(without)).isEmpty());
    }

    @Test
    void pagesAreAppendedAndDeleted() throws Exception {
        PdfAttacher attacher = new PdfAttacher();
        // Two pages plus four would be six, yet the result has five and its page 3 reads "Page 2",
        // so the third argument limits which pages of the second document are taken.
        byte[] five = attacher.attachDocument(new PdfReader(TestPdf.pages(2)), new PdfReader(TestPdf.pages(4)), 2);
        assertEquals(5, new PdfReader(five).getNumberOfPages());
        assertTrue(new PdfTextExtractor(new PdfReader(five)).getTextFromPage(3).contains("Page 2"));
        // attachEmptyPage adds exactly one page: 5 becomes 6.
        assertEquals(6, new PdfReader(attacher.attachEmptyPage(new PdfReader(five))).getNumberOfPages());
        // deletePage removes one page: 5 becomes 4.
        assertEquals(4, new PdfReader(attacher.deletePage(new PdfReader(five), 1)).getNumberOfPages());
        // Appending both pages of a two-page document as forms gives 5 + 2 = 7.
        assertEquals(7, new PdfReader(attacher.attachDocumentAsForms(new PdfReader(five), new PdfReader(TestPdf.pages(2))))
                .getNumberOfPages());
    }

    @Test
    void foregroundOnTheFirstPageOnly() throws Exception {
        // FUSE_FIRST_PAGE lays the one-page foreground over page 1 of the base only.
        byte[] fused = PdfFusion.addForeground(TestPdf.pages(2), TestPdf.pages(1), PdfFusion.FUSE_FIRST_PAGE);

        PdfTextExtractor text = new PdfTextExtractor(new PdfReader(fused));
        // A limit of -1 keeps trailing empty strings, so an occurrence at the very end of the text
        // still counts. Two occurrences mean the base page's own text and the foreground's text
        // are both present.
        assertEquals(2, text.getTextFromPage(1).split("Page 1", -1).length - 1);
        // Page 2 must show no trace of the foreground.
        assertFalse(text.getTextFromPage(2).contains("Page 1"));
    }

    @Test
    void cleanedProducerStandsInInfoAndXmp() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(new PdfReader(TestPdf.pages(1)), out);
        // cleanPdf only edits the open stamper; nothing reaches out until close, so the reader
        // must be opened after close.
        PdfCleaner.cleanPdf(stamper, "P");
        stamper.close();

        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals("P", reader.getInfo().get("Producer"));
        // The producer must change both in the Info dictionary and in the XMP metadata packet,
        // since readers may show either.
        assertTrue(new String(reader.getMetadata(), StandardCharsets.UTF_8).contains("<pdf:Producer>P</pdf:Producer>"));
    }

    @Test
    void twoPageTiffGivesTwoPagesOfItsImageSizes() throws Exception {
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        // ImageIO has bundled a TIFF writer since Java 9; next() throws if no writer is
        // registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
            writer.setOutput(out);
            // A write sequence stores both images as separate pages of one multi-page TIFF.
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), null, null), null);
            writer.writeToSequence(new IIOImage(new BufferedImage(100, 400, BufferedImage.TYPE_INT_RGB), null, null), null);
            writer.endWriteSequence();
        }

        // The page count follows the number of TIFF images. Page 1 is 300 wide from the first
        // image and page 2 is 400 high from the second, so each page takes its own image's size.
        PdfReader pdf = new PdfReader(new TiffToPdf().convert(new ByteArrayInputStream(tiff.toByteArray())));

        assertEquals(2, pdf.getNumberOfPages());
        assertEquals(300, pdf.getPageSize(1).getWidth());
        assertEquals(400, pdf.getPageSize(2).getHeight());
    }
}
