/*
 * Binds MyHomeActivity's two view fields to views found by id, and clears them in unbind.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyHomeActivity_ViewBinding implements Unbinder {
  private MyHomeActivity target;

  @UiThread
  public MyHomeActivity_ViewBinding(MyHomeActivity target) {
    // Uses the window's decor view as the root when searching for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHomeActivity_ViewBinding(MyHomeActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here instead of leaving the field null.
    target.refreshLayoutinhose = Utils.findRequiredViewAsType(source, R.id.refreshLayoutinhose, "field 'refreshLayoutinhose'", SmartRefreshLayout.class);
    target.recyclerViewinhouse = Utils.findRequiredViewAsType(source, R.id.recyclerViewinhouse, "field 'recyclerViewinhouse'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHomeActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayoutinhose = null;
    target.recyclerViewinhouse = null;
  }
}
