package com.mimerel.propertyowner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/**
 * Base of the start-and-account tests (area A): waits for started screens and reads the app's
 * AlertView dialogs.
 */
public abstract class StartAccountTestCase extends AppTestCase {

    /** Presses and releases the back key on the screen. */
    protected static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** A tap a moment after the last one (the app ignores a second tap within 500 ms). */
    protected void tapLater(View view) {
        advance(600);
        tap(view);
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    protected static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the looper until the app starts a screen; returns its intent. */
    protected Intent awaitStarted() throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted()) != null);
        return found[0];
    }

    /** The showing AlertView whose message is this text, or null. */
    protected static Dialog alert(String message) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.alertview_msg);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                found = dialog;
            }
        }
        return found;
    }

    /** Taps the button with this label in the AlertView showing this message. */
    protected static void tapAlert(String message, String button) {
        Dialog dialog = alert(message);
        assertNotNull("no alert " + message, dialog);
        ViewGroup buttons = dialog.findViewById(R.id.alertview_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (button.equals(((TextView) child).getText().toString())) {
                tap(child);
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }
}
