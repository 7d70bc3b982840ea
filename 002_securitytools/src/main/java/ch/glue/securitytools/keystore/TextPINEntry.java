/*
 * Answers JAAS password callbacks with a PIN fixed at construction: handle turns it into a char
 * array and hands it to the shared static answer, which sets it on each PasswordCallback or fails
 * the whole request. CKR_FUNCTION_CANCELED comes from the implemented constants interface.
 */
package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class TextPINEntry implements CallbackHandler, PKCS11WrapperConstants {

    private final String password;

    public TextPINEntry(String password) {
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException {
        answer(callbacks, password.toCharArray());
    }

    /**
     * Puts the PIN into the password callbacks; a PIN of null (the entry was cancelled) fails as
     * CKR_FUNCTION_CANCELED.
     */
    static void answer(Callback[] callbacks, char[] pin) throws IOException, UnsupportedCallbackException {
        // The loop fails on the first callback that is not a PasswordCallback, even when the PIN
        // is null. An empty array passes without error, and the null check never runs.
        for (Callback callback : callbacks) {
            if (!(callback instanceof PasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            if (pin == null) {
                throw new IOException(CKR_FUNCTION_CANCELED);
            }
            ((PasswordCallback) callback).setPassword(pin);
        }
    }
}
