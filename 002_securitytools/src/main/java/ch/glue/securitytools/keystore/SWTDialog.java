package ch.glue.securitytools.keystore;

import ch.glue.securitytools.pkcs11.PKCS11WrapperConstants;
import ch.glue.securitytools.util.Localization;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Mit diesem Dialog kann beispielsweise nach dem PIN eines HSM gefragt werden.
 */
public class SWTDialog extends Dialog implements CallbackHandler, PKCS11WrapperConstants {

    private final Localization texts;

    private final String tokenName;

    private char[] pin;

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
        texts = new Localization(locale);
        this.tokenName = tokenName;
        setText(texts.get("pin.title"));
    }
    
    /**
     * Anzeigen
     */
    public char[] open() {
        Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(getText());
        shell.setLayout(new GridLayout(2, true));
        Label label = new Label(shell, SWT.NONE);
        label.setText(MessageFormat.format(texts.get("pin.message"), tokenName));
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Text pinText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        pinText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText(texts.get("button.ok"));
        ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText(texts.get("button.cancel"));
        cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        pin = null;
        ok.addListener(SWT.Selection, event -> {
            pin = pinText.getText().toCharArray();
            shell.close();
        });
        cancel.addListener(SWT.Selection, event -> shell.close());
        shell.setDefaultButton(ok);
        shell.pack();
        shell.open();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return pin;
    }

    /**
     * Falls callbacks auf den PIN verlangt, wird der Benutzer dies im
     * Dialog eingeben. Der Wert wird als Passwort gespeichert.
     */
    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        // the dialog runs on the display's thread, whichever thread asks
        char[][] entered = new char[1][];
        getParent().getDisplay().syncExec(() -> entered[0] = open());
        TextPINEntry.answer(callbacks, entered[0]);
    }
}
