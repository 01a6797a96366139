/*
 * Drives the third tab of HomeTabActivity, which loads a page for the session's community from the
 * test backend into the session's shared X5 WebView. Each test checks that page through the
 * Robolectric shadow of the platform WebView underneath. openTab signs in, sets the community,
 * switches the tab host to index 2 and then captures both the X5 view and its shadow, so every
 * test must call it before it touches x5 or web. After that, the tests feed the page links, key
 * presses and bridge calls, and read back what it loaded or showed.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B8 the home-buy tab: the community's web page, its JavaScript logout bridge and the back key
 * walking the page history.
 */
public class HomeBuyFragmentTest extends AppTestCase {

    private HomeTabActivity activity;
    /**
     * The session's X5 view; its getView() is the platform WebView whose shadow is kept in web.
     */
    private WebView x5;
    private ShadowWebView web;

    @Before
    public void grantStorage() {
        // Granted before each test, because the home activity only preloads the X5 core once
        // storage may be used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openTab(String communityId) {
        signIn("13800000001");
        session.setCommunityId(communityId);
        // The community must already be in the session when the activity opens, because the tab
        // builds its page URL from it.
        activity = open(HomeTabActivity.class);
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Lets the posted tab switch run, so that the session holds the tab's WebView by the time
        // it is read below.
        advance(10);
        x5 = session.getX5WebView();
        web = shadowOf((android.webkit.WebView) x5.getView());
    }

    private boolean back() {
        // Calls the activity's key handler directly rather than dispatching the event, so the
        // returned boolean shows whether the key was consumed.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTheCommunityPageAndBackWalksItsHistory() throws Exception {
        openTab("10");
        final String page = backend.url("/web/homebuy/10.html");
        // Loading is asynchronous, so the test polls until the shadow reports the community's page
        // as the last URL loaded.
        waitFor(() -> page.equals(web.getLastLoadedUrl()));
        // A link followed inside the page, then the back key.
        web.pushEntryToHistory(page);
        x5.loadUrl(backend.url("/web/homebuy/10/cases.html"));
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // Back must be consumed by the page. With two entries, one step leaves the first page
        // current and nothing left to go back to.
        assertTrue(back());
        advance(10);
        assertEquals(page, ((android.webkit.WebView) x5.getView()).copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(x5.canGoBack());
        // No toast shows, so the press went to the page and not to the activity's exit hint.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Another community: its page.
        session.setCommunityId("11");
        // Only the id changes, and the tab reloads without being reopened.
        waitFor(() -> backend.url("/web/homebuy/11.html").equals(web.getLastLoadedUrl()));
    }

    @Test
    public void linksToOtherHostsOpenOutsideTheBridgedPage() throws Exception {
        openTab("10");
        final String page = backend.url("/web/homebuy/10.html");
        waitFor(() -> page.equals(web.getLastLoadedUrl()));
        android.webkit.WebView view = (android.webkit.WebView) x5.getView();
        // A link to the app's own server stays in the page.
        String cases = backend.url("/web/homebuy/10/cases.html");
        // For a link on the backend's own host, the client returns true and loads the URL itself,
        // which is why the last loaded URL becomes that link.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, cases));
        assertEquals(cases, web.getLastLoadedUrl());
        // Another host's page goes to the browser.
        ResolveInfo browserApp = new ResolveInfo();
        // Gives the VIEW intent for the outside link an activity to resolve to before the link is
        // followed.
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "browser";
        browserApp.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a.html")), browserApp);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/a.html"));
        // The outside link is also claimed (true), but it is not loaded: the view still shows the
        // cases page.
        assertEquals(cases, web.getLastLoadedUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/a.html", browser.getDataString());
    }

    @Test
    public void pageAsksForANewLoginThroughTheBridge() throws Exception {
        openTab("10");
        // The tab's loading (and its progress dialog) is over before the page calls.
        awaitAnswers();
        Object bridge = web.getJavascriptInterface("Android");
        // The object registered under the name "Android" is looked up by reflection on its runtime
        // class, and the method takes a code and a message.
        Method loginOut = bridge.getClass().getMethod("methodLoginOut", int.class, String.class);
        loginOut.setAccessible(true);
        // Code 20001 is ignored by the bridge: no dialog, and the session stays logged in.
        loginOut.invoke(bridge, 20001, "其它错误");
        assertNull(showingDialog());
        assertTrue(session.isLogin());

        // Code 20401 logs the session out and shows the relogin dialog. Its button then starts
        // LoginActivity, with 20401 in the request_20401 extra.
        loginOut.invoke(bridge, 20401, "");
        Dialog dialog = showingDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的账号已在其它设备登录"));
        assertFalse(session.isLogin());
        tap(dialog.getWindow().getDecorView(), "重新登录");
        Intent login = nextStarted(LoginActivity.class);
        assertEquals(20401, login.getIntExtra("request_20401", 0));
    }

    @Test
    public void withoutACommunityTheServerSaysSo() throws Exception {
        openTab("");
        // With an empty community id, the server's message is toasted and no URL is ever loaded.
        waitFor(() -> "请先选择社区".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(web.getLastLoadedUrl());
    }
}
