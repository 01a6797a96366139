/*
 * Binds FamilyTenantAddActivity's fields to views in its layout and sends debounced clicks on the
 * room-number layout to ClickInTenantAdd. The constructor finds each required view by id and
 * assigns it to the activity. unbind sets those fields to null, removes the click listener, and
 * may run only once.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.imagespick.ImageShowPickerView;
import com.mimerel.propertyowner.views.ClearEditText;

public class FamilyTenantAddActivity_ViewBinding implements Unbinder {
    private FamilyTenantAddActivity target;

    private View viewLayoutroomnumber;

    @UiThread
    public FamilyTenantAddActivity_ViewBinding(FamilyTenantAddActivity target) {
        // With no explicit source, views are looked up under the activity window's decor view, so
        // this must run after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FamilyTenantAddActivity_ViewBinding(final FamilyTenantAddActivity target, View source) {
        this.target = target;

        target.editviewName = Utils.findRequiredViewAsType(source, R.id.editviewName, "field 'editviewName'", ClearEditText.class);
        target.editviewtentphone = Utils.findRequiredViewAsType(source, R.id.editviewtentphone, "field 'editviewtentphone'", ClearEditText.class);
        target.editviewtentidcard = Utils.findRequiredViewAsType(source, R.id.editviewtentidcard, "field 'editviewtentidcard'", ClearEditText.class);
        // The room-number view is kept in a field so unbind can later remove its listener. The
        // debounced listener ignores rapid repeat clicks before calling ClickInTenantAdd.
        viewLayoutroomnumber = Utils.findRequiredView(source, R.id.layoutroomnumber, "field 'layoutroomnumber' and method 'ClickInTenantAdd'");
        target.layoutroomnumber = Utils.castView(viewLayoutroomnumber, R.id.layoutroomnumber, "field 'layoutroomnumber'", FrameLayout.class);
        viewLayoutroomnumber.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.ClickInTenantAdd(clicked);
            }
        });
        target.textviewauthbuildnumber = Utils.findRequiredViewAsType(source, R.id.textviewauthbuildnumber, "field 'textviewauthbuildnumber'", TextView.class);
        target.it_picker_view = Utils.findRequiredViewAsType(source, R.id.it_picker_view, "field 'it_picker_view'", ImageShowPickerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyTenantAddActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editviewName = null;
        target.editviewtentphone = null;
        target.editviewtentidcard = null;
        target.layoutroomnumber = null;
        target.textviewauthbuildnumber = null;
        target.it_picker_view = null;

        // Removing the listener drops the listener's reference to the activity.
        viewLayoutroomnumber.setOnClickListener(null);
        viewLayoutroomnumber = null;
    }
}
