/*
 * Asks time-stamping authorities for a token over a CMS signature value. The configured TSAs are
 * tried in order. For each one the signature value is hashed with that configuration's algorithm
 * and sent through TSAClientSecurityToolsImpl, and the first token returned is used.
 * requestTimeStamp takes the first signer's signature value from a CMS and uses TSAUtil to attach
 * the token as an unsigned attribute.
 */
package ch.glue.securitytools.timestamp;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;

public class TSAClientSecurityTools {

    /**
     * Order matters: earlier entries are asked first.
     */
    private final List<TimestampConfiguration> tsaConfigs = new ArrayList<>();

    public TSAClientSecurityTools(TimestampConfiguration... tsaConfigs) {
        this.tsaConfigs.addAll(Arrays.asList(tsaConfigs));
    }

    public TSAClientSecurityTools(String... tsaUrls) {
        this(Arrays.asList(tsaUrls));
    }

    public TSAClientSecurityTools(List<String> tsaUrls) {
        for (String tsaUrl : tsaUrls) {
            // Each URL gets the default hash algorithm and no account or timeout.
            tsaConfigs.add(new TimestampConfiguration(tsaUrl));
        }
    }

    /**
     * The signature with a time-stamp over its first signer's signature value, as unsigned
     * attribute of that signer.
     */
    public CMSSignedData requestTimeStamp(CMSSignedData signature) throws TSAClientSecurityToolsException, SecurityToolsException{
        // The returned CMS is a new object; the signer's signed content is unchanged, so its
        // signature stays valid.
        TimeStampToken token = requestTimeStampTokenForSignature(TSAUtil.extractFirstSignature(signature));
        return TSAUtil.addTimeStampToken(signature, token);
    }

    /**
     * A time-stamp over the signature value from the first configured TSA that answers.
     */
    public TimeStampToken requestTimeStampTokenForSignature(byte[] signature) throws TSAClientSecurityToolsException, SecurityToolsException{
        // This message reaches the caller only when the list is empty; otherwise a TSA's own
        // failure replaces it.
        TSAClientSecurityToolsException failure = new TSAClientSecurityToolsException("no TSA is configured");
        for (TimestampConfiguration tsaConfig : tsaConfigs) {
            try {
                // The hash is recomputed for each TSA, because configurations may use different
                // algorithms.
                byte[] hash = MessageDigest.getInstance(tsaConfig.getHashAlg().getName()).digest(signature);
                return new TSAClientSecurityToolsImpl(tsaConfig).requestTimeStampToken(hash);
            } catch (TSAClientSecurityToolsException e) {
                // Only a TSA failure moves on to the next entry; if all of them fail, the last
                // failure is thrown.
                failure = e;
            } catch (NoSuchAlgorithmException e) {
                // An unknown algorithm ends the loop at once, and later TSAs are not tried.
                throw new SecurityToolsException("unknown hash algorithm " + tsaConfig.getHashAlg().getName(), e);
            }
        }
        throw failure;
    }
}
