/*
 * Checked exception that RSAEncryptor throws when encryption fails, with a message and optionally
 * the underlying cause.
 */
package ch.glue.securitytools.rsa;

import ch.glue.securitytools.exception.SecurityToolsException;

public class EncryptorException extends SecurityToolsException {

    static final long serialVersionUID = 0L;

    public EncryptorException(String aMessage) {
        super(aMessage);
    }

    /**
     * Keeps the underlying GeneralSecurityException as the cause.
     */
    public EncryptorException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
