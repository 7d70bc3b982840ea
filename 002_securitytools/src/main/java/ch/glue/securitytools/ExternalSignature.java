package ch.glue.securitytools;

import ch.glue.securitytools.keystore.EncryptorKeystore;
import ch.glue.securitytools.keystore.SignerKeystore;

import java.security.Provider;

/**
 * Erzeugt Signaturen, welche ausserhalb der Datei gespeichert werden (z.B. Dateiname.sig)
 */
public class ExternalSignature {

    /**
     * Standard Verschlüsselungsalgorithmus.
     */
    public ExternalSignature() {
    }

    /**
     * Konstruktor mit angabe von Verschlüsselungsalgorithmus.
     * 
     * @param alg Verschlüsselungsalgorithmus
     */
    public ExternalSignature(final String alg) {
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
        return dataToSign;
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
        return false;
    }

}
