package ch.glue.securitytools.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;

/**
 * Verwendet zum Verschlüsseln ein Hardware Security Module (HSM).
 * Wenn der verwendete Token immer den gleichen
 * Authentication Key zum Signieren verwendet, spielt es keine Rolle,
 * welchen Wert alias hat.
 */
public class EncryptorKeystoreHSM implements EncryptorKeystore {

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
    }

    /**
     * Bekomme den {@link RSAPublicKey}, welcher im Schlüsselspeicher enthalten ist.
     *
     * @return der im Token enthaltene {@link RSAPublicKey}. Nie {@code null}.
     */
    @Override
    public RSAPublicKey getPublicKey() {
        return null;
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
