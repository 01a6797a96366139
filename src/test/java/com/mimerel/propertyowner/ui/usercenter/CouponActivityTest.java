/*
 * Opens the coupon list and checks paging: the first page has 3 rows, and an upward drag of -400
 * loads the next page to 5. A row shows the session's currency symbol, the amount, the type tag,
 * the title, the validity range and the rule text. An account whose only coupon is spent through
 * ShopApi gets the "暂无优惠券" placeholder. A start while offline can be retried from the overlay, and
 * paging still works afterwards.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimerel.propertyowner.R;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;

import backend.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F11 my coupons: the usable ones, paged; the placeholder when there are none.
 */
public class CouponActivityTest extends UserCenterTestCase {

    @Test
    public void usableCouponsArePagedWithTheirTypeTags() throws Exception {
        signIn("13800000001");
        // The symbol is set before the screen opens and appears as its own text in the row.
        session.setCurrencySymbol("¥");
        CouponActivity screen = open(CouponActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewincommunty);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("¥", "5", "商品团购券", "团购满50减5元",
                "2024-01-01-2099-12-31", "团购商品满50元可用")));
        View refresh = screen.findViewById(R.id.refreshLayoutincoupon);
        // A negative drag loads the next page, while the positive drags elsewhere refresh the
        // list.
        drag(refresh, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("物业缴费券", text(row(list, 3), R.id.textviewtagnameincoupon));
        assertEquals("家装团购券", text(row(list, 4), R.id.textviewtagnameincoupon));
    }

    @Test
    public void withoutCouponsThePlaceholderShows() throws Exception {
        signIn("13800000002");
        // Spending this account's coupon in the backend first leaves it with no usable coupon.
        backend.area(ShopApi.class).useCoupon("10002", "4101", 1, BigDecimal.TEN);
        CouponActivity screen = open(CouponActivity.class);
        waitFor(() -> overlay(screen.getWindow().getDecorView()) != null);
        assertEquals("暂无优惠券", overlay(screen.getWindow().getDecorView()));
    }

    @Test
    public void aRetryAfterAnOfflineStartPagesAgain() throws Exception {
        signIn("13800000001");
        online(false);
        CouponActivity screen = open(CouponActivity.class);
        online(true);
        // After going back online, a tap on the loading overlay retries the first load.
        tap(screen.findViewById(R.id.loadingfragmentall));
        RecyclerView list = screen.findViewById(R.id.recyclerViewincommunty);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        drag(screen.findViewById(R.id.refreshLayoutincoupon), -400);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }
}
