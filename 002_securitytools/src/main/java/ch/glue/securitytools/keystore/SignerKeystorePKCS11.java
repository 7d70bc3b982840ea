package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11Token;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Ein KeyStore implementation welcher mit einem HSM als PKCS#11 Token interagiert
 */
public class SignerKeystorePKCS11  implements SignerKeystore {

    private final PrivateKey privateKey;

    private final Certificate[] certificateChain;

    private final Provider provider;

    /**
     * Konstruktor zum Laden des passenden Tokens. Das Token darf nur die 
     * Signaturschlüssel mit passendem Alias anbieten. Es wird immer der erste 
     * passende Schlüssel gefunden.
     *
     * @param token lade dieses PKCS11 Token
     * @param alias Alias des Zertifikats welcher das Schlüsselpaar referenziert
     * @throws GeneralSecurityException falls ein verallgemeinerter Securityfehler auftaucht
     * @throws IOException falls ein IO Fehler beim Zugriff auf das PKCS#11 Token auftauchte
     */
    public SignerKeystorePKCS11(final PKCS11Token token, final String alias) throws GeneralSecurityException, IOException {
        KeyStore keystore = token.getKeystore();
        String keyAlias = KeystoreUtil.keyAlias(keystore, alias);
        privateKey = (PrivateKey) keystore.getKey(keyAlias, null);
        certificateChain = keystore.getCertificateChain(keyAlias);
        provider = keystore.getProvider();
    }

    /**
     * Bekomme die Zertifikatkette, wie in der Signaturtokenebene hinterlegt ist,
     * also dies was in der PKI Struktur gespeichert ist. Zurückgegeben wird ein Array
     * mit üblicherweise einem Element, welches das Zertifikat in DER kodierter Form
     * darstellt.
     *
     * @return Array von Objekten, welche {@link Certificate} implementieren bzw. {@code null} wenn nicht vorhanden
     * @see java.security.KeyStore#getCertificateChain(String)
     */
    @Override
    public Certificate[] getCertificateChain() {
        return certificateChain;
    }

    /**
     * Bekomme ein {@link PrivateKey} <b>Referenz</b> zum {@link PrivateKey}.
     *
     * @return der {@link PrivateKey} des Authentication Keys
     */
    @Override
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

}
