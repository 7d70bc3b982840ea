package ch.glue.securitytools.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.xml.xmp.XmpReader;
import com.lowagie.text.xml.xmp.XmpWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Cleans the producer string and the XMP metadata of a PDF.
 */
public class PdfCleaner {

    /**
     * Read once from Document.getVersion() when the class is first loaded, so it holds the OpenPDF
     * version string of the library on the classpath.
     */
    static final String OPENPDF_PRODUCER_STRING = Document.getVersion();

    private static final String PRODUCER = "Producer";

    private static final String PDF_NAMESPACE = "http://ns.adobe.com/pdf/1.3/";

    /**
     * Keeps the document's own producer, without OpenPDF's, in the info dictionary and the XMP.
     */
    public static void cleanPdf(PdfStamper stamper) {
        cleanXMP(stamper, cleanProducerString(stamper));
    }

    public static void cleanPdf(PdfStamper stamper, String producer) {
        cleanXMP(stamper, cleanProducerString(stamper, producer));
    }

    /**
     * The document's own producer, with what OpenPDF added to it taken away, set in place of
     * OpenPDF's.
     */
    public static String cleanProducerString(PdfStamper stamper) {
        String producer = stamper.getReader().getInfo().get(PRODUCER);
        int modified = producer == null ? -1 : producer.indexOf("; modified using " + OPENPDF_PRODUCER_STRING);
        return cleanProducerString(stamper, producer == null ? "" : modified < 0 ? producer : producer.substring(0, modified));
    }

    public static String cleanProducerString(PdfStamper stamper, String producer) {
        Map<String, String> info = new HashMap<>(stamper.getReader().getInfo());
        info.put(PRODUCER, producer);
        stamper.setInfoDictionary(info);
        return producer;
    }

    /**
     * Cleans the XMP metadata.
     *
     * @param stamper the stamper
     * @param producer the producer string
     */
    static void cleanXMP(PdfStamper stamper, String producer) {
        byte[] metadata;
        try {
            metadata = stamper.getReader().getMetadata();
            if (metadata == null) {
                Map<String, String> info = new HashMap<>(stamper.getReader().getInfo());
                info.put(PRODUCER, producer);
                ByteArrayOutputStream xmp = new ByteArrayOutputStream();
                new XmpWriter(xmp, info).close();
                metadata = xmp.toByteArray();
            } else {
                XmpReader xmp = new XmpReader(metadata);
                if (!xmp.replace(PDF_NAMESPACE, PRODUCER, producer)) {
                    xmp.add("rdf:Description", PDF_NAMESPACE, "pdf:Producer", producer);
                }
                metadata = xmp.serializeDoc();
            }
        } catch (IOException | SAXException e) {
            throw new ExceptionConverter(e);
        }
        stamper.setXmpMetadata(metadata);
    }

    /**
     * Takes only the stamper, so it can be applied with or without the producer-cleaning methods
     * above. Writes XMP metadata that identifies the document as PDF/A-1b.
     */
    public static void setPdfAConformance(PdfStamper stamper) {
        PdfDictionary info = new PdfDictionary();
        stamper.getReader().getInfo().forEach((key, value) -> info.put(new PdfName(key),
                new PdfString(value, PdfObject.TEXT_UNICODE)));
        ByteArrayOutputStream xmp = new ByteArrayOutputStream();
        try {
            new XmpWriter(xmp, info, PdfWriter.PDFA1B).close();
        } catch (IOException e) {
            throw new ExceptionConverter(e);
        }
        stamper.setXmpMetadata(xmp.toByteArray());
    }


}
