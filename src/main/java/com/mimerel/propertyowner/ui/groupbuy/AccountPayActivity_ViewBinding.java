/*
 * Binds the views of the payment page to AccountPayActivity's fields and routes clicks on the next
 * button to ClickInPayment through a debouncing listener. The one-argument constructor searches
 * from the window's decor view. unbind sets the fields to null and removes the click listener. It
 * may run only once; a second call throws IllegalStateException.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.flyco.roundview.RoundTextView;

public class AccountPayActivity_ViewBinding implements Unbinder {
  private AccountPayActivity target;

  private View view2131230795;

  @UiThread
  public AccountPayActivity_ViewBinding(AccountPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountPayActivity_ViewBinding(final AccountPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.layoutpaysure = Utils.findRequiredViewAsType(source, R.id.layoutpaysure, "field 'layoutpaysure'", RelativeLayout.class);
    target.textviewAmountInPayment = Utils.findRequiredViewAsType(source, R.id.textviewamountinpayment, "field 'textviewAmountInPayment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonnextroundinpayment, "field 'buttonnextroundinpayment' and method 'ClickInPayment'");
    target.buttonnextroundinpayment = Utils.castView(view, R.id.buttonnextroundinpayment, "field 'buttonnextroundinpayment'", RoundTextView.class);
    // The clicked view is kept so that unbind can clear its listener later.
    view2131230795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInPayment(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.layoutpaysure = null;
    target.textviewAmountInPayment = null;
    target.buttonnextroundinpayment = null;

    view2131230795.setOnClickListener(null);
    view2131230795 = null;
  }
}
