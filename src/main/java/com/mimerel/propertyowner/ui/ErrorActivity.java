/*
 * Base AppCompatActivity that builds each screen from the subclass's layout id, binds ButterKnife,
 * registers with Session, and sets up an optional toolbar through ToolbarHelper. Network requests
 * go through startRequest, which adds the saved token header and tags each request with a
 * per-instance sign, so onDestroy cancels whatever is still queued. A shared loading overlay,
 * looked up by initloading once the layout exists, switches between three states: an error panel
 * (netWorkError), an empty-data panel with custom text and image (fillNullDataView), and hidden
 * (loadingGone). If the device is offline when initloading runs, taps on the overlay go to
 * NodataClicker. NodataClicker calls onClickNodata once the device is connected, and otherwise
 * offers to open the wireless settings.
 */
package com.mimerel.propertyowner.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.CallServer;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.ViewUitls;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.rest.Request;

public abstract class ErrorActivity extends AppCompatActivity {

    /**
     * This is the cancel sign attached to every request from this activity, and onDestroy passes
     * it to cancelBySign.
     */
    private Object object = new Object();


    protected FrameLayout loading;

    protected TextView no_data_one;

    private RelativeLayout layoutNoData;

    private RelativeLayout layoutNullData;

    private ImageView imageViewErrorNull;

    private TextView textViewErrorNull;

    private AlertView alertViewNet;


    public ErrorActivity() {
        super();
    }

    /**
     * The token comes from preferences under the key P_token and is only sent as the userToken
     * header when it is non-empty. The remaining flags go unchanged to CallServer.
     */
    public <T> void startRequest(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // 添加请求头。
        String token = PreferenceManager.getInstance().getSaveStringData("P_token", "");
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("userToken", token);
        }
        // 添加到请求队列
        request.setCancelSign(object);
        CallServer.getInstance().add(this, what, request, callback, canCancel, isLoading);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, or Android throws. This
        // call therefore comes before super.onCreate and setContentView, and it removes the
        // window's title bar.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The subclass's layout is set before ButterKnife.bind, because binding looks up views
        // inside that layout.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        Session.pushOneActivity(this);
        // This is a local variable for the view with id toolbar_property. On a screen without that
        // view, the action bar setup is skipped and initToolBar is never called.
        Toolbar mToolbar = findViewById(R.id.toolbar_property);
        if (mToolbar != null) {
            // Clears the title and turns off the action bar's own title and up arrow, so the title
            // and back button come only from the custom views that ToolbarHelper sets.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            initToolBar(new ToolbarHelper(mToolbar));
        }

    }

    protected abstract int getContentViewId();

    protected abstract void initToolBar(ToolbarHelper toolbarHelper);

    protected abstract void initViews();

    /**
     * 1找到控件 loading 2实现监听事件 3 找到控件布局数据
     */
    public void initloading() {
        loading = findViewById(R.id.loadingfragmentall);
        if (loading != null) {
            // The listener depends on connectivity at the moment initloading runs. Online, the
            // overlay gets an empty listener that only swallows taps; offline, it gets
            // NodataClicker. The choice is not made again if the network state changes later.
            if (NetworkUtils.isConnected()) {
                loading.setFocusable(false);
                loading.setPressed(false);
                loading.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                loading.setFocusable(false);
                loading.setPressed(false);
                loading.setOnClickListener(new NodataClicker());
            }
            // These panel references are cached for loadingGone, netWorkError and
            // fillNullDataView, and each of those methods skips a panel whose lookup returned
            // null.
            layoutNoData = ViewUitls.getLayoutNoData(loading);
            no_data_one = ViewUitls.getNo_data_one(loading);
            layoutNullData = ViewUitls.getLayoutNullData(loading);
            imageViewErrorNull = ViewUitls.getImageViewErrorNull(loading);
            textViewErrorNull = ViewUitls.getTextViewErrorNull(loading);
            // The overlay starts hidden until one of the state methods shows it.
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    public final class ClickEventOutActivity implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap that DoubleClickListener reports as a fast repeat is dropped. Otherwise
            // ClickeOnEvent runs, and it ignores clicks unless a subclass overrides it.
            if (!DoubleClickListener.isFastDoubleClick()) {
                ClickeOnEvent(v);
            }

        }
    }

    public class NodataClicker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap checks connectivity again. If connected, onClickNodata lets the subclass
            // react. If offline, a dialog offers to open the wireless settings instead.
            if (!DoubleClickListener.isFastDoubleClick()) {
                if (NetworkUtils.isConnected()) {
                    onClickNodata(v);
                } else {
                    // The previous dialog, which is null on the first tap, is given to
                    // CommUtils.checkDialog before the field is replaced by a new one.
                    CommUtils.checkDialog(alertViewNet);
                    // Besides 取消 there is one button. The listener opens the system wireless
                    // settings for any position other than -1.
                    alertViewNet = new AlertView(null, "网络未连接，是否打开设置？", "取消", new String[]{"打开"}, null, ErrorActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // -1 是取消按钮
                            if (position != -1) {
                                NetworkUtils.openWirelessSettings();
                            }
                        }
                    });
                    alertViewNet.setCancelable(true).show();
                }

            }

        }
    }

    protected abstract void onClickNodata(View view);

    /**
     * Takes a Message from the handler's pool, sets what and obj on it, and sends it. _handler
     * must not be null.
     */
    protected void sendMsg(Handler _handler, int what, Object obj) {
        Message m = _handler.obtainMessage(what);
        m.obj = obj;
        _handler.sendMessage(m);
    }

    /**
     * 加载完成隐藏布局
     */
    public void loadingGone() {

        // Passes the overlay to ViewUitls.LoadingGone, then hides whichever of the two panels is
        // visible.
        ViewUitls.LoadingGone(loading);
        if (layoutNoData != null) {
            if (layoutNoData.getVisibility() == View.VISIBLE) {
                layoutNoData.setVisibility(View.GONE);
            }
        }
        if (layoutNullData != null) {
            if (layoutNullData.getVisibility() == View.VISIBLE) {
                layoutNullData.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 加载错失败显示
     */
    public void netWorkError() {
        // Shows the error state: the overlay becomes visible, the no-data panel is shown, and the
        // null-data panel is hidden. Nothing happens if initloading found no overlay.
        if (loading != null) {
            ViewUitls.LoadingVisible(loading);
            if (layoutNoData != null) {
                if (layoutNoData.getVisibility() == View.GONE) {
                    layoutNoData.setVisibility(View.VISIBLE);
                }
            }
            if (layoutNullData != null) {
                if (layoutNullData.getVisibility() == View.VISIBLE) {
                    layoutNullData.setVisibility(View.GONE);
                }
            }

        }
    }

    protected abstract void gainDatas();

    protected abstract void methodBack();

    /**
     * This overload takes the RefreshLayout interface and the next one takes the concrete
     * SmartRefreshLayout. Both only call finishRefresh when the view is non-null, so a screen
     * without a refresh view can call them.
     */
    public void finishRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishRefresh(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Turns load-more on or off only when the refresh view exists; a null view is ignored.
     */
    public void setEnableLoadmore(SmartRefreshLayout refreshLayoutloadmore, boolean isLoadmore) {
        if (refreshLayoutloadmore != null) {
            refreshLayoutloadmore.setEnableLoadmore(isLoadmore);
        }
    }

    /**
     * Starts a refresh programmatically when the view exists; a null view is ignored.
     */
    public void autoRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }

    }

    /**
     * By default clicks are ignored; screens that route clicks through ClickEventOutActivity
     * override this.
     */
    protected void ClickeOnEvent(View v) {
    }


    /**
     * Shows the empty-data state: the overlay becomes visible, the error panel is hidden, and the
     * null-data panel is shown with title as its text. nullLayout is passed to
     * ContextCompat.getDrawable, so it must be a drawable resource id. Nothing happens if
     * initloading found no overlay.
     */
    public void fillNullDataView(String title, int nullLayout) {
        if (loading != null) {
            ViewUitls.LoadingVisible(loading);
            if (layoutNoData != null) {
                if (layoutNoData.getVisibility() == View.VISIBLE) {
                    layoutNoData.setVisibility(View.GONE);
                }
            }
            if (layoutNullData != null) {
                if (layoutNullData.getVisibility() == View.GONE) {
                    layoutNullData.setVisibility(View.VISIBLE);
                }
            }
            if (textViewErrorNull != null) {
                textViewErrorNull.setText(title);
            }
            if (imageViewErrorNull != null) {
                imageViewErrorNull.setImageDrawable(ContextCompat.getDrawable(this, nullLayout));
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity's sign before the superclass teardown
        // runs.
        CallServer.getInstance().cancelBySign(object);
        super.onDestroy();
    }


    /**
     * Wraps the toolbar given to initToolBar and sets its custom child views by id. Each setter
     * looks its views up again on every call, so it reflects the toolbar's current layout.
     */
    public static class ToolbarHelper {

        private Toolbar toolbar;


        public ToolbarHelper(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /**
         * 获得管理器
         */
        public Toolbar getToolbar() {
            return toolbar;
        }

        /**
         * 中间title文字（必须要）
         */
        public void setTitle(String title) {
            // The title is only set when the toolbar contains a toolbar_title view.
            TextView textTitle = toolbar.findViewById(R.id.toolbar_title);
            if (textTitle != null) {
                textTitle.setText(title);
            }
        }


        //右边文字是否显示
        public void setTextViewRight(boolean isShow, String text) {
            // This requires the toolbar to contain R.id.top_arrow_right, because the view is used
            // without a null check. Hiding the view also clears its text.
            TextView top_arrow_rightText = toolbar.findViewById(R.id.top_arrow_right);
            if (isShow) {
                top_arrow_rightText.setVisibility(View.VISIBLE);
                top_arrow_rightText.setText(text);
            } else {
                top_arrow_rightText.setText("");
                top_arrow_rightText.setVisibility(View.GONE);
            }
        }

        //左边是否显示
        public void setLayoutLeft(boolean isShow, int icon, final View.OnClickListener clickListener) {
            // Nothing happens when the toolbar has no toolbar_layoutback. When the layout is
            // shown, icon is used as a drawable resource id for the back arrow, and a null
            // listener leaves any earlier listener in place. Hiding the layout does not remove its
            // listener.
            RelativeLayout layout = toolbar.findViewById(R.id.toolbar_layoutback);
            ImageView top_arrow_back = toolbar.findViewById(R.id.top_arrow_back);
            if (layout != null) {
                if (isShow) {
                    CommUtils.setViewVisible(layout);
                    if (top_arrow_back != null) {
                        top_arrow_back.setImageResource(icon);
                    }
                    if (clickListener != null) {
                        layout.setOnClickListener(clickListener);
                    }

                } else {
                    CommUtils.setViewGone(layout);
                }

            }

        }

        public void setLayoutRight(boolean isShow, int type, String text, final View.OnClickListener clickListener) {
            RelativeLayout layout = toolbar.findViewById(R.id.toolbar_layoutright);
            TextView top_arrow_right = toolbar.findViewById(R.id.top_arrow_right);
            RoundTextView top_arrow_round = toolbar.findViewById(R.id.top_arrow_round);
            if (layout != null) {
                if (isShow) {
                    CommUtils.setViewVisible(layout);
                    // type chooses which child shows the text: 1 uses the plain TextView and 2
                    // uses the RoundTextView. Any other value shows the layout with neither child
                    // changed. The child that is not chosen keeps whatever visibility it already
                    // had.
                    if (type == 1) {
                        CommUtils.setViewVisible(top_arrow_right);
                        if (top_arrow_right != null) {
                            top_arrow_right.setText(text);
                        }
                    } else if (type == 2) {
                        CommUtils.setViewVisible(top_arrow_round);
                        if (top_arrow_round != null) {
                            top_arrow_round.setText(text);
                        }

                    }
                    // The listener goes on the whole right layout rather than on the chosen child,
                    // so a tap anywhere in the layout triggers it.
                    if (clickListener != null) {
                        layout.setOnClickListener(clickListener);
                    }
                } else {
                    CommUtils.setViewGone(layout);

                }

            }


        }
    }


}
