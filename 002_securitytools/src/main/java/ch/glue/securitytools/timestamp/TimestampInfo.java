/*
 * Mutable holder for the result of checking a time-stamp, filled in by TimestampVerification:
 * certificates, time, and two separate flags, both false until set.
 */
package ch.glue.securitytools.timestamp;

import java.security.cert.X509Certificate;
import java.util.Date;

public class TimestampInfo {

    /**
     * Holds the certificate list in the order TimestampVerification stores it, where index 0 is
     * the one that verified the token.
     */
    private X509Certificate[] certificateChain;

    private Date timestamp;

    private boolean trusted;

    /**
     * Valid and trusted are set independently, so a token can be valid but untrusted.
     */
    private boolean valid;

    public X509Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(X509Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
