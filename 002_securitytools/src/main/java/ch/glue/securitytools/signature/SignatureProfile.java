/*
 * Reads PDF signing settings from a Properties object or a properties file and pushes them onto a
 * PdfSigner in one pass. The properties are held in a case-insensitive commons-configuration view.
 * apply() calls the eval methods in a fixed order, and each one reads one or a few keys, converts
 * and checks the value and calls the matching signer setter. Bad values mostly surface as
 * SignatureProfileException with code PROFILE_PARAMETER_INVALID, and an unreadable file as
 * READ_PROFILE_ERROR. Timestamp servers and the TSA text are only looked at when
 * enableTimestamping is true.
 */
package ch.glue.securitytools.signature;

import ch.glue.securitytools.SignatureHashType;
import ch.glue.securitytools.SignatureType;
import ch.glue.securitytools.pdf.PdfSigner;
import ch.glue.securitytools.timestamp.TimestampConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConversionException;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.configuration.PropertyConverter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Container for signature profiles.
 */
public class SignatureProfile {

    private static final Logger logger = Logger.getLogger(SignatureProfile.class);

    public static final String PROPERTY_TSAPASSWORD = "tsapassword";
    public static final String PROPERTY_TSAUSER = "tsauser";
    public static final String PROPERTY_TSAURL = "tsaurl";
    public static final String PROPERTY_ENABLE_TIMESTAMPING = "enableTimestamping";
    public static final String PROPERTY_SIGNING_ALGO= "signingAlgorithm";
    public static final String PROPERTY_SIGN_ON = "signOn";
    public static final String PROPERTY_BOX_HEIGHT = "boxHeight";
    public static final String PROPERTY_BOX_WIDTH = "boxWidth";
    public static final String PROPERTY_TOP_POS = "topPos";
    public static final String PROPERTY_LEFT_POS = "leftPos";
    public static final String PROPERTY_BACKGROUND_IMAGE = "backgroundImage";

    public static final String PROPERTY_CONTACT = "contact";
    public static final String PROPERTY_REASON = "reason";
    public static final String PROPERTY_LOCATION = "location";

    public static final String PROPERTY_VISIBLE_SIGNATURE = "visibleSignature";
    public static final String PROPERTY_TYPE_OF_SIGNATURE = "typeOfSignature";

    public static final String PROPERTY_USER_PASSWORD = "userPassword";
    public static final String PROPERTY_OWNER_PASSWORD = "ownerPassword";
    public static final String PROPERTY_RANDOM_OWNER_PASSWORD = "randomOwnerPassword";

    public static final String PROPERTY_TSA_TEXT_VISIBLE = "tsaTextVisible";
    public static final String PROPERTY_TSA_TEXT_TO_USE = "tsaTextToUse";

    /**
     * Set once in the constructor and only read afterwards; every eval method draws its values
     * from this view.
     */
    private Configuration signatureProfileProperties;

    protected SignatureProfile(final Properties properties) {
        // Wrapping the properties in a case-insensitive map lets keys such as "SIGNON" or "signon"
        // match the camel-case constants. Values are still compared case-sensitively below. A value
        // is read whole, commas included; only the TSA lists are split at commas.
        MapConfiguration configuration = new MapConfiguration(new CaseInsensitiveMap(properties));
        configuration.setDelimiterParsingDisabled(true);
        signatureProfileProperties = configuration;
    }

    /**
     * Creates a SignatureProfile from a Properties object.
     * @param properties The properties to use.
     * @return A new signature profile.
     */
    public static SignatureProfile fromProperties(final Properties properties) {

        // Nothing is checked here; a missing or malformed value only shows up when apply() reads
        // it.
        return new SignatureProfile(properties);

    }

    /**
     * Creates a SignatureProfile from a Properties File.
     * @param signatureProfileFile The properties File.
     * @return A new signature profile, wrapped around a property file
     * @throws SignatureProfileException
     */
    public static SignatureProfile fromFile(final File signatureProfileFile) throws SignatureProfileException {

        Properties properties = new Properties();
        FileInputStream inputStream = null;

        try {
            // The assignment inside the call lets the finally block close the stream; a missing
            // file throws FileNotFoundException, an IOException, so it also becomes
            // READ_PROFILE_ERROR while inputStream stays null.
            properties.load(inputStream = new FileInputStream(signatureProfileFile));
        } catch (IOException e) {
            // error reading properties file --> fail
            throw new SignatureProfileException(SignatureProfileException.READ_PROFILE_ERROR, e);
        } finally {
            if (null != inputStream) {
                try {
                    // A failure while closing is swallowed so it cannot replace the loaded result
                    // or the exception already being thrown.
                    inputStream.close();
                } catch (IOException e) {
                    // nop
                }
            }
        }

        return new SignatureProfile(properties);

    }

    /**
     * Applies this SignatureProfiles properties to a PdfSigner object.
     * @param signer The PdfSigner object.
     * @throws SignatureProfileException
     */
    public void apply(final PdfSigner signer) throws SignatureProfileException {

        // This throws IllegalArgumentException, not SignatureProfileException, when the
        // configuration is null.
        Validate.notNull(signatureProfileProperties, "initialize the profile properties before applying them to a PDF signer");

        // signature type, visibility and algorithm
        evalTypeOfSignature(signer);
        // The steps run in this order and the first invalid value throws, so the signer keeps
        // whatever settings the earlier steps already applied.
        evalSignatureVisible(signer);
        evalSigningAlgo(signer);
        // Missing location, reason or contact keys pass null to the signer.
        signer.setSignatureLocation(signatureProfileProperties.getString(PROPERTY_LOCATION, null));
        signer.setSignatureReason(signatureProfileProperties.getString(PROPERTY_REASON, null));
        signer.setSignatureContact(signatureProfileProperties.getString(PROPERTY_CONTACT, null));

        // set background image
        evalBackgroundImage(signer);

        // set left and top pos
        evalLeftPos(signer);
        evalTopPos(signer);

        // set with and height
        evalSignatureWidthInMM(signer);
        evalSignatureHeightInMM(signer);

        // signature page
        evalPageToSign(signer);

        // timestamp needed?
        boolean enableTimestamping = evalEnableTimestamp();
        // When timestamping is off, the tsaurl, tsauser, tsapassword and TSA text keys are never
        // read, so their values are not checked.
        if (enableTimestamping) {
            evalTimestampConfig(signer);
            evalTextForTsa(signer);
        }

        // User Password
        evalEncryptionPassword(signer);

        // Owner Password
        evalOwnerPassword(signer);

        // Random Password
        evalRandomPassword(signer);

    }

    /**
     * Package-private so it can be called apart from apply(). tsaTextVisible defaults to true and,
     * unlike the other boolean keys, an unparsable value escapes as an unwrapped
     * ConversionException. When visible and tsaTextToUse is not blank, the text is a MessageFormat
     * pattern whose {0} becomes today's date; single quotes in it act as MessageFormat escapes and
     * must be doubled to appear. When visible but blank, the signer's own text is left untouched;
     * when not visible, it is set to the empty string.
     */
    void evalTextForTsa(final PdfSigner signer) {

        boolean tsaShowText = signatureProfileProperties.getBoolean(PROPERTY_TSA_TEXT_VISIBLE, true);
        String tsaText = signatureProfileProperties.getString(PROPERTY_TSA_TEXT_TO_USE);
        if (tsaShowText) {
            if (StringUtils.isNotBlank(tsaText)) {
                String formattedToday = formattedToday();
                signer.setTextTsaTime(MessageFormat.format(tsaText, formattedToday));
            }
        } else {
            signer.setTextTsaTime("");
        }

    }

    private String formattedToday() {

        // Day, month and four-digit year separated by dots, in the JVM's default time zone and
        // locale.
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());

    }

    private void evalRandomPassword(final PdfSigner signer) {

        // Defaults to false, and an unparsable value escapes as an unwrapped ConversionException.
        // apply() runs this after evalOwnerPassword, so when both keys are set the
        // generated-password call reaches the signer last.
        boolean randomPassword = signatureProfileProperties.getBoolean(PROPERTY_RANDOM_OWNER_PASSWORD, false);
        if (randomPassword) {
            logger.debug("random owner password: " + randomPassword);
            signer.setGeneratedOwnerPassword(12);
        }

    }

    private void evalOwnerPassword(final PdfSigner signer) {

        String ownerPassword = signatureProfileProperties.getString(PROPERTY_OWNER_PASSWORD);
        // isNotEmpty lets a whitespace-only password through; a missing or empty key leaves the
        // signer's owner password unchanged.
        if (StringUtils.isNotEmpty(ownerPassword)) {
            logger.debug("owner password: set");
            signer.setOwnerPassword(ownerPassword);
        }

    }

    private void evalEncryptionPassword(final PdfSigner signer) {

        String userPassword = signatureProfileProperties.getString(PROPERTY_USER_PASSWORD);
        // As with the owner password, only a missing or empty value is skipped; whitespace-only
        // values are passed on.
        if (StringUtils.isNotEmpty(userPassword)) {
            logger.debug("user password: set");
            signer.setUserPassword(userPassword);
        }

    }

    private void evalTypeOfSignature(final PdfSigner signer) throws SignatureProfileException {

        // Required key: a missing value is null, matches neither branch and throws. Matching is
        // exact after the key lookup, so a value such as "Signature" is rejected.
        String typeOfSignature = signatureProfileProperties.getString(PROPERTY_TYPE_OF_SIGNATURE);
        if (StringUtils.equals("signature", typeOfSignature)) {
            // this is a standard signature
            signer.setSignatureType(SignatureType.SIGNATURE);
        } else if (StringUtils.equals("certification", typeOfSignature)) {
            // this is a certification for the PDF document
            signer.setSignatureType(SignatureType.CERTIFICATION_NO_CHANGES_ALLOWED);
        } else {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                            "invalid signature type " + typeOfSignature + "; must be either 'signature' or 'certification'");
        }

    }

    /**
     * Optional key: missing or empty leaves the signer's hash type unchanged. Only the exact
     * values "SHA256" and "SHA1" are accepted; "sha256" throws.
     */
    void evalSigningAlgo(final PdfSigner signer) throws SignatureProfileException {

        String signingAlgo = signatureProfileProperties.getString(PROPERTY_SIGNING_ALGO);
        if (StringUtils.isEmpty(signingAlgo)) {
            return;
        }

        if (StringUtils.equals("SHA256", signingAlgo)) {
            signer.setSignatureHashType(SignatureHashType.SHA256);
        } else if (StringUtils.equals("SHA1", signingAlgo)) {
            signer.setSignatureHashType(SignatureHashType.SHA1);
        } else {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                            "invalid signing algo " + signingAlgo + "; must be either 'SHA1' or 'SHA256'");
        }

    }

    private boolean evalEnableTimestamp() throws SignatureProfileException {

        boolean enableTimestamping = false;

        try {
            // A missing key means false; a value the configuration cannot turn into a boolean is
            // rewrapped with the raw text in the message.
            enableTimestamping = signatureProfileProperties.getBoolean(PROPERTY_ENABLE_TIMESTAMPING, false);
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "invalid 'enableTimestamping' parameter; " + signatureProfileProperties.getString(PROPERTY_ENABLE_TIMESTAMPING) + "; must be either 'true' or 'false'",
                    e);
        }

        return enableTimestamping;

    }

    private void evalPageToSign(final PdfSigner signer) throws SignatureProfileException {

        try {
            // Only 0, or a missing key, selects page 1; any other integer, negative ones included,
            // selects the last page. For example signOn=3 signs the last page, not page 3.
            int signOn = signatureProfileProperties.getInt(PROPERTY_SIGN_ON, 0);
            if (0 == signOn) {
                signer.setSignaturePage(1);
            } else {
                signer.setSignOnLastPage();
            }
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "'signOn' is not an integer value: " + signatureProfileProperties.getString(PROPERTY_SIGN_ON), e);
        }

    }

    private void evalSignatureHeightInMM(final PdfSigner signer) throws SignatureProfileException {

        try {
            // A missing boxHeight passes 0; a non-integer such as "12.5" fails conversion and is
            // rewrapped with the raw value.
            signer.setSignatureHeightInMM(signatureProfileProperties.getInt(PROPERTY_BOX_HEIGHT, 0));
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "'boxHeight' is not an integer value: " + signatureProfileProperties.getString(PROPERTY_BOX_HEIGHT), e);
        }

    }

    private void evalSignatureWidthInMM(final PdfSigner signer) throws SignatureProfileException {

        try {
            // Same handling as the height: 0 when missing, PROFILE_PARAMETER_INVALID when not an
            // integer.
            signer.setSignatureWidthInMM(signatureProfileProperties.getInt(PROPERTY_BOX_WIDTH, 0));
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "'boxWidth' is not an integer value: " + signatureProfileProperties.getString(PROPERTY_BOX_WIDTH), e);
        }

    }

    private void evalBackgroundImage(final PdfSigner signer) {

        // The key is optional; a relative path resolves against the process working directory.
        String backgroundImage = signatureProfileProperties.getString(PROPERTY_BACKGROUND_IMAGE, null);
        if (StringUtils.isNotEmpty(backgroundImage)) {
            File backgroundImageFile = new File(backgroundImage);
            // A path that is not an existing regular file throws IllegalArgumentException from
            // Validate rather than SignatureProfileException.
            Validate.isTrue(backgroundImageFile.isFile(),
                    MessageFormat.format("background image file {0} does not exist", backgroundImageFile.getAbsolutePath()));
            signer.setJpgBackground(backgroundImageFile);
        }

    }

    private void evalTopPos(final PdfSigner signer) throws SignatureProfileException {

        try {
            // The top and left offsets follow the same rule as the box size: 0 when missing,
            // rewrapped error when not an integer.
            signer.setSignatureTopPositionInMM(signatureProfileProperties.getInt(PROPERTY_TOP_POS, 0));
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "'topPos' is not an integer value: " + signatureProfileProperties.getString(PROPERTY_TOP_POS), e);
        }

    }

    private void evalLeftPos(final PdfSigner signer) throws SignatureProfileException {

        try {
            signer.setSignatureLeftPositionInMM(signatureProfileProperties.getInt(PROPERTY_LEFT_POS, 0));
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "'leftPos' is not an integer value: " + signatureProfileProperties.getString(PROPERTY_LEFT_POS), e);
        }

    }

    private void evalTimestampConfig(PdfSigner signer) {

        // create one timestamp configuration for each provided TSA url
        List<TimestampConfiguration> tsaConfigs = createListOfTsaConfigs();
        // The whole list is handed over in one call, built fresh on each apply().
        signer.setTimestampingConfiguration(tsaConfigs);

    }

    private List<TimestampConfiguration> createListOfTsaConfigs() {

        List<TimestampConfiguration> tsaConfigs = new ArrayList<>();

        // Values are split at commas here by hand, because the constructor turned off the
        // configuration's own list splitting.
        List<String> tsaUrls = PropertyConverter.split(signatureProfileProperties.getString(PROPERTY_TSAURL), ',');
        List<String> tsaUsers = PropertyConverter.split(signatureProfileProperties.getString(PROPERTY_TSAUSER), ',');
        List<String> tsaPasswords = PropertyConverter.split(signatureProfileProperties.getString(PROPERTY_TSAPASSWORD), ',');
        for (int i = 0; i < tsaUrls.size(); i++) {
            String tsaUrl = tsaUrls.get(i);
            // missing user/password entries fall back to the first one
            String tsaUser = tsaUsers.isEmpty() ? null : tsaUsers.get(0);
            // Example: urls a,b,c with users u1,u2 and password p give (a,u1,p), (b,u2,p),
            // (c,u1,p). When the user list is empty, null is passed, and user entries beyond the
            // URL count are ignored.
            if (i < tsaUsers.size()) {
                tsaUser = tsaUsers.get(i);
            }
            String tsaPassword = tsaPasswords.isEmpty() ? null : tsaPasswords.get(0);
            if (i < tsaPasswords.size()) {
                tsaPassword = tsaPasswords.get(i);
            }
            // Each URL gets its own configuration object, and the list keeps the order of the
            // tsaurl value.
            TimestampConfiguration timestampConfig = new TimestampConfiguration(tsaUrl);
            timestampConfig.setTimeStampingAuthorityAccount(tsaUser);
            timestampConfig.setTimeStampingAuthorityPassword(tsaPassword);
            logger.debug("add timestamp configuration for " + tsaUrl);
            tsaConfigs.add( timestampConfig );
        }

        return tsaConfigs;

    }

    private void evalSignatureVisible(final PdfSigner signer) throws SignatureProfileException {

        try {
            // Visible by default; only a value the configuration cannot turn into a boolean leads
            // to PROFILE_PARAMETER_INVALID.
            signer.setSignatureVisible(signatureProfileProperties.getBoolean(PROPERTY_VISIBLE_SIGNATURE, true));
        } catch (ConversionException e) {
            throw new SignatureProfileException(SignatureProfileException.PROFILE_PARAMETER_INVALID,
                    "invalid 'visibleSignature' parameter; " + signatureProfileProperties.getString(PROPERTY_VISIBLE_SIGNATURE) + "; must be either 'true' or 'false'",
                    e);
        }

    }

}
