/*
 * Shows five star images in a row; tapping star n calls setStar(n), which records n as the rating
 * and shows star_on on the first n images and star_off on the rest. It then tells the
 * OnRatingListener, passing this bar and n.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimerel.propertyowner.R;

/**
 * 评分星星: five stars; a tap on the n-th star sets the rating to n and tells the listener.
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_NUM = 5;

    private int starCount = 0;
    private OnRatingListener onRatingListener;

    public interface OnRatingListener {
        void onRating(Object par, int aim);
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 28 dp stars and 6 dp gaps converted to pixels, e.g. 84 px and 18 px at density 3.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_NUM; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = gap;
            star.setLayoutParams(params);
            // Ratings start at 1 for the first star, so a tap never sets 0; only the constructor's
            // setStar(0) shows every star off.
            final int aim = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(aim);
                    if (onRatingListener != null) {
                        onRatingListener.onRating(RatingBarView.this, aim);
                    }
                }
            });
            addView(star);
        }
        setStar(0);
    }

    private void setStar(int count) {
        starCount = count;
        // With count 3 the children at 0, 1 and 2 show star_on and those at 3 and 4 star_off.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.star_on : R.drawable.star_off);
        }
    }

    public int getStarCount() {
        return starCount;
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }
}
