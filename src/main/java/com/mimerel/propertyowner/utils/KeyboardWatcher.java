/*
 * Registers itself on the root view's tree observer in the constructor and is called after every
 * global layout, where it measures the gap below the visible frame. isSoftKeyboardOpened turns
 * each crossing of the quarter-height threshold into exactly one open or close call to every
 * listener. Removing the last listener unregisters the watcher.
 */
package com.mimerel.propertyowner.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from how much of the root view's window the
 * visible frame leaves out after each layout.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    private final View rootView;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    /**
     * Remembers the last state so listeners hear only changes, not every layout.
     */
    private boolean isSoftKeyboardOpened;

    public KeyboardWatcher(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int windowHeight = rootView.getRootView().getHeight();
        // The part of the window below the visible frame; a keyboard covers more than a quarter.
        int heightDiff = windowHeight - r.bottom;
        // Example: with a 1920 px window and a visible frame ending at 1100, heightDiff is 820,
        // which is over 480, so listeners get onSoftKeyboardOpened(820).
        if (!isSoftKeyboardOpened && heightDiff > windowHeight / 4) {
            isSoftKeyboardOpened = true;
            // Iterates a copy so a listener may remove itself during the callback without a
            // ConcurrentModificationException.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= windowHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Also stops watching the layout once the last listener is gone.
     */
    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
        // isAlive guards against calling a dead ViewTreeObserver, which throws
        // IllegalStateException.
        if (listeners.isEmpty() && rootView.getViewTreeObserver().isAlive()) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
