package ch.glue.securitytools.pdf;

import com.lowagie.text.DocumentException;

import java.io.IOException;

/**
 * PDF fusion (union) tool.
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
        return null;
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
        return null;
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
        return foreground;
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
        return null;
    }
}
