/*
 * Tests the shopping cart against a seeded server cart that mixes in-stock, low-stock, sold-out
 * and off-sale rows. openCart waits until all five rows are loaded. The helpers then find a row by
 * product id, because the adapter's order can change after a deletion. The tests use the plus and
 * minus buttons, per-row and select-all checkboxes, edit mode and swipe deletion, and check the
 * resulting counts, totals, toasts, dialogs and the checkout intent.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.ShopCarAdapter;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cart (C3 to C5): the seeded cart of user 10001 in community 10 holds 2001 apples ×2, 2002
 * rice ×10 (only 8 left), 2003 bananas ×1 (3 left), 2004 blueberries (sold out) and 2006 milk
 * (off sale).
 */
public class ShopCartActivityTest extends ShopTestCase {

    private ShopCartActivity cart;

    /**
     * The RecyclerView wraps its adapter for swipe menus, so the cart adapter is read through
     * getOriginAdapter.
     */
    private ShopCarAdapter adapter() {
        return (ShopCarAdapter) cart.recyclerViewinshopcart.getOriginAdapter();
    }

    /**
     * Five rows means the whole seeded cart has arrived. Every test depends on that before it
     * looks anything up.
     */
    private void openCart() throws Exception {
        enterCommunity();
        cart = open(ShopCartActivity.class);
        waitFor(() -> adapter().getData().size() == 5);
    }

    /**
     * Returns the adapter position of the product, or -1 when no row holds it (for example after a
     * deletion).
     */
    private int position(int productId) {
        List<ShopCartBean> rows = adapter().getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getProductId() == productId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A missing row counts as 0, so waits on a count do not throw while a row is being removed.
     */
    private int count(int productId) {
        int position = position(productId);
        return position < 0 ? 0 : adapter().getData().get(position).getProductCount();
    }

    /**
     * Maps a product id to its current row. A missing product gives position -1, so call this only
     * for rows that are present.
     */
    private View row(int productId) {
        return row(cart.recyclerViewinshopcart, position(productId));
    }

    private boolean checked(int productId) {
        return ((CheckBox) row(productId).findViewById(R.id.imageViewSelectItem)).isChecked();
    }

    /**
     * The total at the bottom of the cart, formatted with the currency symbol and two decimals.
     */
    private String total() {
        return cart.textviewamountinshopcart.getText().toString();
    }

    @Test
    public void showsTheCartWithStockAndSaleStates() throws Exception {
        openCart();
        // The apples row shows name, spec, unit price and its count of 2.
        assertTrue(texts(row(2001)).containsAll(Arrays.asList("阿克苏冰糖心苹果", "5斤装", "¥29.90", "2")));
        assertTrue(texts(row(2002)).contains("仅剩余8袋"));
        assertTrue(texts(row(2004)).contains("已抢光"));
        assertTrue(texts(row(2006)).contains("已下架"));
        // The checkout bar is shown outside edit mode.
        assertEquals(View.VISIBLE, cart.layoutjiesuan.getVisibility());
        // The local cart mirrors the server's, for the cart badge.
        waitFor(() -> session.getTotalNumber() == 15);
        // An off-sale row does not open its product.
        tap(row(2006));
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        tap(row(2001));
        assertEquals(WebGoodDetaillActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmptyCartShowsItsEmptyPage() throws Exception {
        signIn("13800000002");
        session.setCommunityId("10");
        cart = open(ShopCartActivity.class);
        waitFor(() -> "购物车空空如也~".equals(overlay(cart.getWindow().getDecorView())));
    }

    @Test
    public void plusAndMinusSetTheCountAndMinusAtOneDeletes() throws Exception {
        openCart();
        // Bananas go from 1 to 2, and then to 3 on the next tap. Each step is confirmed by the
        // adapter data, not by the view.
        tap(row(2003), R.id.layoutaddright);
        waitFor(() -> count(2003) == 2);
        tap(row(2003), R.id.layoutaddright);
        waitFor(() -> count(2003) == 3);
        // Only 3 are left.
        tap(row(2003), R.id.layoutaddright);
        // A fourth banana would exceed the 3 in stock, so the count stays 3 and a toast is shown.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Lowering an over-stock count is allowed.
        tap(row(2002), R.id.layoutremoveleft);
        // Rice holds 10 with only 8 in stock, yet minus still takes it to 9.
        waitFor(() -> count(2002) == 9);
        tap(row(2001), R.id.layoutremoveleft);
        waitFor(() -> count(2001) == 1);
        // Minus at a count of 1 removes the row directly: 5 rows become 4, and no confirmation
        // dialog is opened.
        tap(row(2001), R.id.layoutremoveleft);
        waitFor(() -> position(2001) < 0);
        assertEquals(4, adapter().getData().size());
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void selectingRowsAndAllCountsOnlyWhatCanBeBought() throws Exception {
        openCart();
        tap(row(2001), R.id.textviewSelectItem);
        assertTrue(checked(2001));
        // Only apples are selected: 2 × 29.90 = 59.80.
        assertEquals("¥59.80", total());
        tap(row(2004), R.id.textviewSelectItem);
        // Sold-out and off-sale rows refuse selection outside edit mode and say why in a toast.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        tap(row(2006), R.id.textviewSelectItem);
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(2004) || checked(2006));

        // Select-all checks only the three buyable rows. The total uses their cart counts, rice
        // included at 10 even though only 8 are in stock.
        tap(cart.relacontentjiesuan);
        assertTrue(cart.imageViewUnSelectJieSuan.isChecked());
        assertTrue(checked(2001) && checked(2002) && checked(2003));
        assertFalse(checked(2004) || checked(2006));
        assertEquals("¥962.30", total());
        // A second tap clears every selection and the total falls back to 0.00.
        tap(cart.relacontentjiesuan);
        assertFalse(cart.imageViewUnSelectJieSuan.isChecked() || checked(2001));
        assertEquals("¥0.00", total());

        // In edit mode every row can be selected.
        tap(cart.findViewById(R.id.toolbar_layoutright));
        // In edit mode the toolbar's right text changes to the done label and the delete bar
        // appears.
        assertEquals("完成", text(cart.getWindow().getDecorView(), R.id.top_arrow_right));
        assertEquals(View.VISIBLE, cart.layoutshanchu.getVisibility());
        tap(cart.relaContentDelete);
        assertTrue(cart.imageViewUnSelectDelete.isChecked());
        assertTrue(checked(2004) && checked(2006));
    }

    @Test
    public void deletingInEditModeAsksFirst() throws Exception {
        openCart();
        tap(cart.findViewById(R.id.toolbar_layoutright));
        // Deleting with nothing selected only asks for a selection.
        tap(cart.buttonnextroundshanchu);
        assertTrue(dialogTexts().contains("请选择商品"));
        tapInDialog("关    闭");
        // In edit mode the sold-out and off-sale rows can be selected, which the normal mode
        // refuses.
        tap(row(2004), R.id.textviewSelectItem);
        tap(row(2006), R.id.textviewSelectItem);
        tap(cart.buttonnextroundshanchu);
        assertTrue(dialogTexts().contains("确定要删除商品？"));
        // Cancel keeps the rows. The next confirmed delete removes both rows, so 5 − 2 = 3.
        tapInDialog("取消");
        tap(cart.buttonnextroundshanchu);
        tapInDialog("删除");
        waitFor(() -> adapter().getData().size() == 3);
        // Positions are never below -1, so the sum is -1 only when both are missing: -1 + -1 + 1 =
        // -1.
        assertEquals(-1, position(2004) + position(2006) + 1);
    }

    @Test
    public void swipingARowOffersADeleteThatAsksFirst() throws Exception {
        openCart();
        // Each cart row's root view is the swipe menu layout.
        SwipeMenuLayout swiped = (SwipeMenuLayout) row(2001);
        // A zero-length open still runs through the scroller. Advancing the clock and calling
        // computeScroll lets the menu settle open before the tap.
        swiped.smoothOpenRightMenu(0);
        advance(10);
        swiped.computeScroll();
        // The menu item is the title's parent.
        tap((View) find(swiped, "删除").getParent());
        assertTrue(dialogTexts().contains("确定要删除该商品吗？"));
        tapInDialog("删除");
        // The swipe delete removes only the apples row, so 5 rows become 4.
        waitFor(() -> adapter().getData().size() == 4);
        assertEquals(-1, position(2001));
        // The rows moved up: the off-sale milk now takes the row that showed the sold-out blueberries.
        assertTrue(texts(row(2006)).contains("已下架"));
        // The old row at that position showed a stock label. This catches a recycled view that
        // kept it.
        assertTrue(texts(row(2006)).toString(), !texts(row(2006)).toString().contains("仅剩余"));
    }

    @Test
    public void checkoutNeedsSelectedRowsWithinStock() throws Exception {
        openCart();
        tap(cart.buttonnextroundinshopcart);
        // Checkout with nothing selected stops at a dialog.
        assertTrue(dialogTexts().contains("您还没有选择商品"));
        tapInDialog("关    闭");
        // 10 rice in the cart, 8 in stock.
        tap(row(2002), R.id.textviewSelectItem);
        // The selected rice (10 in cart, 8 in stock) blocks checkout.
        tap(cart.buttonnextroundinshopcart);
        assertTrue(dialogTexts().contains("您选择的商品库存不足"));
        tapInDialog("关    闭");
        // Rice is deselected and apples and bananas are selected, both within stock.
        tap(row(2002), R.id.textviewSelectItem);
        tap(row(2001), R.id.textviewSelectItem);
        tap(row(2003), R.id.textviewSelectItem);
        tap(cart.buttonnextroundinshopcart);
        Intent next = nextStarted();
        assertEquals(AccountPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(273, next.getIntExtra("extra_jumpfrom_where", 0));
        // Only the selected product ids are sent on, in row order.
        assertEquals(new ArrayList<>(Arrays.asList(2001, 2003)), next.getIntegerArrayListExtra("extra_productids"));
    }
}
