/*
 * A subclass maps an adapter position to a Y_Divider. getItemOffsets reserves each present line's
 * width as extra space above or below the item. onDraw, which runs before the items are drawn,
 * fills that space with the line. Widths and insets stay in dp until px converts them with the
 * current display metrics.
 */
package com.mimerel.propertyowner.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws, for each item, the top and bottom lines of the Y_Divider that getDivider answers for its
 * adapter position, and leaves room for them. A null divider means no lines.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final Paint mPaint;

    public Y_DividerItemDecoration(Context context) {
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Called for the same position from both getItemOffsets and onDraw, often many times per
     * frame. Answers must agree for a position, or the line drawn will not match the gap reserved.
     */
    @Nullable
    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = dividerOf(child, parent);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line spans the item plus its left and right margins, before the start and end
            // insets are applied.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            if (has(divider.topSideLine)) {
                // The line ends at the item's top edge and follows its vertical animation. For
                // example, top 200, margin 0 and 1dp at density 3 draw rows 197 to 200.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                drawLine(c, divider.topSideLine, left, right, bottom - px(divider.topSideLine.widthDp), bottom);
            }
            if (has(divider.bottomSideLine)) {
                // The bottom line starts just below the item's bottom margin and extends down by
                // its width.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                drawLine(c, divider.bottomSideLine, left, right, top, top + px(divider.bottomSideLine.widthDp));
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = dividerOf(view, parent);
        if (divider == null) {
            // Items without a position, such as ones being removed, get no extra space.
            outRect.set(0, 0, 0, 0);
            return;
        }
        // A null side, or one with isHave false, reserves nothing.
        int top = has(divider.topSideLine) ? px(divider.topSideLine.widthDp) : 0;
        int bottom = has(divider.bottomSideLine) ? px(divider.bottomSideLine.widthDp) : 0;
        outRect.set(0, top, 0, bottom);
    }

    private Y_Divider dividerOf(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION ? null : getDivider(position);
    }

    private static boolean has(Y_Divider.SideLine line) {
        return line != null && line.isHave;
    }

    private void drawLine(Canvas c, Y_Divider.SideLine line, int left, int right, int top, int bottom) {
        mPaint.setColor(line.color);
        // Insets shrink the line inward from each end; insets that overlap give a rectangle of no
        // visible width.
        c.drawRect(left + px(line.startPaddingDp), top, right - px(line.endPaddingDp), bottom, mPaint);
    }

    private int px(float dp) {
        // Rounds to whole pixels, so 0.5dp at density 3 (1.5px) becomes 2px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
