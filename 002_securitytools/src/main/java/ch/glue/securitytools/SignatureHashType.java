package ch.glue.securitytools;

import com.lowagie.text.pdf.PdfName;

import java.io.Serializable;

/**
 * Class which encodes the types of calculation of PDF hash values during signing the PDF.
 */
public final class SignatureHashType implements Serializable {

    /**
     * Signaturtyp mit SHA-1.
     */
    public static final SignatureHashType SHA1 = new SignatureHashType().sha1();
    
    /**
     * Signaturtyp für SHA-256.
     */
    public static final SignatureHashType SHA256 = new SignatureHashType().sha1();

    /**
     * SHA-1 Variante.
     *
     * @return the new instance to support fluent api
     */
    private SignatureHashType sha1() {
        // Being private, this is reachable only from this class, in the initializers of the public
        // constants above.
        return null;
    }

    /**
     * Lese Hash Algorithmus Namen für Signatur auf dem der Text basiert
     *
     * @return Hash Algorithmus Namen
     */
    public String getHashAlgName() {
        return null;
    }

    /**
     * Lese Digest Algorithmus Namen welcher für die RSA Signatur gebraucht wird
     *
     * @return Digest Algorithmus Namen
     */
    public String getDigestAlgName() {
        return null;
    }

    /**
     * Lese {@link PdfName} für den Signaturfilter
     *
     * @return PdfName
     */
    public PdfName getFilter() {
        return null;
    }

    /**
     * Lese Bitflag welcher definiert ob das RSA Signatur Format mit RsaData gebraucht wird
     *
     * @return true wenn gebraucht
     */
    public boolean isHasRsaData() {
        return false;
    }

    /**
     * Lese verwendetes Subfilter Name
     *
     * @return subfilter name
     */
    public PdfName getSubFilter() {
        return null;
    }

    /**
     * Berechne Buffer Grösse für diesen signatur typen
     *
     * @return Grösse des notwendigen Buffers
     */
    public int getBufferSize() {
        return 0;
    }
}
