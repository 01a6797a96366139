/*
 * Drives the payment-history screen and the receipt-detail screen for a signed-in owner and checks
 * what they show against the backend's fixed records. The history tests load a first page of ten
 * receipts, page on by one row, stop at the end, and start over on a refresh, including after a
 * refresh made while offline. The detail tests follow a tapped history row into the receipt
 * screen. They check the header fields the row carries and the fee rows fetched afterwards, and
 * show that another account's receipt is refused with an error overlay.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimerel.propertyowner.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** D5 the payment history and D6 one receipt's detail. */
public class PaymentNotesActivityTest extends FeeTestCase {

    @Test
    public void pagesThroughTheHistoryAndRefreshStartsOver() throws Exception {
        signIn(OWNER);
        PaymentNotesActivity notes = open(PaymentNotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.recyclerViewinpaymentnotes);
        waitFor(() -> rows(list) == 10);
        View first = row(list, 0, 0);
        assertEquals("线下缴费", text(first, R.id.textViewpayonoroffline));
        assertEquals("JF2023120312", text(first, R.id.textvieworder));
        assertEquals("2023-12-17 13:22:00", text(first, R.id.textpaytime));
        assertEquals("现金", text(first, R.id.textpaytype));
        assertEquals("¥414.75", text(first, R.id.textamount));

        View refresh = notes.findViewById(R.id.refreshLayoutinpaynotes);
        loadMore(refresh, list);
        waitFor(() -> rows(list) == 11);
        assertEquals("JF2023020302", text(row(list, 0, 10), R.id.textvieworder));
        // The second page adds only one receipt, JF2023020302, so a third pull finds nothing more;
        // the clock moves 500 ms so any late answer would have arrived, and the count must still
        // be eleven.
        loadMore(refresh, list);
        advance(500);
        waitFor(() -> rows(list) == 11);

        // A refresh goes back to the first page: the count drops from eleven to ten and the newest
        // receipt is on top again.
        refresh(refresh, list);
        waitFor(() -> rows(list) == 10);
        assertEquals("JF2023120312", text(row(list, 0, 0), R.id.textvieworder));
    }

    @Test
    public void aRefreshDropsTheOldRowsAtOnceAndPagingWorksAgainAfterAnOfflineOne() throws Exception {
        signIn(OWNER);
        PaymentNotesActivity notes = open(PaymentNotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.recyclerViewinpaymentnotes);
        View refresh = notes.findViewById(R.id.refreshLayoutinpaynotes);
        waitFor(() -> rows(list) == 10);
        layout(list);
        // What a pull to refresh runs: the old rows go before the answer comes.
        notes.gainDatas();
        layout(list);
        assertEquals(0, list.getChildCount());
        // Lets the reload's request finish here so its answer cannot land in the middle of the
        // offline step below.
        awaitAnswers();

        // With the network off a refresh fails, and the failure shows the full-screen loading
        // overlay instead of rows.
        online(false);
        refresh(refresh, list);
        waitFor(() -> notes.findViewById(R.id.loadingfragmentall).getVisibility() == View.VISIBLE);
        online(true);
        // Once back online, an answered refresh must hide the overlay and a pull up must still
        // reach the eleventh row, so the failed refresh left paging able to go on.
        answered(() -> refresh(refresh, list));
        assertEquals(View.GONE, notes.findViewById(R.id.loadingfragmentall).getVisibility());
        loadMore(refresh, list);
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void showsAReceiptFromTheRowThenFromTheServer() throws Exception {
        signIn(OWNER);
        PaymentNotesActivity notes = open(PaymentNotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.recyclerViewinpaymentnotes);
        waitFor(() -> rows(list) == 10);
        tap(row(list, 0, 0));
        Intent intent = nextStarted();
        // The row hands the detail screen only the receipt id, yet the order number, type and
        // amount below are shown before any fee row arrives.
        assertEquals("80011", intent.getStringExtra("extra_payment_receiptid"));
        PaymentDetailActivity detail = open(PaymentDetailActivity.class, intent);
        assertEquals("现金", text(detail, R.id.textViewpaymentname));
        assertEquals("JF2023120312", text(detail, R.id.textpayordernumbertop));
        assertEquals("¥414.75", text(detail, R.id.textamountall));

        RecyclerView rows = detail.findViewById(R.id.recyclerviewinpaymentdetail);
        waitFor(() -> rows(rows) == 2);
        // The discount and final amount come with the fee rows: 414.75 less the 10.00 discount
        // gives 404.75.
        assertEquals("¥10.00", text(detail, R.id.textamountdiscountsAmountall));
        assertEquals("¥404.75", text(detail, R.id.textfinalamountall));
        assertEquals("2023-12-17 13:22:00", text(detail, R.id.textpaytimeindetail));
        View fee = row(rows, 1, 1);
        assertEquals("0802", text(fee, R.id.textuinlistindetail));
        assertEquals("物业管理费", text(fee, R.id.textViewpaymentnameindetail));
        // The fee is the rate times the area: 2.50 × 76.30 = 190.75, the amount checked two lines
        // below.
        assertEquals("2.50元/㎡·月 × 76.30㎡", text(fee, R.id.textmarksorder));
        assertEquals("2023-12-01 至 2023-12-31", text(fee, R.id.textdatetime));
        assertEquals("¥190.75", text(fee, R.id.textpayamountdes));

        // What a pull to refresh runs: the old fee rows go before the answer comes.
        detail.gainDatas();
        layout(rows);
        // One child stays in the list once the fee rows are dropped, and the two fee rows come
        // back with the answer.
        assertEquals(1, rows.getChildCount());
        waitFor(() -> rows(rows) == 2);
    }

    @Test
    public void anotherUsersReceiptIsNotShown() throws Exception {
        // A second account asks for receipt 80011, which the history above showed under the owner.
        signIn("13800000002");
        Intent intent = new Intent(app, PaymentDetailActivity.class);
        intent.putExtra("extra_payment_receiptid", "80011");
        PaymentDetailActivity detail = open(PaymentDetailActivity.class, intent);
        View overlay = detail.findViewById(R.id.loadingfragmentall);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("缴费记录不存在", text(detail, R.id.textview_errornull));
        assertEquals(0, rows((RecyclerView) detail.findViewById(R.id.recyclerviewinpaymentdetail)));
    }
}
