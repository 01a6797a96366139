// Stands in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
// around one content view. Pulling down while the content is at its top starts a refresh, pulling up
// while it is at its end starts a load-more; a small spinner shows while either runs, until
// finishRefresh()/finishLoadmore(). autoRefresh() starts a refresh from code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private View mContent;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mTrigger;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        mHeader = showSpinner(mHeader, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (mRefreshListener != null) {
            // The listener runs at once, inside autoRefresh(); the library first animates its
            // header open and calls the listener afterwards.
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
        return true;
    }

    private boolean autoLoadmore() {
        if (mRefreshing || mLoading || !mEnableLoadmore || mLoadmoreListener == null) {
            return false;
        }
        mLoading = true;
        mFooter = showSpinner(mFooter, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mLoadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The state clears and the spinner hides at once here; the library animates its header
        // closed before the refresh ends.
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
        return this;
    }

    private ProgressBar showSpinner(ProgressBar spinner, int gravity) {
        if (spinner == null) {
            spinner = new ProgressBar(getContext());
            int size = mTrigger * 2 / 3;
            addView(spinner, new LayoutParams(size, size, gravity));
        }
        spinner.setVisibility(VISIBLE);
        spinner.bringToFront();
        return spinner;
    }

    /** The view that scrolls the content: the content itself or the first scrolling view inside it. */
    private View scrollingTarget() {
        if (mContent == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(mContent);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                    || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return mContent;
    }

    private boolean startsDrag(float dy) {
        if (mRefreshing || mLoading || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        View target = scrollingTarget();
        if (dy > 0) {
            return target == null || !target.canScrollVertically(-1);
        }
        return mEnableLoadmore && mLoadmoreListener != null && (target == null || !target.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(dy)) {
                    mDragging = true;
                }
                if (mDragging && mContent != null) {
                    mContent.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mContent != null) {
                    mContent.setTranslationY(0);
                }
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy >= mTrigger) {
                        autoRefresh();
                    } else if (dy <= -mTrigger) {
                        autoLoadmore();
                    }
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
