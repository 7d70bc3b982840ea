/*
 * An exception with a message and, optionally, a cause, thrown by PdfSigner and FieldCreator when
 * a PDF cannot be read, signed or given a field.
 */
package ch.glue.securitytools.pdf;

import ch.glue.securitytools.exception.SecurityToolsException;

/**
 * Exceptions from the PdfSigner class.
 */
public class PdfSignerException extends SecurityToolsException {

    static final long serialVersionUID = 0;

    public PdfSignerException(String localizedMessage) {
        super(localizedMessage);
    }

    public PdfSignerException(String localizedMessage, Throwable cause) {
        super(localizedMessage, cause);
    }
}
