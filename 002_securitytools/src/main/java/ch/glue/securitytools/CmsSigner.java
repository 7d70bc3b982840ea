package ch.glue.securitytools;

import ch.glue.securitytools.exception.SecurityToolsException;
import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * Signiert Daten mittels RSA (via BouncyCastle).
 *
 * @deprecated
 */
@Deprecated
public class CmsSigner {

    private final SignerKeystore signerKeystore;

    /**
     * Erzeugt einen neuen CmsSigner, der mit einem Zertifikat aus {@code signerKeystore}
     * Signaturen erstellen kann.
     *
     * @param signerKeystore der Schlüsselspeicher mit einem Zertifikat und passendem privaten Schlüssel.
     *
     * @deprecated
     */
    @Deprecated
    public CmsSigner(SignerKeystore signerKeystore) {
        this.signerKeystore = signerKeystore;
    }

    /**
     * Erzeugt ein CMS-Dokument zur angegebenen Datei.
     *
     * Das CMS-Dokument enthält den Inhalt der Datei und eine RSA-Signatur
     * über den Inhalt. Zur Überprüfung der Signatur sind die Zertifikate
     * der Kette mit dabei.
     *
     * @param file
     *            Die Datei.
     *
     * @return Das CMS-Dokument inklusive dem Inhalt der Datei.
     *
     * @throws GeneralSecurityException allgemeiner Fehler bei der Verarbeitung der
     *                                  Security-Routinen.
     * @throws CMSException             wenn von BouncyCastle die CMS-Signatur nicht erstellt
     *                                  werden konnte.
     * @throws IOException              wenn es Probleme beim Lesen der Datei gab.
     * @throws OperatorCreationException wenn von BouncyCastle beim Erzeugen eines Signer-Objekte ein
     *                                   Fehler auftrat.
     *
     * @deprecated
     */
    @Deprecated
    public byte[] signFile(File file) throws GeneralSecurityException, CMSException, IOException, OperatorCreationException {
        try {
            return ch.glue.securitytools.pkcs7.CmsSigner.sign(signerKeystore, file).getEncoded();
        } catch (SecurityToolsException e) {
            throw new CMSException(e.getMessage(), e);
        }
    }

}
