package ch.glue.securitytools.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;

/**
 * Encryptor um Daten mittels RSA zu verschlüsseln. Ursprung sind die Schlüssel
 * aus einem PFX/PKCS#12 Schlüsselspeicher. Nach den Transformationen nach W3C Standard
 * ist ein {@link RSAPublicKey} zur RSA Verschlüsselung genügend.
 */
public class EncryptorKeystorePKCS12 implements EncryptorKeystore {

    private final RSAPublicKey publicKey;

    private final Provider provider;

    /**
     * Erzeugt einen neuen Encryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     * <p>
     * Diese Implementierung lädt immer den ersten Schlüssel aus dem Schlüsselspeicher. 
     * Es empfiehlt sich deshalb, den Speicher nur genau einen Schlüssel enthalten zu lassen. 
     *
     * @param keystorefile Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password     Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                     für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                     ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException              wenn der Schlüsselspeicher nicht geladen werden konnte. Es
     *                                  kann es einen derartigen Fehler geben. Mögliche Ursachen: Datei
     *                                  wurde nicht gefunden, inhaltlich stimmt etwas in der Struktur
     *                                  nicht, Passwort für den Schlüsselspeicher stimmt nicht.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public EncryptorKeystorePKCS12(String keystorefile, char[] password) throws IOException, GeneralSecurityException {
        this(keystorefile, password, null, null);
    }

    /**
     * Erzeugt einen neuen Encryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     * <p>
     * Diese Implementierung lädt immer den ersten Schlüssel aus dem Schlüsselspeicher.
     * Es empfiehlt sich deshalb, den Speicher nur genau einen Schlüssel enthalten zu lassen.
     *
     * @param keystoreFilePath Pfad des PKCS#12 Zertifikates
     * @param keystoreFileName Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password         Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                         für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                         ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException              wenn der Schlüsselspeicher nicht geladen werden konnte. Es
     *                                  kann es einen derartigen Fehler geben. Mögliche Ursachen: Datei
     *                                  wurde nicht gefunden, inhaltlich stimmt etwas in der Struktur
     *                                  nicht, Passwort für den Schlüsselspeicher stimmt nicht.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public EncryptorKeystorePKCS12(String keystoreFilePath, String keystoreFileName, char[] password) throws IOException, GeneralSecurityException {
        this(new File(keystoreFilePath, keystoreFileName).getPath(), password, null, null);
    }

    /**
     * Erzeugt einen neuen Encryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     * Dieser Keystore nutzt den Standard Crypto Provider.
     *
     * @param keystorefile Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password     Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                     für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                     ist. Array sollte so gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @param alias        Alias-Name des zu verwendenen Schlüssels in der Schlüsselliste.
     * @throws IOException              wenn der Schlüsselspeicher nicht geladen werden konnte. Es
     *                                  kann es einen derartigen Fehler geben. Mögliche Ursachen: Datei
     *                                  wurde nicht gefunden, inhaltlich stimmt etwas in der Struktur
     *                                  nicht, Passwort für den Schlüsselspeicher stimmt nicht.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public EncryptorKeystorePKCS12(String keystorefile, char[] password, String alias) throws IOException, GeneralSecurityException {
        this(keystorefile, password, alias, null);
    }

    /**
     * Erzeugt einen neuen Encryptor von einem PKIX/PKCS#12 Schlüsselspeicher.
     * <p>
     * Dieser Konstruktor erzeugt einen Keystore ausgehend vom ausgewählten 
     * Kryptografieprovider. Dieser kann verwendet werden, um 
     * Chipkartenkonnektoren per PKCS#11 anzusprechen. Wird dies so 
     * verwendet, muss dem Konstruktor der Alias Name des Zertifikates explizit 
     * mitgegeben werden.
     * <p>
     * Diese Implementierung lädt immer den ersten Schlüssel aus dem Schlüsselspeicher.
     * Es empfiehlt sich deshalb, den Speicher nur genau einen Schlüssel enthalten zu lassen.
     *
     * @param keystorefile Dateiname des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard.
     * @param password     Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch
     *                     für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                     ist. Array sollte gelöscht werden, dass dieses Passwort nicht gelesen werden kann.
     * @param alias        Alias-Name des zu verwendenen Schlüssels in der Schlüsselliste.
     * @param provider     Name des zu verwendenen Kryptografieproviders.
     * @throws IOException              wenn der Schlüsselspeicher nicht geladen werden konnte. Es
     *                                  kann es einen derartigen Fehler geben. Mögliche Ursachen: Datei
     *                                  wurde nicht gefunden, inhaltlich stimmt etwas in der Struktur
     *                                  nicht, Passwort für den Schlüsselspeicher stimmt nicht.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public EncryptorKeystorePKCS12(String keystorefile, char[] password, String alias, String provider) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeystoreUtil.load("PKCS12", provider, new FileInputStream(keystorefile), password);
        this.provider = provider == null ? null : keyStore.getProvider();
        this.publicKey = (RSAPublicKey) keyStore.getCertificate(KeystoreUtil.keyAlias(keyStore, alias)).getPublicKey();
    }

    /**
     * Bekomme den {@link RSAPublicKey}, welcher im Schlüsselspeicher enthalten ist.
     *
     * @return der im Schlüsselspeicher enthaltene {@link RSAPublicKey}. Nie {@code null}.
     */
    @Override
    public RSAPublicKey getPublicKey() {
        return publicKey;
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
