package ch.glue.securitytools.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.interfaces.RSAPrivateKey;

import org.apache.commons.io.IOUtils;

/**
 * Decryptor der einen PKCS#11 kompatiblen Token (HSM) verwendet um Details zum Schlüsselmaterial
 * aus dem Keystore auszulesen.
 */
public class DecryptorKeystoreHSM implements DecryptorKeystore {

    private final RSAPrivateKey privateKey;

    /**
     * Erzeugt einen neuen HSM Keystore basierend auf PKCS#11.
     *
     * @param jap11Config JAP11 Konfigurationsdatei als {@link InputStream}.
     * @param password    Entsperrpasswort für das Entschlüsseln. Array sollte so gelöscht werden,
     *                    dass dieses Passwort nicht gelesen werden kann.
     * @throws IOException              wenn an der Konfiguration ein Fehler auftritt.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     */
    public DecryptorKeystoreHSM(InputStream jap11Config, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeystoreUtil.loadPkcs11(IOUtils.toString(jap11Config, StandardCharsets.UTF_8), password);
        privateKey = (RSAPrivateKey) keyStore.getKey(KeystoreUtil.keyAlias(keyStore, null), null);
    }

    /**
     * Bekomme den {@link RSAPrivateKey}, welcher im Schlüsselspeicher steckt.
     *
     * @return der im Token enthaltene {@link RSAPrivateKey}. Nie {@code null}.
     */
    @Override
    public RSAPrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Bekomme {@code null}, da der {@link RSAPrivateKey} bereits in einem Token ist.
     *
     * @return {@code null}
     */
    @Override
    public Provider getProvider() {
        return null;
    }
}
