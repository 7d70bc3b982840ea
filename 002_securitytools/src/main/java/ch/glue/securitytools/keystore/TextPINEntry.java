package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class TextPINEntry implements CallbackHandler, PKCS11WrapperConstants {
    public TextPINEntry(String password) {
    }

    /**
     * Under the CallbackHandler contract, a callback this handler cannot serve is reported with
     * UnsupportedCallbackException.
     */
    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException {
    }
}
