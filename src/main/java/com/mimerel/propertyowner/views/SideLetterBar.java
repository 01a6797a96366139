/*
 * Draws A-Z in equal horizontal bands over the view's height and maps a touch's y to one band. A
 * down or move into a new band records it in choose, notifies the listener, shows the letter in
 * the overlay and redraws with that letter highlighted. Lifting or cancelling clears choose and
 * hides the overlay. Listener and overlay are both optional and checked for null before use.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

/**
 * 字母索引条: the letters A-Z top to bottom. Touching a letter shows it in the overlay and tells
 * the listener; the overlay hides when the finger is lifted.
 */
public class SideLetterBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Index of the highlighted letter while a finger is down, -1 otherwise; onDraw paints that
     * band with the link colour.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        // scaledDensity makes the 12 sp text size follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 520 px tall view gives 20 px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == choose ? R.color.link : R.color.text_sub));
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyph sits centred in its band.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Continuing the 520 px example, y = 130 gives 130 / 520 * 26 = 6.5, truncated to 6, the
        // letter G; indexes outside 0-25 from a finger dragged off the bar are ignored by the
        // range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // index != choose makes the listener fire once per letter entered, not on every
                // move inside the same band.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Returns true for every action so the bar keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}
