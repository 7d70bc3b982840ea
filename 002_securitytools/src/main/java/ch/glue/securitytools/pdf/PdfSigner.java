/*
 * Signs a PDF with the key and certificate chain of a SignerKeystore and returns the signed
 * document as bytes. Setters store the input, the look and place of the signature box, encryption
 * and the time-stamp and revocation options in fields. sign() reads the input and opens a
 * signature stamper. appearance places the field, and a placeholder is reserved for the PKCS#7.
 * The byte range is then hashed, and the PKCS#7 is built with an optional OCSP response, a
 * time-stamp from FirstAnsweringTsa and CRLs before it is written into the placeholder. Each
 * signing also records the field name it used in signatureName.
 */
package ch.glue.securitytools.pdf;

import ch.glue.securitytools.SignaturPlaceholderSizeDeterminator;
import ch.glue.securitytools.SignatureBox;
import ch.glue.securitytools.SignatureHashType;
import ch.glue.securitytools.SignatureType;
import ch.glue.securitytools.keystore.DecryptorCallback;
import ch.glue.securitytools.keystore.KeystoreUtil;
import ch.glue.securitytools.keystore.PINInvalidException;
import ch.glue.securitytools.keystore.PINWrongException;
import ch.glue.securitytools.keystore.SignerKeyStoreException;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.keystore.SignerKeystoreBuilder;
import ch.glue.securitytools.timestamp.TSAClientSecurityTools;
import ch.glue.securitytools.timestamp.TimestampConfiguration;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TSAClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaCRLStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs PDF documents.
 */
public class PdfSigner implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(PdfSigner.class);

    /**
     * About 2.835 points per millimetre; 10 mm gives 28.35 points.
     */
    private static final float POINTS_PER_MM = 72f / 25.4f;

    /**
     * 57 characters: the letters without I, O and l, and the digits 2 to 9.
     */
    private static final String PASSWORD_CHARACTERS =
            "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    /**
     * The input is either this path or inputData; each setter clears the other one.
     */
    private String inputFile;

    /**
     * Not serialized, so a deserialized instance has no keystore, and isInitialized reports false.
     */
    private transient SignerKeystore signerKeystore;

    private byte[] inputData;

    /**
     * Used for the box only when signatureBoxInPoints is null; the top position is measured down
     * from the page's top edge.
     */
    private int leftPositionInMM;
    private int topPositionInMM;
    private int widthInMM;
    private int heightInMM;
    /** left, bottom, width and height in points, where a SignatureBox was set */
    private int[] signatureBoxInPoints;
    /**
     * Numbered from 1, and ignored while signOnLastPage is set.
     */
    private int signaturePage = 1;
    private boolean signOnLastPage;
    private boolean signatureVisible;
    private String signatureFieldName;
    /**
     * The field name the last signing used, read through getSignatureName.
     */
    private String signatureName;

    private String signatureReason;
    private String signatureReasonLabel = "Reason:";
    private boolean signatureReasonLabelVisible = true;
    private String signatureContact;
    private String signatureContactLabel = "Contact:";
    private boolean signatureContactLabelVisible = true;
    private String signatureLocation;
    private String textDigitallySigned = "Digitally signed by";
    private String textLocalTime = "Date:";
    /**
     * Shown in the box only when time-stamp servers are configured.
     */
    private String textTsaTime;
    private boolean hideSignatureText;
    private String alternativeSignerText;
    private File jpgImage;
    private File jpgBackground;

    private SignatureType signatureType = SignatureType.SIGNATURE;
    private boolean allowMultipleSignatures;
    private SignatureHashType signatureHashType = SignatureHashType.SHA256;
    /**
     * An empty list means the signature gets no time-stamp.
     */
    private List<TimestampConfiguration> timestampConfigs = new ArrayList<>();
    /**
     * When set, a signature is not made if no TSA answers.
     */
    private boolean requireTsa;
    private boolean ocspEnabled = true;
    /**
     * The passwords take effect only when multiple signatures are not allowed.
     */
    private String userPassword;
    private String ownerPassword;
    /**
     * When set, the producer in the metadata is replaced with this text.
     */
    private String producerText;

    public PdfSigner(SignerKeystore signerKeystore) {
        this.signerKeystore = signerKeystore;
    }

    /**
     * Signs with the first working keystore of the XML configuration (see SignerKeystoreBuilder).
     */
    public PdfSigner(File xmlConfigFile, DecryptorCallback pdfConfigDecryptorCallback)
            throws ConfigurationException, GeneralSecurityException, IOException,
            PINWrongException, PINInvalidException {
        try {
            // SignerKeyStoreException is reported as a GeneralSecurityException with the same
            // message.
            this.signerKeystore = KeystoreUtil.selectWorkingKeystore(
                    SignerKeystoreBuilder.fromFile(xmlConfigFile, pdfConfigDecryptorCallback));
        } catch (SignerKeyStoreException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    /**
     * Signs with OCSP as far as disableOcsp leaves it on, without the CRLs of the chain.
     */
    public byte[] sign()
            throws SignerKeyStoreException, PdfSignerException, IOException {
        return sign(false, true);
    }

    public byte[] sign(boolean ltv, boolean enableOcsp)
            throws SignerKeyStoreException, PdfSignerException, IOException {
        if (!isInitialized()) {
            throw new PdfSignerException("the keystore and the PDF to sign must be set");
        }
        // The keystore is checked before the PDF is read.
        KeystoreUtil.checkKeystore(signerKeystore);
        PdfReader reader;
        try {
            // Bytes given in memory are used first; otherwise the whole file is read.
            reader = new PdfReader(inputData != null ? inputData : Files.readAllBytes(Paths.get(inputFile)));
        } catch (IOException e) {
            throw new PdfSignerException("the PDF cannot be read: " + e.getMessage(), e);
        }
        try {
            // OCSP is asked only when both the argument and disableOcsp allow it.
            return sign(reader, ltv, enableOcsp && ocspEnabled);
        } catch (DocumentException | GeneralSecurityException | CMSException e) {
            throw new PdfSignerException("the PDF cannot be signed: " + e.getMessage(), e);
        } finally {
            // The reader is closed whether signing succeeds or fails.
            reader.close();
        }
    }

    private byte[] sign(PdfReader reader, boolean ltv, boolean ocsp)
            throws IOException, DocumentException, GeneralSecurityException, CMSException, PdfSignerException {
        Certificate[] chain = signerKeystore.getCertificateChain();
        // The first certificate of the chain is the signer's; the second, where present, is taken
        // as its issuer for OCSP.
        X509Certificate signer = (X509Certificate) chain[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // '\0' keeps the file's PDF version. With multiple signatures allowed, the signature is
        // written as an append, which leaves the earlier revisions and their signatures as they
        // are.
        PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, allowMultipleSignatures);
        // Encryption is set only when the document is rewritten, not appended. It uses AES-128 and
        // allows printing only.
        if ((userPassword != null || ownerPassword != null) && !allowMultipleSignatures) {
            stamper.setEncryption(bytes(userPassword), bytes(ownerPassword), PdfWriter.ALLOW_PRINTING,
                    PdfWriter.ENCRYPTION_AES_128);
        }
        if (producerText != null) {
            PdfCleaner.cleanPdf(stamper, producerText);
        }
        // One Calendar serves the box text, the signature dictionary and the PKCS#7 signing time,
        // so all three show the same moment.
        Calendar signDate = Calendar.getInstance();
        PdfSignatureAppearance sap = stamper.getSignatureAppearance();
        // The appearance gets the chain and filter but no private key; the PKCS#7 below is made
        // with the key and put in the dictionary.
        sap.setCrypto(null, chain, null, signatureHashType.getFilter());
        sap.setSignDate(signDate);
        sap.setReason(signatureReason);
        sap.setLocation(signatureLocation);
        sap.setContact(signatureContact);
        sap.setCertificationLevel(certificationLevel());
        appearance(sap, reader, signer, signDate);

        // The signature dictionary is built here with the hash type's filter and subfilter and
        // takes the place of the appearance's own.
        PdfSignature dictionary = new PdfSignature(signatureHashType.getFilter(), signatureHashType.getSubFilter());
        dictionary.setDate(new PdfDate(signDate));
        // The signer's common name is written as the signer's name in the dictionary.
        dictionary.setName(PdfPKCS7.getSubjectFields(signer).getField("CN"));
        dictionary.setReason(signatureReason);
        dictionary.setLocation(signatureLocation);
        dictionary.setContact(signatureContact);
        sap.setCryptoDictionary(dictionary);
        // The number of bytes reserved for the PKCS#7, derived from the signer certificate's
        // encoding.
        int reservedSize = SignaturPlaceholderSizeDeterminator.getSizeOfSignaturePlaceHolder(signer.getEncoded());
        Map<PdfName, Integer> exclusions = new HashMap<>();
        // Contents is written in hex, two characters per byte plus the two angle brackets.
        // Example: 8192 reserved bytes take 16386 characters.
        exclusions.put(PdfName.CONTENTS, reservedSize * 2 + 2);
        // After preClose everything but the Contents gap is fixed, so the range stream read below
        // stays valid.
        sap.preClose(exclusions);
        // Records the field name the appearance used, which getSignatureName then reports.
        signatureName = sap.getFieldName();

        // CRLs are downloaded only for LTV signing.
        CRL[] crls = ltv ? crls(chain) : null;
        // OCSP needs the issuer certificate, so a chain with a single certificate gets no OCSP
        // response.
        byte[] ocspResponse = ocsp && chain.length > 1 ? ocspResponse(signer, (X509Certificate) chain[1]) : null;
        // Only a keystore with a provider, such as an HSM, names that provider for signing;
        // otherwise null is passed.
        PdfPKCS7 pkcs7 = new PdfPKCS7(signerKeystore.getPrivateKey(), chain, null, signatureHashType.getDigestAlgName(),
                isHsmKeystoreUsed() ? signerKeystore.getProvider().getName() : null, signatureHashType.isHasRsaData());
        byte[] encoded;
        // Without configured TSAs no client is given, and the PKCS#7 gets no time-stamp.
        TSAClient tsaClient = timestampConfigs.isEmpty() ? null : new FirstAnsweringTsa(timestampConfigs, requireTsa);
        try {
            if (signatureHashType.isHasRsaData()) {
                // the document's digest is the signed content
                byte[] range = IOUtils.toByteArray(sap.getRangeStream());
                pkcs7.update(range, 0, range.length);
                encoded = pkcs7.getEncodedPKCS7(null, signDate, tsaClient, null);
            } else {
                // Otherwise the range's digest goes into the authenticated attributes, and those
                // attribute bytes are what gets signed.
                byte[] hash = getDocumentHash(sap);
                byte[] attributes = pkcs7.getAuthenticatedAttributeBytes(hash, signDate, ocspResponse);
                pkcs7.update(attributes, 0, attributes.length);
                encoded = pkcs7.getEncodedPKCS7(hash, signDate, tsaClient, ocspResponse);
            }
        } catch (RuntimeException e) {
            // OpenPDF wraps the TSA's failure
            throw new PdfSignerException("the signature cannot be made: " + e.getMessage(), e);
        }
        // The PKCS#7 is decoded again only to put the CRLs in; certificates and attribute
        // certificates are carried over unchanged.
        if (crls != null) {
            // the CRLs go into the CMS's own CRL set, beside an OCSP response in the signed attributes
            CMSSignedData cms = new CMSSignedData(encoded);
            encoded = CMSSignedData.replaceCertificatesAndCRLs(cms, cms.getCertificates(), cms.getAttributeCertificates(),
                    new JcaCRLStore(Arrays.asList(crls))).getEncoded();
        }
        // A signature larger than the placeholder fails before close, so no signed bytes are
        // returned.
        if (encoded.length > reservedSize) {
            throw new PdfSignerException("the signature needs " + encoded.length + " bytes, " + reservedSize + " are reserved");
        }
        PdfDictionary contents = new PdfDictionary();
        // Zero bytes pad the signature to fill the placeholder exactly. Example: 6000 signature
        // bytes in 8192 reserved get 2192 zeros.
        contents.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(encoded, reservedSize)).setHexWriting(true));
        // Closing writes Contents into the gap, and only then is the output complete.
        sap.close(contents);
        return out.toByteArray();
    }

    private void appearance(PdfSignatureAppearance sap, PdfReader reader, X509Certificate signer, Calendar signDate)
            throws IOException, DocumentException {
        // The page is the document's last one when signOnLastPage is set, otherwise signaturePage.
        int page = signOnLastPage ? reader.getNumberOfPages() : signaturePage;
        if (!signatureVisible) {
            // An invisible signature still gets a field, with an empty rectangle on the page.
            sap.setVisibleSignature(new Rectangle(0, 0, 0, 0), page, signatureFieldName);
            return;
        }
        Rectangle rectangle;
        // A SignatureBox in points takes precedence over the millimetre settings.
        if (signatureBoxInPoints != null) {
            int[] box = signatureBoxInPoints;
            // The stored box is left, bottom, width and height. Example: 50,100,200,60 gives the
            // corners 50,100 and 250,160.
            rectangle = new Rectangle(box[0], box[1], box[0] + box[2], box[1] + box[3]);
        } else {
            // Example on a page 842 points high: top 20 mm gives 785.3, and height 15 mm puts the
            // bottom at 742.8. Left 10 mm with width 60 mm spans 28.3 to 198.4.
            float top = reader.getPageSize(page).getHeight() - topPositionInMM * POINTS_PER_MM;
            rectangle = new Rectangle(leftPositionInMM * POINTS_PER_MM, top - heightInMM * POINTS_PER_MM,
                    (leftPositionInMM + widthInMM) * POINTS_PER_MM, top);
        }
        sap.setVisibleSignature(rectangle, page, signatureFieldName);
        sap.setAcro6Layers(true);
        StringBuilder text = new StringBuilder();
        if (!hideSignatureText) {
            // The first line names alternativeSignerText when it is set, otherwise the common name
            // of the certificate.
            text.append(textDigitallySigned).append(' ').append(alternativeSignerText != null ? alternativeSignerText
                    : PdfPKCS7.getSubjectFields(signer).getField("CN"));
            text.append('\n').append(textLocalTime).append(' ')
                    .append(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss z").format(signDate.getTime()));
            // line skips an empty or null value. A label set to invisible is dropped, but its
            // value is still shown.
            line(text, signatureReasonLabelVisible ? signatureReasonLabel : null, signatureReason);
            line(text, null, signatureLocation);
            line(text, signatureContactLabelVisible ? signatureContactLabel : null, signatureContact);
            // The TSA line depends only on whether TSAs are configured, not on whether a
            // time-stamp was obtained.
            if (!timestampConfigs.isEmpty()) {
                line(text, null, textTsaTime);
            }
        }
        // Set even when the text is hidden, in which case it is empty.
        sap.setLayer2Text(text.toString());
        if (jpgImage != null) {
            sap.setSignatureGraphic(Image.getInstance(jpgImage.getPath()));
            // With the text hidden only the graphic is drawn; otherwise the graphic is drawn
            // beside the description.
            sap.setRender(hideSignatureText ? PdfSignatureAppearance.SignatureRenderGraphic
                    : PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
        }
        if (jpgBackground != null) {
            sap.setImage(Image.getInstance(jpgBackground.getPath()));
        }
    }

    /**
     * Appends a new line with the optional label, a space and the value, but only for a non-empty
     * value.
     */
    private static void line(StringBuilder text, String label, String value) {
        if (value != null && !value.isEmpty()) {
            text.append('\n').append(label == null ? "" : label + " ").append(value);
        }
    }

    /**
     * Only the two certification types certify; SIGNATURE and any other type give an ordinary
     * signature.
     */
    private int certificationLevel() {
        switch (signatureType) {
            case CERTIFICATION_NO_CHANGES_ALLOWED:
                return PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED;
            case CERTIFICATION_FORM_FILLING_ALLOWED:
                return PdfSignatureAppearance.CERTIFIED_FORM_FILLING;
            default:
                return PdfSignatureAppearance.NOT_CERTIFIED;
        }
    }

    /**
     * The OCSP response of the responder the certificate names, or null where it names none or
     * does not answer.
     */
    private static byte[] ocspResponse(X509Certificate certificate, X509Certificate issuer) {
        // The responder address comes from the certificate; without one no request is made.
        String url = PdfPKCS7.getOCSPURL(certificate);
        if (url == null) {
            return null;
        }
        try {
            OCSPReqBuilder request = new OCSPReqBuilder();
            // The request names the certificate by its serial number and by SHA-1 hashes over the
            // issuer.
            request.addRequest(new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
                    new JcaX509CertificateHolder(issuer), certificate.getSerialNumber()));
            // The DER-encoded request is posted as the request body.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/ocsp-request");
            try (OutputStream body = connection.getOutputStream()) {
                body.write(request.build().getEncoded());
            }
            try (InputStream response = connection.getInputStream()) {
                OCSPResp ocsp = new OCSPResp(response);
                // Only a SUCCESSFUL status yields the basic response's encoding; any other status
                // gives null.
                return ocsp.getStatus() == OCSPResp.SUCCESSFUL ? ((BasicOCSPResp) ocsp.getResponseObject()).getEncoded() : null;
            }
        } catch (Exception e) {
            LOGGER.warn("no OCSP response from " + url + ": " + e);
            return null;
        }
    }

    /**
     * The CRLs that the certificates of the chain name.
     */
    private static CRL[] crls(Certificate[] chain) throws GeneralSecurityException, IOException {
        List<CRL> crls = new ArrayList<>();
        for (Certificate certificate : chain) {
            // Certificates without a CRL distribution points extension are skipped.
            byte[] extension = ((X509Certificate) certificate).getExtensionValue(Extension.cRLDistributionPoints.getId());
            if (extension == null) {
                continue;
            }
            for (DistributionPoint point : CRLDistPoint.getInstance(JcaX509ExtensionUtils.parseExtensionValue(extension))
                    .getDistributionPoints()) {
                for (GeneralName name : GeneralNames.getInstance(point.getDistributionPoint().getName()).getNames()) {
                    // Only URI names are fetched; a CRL that cannot be downloaded or parsed throws
                    // and stops the signing.
                    if (name.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        try (InputStream in = new URL(name.getName().toString()).openStream()) {
                            crls.add(CertificateFactory.getInstance("X.509").generateCRL(in));
                        }
                    }
                }
            }
        }
        // An empty array when no certificate names a CRL.
        return crls.toArray(new CRL[0]);
    }

    private static byte[] bytes(String password) {
        // Characters that ISO-8859-1 lacks become '?' in the password bytes.
        return password == null ? null : password.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * A time-stamp from the first of the configured TSAs that answers; none where no TSA answers
     * and none is required. OpenPDF hands over the signature value as it stands: the digest is
     * left to each TSA's own hash algorithm.
     */
    private static final class FirstAnsweringTsa implements TSAClient {

        private final TSAClientSecurityTools tsas;
        private final boolean required;

        FirstAnsweringTsa(List<TimestampConfiguration> configs, boolean required) {
            this.tsas = new TSAClientSecurityTools(configs.toArray(new TimestampConfiguration[0]));
            this.required = required;
        }

        @Override
        public int getTokenSizeEstimate() {
            // The number of bytes OpenPDF is told to allow for the time-stamp token.
            return 8192;
        }

        @Override
        public MessageDigest getMessageDigest() {
            // A digest that hashes nothing: it returns the bytes fed to it unchanged, so the TSA
            // client receives the raw signature value.
            return new MessageDigest("none") {
                private final ByteArrayOutputStream data = new ByteArrayOutputStream();

                @Override
                protected void engineUpdate(byte input) {
                    data.write(input);
                }

                @Override
                protected void engineUpdate(byte[] input, int offset, int len) {
                    data.write(input, offset, len);
                }

                @Override
                protected byte[] engineDigest() {
                    byte[] digest = data.toByteArray();
                    // Emptied after each digest so the next use starts afresh.
                    data.reset();
                    return digest;
                }

                @Override
                protected void engineReset() {
                    data.reset();
                }
            };
        }

        @Override
        public byte[] getTimeStampToken(PdfPKCS7 caller, byte[] signature) throws Exception {
            try {
                return tsas.requestTimeStampTokenForSignature(signature).getEncoded();
            } catch (Exception e) {
                // With a required TSA the failure is passed on to sign, which reports it as
                // PdfSignerException.
                if (required) {
                    throw e;
                }
                LOGGER.warn("signed without a time-stamp: " + e.getMessage());
                // Returning null lets the signature be made without a time-stamp.
                return null;
            }
        }
    }

    public void setInputFile(String inputPdf) {
        this.inputFile = inputPdf;
        this.inputData = null;
    }

    /**
     * Clears the path so the bytes are the only input.
     */
    public void setInputFile(byte[] inputPdfData) {
        this.inputData = inputPdfData;
        this.inputFile = null;
    }

    public void setSignatureLeftPositionInMM(int leftpos) {
        this.leftPositionInMM = leftpos;
    }

    public void setSignatureTopPositionInMM(int toppos) {
        this.topPositionInMM = toppos;
    }

    public void setSignatureWidthInMM(int width) {
        this.widthInMM = width;
    }

    public void setSignatureHeightInMM(int height) {
        this.heightInMM = height;
    }

    public void setSignatureReason(String signatureReason) {
        this.signatureReason = signatureReason;
    }

    public void setSignatureReasonLabel(String signatureReasonLabel) {
        this.signatureReasonLabel = signatureReasonLabel;
    }

    public void setAllowMultipleSignatures(boolean allow) {
        this.allowMultipleSignatures = allow;
    }

    public void setSignaturePage(int page) {
        this.signaturePage = page;
        // Choosing a page number ends signing on the last page.
        this.signOnLastPage = false;
    }

    /**
     * Only setSignaturePage turns this off again.
     */
    public void setSignOnLastPage() {
        this.signOnLastPage = true;
    }

    public void setJpgImage(File jpgimage) {
        this.jpgImage = jpgimage;
    }

    public void setJpgBackground(File jpgbackground) {
        this.jpgBackground = jpgbackground;
    }

    public void setSignatureVisible(boolean isSignatureVisible) {
        this.signatureVisible = isSignatureVisible;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    public void setSignatureContact(String signatureContact) {
        this.signatureContact = signatureContact;
    }

    public void setSignatureContactLabel(String signatureContactLabel) {
        this.signatureContactLabel = signatureContactLabel;
    }

    public boolean isSignatureReasonLabelVisible() {
        return signatureReasonLabelVisible;
    }

    public void setSignatureReasonLabelVisible(boolean signatureReasonLabelVisible) {
        this.signatureReasonLabelVisible = signatureReasonLabelVisible;
    }

    public boolean isSignatureContactLabelVisible() {
        return signatureContactLabelVisible;
    }

    public void setSignatureContactLabelVisible(boolean signatureContactLabelVisible) {
        this.signatureContactLabelVisible = signatureContactLabelVisible;
    }

    public void setSignatureLocation(String signatureLocation) {
        this.signatureLocation = signatureLocation;
    }

    public void setSignatureFieldName(String signatureFieldName) {
        this.signatureFieldName = signatureFieldName;
    }

    public void setTimestampingConfiguration(TimestampConfiguration timestampConfig) {
        setTimestampingConfiguration(Arrays.asList(timestampConfig));
    }

    public void setTimestampingConfiguration(List<TimestampConfiguration> timestampConfigs) {
        // The list is copied, so later changes to the caller's list leave the signer's list
        // unchanged.
        this.timestampConfigs = new ArrayList<>(timestampConfigs);
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * The password is returned so the caller can hand it on; a length of 0 gives an empty
     * password.
     */
    public String setGeneratedUserPassword(int length) {
        setUserPassword(randomPassword(length));
        return userPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public String setGeneratedOwnerPassword(int length) {
        setOwnerPassword(randomPassword(length));
        return ownerPassword;
    }

    private static String randomPassword(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 57 allowed ones.
            password.append(PASSWORD_CHARACTERS.charAt(random.nextInt(PASSWORD_CHARACTERS.length())));
        }
        return password.toString();
    }

    public void setSignatureHashType(SignatureHashType signatureHashType) {
        this.signatureHashType = signatureHashType;
    }

    public void setTextDigitallySigned(String textDigitallySigned) {
        this.textDigitallySigned = textDigitallySigned;
    }

    public void setTextLocalTime(String textLocalTime) {
        this.textLocalTime = textLocalTime;
    }

    public void setTextTsaTime(String textTsaTime) {
        this.textTsaTime = textTsaTime;
    }

    /**
     * The name of the signature field: the one set, or the one a signature got.
     */
    public String getSignatureName() {
        // Before any signing this is the field name that was set.
        return signatureName != null ? signatureName : signatureFieldName;
    }

    public void setRequireTsa(boolean requireTsa) {
        this.requireTsa = requireTsa;
    }

    public void setHideSignatureText(boolean hideSignatureText) {
        this.hideSignatureText = hideSignatureText;
    }

    public void disableOcsp() {
        this.ocspEnabled = false;
    }

    /**
     * A keystore that names a provider counts as an HSM; its provider is then used for signing.
     */
    public boolean isHsmKeystoreUsed() {
        return signerKeystore != null && signerKeystore.getProvider() != null;
    }

    public boolean isInitialized() {
        return signerKeystore != null && (inputFile != null || inputData != null);
    }

    public void setProducerText(String producerText) {
        this.producerText = producerText;
    }

    public void setAlternativeSignerText(String alternativeSignerText) {
        this.alternativeSignerText = alternativeSignerText;
    }

    public void setSignatureBox(SignatureBox signatureBox) {
        // Stored in points as left, bottom, width and height, the order appearance expects.
        this.signatureBoxInPoints = new int[] { signatureBox.getLeftX(), signatureBox.getBottomY(),
            signatureBox.getWidth(), signatureBox.getHeight() };
    }

    byte[] getDocumentHash(PdfSignatureAppearance sap) throws NoSuchAlgorithmException {
        // The range stream is read in chunks of the hash type's buffer size and fed to the digest.
        MessageDigest digest = MessageDigest.getInstance(signatureHashType.getHashAlgName());
        byte[] buffer = new byte[signatureHashType.getBufferSize()];
        try (InputStream range = sap.getRangeStream()) {
            for (int read = range.read(buffer); read > 0; read = range.read(buffer)) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // A read failure is rethrown unchecked because the method declares only
            // NoSuchAlgorithmException.
            throw new IllegalStateException("the document cannot be read", e);
        }
        return digest.digest();
    }
}
