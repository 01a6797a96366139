/*
 * Binds PropertyPaymentActivity's views by id onto its fields and sends clicks on two of them to
 * ClickInPayMent. The two-argument constructor looks the views up under a given root view, and the
 * one-argument form uses the activity window's decor view as that root. unbind nulls the
 * activity's fields and detaches both listeners; it may run only once, and a second call throws.
 */
package com.mimerel.propertyowner.ui.property;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.flyco.roundview.RoundTextView;

public class PropertyPaymentActivity_ViewBinding implements Unbinder {
  private PropertyPaymentActivity target;

  /**
   * The raw clicked views are kept here so that unbind can still remove their listeners after it
   * has nulled the typed fields on the activity.
   */
  private View relaContentQuanXuanView;

  private View buttonNextView;

  @UiThread
  public PropertyPaymentActivity_ViewBinding(PropertyPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PropertyPaymentActivity_ViewBinding(final PropertyPaymentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is absent under source; the
    // quoted text names the field in that error.
    target.layoutButtonContent = Utils.findRequiredViewAsType(source, R.id.layoutbuttoncontent, "field 'layoutButtonContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.relacontentquanxuan, "field 'relaContentQuanXuan' and method 'ClickInPayMent'");
    target.relaContentQuanXuan = Utils.castView(view, R.id.relacontentquanxuan, "field 'relaContentQuanXuan'", RelativeLayout.class);
    relaContentQuanXuanView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and then hands the clicked view to
    // ClickInPayMent, the same handler the next button uses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInPayMent(p0);
      }
    });
    target.imageViewUnSelectQuanXuan = Utils.findRequiredViewAsType(source, R.id.imageViewUnSelectquanxuan, "field 'imageViewUnSelectQuanXuan'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.buttonnextround, "field 'buttonNext' and method 'ClickInPayMent'");
    target.buttonNext = Utils.castView(view, R.id.buttonnextround, "field 'buttonNext'", RoundTextView.class);
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInPayMent(p0);
      }
    });
    target.textviewamount = Utils.findRequiredViewAsType(source, R.id.textviewamount, "field 'textviewamount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PropertyPaymentActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind fail here instead of touching
    // views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutButtonContent = null;
    target.relaContentQuanXuan = null;
    target.imageViewUnSelectQuanXuan = null;
    target.buttonNext = null;
    target.textviewamount = null;

    relaContentQuanXuanView.setOnClickListener(null);
    relaContentQuanXuanView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
