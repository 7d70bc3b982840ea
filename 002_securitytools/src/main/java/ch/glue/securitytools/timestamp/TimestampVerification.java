/*
 * Checks RFC 3161 time-stamp tokens, alone or as found in a PDF signature. The PDF path takes the
 * CMS from the signature's /Contents entry, extracts the first signer's token, and checks it
 * against that signer's signature value. The check sets valid when the imprint matches the digest
 * and the token's signature verifies, and sets trusted when PKIX validation reaches a root in the
 * keystore at the token's generation time.
 */
package ch.glue.securitytools.timestamp;

import ch.glue.securitytools.util.CertificateChainException;
import ch.glue.securitytools.util.CertificateChainUtil;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfString;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

public final class TimestampVerification {

    /**
     * The time-stamp of a PDF signature, checked over the signature value it stamps.
     */
    public static TimestampInfo getTimestampInfo(PdfDictionary signatureDictionary, KeyStore tsaRoots) throws TimestampVerificationException {
        // A signature without a time-stamp is an error here, even though getTimeStampToken itself
        // returns null.
        TimeStampToken token = getTimeStampToken(signatureDictionary);
        if (token == null) {
            throw new TimestampVerificationException("the PDF signature has no time-stamp");
        }
        try {
            // The CMS is parsed a second time to get the signature value that the token's imprint
            // should cover.
            return getTimestampInfo(token,
                    TSAUtil.extractFirstSignature(signatureCms(signatureDictionary)), tsaRoots);
        } catch (TSAClientSecurityToolsException e) {
            throw new TimestampVerificationException("the PDF signature cannot be read", e);
        }
    }

    /**
     * Valid when the token's imprint is the digest of the signed content and its signature
     * verifies with its own certificate; trusted when the TSA's chain leads to one of the roots,
     * as of the time-stamp's time.
     */
    public static TimestampInfo getTimestampInfo(TimeStampToken tst, byte[] signedContent, KeyStore tsaRoots) throws TimestampVerificationException {
        TimestampInfo info = new TimestampInfo();
        try {
            List<X509Certificate> chain = CertificateChainUtil.getAllCertificates(tst.toCMSSignedData());
            // After reversing, element 0 is used as the certificate that signed the token.
            Collections.reverse(chain);
            info.setCertificateChain(chain.toArray(new X509Certificate[0]));
            info.setTimestamp(tst.getTimeStampInfo().getGenTime());

            // The digest algorithm is named by the token's own imprint OID; MessageDigest resolves
            // OID aliases, and an unknown one fails with NoSuchAlgorithmException.
            byte[] imprint = MessageDigest.getInstance(tst.getTimeStampInfo().getMessageImprintAlgOID().getId())
                    .digest(signedContent);
            // isEqual compares in constant time, and the token's signature is checked only when
            // the imprint matches.
            info.setValid(MessageDigest.isEqual(imprint, tst.getTimeStampInfo().getMessageImprintDigest())
                    && signatureVerifies(tst, chain.get(0)));

            // the path leaves out the roots, which the trust anchors stand for
            chain.removeIf(cert -> cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal()));
            try {
                // Validating at the generation time lets a TSA certificate that has expired since
                // then still count as trusted.
                verifyCertificationChain(CertificateFactory.getInstance("X.509").generateCertPath(chain), tsaRoots,
                        info.getTimestamp());
                info.setTrusted(true);
            } catch (CertPathValidatorException e) {
                // A failed path only clears trusted; other certificate errors are thrown instead.
                info.setTrusted(false);
            }
        } catch (GeneralSecurityException | CertificateChainException e) {
            throw new TimestampVerificationException("the time-stamp token cannot be checked", e);
        }
        return info;
    }

    /**
     * Protected in a final class, so in practice only this package can call it. Null where the
     * signature has no time-stamp.
     */
    protected static TimeStampToken getTimeStampToken(PdfDictionary signatureDict) throws TimestampVerificationException {
        try {
            // A null result, meaning the first signer has no token, is passed through as is.
            return TSAUtil.extractTimeStampToken(signatureCms(signatureDict));
        } catch (TSAClientSecurityToolsException e) {
            throw new TimestampVerificationException("the time-stamp of the PDF signature cannot be read", e);
        }
    }

    public static void verifyCertificationChain( CertPath certChain, KeyStore keystore, Date timestamp )
            throws CertPathValidatorException {
        try {
            // The keystore's trusted-certificate entries become the anchors; a keystore with none
            // fails here and, through the wrapper below, makes the chain untrusted.
            PKIXParameters parameters = new PKIXParameters(keystore);
            parameters.setDate(timestamp);
            // No CRL or OCSP lookups are made, so a revoked TSA certificate can still pass.
            parameters.setRevocationEnabled(false);
            // In addition to the standard checks, a non-CA certificate in the path must allow
            // time-stamping.
            parameters.addCertPathChecker(new TSAPKIXChecker());
            CertPathValidator.getInstance("PKIX").validate(certChain, parameters);
        } catch (GeneralSecurityException e) {
            if (e instanceof CertPathValidatorException) {
                // Validator failures are passed on as they are, and the caller treats them as not
                // trusted.
                throw (CertPathValidatorException) e;
            }
            throw new CertPathValidatorException("the chain cannot be validated", e);
        }
    }

    private static boolean signatureVerifies(TimeStampToken tst, X509Certificate tsaCertificate)
            throws GeneralSecurityException {
        try {
            // The token's validate method checks the token's signature with this certificate and
            // also whether the certificate is fit for time-stamping at the generation time.
            tst.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsaCertificate));
            return true;
        } catch (TSPException e) {
            // Any validation failure gives false here, so getTimestampInfo sets valid to false
            // rather than throwing.
            return false;
        } catch (OperatorCreationException e) {
            throw new GeneralSecurityException("cannot verify the time-stamp", e);
        }
    }

    private static CMSSignedData signatureCms(PdfDictionary signatureDict) throws TSAClientSecurityToolsException {
        try {
            // The signature's /Contents string is decoded to raw bytes and parsed as a CMS.
            return new CMSSignedData(((PdfString) signatureDict.get(PdfName.CONTENTS)).getOriginalBytes());
        } catch (CMSException e) {
            throw new TSAClientSecurityToolsException("the signature holds no CMS", e);
        }
    }
}
