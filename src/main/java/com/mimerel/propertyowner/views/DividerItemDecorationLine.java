/*
 * getItemOffsets reserves mHeight pixels below each row, and onDraw paints a line in the divider
 * colour into that gap, spanning the RecyclerView's width inside its padding.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimerel.propertyowner.R;

/**
 * 列表分割线: a 1 px line under every row of a vertical RecyclerView.
 */
public class DividerItemDecorationLine extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight = 1;

    public DividerItemDecorationLine(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts under the row plus its bottom margin, so it sits in the reserved
            // gap; only attached children get a line.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            // Drawn in onDraw, so it lies beneath the rows.
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
