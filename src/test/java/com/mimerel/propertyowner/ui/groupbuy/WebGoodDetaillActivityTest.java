/*
 * Tests the product page, which is the server's web page loaded into a WebView, and the JavaScript
 * bridge the page calls. openProduct passes a GoodsBean in the intent and waits for a URL. bridge
 * then calls the registered "Android" object by reflection, as the page's script would. Results
 * are checked through dialogs, the started intent, the session's cart total and the server's cart
 * count.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Intent;

import com.mimerel.propertyowner.response.GoodsBean;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page (C2): the server's page for the product, and its bridge: add to cart and buy
 * now.
 */
public class WebGoodDetaillActivityTest extends ShopTestCase {

    private WebGoodDetaillActivity detail;

    /**
     * Only id and name are set on the bean. The page itself is loaded from the server by product
     * id.
     */
    private void openProduct(int productId, String name) throws Exception {
        enterCommunity();
        GoodsBean product = new GoodsBean();
        product.setProductId(productId);
        product.setProductName(name);
        Intent intent = new Intent(app, WebGoodDetaillActivity.class);
        intent.putExtra("extra_productbean", product);
        detail = open(WebGoodDetaillActivity.class, intent);
        // A non-null URL shows the activity has built and loaded the product page.
        waitFor(() -> detail.mWebView.getUrl() != null);
    }

    /** What the page's script does: a call on the bridge object "Android". */
    private void bridge(String method, int productId, int count, int store) throws Exception {
        // getView returns the platform WebView behind the wrapper, and its shadow keeps the
        // objects added as JavaScript interfaces.
        Object android = shadowOf((android.webkit.WebView) detail.mWebView.getView()).getJavascriptInterface("Android");
        // Both bridge methods take product id, count and stock as three ints.
        Method call = android.getClass().getMethod(method, int.class, int.class, int.class);
        // Lets the call go through even when the bridge's class is not public.
        call.setAccessible(true);
        call.invoke(android, productId, count, store);
    }

    @Test
    public void showsTheProductPageAndAddsToTheCart() throws Exception {
        openProduct(2001, "阿克苏冰糖心苹果");
        String url = detail.mWebView.getUrl();
        assertTrue(url, url.startsWith(backend.url("shop/product/2001")));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes a single next() return the whole response body.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(page.contains("阿克苏冰糖心苹果"));
        // 2 already in the cart: the page sets the count to what is in the cart plus its own.
        assertTrue(page.contains("Android.buttonAddToShopCart(2001,inCart+n,20)") && page.contains("inCart=2"));

        // The count is passed as 3 directly, so the server's count becomes 3 and is not added to
        // the 2 already in the cart.
        bridge("buttonAddToShopCart", 2001, 3, 20);
        waitFor(() -> dialogTexts().contains("添加成功"));
        assertEquals(3, shop().cartCount("10001", 2001));
        // Adding to the cart also updates the local total used for the cart badge.
        assertTrue(session.getTotalNumber() > 0);
        // It closes itself half a second later.
        waitFor(() -> dialogTexts().isEmpty());
    }

    @Test
    public void buyNowGoesToTheOrderConfirmation() throws Exception {
        openProduct(2003, "海南香蕉");
        // Count 2 with stock 3 passes the stock check and starts order confirmation.
        bridge("buttonBuyNow", 2003, 2, 3);
        Intent next = nextStarted();
        assertEquals(AccountPayActivity.class.getName(), next.getComponent().getClassName());
        // Buy-now passes 275 as the jump-from value, while the cart's checkout passes 273.
        assertEquals(275, next.getIntExtra("extra_jumpfrom_where", 0));
        assertEquals(2003, next.getIntExtra("extra_productid", 0));
        assertEquals(2, next.getIntExtra("extra_productcount", 0));
    }

    @Test
    public void aSoldOutProductCannotBeAddedOrBought() throws Exception {
        openProduct(2004, "云南蓝莓");
        // A stock of 0 refuses both bridge calls with a dialog.
        bridge("buttonAddToShopCart", 2004, 1, 0);
        assertTrue(dialogTexts().contains("库存不足"));
        tapInDialog("关    闭");
        bridge("buttonBuyNow", 2004, 1, 0);
        assertTrue(dialogTexts().contains("库存不足"));
        assertEquals(null, nextStarted());
        // The server's blueberry count stays at its seeded 1.
        assertEquals(1, shop().cartCount("10001", 2004));
    }

    @Test
    public void theBridgeAnswersOnlyThePagesOfTheServersHost() throws Exception {
        openProduct(2001, "阿克苏冰糖心苹果");
        // From here the WebView shows a page on another host, and both bridge calls must do
        // nothing.
        detail.mWebView.loadUrl("http://elsewhere.invalid/page.html");
        bridge("buttonBuyNow", 2001, 1, 20);
        bridge("buttonAddToShopCart", 2001, 5, 20);
        // Gives any posted work time to run, so the null intent and unchanged count below mean the
        // calls were ignored.
        advance(100);
        assertEquals(null, nextStarted());
        assertEquals(2, shop().cartCount("10001", 2001));
    }
}
