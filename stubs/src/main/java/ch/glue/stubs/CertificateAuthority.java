/*
 * STAND-IN: a certificate authority for the trust services that cannot be reached here. It issues
 * certificates, keeps the serial numbers it revoked, and answers OCSP requests and CRL requests
 * for them (served by TrustServer). Every answer is computed from the request and its own state.
 */
package ch.glue.stubs;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.cert.ocsp.jcajce.JcaBasicOCSPRespBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public final class CertificateAuthority {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final X509Certificate certificate;
    private final PrivateKey privateKey;
    /**
     * Revocations are kept only in this in-memory map, so they are lost when the process ends,
     * unlike the stored records of a real CA. Revoking the same serial number twice keeps only the
     * later date.
     */
    private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<>();
    private final AtomicLong serialNumbers = new AtomicLong(System.currentTimeMillis());
    private volatile String ocspUrl;
    private volatile String crlUrl;

    /**
     * A root authority with a new key and a self-signed certificate for the given name.
     */
    public CertificateAuthority(String name) throws Exception {
        KeyPair keyPair = newKeyPair();
        this.privateKey = keyPair.getPrivate();
        this.certificate = sign(new JcaX509v3CertificateBuilder(new X500Name(name), BigInteger.ONE,
                new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 3650 * DAY),
                new X500Name(name), keyPair.getPublic()), keyPair.getPublic(), true, privateKey);
    }

    /**
     * An authority that signs with the given certificate and key.
     */
    public CertificateAuthority(X509Certificate certificate, PrivateKey privateKey) {
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    public static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Certificates issued after this call name the given OCSP responder and CRL location.
     */
    public void setServiceUrls(String ocspUrl, String crlUrl) {
        this.ocspUrl = ocspUrl;
        this.crlUrl = crlUrl;
    }

    /**
     * Issues a certificate for the key, valid for a year, with the given extensions added to the
     * authority's own (basic constraints, key identifiers, OCSP and CRL locations).
     */
    public X509Certificate issue(String subject, PublicKey key, boolean authority, Extension... extensions)
            throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(certificate,
                BigInteger.valueOf(serialNumbers.incrementAndGet()), new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 365 * DAY), new X500Name(subject), key);
        builder.addExtension(Extension.authorityKeyIdentifier, false,
                new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(certificate));
        if (ocspUrl != null) {
            builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                    new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl))));
        }
        if (crlUrl != null) {
            builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
                new DistributionPoint(new DistributionPointName(new GeneralNames(
                        new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl))), null, null) }));
        }
        for (Extension extension : extensions) {
            builder.addExtension(extension);
        }
        return sign(builder, key, authority, privateKey);
    }

    public void revoke(BigInteger serialNumber) {
        revoked.put(serialNumber, new Date());
    }

    /**
     * The current CRL with every revoked serial number, valid for a day.
     */
    public X509CRL crl() throws Exception {
        Date now = new Date();
        X509v2CRLBuilder builder = new JcaX509v2CRLBuilder(certificate, now);
        builder.setNextUpdate(new Date(now.getTime() + DAY));
        for (Map.Entry<BigInteger, Date> entry : revoked.entrySet()) {
            // Every entry gets the reason unspecified, whatever the cause, where a real CA records
            // the reason given at revocation.
            builder.addCRLEntry(entry.getKey(), entry.getValue(), CRLReason.unspecified);
        }
        return new JcaX509CRLConverter().getCRL(builder.build(signer(privateKey)));
    }

    /**
     * Answers an OCSP request: good, revoked or unknown (another issuer) for each certificate
     * asked for, signed by the authority, with the request's nonce.
     */
    public byte[] ocspResponse(byte[] request) throws Exception {
        OCSPReq ocspRequest = new OCSPReq(request);
        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        X509CertificateHolder issuer = new JcaX509CertificateHolder(certificate);
        BasicOCSPRespBuilder builder = new JcaBasicOCSPRespBuilder(certificate.getPublicKey(),
                digests.get(RespID.HASH_SHA1));
        for (Req req : ocspRequest.getRequestList()) {
            CertificateID id = req.getCertID();
            Date revocation = revoked.get(id.getSerialNumber());
            // The status comes only from the issuer match and the revoked map, with no record of
            // issued serial numbers. Any serial number asked for under this issuer that was never
            // revoked is reported good, even if it was never issued.
            CertificateStatus status = !id.matchesIssuer(issuer, digests) ? new UnknownStatus()
                    : revocation != null ? new RevokedStatus(revocation, CRLReason.unspecified) : CertificateStatus.GOOD;
            builder.addResponse(id, status, new Date(), new Date(System.currentTimeMillis() + DAY), null);
        }
        Extension nonce = ocspRequest.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
        if (nonce != null) {
            builder.setResponseExtensions(new Extensions(nonce));
        }
        BasicOCSPResp response = builder.build(signer(privateKey), new X509CertificateHolder[] { issuer }, new Date());
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, response).getEncoded();
    }

    private static X509Certificate sign(X509v3CertificateBuilder builder, PublicKey key, boolean authority,
            PrivateKey issuerKey) throws Exception {
        JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
        builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(authority));
        if (authority) {
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        }
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer(issuerKey)));
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }
}
