package ch.glue.securitytools.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * PDF fusion (union) tool. The first page of the background or foreground PDF is laid under or
 * over the pages that the FUSE_ option chooses.
 *
 */
public final class PdfFusion {

    /**
     * fuseOption accepts one of these codes. They are plain ints the compiler does not check, so
     * each value must stay distinct from the others.
     */
    public static final int FUSE_LAST_PAGE = 0;
    public static final int FUSE_FIRST_PAGE = 1;
    /**
     * Negative so that it stands apart from the non-negative codes around it.
     */
    public static final int FUSE_ALL_PAGES = -1;
    public static final int FUSE_BETWEEN_FIRST_AND_LAST = 2;

    /**
     * Add a background and a foreground to a PDF document.
     *
     * @param pdfToFuse the PDF to modify
     * @param background the background (PDF)
     * @param foreground the foreground (PDF)
     * @param fuseOption one of the FUSE_ constants
     * @return the modified PDF as a byte[] array
     */
    public static byte[] addForegroundAndBackground(
            String pdfToFuse, String background, String foreground, int fuseOption)
            throws IOException, DocumentException {
        return fuse(read(pdfToFuse), read(background), read(foreground), fuseOption);
    }

    /**
     * Add a foreground to a PDF document.
     *
     * @param pdfToFuse the PDF to modify
     * @param foreground the foreground (PDF)
     * @param fuseOption one of the FUSE_ constants
     * @return the modified PDF as a byte[] array
     */
    public static byte[] addForeground(String pdfToFuse, String foreground, int fuseOption)
            throws IOException, DocumentException {
        return fuse(read(pdfToFuse), null, read(foreground), fuseOption);
    }

    /**
     * Add a foreground to a PDF document.
     *
     * @param pdfToFuse the PDF to modify
     * @param foreground the foreground (PDF)
     * @param fuseOption one of the FUSE_ constants
     * @return the modified PDF as a byte[] array
     */
    public static byte[] addForeground(byte[] pdfToFuse, byte[] foreground, int fuseOption)
            throws IOException, DocumentException {
        return fuse(pdfToFuse, null, foreground, fuseOption);
    }

    /**
     * Add a background to a PDF document.
     *
     * @param pdfToFuse the PDF to modify
     * @param background the background (PDF)
     * @param fuseOption one of the FUSE_ constants
     * @return the modified PDF as a byte[] array
     */
    public static byte[] addBackground(String pdfToFuse, String background, int fuseOption)
            throws IOException, DocumentException {
        return fuse(read(pdfToFuse), read(background), null, fuseOption);
    }

    private static byte[] read(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    private static byte[] fuse(byte[] pdfToFuse, byte[] background, byte[] foreground, int fuseOption)
            throws IOException, DocumentException {
        PdfReader reader = new PdfReader(pdfToFuse);
        int pages = reader.getNumberOfPages();
        int first = fuseOption == FUSE_LAST_PAGE ? pages : fuseOption == FUSE_BETWEEN_FIRST_AND_LAST ? 2 : 1;
        int last = fuseOption == FUSE_FIRST_PAGE ? 1 : fuseOption == FUSE_BETWEEN_FIRST_AND_LAST ? pages - 1 : pages;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(reader, out);
        for (int page = first; page <= last; page++) {
            if (background != null) {
                stamper.getUnderContent(page).addTemplate(stamper.getImportedPage(new PdfReader(background), 1), 0, 0);
            }
            if (foreground != null) {
                stamper.getOverContent(page).addTemplate(stamper.getImportedPage(new PdfReader(foreground), 1), 0, 0);
            }
        }
        stamper.close();
        return out.toByteArray();
    }
}
