/*
 * Builds a six-box PIN entry with its own on-screen keypad: the constructor inflates
 * view_password, adds the boxes and a 4 x 3 grid of TextView keys into it, and each key's click
 * passes its grid position to onKey. Typed digits are kept in digits and masked in the matching
 * box. currentIndex marks the last filled slot and is shared by onKey, method_delete and
 * getStrPassword.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

/**
 * 钱包支付密码键盘: six boxes and a 4 x 3 keypad. Keys 0-8 are the digits 1-9, key 9 is blank,
 * key 10 is 0 and key 11 deletes the last digit. The sixth digit calls OnPasswordInputFinish.
 */
public class PasswordView extends LinearLayout {

    private static final int LENGTH = 6;
    /**
     * Indexed by keypad position (row * 3 + col), so these labels decide which digit each key
     * types; position 9 is empty and 11 holds the delete label.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    private final TextView[] tvList = new TextView[LENGTH];
    private final String[] digits = new String[LENGTH];
    /**
     * Index of the last typed digit: -1 with nothing typed, LENGTH - 1 when full; the slots and
     * boxes after it are empty.
     */
    private int currentIndex = -1;
    private OnPasswordInputFinish onPasswordInputFinish;
    private RelativeLayout layoutCloseCancel;
    private TextView forgetTextView;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_password, this, true);
        layoutCloseCancel = findViewById(R.id.pwd_close);
        forgetTextView = findViewById(R.id.pwd_forget);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout boxes = findViewById(R.id.pwd_boxes);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            // Box sizes are in dp: at density 2.0 this gives 80 px squares with 6 px of margin on
            // each side.
            LayoutParams params = new LayoutParams((int) (40 * density), (int) (40 * density));
            params.leftMargin = params.rightMargin = (int) (3 * density);
            box.setLayoutParams(params);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(ContextCompat.getColor(context, R.color.text_main));
            box.setBackgroundColor(ContextCompat.getColor(context, R.color.box_bg));
            boxes.addView(box);
            tvList[i] = box;
        }

        LinearLayout keys = findViewById(R.id.pwd_keys);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            keys.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * density)));
            for (int col = 0; col < 3; col++) {
                // Final so that the click listener below captures this key's own position rather
                // than the changing loop variables.
                final int position = row * 3 + col;
                TextView key = new TextView(context);
                key.setText(KEYS[position]);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(20);
                key.setTextColor(ContextCompat.getColor(context, R.color.text_main));
                // The blank key and the delete key get the key_func colour, setting them apart
                // from the digit keys.
                key.setBackgroundColor(ContextCompat.getColor(context, position == 9 || position == 11
                        ? R.color.key_func : R.color.white));
                // Width 0 with weight 1 splits each row into three equal keys.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins(1, 1, 1, 1);
                line.addView(key, params);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(position);
                    }
                });
            }
        }
    }

    private void onKey(int position) {
        if (position == 11) {
            method_delete(position);
        } else if (position != 9 && currentIndex < LENGTH - 1) {
            currentIndex++;
            digits[currentIndex] = KEYS[position];
            tvList[currentIndex].setText("●");
            // The listener fires once per fill, when the sixth digit lands; deleting a digit and
            // typing again fires it again.
            if (currentIndex == LENGTH - 1 && onPasswordInputFinish != null) {
                onPasswordInputFinish.inputFinish();
            }
        }
    }

    /**
     * The delete key (11): removes the last typed digit, if any.
     */
    public void method_delete(int position) {
        // Nothing happens unless the key is 11 and at least one digit is typed, so currentIndex
        // never drops below -1.
        if (position == 11 && currentIndex >= 0) {
            digits[currentIndex] = null;
            tvList[currentIndex].setText("");
            currentIndex--;
        }
    }

    public String getStrPassword() {
        StringBuilder builder = new StringBuilder();
        // Joins only slots 0 to currentIndex; with nothing typed the loop never runs and an empty
        // string is returned.
        for (int i = 0; i <= currentIndex; i++) {
            builder.append(digits[i]);
        }
        return builder.toString();
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    public RelativeLayout getLayoutCloseCancel() {
        return layoutCloseCancel;
    }

    public TextView getForgetTextView() {
        return forgetTextView;
    }
}
