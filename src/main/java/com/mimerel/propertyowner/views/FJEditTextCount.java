/*
 * Compound view: the constructor inflates view_edittext_count into this vertical LinearLayout,
 * limits the box to MAX_COUNT characters and updates the counter text after every edit.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

/**
 * 带字数统计的输入框: a multi-line box with the count "n/200" under it.
 */
public class FJEditTextCount extends LinearLayout {

    private static final int MAX_COUNT = 200;

    private EditText mEditText;
    private TextView mTextCount;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the inflated views as children of this layout, so findViewById on
        // it finds them.
        LayoutInflater.from(context).inflate(R.layout.view_edittext_count, this, true);
        mEditText = findViewById(R.id.count_edit);
        mTextCount = findViewById(R.id.count_text);
        // Input is capped at 200 characters, so the counter never goes past "200/200".
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount(s.length());
            }
        });
        // Shows "0/200" before any edit, since the watcher runs only on change.
        showCount(0);
    }

    private void showCount(int length) {
        mTextCount.setText(length + "/" + MAX_COUNT);
    }

    /**
     * The box's live Editable, so changes made through it also update the counter.
     */
    public Editable getText() {
        return mEditText.getText();
    }
}
