/*
 * Opens a PKCS#11 token as a Java KeyStore through a SunPKCS11 provider and picks a signing key
 * from it. The constructor registers a provider for the library and slot, then loads the keystore,
 * asking the PIN through a CallbackHandler. The static factories supply Swing, SWT and text PIN
 * handlers. loadSignerKeystore wraps the first usable alias in a SignerKeystorePKCS11 that refers
 * back to this token. teardown logs out and unregisters the provider.
 */
package ch.glue.securitytools.pkcs11;

import ch.glue.securitytools.keystore.KeystoreUtil;
import ch.glue.securitytools.keystore.PINInvalidException;
import ch.glue.securitytools.keystore.PINWrongException;
import ch.glue.securitytools.keystore.SWTDialog;
import ch.glue.securitytools.keystore.SignerKeystore;
import ch.glue.securitytools.keystore.SignerKeystorePKCS11;
import ch.glue.securitytools.keystore.SwingDialog;
import ch.glue.securitytools.keystore.TextPINEntry;

import java.io.IOException;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Locale;

import javax.security.auth.login.LoginException;

import javax.security.auth.callback.CallbackHandler;

import org.eclipse.swt.widgets.Shell;

/**
 * Represents a PKCS#11 security token.
 *
 */
public class PKCS11Token implements PKCS11WrapperConstants {

    /**
     * The constants are in the order of the X.509 keyUsage bits, so each ordinal indexes the array
     * getKeyUsage returns: digitalSignature 0, nonRepudiation 1.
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
     * Kept so teardown can log out and remove the provider it registered.
     */
    private final Provider provider;

    private final KeyStore keystore;

    /**
     * Opens the token's keystore, asking the PIN from the callback handler. A failed login is
     * told apart by the CKR_ error names that the class has from PKCS11WrapperConstants.
     */
    public PKCS11Token(String library, int slotNumber, CallbackHandler callbackHandlerPin)
            throws KeyStoreException, PINWrongException, PINInvalidException {
        try {
            // The provider is built from the library and slot and registered in Security.
            provider = SunPKCS11Factory.createAndRegisterSunPKCS11Provider(
                    SunPKCS11Factory.buildSettingsString(library, slotNumber));
        } catch (SunPKCS11InstantiationException e) {
            throw new KeyStoreException("the PKCS#11 library " + library + " cannot be used", e);
        }
        try {
            // The handler is asked for the PIN when the keystore is loaded.
            keystore = KeyStore.Builder.newInstance("PKCS11", provider,
                    new KeyStore.CallbackHandlerProtection(callbackHandlerPin)).getKeyStore();
        } catch (KeyStoreException e) {
            // KeystoreUtil may throw one of the PIN exceptions here; any other failure is rethrown
            // as it was.
            KeystoreUtil.throwIfPinFailure(e);
            throw e;
        }
    }

    public static CallbackHandler getSwingPinCallback(
            Locale locale, String tokenName) {
        // A handler that asks for the PIN in a Swing dialog.
        return new SwingDialog(locale, tokenName);
    }

    public static CallbackHandler getSwtPinCallback(
            Locale locale, String tokenName, Shell parentShell) {
        // A handler that asks for the PIN in an SWT dialog over parentShell.
        return new SWTDialog(parentShell, locale, tokenName);
    }

    public static CallbackHandler getTextPinCallback(String password) {
        // A handler that answers with the given password.
        return new TextPINEntry(password);
    }

    /**
     * Logs out of the token and removes its provider.
     */
    public void teardown() {
        // SunPKCS11 is an AuthProvider; a failed logout is ignored, so the provider is removed in
        // any case.
        try {
            ((AuthProvider) provider).logout();
        } catch (LoginException e) {
            // the session is gone already
        }
        // Removed by name, so a later token with the same library and slot can register a provider
        // again.
        Security.removeProvider(provider.getName());
    }

    public KeyStore getKeystore() {
        return keystore;
    }

    /**
     * The keystore of the first key whose certificate allows signing (digitalSignature or
     * nonRepudiation).
     */
    public SignerKeystore loadSignerKeystore(Locale locale)
            throws GeneralSecurityException, IOException {
        // Aliases are tried in the keystore's order, and the first one that qualifies wins.
        for (String alias : Collections.list(keystore.aliases())) {
            X509Certificate certificate = (X509Certificate) keystore.getCertificate(alias);
            // A certificate without a keyUsage extension gives null and is skipped, as is an alias
            // without a certificate.
            boolean[] usage = certificate == null ? null : certificate.getKeyUsage();
            if (keystore.isKeyEntry(alias) && usage != null
                    && (usage[KeyUsage.digitalSignature.ordinal()] || usage[KeyUsage.nonRepudiation.ordinal()])) {
                return new SignerKeystorePKCS11(this, alias);
            }
        }
        // Reached when no key entry has a certificate that allows signing.
        throw new KeyStoreException("the token holds no key for signing");
    }
}
