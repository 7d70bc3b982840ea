package ch.glue.securitytools;

/**
 * Art der Signatur bei PDFs.
 */
public enum SignatureType {
    /**
     * Normale Signatur.
     */
    SIGNATURE,

    /**
     * Zertifizierung mit der Berechtigung: Keinerlei Änderungen sind erlaubt.
     */
    CERTIFICATION_NO_CHANGES_ALLOWED,

    /**
     * Zertifizierung mit der Berechtigung: Form-Filling ist erlaubt.
     */
    CERTIFICATION_FORM_FILLING_ALLOWED,
}
