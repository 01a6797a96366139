/*
 * Binds PaymentFeeActivity's layout views into the activity's fields and routes taps on the pay
 * button through a debouncing listener to ClickInPaymentFee; unbind undoes this and may run only
 * once.
 */
package com.mimerel.propertyowner.ui.property;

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

public class PaymentFeeActivity_ViewBinding implements Unbinder {
  private PaymentFeeActivity target;

  private View view2131230801;

  @UiThread
  public PaymentFeeActivity_ViewBinding(PaymentFeeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentFeeActivity_ViewBinding(final PaymentFeeActivity target, View source) {
    this.target = target;

    View view;
    target.layoutTwoPayButton = Utils.findRequiredViewAsType(source, R.id.layouttwopaybutton, "field 'layoutTwoPayButton'", RelativeLayout.class);
    target.textViewAmountFee = Utils.findRequiredViewAsType(source, R.id.textviewamountfee, "field 'textViewAmountFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttontopay, "field 'buttonToPay' and method 'ClickInPaymentFee'");
    target.buttonToPay = Utils.castView(view, R.id.buttontopay, "field 'buttonToPay'", RoundTextView.class);
    // Kept so unbind can detach the click listener from this same view.
    view2131230801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The debouncing wrapper forwards the tapped view to the activity's handler.
        target.ClickInPaymentFee(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFeeActivity target = this.target;
    // A second call throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTwoPayButton = null;
    target.textViewAmountFee = null;
    target.buttonToPay = null;

    view2131230801.setOnClickListener(null);
    view2131230801 = null;
  }
}
