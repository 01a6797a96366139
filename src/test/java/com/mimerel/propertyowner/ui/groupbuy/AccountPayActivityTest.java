/*
 * Exercises the order confirmation and payment screen from its three entry intents: product ids
 * from the cart, one product with a count, and an existing order number. openPay waits until both
 * the amount and the list footer have text, since both fill in after the server answers. Coupons,
 * pay-type rows found by their label, the wallet PIN keypad and the result dialogs are driven
 * through the shared dialog helpers. Outcomes are checked on the fake shop's stored cart, coupons,
 * wallet and balance, and on SingleShopEvent posts.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.event.SingleShopEvent;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Confirming and paying an order (C6): from the cart, from buy-now and from an unpaid order; the
 * coupon, the pay types and the wallet with its PIN and its dialogs.
 */
public class AccountPayActivityTest extends ShopTestCase {

    private AccountPayActivity pay;
    /**
     * Collects events only between register and unregister in the wallet test; the other tests
     * never register.
     */
    private final List<Integer> shopEvents = new ArrayList<>();

    @Subscribe
    public void onShopEvent(SingleShopEvent event) {
        shopEvents.add(event.getMessage());
    }

    private void openPay(Intent intent) throws Exception {
        pay = open(AccountPayActivity.class, intent);
        waitFor(() -> pay.textviewAmountInPayment.getText().length() > 0);
        // The footer's text is set once the list has laid it out.
        waitFor(() -> {
            // Forces a layout pass on each poll, so the footer row exists and isShown reflects it.
            layout(pay.getWindow().getDecorView());
            View footer = pay.findViewById(R.id.textviewfootcount);
            return footer != null && footer.isShown() && screen(R.id.textviewfootcount).length() > 0;
        });
    }

    private Intent fromCart(Integer... productIds) {
        // fromCart and buyNow differ in their extra_jumpfrom_where value, and in passing a list of
        // ids versus one id with a count.
        return new Intent(app, AccountPayActivity.class).putExtra("extra_jumpfrom_where", 273)
                .putIntegerArrayListExtra("extra_productids", new ArrayList<>(Arrays.asList(productIds)));
    }

    private Intent buyNow(int productId, int count) {
        return new Intent(app, AccountPayActivity.class).putExtra("extra_jumpfrom_where", 275)
                .putExtra("extra_productid", productId).putExtra("extra_productcount", count);
    }

    private String screen(int id) {
        return text(pay.getWindow().getDecorView(), id);
    }

    private void choose(String payName) {
        // The label is found by its text and the tap goes to its parent row.
        tap((View) find(pay.getWindow().getDecorView(), payName).getParent());
    }

    private void typePin(String pin) {
        Dialog keypad = showingDialog();
        // Fails straight away if the showing dialog is not the PIN keypad. Each digit is then
        // clicked by finding the key with that label.
        assertTrue(keypad.findViewById(R.id.pwd_view) != null);
        for (char digit : pin.toCharArray()) {
            find(keypad.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void fromTheCartAppliesACouponAndAlipayStaysUnpaid() throws Exception {
        enterCommunity();
        openPay(fromCart(2001, 2003));
        assertEquals("阳光花园物业服务中心", screen(R.id.textviewplace));
        assertEquals("共2件商品", screen(R.id.textviewfootcount));
        assertEquals("¥72.30", pay.textviewAmountInPayment.getText().toString());
        assertEquals("请选择优惠券", screen(R.id.textviewcouponsdesaccount));

        // The coupons this total reaches: 满50减5 and 无门槛3元.
        tap(pay.findViewById(R.id.rl_paycouponinaccount));
        Dialog coupons = showingDialog();
        ListView list = coupons.findViewById(R.id.listViewCouponList);
        assertEquals(2, list.getAdapter().getCount());
        // Picking the first coupon and closing the dialog applies it: ¥72.30 − ¥5.00 = ¥67.30.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        tap(coupons.findViewById(R.id.textviewpayquxiao));
        assertEquals("优惠券已抵扣¥5.00元", screen(R.id.textviewcouponsdesaccount));
        assertEquals("¥67.30", pay.textviewAmountInPayment.getText().toString());

        // WeChat is not on this device.
        choose("微信支付");
        tap(pay.buttonnextroundinpayment);
        // With no WeChat client present, paying with it only shows this dialog, which the test
        // closes.
        assertTrue(dialogTexts().contains("您还没有安装微信客户端~"));
        tapInDialog("关    闭");

        choose("支付宝支付");
        tap(pay.buttonnextroundinpayment);
        // The flow must end in this failure toast. The checks below show the order was still
        // placed and no result screen was started.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order is placed, unpaid, with the coupon; its rows left the cart.
        assertEquals(0, shop().cartCount("10001", 2001) + shop().cartCount("10001", 2003));
        assertEquals(2, shop().coupons("10001", 1).size());
        assertEquals(null, nextStarted(AccountPayResultActivity.class));
    }

    @Test
    public void theWalletMustBeOpenedFirst() throws Exception {
        enterCommunity();
        openPay(buyNow(2003, 2));
        // Two of product 2003 come to ¥25.00, the amount every wallet step below is measured
        // against.
        assertEquals("¥25.00", pay.textviewAmountInPayment.getText().toString());
        choose("大管家钱包");
        tap(pay.buttonnextroundinpayment);
        waitFor(() -> dialogTexts().contains("开通钱包"));
        tapInDialog("开通钱包");
        Intent wallet = nextStarted(WebViewNormalActivity.class);
        assertEquals(3, wallet.getIntExtra("extra_webview_flag", 0));
        assertEquals("wallet", wallet.getStringExtra("jumpfrom_payment"));
        // Choosing to open the wallet starts the web screen with flag 3 and the wallet marker, and
        // finishes the payment screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theWalletPaysWithTheRightPinAndEnoughBalance() throws Exception {
        EventBus.getDefault().register(this);
        enterCommunity();
        // The wallet holds ¥20.00, less than the ¥25.00 due, so the right PIN is still refused for
        // balance.
        shop().openWallet("10001", new BigDecimal("20.00"), "123456");
        openPay(buyNow(2003, 2));
        choose("大管家钱包");
        tap(pay.buttonnextroundinpayment);
        waitFor(() -> showingDialog() != null && showingDialog().findViewById(R.id.pwd_view) != null);
        // A wrong PIN brings up the dialog offering a password reset; retrying reopens the keypad.
        typePin("111111");
        waitFor(() -> dialogTexts().contains("重置密码"));
        tapInDialog("重试");
        typePin("123456");
        waitFor(() -> dialogTexts().contains("去充值"));
        tapInDialog("关闭");

        // Reopening the wallet with ¥100.00 sets the balance, and paying ¥25.00 leaves the ¥75.00
        // checked at the end.
        shop().openWallet("10001", new BigDecimal("100.00"), "123456");
        tap(pay.buttonnextroundinpayment);
        waitFor(() -> showingDialog() != null && showingDialog().findViewById(R.id.pwd_view) != null);
        typePin("123456");
        waitFor(() -> pay.isFinishing());
        // Unregistered before the checks, so only events up to the finish are compared.
        EventBus.getDefault().unregister(this);
        assertEquals(1, nextStarted(AccountPayResultActivity.class).getIntExtra("extra_pay_resultflag", 0));
        assertEquals(Arrays.asList(272), shopEvents);
        assertEquals(new BigDecimal("75.00"), shop().walletBalance("10001"));
    }

    @Test
    public void anUnpaidOrderIsPaidWithItsCouponAlreadyTaken() throws Exception {
        enterCommunity();
        openPay(new Intent(app, AccountPayActivity.class).putExtra("extra_jumpfrom_where", 274)
                .putExtra("extra_orderno", "SO202406060006"));
        // The order already carries its ¥15.00 coupon: ¥178.00 − ¥15.00 = ¥163.00.
        assertEquals("优惠券已抵扣¥15.00元", screen(R.id.textviewcouponsdesaccount));
        assertEquals("¥163.00", pay.textviewAmountInPayment.getText().toString());
        tap(pay.findViewById(R.id.rl_paycouponinaccount));
        // With the coupon fixed on the order, tapping the coupon row opens no dialog.
        assertEquals(null, showingDialog());
    }

    @Test
    public void anItemBeyondItsStockBlocksPaying() throws Exception {
        enterCommunity();
        // 10 rice in the cart, 8 in stock.
        openPay(fromCart(2002));
        tap(pay.buttonnextroundinpayment);
        // The stock check blocks paying and offers only the way back to the cart.
        assertTrue(dialogTexts().contains("有商品库存不足或已下架\n请到购物车修改"));
        tapInDialog("返回购物车");
        assertTrue(pay.isFinishing());
        // Going back leaves all 10 in the cart; nothing is trimmed down to the stock.
        assertEquals(10, shop().cartCount("10001", 2002));
    }
}
