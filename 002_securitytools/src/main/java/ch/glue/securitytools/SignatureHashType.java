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
    public static final SignatureHashType SHA256 = new SignatureHashType().sha256();

    private static final long serialVersionUID = 1L;

    /** Bytes read at a time when the document is digested. */
    private static final int BUFFER_SIZE = 8192;

    private String hashAlgName;
    private String digestAlgName;
    private PdfName filter;
    private PdfName subFilter;
    private boolean hasRsaData;

    /**
     * SHA-1 Variante.
     *
     * @return the new instance to support fluent api
     */
    private SignatureHashType sha1() {
        // Being private, this is reachable only from this class, in the initializers of the public
        // constants above. The SHA-1 digest of the document is the signed content (RSA data).
        return with("SHA-1", "SHA1", PdfName.ADBE_PKCS7_SHA1, true);
    }

    /**
     * SHA-256 Variante: eine abgesetzte (detached) PKCS#7 Signatur.
     *
     * @return the new instance to support fluent api
     */
    private SignatureHashType sha256() {
        return with("SHA-256", "SHA256", PdfName.ADBE_PKCS7_DETACHED, false);
    }

    private SignatureHashType with(String hashAlgName, String digestAlgName, PdfName subFilter, boolean hasRsaData) {
        this.hashAlgName = hashAlgName;
        this.digestAlgName = digestAlgName;
        this.filter = PdfName.ADOBE_PPKLITE;
        this.subFilter = subFilter;
        this.hasRsaData = hasRsaData;
        return this;
    }

    /**
     * Lese Hash Algorithmus Namen für Signatur auf dem der Text basiert
     *
     * @return Hash Algorithmus Namen
     */
    public String getHashAlgName() {
        return hashAlgName;
    }

    /**
     * Lese Digest Algorithmus Namen welcher für die RSA Signatur gebraucht wird
     *
     * @return Digest Algorithmus Namen
     */
    public String getDigestAlgName() {
        return digestAlgName;
    }

    /**
     * Lese {@link PdfName} für den Signaturfilter
     *
     * @return PdfName
     */
    public PdfName getFilter() {
        return filter;
    }

    /**
     * Lese Bitflag welcher definiert ob das RSA Signatur Format mit RsaData gebraucht wird
     *
     * @return true wenn gebraucht
     */
    public boolean isHasRsaData() {
        return hasRsaData;
    }

    /**
     * Lese verwendetes Subfilter Name
     *
     * @return subfilter name
     */
    public PdfName getSubFilter() {
        return subFilter;
    }

    /**
     * Berechne Buffer Grösse für diesen signatur typen
     *
     * @return Grösse des notwendigen Buffers
     */
    public int getBufferSize() {
        return BUFFER_SIZE;
    }
}
