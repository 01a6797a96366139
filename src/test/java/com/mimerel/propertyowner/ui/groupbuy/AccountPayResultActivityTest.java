/*
 * Opens the payment result screen with result flag 1, the flag the wallet payment test sees passed
 * on success, and checks its title and message. It also checks where each of its two links leads.
 * Both links start one activity and finish the result screen, which is read from the next started
 * intent and its extras.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Intent;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The payment result (C7): what it says, and its two ways on: my orders or the home tab.
 */
public class AccountPayResultActivityTest extends ShopTestCase {

    private AccountPayResultActivity openResult() {
        enterCommunity();
        return open(AccountPayResultActivity.class,
                new Intent(app, AccountPayResultActivity.class).putExtra("extra_pay_resultflag", 1));
    }

    @Test
    public void showsThePaidOrderAndLeadsToMyOrders() {
        AccountPayResultActivity result = openResult();
        assertEquals("订单支付成功", text(result.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("订单支付成功", result.textviewpaytext.getText().toString());
        tap(result.textviewlookconent);
        Intent next = nextStarted();
        assertEquals(OrderTransActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(404, next.getIntExtra("extra_jumpfrom_where", 0));
        // The result screen finishes, so it is not left behind the screen just started.
        assertTrue(result.isFinishing());
    }

    @Test
    public void backHomeOpensTheHomeTab() {
        AccountPayResultActivity result = openResult();
        tap(result.textViewbackhome);
        Intent next = nextStarted();
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(402, next.getIntExtra("loginkey", 0));
        assertTrue(result.isFinishing());
    }
}
