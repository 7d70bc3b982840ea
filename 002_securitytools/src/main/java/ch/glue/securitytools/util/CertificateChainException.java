package ch.glue.securitytools.util;

import ch.glue.securitytools.exception.SecurityToolsException;

/**
 * Exception thrown when accessing the certificate chain fails.
 *
 */
public class CertificateChainException extends SecurityToolsException {

    /**
     * Constructs a new exception with <code>null</code> as its detail message.
     */
    public CertificateChainException() {
        super();
    }

    /**
     * Constructs a new exception with the given detail message.
     * 
     * @param message
     *            the detail message
     */
    public CertificateChainException(final String message) {
        super(message);
    }

    /**
     * Constructs a new exception with the given detail message and cause.
     * 
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public CertificateChainException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new exception with the given cause.
     * 
     * @param cause
     *            the cause
     */
    public CertificateChainException(final Throwable cause) {
        super(cause);
    }

}
