/*
 * Drives the Swing PIN dialog with java.awt.Robot. handle blocks the test thread while the dialog
 * is open, so a separate thread waits for the password field to get focus and then types 1, 2, 3,
 * 4 and Enter. The test then reads the PIN that the dialog stored in the PasswordCallback.
 */
package ch.glue.securitytools.keystore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/**
 * Types a PIN into the real dialog (under Xvfb where there is no screen). SWT and AWT cannot
 * share a process, so each dialog has its own test class.
 */
class SwingDialogTest {

    @Test
    void swingDialogPutsTheTypedPinIntoTheCallback() throws Exception {
        Thread typist = new Thread(() -> {
            try {
                // Polls every 50 ms until the focus owner is a JPasswordField, so that no
                // keystroke is sent before the dialog can take it.
                while (!(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JPasswordField)) {
                    Thread.sleep(50);
                }
                Robot robot = new Robot();
                // A 50 ms pause between robot events and a 300 ms initial wait give the window
                // time to process input.
                robot.setAutoDelay(50);
                robot.delay(300);
                for (int key : new int[] { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_ENTER }) {
                    robot.keyPress(key);
                    robot.keyRelease(key);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        typist.start();
        PasswordCallback callback = new PasswordCallback("PIN", false);

        // Returns only after the typed Enter confirms the dialog; the PIN ends up in the callback,
        // not in a return value.
        new SwingDialog(Locale.GERMAN, "Token").handle(new Callback[] { callback });

        assertEquals("1234", new String(callback.getPassword()));
    }
}
