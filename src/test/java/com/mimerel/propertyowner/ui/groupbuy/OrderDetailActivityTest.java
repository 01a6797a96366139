/*
 * Opens the order detail screen for three seeded orders in different states and checks which
 * buttons each state shows and what they do. openOrder waits for the header's state text, which
 * exists only after the recycler view lays its header out; state() forces that layout and returns
 * empty until then. Actions are checked three ways: through the state text, through the order
 * state the fake shop stores, and through EventOrder posts collected while the first test is
 * registered.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.event.EventOrder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order detail (C9): its state decides the buttons: pay again or cancel an unpaid order,
 * cancel a paid one, confirm the receipt of a delivered one.
 */
public class OrderDetailActivityTest extends ShopTestCase {

    private OrderDetailActivity detail;
    private final List<Integer> orderEvents = new ArrayList<>();

    @Subscribe
    public void onOrderEvent(EventOrder event) {
        orderEvents.add(event.getMessage());
    }

    private void openOrder(String orderNo) throws Exception {
        enterCommunity();
        detail = open(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra("extra_order_number", orderNo));
        waitFor(() -> state().length() > 0);
    }

    /** The header's state text, once the list has laid the header out. */
    private String state() {
        layout(detail.getWindow().getDecorView());
        View state = detail.findViewById(R.id.textvieworderstatedes);
        // Returning empty while the header is missing lets waitFor keep polling instead of failing
        // on a null view.
        return state == null ? "" : text(detail.getWindow().getDecorView(), R.id.textvieworderstatedes);
    }

    private boolean shown(int id) {
        // isShown is true only when the view and all its ancestors are visible, so a hidden parent
        // layout also counts as not shown.
        return detail.findViewById(id).isShown();
    }

    @Test
    public void anUnpaidOrderIsPaidAgainOrCancelled() throws Exception {
        EventBus.getDefault().register(this);
        openOrder("SO202406060006");
        assertEquals("待付款", state());
        RecyclerView list = detail.findViewById(R.id.recyclerViewinorderdetail);
        // Row 1 holds the item and the totals, ¥178.00 − ¥15.00 = ¥163.00; row 0 holds the order
        // number, the time and the place.
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("五常稻花香大米", "x2", "¥178.00", "-¥15.00", "¥163.00")));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("SO202406060006", "2024-06-06 20:10:00", "阳光花园物业服务中心")));
        assertTrue(shown(R.id.buttonlijipay) && shown(R.id.buttoncancelorder) && !shown(R.id.buttonconfirmreceipt));

        tap(detail.findViewById(R.id.buttonlijipay));
        Intent pay = nextStarted();
        assertEquals(AccountPayActivity.class.getName(), pay.getComponent().getClassName());
        // Paying again sends the same entry value and order number that AccountPayActivityTest
        // uses for an unpaid order.
        assertEquals(274, pay.getIntExtra("extra_jumpfrom_where", 0));
        assertEquals("SO202406060006", pay.getStringExtra("extra_orderno"));

        tap(detail.findViewById(R.id.buttoncancelorder));
        assertTrue(dialogTexts().contains("确定取消该订单吗？"));
        tapInDialog("取消");
        // Dismissing the confirmation leaves the stored state at 0; the order is cancelled only
        // after the confirm below.
        assertEquals("0", shop().orderState("SO202406060006"));
        tap(detail.findViewById(R.id.buttoncancelorder));
        tapInDialog("确定");
        waitFor(() -> "已取消".equals(state()));
        EventBus.getDefault().unregister(this);
        // Exactly one order event is posted for the cancel.
        assertEquals(Arrays.asList(276), orderEvents);
        assertTrue(!shown(R.id.layoutthreebutton));
        // Its coupon can be used again.
        assertTrue(shop().coupons("10001", 1).toString().contains("4007"));
    }

    @Test
    public void aPaidOrderCanStillBeCancelled() throws Exception {
        openOrder("SO202406050005");
        assertEquals("待发货", state());
        assertEquals("大管家支付", text(detail.getWindow().getDecorView(), R.id.textviewpaytypedes));
        assertTrue(shown(R.id.buttoncancelorder) && !shown(R.id.buttonlijipay) && !shown(R.id.buttonconfirmreceipt));
        tap(detail.findViewById(R.id.buttoncancelorder));
        tapInDialog("确定");
        waitFor(() -> "已退款".equals(state()));
    }

    @Test
    public void aDeliveredOrderIsConfirmedReceived() throws Exception {
        openOrder("SO202406040004");
        assertEquals("待收货", state());
        assertEquals("微信支付", text(detail.getWindow().getDecorView(), R.id.textviewpaytypedes));
        // A delivered order shows only the receipt button; the two-button layout is hidden.
        assertTrue(shown(R.id.buttonconfirmreceipt) && !shown(R.id.layouttwobutton));
        tap(detail.findViewById(R.id.buttonconfirmreceipt));
        assertTrue(dialogTexts().contains("确认收货吗？"));
        tapInDialog("确定");
        waitFor(() -> "已完成".equals(state()));
        // Confirming moves the stored state to 20 and hides the whole button area.
        assertEquals("20", shop().orderState("SO202406040004"));
        assertTrue(!shown(R.id.layoutthreebutton));
    }
}
