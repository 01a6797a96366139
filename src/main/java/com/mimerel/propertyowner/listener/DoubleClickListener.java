/*
 * Keeps one app-wide timestamp, so a tap on any view is measured against the last tap on any other
 * view.
 */
package com.mimerel.propertyowner.listener;

import android.os.SystemClock;

/**
 * Guards clicks against a quick second tap.
 */
public class DoubleClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    // Starts one interval back, so the first click is never a double click.
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when called again less than 500 ms after the previous call. Each call counts as a
     * click, so the time is updated every time.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // Example: calls at 1000 and 1300 ms give 300, which counts as a double click; a third
        // call at 1900 gives 600 and passes.
        return 0 < timeD && timeD < MIN_CLICK_INTERVAL;
    }
}
