package ch.glue.securitytools.keystore;

import java.security.Provider;
import java.security.interfaces.RSAPrivateKey;

/**
 * Schlüsselspeicher mit einem privaten RSA Schlüssel und seinem X.509-Zertifikat,
 * mithilfe dieses Zertifikates können Daten entschlüsselt werden.
 */
public interface DecryptorKeystore {

    /**
     * Bekomme den {@link RSAPrivateKey}, welcher im Schlüsselspeicher steckt.
     * Bitte beachten Sie, dass dieses Objekt selbst privat und geheim zu halten
     * ist und somit okay sein muss. Nicht an andere weitergeben.
     *
     * @return der im Token enthaltene {@link RSAPrivateKey}. Nie {@code null}.
     */
    RSAPrivateKey getPrivateKey();

    /**
     * Bekommt den JCE-Provider, welcher für den {@link RSAPrivateKey} verwendet
     * wird. Falls der Privatekey nicht durch eine HSM geschützt ist, ist
     * dieser {@code null}. Wenn der {@link RSAPrivateKey} in einer HSM (Hardware
     * Security Module) abgelegt ist, handelt es sich um dessen Provider.
     *
     * @return null oder JCE-Provider
     */
    Provider getProvider();
}
