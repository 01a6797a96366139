/*
 * Wires FamilyMemberAddActivity's four view fields to their layout ids and sends clicks on the
 * room row to OnClickInAddMember. unbind() later nulls those fields and removes the click
 * listener. A binding can be unbound only once.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.views.ClearEditText;

public class FamilyMemberAddActivity_ViewBinding implements Unbinder {
  private FamilyMemberAddActivity target;

  /**
   * Kept so unbind can detach the click listener it set on the room row.
   */
  private View view2131231033;

  @UiThread
  public FamilyMemberAddActivity_ViewBinding(FamilyMemberAddActivity target) {
    // With no source view given, views are looked up from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamilyMemberAddActivity_ViewBinding(final FamilyMemberAddActivity target, View source) {
    this.target = target;

    View view;
    target.textviewauthname = Utils.findRequiredViewAsType(source, R.id.textviewauthname, "field 'textviewauthname'", ClearEditText.class);
    target.textviewmemberphone = Utils.findRequiredViewAsType(source, R.id.textviewmemberphone, "field 'textviewmemberphone'", ClearEditText.class);
    // One lookup serves both the layoutroomnumberinadd field and its click handler; the error text
    // names both in case the view is missing.
    view = Utils.findRequiredView(source, R.id.layoutroomnumberinadd, "field 'layoutroomnumberinadd' and method 'OnClickInAddMember'");
    target.layoutroomnumberinadd = Utils.castView(view, R.id.layoutroomnumberinadd, "field 'layoutroomnumberinadd'", RelativeLayout.class);
    view2131231033 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in a burst before calling doClick,
    // on top of the activity's own double-click guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickInAddMember(p0);
      }
    });
    target.textviewroomnumber = Utils.findRequiredViewAsType(source, R.id.textviewauthbuildnumberinadd, "field 'textviewroomnumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberAddActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textviewauthname = null;
    target.textviewmemberphone = null;
    target.layoutroomnumberinadd = null;
    target.textviewroomnumber = null;

    // Removes the listener so the room row no longer holds a callback into the activity.
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
  }
}
