/*
 * Exercises the unpaid-fee screen: its paged list of fees, the per-row and select-all checkboxes
 * with the running total, the hand-off of the chosen fees to the payment screen, and the filter by
 * one room. The screen and its list are held in fields set by openFees, so the small helpers below
 * can read rows and the total without taking them as arguments. Totals are checked against sums of
 * the row amounts. The filter test shows that a refresh forgets the picked room and lists every
 * room again.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.mimerel.propertyowner.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** D1 unpaid fees and D2 their filter by room. */
public class PropertyPaymentActivityTest extends FeeTestCase {

    private PropertyPaymentActivity screen;
    private RecyclerView list;

    /**
     * Signs in as the given phone and opens a fresh fee screen; every test calls it before
     * touching screen or list.
     */
    private void openFees(String phone) throws Exception {
        signIn(phone);
        screen = open(PropertyPaymentActivity.class);
        list = screen.findViewById(R.id.recyclerviewinpayment);
    }

    /**
     * Reads the total at the foot of the screen only after the clock moves on 100 ms.
     */
    private String total() {
        advance(100);
        return text(screen, R.id.textviewamount);
    }

    /**
     * Whether the checkbox in the row at this index is ticked.
     */
    private boolean checked(int index) {
        return ((CheckBox) row(list, 1, index).findViewById(R.id.imagepaymentselect)).isChecked();
    }

    @Test
    public void listsPagesSelectsAndGoesOnWithTheChosenFees() throws Exception {
        openFees(OWNER);
        waitFor(() -> rows(list) == 10);
        View first = row(list, 1, 0);
        assertEquals("1201", text(first, R.id.textpayroomnuinlist));
        assertEquals("物业管理费", text(first, R.id.textViewpaymentname));
        // The amount is rate times area: 2.50 × 89.60 = 224.00.
        assertEquals("2.50元/㎡·月 × 89.60㎡", text(first, R.id.textvieworder));
        assertEquals("2024-01-01 至 2024-01-31", text(first, R.id.textpaydatetime));
        assertEquals("¥224.00", text(first, R.id.textpaytypedes));

        View refresh = screen.findViewById(R.id.refreshLayoutinproperptyment);
        loadMore(refresh, list);
        waitFor(() -> rows(list) == 12);
        assertEquals("¥38.45", text(row(list, 1, 11), R.id.textpaytypedes));
        // A second pull up finds no more fees: the twelve rows stay, and an end-of-list footer
        // with the empty message follows them.
        loadMore(refresh, list);
        waitFor(() -> footers(list) == 1);
        assertEquals(12, rows(list));
        assertEquals("暂无待缴费用~", text(last(list), R.id.textViewErrorSingle));

        tap(row(list, 1, 0));
        tap(row(list, 1, 6));
        // Rows 0 and 6 add up to 224.00 + 190.75 = 414.75.
        assertEquals("¥414.75", total());
        assertTrue(checked(0));
        assertFalse(checked(1));

        CheckBox all = screen.findViewById(R.id.imageViewUnSelectquanxuan);
        // Select all ticks every row and sums all twelve; unticking row 3, a 224.00 fee, gives
        // 2595.45 − 224.00 = 2371.45 and clears the select-all box, and ticking it again restores
        // that box.
        tap(screen.findViewById(R.id.relacontentquanxuan));
        assertTrue(all.isChecked());
        assertTrue(checked(1));
        assertEquals("¥2595.45", total());
        tap(row(list, 1, 3));
        assertFalse(all.isChecked());
        assertEquals("¥2371.45", total());
        tap(row(list, 1, 3));
        assertTrue(all.isChecked());
        // Tapping select all while it is ticked clears every row, and the total falls to zero.
        tap(screen.findViewById(R.id.relacontentquanxuan));
        assertFalse(all.isChecked());
        assertFalse(checked(0));
        assertEquals("¥0.00", total());

        // Rows 11 and 6 give 38.45 + 190.75 = 229.20, sent as a two-decimal string without the
        // currency sign; the ids are expected in this fixed order even though row 11 was tapped
        // first.
        tap(row(list, 1, 11));
        tap(row(list, 1, 6));
        tap(screen.findViewById(R.id.buttonnextround));
        Intent next = nextStarted();
        assertEquals(PaymentFeeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("229.20", next.getStringExtra("extra_payment_amount"));
        assertEquals(Arrays.asList("70007", "70012"), next.getStringArrayListExtra("extra_payment_housepaymentids"));
    }

    @Test
    public void withNoFeesNothingCanBeSelectedOrPaid() throws Exception {
        // This account has no fees, so only the end-of-list footer appears.
        openFees("13800000002");
        waitFor(() -> footers(list) == 1);
        assertEquals(0, rows(list));
        tap(screen.findViewById(R.id.relacontentquanxuan));
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) screen.findViewById(R.id.imageViewUnSelectquanxuan)).isChecked());
        // Next with nothing chosen shows an alert and starts no screen.
        tap(screen.findViewById(R.id.buttonnextround));
        assertEquals("请选择缴费项", message(alert()));
        assertNull(nextStarted());
    }

    @Test
    public void filtersByTheRoomPickedAndRefreshForgetsIt() throws Exception {
        openFees(OWNER);
        waitFor(() -> rows(list) == 10);
        tap(screen.findViewById(R.id.layoutselectroom));
        Intent pick = nextStarted();
        // The room picker is told by 270 that it was opened from this screen.
        assertEquals(270, pick.getIntExtra("extra_jumpfrom_where", 0));
        SelectRoomActivity rooms = open(SelectRoomActivity.class, pick);
        RecyclerView roomList = rooms.findViewById(R.id.recyclerViewinselecroom);
        waitFor(() -> rows(roomList) == 2);
        View second = row(roomList, 0, 1);
        assertEquals("阳光花园", text(second, R.id.textviecommunityname));
        assertEquals("5栋", text(second, R.id.textviewbuillding));
        assertEquals("0802", text(second, R.id.textroomnumber));
        tap(second);
        tap(rooms.findViewById(R.id.toolbar_layoutright));
        assertTrue(rooms.isFinishing());

        // After the pick the header shows the room number, and only the five fees of room 0802
        // remain.
        waitFor(() -> "0802".equals(text(screen, R.id.textviewroom)) && rows(list) == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("0802", text(row(list, 1, i), R.id.textpayroomnuinlist));
        }
        assertEquals("停车管理费", text(row(list, 1, 4), R.id.textViewpaymentname));
        loadMore(screen.findViewById(R.id.refreshLayoutinproperptyment), list);
        waitFor(() -> footers(list) == 1);
        assertEquals(5, rows(list));

        // A refresh drops the room filter: the header goes blank and the first page for all rooms
        // comes back.
        refresh(screen.findViewById(R.id.refreshLayoutinproperptyment), list);
        waitFor(() -> rows(list) == 10);
        assertEquals("", text(screen, R.id.textviewroom));
        assertEquals("1201", text(row(list, 1, 0), R.id.textpayroomnuinlist));
    }
}
