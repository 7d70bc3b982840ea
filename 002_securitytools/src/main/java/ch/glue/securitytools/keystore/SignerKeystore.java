package ch.glue.securitytools.keystore;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Ein KeyStore stellt ein gültiges Zertifikat mit privatem Schlüssel bereit.
 */
public interface SignerKeystore {

    /**
     * Bekomme den {@link PrivateKey}, welcher im Schlüsselspeicher steckt.
     * Bitte beachten Sie, dass dieses Objekt selbst privat und geheim zu halten
     * ist und somit okay sein muss. Nicht an andere weitergeben.
     *
     * @return der im Token enthaltene {@link PrivateKey}. Nie {@code null}.
     */
    PrivateKey getPrivateKey();

    /**
     * Bekomme die X.509 kodierte Zertifikatskette aus diesem Token.
     * Der erste Eintrag in diesem Array ist das Zertifikat zu unserem
     * privaten Schlüssel und die nachfolgenden Einträge sind die zugehörigen
     * Teilnehmer- und CA-Zertifikate der gegebenen Zertifizierungskette.
     *
     * @return Array mit den Zertifikaten in DER Kodierung.
     */
    Certificate[] getCertificateChain();

    /**
     * Bekommt den JCE-Provider, welcher für den {@link PrivateKey} verwendet
     * wird. Falls der Private Key nicht durch eine HSM geschützt ist, ist
     * dieser {@code null}. Wenn der {@link PrivateKey} in einer HSM (Hardware
     * Security Module) abgelegt ist, handelt es sich um dessen Provider.
     *
     * @return null oder JCE-Provider
     */
    Provider getProvider();

}
