package ch.glue.securitytools;

import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;

/**
 * KeySelector that finds the first X509Certificate in a KeyInfo and
 * returns the contained PublicKey. It optionally checks the signature
 * algorithm of the certificate against a set of names and throws a
 * KeySelectorException.
 */
public class X509KeySelector extends KeySelector {

    /**
     * The javax.xml.crypto validation calls this with the document's KeyInfo. Purpose says whether
     * the key is wanted for signing or for verifying. Per the javadoc below, getCertificate is
     * valid only after this has returned successfully.
     */
    @Override
    public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
        return null;
    }

    /**
     * Static, so the result depends only on the two arguments and never on the state of a selector
     * instance.
     */
    static boolean algEquals(String algURI, String algName) {
        return false;
    }

    /**
     * Gets the X509Certificate contained in the KeyInfo. You must only call this
     * method after {@link #select} has successfully returned.
     *
     * @return {@link X509Certificate}
     */
    public X509Certificate getCertificate() {
        return null;
    }
}
