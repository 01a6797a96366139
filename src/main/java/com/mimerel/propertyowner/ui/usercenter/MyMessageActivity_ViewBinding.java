/*
 * Finds the activity's refresh layout and RecyclerView by id and stores them in its fields; unbind
 * clears those fields once.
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

public class MyMessageActivity_ViewBinding implements Unbinder {
  private MyMessageActivity target;

  @UiThread
  public MyMessageActivity_ViewBinding(MyMessageActivity target) {
    // Without an explicit root view, the search runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMessageActivity_ViewBinding(MyMessageActivity target, View source) {
    this.target = target;

    // Fails at bind time if the view is missing or has the wrong type.
    target.refreshLayoutinmessage = Utils.findRequiredViewAsType(source, R.id.refreshLayoutinmessage, "field 'refreshLayoutinmessage'", SmartRefreshLayout.class);
    target.recyclerViewinmessage = Utils.findRequiredViewAsType(source, R.id.recyclerViewinmessage, "field 'recyclerViewinmessage'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayoutinmessage = null;
    target.recyclerViewinmessage = null;
  }
}
