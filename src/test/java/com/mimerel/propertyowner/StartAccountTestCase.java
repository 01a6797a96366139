/*
 * Adds two helpers to AppTestCase for the start and account screens: a complete back press, and a
 * wait for the next screen the app launches.
 */
package com.mimerel.propertyowner;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the start-and-account tests (area A): the back key and waiting for started screens.
 */
public abstract class StartAccountTestCase extends AppTestCase {

    /** Presses and releases the back key on the screen. */
    protected static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs what the key handling queued on the main looper, such as a finish, before the
        // caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the looper until the app starts a screen; returns its intent. */
    protected Intent awaitStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable. waitFor stops polling at the first non-null intent from
        // nextStarted.
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted()) != null);
        return found[0];
    }
}
