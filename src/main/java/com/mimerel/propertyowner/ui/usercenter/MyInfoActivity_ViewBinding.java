/*
 * Connects a MyInfoActivity to its layout. Fourteen views are found by id under a source view,
 * type-checked and stored on the activity's fields, and seven row layouts get click listeners. The
 * layouttouxianginfo row forwards clicks to ClickEventInMyInfo. The other six rows all forward to
 * ClickinMyinfo, which must tell them apart by the View it receives. The seven clickable views are
 * kept here so that unbind can detach their listeners; unbind also clears the activity fields and
 * may run only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class MyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value makes any later unbind call throw.
   */
  private MyInfoActivity target;

  /**
   * This field and the six below hold only the views that carry listeners; plain text and image
   * views are not kept here because they have nothing to detach.
   */
  private View layouttouxianginfoView;

  private View layoutsetnickView;

  private View layoutsetgenderView;

  private View layoutsetjobView;

  private View layoutsetxingzuoView;

  private View layoutsetemotionView;

  private View layoutsethobbyView;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    // The error text names the field and the handler, so a missing id reports exactly which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.layouttouxianginfo, "field 'layouttouxianginfo' and method 'ClickEventInMyInfo'");
    target.layouttouxianginfo = Utils.castView(view, R.id.layouttouxianginfo, "field 'layouttouxianginfo'", RelativeLayout.class);
    layouttouxianginfoView = view;
    // Every listener captures the final target parameter and passes on the clicked view, which
    // lets the handler identify the row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickEventInMyInfo(p0);
      }
    });
    // Bound as a CircleImageView with no listener, so it is cleared in unbind but not retained in
    // this object.
    target.imageviewheadinfo = Utils.findRequiredViewAsType(source, R.id.imageviewheadinfo, "field 'imageviewheadinfo'", CircleImageView.class);
    // From here on, each row pairs a RelativeLayout that sends clicks to ClickinMyinfo with the
    // TextView that shows that row's value; all six rows share one handler.
    view = Utils.findRequiredView(source, R.id.layoutsetnick, "field 'layoutsetnick' and method 'ClickinMyinfo'");
    target.layoutsetnick = Utils.castView(view, R.id.layoutsetnick, "field 'layoutsetnick'", RelativeLayout.class);
    layoutsetnickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickinMyinfo(p0);
      }
    });
    target.textviewnickname = Utils.findRequiredViewAsType(source, R.id.textviewnickname, "field 'textviewnickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutsetgender, "field 'layoutsetgender' and method 'ClickinMyinfo'");
    target.layoutsetgender = Utils.castView(view, R.id.layoutsetgender, "field 'layoutsetgender'", RelativeLayout.class);
    layoutsetgenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickinMyinfo(p0);
      }
    });
    target.textviewnickgender = Utils.findRequiredViewAsType(source, R.id.textviewnickgender, "field 'textviewnickgender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutsetjob, "field 'layoutsetjob' and method 'ClickinMyinfo'");
    target.layoutsetjob = Utils.castView(view, R.id.layoutsetjob, "field 'layoutsetjob'", RelativeLayout.class);
    layoutsetjobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickinMyinfo(p0);
      }
    });
    target.textviewjob = Utils.findRequiredViewAsType(source, R.id.textviewjob, "field 'textviewjob'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutsetxingzuo, "field 'layoutsetxingzuo' and method 'ClickinMyinfo'");
    target.layoutsetxingzuo = Utils.castView(view, R.id.layoutsetxingzuo, "field 'layoutsetxingzuo'", RelativeLayout.class);
    layoutsetxingzuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickinMyinfo(p0);
      }
    });
    target.textviewconstion = Utils.findRequiredViewAsType(source, R.id.textviewconstion, "field 'textviewconstion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutsetemotion, "field 'layoutsetemotion' and method 'ClickinMyinfo'");
    target.layoutsetemotion = Utils.castView(view, R.id.layoutsetemotion, "field 'layoutsetemotion'", RelativeLayout.class);
    layoutsetemotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickinMyinfo(p0);
      }
    });
    target.textviewemotion = Utils.findRequiredViewAsType(source, R.id.textviewemotion, "field 'textviewemotion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutsethobby, "field 'layoutsethobby' and method 'ClickinMyinfo'");
    target.layoutsethobby = Utils.castView(view, R.id.layoutsethobby, "field 'layoutsethobby'", RelativeLayout.class);
    layoutsethobbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickinMyinfo(p0);
      }
    });
    target.textviewhobby = Utils.findRequiredViewAsType(source, R.id.textviewhobby, "field 'textviewhobby'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // Guards against unbinding twice; the target reference is dropped before its fields are
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all fourteen activity fields, so code running after unbind sees null rather than views
    // that are no longer attached.
    target.layouttouxianginfo = null;
    target.imageviewheadinfo = null;
    target.layoutsetnick = null;
    target.textviewnickname = null;
    target.layoutsetgender = null;
    target.textviewnickgender = null;
    target.layoutsetjob = null;
    target.textviewjob = null;
    target.layoutsetxingzuo = null;
    target.textviewconstion = null;
    target.layoutsetemotion = null;
    target.textviewemotion = null;
    target.layoutsethobby = null;
    target.textviewhobby = null;

    // Each listener holds the activity, so removing the listeners from the seven retained views
    // releases that reference; the view fields are then nulled as well.
    layouttouxianginfoView.setOnClickListener(null);
    layouttouxianginfoView = null;
    layoutsetnickView.setOnClickListener(null);
    layoutsetnickView = null;
    layoutsetgenderView.setOnClickListener(null);
    layoutsetgenderView = null;
    layoutsetjobView.setOnClickListener(null);
    layoutsetjobView = null;
    layoutsetxingzuoView.setOnClickListener(null);
    layoutsetxingzuoView = null;
    layoutsetemotionView.setOnClickListener(null);
    layoutsetemotionView = null;
    layoutsethobbyView.setOnClickListener(null);
    layoutsethobbyView = null;
  }
}
