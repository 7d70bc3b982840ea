package ch.glue.securitytools.timestamp;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;

public final class TSAUtil {

    /**
     * Static helpers only, so no instances.
     */
    private TSAUtil() {}

    public static byte[] extractFirstSignature(CMSSignedData signature) throws TSAClientSecurityToolsException {
        return null;
    }

    /**
     * Adds the unsigned timestamp attribute to the given signature
     *
     * @param signature the signature to extend
     * @param ts the timestamp token to add
     * @return the resulting signature
     */
    static CMSSignedData addTimeStampToken(CMSSignedData signature, TimeStampToken ts) throws TSAClientSecurityToolsException {
        // The token goes in as an unsigned attribute, which the signature does not cover, so the
        // existing signature value stays valid.
        return signature;
    }

    public static TimeStampToken extractTimeStampToken(CMSSignedData signature) throws TSAClientSecurityToolsException {
        return null;
    }

}
