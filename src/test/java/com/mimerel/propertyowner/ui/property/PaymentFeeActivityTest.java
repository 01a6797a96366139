/*
 * Runs the fee payment flow against the test backend's ShopApi wallet. openPayment starts
 * PaymentFeeActivity directly with the extras the fee list would send: the total as a string and
 * the house payment ids. It then waits for one row per id plus the coupon footer. choose opens the
 * pay-type sheet, picks a type by its label and confirms. typePin taps the digits on the PIN-pad
 * sheet. balance reads the wallet of user 10001 straight from the backend, so a test can check
 * what a payment took.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import backend.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** D3 paying fees (pay types, wallet PIN, receipt status, success page) and D4 a coupon. */
public class PaymentFeeActivityTest extends FeeTestCase {

    private PaymentFeeActivity pay;

    /** The payment screen as the fee list opens it for these fees. */
    private void openPayment(String amount, String... housePaymentIds) throws Exception {
        signIn(OWNER);
        Intent intent = new Intent(app, PaymentFeeActivity.class);
        intent.putExtra("extra_payment_amount", amount);
        intent.putStringArrayListExtra("extra_payment_housepaymentids", new ArrayList<>(Arrays.asList(housePaymentIds)));
        pay = open(PaymentFeeActivity.class, intent);
        RecyclerView list = pay.findViewById(R.id.recyclerviewinpaymentfee);
        // Ready once there is one row per fee id and the single coupon footer under them.
        waitFor(() -> rows(list) == housePaymentIds.length && footers(list) == 1);
    }

    private void choose(String payName) throws Exception {
        tap(pay.findViewById(R.id.buttontopay));
        // The pay-type sheet is tagged "paymentfee". The PIN pad used by typePin is tagged
        // "paymentdaguanjiafee".
        View sheet = sheet(pay, "paymentfee");
        tap(sheet, payName);
        tap(sheet, "立即支付");
    }

    private void typePin(String pin) throws Exception {
        View pad = sheet(pay, "paymentdaguanjiafee");
        for (char digit : pin.toCharArray()) {
            tap(pad, String.valueOf(digit));
        }
    }

    /** A text of the coupon footer under the fee rows. */
    private String footer(int id) {
        return text(last((RecyclerView) pay.findViewById(R.id.recyclerviewinpaymentfee)), id);
    }

    private BigDecimal balance() {
        return backend.area(ShopApi.class).walletBalance("10001");
    }

    @Test
    public void paysTheChosenFeesFromTheWalletOnceItIsOpened() throws Exception {
        signIn(OWNER);
        PropertyPaymentActivity fees = open(PropertyPaymentActivity.class);
        RecyclerView feeList = fees.findViewById(R.id.recyclerviewinpayment);
        // Selects data items 0 and 6. The fee list has one header, so these are adapter positions
        // 1 and 7.
        waitFor(() -> rows(feeList) == 10);
        tap(row(feeList, 1, 0));
        tap(row(feeList, 1, 6));
        tap(fees.findViewById(R.id.buttonnextround));
        pay = openStarted(PaymentFeeActivity.class);
        RecyclerView list = pay.findViewById(R.id.recyclerviewinpaymentfee);
        waitFor(() -> rows(list) == 2);
        // The payment list has no header, so the second fee is at position 1.
        assertEquals("0802", text(row(list, 0, 1), R.id.textpayroomnuinlist));
        // Fees are shown here without their selection checkboxes.
        assertEquals(View.GONE, row(list, 0, 1).findViewById(R.id.layoutcheckbox).getVisibility());
        // The total of the two chosen fees: 224.00 + 190.75 = 414.75, as the other tests use them
        // one at a time.
        assertEquals("¥414.75", text(pay, R.id.textviewamountfee));

        choose("钱包支付");
        View alert = alert();
        assertEquals("您还未开通钱包，开通后即可使用钱包支付", message(alert));
        tap(alert, "关闭");
        // The refusal leaves no wallet behind.
        assertNull(balance());

        backend.area(ShopApi.class).openWallet("10001", new BigDecimal("1000.00"), "123456");
        choose("钱包支付");
        typePin("123456");
        waitFor(() -> pay.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The wallet is charged the full total: 1000.00 − 414.75 = 585.25.
        assertEquals(new BigDecimal("585.25"), balance());

        SubmitSuccessActivity done = openStarted(SubmitSuccessActivity.class);
        assertEquals("缴费支付成功", text(done, R.id.toolbar_title));
        assertEquals("钱包支付", text(done, R.id.textViewpaycontent));
        assertEquals("¥414.75", text(done, R.id.textViewpayorder));

        // The fee list, still open beneath, reloads after the payment. The test polls for its new
        // first row.
        waitFor(() -> rows(feeList) == 10 && "2024-02-01 至 2024-02-29".equals(text(row(feeList, 1, 0), R.id.textpaydatetime)));
        assertEquals("物业管理费", text(row(feeList, 1, 5), R.id.textViewpaymentname));
        assertEquals("0802", text(row(feeList, 1, 5), R.id.textpayroomnuinlist));

        tap(done.findViewById(R.id.textviewlookconent));
        PaymentNotesActivity notes = openStarted(PaymentNotesActivity.class);
        RecyclerView history = notes.findViewById(R.id.recyclerViewinpaymentnotes);
        waitFor(() -> rows(history) == 10);
        View receipt = row(history, 0, 0);
        assertEquals("线上缴费", text(receipt, R.id.textViewpayonoroffline));
        assertEquals("钱包支付", text(receipt, R.id.textpaytype));
        assertEquals("¥414.75", text(receipt, R.id.textamount));
        // Receipts for online payments carry order numbers starting with JF.
        assertTrue(text(receipt, R.id.textvieworder).startsWith("JF"));
    }

    @Test
    public void aWalletCheckThatCannotReachTheServerSaysSo() throws Exception {
        openPayment("224.00", "70001");
        // Nothing listens on port 1: the request fails to connect.
        session.setPublic_url_prefix("http://127.0.0.1:1/");
        choose("钱包支付");
        // Waits for the pending request to fail before reading the toast.
        awaitAnswers();
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void walletRefusalsOfferRetryOrRecharge() throws Exception {
        backend.area(ShopApi.class).openWallet("10001", new BigDecimal("100.00"), "123456");
        openPayment("224.00", "70001");
        choose("钱包支付");
        // Closing the PIN pad cancels the payment with a toast, and choose can then be run again.
        tap(sheet(pay, "paymentdaguanjiafee").findViewById(R.id.pwd_close));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        choose("钱包支付");
        typePin("654321");
        View alert = alert();
        // The wrong PIN gives an alert with the attempts left. Retry reopens the pad, which
        // typePin waits for.
        assertEquals("支付密码错误，还可以再试2次", message(alert));
        tap(alert, "重试");
        typePin("123456");
        alert = alert();
        assertEquals("钱包余额不足，请先充值", message(alert));
        // 100.00 cannot cover 224.00, so the wallet is left untouched.
        assertEquals(new BigDecimal("100.00"), balance());
        tap(alert, "去充值");
        Intent web = nextStarted();
        assertEquals(WebViewNormalActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(4, web.getIntExtra("extra_webview_flag", 0));
        assertEquals("wallet_recharge", web.getStringExtra("jumpfrom_payment"));
        // Recharge opens the web screen with flag 4 and the wallet_recharge source, and closes the
        // payment screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayAndWechatLeaveTheFeesUnpaid() throws Exception {
        openPayment("190.75", "70007");
        // Fee 70007 alone has no coupon that fits it.
        assertEquals("没有可用优惠券", footer(R.id.textViewCouPonsDes));
        choose("支付宝支付");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        choose("微信支付");
        assertEquals("您还没有安装微信客户端~", message(alert()));
        // Neither of the other pay types pays or closes the screen.
        assertFalse(pay.isFinishing());

        PropertyPaymentActivity fees = open(PropertyPaymentActivity.class);
        RecyclerView feeList = fees.findViewById(R.id.recyclerviewinpayment);
        waitFor(() -> rows(feeList) == 10);
        loadMore(fees.findViewById(R.id.refreshLayoutinproperptyment), feeList);
        // The fees are still unpaid: the list still pages from 10 to 12 rows.
        waitFor(() -> rows(feeList) == 12);
        PaymentNotesActivity notes = open(PaymentNotesActivity.class);
        RecyclerView history = notes.findViewById(R.id.recyclerViewinpaymentnotes);
        waitFor(() -> rows(history) == 10);
        // The latest receipt is still an older one, not a new payment.
        assertEquals("JF2023120312", text(row(history, 0, 0), R.id.textvieworder));
    }

    @Test
    public void aCouponLowersWhatIsPaidAndIsUsedUp() throws Exception {
        backend.area(ShopApi.class).openWallet("10001", new BigDecimal("1000.00"), "123456");
        openPayment("414.75", "70001", "70007");
        assertEquals("请选择优惠券", footer(R.id.textViewCouPonsDes));
        // With no coupon chosen, the discount reads −¥0.00.
        assertEquals("-¥0.00", footer(R.id.textviewyouhquanprice));

        tap(pay.findViewById(R.id.rl_pay_youhuiquan));
        View sheet = sheet(pay, "paymentfeecoupon");
        ListView coupons = sheet.findViewById(R.id.listViewCouponList);
        assertEquals(1, coupons.getCount());
        assertEquals("物业费满200减20元", text(coupons.getChildAt(0), R.id.textviewpaycoupon));
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        tap(sheet, "确定");
        // The coupon takes 20.00 off: 414.75 − 20.00 = 394.75.
        assertEquals("优惠券已抵扣¥20.00元", footer(R.id.textViewCouPonsDes));
        assertEquals("-¥20.00", footer(R.id.textviewyouhquanprice));
        assertEquals("¥394.75", text(pay, R.id.textviewamountfee));

        tap(pay.findViewById(R.id.rl_pay_youhuiquan));
        sheet = sheet(pay, "paymentfeecoupon");
        coupons = sheet.findViewById(R.id.listViewCouponList);
        // Picking the same coupon again deselects it, and the total goes back to 414.75.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        tap(sheet, "确定");
        assertEquals("请选择优惠券", footer(R.id.textViewCouPonsDes));
        assertEquals("¥414.75", text(pay, R.id.textviewamountfee));

        tap(pay.findViewById(R.id.rl_pay_youhuiquan));
        sheet = sheet(pay, "paymentfeecoupon");
        coupons = sheet.findViewById(R.id.listViewCouponList);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        tap(sheet, "确定");
        choose("钱包支付");
        typePin("123456");
        waitFor(() -> pay.isFinishing());
        // The discounted total is charged: 1000.00 − 394.75 = 605.25.
        assertEquals(new BigDecimal("605.25"), balance());
        assertEquals("¥394.75", text(openStarted(SubmitSuccessActivity.class), R.id.textViewpayorder));
        // The paid coupon no longer appears in the backend's coupon list for this user.
        assertTrue(backend.area(ShopApi.class).coupons("10001", 2).isEmpty());
    }
}
