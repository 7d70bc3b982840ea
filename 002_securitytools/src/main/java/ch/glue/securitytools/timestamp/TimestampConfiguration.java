/*
 * Serializable settings for one time-stamping authority: its URL, optional account and password,
 * the hash algorithm used for the imprint, and a timeout. A new configuration has SHA-256, a
 * timeout of 0, and null credentials until they are set.
 */
package ch.glue.securitytools.timestamp;

import com.lowagie.text.pdf.TSAClient;

import java.io.Serializable;

public class TimestampConfiguration implements Serializable {

    /**
     * Used by the URL-only constructor and so by every TSAClientSecurityTools built from URLs.
     */
    public static final TSAClient.HashAlg DEFAULT_HASH_ALG = TSAClient.HashAlg.buildSHA256HashAlg();

    private static final long serialVersionUID = 1L;

    private String timeStampingAuthorityURL;

    private String timeStampingAuthorityAccount;

    private String timeStampingAuthorityPassword;

    private TSAClient.HashAlg hashAlg;

    /** Connect and read timeout in milliseconds; 0 waits without limit. */
    private int timeout;

    public TimestampConfiguration( String tsaUrl ) {
        this(tsaUrl, DEFAULT_HASH_ALG);
    }

    /**
     * A null algorithm is accepted here, but TSAClientSecurityTools calls getName on it before
     * hashing.
     */
    public TimestampConfiguration( String tsaUrl, TSAClient.HashAlg hashAlg) {
        this.timeStampingAuthorityURL = tsaUrl;
        this.hashAlg = hashAlg;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTimeStampingAuthorityAccount() {
        return timeStampingAuthorityAccount;
    }

    public void setTimeStampingAuthorityAccount(String timeStampingAuthorityAccount) {
        this.timeStampingAuthorityAccount = timeStampingAuthorityAccount;
    }

    public String getTimeStampingAuthorityPassword() {
        return timeStampingAuthorityPassword;
    }

    public void setTimeStampingAuthorityPassword(String timeStampingAuthorityPassword) {
        this.timeStampingAuthorityPassword = timeStampingAuthorityPassword;
    }

    public String getTimeStampingAuthorityURL() {
        return timeStampingAuthorityURL;
    }

    public void setTimeStampingAuthorityURL(String url) {
        this.timeStampingAuthorityURL = url;
    }


    public TSAClient.HashAlg getHashAlg() {
        return hashAlg;
    }

    /**
     * Its name has to be one that MessageDigest accepts, or TSAClientSecurityTools stops with an
     * error.
     */
    public void setHashAlg(TSAClient.HashAlg hashAlg) {
        this.hashAlg = hashAlg;
    }
}
