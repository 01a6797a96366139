/*
 * Base FragmentActivity that subclasses extend to send network requests and to switch a shared
 * loading overlay. startRequest adds the saved user token as a header and tags each request with a
 * per-instance sign object, so onDestroy can cancel every request still queued for this screen.
 * initLoading must run after the subclass has set its layout, because it looks up the overlay and
 * its no-data and null-data panels there. loadingGone and netWorkError then switch between those
 * panels, and they do nothing if the overlay was not found.
 */
package com.mimerel.propertyowner.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.listener.CallServer;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.utils.ViewUitls;
import com.yanzhenjie.nohttp.rest.Request;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity{

    /**
     * This is the cancel sign shared by every request started here, and onDestroy hands it to
     * cancelBySign to drop them all together.
     */
    private Object object = new Object();

    protected FrameLayout loading;

    protected TextView no_data_one;

    private RelativeLayout layoutNoData;

    private RelativeLayout layoutNullData;

    private ImageView imageViewErrorNull;

    private TextView textViewErrorNull;

    protected  Toolbar mToolbar;

    public BaseFragmentActivity() {
        super();
    }
    /**
     * The token is read from preferences under the key P_token, with an empty default. The header
     * is only added when the token is non-empty, so a request made without a saved token goes out
     * without it. canCancel and isLoading are passed unchanged to CallServer.
     */
    public <T> void startRequest(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // 添加请求头。
        String token = PreferenceManager.getInstance().getSaveStringData("P_token", "");
        if (!TextUtils.isEmpty(token)){
            request.addHeader("userToken", token);
        }
        // 添加到请求队列
        request.setCancelSign(object);
        CallServer.getInstance().add(this, what, request, callback, canCancel, isLoading);
    }
    /**
     * Registers the activity with MianTaskManager through a WeakReference, so the manager's list
     * alone does not keep a finished activity from being garbage collected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加入Activity管理
        MianTaskManager.getInstance(this).pushOneActivity(new WeakReference<>(this));
    }
    public abstract void initViews();

    /**
     * 1找到控件 loading 2实现监听事件 3 找到控件布局数据
     */
    public void initLoading() {


        // This is null when the layout has no R.id.loadingfragmentall view, and every later
        // overlay method checks for that.
        loading = findViewById(R.id.loadingfragmentall);
        if (loading != null) {
            loading.setFocusable(false);
            loading.setPressed(false);
            // The empty listener makes the overlay clickable, so it consumes taps instead of
            // passing them to the views beneath it.
            loading.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            layoutNoData = ViewUitls.getLayoutNoData(loading);
            no_data_one = ViewUitls.getNo_data_one(loading);
            layoutNullData = ViewUitls.getLayoutNullData(loading);
            imageViewErrorNull = ViewUitls.getImageViewErrorNull(loading);
            textViewErrorNull = ViewUitls.getTextViewErrorNull(loading);
            // The overlay starts hidden, and loadingGone or netWorkError later decide which state
            // shows.
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }


        }

    }

    public void gainDatas() {
    }

    /**
     * Forwards the click to onClickNodata, which does nothing unless a subclass overrides it. This
     * version has no double-click guard.
     */
    public class NodataClicker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onClickNodata(v);

        }
    }

    public void onClickNodata(View v) {

    }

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
        // showing.
        if (loading != null) {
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
    }

    /**
     * 加载错失败显示
     */
    public void netWorkError() {
        // Shows the error state: the overlay is made visible through ViewUitls, the no-data panel
        // is shown, and the null-data panel is hidden.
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



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with this activity's sign, after the superclass
        // teardown has run.
        CallServer.getInstance().cancelBySign(object);

    }

    public abstract void methodBack();



    public abstract void ClickeOnEvent(View view);

    public final class ClickEventOutFragmentActivity implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Rapid repeat taps, as judged by DoubleClickListener, are dropped and never reach
            // ClickeOnEvent.
            if (!DoubleClickListener.isFastDoubleClick()) {
                ClickeOnEvent(v);
            }

        }
    }
}
