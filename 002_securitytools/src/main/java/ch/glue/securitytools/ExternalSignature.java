package ch.glue.securitytools;

import ch.glue.securitytools.keystore.EncryptorKeystore;
import ch.glue.securitytools.keystore.SignerKeystore;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Signature;

/**
 * Erzeugt Signaturen, welche ausserhalb der Datei gespeichert werden (z.B. Dateiname.sig)
 */
public class ExternalSignature {

    private static final String DEFAULT_ALGORITHM = "SHA256withRSA";

    private final String algorithm;

    /**
     * Standard Verschlüsselungsalgorithmus.
     */
    public ExternalSignature() {
        this(DEFAULT_ALGORITHM);
    }

    /**
     * Konstruktor mit angabe von Verschlüsselungsalgorithmus.
     * 
     * @param alg Verschlüsselungsalgorithmus
     */
    public ExternalSignature(final String alg) {
        this.algorithm = alg;
    }

    /**
     * Erzeuge Signatur von zu signierenden Daten.
     *
     * @param dataToSign zu signierende Daten
     * @param signerKeystore der zu verwendende Signaturkeystore
     * @param provider optionaler JCE Provider
     * @return Keine Echte Signatur, sondern der digestWithRsa_RawData Wert (welcher separat gespeichert werden soll => z.B. Dateiname.sig)
     * @throws ExternalSignatureException general signature error
     */
    public byte[] create(final byte[] dataToSign, final SignerKeystore signerKeystore, final Provider provider) throws ExternalSignatureException {
        try {
            Signature signature = signature(provider != null ? provider : signerKeystore.getProvider());
            signature.initSign(signerKeystore.getPrivateKey());
            signature.update(dataToSign);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new ExternalSignatureException("cannot sign with " + algorithm, e);
        }
    }

    /**
     * Verifiziere Signatur am Inhalt.
     * 
     * @param originalData ungeänderte Daten die zu überprüfen sind
     * @param signature Signatur
     * @param encryptorKeystore Empfänger
     * @param provider Optionaler Provider (bei {@code null} wird Standard JCA Provider verwendet)
     * @return {@code true} Signatur passt auf den angegeben Inhalt
     * @throws ExternalSignatureException general signature error
     */
    public boolean verify(final byte[] originalData, final byte[] signature, final EncryptorKeystore encryptorKeystore, final Provider provider) throws ExternalSignatureException {
        try {
            Signature verifier = signature(provider);
            verifier.initVerify(encryptorKeystore.getPublicKey());
            verifier.update(originalData);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new ExternalSignatureException("cannot verify with " + algorithm, e);
        }
    }

    private Signature signature(final Provider provider) throws GeneralSecurityException {
        return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
    }

}
