/*
 * Binds the views of a web-based goods detail screen to the fields of WebGoodDetaillActivity and
 * routes its two toolbar buttons to ClickInDetail. Each required view is looked up by id and cast
 * to its expected type. The two clickable views are kept in this object's own fields so that
 * unbind can remove their listeners. unbind clears both sides and may be called only once.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.views.X5WebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WebGoodDetaillActivity_ViewBinding implements Unbinder {
  private WebGoodDetaillActivity target;

  /**
   * Keeps the back-button view after binding so unbind can detach its click listener.
   */
  private View view7f0802fa;

  /**
   * Keeps the right-hand toolbar view for the same reason.
   */
  private View view7f0802fb;

  @UiThread
  public WebGoodDetaillActivity_ViewBinding(WebGoodDetaillActivity target) {
    // Looks views up from the activity's decor view, so the content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebGoodDetaillActivity_ViewBinding(final WebGoodDetaillActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webViewindetail, "field 'mWebView'", X5WebView.class);
    target.mTitleTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTvTitle'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.detail_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.refreshLayoutInWebGoods = Utils.findRequiredViewAsType(source, R.id.refreshlayoutintdetail, "field 'refreshLayoutInWebGoods'", SmartRefreshLayout.class);
    // The field and the click handler share this view, so it is fetched once and then cast, rather
    // than looked up twice.
    view = Utils.findRequiredView(source, R.id.toolbar_layoutback, "field 'toolbar_layoutback' and method 'ClickInDetail'");
    target.toolbar_layoutback = Utils.castView(view, R.id.toolbar_layoutback, "field 'toolbar_layoutback'", RelativeLayout.class);
    view7f0802fa = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls ClickInDetail
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_layoutright, "field 'toolbar_layoutright' and method 'ClickInDetail'");
    target.toolbar_layoutright = Utils.castView(view, R.id.toolbar_layoutright, "field 'toolbar_layoutright'", RelativeLayout.class);
    view7f0802fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickInDetail(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebGoodDetaillActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleTvTitle = null;
    target.mTitleLayout = null;
    target.refreshLayoutInWebGoods = null;
    target.toolbar_layoutback = null;
    target.toolbar_layoutright = null;

    // Listeners are cleared before the view references are dropped, so the anonymous listeners no
    // longer hold the activity.
    view7f0802fa.setOnClickListener(null);
    view7f0802fa = null;
    view7f0802fb.setOnClickListener(null);
    view7f0802fb = null;
  }
}
