package ch.glue.securitytools.keystore;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;

/**
 * Erzeugt ein oder mehrere {@link SignerKeystore}s von einer Konfigurations XML Datei.
 * Derzeit werden folgende Provider unterstützt:
 * <ul>
 * <li> PKCS#12</li>
 * <li> JAP11</li>
 * </ul>
 * <pre>Der Aufbau ist folgendermassen:
 * &lt;securitytools&gt;
 * &lt;signerkeystores&gt;
 * &lt;signerkeystore&gt;
 * &lt;providerclass&gt;ch.glue.securitytools.keystore.SignerKeystorePKCS12&lt;/providerclass&gt;
 * &lt;file&gt;/path/to/file/dotxmlorpkcs|dllorsomething&lt;/file&gt;
 * &lt;locked&gt;&lt;/locked&gt;
 * &lt;!-- optional: für pkcs#12 ist dies jeweils das private Zertifikat --&gt;
 * &lt;pin&gt;unlockthis0&lt;/pin&gt;
 * &lt;!-- optional: Auswahl des Zertifikats auf einem Token --&gt;
 * &lt;alias&gt;certificate-alias&lt;/alias&gt;
 * &lt;/signerkeystore&gt;
 * &lt;signerkeystore&gt;&lt;/signerkeystore&gt;
 * &lt;/signerkeystores&gt;
 * &lt;/securitytools&gt;
 * </pre>
 */
public class SignerKeystoreBuilder {

    /**
     * Erzeugt eine oder mehrere Objekte, welche {@link SignerKeystore} implementieren,
     * anhand Konfigurationsdaten welche aus dem XML auslesen werden. Der Keystore wird
     * je nachdem entsperrt basierend auf den Inhalten des {@link DecryptorCallback}.
     *
     * @param xmlConfiguration Konfigurations XML Datei
     * @param decryptor        Implementierung von {@link DecryptorCallback} um die (sicher) eingebetteten
     *                         Passwörtern zu entschlüsseln
     * @return Liste von {@link SignerKeystore} Objekten
     * @throws ConfigurationException   Fehler im Ablesen der Konfigurationsdatei
     * @throws IOException              Generelle Fehler, inkl. falsches Passwort für den Schlüsselspeicher
     * @throws GeneralSecurityException Generelle Fehler im Zusammenhang der Sicherheitsmechanismen
     * @throws PINWrongException        Falsche PIN/Speicherpasswort
     * @throws PINInvalidException      Defekte PIN/Speicherpasswort
     */
    public static List<SignerKeystore> fromFile(File xmlConfiguration, DecryptorCallback decryptor)
            throws ConfigurationException, GeneralSecurityException, IOException, PINWrongException,
            PINInvalidException {

        return null;
    }
}
