package ch.glue.securitytools.keystore;

import ch.glue.securitytools.exception.SecurityToolsException;

/**
 * Eine Exception, welche klarmacht dass die eingegebene PIN nicht funktioniert.
 */
public class PINWrongException extends SecurityToolsException {

    /**
     * Exception is Serializable, so this ID is fixed by hand. Changing it breaks deserialization
     * of instances written under the old value.
     */
    static final long serialVersionUID = 0L;

    /**
     * Konstruktor mit Fehlermeldung.
     *
     * @param aMessage Aussagekräftige Fehlermeldung für das Wrong-PIN Problem
     */
    public PINWrongException(final String aMessage) {
        super(aMessage);
    }

    /**
     * Konstruktor mit Fehlermeldung ergänzt um Stack trace / cause.
     *
     * @param aMessage Aussagekräftige Fehlermeldung für das Wrong-PIN Problem
     * @param aCause the exception which cause coming into the invalid PIN situation
     */
    public PINWrongException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }
}
