package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;
import ch.glue.securitytools.util.Localization;

import java.awt.BorderLayout;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Ein Swing Dialog, mit dem nach dem PIN eines Tokens gefragt werden kann.
 */
public class SwingDialog extends JPanel implements CallbackHandler, PKCS11WrapperConstants {

    private final transient Localization texts;

    private final JPasswordField pinField = new JPasswordField(20);

    /**
     * Dialog erstellen.
     *
     * @param locale Die bevorzugte Sprache.
     * @param tokenName Name des betreffenden Tokens für den PIN abgefragt wird.
     */
    public SwingDialog(Locale locale, String tokenName) {
        super(new BorderLayout(5, 5));
        texts = new Localization(locale);
        add(new JLabel(MessageFormat.format(texts.get("pin.message"), tokenName)), BorderLayout.NORTH);
        add(pinField, BorderLayout.CENTER);
    }

    /**
     * Frage Inhalt nach PIN Eingabe ab.
     *
     * @return Char Array mit PIN Zeichen. Bitte löschen Sie nach Anwendung
     */
    public char[] getPIN() throws IOException {
        String[] options = { texts.get("button.ok"), texts.get("button.cancel") };
        JOptionPane pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
                options, options[0]) {
            @Override
            public void selectInitialValue() {
                // the PIN field, not the OK button, has the focus when the dialog opens
                pinField.requestFocusInWindow();
            }
        };
        pinField.addActionListener(event -> pane.setValue(options[0]));
        JDialog dialog = pane.createDialog(texts.get("pin.title"));
        dialog.setVisible(true);
        dialog.dispose();
        return options[0].equals(pane.getValue()) ? pinField.getPassword() : null;
    }
    
    /**
     * Falls callbacks auf den PIN verlangt, wird der Benutzer dies im
     * Dialog eingeben. Der Wert wird als Passwort gespeichert.
     */
    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        TextPINEntry.answer(callbacks, getPIN());
    }
}
