/*
 * Looks up PropertyRepairActivity's refresh layout and list by id and stores them on its fields.
 * The one-argument constructor searches the window's decor view. Each lookup throws if its id is
 * missing.
 */
package com.mimerel.propertyowner.ui.property;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PropertyRepairActivity_ViewBinding implements Unbinder {
  private PropertyRepairActivity target;

  @UiThread
  public PropertyRepairActivity_ViewBinding(PropertyRepairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PropertyRepairActivity_ViewBinding(PropertyRepairActivity target, View source) {
    this.target = target;

    target.refreshLayoutinrepair = Utils.findRequiredViewAsType(source, R.id.refreshLayoutinrepair, "field 'refreshLayoutinrepair'", SmartRefreshLayout.class);
    target.recyclerViewinrepair = Utils.findRequiredViewAsType(source, R.id.recyclerViewinrepair, "field 'recyclerViewinrepair'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the two fields are cleared, so a second call throws instead of
    // running again. No listeners were attached, so only the fields need clearing.
    PropertyRepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayoutinrepair = null;
    target.recyclerViewinrepair = null;
  }
}
