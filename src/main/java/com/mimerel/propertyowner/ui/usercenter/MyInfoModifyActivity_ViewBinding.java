/*
 * Binds the single ClearEditText of MyInfoModifyActivity by id from a source view, which is the
 * window's decor view by default. unbind clears that field again and throws if it is called a
 * second time. No listeners are attached, so only the activity reference is kept here.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.views.ClearEditText;

public class MyInfoModifyActivity_ViewBinding implements Unbinder {
  private MyInfoModifyActivity target;

  @UiThread
  public MyInfoModifyActivity_ViewBinding(MyInfoModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoModifyActivity_ViewBinding(MyInfoModifyActivity target, View source) {
    this.target = target;

    // Throws at once if the id is missing or the view cannot be cast to ClearEditText.
    target.edittextcontent = Utils.findRequiredViewAsType(source, R.id.edittextcontent, "field 'edittextcontent'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittextcontent = null;
  }
}
