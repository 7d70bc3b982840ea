/*
 * Checked exception that RSADecryptor throws when decryption fails, with a message and optionally
 * the underlying cause.
 */
package ch.glue.securitytools.rsa;

import ch.glue.securitytools.exception.SecurityToolsException;

public class DecryptorException extends SecurityToolsException {

    static final long serialVersionUID = 0L;

    public DecryptorException(String aMessage) {
        super(aMessage);
    }

    /**
     * Keeps the underlying GeneralSecurityException as the cause.
     */
    public DecryptorException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
