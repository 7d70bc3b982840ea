package ch.glue.securitytools.pdf;

import ch.glue.securitytools.SignatureBox;
import ch.glue.securitytools.SignatureHashType;
import ch.glue.securitytools.SignatureType;
import ch.glue.securitytools.keystore.DecryptorCallback;
import ch.glue.securitytools.keystore.PINInvalidException;
import ch.glue.securitytools.keystore.PINWrongException;
import ch.glue.securitytools.keystore.SignerKeyStoreException;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.timestamp.TimestampConfiguration;

import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;

/**
 * Signs PDF documents.
 */
public class PdfSigner implements Serializable {

    /**
     * PdfSigner is Serializable, so any field added to it must itself be serializable or marked
     * transient.
     */
    private String inputFile;

    public PdfSigner(SignerKeystore signerKeystore) {
    }

    public PdfSigner(File xmlConfigFile, DecryptorCallback pdfConfigDecryptorCallback)
            throws ConfigurationException, GeneralSecurityException, IOException,
            PINWrongException, PINInvalidException {
    }

    public byte[] sign()
            throws SignerKeyStoreException, PdfSignerException, IOException {
        return null;
    }

    /**
     * The two flags are independent booleans. disableOcsp below is a separate switch with no
     * argument.
     */
    public byte[] sign(boolean ltv, boolean enableOcsp)
            throws SignerKeyStoreException, PdfSignerException, IOException {
        return null;
    }

    public void setInputFile(String inputPdf) {
        this.inputFile = inputPdf;
    }

    public void setInputFile(byte[] inputPdfData) {
    }

    /**
     * Signature box setters are in millimetres. 1 mm is 72/25.4, about 2.83 pt, so 50 mm is about
     * 142 pt.
     */
    public void setSignatureLeftPositionInMM(int leftpos) {
    }

    public void setSignatureTopPositionInMM(int toppos) {
    }

    public void setSignatureWidthInMM(int width) {
    }

    public void setSignatureHeightInMM(int heigth) {
    }

    public void setSignatureReason(String signatureReason) {
    }

    public void setSignatureReasonLabel(String signatureReasonLabel) {
    }

    public void setAllowMultipleSignatures(boolean allow) {
    }

    public void setSignaturePage(int page) {
    }

    /**
     * Takes no page number, so callers can target the last page without knowing the page count. It
     * is an alternative to setSignaturePage.
     */
    public void setSignOnLastPage() {
    }

    public void setJpgImage(File jpgimage) {
    }

    public void setJpgBackground(File jpgbackground) {
    }

    public void setSignatureVisible(boolean isSignatureVisible) {
    }

    public void setSignatureType(SignatureType signatureType) {

    }

    public void setSignatureContact(String signatureContact) {
    }

    public void setSignatureContactLabel(String signatureContactLabel) {
    }

    public boolean isSignatureReasonLabelVisible() {
        return false;
    }

    public void setSignatureReasonLabelVisible(boolean signatureReasonLabelVisible) {
    }

    public boolean isSignatureContactLabelVisible() {
        return false;
    }

    public void setSignatureContactLabelVisible(boolean signatureContactLabelVisible) {
    }

    public void setSignatureLocation(String signatureLocation) {
    }

    public void setSignatureFieldName(String signatureFieldName) {
    }

    public void setTimestampingConfiguration(TimestampConfiguration timestampConfig) {
    }

    /**
     * List overload of the single-configuration setter above, for more than one timestamp source.
     */
    public void setTimestampingConfiguration(List<TimestampConfiguration> timestampConfigs) {
    }

    public void setUserPassword(String userPassword) {
    }

    public String setGeneratedUserPassword(int length) {
        return inputFile;
    }

    public void setOwnerPassword(String ownerPassword) {
    }

    public String setGeneratedOwnerPassword(int length) {
        return inputFile;
    }

    public void setSignatureHashType(SignatureHashType signatureHashType) {
    }

    public void setTextDigitallySigned(String textDigitallySigned) {
    }

    public void setTextLocalTime(String textLocalTime) {
    }

    public void setTextTsaTime(String textTsaTime) {
    }

    public String getSignatureName() {
        return null;
    }

    public void setRequireTsa(boolean requireTsa) {
    }

    public void setHideSignatureText(boolean hideSignatureText) {
    }

    public void disableOcsp() {
    }

    public boolean isHsmKeystoreUsed() {
        return false;
    }

    public boolean isInitialized() {
        return false;
    }

    public void setProducerText(String producerText) {
    }

    public void setAlternativeSignerText(String alternativeSignerText) {
    }

    public void setSignatureBox(SignatureBox signatureBox) {
    }

    /**
     * Package-private, so only classes in ch.glue.securitytools.pdf can call it.
     * NoSuchAlgorithmException is the JDK signal for an unavailable digest algorithm.
     */
    byte[] getDocumentHash(PdfSignatureAppearance sap) throws NoSuchAlgorithmException {
        return null;
    }
}
