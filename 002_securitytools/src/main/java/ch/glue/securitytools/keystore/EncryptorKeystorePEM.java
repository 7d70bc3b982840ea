package ch.glue.securitytools.keystore;

import ch.glue.securitytools.util.PkcsUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

/**
 * Verwendet einen PEM Zertifikat, welches den {@link RSAPublicKey} beinhaltet.
 */
public class EncryptorKeystorePEM implements EncryptorKeystore {

    private final RSAPublicKey publicKey;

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
        // only the certificate block is read; a private key beside it is left alone
        byte[] der = PkcsUtil.convertPemToDer(new String(pemCertificate, StandardCharsets.US_ASCII),
                PkcsUtil.BEGIN_CERT, PkcsUtil.END_CERT);
        publicKey = (RSAPublicKey) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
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
        this(Files.readAllBytes(Paths.get(pemFilename)));
    }

    /**
     * Bekomme den {@link RSAPublicKey}, welcher im Zertifikat steckt.
     *
     * @return der im Zertifikat enthaltene {@link RSAPublicKey}. Nie {@code null}.
     */
    @Override
    public RSAPublicKey getPublicKey() {
        return publicKey;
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
