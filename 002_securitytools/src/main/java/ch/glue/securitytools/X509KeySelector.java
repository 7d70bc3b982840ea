package ch.glue.securitytools;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

/**
 * KeySelector that finds the first X509Certificate in a KeyInfo and
 * returns the contained PublicKey. It optionally checks the signature
 * algorithm of the certificate against a set of names and throws a
 * KeySelectorException.
 */
public class X509KeySelector extends KeySelector {

    private X509Certificate certificate;

    /**
     * The javax.xml.crypto validation calls this with the document's KeyInfo. Purpose says whether
     * the key is wanted for signing or for verifying. Per the javadoc below, getCertificate is
     * valid only after this has returned successfully.
     */
    @Override
    public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
        if (keyInfo != null) {
            for (Object info : keyInfo.getContent()) {
                if (!(info instanceof X509Data)) {
                    continue;
                }
                for (Object data : ((X509Data) info).getContent()) {
                    if (data instanceof X509Certificate
                            && algEquals(method.getAlgorithm(), ((X509Certificate) data).getPublicKey().getAlgorithm())) {
                        certificate = (X509Certificate) data;
                        PublicKey key = certificate.getPublicKey();
                        return () -> key;
                    }
                }
            }
        }
        throw new KeySelectorException("the KeyInfo holds no X.509 certificate with a key for " + method.getAlgorithm());
    }

    /**
     * Static, so the result depends only on the two arguments and never on the state of a selector
     * instance.
     */
    static boolean algEquals(String algURI, String algName) {
        // signature method URIs name the key algorithm, as in ...#rsa-sha256 or ...#ecdsa-sha256
        String method = algURI.toLowerCase(Locale.ROOT);
        switch (algName) {
            case "RSA":
                return method.contains("#rsa-");
            case "DSA":
                return method.contains("#dsa-");
            case "EC":
                return method.contains("#ecdsa-");
            default:
                return false;
        }
    }

    /**
     * Gets the X509Certificate contained in the KeyInfo. You must only call this
     * method after {@link #select} has successfully returned.
     *
     * @return {@link X509Certificate}
     */
    public X509Certificate getCertificate() {
        return certificate;
    }
}
