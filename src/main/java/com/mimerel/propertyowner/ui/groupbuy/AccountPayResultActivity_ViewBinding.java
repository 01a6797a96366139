/*
 * Looks up the pay-result views in the activity's layout and assigns them to its bound fields.
 * Clicks on both round buttons go to the single ClickInAccountPay method, which switches on the
 * view id. Each click passes through a debouncing listener. The two clicked views are kept in
 * fields so that unbind can detach their listeners. unbind also sets every bound field to null,
 * and it throws IllegalStateException if called a second time.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.flyco.roundview.RoundTextView;

public class AccountPayResultActivity_ViewBinding implements Unbinder {
  private AccountPayResultActivity target;

  private View view2131231413;

  private View view2131231279;

  @UiThread
  public AccountPayResultActivity_ViewBinding(AccountPayResultActivity target) {
    // The search starts from the window's decor view, so the activity's content view must already
    // be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountPayResultActivity_ViewBinding(final AccountPayResultActivity target, View source) {
    this.target = target;

    View view;
    target.imageviewpayimage = Utils.findRequiredViewAsType(source, R.id.imageviewpayimage, "field 'imageviewpayimage'", ImageView.class);
    target.textviewpaytext = Utils.findRequiredViewAsType(source, R.id.textviewpaytext, "field 'textviewpaytext'", TextView.class);
    // The error text names both the field and the click method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.textviewlookconent, "field 'textviewlookconent' and method 'ClickInAccountPay'");
    target.textviewlookconent = Utils.castView(view, R.id.textviewlookconent, "field 'textviewlookconent'", RoundTextView.class);
    view2131231413 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap cannot start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInAccountPay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewbackhome, "field 'textViewbackhome' and method 'ClickInAccountPay'");
    target.textViewbackhome = Utils.castView(view, R.id.textViewbackhome, "field 'textViewbackhome'", RoundTextView.class);
    view2131231279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInAccountPay(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountPayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageviewpayimage = null;
    target.textviewpaytext = null;
    target.textviewlookconent = null;
    target.textViewbackhome = null;

    // Removing the listeners stops the views from holding the activity, which each anonymous
    // listener captures as target.
    view2131231413.setOnClickListener(null);
    view2131231413 = null;
    view2131231279.setOnClickListener(null);
    view2131231279 = null;
  }
}
