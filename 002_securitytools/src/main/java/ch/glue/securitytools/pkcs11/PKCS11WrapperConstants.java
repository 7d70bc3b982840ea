package ch.glue.securitytools.pkcs11;

/**
 * Constants for the PKCS#11 wrapper.
 * 
 */
public interface PKCS11WrapperConstants {

    /**
     * PKCS#11 error when the PIN is incorrect.
     */
    String CKR_PIN_INCORRECT = "CKR_PIN_INCORRECT";

    /**
     * PKCS#11 error when the arguments are bad.
     */
    String CKR_ARGUMENTS_BAD = "CKR_ARGUMENTS_BAD";

    /**
     * PKCS#11 error when the user cancels the login.
     */
    String CKR_FUNCTION_CANCELED = "CKR_FUNCTION_CANCELED";

    /**
     * PKCS#11 error when the PIN len is out of range.
     */
    String CKR_PIN_LEN_RANGE = "CKR_PIN_LEN_RANGE";
}
