package ch.glue.securitytools.timestamp;

import java.security.cert.X509Certificate;
import java.util.Date;

public class TimestampInfo {

    public X509Certificate[] getCertificateChain() {
        return null;
    }

    public void setCertificateChain(X509Certificate[] certificateChain) {

    }

    public Date getTimestamp() {
        return null;
    }

    public void setTimestamp(Date timestamp) {

    }

    /**
     * Trusted and valid are set separately, so callers must check both.
     */
    public boolean isTrusted() {
        return false;
    }

    public void setTrusted(boolean trusted) {

    }

    public boolean isValid() {
        return false;
    }

    public void setValid(boolean valid) {

    }
}
