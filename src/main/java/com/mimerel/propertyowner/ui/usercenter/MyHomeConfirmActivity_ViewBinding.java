/*
 * Wires a MyHomeConfirmActivity to its layout. Each view is looked up by id under a source view,
 * cast to the field's declared type and stored on the activity. Three of the views also get a
 * click listener that forwards to ClickInMyHomeConfirm. Those three clickable views are also kept
 * in this object, so unbind can detach their listeners after clearing the activity's eight fields.
 * Binding happens once in the constructor, and unbind may be called only once after that.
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

public class MyHomeConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  private MyHomeConfirmActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity's own field is cleared
   * separately.
   */
  private View layoutChooseCommunityView;

  private View layoutAutBuildingView;

  private View layoutAutBuildNumberView;

  @UiThread
  public MyHomeConfirmActivity_ViewBinding(MyHomeConfirmActivity target) {
    // Searches from the window's decor view, so every id below must already be in the activity's
    // content when this runs, or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHomeConfirmActivity_ViewBinding(final MyHomeConfirmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string only feeds that error
    // message, naming both the field and the handler.
    view = Utils.findRequiredView(source, R.id.layoutchoosecommunity, "field 'layoutChooseCommunity' and method 'ClickInMyHomeConfirm'");
    target.layoutChooseCommunity = Utils.castView(view, R.id.layoutchoosecommunity, "field 'layoutChooseCommunity'", RelativeLayout.class);
    layoutChooseCommunityView = view;
    // The debouncing listener ignores rapid repeated clicks until the main thread has run again,
    // so a double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInMyHomeConfirm(p0);
      }
    });
    target.textviewxiaoquname = Utils.findRequiredViewAsType(source, R.id.textviewxiaoquname, "field 'textviewxiaoquname'", TextView.class);
    // Phone and name are ClearEditText inputs; the typed lookup makes binding fail at once if the
    // layout declares an incompatible view type.
    target.textviewauthphone = Utils.findRequiredViewAsType(source, R.id.textviewauthphone, "field 'textviewauthphone'", ClearEditText.class);
    target.textviewauthname = Utils.findRequiredViewAsType(source, R.id.textviewauthname, "field 'textviewauthname'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.layoutautbuilding, "field 'layoutautbuilding' and method 'ClickInMyHomeConfirm'");
    target.layoutautbuilding = Utils.castView(view, R.id.layoutautbuilding, "field 'layoutautbuilding'", TextView.class);
    layoutAutBuildingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInMyHomeConfirm(p0);
      }
    });
    target.textviewauthbuilding = Utils.findRequiredViewAsType(source, R.id.textviewauthbuilding, "field 'textviewauthbuilding'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutautbuildnumber, "field 'layoutautbuildnumber' and method 'ClickInMyHomeConfirm'");
    target.layoutautbuildnumber = Utils.castView(view, R.id.layoutautbuildnumber, "field 'layoutautbuildnumber'", TextView.class);
    layoutAutBuildNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInMyHomeConfirm(p0);
      }
    });
    target.textviewauthbuildnumber = Utils.findRequiredViewAsType(source, R.id.textviewauthbuildnumber, "field 'textviewauthbuildnumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHomeConfirmActivity target = this.target;
    // Rejects a second unbind; the target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutChooseCommunity = null;
    target.textviewxiaoquname = null;
    target.textviewauthphone = null;
    target.textviewauthname = null;
    target.layoutautbuilding = null;
    target.textviewauthbuilding = null;
    target.layoutautbuildnumber = null;
    target.textviewauthbuildnumber = null;

    // Each listener captures the activity, so removing it from the retained views stops them from
    // keeping the activity reachable after unbinding.
    layoutChooseCommunityView.setOnClickListener(null);
    layoutChooseCommunityView = null;
    layoutAutBuildingView.setOnClickListener(null);
    layoutAutBuildingView = null;
    layoutAutBuildNumberView.setOnClickListener(null);
    layoutAutBuildNumberView = null;
  }
}
