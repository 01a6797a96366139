/*
 * Connects SettingActivity's annotated fields to views in its layout and forwards clicks on four
 * rows to the activity's handlers. The constructor finds each required view by id and casts it to
 * the field's type. For clickable rows it also keeps the view and sets a debouncing listener.
 * unbind reverses all of this by clearing the fields and removing the listeners, and it may run
 * only once per binding.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131231203;

  private View view2131231204;

  private View view2131231001;

  private View view2131231040;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // This form searches the activity's whole decor view, so it must run after the content view
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and the string names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.rl_clean_cache, "field 'rl_clean_cache' and method 'ClickInSeting'");
    target.rl_clean_cache = Utils.castView(view, R.id.rl_clean_cache, "field 'rl_clean_cache'", RelativeLayout.class);
    // Each clickable view is kept so that unbind can remove its listener.
    view2131231204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInSeting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_me, "field 'rl_about_me' and method 'ClicekInSetting'");
    target.rl_about_me = Utils.castView(view, R.id.rl_about_me, "field 'rl_about_me'", RelativeLayout.class);
    view2131231203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClicekInSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutcheckversion, "field 'layoutCheckVersion' and method 'ClickInSeting'");
    target.layoutCheckVersion = Utils.castView(view, R.id.layoutcheckversion, "field 'layoutCheckVersion'", RelativeLayout.class);
    view2131231001 = view;
    // rl_clean_cache, layoutcheckversion and layoutsetdetail all call ClickInSeting, which then
    // picks its action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInSeting(p0);
      }
    });
    // These two views have no click handler, so only the field is set.
    target.imageviewUpdateDian = Utils.findRequiredViewAsType(source, R.id.imageviewupdatedian, "field 'imageviewUpdateDian'", ImageView.class);
    target.textviewUpdateContent = Utils.findRequiredViewAsType(source, R.id.textviewupdatecont, "field 'textviewUpdateContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutsetdetail, "field 'layoutSetDetail' and method 'ClickInSeting'");
    target.layoutSetDetail = Utils.castView(view, R.id.layoutsetdetail, "field 'layoutSetDetail'", RelativeLayout.class);
    view2131231040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInSeting(p0);
      }
    });
    target.textViewCacheContent = Utils.findRequiredViewAsType(source, R.id.textViewCacheContent, "field 'textViewCacheContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_clean_cache = null;
    target.rl_about_me = null;
    target.layoutCheckVersion = null;
    target.imageviewUpdateDian = null;
    target.textviewUpdateContent = null;
    target.layoutSetDetail = null;
    target.textViewCacheContent = null;

    // Removing the listeners lets go of the anonymous classes that hold a reference to target.
    view2131231204.setOnClickListener(null);
    view2131231204 = null;
    view2131231203.setOnClickListener(null);
    view2131231203 = null;
    view2131231001.setOnClickListener(null);
    view2131231001 = null;
    view2131231040.setOnClickListener(null);
    view2131231040 = null;
  }
}
