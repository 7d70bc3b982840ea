package ch.glue.securitytools.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Ein Signer KeyStore stellt ein gültiges Zertifikat und einen privaten Schlüssel bereit, 
 * diese werden basierend letztendlich auf einem PKCS#12 Eintrag erstellt (wie er beispielsweise
 * im PFX Container Format anzutreffen ist). 
 * Dieser Keystore enthält einen rohen Provider, d.h. für das operieren mit 
 * Privaten Schlüsselobjekten muss der vom Keystore zurückgelieferte Provider verwendet werden.
 * <p>
 * Der Zugriff auf den privaten Schlüssel erfolgt mittels selben Passwort mit dem der 
 * Keystore entsperrt wird.
 */
public class SignerKeystorePKCS12 implements SignerKeystore {

    private final PrivateKey privateKey;

    private final Certificate[] certificateChain;

    /**
     * Konstruktor mit {@code default} Zertifikat Alias.
     *
     * @param certinput Stream des Schlüsselspeichers nach dem PKIX/PKCS#12 Standard
     * @param password Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch 
     *                 für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                 ist.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     * @throws IOException              PKCS#12 Ladevorgang schiefgegangen, weil PKCS#12 nicht vorhanden
     *                                  oder nicht ladbar ist, falsches Zertifikatspasswort
     */
    public SignerKeystorePKCS12(final InputStream certinput, final String password) throws GeneralSecurityException, IOException {
        this(certinput, password, null);
    }

    /**
     * Konstruktor mit Zertifikat Alias.
     *
     * @param certinput Stream des Schlüsselspeichers nach dem PKIX/PKCS#12-Standard
     * @param password Passwort zum Entsperren des Schlüsselspeichers. Dieses Passwort wird gleichzeitig auch 
     *                   für den privaten Schlüssel angewendet, welcher im Schlüsselspeicher enthalten
     *                   ist.
     * @param certAlias Alias Name des zu verwenden privaten Schlüssels. Zertifikat mit diesem 
     *                    Alias muss ein matchender privater Schlüssel zugeordnet sein.
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     * @throws IOException              PKCS#12 Ladevorgang schiefgegangen, weil PKCS#12 nicht vorhanden
     *                                  oder nicht ladbar ist, falsches Zertifikatspasswort
     */
    public SignerKeystorePKCS12(final InputStream certinput, final String password, final String certAlias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeystoreUtil.load("PKCS12", null, certinput, password.toCharArray());
        String alias = KeystoreUtil.keyAlias(keyStore, certAlias);
        privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
        certificateChain = keyStore.getCertificateChain(alias);
    }


    /**
     * Bekomme die Zertifikatkette, wie im PKCS#12 hinterlegt ist,
     * also dies was in der PKI Struktur gespeichert ist. Zurückgegeben wird ein Array
     * mit üblicherweise einem Element, welches das Zertifikat in DER kodierter Form
     * darstellt.
     *
     * @return Array von {@link Certificate} bzw. {@code null} wenn nicht vorhanden
     * @see java.security.KeyStore#getCertificateChain(String)
     */
    @Override
    public Certificate[] getCertificateChain() {
        return certificateChain;
    }

    /**
     * Bekomme ein {@link PrivateKey} zum {@code default} oder angegebenen Zertifikat Alias.
     *
     * @return {@link PrivateKey} des gesuchten Alias
     */
    @Override
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Gibt den Provider zurück mit welchem der private Schlüssel verwendet werden muss.
     *
     * @return der {@link Provider}: {@code null}, der Schlüssel liegt in Software vor und jeder
     *         Standard-Provider kann ihn verwenden
     */
    @Override
    public Provider getProvider() {
        return null;
    }
}
