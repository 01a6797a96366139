/*
 * Attached as a TextWatcher; after each edit, afterTextChanged trims the Editable in place and
 * moves the cursor to the end.
 */
package com.mimerel.propertyowner.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to at most maxLen characters: longer input is cut back to the first maxLen.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int maxLen;
    private final EditText editText;

    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with maxLen 10, a 15-character paste has indexes 10 to 14 deleted, leaving 10
        // characters with the cursor after the last.
        if (s.length() > maxLen) {
            // Runs this watcher again with the cut text, which is then short enough.
            s.delete(maxLen, s.length());
            editText.setSelection(s.length());
        }
    }
}
