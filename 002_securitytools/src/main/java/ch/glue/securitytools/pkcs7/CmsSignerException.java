package ch.glue.securitytools.pkcs7;

import ch.glue.securitytools.exception.SecurityToolsException;

/** Helper class to facilitate wrapping of (Bouncy Castle) CMS Exceptions
 *
 */
public class CmsSignerException extends SecurityToolsException {

    /**
     * Extends SecurityToolsException, so catch blocks for that type also catch wrapped CMS
     * failures.
     */
    public CmsSignerException(){
    }

    public CmsSignerException(String msg) {
        super(msg);
    }

    public CmsSignerException(String msg, Throwable e) {
        super(msg, e);
    }

    public CmsSignerException(Throwable e) {
        super(e);
    }
}
