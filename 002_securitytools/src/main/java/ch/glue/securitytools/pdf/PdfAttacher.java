package ch.glue.securitytools.pdf;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;
import java.util.Map;

/**
 * Every method takes the base document as an OpenPDF PdfReader; a PRStream from the map returned
 * by extractAttachments is the input readAttachment expects.
 */
public class PdfAttacher {

    public byte[] attachDocumentAsForms(PdfReader original, PdfReader toAppened) {
        return null;
    }

    public byte[] attachDocument(PdfReader original, PdfReader toAppened, int firstLoopPage) {
        return null;
    }

    public byte[] insertAttachment(PdfReader original, byte[] attachment, String filename, String description) {
        return attachment;
    }

    public byte[] attachEmptyPage(PdfReader original) {
        return null;
    }

    public byte[] deletePage(PdfReader original, int page) {
        return null;
    }

    public Map<String, PRStream> extractAttachments(PdfReader original) throws IOException {
        return null;
    }

    public byte[] readAttachment(PRStream stream) throws IOException {
        return null;
    }

    /**
     * uKey is used as it stands; it is the same String type as the keys of the extractAttachments
     * map.
     */
    public byte[] deleteAttachment(PdfReader original, String uKey) {
        return null;
    }
}
