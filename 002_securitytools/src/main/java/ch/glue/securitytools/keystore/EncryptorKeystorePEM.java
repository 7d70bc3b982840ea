package ch.glue.securitytools.keystore;

import java.io.IOException;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

/**
 * Verwendet einen PEM Zertifikat, welches den {@link RSAPublicKey} beinhaltet.
 */
public class EncryptorKeystorePEM implements EncryptorKeystore {

    /**
     * Erzeugt einen neuen Schlüsselspeicher, basierend auf einem X.509-Zertifikat und dem
     * zugehörigen privaten Schlüssel in PEM kodierter Form.
     *
     * @param pemCertificate Der PEM kodierte Keystore (Zertifikat inkl. privatem Schlüssel)
     * @throws IOException wenn der Schlüsselspeicher nicht geladen werden konnte, kann es einen derartigen
     *                     Fehler geben. Mögliche Ursachen: Datei wurde nicht gefunden, inhaltlich stimmt
     *                     irgendetwas in der Struktur nicht, Passwort für den Schlüsselspeicher stimmt nicht.
     * @throws CertificateException wenn das X.509-Zertifikat nicht geladen werden konnte (z.B. weil die Datei leer oder
     *                              nicht vorhanden ist).
     */
    public EncryptorKeystorePEM(byte[] pemCertificate) throws IOException, CertificateException {
    }

    /**
     * Erzeugt einen neuen Schlüsselspeicher, basierend auf einem X.509-Zertifikat und dem
     * zugehörigen privaten Schlüssel in PEM kodierter Form.
     *
     * @param pemFilename Dateiname vom PEM-kodierten Schlüsselspeicher (Zertifikat inkl. privatem Schlüssel)
     * @throws IOException wenn der Schlüsselspeicher nicht geladen werden konnte, kann es einen derartigen
     *                     Fehler geben. Mögliche Ursachen: Datei wurde nicht gefunden, inhaltlich stimmt
     *                     irgendetwas in der Struktur nicht, Passwort für den Schlüsselspeicher stimmt nicht.
     * @throws CertificateException wenn das X.509-Zertifikat nicht geladen werden konnte (z.B. weil die Datei leer oder
     *                              nicht vorhanden ist).
     */
    public EncryptorKeystorePEM(String pemFilename) throws IOException, CertificateException {
    }

    /**
     * Bekomme den {@link RSAPublicKey}, welcher im Zertifikat steckt.
     *
     * @return der im Zertifikat enthaltene {@link RSAPublicKey}. Nie {@code null}.
     */
    @Override
    public RSAPublicKey getPublicKey() {
        return null;
    }

    /**
     * Bekomme {@code null}, da der {@link RSAPublicKey} vom BouncyCastle Crypto Provider
     * benutzt wird.
     *
     * @return {@code null}
     */
    @Override
    public Provider getProvider() {
        return null;
    }
}
