package ch.glue.securitytools.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;

import org.apache.commons.io.IOUtils;

/**
 * Verwendet zum Verschlüsseln ein Hardware Security Module (HSM).
 * Wenn der verwendete Token immer den gleichen
 * Authentication Key zum Signieren verwendet, spielt es keine Rolle,
 * welchen Wert alias hat.
 */
public class EncryptorKeystoreHSM implements EncryptorKeystore {

    private final RSAPublicKey publicKey;

    /**
     * Erzeugt einen neuen Schlüsselspeicher. Falls der Token mehr als einen 
     * {@link java.security.interfaces.RSAPrivateKey} enthält, wird der Zertifikats aus dem mit alias 
     * referenzierten {@link java.security.interfaces.RSAPrivateKey} als signer verwendet. 
     * 
     * @param jap11Config JAP11 Konfigurationsdatei als {@link InputStream}.
     * @param alias Der alias welcher den zu verwendenen Zertifikats enthält.
     * @param password Entsperrpasswort für das Entschlüsseln. Array sollte so gelöscht werden,
     *                 dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException wenn an der Konfiguration Fehler auftreten.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public EncryptorKeystoreHSM(InputStream jap11Config, String alias, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeystoreUtil.loadPkcs11(IOUtils.toString(jap11Config, StandardCharsets.UTF_8), password);
        publicKey = (RSAPublicKey) keyStore.getCertificate(KeystoreUtil.keyAlias(keyStore, alias)).getPublicKey();
    }

    /**
     * Erzeugt einen neuen Schlüsselspeicher. 
     * 
     * @param jap11Config JAP11 Konfigurationsdatei als {@link InputStream}.
     * @param password Entsperrpasswort für das Entschlüsseln. Array sollte so gelöscht werden,
     *                 dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException wenn an der Konfiguration Fehler auftreten.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public EncryptorKeystoreHSM(InputStream jap11Config, char[] password) throws IOException, GeneralSecurityException {
        this(jap11Config, null, password);
    }

    /**
     * Bekomme den {@link RSAPublicKey}, welcher im Schlüsselspeicher enthalten ist.
     *
     * @return der im Token enthaltene {@link RSAPublicKey}. Nie {@code null}.
     */
    @Override
    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Bekomme {@code null}, da der {@link RSAPublicKey} bereits in einem Token ist.
     *
     * @return {@code null}
     */
    @Override
    public Provider getProvider() {
        return null;
    }
}
