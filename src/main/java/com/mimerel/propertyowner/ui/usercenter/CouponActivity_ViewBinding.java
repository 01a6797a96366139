/*
 * Binds CouponActivity's refresh layout and recycler view by id: the constructor looks them up in
 * the given root view, or in the window's decor view when none is given, and writes them into the
 * activity's fields. unbind nulls those fields and clears target, so it may run only once; a
 * second call throws IllegalStateException.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

@SuppressWarnings("ALL")
public class CouponActivity_ViewBinding implements Unbinder {
    private CouponActivity target;

    @UiThread
    public CouponActivity_ViewBinding(CouponActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CouponActivity_ViewBinding(CouponActivity target, View source) {
        this.target = target;

        // Throws if a view is missing or is not of the given class, naming the field in the
        // message.
        target.refreshLayoutinCoupon = Utils.findRequiredViewAsType(source, R.id.refreshLayoutincoupon, "field 'refreshLayoutinCoupon'", SmartRefreshLayout.class);
        target.recyclerViewinCoupon = Utils.findRequiredViewAsType(source, R.id.recyclerViewincommunty, "field 'recyclerViewinCoupon'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a repeated unbind is caught by the check above.
        this.target = null;

        target.refreshLayoutinCoupon = null;
        target.recyclerViewinCoupon = null;
    }
}
