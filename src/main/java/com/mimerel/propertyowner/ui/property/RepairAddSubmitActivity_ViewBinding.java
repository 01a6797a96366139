/*
 * Binds a RepairAddSubmitActivity's views to its fields and click handler using ButterKnife. The
 * constructor looks up each required view in the source hierarchy and casts it into the matching
 * activity field. It also attaches debouncing click listeners to the three clickable views, and
 * all three go to ClickInAdd. unbind reverses this by clearing the fields and detaching those
 * listeners, and it may be called only once per binding.
 */
package com.mimerel.propertyowner.ui.property;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.imagespick.ImageShowPickerView;
import com.mimerel.propertyowner.views.FJEditTextCount;
import com.flyco.roundview.RoundTextView;

public class RepairAddSubmitActivity_ViewBinding implements Unbinder{
    private RepairAddSubmitActivity target;
    /**
     * Kept only so unbind can remove the listener set in the constructor; views that take no click
     * need no such reference.
     */
    private View layoutchooseroomClickView;
    private View layoutchooseleibieClickView;
    private View buttontoaddClickView;

    @UiThread
    public RepairAddSubmitActivity_ViewBinding(RepairAddSubmitActivity target) {
        // Binds against the window's decor view, so each id is searched in the whole activity
        // layout; the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RepairAddSubmitActivity_ViewBinding(final RepairAddSubmitActivity target, View source) {
        this.target = target;
        View view;
        // Utils.findRequiredView throws if the id is absent, and the description string names the
        // field and method in that error message.
        view = Utils.findRequiredView(source, R.id.layoutchooseroom, "field 'layoutchooseroom' and method 'ClickInAdd'");
        target.layoutchooseroom = Utils.castView(view, R.id.layoutchooseroom, "field 'layoutchooseroom'", RelativeLayout.class);
        layoutchooseroomClickView = view;
        // DebouncingOnClickListener drops rapid repeated taps; each of the three listeners passes
        // the clicked view to ClickInAdd.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInAdd(p0);
            }
        });
        target.textviewroom = Utils.findRequiredViewAsType(source, R.id.textviewroom, "field 'textviewroom'", TextView.class);
        target.editviewName = Utils.findRequiredViewAsType(source, R.id.editviewName, "field 'editviewName'", EditText.class);
        // The editphonenumber field is filled from the view with id R.id.textviewphonenumber, cast
        // to EditText.
        target.editphonenumber = Utils.findRequiredViewAsType(source, R.id.textviewphonenumber, "field 'editphonenumber'", EditText.class);
        target.imagevieweditbutton = Utils.findRequiredViewAsType(source, R.id.imagevieweditbutton, "field 'imagevieweditbutton'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layoutchooseleibie, "field 'layoutchooseleibie' and method 'ClickInAdd'");
        target.layoutchooseleibie = Utils.castView(view, R.id.layoutchooseleibie, "field 'layoutchooseleibie'", RelativeLayout.class);
        layoutchooseleibieClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInAdd(p0);
            }
        });
        target.textviewLeibieName = Utils.findRequiredViewAsType(source, R.id.textviewLeibieName, "field 'textviewLeibieName'", TextView.class);
        target.edittextviewbaoxiu = Utils.findRequiredViewAsType(source, R.id.edittextviewbaoxiu, "field 'edittextviewbaoxiu'", FJEditTextCount.class);
        target.it_picker_view = Utils.findRequiredViewAsType(source, R.id.it_picker_view, "field 'it_picker_view'", ImageShowPickerView.class);
        view = Utils.findRequiredView(source, R.id.buttontoadd, "field 'buttontoadd' and method 'ClickInAdd'");
        target.buttontoadd = Utils.castView(view, R.id.buttontoadd, "field 'buttontoadd'", RoundTextView.class);
        buttontoaddClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInAdd(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RepairAddSubmitActivity target = this.target;
        // A second unbind on the same instance throws here, because the first call set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so any later call fails at the check above.
        this.target = null;

        target.layoutchooseroom = null;
        target.textviewroom = null;
        target.editviewName = null;
        target.editphonenumber = null;
        target.imagevieweditbutton = null;
        target.layoutchooseleibie = null;
        target.textviewLeibieName = null;
        target.edittextviewbaoxiu = null;
        target.it_picker_view = null;
        target.buttontoadd = null;

        // Detaching the listeners stops further clicks from calling ClickInAdd on the unbound
        // activity.
        layoutchooseroomClickView.setOnClickListener(null);
        layoutchooseroomClickView = null;
        layoutchooseleibieClickView.setOnClickListener(null);
        layoutchooseleibieClickView = null;
        buttontoaddClickView.setOnClickListener(null);
        buttontoaddClickView = null;
    }
}
