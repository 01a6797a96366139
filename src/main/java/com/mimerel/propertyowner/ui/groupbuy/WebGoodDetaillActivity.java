/*
 * Shows one group-buy product's detail page, served by the server as a URL, in an X5 WebView
 * inside a pull-to-refresh layout. onCreate and onNewIntent read the product id from the intent
 * and call gainDatas, which starts an auto refresh; the refresh listener POSTs the community and
 * product id, and the reply's data URL is loaded after its host is stored in pageHost. Every
 * network reply passes through httpListener, which forwards HTTP 200 responses to
 * apiRequestListener to be split by request code. The page calls back through a JavaScript object
 * named "Android" to add to the cart or buy now, and those calls are honoured only while the
 * WebView still shows a page on pageHost. A successful cart update is mirrored into the Session
 * cart, which drives the red-dot badge also refreshed through EventBus, and the toolbar fades in
 * as the page scrolls.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.dao.ShopGoodsEntity;
import com.mimerel.propertyowner.event.EventNumber;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.GoodsBean;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.X5WebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.yanzhenjie.sofia.Sofia;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 团购商品详情页面
 */

public class WebGoodDetaillActivity extends ErrorActivity {

    /**
     * Pull-to-refresh container; each refresh re-requests the page URL rather than just reloading
     * the WebView.
     */
    @BindView(R.id.refreshlayoutintdetail)
    SmartRefreshLayout refreshLayoutInWebGoods;//下拉刷新处理
    @BindView(R.id.webViewindetail)
    X5WebView mWebView;//网页
    @BindView(R.id.toolbar_layoutback)
    RelativeLayout toolbar_layoutback;
    @BindView(R.id.toolbar_layoutright)
    RelativeLayout toolbar_layoutright;
    @BindView(R.id.detail_title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.toolbar_title)
    TextView mTitleTvTitle;
    /**
     * Parcelable product passed in the intent under "extra_productbean"; it supplies the initial
     * product id.
     */
    private GoodsBean goodsBean;//用于传送过来的数据
    String titleName = "";
    private Session mSession;
    /**
     * Red-dot badge on the cart button, visible only while the Session cart total is above zero.
     */
    private ImageView imageViewHongDianIndetail;
    private Toolbar toolbar;
    /**
     * The single alert currently shown (out of stock, or added to cart); checkClose dismisses it
     * before a new one replaces it.
     */
    private AlertView mAlertView;
    /**
     * Count last sent to the cart endpoint, written into the local cart when the server confirms
     * the update; reset to 1 for each new product.
     */
    private int productCountPass = 1;
    /**
     * Product id used by refresh requests and by the local cart entry after a confirmed update;
     * the JS add-to-cart call overwrites it.
     */
    private int productIdPass;
    /**
     * Holds the RxJava chains and timers started from replies so onDestroy can cancel any still
     * pending.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Host of the last URL handed to method_loadUrl; isPageOrigin compares the WebView's current
     * host against it.
     */
    private String pageHost;

    /**
     * The session and disposable container are created first because the views and data loading
     * set up after them use both; EventBus registration is guarded so a second register call
     * cannot throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.get(this);
        mCompositeDisposable = new CompositeDisposable();
        initloading();
        initViews();
        processExtraData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void removeAd() {
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器",
                        View.FIND_VIEWS_WITH_TEXT);
                if (outView != null && outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the session on each resume so badge checks use the current Session instance.
        mSession = Session.get(this);
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * Destroys the WebView and nulls it so later callbacks fall into their null branches, then
     * dismisses any open alert and clears pending Rx timers so they cannot fire after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        EventBus.getDefault().unregister(this);
        checkClose();
        if (mAlertView != null) {
            mAlertView = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Both toolbar buttons ignore fast repeated taps; back walks the web history first, and the
     * right button opens the shopping cart.
     */
    @OnClick({R.id.toolbar_layoutright, R.id.toolbar_layoutback})
    public void ClickInDetail(View view) {
        switch (view.getId()) {
            case R.id.toolbar_layoutback:
                if (DoubleClickListener.isFastDoubleClick()) {
                    return;
                }
                methodBack();
                break;
            case R.id.toolbar_layoutright:
                if (DoubleClickListener.isFastDoubleClick()) {
                    return;
                }
                ActivityUtils.startActivity(ShopCartActivity.class);
                break;
        }
    }

    /**
     * setIntent must come before processExtraData, which reads getIntent(), so a reused activity
     * shows the newly passed product.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("devlog--onNewIntent-------------");
        setIntent(intent);
        processExtraData();
    }

    /**
     * If the extras carry no product bean, productIdPass keeps its previous value and the refresh
     * reloads that product. The WebView cache is cleared before every load so the page is fetched
     * fresh.
     */
    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsBean = bundle.getParcelable("extra_productbean");
            if (goodsBean != null) {
                productIdPass = goodsBean.getProductId();
                productCountPass = 1;
            }
        }
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
        gainDatas();
    }


    /**
     * Installs the page clients. shouldOverrideUrlLoading loads each link in this same WebView and
     * returns true so navigation never leaves the activity; an empty URL instead shows the network
     * error view and stops the refresh spinner.
     */
    private void findWebView() {
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    LogUtils.d("devlog----onPageStarted加载开始--->" + url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (TextUtils.isEmpty(url)) {
                        netWorkError();
                        finishRefresh(refreshLayoutInWebGoods);
                    } else {
                        webView.loadUrl(url);
                    }
                    return true;
                }

                // A finished page load hides the loading view and ends the pull-to-refresh
                // animation.
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    loadingGone();
                    finishRefresh(refreshLayoutInWebGoods);
                    LogUtils.d("devlog--团购详情加载完毕----onPageFinished--" + url);

                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                }
            });
        }

    }

    /**
     * Requests hardware acceleration on the window before the layout is inflated; any exception
     * from setting the flag is swallowed so the layout id is still returned.
     */
    @Override
    protected int getContentViewId() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        return R.layout.activity_web_view_detail;
    }

    /**
     * Copies the product name into titleName whenever the intent has extras.
     */
    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        if (getIntent().getExtras() != null) {
            titleName = goodsBean.getProductName();
        }
    }


    /**
     * Runs on the main thread for cart-count events only; the badge update is posted to the badge
     * view so it runs on its message queue with the latest Session total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventNumber(EventNumber event) {
        if (event.getMessage() == ConstantApi.EVENTBUS_SHOPCARNUMBER) {
            if (imageViewHongDianIndetail != null) {
                imageViewHongDianIndetail.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSession.getTotalNumber() > 0) {
                            CommUtils.setViewVisible(imageViewHongDianIndetail);
                        } else {
                            CommUtils.setViewGone(imageViewHongDianIndetail);
                        }
                    }
                });
            }
        }
    }

    /**
     * The retry from the no-data view re-installs the WebView clients and starts a new refresh,
     * and does nothing while offline.
     */
    @Override
    public void onClickNodata(View view) {
        if (NetworkUtils.isConnected()) {
            findWebView();
            gainDatas();
        }
    }

    /**
     * Applies one alpha (0 to 255) to both the toolbar background and the status bar so they fade
     * together; mutate() keeps the change off any drawable state the background may share with
     * other views.
     */
    private void setAnyBarAlpha(int alpha) {//The input parameter range is 0~255 自定义设置透明度
        (toolbar.getBackground()).mutate().setAlpha(alpha);
        Sofia.with(WebGoodDetaillActivity.this).statusBarBackgroundAlpha(alpha);
    }

    @Override
    public void initViews() {
        // The toolbar is drawn under the status bar and starts fully transparent.
        toolbar = findViewById(R.id.toolbarindetail);
        setSupportActionBar(toolbar);
        Sofia.with(WebGoodDetaillActivity.this)
                .statusBarBackground(ContextCompat.getColor(this, R.color.white))
                .navigationBarBackground(ContextCompat.getDrawable(this, R.color.black))
                .invasionStatusBar()
                .fitsSystemWindowView(toolbar);
        setAnyBarAlpha(0);
        imageViewHongDianIndetail = findViewById(R.id.imagehongdianindetail);
        if (imageViewHongDianIndetail != null) {
            // Sets the badge once at start-up from the stored cart total.
            imageViewHongDianIndetail.post(new Runnable() {
                @Override
                public void run() {
                    if (mSession.getTotalNumber() > 0) {
                        CommUtils.setViewVisible(imageViewHongDianIndetail);
                    } else {
                        CommUtils.setViewGone(imageViewHongDianIndetail);
                    }
                }
            });
        }
        if (mWebView != null) {
            mWebView.setOnScrollChangedCallback(new X5WebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t) {

                }

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {

                    float mDisappear_AlphaY = 120;
                    int alpha = (int) (255 * (Math.min(t, mDisappear_AlphaY) / mDisappear_AlphaY));//t==0 时为0，滑过120为255
                    WebGoodDetaillActivity.this.setAnyBarAlpha(alpha);
                }
            });
        }

        // Only pull-down refresh is used; load more is turned off.
        refreshLayoutInWebGoods.setEnableLoadmore(false);
        findWebView();
        WebSettings webSetting = mWebView.getSettings();
        mWebView.clearCache(true);
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);//支持缩放
        webSetting.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);//使得WebView有启用Application缓存
        webSetting.setDatabaseEnabled(true);//启用数据库

        webSetting.setDomStorageEnabled(true);    // 设置可以使用localStorage
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);//启用地址定位
        // LOAD_NO_CACHE together with clearCache makes every visit fetch the page from the
        // network, even though app cache and DOM storage stay enabled for the page's own use.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());//设置应用缓存的路径
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cookie persistence differs by platform level: before Lollipop the sync manager pushes
        // cookies, from Lollipop on CookieManager.flush does it.
        CookieSyncManager.createInstance(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Exposes the object from getHtmlObject to page scripts as window.Android.
        mWebView.addJavascriptInterface(getHtmlObject(), "Android");
        // The request is posted to the refresh layout's queue; when offline, the spinner is
        // stopped at once so it does not stay visible.
        refreshLayoutInWebGoods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isConnected()) {
                            getServerDatas(productIdPass);
                        } else {
                            netWorkError();
                            finishRefresh(refreshlayout);
                        }
                    }
                });

            }
        });

    }

    /**
     * Only a showing alert is dismissed and dropped; an alert that is already closed keeps its
     * reference until it is replaced.
     */
    private void checkClose() {
        if (mAlertView != null) {
            if (mAlertView.isShowing()) {
                mAlertView.dismiss();
                mAlertView = null;
            }
        }
    }

    /**
     * Returns true only when both the WebView and pageHost exist and the current page's host
     * matches pageHost, ignoring case; after a link to another host is followed, the bridge calls
     * stop being acted on.
     */
    private boolean isPageOrigin() {
        if (mWebView == null || TextUtils.isEmpty(pageHost)) {
            return false;
        }
        String current = mWebView.getUrl();
        return current != null && pageHost.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * JavaScript bridge. The calls arrive off the main thread, so each action is moved to the UI
     * thread, where the WebView URL can be read and dialogs shown.
     */
    public Object getHtmlObject() {
        Object insertObj = new Object() {

            @JavascriptInterface
            public void buttonAddToShopCart(final int productId, final int productCount, final int productStore) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPageOrigin()) {
                            return;
                        }
                        if (productStore > 0) {
                            productIdPass = productId;
                            productCountPass = productCount;
                            method_updateWebView(productId, productCount);
                        } else {
                            checkClose();
                            mAlertView = new AlertView("", "库存不足", null, new String[]{"关    闭"},
                                    null, WebGoodDetaillActivity.this, AlertView.Style.Alert, null);
                            mAlertView.setCancelable(true).show();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void buttonBuyNow(final int productId, final int productCount, final int productStore) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPageOrigin()) {
                            return;
                        }
                        if (productStore > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_productid", productId);
                            bundle.putInt("extra_productcount", productCount);
                            bundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_PRODUCTDETAIL);
                            ActivityUtils.startActivity(bundle, AccountPayActivity.class);
                        } else {
                            checkClose();
                            mAlertView = new AlertView("", "库存不足", null, new String[]{"关    闭"},
                                    null, WebGoodDetaillActivity.this, AlertView.Style.Alert, null);
                            mAlertView.setCancelable(true).show();
                        }
                    }
                });
            }

            // Page callbacks for changing the quantity; no native action is needed.
            @JavascriptInterface
            public void methodAddOne(final String productId, final String productName, final int productCount) {
                //不用做任何处理的
            }

            @JavascriptInterface
            public void methodRemoveOne(final String productId, final String productName, final int productCount) {
                //不用做任何处理的
            }


        };
        return insertObj;
    }


    /**
     * POSTs the product id and count as a JSON body to the cart save-or-update endpoint; the reply
     * is handled under WHAT_SHOPCARUPDATEINDETAIL.
     */
    private void method_updateWebView(int productId, int productCount) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().saveOrUpdateCart(), RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("productCount", productCount);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_SHOPCARUPDATEINDETAIL, request, httpListener, true, false);
    }

    /**
     * Starting an auto refresh fires the refresh listener, which makes the actual page request;
     * offline, it shows the error view and stops the refresh instead.
     */
    @Override
    public void gainDatas() {
        if (NetworkUtils.isConnected()) {
            if (refreshLayoutInWebGoods != null) {
                refreshLayoutInWebGoods.autoRefresh();
            }
        } else {
            netWorkError();
            finishRefresh(refreshLayoutInWebGoods);
        }

    }

    /**
     * Asks the server for the product's web page URL, sending the session's community id with the
     * product id.
     */
    private void getServerDatas(int productId) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getProductWebPage(),
                RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("communityId", mSession.getCommunityId());
        map.put("productId", productId);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_GETPRODUCTWEBPAGE, request, httpListener, true, false);
    }

    /**
     * Records the host before loading so the JS bridge checks pages against the URL the server
     * returned. An empty URL stops the refresh and shows the error view.
     */
    private void method_loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            pageHost = Uri.parse(url).getHost();
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        } else {
            if (refreshLayoutInWebGoods != null) {
                refreshLayoutInWebGoods.finishRefresh();
            }
            netWorkError();
        }
    }


    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and consumes the key; when there is no
        // history left, the base class handles the key. With the WebView already destroyed, the
        // activity is finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            } else {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Toolbar back mirrors the back key: it goes back in the page history, otherwise it closes the
     * activity.
     */
    @Override
    public void methodBack() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                ActivityUtils.finishActivity(this);
            }
        } else {
            ActivityUtils.finishActivity(this);
        }
    }

    /**
     * Interprets JSON replies by request code; a server code of 20000 means success, and any other
     * code goes to onError with the server's message.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            loadingGone();
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            SingleObjectTools result;
            switch (what) {
                case ConstantApi.WHAT_GETPRODUCTWEBPAGE:
                    result = SingleObjectTools.getSingleObject(response.get().toString());
                    if (result != null) {
                        int code = result.getCode();
                        String message = result.getMessage();
                        if (code == 20000) {
                            final String data = result.getData();
                            // Calling onStart here only hides the loading view before the page
                            // starts loading.
                            onStart(what);
                            if (!TextUtils.isEmpty(data)) {
                                LogUtils.d("devlog-----详情页接口解析完毕");

                                // Emits 1 and then 2 on the main thread. Item 1 loads the returned
                                // URL, and item 2 starts a 3-second timer that ends the refresh if
                                // the spinner is still running, in case the page never reports
                                // finishing. Both are added to mCompositeDisposable, so onDestroy
                                // cancels a pending timer.
                                mCompositeDisposable.add(Observable.just(1, 2).subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                            @Override
                                            public void accept(Integer integer) throws Exception {
                                                if (integer == 1) {
                                                    method_loadUrl(data);
                                                } else if (integer == 2) {
                                                    mCompositeDisposable.add(Observable.timer(3L, TimeUnit.SECONDS)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                                                @Override
                                                                public void accept(Long aLong) throws Exception {
                                                                    if (refreshLayoutInWebGoods != null) {
                                                                        if (refreshLayoutInWebGoods.isRefreshing()) {
                                                                            refreshLayoutInWebGoods.finishRefresh();
                                                                        }
                                                                    }
                                                                }
                                                            }));
                                                }
                                            }
                                        }));


                            } else {
                                // Success with no URL in the data shows the server message as a
                                // toast.
                                CommUtils.displayToastShort(WebGoodDetaillActivity.this, message);
                            }
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;

                case ConstantApi.WHAT_SHOPCARUPDATEINDETAIL:
                    result = SingleObjectTools.getSingleObject(response.get().toString());
                    if (result != null) {
                        int code = result.getCode();
                        String message = result.getMessage();
                        if (code == 20000) {
                            // Item 1 shows a button-less "added" alert and records the product in
                            // the Session cart using the id and count saved by the bridge call;
                            // item 2 closes that alert after 500 ms.
                            mCompositeDisposable.add(Observable.just(1, 2).subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            if (integer == 1) {
                                                checkClose();
                                                mAlertView = new AlertView("", "添加成功", null, null,
                                                        null, WebGoodDetaillActivity.this, AlertView.Style.Alert, null);
                                                mAlertView.setCancelable(true).show();
                                                ShopGoodsEntity goodsEntity = new ShopGoodsEntity();
                                                goodsEntity.setProductid(String.valueOf(productIdPass));
                                                goodsEntity.setNumber(productCountPass);
                                                mSession.insertShopCar(goodsEntity, WebGoodDetaillActivity.this);
                                                // Writes the total back into the session after the
                                                // insert.
                                                mSession.setTotalNumber(mSession.getTotalNumber());
                                            } else if (integer == 2) {
                                                mCompositeDisposable.add(Observable.timer(500L, TimeUnit.MILLISECONDS)
                                                        .subscribeOn(AndroidSchedulers.mainThread())
                                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                                            @Override
                                                            public void accept(Long aLong) throws Exception {
                                                                checkClose();
                                                            }
                                                        }));
                                            }
                                        }
                                    }));
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // Shared error path, used both for non-20000 server codes and for direct calls;
            // display is left to CommUtils.
            CommUtils.onError(true, WebGoodDetaillActivity.this, code, message);
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        // Only HTTP 200 is parsed; any other status shows the network error view and stops the
        // refresh.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
                finishRefresh(refreshLayoutInWebGoods);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures of the page request stop the refresh and use the page-style failure
            // display; other failures, such as the cart update, are only toasted.
            if (what == ConstantApi.WHAT_GETPRODUCTWEBPAGE) {
                finishRefresh(refreshLayoutInWebGoods);
                CommUtils.onFailed(WebGoodDetaillActivity.this, ConstantApi.ONFAILED_PAGE, response);
            } else {
                CommUtils.onFailed(WebGoodDetaillActivity.this, ConstantApi.ONFAILED_TOAST, response);
            }
        }
    };
}
