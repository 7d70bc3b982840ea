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
        // The other constructors below also run this no-argument superclass constructor
        // implicitly, so any message or cause passed to them is dropped. Only what the superclass
        // sets here is ever visible.
        super();
    }

    /**
     * Constructs a new exception. The given detail message is not kept.
     * 
     * @param message
     *            the detail message
     */
    public CertificateChainException(final String message) {
    }

    /**
     * Constructs a new exception. The given detail message and cause are not kept.
     * 
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public CertificateChainException(final String message, final Throwable cause) {
    }

    /**
     * Constructs a new exception. The given cause is not kept.
     * 
     * @param cause
     *            the cause
     */
    public CertificateChainException(final Throwable cause) {
    }

}
