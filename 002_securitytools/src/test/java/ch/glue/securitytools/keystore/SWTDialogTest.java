/*
 * Drives the SWT PIN dialog with synthetic key events. A timer on the display thread types the PIN
 * after the dialog has opened, because the calls below do not return until the dialog ends. The
 * same parent shell serves a second dialog that is closed instead of answered, and the shell is
 * disposed at the end.
 */
package ch.glue.securitytools.keystore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Types a PIN into the real dialog (under Xvfb where there is no screen). SWT and AWT cannot
 * share a process, so each dialog has its own test class.
 */
class SWTDialogTest {

    @Test
    void swtDialogReturnsTheTypedPinAndNullWhenClosed() {
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        // The 500 ms delay leaves time for the dialog to open and take focus; the trailing
        // carriage return acts as Enter and confirms the entry.
        display.timerExec(500, () -> {
            for (char key : "4321\r".toCharArray()) {
                post(display, SWT.KeyDown, key);
                post(display, SWT.KeyUp, key);
            }
        });
        assertEquals("4321", new String(new SWTDialog(parent, Locale.ENGLISH, "Token").open()));

        // Closing the window without an answer makes handle throw IOException.
        display.timerExec(500, () -> display.getActiveShell().close());
        assertThrows(IOException.class, () -> new SWTDialog(parent, Locale.ENGLISH, "Token")
                .handle(new Callback[] { new PasswordCallback("PIN", false) }));
        parent.dispose();
    }

    private static void post(Display display, int type, char key) {
        Event event = new Event();
        event.type = type;
        event.character = key;
        event.keyCode = key;
        // post queues the event with the operating system as if it had been typed, so it reaches
        // whichever control has focus.
        display.post(event);
    }
}
