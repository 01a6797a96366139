/*
 * Binds the fields of SubmitSuccessActivity to views found under a root view and sends clicks on
 * six of them to the activity's ClickInSubmitSuccess method. The constructor looks up every view
 * and attaches its listener, keeping each clickable view in a field of its own. unbind later nulls
 * the activity's fields and detaches those listeners. The one-argument constructor searches the
 * window's decor view, so the activity's layout must already be set when it runs, and unbind may
 * run only once per binding.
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

public class SubmitSuccessActivity_ViewBinding implements Unbinder {
  private SubmitSuccessActivity target;

  /**
   * Each of these six fields keeps a clickable view found in the constructor, so unbind can remove
   * its listener after the activity's own field has been nulled.
   */
  private View lookConentView;

  private View backHomeView;

  private View paymentInView;

  private View repairInView;

  private View tuangouInView;

  private View myHouseInView;

  @UiThread
  public SubmitSuccessActivity_ViewBinding(SubmitSuccessActivity target) {
    // The decor view is the root of the whole window, so every id below is searched for in the
    // layout the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmitSuccessActivity_ViewBinding(final SubmitSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is of
    // another type, and the quoted text only names the field in that message.
    target.textViewpaycontentdes = Utils.findRequiredViewAsType(source, R.id.textViewpaycontentdes, "field 'textViewpaycontentdes'", TextView.class);
    target.textViewpaycontent = Utils.findRequiredViewAsType(source, R.id.textViewpaycontent, "field 'textViewpaycontent'", TextView.class);
    target.textViewpayorderdes = Utils.findRequiredViewAsType(source, R.id.textViewpayorderdes, "field 'textViewpayorderdes'", TextView.class);
    target.textViewpayorder = Utils.findRequiredViewAsType(source, R.id.textViewpayorder, "field 'textViewpayorder'", TextView.class);
    // The view is first fetched as a plain View because it serves both a field and a listener, and
    // only the field needs the cast to RoundTextView.
    view = Utils.findRequiredView(source, R.id.textviewlookconent, "field 'textviewlookconent' and method 'ClickInSubmitSuccess'");
    target.textviewlookconent = Utils.castView(view, R.id.textviewlookconent, "field 'textviewlookconent'", RoundTextView.class);
    lookConentView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself on
    // the main thread, so one tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All six listeners call the same method and pass the clicked view, so the activity must
        // tell them apart by the view's id.
        target.ClickInSubmitSuccess(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewbackhome, "field 'textViewbackhome' and method 'ClickInSubmitSuccess'");
    target.textViewbackhome = Utils.castView(view, R.id.textViewbackhome, "field 'textViewbackhome'", RoundTextView.class);
    backHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickInSubmitSuccess(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutpaymentinsub, "field 'layoutpaymentinsub' and method 'ClickInSubmitSuccess'");
    target.layoutpaymentinsub = Utils.castView(view, R.id.layoutpaymentinsub, "field 'layoutpaymentinsub'", RelativeLayout.class);
    paymentInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickInSubmitSuccess(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutrepairinsub, "field 'layoutrepairinsub' and method 'ClickInSubmitSuccess'");
    target.layoutrepairinsub = Utils.castView(view, R.id.layoutrepairinsub, "field 'layoutrepairinsub'", RelativeLayout.class);
    repairInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickInSubmitSuccess(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layouttuangouinsub, "field 'layouttuangouinsub' and method 'ClickInSubmitSuccess'");
    target.layouttuangouinsub = Utils.castView(view, R.id.layouttuangouinsub, "field 'layouttuangouinsub'", RelativeLayout.class);
    tuangouInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickInSubmitSuccess(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutmyhouseinsub, "field 'layoutmyhouseinsub' and method 'ClickInSubmitSuccess'");
    target.layoutmyhouseinsub = Utils.castView(view, R.id.layoutmyhouseinsub, "field 'layoutmyhouseinsub'", RelativeLayout.class);
    myHouseInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickInSubmitSuccess(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitSuccessActivity target = this.target;
    // target is nulled before anything else, so a second unbind call fails at this check instead
    // of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every bound field of the activity is null, so activity code that
    // still reads them after unbind gets a NullPointerException.
    target.textViewpaycontentdes = null;
    target.textViewpaycontent = null;
    target.textViewpayorderdes = null;
    target.textViewpayorder = null;
    target.textviewlookconent = null;
    target.textViewbackhome = null;
    target.layoutpaymentinsub = null;
    target.layoutrepairinsub = null;
    target.layouttuangouinsub = null;
    target.layoutmyhouseinsub = null;

    // Each listener holds the activity as target, so removing it breaks the link from the view
    // back to the activity.
    lookConentView.setOnClickListener(null);
    lookConentView = null;
    backHomeView.setOnClickListener(null);
    backHomeView = null;
    paymentInView.setOnClickListener(null);
    paymentInView = null;
    repairInView.setOnClickListener(null);
    repairInView = null;
    tuangouInView.setOnClickListener(null);
    tuangouInView = null;
    myHouseInView.setOnClickListener(null);
    myHouseInView = null;
  }
}
