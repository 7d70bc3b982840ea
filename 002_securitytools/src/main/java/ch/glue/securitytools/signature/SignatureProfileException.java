/*
 * Checked exception that carries a numeric code alongside the message and cause, so callers can
 * tell failure kinds apart; the constants group the codes in tens by area.
 */
package ch.glue.securitytools.signature;

public class SignatureProfileException extends Exception {

    public static final int GENERAL = 1;
    public static final int READ_PROPERTY_ERROR = 10;
    public static final int CLI_PARAMETER_INVALID = 11;
    public static final int SIGN_FILE_ERROR = 20;
    public static final int SIGN_FILE_TSA_ERROR = 21;
    public static final int SAVE_FILE_ERROR = 22;
    public static final int READ_INPUTDIR_ERROR = 30;
    public static final int OPEN_KEYSTORE_ERROR = 31;
    public static final int FILE_MISSING = 32;
    public static final int VALUE_MISSING = 33;
    public static final int IS_NOT_FILE = 34;
    public static final int IS_NOT_DIR = 35;
    public static final int READ_PROFILE_ERROR = 40;
    public static final int PROFILE_PARAMETER_INVALID = 41;
    private static final long serialVersionUID = 139982260643533093L;

    /**
     * Fixed at construction and returned unchanged by getCode; any int is accepted, not only the
     * constants above.
     */
    private final int code;

    public SignatureProfileException(int code, String message) {
        super(message);

        this.code = code;
    }

    public SignatureProfileException(int code, Throwable cause) {
        // With only a cause, Throwable takes its message from cause.toString(), or null when the
        // cause is null.
        super(cause);

        this.code = code;
    }

    public SignatureProfileException(int code, String message, Throwable cause) {
        super(
                message, cause);

        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
