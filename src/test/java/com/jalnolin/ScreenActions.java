/*
 * Static helpers that drive Robolectric activities the way the tests do: they fill and read views
 * by id, click and then drain the main looper so posted work appears, and read or accept the
 * dialog shown last.
 */
package com.jalnolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Test support: what a user does on a screen under Robolectric, and what the screen then shows. */
public final class ScreenActions {
    private ScreenActions() {
    }

    /**
     * Runs every task queued on the main looper, so handlers, dialogs and started activities are
     * in place before a test looks at them.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The message of the dialog showing now ("" when none shows). */
    public static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is still the latest one, so isShowing is what
        // tells it apart from a live one.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the positive (OK / Yes) button of the dialog showing now. */
    public static void ok() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }
}
