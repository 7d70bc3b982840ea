package ch.glue.securitytools.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfStamper;

/**
 * Cleans the producer string and the XMP metadata of a PDF.
 */
public class PdfCleaner {

    /**
     * Read once from Document.getVersion() when the class is first loaded, so it holds the OpenPDF
     * version string of the library on the classpath.
     */
    static final String OPENPDF_PRODUCER_STRING = Document.getVersion();

    public static void cleanPdf(PdfStamper stamper) {
    }

    public static void cleanPdf(PdfStamper stamper, String producer) {
    }

    public static String cleanProducerString(PdfStamper stamper) {
        return null;
    }

    public static String cleanProducerString(PdfStamper stamper, String producer) {
        return producer;
    }

    /**
     * Cleans the XMP metadata.
     *
     * @param stamper the stamper
     * @param producer the producer string
     */
    static void cleanXMP(PdfStamper stamper, String producer) {
    }

    /**
     * Takes only the stamper, so it can be applied with or without the producer-cleaning methods
     * above.
     */
    public static void setPdfAConformance(PdfStamper stamper) {
    }


}
