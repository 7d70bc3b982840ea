package ch.glue.securitytools.timestamp;

import com.lowagie.text.pdf.PdfDictionary;

import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.util.Date;

import org.bouncycastle.tsp.TimeStampToken;

public final class TimestampVerification {

    public static TimestampInfo getTimestampInfo(PdfDictionary signatureDictionary, KeyStore tsaRoots) throws TimestampVerificationException {
        TimestampInfo result = null;
        return result;
    }

    public static TimestampInfo getTimestampInfo(TimeStampToken tst, byte[] signedContent, KeyStore tsaRoots) throws TimestampVerificationException {
        TimestampInfo info = null;
        return info;
    }

    /**
     * Protected in a final class, so in practice only this package can call it.
     */
    protected static TimeStampToken getTimeStampToken(PdfDictionary signatureDict) throws TimestampVerificationException {
        TimeStampToken result = null;
        return result;
    }

    /**
     * Takes the timestamp date so the chain can be judged as of that time rather than now.
     */
    public static void verifyCertificationChain( CertPath certChain, KeyStore keystore, Date timestamp )
            throws CertPathValidatorException {

    }
}
