/*
 * Base fragment that loads data each time it becomes visible, adds a saved token header to its
 * network requests, and manages a loading overlay that holds a no-network page and an empty-data
 * page. initLoading must be given the fragment's root view first: loadingGone, fillNullDataView
 * and netWorkError all return early while the overlay field is null. Every request carries one
 * cancel sign per fragment, so onDestroy can cancel all of them in one call. When the device is
 * offline, taps on the overlay go to NodataClicker. NodataClicker retries through the subclass's
 * onClickNodata once the network is back, or offers to open wireless settings. Subclasses supply
 * gainDatas and onClickNodata.
 */
package com.mimerel.propertyowner.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.CallServer;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.ViewUitls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.rest.Request;

/**
 * Fragment基类
 * 懒加载
 * 1,加载矩形覆盖
 * 2,子Fragment实现回调对象的接口
 * 3,统一管理request方法
 */
public abstract class FragmentClamour extends FragmentEvent implements OnRequestListenFragment {
    //NoData显示页
    private RelativeLayout layoutNoData;
    //错误显示页
    private RelativeLayout layoutNullData;
    //缓加载
    protected boolean isVisible;
    /**
     * Text view inside the overlay's pages, looked up by initLoading; it stays null until
     * initLoading finds the overlay.
     */
    protected TextView no_data_one;
    //错误按钮
    protected Button buttonTryAgain;
    //加载覆盖
    protected FrameLayout loading;
    //请求的取消标记
    private Object cancelSign = new Object();
    //用于Network挂的时候
    private AlertView alertViewNet;
    /**
     * Image and text of the empty-data page, which fillNullDataView fills in; both stay null if
     * initLoading never ran or found no overlay.
     */
    private ImageView imageViewErrorNull;
    private TextView textViewErrorNull;

    /**
     * Click handler that initLoading puts on the overlay when it finds no network at setup time.
     */
    public class NodataClicker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped here, before the network is checked, so one double
            // tap cannot start two retries or two alerts.
            if (!DoubleClickListener.isFastDoubleClick()) {

                if (NetworkUtils.isConnected()) {
                    //网络环境良好
                    onClickNodata(v);
                } else {

                    // The previous alert, if there is one, is passed to CommUtils.checkDialog
                    // before the field is overwritten by a new alert.
                    CommUtils.checkDialog(alertViewNet);


                    alertViewNet = new AlertView(null, "网络未连接，是否打开设置？","取消",
                            new String[]{"打开"}, null, getActivity(), AlertView.Style.Alert,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    //-1为取消按钮
                                    if (position != -1) {
                                        // Any position other than -1 opens the system wireless
                                        // settings; the network is not checked again here, so a
                                        // retry needs another tap on the overlay.
                                        NetworkUtils.openWirelessSettings();
                                    }
                                }
                            });
                    alertViewNet.setCancelable(true).show();
                }

            }
        }
    }


    /**
     * 发送Request请求
     *
     * @param what        标记
     * @param request     请求
     * @param listener    回调接口
     * @param canCancel   传给CallServer的标记
     * @param isFinish    传给CallServer的标记
     * @param <T> 回调接口类型
     */
    public <T> void startRequest(int what, Request<T> request,
                                 HttpListener<T> listener, boolean canCancel, boolean isFinish) {

        // The token is read with an empty default, and an empty token means no userToken header is
        // added.
        String token = PreferenceManager.getInstance().getSaveStringData("P_token","") ;
        if(!TextUtils.isEmpty(token)){
            request.addHeader("userToken",token);
        }

        // Tagging with the fragment's shared cancelSign lets onDestroy cancel every request
        // started here through a single cancelBySign call.
        request.setCancelSign(cancelSign);
        CallServer.getInstance().add(getActivity(), what, request, listener, canCancel, isFinish);
    }

    /**
     * 可见性变化判断
     * @param isVisibleToUser   是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the super call, and isVisible is kept in step with it. Every
        // call with true runs onVisible, and so gainDatas, so data is fetched again each time the
        // page is shown.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 显示时获取数据
     */
    protected void onVisible() {
        gainDatas();
    }

    /**
     * 数据初始化
     */
    protected abstract void gainDatas();

    /**
     * 不可见时回调
     */
    protected void onInvisible() {
    }

    /**
     * obtainMessage takes a Message from the handler's pool, already aimed at this handler and
     * carrying the what code; only obj has to be set.
     */
    protected void sendMsg(Handler handler, int what, Object obj) {
        Message message = handler.obtainMessage(what);
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Looks up the overlay in the given root view and caches it and its sub-views. It returns
     * early when the view or the overlay is missing, and the fields then stay null.
     */
    protected void initLoading(View view) {
        if (view == null)
            return;
        loading = view.findViewById(R.id.loadingfragmentall);


        if (loading == null)
            return;
        // The network is checked only once, at setup. Online, the overlay gets an empty listener,
        // which makes it clickable so it takes taps instead of the views under it. Offline, taps
        // go to NodataClicker. A later change in connectivity does not switch the listener.
        if (NetworkUtils.isConnected()) {
            loading.setFocusable(false);
            loading.setPressed(false);
            loading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            loading.setFocusable(true);
            loading.setPressed(true);
            loading.setOnClickListener(new NodataClicker());
        }
        layoutNoData = ViewUitls.getLayoutNoData(loading);
        no_data_one = ViewUitls.getNo_data_one(loading);
        layoutNullData = ViewUitls.getLayoutNullData(loading);

        imageViewErrorNull = ViewUitls.getImageViewErrorNull(loading);

        textViewErrorNull = ViewUitls.getTextViewErrorNull(loading);

        // The overlay starts hidden; fillNullDataView and netWorkError show it again when it is
        // needed.
        if (loading.getVisibility() == View.VISIBLE)
            loading.setVisibility(View.GONE);

    }


    /**
     * Hides the overlay and both of its pages; it does nothing before initLoading has found the
     * overlay.
     */
    public void loadingGone() {
        if (loading == null)
            return;
        ViewUitls.LoadingGone(loading);
        if (layoutNoData != null && layoutNoData.getVisibility() == View.VISIBLE) {
            layoutNoData.setVisibility(View.GONE);
        }
        if (layoutNullData != null && layoutNullData.getVisibility() == View.VISIBLE) {
            layoutNullData.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the overlay with the empty-data page in place of the no-network page. tip becomes the
     * page's text and pic is the drawable resource for its image. It is skipped while the fragment
     * is not added, because the drawable lookup needs getActivity.
     */
    public void fillNullDataView(String tip, int pic) {

        if (!isAdded())
            return;
        if (loading == null)
            return;
        //显示加载覆盖
        ViewUitls.LoadingVisible(loading);

        if (layoutNoData != null && layoutNoData.getVisibility() == View.VISIBLE) {
            layoutNoData.setVisibility(View.GONE);
        }
        if (layoutNullData != null && layoutNullData.getVisibility() == View.GONE) {
            layoutNullData.setVisibility(View.VISIBLE);
        }

        if(textViewErrorNull!=null)
            textViewErrorNull.setText(tip);

        if(imageViewErrorNull!=null)
            imageViewErrorNull.setImageDrawable(ContextCompat.getDrawable(getActivity(), pic));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending that carries this fragment's sign, then drops the
        // callback to the host.
        CallServer.getInstance().cancelBySign(cancelSign);
        if (onEventlistener != null) {
            onEventlistener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Mirror of fillNullDataView, with the same early returns: it shows the overlay with the
     * no-network page and hides the empty-data page.
     */
    public void netWorkError() {
        if (!isAdded())
            return;
        if (loading == null)
            return;
        //显示加载覆盖
        ViewUitls.LoadingVisible(loading);

        if (layoutNoData != null && layoutNoData.getVisibility() == View.GONE) {
            layoutNoData.setVisibility(View.VISIBLE);
        }

        if (layoutNullData != null && layoutNullData.getVisibility() == View.VISIBLE) {
            layoutNullData.setVisibility(View.GONE);
        }
    }

    /**
     * These null-checked wrappers let subclasses call them whether or not their layout has a
     * refresh view.
     */
    public void setEnableLoadmore(SmartRefreshLayout smartRefreshLayout, boolean enable) {
        if (smartRefreshLayout != null)
            smartRefreshLayout.setEnableLoadmore(enable);
    }

    public void autoRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }


}
