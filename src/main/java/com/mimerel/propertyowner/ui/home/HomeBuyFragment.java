/*
 * Shows a web page inside the app: it posts the current community id and action bar height to the
 * configured home page address and loads the URL the server sends back into the WebView. A loading
 * layout reflects progress, and the WebView client records load errors in shared fields that
 * page-finish handling reads. Two buses drive it: an RxBus message moves the WebView back one
 * page, and an EventBus event clears the cache and requests the URL again. onCreate subscribes to
 * both buses before any view exists, and onDestroy tears down the WebView and both subscriptions.
 * Pages may call into the app through a JavaScript object named "Android".
 */
package com.mimerel.propertyowner.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.RxHomeBuy;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.FragmentClamour;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import ezy.ui.layout.LoadingLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <strong>功能：</strong>Webview加载<br>
 */

public class HomeBuyFragment extends FragmentClamour {
    private View viewHomeBuyFragment;
    private LoadingLayout loadingEasyInHomebuy;
    private WebView mWebViewinHomebuy;
    private Session mSession;
    /**
     * Set by either onReceivedError overload for connection-type errors. Reset when a page starts,
     * when a same-host link is followed and when the no-data view is clicked. onPageFinished reads
     * it to decide whether to call loadingGone.
     */
    private boolean isPageError=false;//加载页面是否发生错误

    /**
     * Written when a page starts or a same-host link is followed, and emptied in onStop,
     * onDestroyView and onDestroy.
     */
    private String curWebUrl="";//当前加载的页面地址
    //RxJava
    private CompositeDisposable mCompositeDisposable=new CompositeDisposable();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession =Session.get(getActivity());
        // Any exception from setting the window flag is ignored, so the fragment is still created.
        try {
            //开启硬件加速
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        // The check stops a second register call, which EventBus rejects for a subscriber that is
        // already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mCompositeDisposable.add(RxBus.getInstance().toObserverable(RxHomeBuy.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxHomeBuy>() {
                    @Override
                    public void accept(RxHomeBuy rxHomeBuy) throws Exception {
                        // Back navigation happens only when the WebView still exists and has
                        // history; onDestroy sets the field to null, so a late message does
                        // nothing.
                        if(rxHomeBuy.getMessage()==ConstantApi.RXBUS_HOMEBUYBACK){//回退处理
                            if(mWebViewinHomebuy!=null&&mWebViewinHomebuy.canGoBack()){
                                mWebViewinHomebuy.goBack();
                            }
                        }
                    }
                }));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the view is created again the same WebView
        // and page are returned without a new server request.
        if (viewHomeBuyFragment == null) {
            viewHomeBuyFragment = inflater.inflate(R.layout.viewhomebuyfragment, container, false);
            initLoading(viewHomeBuyFragment);
            initView(viewHomeBuyFragment, inflater);
            //获取数据
            gainDatas();
        }
        Session.handlerFragment(viewHomeBuyFragment);
        return viewHomeBuyFragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetched again here so the session matches the current activity when the fragment comes
        // back to the foreground.
        mSession=Session.get(getActivity());
        if(mWebViewinHomebuy!=null){
            mWebViewinHomebuy.onResume();//激活webview
        }
    }
    @SuppressLint("JavascriptInterface")
    private void initView(View view, LayoutInflater inflater) {
        // The window is set to a translucent pixel format before the WebView is configured.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        loadingEasyInHomebuy=view.findViewById(R.id.loadingeasyinhomebuy);
        mWebViewinHomebuy =view.findViewById(R.id.webViewinhomebuy);
        mWebViewinHomebuy.requestFocus();
        mWebViewinHomebuy.setClickable(true);
        mWebViewinHomebuy.setFocusable(true);
        final WebSettings settings = mWebViewinHomebuy.getSettings();
        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);//是否启用定位
        settings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes every load go to the network even though app cache and database
        // storage are enabled. Those stores live in private app directories named appcache,
        // databases and geolocation.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCachePath(Utils.getApp().getDir("appcache", Context.MODE_PRIVATE).getPath());//App Cache
        settings.setDatabasePath(Utils.getApp().getDir("databases", Context.MODE_PRIVATE).getPath());//DB Storage
        settings.setGeolocationDatabasePath(Utils.getApp().getDir("geolocation", Context.MODE_PRIVATE).getPath());//Geolocation
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //js回调
        mWebViewinHomebuy.addJavascriptInterface(getHtmlObject(), "Android");
        //同步Cookie
        CookieSyncManager.createInstance(getActivity());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();//同步Cookie
        } else {
            CookieManager.getInstance().flush();
        }
        // Clients are attached before the session keeps the WebView and before any URL is loaded,
        // so the first load already reports to the error and progress callbacks.
        findWebView();
        mSession.setX5WebView(mWebViewinHomebuy);//加入session
        // Regaining focus on each press and release lets fields in the page take keyboard input.
        // Returning false leaves the touch to the WebView's own handling.
        mWebViewinHomebuy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void removeAd(){
        this.getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> arrayList=new ArrayList();
                HomeBuyFragment.this.getActivity().getWindow().getDecorView().findViewsWithText(arrayList, "QQ浏览器",View.FIND_VIEWS_WITH_TEXT);
                if(arrayList!=null&&arrayList.size()>0){
                    arrayList.get(0).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * JS回调方法
     */
    public Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public void methodLoginOut(final int statusCode, final String message) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode == 20401) {//auth失败..失败需重新登录
                            if (!TextUtils.isEmpty(message)) {
                                CommUtils.onError(true, getActivity(), statusCode, message);
                            } else {
                                CommUtils.onError(true, getActivity(), statusCode, "您的账号已在其它设备登录");
                            }
                        }
                    }
                });
            }
        };
        return insertObj;
    }

    /**
     * Called from initView and again from onClickNodata; each call replaces both clients. It does
     * nothing if the WebView was already destroyed.
     */
    private void findWebView() {
        if (mWebViewinHomebuy != null) {
            //设置接收错误相应监听
            mWebViewinHomebuy.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    int statusCode=webResourceError.getErrorCode();
                    //主机查找、连接、代理认证、未知、错误地址、超时
                    if(statusCode==ERROR_HOST_LOOKUP||statusCode==ERROR_CONNECT||statusCode==ERROR_PROXY_AUTHENTICATION||statusCode==ERROR_UNKNOWN||statusCode==ERROR_BAD_URL||statusCode==ERROR_TIMEOUT){
                        isPageError=true;
                    }
                    LogUtils.d("webdebug----onReceivedError--->" + statusCode);
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if(errorCode==ERROR_HOST_LOOKUP||errorCode==ERROR_CONNECT||errorCode==ERROR_PROXY_AUTHENTICATION||errorCode==ERROR_UNKNOWN||errorCode==ERROR_BAD_URL||errorCode==ERROR_TIMEOUT){
                        isPageError=true;
                    }
                    LogUtils.d("webdebug--onReceivedError通用--->" + errorCode);
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A new page starts with a clean error state, so an error from the previous
                    // page cannot block loadingGone for this one.
                    isPageError=false;//重置错误状态
                    curWebUrl=url;
                    if(loadingEasyInHomebuy!=null){
                        loadingEasyInHomebuy.showLoading();
                    }
                    LogUtils.d("webdebug----onPageStarted加载开始--->" + url);
                }

                //在当前WebView内打开本应用服务器的链接
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.d("webdebug---shouldOverrideUrlLoading----页面==>" + url);
                    if (!TextUtils.isEmpty(url)) {
                        // A link to another host than the app's server opens outside this WebView (in
                        // an app that handles it, if any), so that page never gets the "Android" bridge.
                        String ownHost = Uri.parse(Constants.getInstance().getDecorationHomeWebPage()).getHost();
                        if (ownHost == null || !ownHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                            ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        }
                        curWebUrl=url;//打开新页面的时候把这个换成当前的
                        isPageError=false;
                        // The link is loaded by hand and true is returned, so the WebView does not
                        // also load it itself. An empty URL shows the error page instead of
                        // loading.
                        view.loadUrl(url);
                    } else {
                        netWorkError();
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // The content view is always shown, but loadingGone runs only when no
                    // connection-type error was seen since the page started.
                    if(loadingEasyInHomebuy!=null){
                        loadingEasyInHomebuy.showContent();
                    }
                    if(!isPageError){
                        LogUtils.d("webdebug---onPageFinished--加载完成展示页面--->" + url);
                        loadingGone();
                    }else{
                        LogUtils.d("webdebug---onPageFinished--isPageError了");
                    }
                    LogUtils.d("webdebug---onPageFinished--执行完毕!!!!");
                }
            });
            // This chrome client adds nothing to the superclass; it replaces any chrome client set
            // earlier on the WebView.
            mWebViewinHomebuy.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(mWebViewinHomebuy!=null){
            mWebViewinHomebuy.onPause();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(!TextUtils.isEmpty(curWebUrl)){
            curWebUrl="";
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(!TextUtils.isEmpty(curWebUrl)){
            curWebUrl="";
        }
    }
    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field set to null, so the null checks in onResume,
        // onPause, the RxBus handler and the event handler skip it afterwards. Clearing the
        // composite disposes the back-navigation subscription and any load still waiting to run.
        super.onDestroy();
        if(!TextUtils.isEmpty(curWebUrl)){
            curWebUrl="";
        }
        if(mWebViewinHomebuy!=null){
            mWebViewinHomebuy.destroy();
            mWebViewinHomebuy=null;
        }
        EventBus.getDefault().unregister(this);
        if(mCompositeDisposable!=null){
            mCompositeDisposable.clear();
        }
    }
    /***---------------EventBus--------------***/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventWeb(SingleHomeEvent singleHomeEvent) {
        // clearCache(true) also drops cached files on disk before the URL is requested again, so
        // the reloaded page is fetched fresh.
        if(singleHomeEvent.getMsg()==ConstantApi.NOTIFYDATASET_CHANGED_HOME){//这里需要刷新一下界面
            //清除缓存..保证刷新
            if(mWebViewinHomebuy!=null){
                mWebViewinHomebuy.clearCache(true);
            }
            gainDatas();
        }
    }
    private void processExtraData() {
    }
    @Override
    public void onClickNodata(View view) {
        isPageError=false;
        findWebView();
        gainDatas();
    }
    @Override
    protected void gainDatas() {
        // Without a connection no request is made and the network error view is shown directly.
        if (NetworkUtils.isConnected()){//有网络去请求网络
            getServerDatas(mSession.getCommunityId());
        }else{
            netWorkError();
        }
    }
    /**
     * 加载url地址
     *
     * @param urlPath
     */
    private void method_loadUrl(WebView webView,String urlPath) {
        // An empty URL shows the error view; a null WebView, which exists after onDestroy, makes
        // the call do nothing.
        if(!TextUtils.isEmpty(urlPath)){
            if(webView!=null)
                webView.loadUrl(urlPath);
        }else{//返回的url地址是空的，则进行缺省页展示
            netWorkError();
        }
    }

    /**
     * 获取页面地址
     *
     * @param communityId 当前社区ID
     */
    private void getServerDatas(String communityId) {
        // The body is JSON built from the map, holding the community id and action bar height.
        // WHAT_HOMEBUYFRAGMENT is the request id that both listeners below check.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getDecorationHomeWebPage(), RequestMethod.POST);
        Map params = new HashMap();
        params.put("communityId", communityId);
        params.put("actionBarHeight",mSession.getActionBarHeight());//ActionBar高度
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        startRequest(ConstantApi.WHAT_HOMEBUYFRAGMENT, request, httpListener, true, false);
    }
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Any HTTP status other than 200 shows the network error view, and the body is not
            // parsed.
            if (response.getHeaders().getResponseCode() == 200) {//成功
                apiRequestListener.onSuccess(what,response);
            } else {//网络异常
                netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The fragment's own request reports failure through the page mode; any other request
            // id uses the toast mode.
            if(what!=ConstantApi.WHAT_HOMEBUYFRAGMENT){
                CommUtils.onFailed(HomeBuyFragment.this,ConstantApi.ONFAILED_TOAST,response);
            }else{
                CommUtils.onFailed(HomeBuyFragment.this,ConstantApi.ONFAILED_PAGE,response);
            }
        }
    };

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int requestCode) {
            // Used here only to call loadingGone when the page request succeeds.
            if (requestCode == ConstantApi.WHAT_HOMEBUYFRAGMENT) {
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int requestCode, Response<JSONObject> response) {
            if (requestCode == ConstantApi.WHAT_HOMEBUYFRAGMENT) {
                // If the body cannot be parsed into a SingleObjectTools, nothing is shown or
                // loaded. Code 20000 carries the page URL in data; any other code goes to onError.
                SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                if (singleObjectTools != null) {
                    int code = singleObjectTools.getCode();
                    String message = singleObjectTools.getMessage();
                    if (code == 20000) {
                        final String data = singleObjectTools.getData();//webview链接
                        onStart(requestCode);//关闭加载
                        if (!TextUtils.isEmpty(data)) {
                            // The load is sent through an Observable observed on the main thread,
                            // and it is added to the composite so onDestroy can cancel it. An
                            // empty data field shows the server message as a toast instead.
                            mCompositeDisposable.add(Observable.just(1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer on) throws Exception {
                                            if (on == 1) {//刷新
                                                method_loadUrl(mWebViewinHomebuy,data);
                                            }
                                        }
                                    }));
                        } else {
                            CommUtils.displayToastShort(getActivity(), message);
                        }
                    } else {
                        apiRequestListener.onError(requestCode, code, message);
                    }
                }
            }
        }

        @Override
        public void onError(int requestCode, int code, String message) {
            if (requestCode == ConstantApi.WHAT_HOMEBUYFRAGMENT) {
                // Passes the server code and message to CommUtils.onError with the same first
                // argument as the JavaScript logout path.
                CommUtils.onError(true, getActivity(), code, message);
            }
        }
    };
    /**
     * A null layout is ignored.
     */
    public void finishRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
