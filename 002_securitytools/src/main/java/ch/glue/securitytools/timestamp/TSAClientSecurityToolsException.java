/*
 * Checked exception for failures while getting or attaching a time-stamp, such as an unanswered
 * TSA request or a CMS without signers.
 */
package ch.glue.securitytools.timestamp;

import ch.glue.securitytools.exception.SecurityToolsException;

public class TSAClientSecurityToolsException extends SecurityToolsException{
    public TSAClientSecurityToolsException() {}

    public TSAClientSecurityToolsException(String msg) {
        super(msg);
    }

    public TSAClientSecurityToolsException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public TSAClientSecurityToolsException(Throwable cause) {
        super(cause);
    }
}
