package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.SunPKCS11Factory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Decryptor der das Jap11 Protokoll anspricht um das Keymaterial von einem java
 * pluggable access provider, wie z.b. den openecard client zu Lesen.
 */
public class SignerKeystoreJAP11 implements SignerKeystore {

    private final PrivateKey privateKey;

    private final Certificate[] certificateChain;

    private final Provider provider;

    /**
     * Konstruktor zum Laden der JAP11 Implementation. JAP11 selbst enthält mehrere
     * CSP als Teilmodule. Dies muss innerhalb der Konfigurationsdatei entschieden werden
     *
     * @param configFileName Pfad zur ladenden JAP11 Konfigurationsdatei
     * @param alias          Alias des privaten Zertifikats
     * @param password       1-2 untereinander geordnete PINs (separiert mit einem Newline). Erste Zeile ist PIN
     *                       welche für den Benutzer ({@code alias}) benutzt wird, zweite bis n-te für den Administrator
     *                       zuständig.
     * @throws IOException              IO Fehler
     * @throws GeneralSecurityException Sicherheitsfehler (inkl. JCA)
     */
    public SignerKeystoreJAP11(String configFileName, String alias, String password) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeystoreUtil.loadPkcs11(SunPKCS11Factory.fixConfigPath(configFileName), password.toCharArray());
        String keyAlias = KeystoreUtil.keyAlias(keyStore, alias);
        privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
        certificateChain = keyStore.getCertificateChain(keyAlias);
        provider = keyStore.getProvider();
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
     * Bekomme den Provider, welcher in dieser Implementation benutzt wurde, um
     * an den geschützten privaten Schlüssel zu kommen.
     *
     * @return der Provider
     */
    @Override
    public Provider getProvider() {
        return provider;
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

}
