package ch.glue.securitytools.keystore;

import ch.glue.securitytools.exception.SecurityToolsException;

/**
 * Wird geworfen, wenn es ein Problem mit dem Schlüsselspeicher gab.
 */
public class SignerKeyStoreException extends SecurityToolsException {

    /**
     * Constructs a <code>SignerKeyStoreException</code> with {@code null}
     * as its error detail message.
     */
    public SignerKeyStoreException() {
    }

    /**
     * Constructs a <code>SignerKeyStoreException</code> with the specified
     * detail message. The error message <code>msg</code> can later be
     * retrieved by the
     * <code>{@link java.lang.Throwable#getMessage}</code> method of class
     * <code>java.lang.Throwable</code>.
     *
     * @param msg the detail message
     */
    public SignerKeyStoreException(String msg) {
        super(msg);
    }


    /**
     * Creates a <code>SignerKeyStoreException</code> with the specified
     * detail message and cause.
     *
     * @param msg the detail message (which is saved for later retrieval by the
     *            {@link java.lang.Throwable#getMessage()} method).
     * @param cause the cause (which is saved for later retrieval by the
     *            {@link java.lang.Throwable#getCause()} method). (A <tt>null</tt>
     *            value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public SignerKeyStoreException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
