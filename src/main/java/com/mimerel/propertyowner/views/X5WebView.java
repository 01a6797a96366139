/*
 * WebView on the Tencent X5 SDK that sets itself up in both constructors, then reports each scroll
 * to an optional callback both as a step and as the raw new and old offsets.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 WebView of the app's web pages: JavaScript and DOM storage on, links open in this view,
 * and scroll changes are passed to an OnScrollChangedCallback.
 */
public class X5WebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays pages out at their own viewport width and zooms
        // out to fit them in the view.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Every non-empty URL a page navigates to is loaded in this same view; returning true
        // tells the WebView the navigation has been handled, so an empty URL goes nowhere.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // onScroll gets the step since the last change: scrolling from t = 100 to t = 160 with
            // l unchanged passes (0, 60).
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
            mOnScrollChangedCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
