/*
 * Converts a TIFF into a PDF with one page per image, each page exactly the size of its image and
 * without margins.
 */
package ch.glue.securitytools.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class TiffToPdf {

    /**
     * Reads the TIFF from the caller's stream and returns the PDF as bytes: a page for each image
     * of the TIFF, each the size of its image.
     */
    public byte[] convert(InputStream tiffFile) throws IOException, DocumentException {
        // next() throws NoSuchElementException when ImageIO has no TIFF reader.
        ImageReader tiff = ImageIO.getImageReadersByFormatName("tiff").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        try (ImageInputStream in = ImageIO.createImageInputStream(tiffFile)) {
            tiff.setInput(in);
            // The writer is bound to the document before it is opened, so the pages are written
            // into the byte stream.
            PdfWriter.getInstance(document, out);
            // getNumImages(true) counts all images, reading through the stream if needed.
            for (int index = 0; index < tiff.getNumImages(true); index++) {
                Image image = Image.getInstance(tiff.read(index), null);
                // Size and margins are set before open or newPage, so they apply to the page that
                // follows.
                document.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                document.setMargins(0, 0, 0, 0);
                // The first image opens the document, and each later one starts a new page.
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                // Placed at the origin, the image fills its page.
                image.setAbsolutePosition(0, 0);
                document.add(image);
            }
        } finally {
            // The reader is disposed even when reading or writing fails.
            tiff.dispose();
        }
        document.close();
        return out.toByteArray();
    }
}
