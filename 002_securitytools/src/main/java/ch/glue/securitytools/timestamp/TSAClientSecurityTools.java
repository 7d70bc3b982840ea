package ch.glue.securitytools.timestamp;

import ch.glue.securitytools.exception.SecurityToolsException;

import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;

public class TSAClientSecurityTools {

    public TSAClientSecurityTools(TimestampConfiguration... tsaConfigs) {

    }

    /**
     * With two varargs constructors, a call with no arguments or a bare null is ambiguous and does
     * not compile.
     */
    public TSAClientSecurityTools(String... tsaUrls) {

    }

    public TSAClientSecurityTools(List<String> tsaUrls) {
    }

    public CMSSignedData requestTimeStamp(CMSSignedData signature) throws TSAClientSecurityToolsException, SecurityToolsException{
        return signature;
    }

    public TimeStampToken requestTimeStampTokenForSignature(byte[] signature) throws TSAClientSecurityToolsException, SecurityToolsException{
        return null;
    }
}
