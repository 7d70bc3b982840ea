/*
 * STAND-IN: a time-stamping authority (RFC 3161) for the TSAs that cannot be reached here, served
 * over HTTP by TrustServer. Each token is made by BouncyCastle's TimeStampTokenGenerator from the
 * request's imprint, at the time of the request, with the TSA's own key.
 */
package ch.glue.stubs;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public final class TimeStampAuthority {

    /** The policy under which the stand-in issues its tokens (a private arc, for tests). */
    public static final String POLICY = "1.3.6.1.4.1.99999.1.1";

    private final TimeStampResponseGenerator responses;
    private final AtomicLong serialNumbers = new AtomicLong();

    /**
     * A TSA that signs with the given key; its certificate comes first in the chain and must
     * allow time-stamping only, marked critical.
     */
    public TimeStampAuthority(PrivateKey key, X509Certificate... chain) throws Exception {
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, chain[0]),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                new ASN1ObjectIdentifier(POLICY));
        tokens.addCertificates(new JcaCertStore(Arrays.asList(chain)));
        responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
    }

    /**
     * A TSA with a new key and a time-stamping certificate issued by the given authority.
     */
    public static TimeStampAuthority issuedBy(CertificateAuthority authority, String name) throws Exception {
        KeyPair keyPair = CertificateAuthority.newKeyPair();
        X509Certificate certificate = authority.issue(name, keyPair.getPublic(), false,
                new Extension(Extension.extendedKeyUsage, true,
                        new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded()));
        return new TimeStampAuthority(keyPair.getPrivate(), certificate, authority.getCertificate());
    }

    /**
     * Answers an encoded time-stamp request with an encoded time-stamp response; a request the
     * TSA does not accept gets a rejection.
     */
    public byte[] respond(byte[] request) throws Exception {
        return responses.generate(new TimeStampRequest(request), BigInteger.valueOf(serialNumbers.incrementAndGet()),
                new Date()).getEncoded();
    }
}
