package ch.glue.securitytools;

import ch.glue.securitytools.exception.SecurityToolsException;

/**
 * Exception für Fehler bei der Signaturprüfung.
 */
public class ExternalSignatureException extends SecurityToolsException {

    /**
     * Exception is Serializable, so this ID is fixed by hand. Changing it makes instances
     * serialized under the old value fail to deserialize with an InvalidClassException.
     */
    static final long serialVersionUID = 0L;

    /**
     * Konstruktor mit Fehlermeldung.
     *
     * @param message Aussagekräftige Fehlermeldung.
     */
    public ExternalSignatureException(String message) {
        super(message);
    }

    /**
     * Konstruktor mit Fehlermeldung und Cause.
     *
     * @param message Aussagekräftige Fehlermeldung.
     * @param cause Parent Exception
     */
    public ExternalSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
