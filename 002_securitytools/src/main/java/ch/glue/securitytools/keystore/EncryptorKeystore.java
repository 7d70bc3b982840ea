package ch.glue.securitytools.keystore;

import java.security.Provider;
import java.security.interfaces.RSAPublicKey;

/**
 * Schlüsselspeicher mit einem öffentlichen RSA Schlüssel, mit diesem können Daten anschliessend verschlüsselt werden.
 */
public interface EncryptorKeystore {

    /**
     * Bekomme den {@link RSAPublicKey}, welcher im Schlüsselspeicher steckt.
     *
     * @return der im Token enthaltene {@link RSAPublicKey}. Nie {@code null}.
     */
    RSAPublicKey getPublicKey();

    /**
     * Bekommt den JCE-Provider, welcher für den {@link RSAPublicKey} verwendet
     * wird. Falls der Public Key nicht durch eine HSM geschützt ist, ist
     * dieser {@code null}. Wenn der {@link RSAPublicKey} in einer HSM (Hardware
     * Security Module) abgelegt ist, handelt es sich um dessen Provider.
     *
     * @return null oder JCE-Provider
     */
    Provider getProvider();
}
