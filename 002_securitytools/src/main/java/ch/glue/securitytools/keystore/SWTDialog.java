package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;

import java.io.IOException;
import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Mit diesem Dialog kann beispielsweise nach dem PIN eines HSM gefragt werden.
 */
public class SWTDialog extends Dialog implements CallbackHandler, PKCS11WrapperConstants {

    /**
     * Dialog erstellen.
     * 
     * @param parent Eltern-Gui
     * @param locale Die bevorzugte Sprache.
     * @param tokenName Name des betreffenden Tokens für den PIN abgefragt wird.
     */
    public SWTDialog(final Shell parent, final Locale locale, final String tokenName) {
        // SWT's Dialog has no no-argument constructor, so the parent shell must be passed up
        // first. A null parent is rejected there with an IllegalArgumentException.
        super(parent);
    }
    
    /**
     * Anzeigen
     */
    public char[] open() {
        return null;
    }

    /**
     * Falls callbacks auf den PIN verlangt, wird der Benutzer dies im
     * Dialog eingeben. Der Wert wird als Passwort gespeichert.
     */
    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

    }
}
