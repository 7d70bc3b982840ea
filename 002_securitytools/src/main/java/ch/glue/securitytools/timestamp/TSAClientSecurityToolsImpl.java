package ch.glue.securitytools.timestamp;

import com.lowagie.text.pdf.TSAClient;
import com.lowagie.text.pdf.TSAClientBouncyCastle;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.tsp.TimeStampToken;

public class TSAClientSecurityToolsImpl extends TSAClientBouncyCastle {

    /**
     * Oid of PKCS9 Timestamp token.
     */
    public static final ASN1ObjectIdentifier TSA_IDENTIFIER = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;

    /**
     * Takes the URL, account, password and hash algorithm from the configuration. A null
     * configuration throws NullPointerException.
     */
    public TSAClientSecurityToolsImpl(TimestampConfiguration tsaConfig) {
        this(tsaConfig.getTimeStampingAuthorityURL(), tsaConfig
                .getTimeStampingAuthorityAccount(), tsaConfig
                .getTimeStampingAuthorityPassword(), tsaConfig.getHashAlg());
    }

    public TSAClientSecurityToolsImpl(String url, String username,
            String password, TSAClient.HashAlg hashAlg) {
        super(url, username, password);
    }

    /**
     * Package-private, so only classes in ch.glue.securitytools.timestamp can call this.
     */
    TimeStampToken requestTimeStampToken(byte[] hash)
            throws TSAClientSecurityToolsException {
        return null;
    }

    @Override
    protected byte[] getTimeStampToken(byte[] imprint) throws Exception {
        return imprint;
    }

    @Override
    protected byte[] getTSAResponse(byte[] requestBytes) throws IOException {
        return requestBytes;
    }

    @Override
    public TSAClient.HashAlg getHashingAlgorithm() {
        return null;
    }

}
