/*
 * Edits a PDF that a PdfReader holds and returns the result as bytes. It can append the pages of a
 * second document, append a blank page or drop a page. It can also embed, list, read and delete
 * file attachments. Most edits run through stamp, which opens a PdfStamper over the reader,
 * applies a Change lambda and closes the stamper. attachDocument builds a fresh document with
 * PdfCopy instead. IOException and DocumentException are wrapped in ExceptionConverter, so callers
 * see unchecked exceptions.
 */
package ch.glue.securitytools.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNameTree;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfAttacher {

    /**
     * The pages of the second document are appended, each as an imported page (a form XObject)
     * on a new page of its size.
     */
    public byte[] attachDocumentAsForms(PdfReader original, PdfReader toAppend) {
        return stamp(original, stamper -> {
            for (int page = 1; page <= toAppend.getNumberOfPages(); page++) {
                // Read anew for each page, so each new page goes after the page the previous pass
                // inserted.
                int newPage = original.getNumberOfPages() + 1;
                // The new page takes the source page's size with its rotation applied.
                stamper.insertPage(newPage, toAppend.getPageSizeWithRotation(page));
                // The imported page is drawn at the origin on top of the blank page.
                stamper.getOverContent(newPage).addTemplate(stamper.getImportedPage(toAppend, page), 0, 0);
            }
        });
    }

    /**
     * The original's pages, followed by the pages of the second document from firstLoopPage on.
     */
    public byte[] attachDocument(PdfReader original, PdfReader toAppend, int firstLoopPage) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        try {
            PdfCopy copy = new PdfCopy(document, out);
            document.open();
            for (int page = 1; page <= original.getNumberOfPages(); page++) {
                copy.addPage(copy.getImportedPage(original, page));
            }
            // Pages of the second document before firstLoopPage are skipped, and a firstLoopPage
            // past its last page appends nothing. Example: 2 with a 3-page document adds pages 2
            // and 3.
            for (int page = firstLoopPage; page <= toAppend.getNumberOfPages(); page++) {
                copy.addPage(copy.getImportedPage(toAppend, page));
            }
            // Closing the document finishes the copy, so the stream is read only afterwards.
            document.close();
        } catch (IOException | DocumentException e) {
            throw new ExceptionConverter(e);
        }
        return out.toByteArray();
    }

    public byte[] insertAttachment(PdfReader original, byte[] attachment, String filename, String description) {
        // No file path is given, so the attachment's bytes are embedded under filename with the
        // description.
        return stamp(original, stamper -> stamper.addFileAttachment(description, attachment, null, filename));
    }

    public byte[] attachEmptyPage(PdfReader original) {
        // The blank page gets the size, with rotation, of the current last page.
        return stamp(original, stamper -> stamper.insertPage(original.getNumberOfPages() + 1,
                original.getPageSizeWithRotation(original.getNumberOfPages())));
    }

    /**
     * Keeps every page but the given one. Example: on 4 pages, page 2 keeps 1, 3 and 4, and a
     * number outside 1 to 4 keeps all of them.
     */
    public byte[] deletePage(PdfReader original, int page) {
        List<Integer> pages = new ArrayList<>();
        for (int kept = 1; kept <= original.getNumberOfPages(); kept++) {
            if (kept != page) {
                pages.add(kept);
            }
        }
        // The selection is made on the caller's reader, which shows only the kept pages from then
        // on.
        original.selectPages(pages);
        // A change that does nothing, because stamping the reduced reader alone writes the smaller
        // document.
        return stamp(original, stamper -> { });
    }

    /**
     * The embedded files of the document, by their names in its EmbeddedFiles name tree.
     */
    public Map<String, PRStream> extractAttachments(PdfReader original) throws IOException {
        // Entries whose file specification has no EF dictionary are left out of the map.
        Map<String, PRStream> attachments = new HashMap<>();
        for (Map.Entry<String, PdfObject> entry : embeddedFiles(original).entrySet()) {
            // Each value of the name tree is resolved from its reference to a file specification
            // dictionary.
            PdfDictionary fileSpecification = (PdfDictionary) PdfReader.getPdfObject(entry.getValue());
            PdfDictionary files = fileSpecification.getAsDict(PdfName.EF);
            if (files != null) {
                attachments.put(entry.getKey(), (PRStream) PdfReader.getPdfObject(files.get(PdfName.F)));
            }
        }
        return attachments;
    }

    /**
     * Reads the content of a stream that extractAttachments returned.
     */
    public byte[] readAttachment(PRStream stream) throws IOException {
        return PdfReader.getStreamBytes(stream);
    }

    public byte[] deleteAttachment(PdfReader original, String uKey) {
        HashMap<String, PdfObject> files = embeddedFiles(original);
        // An unknown name leaves the document as it is, but it is still written out anew.
        if (files.remove(uKey) == null) {
            return stamp(original, stamper -> { });
        }
        return stamp(original, stamper -> {
            // Not null here, because removing the name succeeded, which needs the catalog's Names
            // dictionary.
            PdfDictionary names = original.getCatalog().getAsDict(PdfName.NAMES);
            // The remaining entries are written as a new name tree.
            PdfDictionary tree = PdfNameTree.writeTree(files, stamper.getWriter());
            if (tree == null) {
                // no file is left
                names.remove(PdfName.EMBEDDEDFILES);
            } else {
                // The new tree is added as an indirect object and replaces the old EmbeddedFiles
                // entry.
                names.put(PdfName.EMBEDDEDFILES, stamper.getWriter().addToBody(tree).getIndirectReference());
            }
        });
    }

    /**
     * Returns an empty map when the catalog has no Names dictionary or no EmbeddedFiles entry, so
     * callers need no null checks.
     */
    private static HashMap<String, PdfObject> embeddedFiles(PdfReader reader) {
        PdfDictionary names = reader.getCatalog().getAsDict(PdfName.NAMES);
        PdfDictionary files = names == null ? null : names.getAsDict(PdfName.EMBEDDEDFILES);
        return files == null ? new HashMap<>() : PdfNameTree.readTree(files);
    }

    private interface Change {
        void apply(PdfStamper stamper) throws IOException, DocumentException;
    }

    /**
     * Shared by the stamping methods: the stamper writes into memory, and close must run before
     * the bytes are read.
     */
    private static byte[] stamp(PdfReader original, Change change) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            PdfStamper stamper = new PdfStamper(original, out);
            change.apply(stamper);
            stamper.close();
        } catch (IOException | DocumentException e) {
            throw new ExceptionConverter(e);
        }
        return out.toByteArray();
    }
}
