// Stands in for ezy.ui.layout.LoadingLayout: a layout around its content that shows either the
// content or, in its place, a centred progress spinner.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingLayout extends FrameLayout {
    private ProgressBar mLoading;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressBar(getContext());
            addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoading);
    }

    public void showContent() {
        show(null);
    }

    /** Shows the loading view, or (for null) every content view, and hides the rest. */
    private void show(View loading) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = loading == null ? child != mLoading : child == loading;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
