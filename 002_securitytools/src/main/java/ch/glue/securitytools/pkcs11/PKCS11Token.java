package ch.glue.securitytools.pkcs11;

import ch.glue.securitytools.keystore.PINInvalidException;
import ch.glue.securitytools.keystore.PINWrongException;
import ch.glue.securitytools.keystore.SignerKeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Locale;

import javax.security.auth.callback.CallbackHandler;

import org.eclipse.swt.widgets.Shell;

/**
 * Represents a PKCS#11 security token.
 *
 */
public class PKCS11Token implements PKCS11WrapperConstants {

    /**
     * Listed in the order of X509Certificate.getKeyUsage(), indexes 0 to 8, so ordinal() matches
     * that array. Reordering breaks the match.
     */
    enum KeyUsage {
        digitalSignature,
        nonRepudiation,
        keyEncipherment,
        dataEncipherment,
        keyAgreement,
        keyCertSign,
        cRLSign,
        encipherOnly,
        decipherOnly
    }

    /**
     * Implements PKCS11WrapperConstants, so the CKR_ error names can be used here unqualified.
     */
    public PKCS11Token(String library, int slotNumber, CallbackHandler callbackHandlerPin)
            throws KeyStoreException, PINWrongException, PINInvalidException {
    }

    public static CallbackHandler getSwingPinCallback(
            Locale locale, String tokenName) {
        return null;
    }

    /**
     * The SWT variant needs a parent Shell, which the Swing variant does not take.
     */
    public static CallbackHandler getSwtPinCallback(
            Locale locale, String tokenName, Shell parentShell) {
        return null;
    }

    /**
     * Takes the PIN directly as a String and needs no UI, unlike the Swing and SWT variants.
     */
    public static CallbackHandler getTextPinCallback(String password) {
        return null;
    }

    public void teardown() {
    }

    public KeyStore getKeystore() {
        return null;
    }

    public SignerKeystore loadSignerKeystore(Locale locale)
            throws GeneralSecurityException, IOException {
        return null;
    }
}
