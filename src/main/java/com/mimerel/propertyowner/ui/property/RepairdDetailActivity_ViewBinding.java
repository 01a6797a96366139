/*
 * Wires RepairdDetailActivity to its layout. The constructor looks up each required view by id,
 * casts it to the field's declared type and stores it on the activity. It then attaches a
 * debounced click listener to the cancel button that forwards to ClickInRepairDetail. unbind
 * reverses this by clearing every bound field and the listener, and a binding can be unbound only
 * once.
 */
package com.mimerel.propertyowner.ui.property;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.views.NoScrollGridView;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Keeps the activity and the cancel button view so that unbind can release both; a null target
 * marks the binding as already cleared.
 */
public class RepairdDetailActivity_ViewBinding implements Unbinder {
  private RepairdDetailActivity target;

  private View buttonToaCancelView;

  @UiThread
  public RepairdDetailActivity_ViewBinding(RepairdDetailActivity target) {
    // Uses the window's decor view as the search root, so every id looked up below must exist
    // somewhere in the activity's content, or the required-view lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepairdDetailActivity_ViewBinding(final RepairdDetailActivity target, View source) {
    this.target = target;

    target.refreshLayoutInRepairdetail =
        Utils.findRequiredViewAsType(source, R.id.refreshLayoutinrepairdetail, "field 'refreshLayoutInRepairdetail'", SmartRefreshLayout.class);
    target.nested_scroll_view = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
    target.textviewxiaoquname = Utils.findRequiredViewAsType(source, R.id.textviewxiaoquname, "field 'textviewxiaoquname'", TextView.class);
    target.textviewroomcode = Utils.findRequiredViewAsType(source, R.id.textviewroomcode, "field 'textviewroomcode'", TextView.class);
    target.textviewroomtime = Utils.findRequiredViewAsType(source, R.id.textviewroomtime, "field 'textviewroomtime'", TextView.class);
    target.textviewroomphone = Utils.findRequiredViewAsType(source, R.id.textviewroomphone, "field 'textviewroomphone'", TextView.class);
    target.textviewroomname = Utils.findRequiredViewAsType(source, R.id.textviewroomname, "field 'textviewroomname'", TextView.class);
    target.textviewstatebaoxiuren = Utils.findRequiredViewAsType(source, R.id.textviewstatebaoxiuren, "field 'textviewstatebaoxiuren'", TextView.class);
    target.textviewcategory = Utils.findRequiredViewAsType(source, R.id.textviewcategory, "field 'textviewcategory'", TextView.class);
    target.textviewcontenttext = Utils.findRequiredViewAsType(source, R.id.textviewcontenttext, "field 'textviewcontenttext'", TextView.class);
    target.layoutbaoxiupics = Utils.findRequiredViewAsType(source, R.id.layoutbaoxiupics, "field 'layoutbaoxiupics'", RelativeLayout.class);
    target.gridviewpics = Utils.findRequiredViewAsType(source, R.id.gridviewpics, "field 'gridviewpics'", NoScrollGridView.class);
    target.layoutButtoninRepair = Utils.findRequiredViewAsType(source, R.id.layoutbuttoninrepair, "field 'layoutButtoninRepair'", LinearLayout.class);
    // The button is fetched as a plain View first because the same reference serves both the cast
    // field and the click listener. That reference is kept in buttonToaCancelView so unbind can
    // detach the listener.
    View view =
        Utils.findRequiredView(source, R.id.buttontoacancel, "field 'buttontoaCancel' and method 'ClickInRepairDetail'");
        target.buttontoaCancel = Utils.castView(
            view, R.id.buttontoacancel, "field 'buttontoaCancel'", RoundTextView.class);
        buttonToaCancelView = view;
    // DebouncingOnClickListener ignores rapid repeated taps while a click is being handled, so a
    // double tap calls ClickInRepairDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInRepairDetail(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairdDetailActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call fails here
    // instead of clearing the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

        target.refreshLayoutInRepairdetail = null;
    target.nested_scroll_view = null;
    target.textviewxiaoquname = null;
    target.textviewroomcode = null;
    target.textviewroomtime = null;
    target.textviewroomphone = null;
    target.textviewroomname = null;
    target.textviewstatebaoxiuren = null;
    target.textviewcategory = null;
    target.textviewcontenttext = null;
    target.layoutbaoxiupics = null;
    target.gridviewpics = null;
    target.layoutButtoninRepair = null;
    target.buttontoaCancel = null;

    // Detaching the listener drops its reference to the activity, which would otherwise stay
    // reachable through the button view.
    buttonToaCancelView.setOnClickListener(null);
    buttonToaCancelView = null;
  }
}
