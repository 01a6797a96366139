/*
 * Connects LoginActivity's annotated fields to the views in its layout and routes both button
 * clicks to ClickInLogin. The constructor looks up each view by id in the source view, casts it to
 * its field's type and keeps the two button views so that their listeners can be detached later.
 * unbind clears the activity's fields and listeners, and it works only once.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.flyco.roundview.RoundRelativeLayout;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is set to null by unbind, which is how a second unbind is
     * detected.
     */
    private LoginActivity target;

    /**
     * Keeps the resend-code button so that unbind can remove its click listener.
     */
    private View view2131230783;
    /**
     * Keeps the login button so that unbind can remove its click listener.
     */
    private View view2131230786;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Without a given root, looks up views in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required, so a missing id or a view of the wrong type fails binding at
        // once instead of leaving a null field.
        target.layoutimagelogo = Utils.findRequiredViewAsType(source, R.id.layoutimagelogo, "field 'layoutimagelogo'", RoundRelativeLayout.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
        target.imageviewlogo2 = Utils.findRequiredViewAsType(source, R.id.imageviewlogo2, "field 'imageviewlogo2'", ImageView.class);
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etphonenumber, "field 'etPhoneNumber'", EditText.class);
        target.etCodeResult = Utils.findRequiredViewAsType(source, R.id.etcoderesult, "field 'etCodeResult'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_get_verify_code_again, "field 'btnGetCodeagain' and method 'ClickInLogin'");
        target.btnGetCodeagain = Utils.castView(view, R.id.btn_get_verify_code_again, "field 'btnGetCodeagain'", TextView.class);
        view2131230783 = view;
        // Clicks go through DebouncingOnClickListener, which drops clicks that come in too quickly
        // after one another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.ClickInLogin(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'ClickInLogin'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
        view2131230786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.ClickInLogin(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second call finds target already null and throws, so bindings cannot be cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutimagelogo = null;
        target.body = null;
        target.imageviewlogo2 = null;
        target.etPhoneNumber = null;
        target.etCodeResult = null;
        target.btnGetCodeagain = null;
        target.btnNext = null;

        // Detaches the listeners so the buttons stop holding callbacks that reach the activity.
        view2131230783.setOnClickListener(null);
        view2131230783 = null;
        view2131230786.setOnClickListener(null);
        view2131230786 = null;
    }
}
