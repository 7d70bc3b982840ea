package ch.glue.securitytools.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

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

    private static final Logger LOGGER = Logger.getLogger(SignerKeystoreBuilder.class);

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
        XMLConfiguration configuration = new XMLConfiguration();
        // a PIN may hold commas, which would otherwise split it into a list
        configuration.setDelimiterParsingDisabled(true);
        configuration.load(xmlConfiguration);

        // A keystore that cannot be opened is left out, so that the others stay usable; only
        // when none opens is the first failure thrown.
        List<SignerKeystore> keystores = new ArrayList<>();
        Exception firstFailure = null;
        for (HierarchicalConfiguration entry : configuration.configurationsAt("signerkeystores.signerkeystore")) {
            String file = entry.getString("file");
            String pin = entry.getString("pin");
            // a locked PIN is stored encrypted and unlocked by the callback
            if (BooleanUtils.toBoolean(entry.getString("locked"))) {
                pin = decryptor.decrypt(pin);
            }
            try {
                keystores.add(create(entry.getString("providerclass"), file, pin,
                        StringUtils.trimToNull(entry.getString("alias"))));
            } catch (IOException | GeneralSecurityException e) {
                LOGGER.warn("the keystore " + file + " cannot be opened: " + e);
                firstFailure = firstFailure == null ? e : firstFailure;
            }
        }
        if (keystores.isEmpty() && firstFailure != null) {
            KeystoreUtil.throwIfPinFailure(firstFailure);
            if (firstFailure instanceof IOException) {
                throw (IOException) firstFailure;
            }
            throw (GeneralSecurityException) firstFailure;
        }
        return keystores;
    }

    private static SignerKeystore create(String providerClass, String file, String pin, String alias)
            throws ConfigurationException, GeneralSecurityException, IOException {
        if (SignerKeystorePKCS12.class.getName().equals(providerClass)) {
            try (InputStream in = new FileInputStream(file)) {
                return new SignerKeystorePKCS12(in, pin, alias);
            }
        }
        if (SignerKeystoreJAP11.class.getName().equals(providerClass)) {
            return new SignerKeystoreJAP11(file, alias, pin);
        }
        throw new ConfigurationException("unsupported providerclass " + providerClass);
    }
}
