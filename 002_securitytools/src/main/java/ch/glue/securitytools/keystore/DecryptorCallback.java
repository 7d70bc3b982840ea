package ch.glue.securitytools.keystore;

/**
 * Implementieren Sie dieses Interface, um auf den "decrypt" Prozess des XML Files
 * anzugeben, welches bei der Methode {@link SignerKeystoreBuilder#fromFile(java.io.File, DecryptorCallback)} verwendet wird.
 */
public interface DecryptorCallback {

    /**
     * Lässt den String Param entlang der Konfiguration in sicheren Speicher/Keystore entschlüsseln
     * und gibt das entschlüsselte Resultat wieder zurück.
     *
     * @param encrypted das verschlüsselte Passwort
     *
     * @return Entsperrtes Passwort
     */
    String decrypt(String encrypted);

}
