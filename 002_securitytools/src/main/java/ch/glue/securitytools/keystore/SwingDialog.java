package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;

import java.io.IOException;
import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JPanel;

/**
 * Ein Swing Dialog, mit dem nach dem PIN eines Tokens gefragt werden kann.
 */
public class SwingDialog extends JPanel implements CallbackHandler, PKCS11WrapperConstants {

    /**
     * Dialog erstellen.
     *
     * @param locale Die bevorzugte Sprache.
     * @param tokenName Name des betreffenden Tokens für den PIN abgefragt wird.
     */
    public SwingDialog(Locale locale, String tokenName) {
    }

    /**
     * Frage Inhalt nach PIN Eingabe ab.
     *
     * @return Char Array mit PIN Zeichen. Bitte löschen Sie nach Anwendung
     */
    public char[] getPIN() throws IOException {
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
