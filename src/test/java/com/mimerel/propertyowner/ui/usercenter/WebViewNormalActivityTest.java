/*
 * Opens WebViewNormalActivity with a flag and an optional title, and waits until its web view has
 * loaded a URL. It then fetches that URL itself and checks the page text. Flag 2 is checked as the
 * help centre; flags 3 and 4 are the wallet pages, checked before and after the backend opens a
 * wallet.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.content.Intent;

import com.mimerel.propertyowner.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F12 the in-app web page: the server names the page of each flag and the screen loads it.
 */
public class WebViewNormalActivityTest extends UserCenterTestCase {

    /** Opens the screen for the flag and returns the page it loaded. */
    private String page(int flag, String title) throws Exception {
        // Without a title, no category extra is set and the toolbar title must be empty.
        Intent intent = new Intent(app, WebViewNormalActivity.class).putExtra("extra_webview_flag", flag);
        if (title != null) {
            intent.putExtra("extra_category_id", title);
        }
        WebViewNormalActivity screen = open(WebViewNormalActivity.class, intent);
        // The Tencent WebView's getView gives a system android.webkit.WebView, whose Robolectric
        // shadow records the last URL loaded.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((WebView) screen.findViewById(R.id.webviewnormal)).getView());
        waitFor(() -> web.getLastLoadedUrl() != null);
        assertEquals(title == null ? "" : title, text(screen, R.id.toolbar_title));
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token, so the whole
            // page is read as one string.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void theHelpCentreShowsItsQuestions() throws Exception {
        signIn("13800000002");
        String help = page(2, "帮助中心");
        assertTrue(help.contains("如何认证房屋？"));
        assertTrue(help.contains("如何添加家庭成员或租客？"));
    }

    @Test
    public void theWalletPagesFollowTheWallet() throws Exception {
        signIn("13800000001");
        assertTrue(page(3, null).contains("您还未开通钱包"));
        // A wallet with 88.5 is opened, and both wallet pages must show it with two decimals, as
        // 88.50.
        backend.area(ShopApi.class).openWallet("10001", new BigDecimal("88.5"), "123456");
        assertTrue(page(3, null).contains("余额：88.50元"));
        assertTrue(page(4, null).contains("当前余额：88.50元"));
    }
}
