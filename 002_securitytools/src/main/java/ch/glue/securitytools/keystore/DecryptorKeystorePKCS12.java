package ch.glue.securitytools.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.interfaces.RSAPrivateKey;

/**
 * Decryptor um Daten zu decrypts. Ursprung sind die Schlüssel aus einem PFX/PKCS#12 Schlüsselspeicher.
 * Ein {@link RSAPrivateKey} genügt um beliebige Bytes zu entschlüsseln.
 */
public class DecryptorKeystorePKCS12 implements DecryptorKeystore {

    private final RSAPrivateKey privateKey;

    private final Provider provider;

    /**
     * Erzeugt einen neuen Decryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     *
     * @param keystorefile Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                   für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                   ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException wenn der Schlüsselspeicher nicht geladen werden konnte.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public DecryptorKeystorePKCS12(String keystorefile, char[] password) throws IOException, GeneralSecurityException {
        this(keystorefile, password, null, null);
    }

    /**
     * Erzeugt einen neuen Decryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     *
     * @param keystorePath     Verzeichnis des PKCS#12 Zertifikates
     * @param keystoreFileName Dateiname des Schlüsselspeichers nach dem PKCS#12-Standard.
     * @param password         Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                         für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                         ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException wenn der Schlüsselspeicher nicht geladen werden konnte.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public DecryptorKeystorePKCS12(String keystorePath, String keystoreFileName, char[] password) throws IOException, GeneralSecurityException {
        this(new File(keystorePath, keystoreFileName).getPath(), password, null, null);
    }

    /**
     * Erzeugt einen neuen Decryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     *
     * @param keystorefile Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                   für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                   ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @param alias Alias-Name des zu verwendenen Schlüssels in der Schlüsselliste.
     * @throws IOException wenn der Schlüsselspeicher nicht geladen werden konnte.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public DecryptorKeystorePKCS12(String keystorefile, char[] password, String alias) throws IOException, GeneralSecurityException {
        this(keystorefile, password, alias, null);
    }

    /**
     * Erzeugt einen neuen Decryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     *
     * @param keystorefile Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                   für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                   ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @param alias Alias-Name des zu verwendenen Schlüssels in der Schlüsselliste.
     * @param provider Name des zu verwendenen Kryptografieproviders.
     * @throws IOException wenn der Schlüsselspeicher nicht geladen werden konnte.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public DecryptorKeystorePKCS12(String keystorefile, char[] password, String alias, String provider) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeystoreUtil.load("PKCS12", provider, new FileInputStream(keystorefile), password);
        this.provider = provider == null ? null : keyStore.getProvider();
        this.privateKey = (RSAPrivateKey) keyStore.getKey(KeystoreUtil.keyAlias(keyStore, alias), password);
    }

    /**
     * Bekomme den {@link RSAPrivateKey}, welcher im Schlüsselspeicher steckt.
     *
     * @return der im Schlüsselspeicher enthaltene {@link RSAPrivateKey}. Nie {@code null}.
     */
    @Override
    public RSAPrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Bekomme den Crypto Provider, welcher für den privaten Schlüssel im Schlüsselspeicher
     * verwendet wurde.
     *
     * @return null oder JCE-Provider
     */
    @Override
    public Provider getProvider() {
        return provider;
    }
}
