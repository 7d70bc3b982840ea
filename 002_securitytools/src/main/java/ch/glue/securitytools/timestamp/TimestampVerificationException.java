/*
 * Checked exception for a PDF signature or time-stamp token that cannot be read or checked, unlike
 * an untrusted chain, which is reported through TimestampInfo.
 */
package ch.glue.securitytools.timestamp;

import ch.glue.securitytools.exception.SecurityToolsException;

public class TimestampVerificationException extends SecurityToolsException {

    static final long serialVersionUID = 0L;
    public TimestampVerificationException( String message ) {
        super(message);
    }

    public TimestampVerificationException( String message, Throwable cause ) {
        super(message, cause);
    }
}
