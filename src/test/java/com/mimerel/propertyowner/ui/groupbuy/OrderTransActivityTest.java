/*
 * Tests the my-orders screen, where orders are split into tabs by state and loaded in pages of
 * five. Each test signs in to community 10, opens the screen with an intent extra, and then reads
 * rows out of the RecyclerView inside a ViewPager tab's fragment. Pulling up on a tab's refresh
 * layout loads the next page. The checks cover the row texts, the page size, what happens when no
 * page is left, and which activity the screen starts. The backend can be rerouted to send an empty
 * answer.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My orders (C8): four tabs by state, paged five at a time. User 10001 has seven orders: two
 * unpaid, one paid, one delivered, two done and one cancelled.
 */
public class OrderTransActivityTest extends ShopTestCase {

    /**
     * The activity under test, kept here so that the tab helpers can reach its fragment manager.
     */
    private OrderTransActivity orders;

    /**
     * Finds the tab's fragment by the tag that a FragmentPagerAdapter gives its pages,
     * "android:switcher:" plus the pager's view id and the position. This only works once the
     * pager has created that page.
     */
    private View tab(int position) {
        return orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position).getView();
    }

    private RecyclerView list(int position) {
        return tab(position).findViewById(R.id.recyclerViewinorderlistout);
    }

    @Test
    public void tabsListOrdersByStateFivePerPage() throws Exception {
        enterCommunity();
        // Opening with order state 223 selects the second tab (index 1), as the next assertion
        // shows.
        orders = open(OrderTransActivity.class, new Intent(app, OrderTransActivity.class).putExtra("extra_order_state", 223));
        ViewPager pager = orders.findViewById(R.id.id_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Tab 1 holds only the two unpaid orders, so its list settles at two rows.
        waitFor(() -> list(1).getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list(1), 0)).containsAll(Arrays.asList("订单编号：SO202406070007", "待付款", "共1件商品",
                "¥29.90", "阿克苏冰糖心苹果", "x1")));

        pager.setCurrentItem(0);
        // Tab 0 lists every state, and the first page stops at five of the seven orders.
        waitFor(() -> list(0).getAdapter().getItemCount() == 5);
        assertTrue(texts(row(list(0), 4)).contains("订单编号：SO202406030003"));
        // A negative drag pulls the list up, which asks for the next page and appends the
        // remaining two rows (5 + 2 = 7). The last one is the cancelled order.
        drag(tab(0).findViewById(R.id.refreshLayoutinorder), -400);
        waitFor(() -> list(0).getAdapter().getItemCount() == 7);
        assertTrue(texts(row(list(0), 6)).containsAll(Arrays.asList("订单编号：SO202406010001", "已取消")));
        // The end of the list keeps the orders in view.
        int dialogs = ShadowDialog.getShownDialogs().size();
        drag(tab(0).findViewById(R.id.refreshLayoutinorder), -400);
        // The request's progress dialog came and went.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs && showingDialog() == null);
        assertEquals(7, list(0).getAdapter().getItemCount());
        assertNull(overlay(tab(0)));

        // An item of an order opens the order.
        RecyclerView items = row(list(0), 0).findViewById(R.id.recyclerViewinorder);
        // Row 0 is the newest order, SO202406070007. Tapping the first row of its nested item list
        // has to open that order.
        tap(row(items, 0));
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SO202406070007", next.getStringExtra("extra_order_number"));
    }

    @Test
    public void aNextPageWithoutDataKeepsTheOrdersInView() throws Exception {
        enterCommunity();
        orders = open(OrderTransActivity.class, new Intent(app, OrderTransActivity.class).putExtra("extra_order_state", 223));
        waitFor(() -> list(1).getAdapter().getItemCount() == 2);
        // The next page answers success with no data, which must not clear the two rows already
        // shown.
        backend.route("/auth/v1/order/getOrderList", r -> Backend.ok(null));
        drag(tab(1).findViewById(R.id.refreshLayoutinorder), -400);
        awaitAnswers();
        assertEquals(2, list(1).getAdapter().getItemCount());
        // No overlay means the empty or error page was not put over the list.
        assertNull(overlay(tab(1)));
    }

    @Test
    public void backFromThePaymentResultGoesToTheMineTab() throws Exception {
        enterCommunity();
        // The jump-from extra 404 changes what the back key does.
        orders = open(OrderTransActivity.class, new Intent(app, OrderTransActivity.class).putExtra("extra_jumpfrom_where", 404));
        orders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = nextStarted();
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        // The extra is handed on to the home screen under "loginkey".
        assertEquals(404, next.getIntExtra("loginkey", 0));
    }
}
