/*
 * Loads a server-chosen page into an X5 web view. The intent extras are read into the *Pass fields
 * during super.onCreate, and gainDatas then posts the request for that flag. httpListener checks
 * the HTTP status and hands the body to apiRequestListener, which loads the returned URL into
 * mWebView. The loading overlay is hidden just before that URL loads and again when each page
 * finishes. Back presses and the toolbar arrow both step through the web view's history before
 * closing the activity.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用网页: asks the server for the page of extra_webview_flag (1 社区公告 with
 * extra_webview_noticeid, 2 帮助中心, 3 钱包, 4 充值, 5 支付密码) and shows it. The title is
 * extra_category_id, or the page's own title when none is given. Back walks the page history.
 */
public class WebViewNormalActivity extends ErrorActivity {

    private X5WebView mWebView;
    private ToolbarHelper mToolbarHelper;
    /**
     * 0 when the extra is missing, which makes getServerDatas send nothing.
     */
    private int flagPass;
    /**
     * Empty means the page's own title is shown instead; see onReceivedTitle.
     */
    private String titlePass = "";
    private String noticeIdPass = "";
    /**
     * Sent as jumpFrom for flags 3, 4 and 5; empty when the extra is absent.
     */
    private String jumpFromPass = "";

    /**
     * initViews must run before gainDatas so the web view and its clients exist when the answer's
     * URL is loaded; otherwise the null check in onSuccess would drop the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initloading();
        initViews();
        gainDatas();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view_normal;
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        // Runs inside super.onCreate, so the extras are read here.
        mToolbarHelper = toolbarHelper;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flagPass = extras.getInt("extra_webview_flag");
            titlePass = extras.getString("extra_category_id", "");
            noticeIdPass = extras.getString("extra_webview_noticeid", "");
            jumpFromPass = extras.getString("jumpfrom_payment", "");
        }
        toolbarHelper.setTitle(titlePass);
        // The toolbar arrow goes through methodBack, so it steps back in the page history like the
        // back key.
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        toolbarHelper.setLayoutRight(false, 0, "", null);
    }

    @Override
    protected void initViews() {
        mWebView = findViewById(R.id.webviewnormal);
        mWebView.setWebViewClient(new WebViewClient() {
            // Links open in this page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is consumed (true), so no link leaves this web view; an empty
                // URL is simply not loaded.
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Hides the loading overlay once a page has loaded, including pages reached by
                // links.
                loadingGone();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A title from the intent always wins; the page's title replaces the toolbar title
                // only when titlePass is empty.
                if (TextUtils.isEmpty(titlePass) && mToolbarHelper != null && title != null) {
                    mToolbarHelper.setTitle(title);
                }
            }
        });
    }

    @Override
    protected void onClickNodata(View view) {
        gainDatas();
    }

    @Override
    protected void gainDatas() {
        // Offline, no request is made and the network error page is shown instead.
        if (NetworkUtils.isConnected()) {
            getServerDatas();
        } else {
            netWorkError();
        }
    }

    /**
     * Each flag has its page address request; the answer's data is the page URL.
     */
    private void getServerDatas() {
        String url;
        int what;
        // The JSON body: noticeId for notices, jumpFrom for wallet pages, and nothing for help,
        // which then posts {}.
        Map<String, Object> map = new HashMap<>();
        switch (flagPass) {
            case 1:
                url = Constants.getInstance().getNoticeInfoWebPage();
                what = 608;
                map.put("noticeId", noticeIdPass);
                break;
            case 2:
                url = Constants.getInstance().getHelpWebPage();
                what = ConstantApi.WHAT_GETHELPWEBPAGE;
                break;
            case 3:
                url = Constants.getInstance().walletHome();
                what = ConstantApi.WHAT_WALLET_HOME;
                map.put("jumpFrom", jumpFromPass);
                break;
            case 4:
                url = Constants.getInstance().walletRecharge();
                what = ConstantApi.WHAT_WALLET_RECHARGE;
                map.put("jumpFrom", jumpFromPass);
                break;
            case 5:
                url = Constants.getInstance().walletPassword();
                what = ConstantApi.WHAT_WALLET_PASSWORD;
                map.put("jumpFrom", jumpFromPass);
                break;
            default:
                // Any other flag, including 0 from a missing extra, returns without sending a
                // request or showing an error page.
                return;
        }
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // what comes back with the answer in the listener callbacks; httpListener is the first
        // receiver.
        startRequest(what, request, httpListener, true, true);
    }

    /**
     * Second stage: works on the server's JSON answer after httpListener has seen HTTP 200. It is
     * not handed to startRequest and is only called from httpListener.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Does nothing but hide the loading overlay.
            loadingGone();
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            SingleObjectTools result = SingleObjectTools.getSingleObject(response.get().toString());
            // A null parse result ends here with no message and no page.
            if (result != null) {
                int code = result.getCode();
                String message = result.getMessage();
                // 20000 is the server's success code; anything else goes to onError with the
                // server's code and message.
                if (code == 20000) {
                    String data = result.getData();
                    if (!TextUtils.isEmpty(data)) {
                        // Called here only to hide the overlay just before the page starts
                        // loading.
                        onStart(what);
                        if (mWebView != null) {
                            mWebView.loadUrl(data);
                        }
                    } else {
                        // Success without a URL shows the server message as a toast and leaves the
                        // web view empty.
                        CommUtils.displayToastShort(WebViewNormalActivity.this, message);
                    }
                } else {
                    apiRequestListener.onError(what, code, message);
                }
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            CommUtils.onError(true, WebViewNormalActivity.this, code, message);
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 reaches the JSON check; any other status shows the network error page,
            // so for example a 500 never produces a toast.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Called when no usable response arrived; the handling is left to CommUtils.onFailed.
            CommUtils.onFailed(WebViewNormalActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; only when no history is left does the key reach
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void methodBack() {
        // The same rule holds for the toolbar arrow, which finishes the activity when there is no
        // history.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the web view's own pause and resume in step with the activity, as onPause does
        // below.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroyed after super.onDestroy and set to null, so a late network answer finds null
            // in onSuccess and loads nothing.
            mWebView.destroy();
            mWebView = null;
        }
    }
}
