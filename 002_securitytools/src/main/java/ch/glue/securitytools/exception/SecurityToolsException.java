package ch.glue.securitytools.exception;

/**
 * This is the checked base type of the package's exceptions: ExternalSignatureException,
 * PINInvalidException, PINWrongException and SignerKeyStoreException all extend it. A single catch
 * clause for it covers all of them, and every method that throws one must declare it.
 */
public class SecurityToolsException extends Exception {

    /**
     * With the implicit call to Exception's no-argument constructor, both the message and the
     * cause stay null.
     */
    public SecurityToolsException() {
    }

    /**
     * Constructs a <code>SecurityToolsException</code> with the specified
     * detail message. The error message string <code>msg</code> can later be
     * retrieved by the
     * <code>{@link java.lang.Throwable#getMessage}</code> method of class
     * <code>java.lang.Throwable</code>.
     *
     * @param msg the detail message.
     */
    public SecurityToolsException(String msg) {
        super(msg);
    }

    /**
     * Creates a <code>SecurityToolsException</code> with the specified
     * detail message and cause.
     * 
     * @param msg the detail message (which is saved for later retrieval by the
     *            {@link java.lang.Throwable#getMessage()} method).
     * @param cause the cause (which is saved for later retrieval by the
     *            {@link java.lang.Throwable#getCause()} method). (A <tt>null</tt>
     *            value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public SecurityToolsException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Creates a <code>SecurityToolsException</code> with the specified cause and
     * a detail message of
     * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains
     * the class and detail message of cause). This constructor is useful for
     * SecurityToolsExceptions that are little more than wrappers for other
     * throwables (for example, {@link java.security.PrivilegedActionException}).
     * 
     * @param cause the cause (which is saved for later retrieval by the
     *            {@link java.lang.Throwable#getCause} method). (A <tt>null</tt>
     *            value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public SecurityToolsException(Throwable cause) {
        super(cause);
    }
}
