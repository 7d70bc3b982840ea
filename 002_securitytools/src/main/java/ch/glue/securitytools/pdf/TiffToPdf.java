package ch.glue.securitytools.pdf;

import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.io.InputStream;

public class TiffToPdf {

    /**
     * Reads the TIFF from the caller's stream and returns the PDF as bytes.
     */
    public byte[] convert(InputStream tiffFile) throws IOException, DocumentException {
        return null;
    }
}
