/*
 * STAND-IN: replaces OpenPDF's com.lowagie.text.pdf.TSAClient. The OpenPDF build the project was
 * written against had getHashingAlgorithm() and the nested HashAlg; no served OpenPDF has them.
 * OpenPDF's three methods stay as they are; the additions are written from the project's callers
 * (TimestampConfiguration, TSAClientSecurityToolsImpl). This jar must come before openpdf on the
 * classpath so that this interface shadows OpenPDF's.
 */
package com.lowagie.text.pdf;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Time Stamp Authority client (caller) interface.
 */
public interface TSAClient {

    /**
     * Get the time stamp token size estimate.
     *
     * @return an estimate of the token size
     */
    int getTokenSizeEstimate();

    /**
     * Gets the MessageDigest to digest the data imprint.
     *
     * @return the digest algorithm
     * @throws GeneralSecurityException when the digest is not available
     */
    MessageDigest getMessageDigest() throws GeneralSecurityException;

    /**
     * Get RFC 3161 timeStampToken.
     *
     * @param caller PdfPKCS7 - calling PdfPKCS7 instance (in case caller needs it)
     * @param imprint byte[] - data imprint to be time-stamped
     * @return byte[] - encoded, TSA signed data of the timeStampToken
     * @throws Exception on failure
     */
    byte[] getTimeStampToken(PdfPKCS7 caller, byte[] imprint) throws Exception;

    /**
     * The hash algorithm of the data imprints this client asks for.
     *
     * @return the hash algorithm, SHA-256 unless a client says otherwise
     */
    default HashAlg getHashingAlgorithm() {
        return HashAlg.buildSHA256HashAlg();
    }

    /**
     * A digest algorithm by its JCA name and its object identifier.
     */
    final class HashAlg implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        private final String oid;

        private HashAlg(String name, String oid) {
            this.name = name;
            this.oid = oid;
        }

        public static HashAlg buildSHA256HashAlg() {
            return new HashAlg("SHA-256", "2.16.840.1.101.3.4.2.1");
        }

        /**
         * @return the JCA name of the digest, e.g. "SHA-256"
         */
        public String getName() {
            return name;
        }

        /**
         * @return the object identifier of the digest, dotted
         */
        public String getOid() {
            return oid;
        }
    }
}
