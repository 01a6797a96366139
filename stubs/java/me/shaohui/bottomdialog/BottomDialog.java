// Stands in for me.shaohui.bottomdialog.BottomDialog: a BaseBottomDialog configured by chained calls
// (layout, view listener, dim amount, cancel on outside touch, tag) and shown with show().
package me.shaohui.bottomdialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Unlike the library class, nothing here is saved in onSaveInstanceState or restored in onCreate,
 * so a recreated dialog falls back to layout 0 and the defaults; setHeight is absent too.
 */
public class BottomDialog extends BaseBottomDialog {
    private FragmentManager mFragmentManager;
    private int mLayoutRes;
    private float mDimAmount = super.getDimAmount();
    private boolean mCancelOutside = super.getCancelOutside();
    private String mTag = super.getFragmentTag();
    private ViewListener mViewListener;

    public interface ViewListener {
        void bindView(View v);
    }

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    @Override
    public void bindView(View v) {
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    @Override
    public boolean getCancelOutside() {
        return mCancelOutside;
    }

    public BottomDialog setCancelOutside(boolean cancel) {
        mCancelOutside = cancel;
        return this;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public BaseBottomDialog show() {
        show(mFragmentManager);
        return this;
    }
}
