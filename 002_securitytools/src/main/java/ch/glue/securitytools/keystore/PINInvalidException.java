package ch.glue.securitytools.keystore;

import ch.glue.securitytools.exception.SecurityToolsException;

/**
 * Eine Exception, welche die Meldung liefert, dass die PIN nicht den Erwartungen entspricht.
 */
public class PINInvalidException extends SecurityToolsException {

    /**
     * Exception is Serializable, so this ID is fixed by hand. Changing it breaks deserialization
     * of instances written under the old value.
     */
    static final long serialVersionUID = 0L;

    /**
     * Konstruktor mit Fehlermeldung.
     *
     * @param aMessage Aussagekräftige Fehlermeldung.
     */
    public PINInvalidException(final String aMessage) {
        super(aMessage);
    }

    /**
     * Konstruktor mit Fehlermeldung ergänzt um Stack trace / cause.
     *
     * @param aMessage Aussagekräftige Fehlermeldung.
     * @param aCause the exception which cause coming into the invalid PIN situation
     */
    public PINInvalidException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }
}
