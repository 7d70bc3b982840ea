package ch.glue.securitytools.timestamp;

import com.lowagie.text.pdf.TSAClient;

import java.io.Serializable;

/**
 * Serializable, so any instance field added must itself be serializable or transient.
 */
public class TimestampConfiguration implements Serializable {

    /**
     * Static, so it is never written out with an instance. Holds the SHA-256 hash algorithm.
     */
    public static final TSAClient.HashAlg DEFAULT_HASH_ALG = TSAClient.HashAlg.buildSHA256HashAlg();

    public TimestampConfiguration( String tsaUrl ) {
    }

    public TimestampConfiguration( String tsaUrl, TSAClient.HashAlg hashAlg) {

    }

    public int getTimeout() {
        return 0;
    }

    public void setTimeout(int timeout) {

    }

    public String getTimeStampingAuthorityAccount() {
        return null;
    }

    public void setTimeStampingAuthorityAccount(String timeStampingAuthorityAccount) {

    }

    public String getTimeStampingAuthorityPassword() {
        return null;
    }

    public void setTimeStampingAuthorityPassword(String timeStampingAuthorityPassword) {

    }

    public String getTimeStampingAuthorityURL() {
        return null;
    }

    public void setTimeStampingAuthorityURL(String url) {
    }


    public TSAClient.HashAlg getHashAlg() {
        return null;
    }

    public void setHashAlg(TSAClient.HashAlg hashAlg) {

    }
}
