/*
 * Fetches RFC 3161 time-stamp tokens for OpenPDF signatures over HTTP. OpenPDF calls
 * getTimeStampToken with the imprint, and requestTimeStampToken wraps it in a request carrying the
 * configured hash OID and a random nonce. It posts the request through getTSAResponse, checks the
 * reply against the request and records the token size. The timeout is set only by the
 * configuration constructor; the four-argument constructor leaves it at 0.
 */
package ch.glue.securitytools.timestamp;

import com.lowagie.text.pdf.TSAClient;
import com.lowagie.text.pdf.TSAClientBouncyCastle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public class TSAClientSecurityToolsImpl extends TSAClientBouncyCastle {

    /**
     * Oid of PKCS9 Timestamp token.
     */
    public static final ASN1ObjectIdentifier TSA_IDENTIFIER = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;

    /**
     * One generator is shared by all instances. A fresh nonce per request lets the response check
     * reject a reply that belongs to another request.
     */
    private static final SecureRandom NONCES = new SecureRandom();

    private final TSAClient.HashAlg hashAlg;

    /** Connect and read timeout in milliseconds; 0 waits without limit. */
    private int timeout;

    public TSAClientSecurityToolsImpl(TimestampConfiguration tsaConfig) {
        this(tsaConfig.getTimeStampingAuthorityURL(), tsaConfig
                .getTimeStampingAuthorityAccount(), tsaConfig
                .getTimeStampingAuthorityPassword(), tsaConfig.getHashAlg());
        // Assigned after the chained constructor has run, because a this(...) call must come
        // first.
        timeout = tsaConfig.getTimeout();
    }

    public TSAClientSecurityToolsImpl(String url, String username,
            String password, TSAClient.HashAlg hashAlg) {
        super(url, username, password);
        // The same algorithm names the OID in the request, so OpenPDF's digest and the labelled
        // imprint always agree.
        this.hashAlg = hashAlg;
        // OpenPDF digests the imprint with this
        setDigestName(hashAlg.getName());
    }

    TimeStampToken requestTimeStampToken(byte[] hash)
            throws TSAClientSecurityToolsException {
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        // Asks the TSA to put its signing certificate into the token.
        generator.setCertReq(true);
        TimeStampRequest request = generator.generate(new ASN1ObjectIdentifier(hashAlg.getOid()), hash,
                BigInteger.valueOf(NONCES.nextLong()));
        try {
            TimeStampResponse response = new TimeStampResponse(getTSAResponse(request.getEncoded()));
            // Throws TSPException when the reply does not match the request's nonce or imprint. A
            // refusal passes this check with no token, hence the null test below.
            response.validate(request);
            TimeStampToken token = response.getTimeStampToken();
            if (token == null) {
                throw new TSAClientSecurityToolsException("the TSA " + tsaURL + " refused the request: "
                        + response.getStatusString() + " (status " + response.getStatus() + ")");
            }
            // Updates the inherited size estimate to the real encoded length plus 32 bytes of
            // headroom; a 4000-byte token gives 4032.
            tokSzEstimate = token.getEncoded().length + 32;
            return token;
        } catch (IOException | TSPException e) {
            // HTTP failures from getTSAResponse and validation failures both end up here, labelled
            // with the TSA URL.
            throw new TSAClientSecurityToolsException("no time-stamp from the TSA " + tsaURL, e);
        }
    }

    @Override
    protected byte[] getTimeStampToken(byte[] imprint) throws Exception {
        return requestTimeStampToken(imprint).getEncoded();
    }

    /**
     * Posts the request to the TSA, with the account and password by HTTP basic authentication
     * where they are set.
     */
    @Override
    protected byte[] getTSAResponse(byte[] requestBytes) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(tsaURL).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/timestamp-query");
        connection.setRequestProperty("Content-Transfer-Encoding", "binary");
        // Basic credentials are sent only for a non-empty account; account "u" with password "p"
        // gives "Basic dTpw".
        if (tsaUsername != null && !tsaUsername.isEmpty()) {
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (tsaUsername + ":" + tsaPassword).getBytes(StandardCharsets.UTF_8)));
        }
        // The body must be written and the stream closed before getResponseCode reads the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(requestBytes);
        }
        // Any status other than 200 becomes an IOException, which requestTimeStampToken wraps with
        // the URL.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("the TSA " + tsaURL + " answered " + connection.getResponseCode() + " "
                    + connection.getResponseMessage());
        }
        try (InputStream in = connection.getInputStream()) {
            byte[] response = in.readAllBytes();
            // Handles TSAs that send the token Base64-encoded and mark it with Content-Encoding
            // base64; the MIME decoder skips line breaks in such bodies.
            return "base64".equalsIgnoreCase(connection.getContentEncoding()) ? Base64.getMimeDecoder().decode(response)
                    : response;
        }
    }

    @Override
    public TSAClient.HashAlg getHashingAlgorithm() {
        return hashAlg;
    }

}
