package ch.glue.securitytools.keystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Decryptor der das Jap11 Protokoll anspricht um das Keymaterial von einem java
 * pluggable access provider, wie z.b. den openecard client zu Lesen.
 */
public class SignerKeystoreJAP11 implements SignerKeystore {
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
        return null;
    }

    /**
     * Bekomme den Provider, welcher in dieser Implementation benutzt wurde, um
     * an den geschützten privaten Schlüssel zu kommen.
     *
     * @return der Provider
     */
    @Override
    public Provider getProvider() {
        return null;
    }

    /**
     * Bekomme ein {@link PrivateKey} <b>Referenz</b> zum {@link PrivateKey}.
     *
     * @return der {@link PrivateKey} des Authentication Keys
     */
    @Override
    public PrivateKey getPrivateKey() {
        return null;
    }

}
