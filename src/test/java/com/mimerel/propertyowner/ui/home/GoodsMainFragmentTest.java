/*
 * Tests the group-buy tab of the home screen. goodsTab grants storage permissions, enters
 * community 10, opens the home activity and switches to tab 1, whose fragment is tagged "frag_2".
 * The tab's list holds a banner header followed by the community's products on sale. Tapping a
 * product starts the product page with the product as a parcelable. Changing the session's
 * community reloads the tab.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.GoodsBean;
import com.mimerel.propertyowner.ui.groupbuy.ShopTestCase;
import com.mimerel.propertyowner.ui.groupbuy.WebGoodDetaillActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import backend.Backend;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group-buy tab (C1): banner and products of the community, opening a product, and the
 * reload when the community changes.
 */
public class GoodsMainFragmentTest extends ShopTestCase {

    /**
     * Depth-first search for the first ViewPager inside a view, used to reach the banner's pages.
     * Returns null when there is none.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The group-buy tab of the home screen, opened in community 10. */
    private View goodsTab() {
        // Granted before the home screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enterCommunity();
        HomeTabActivity home = open(HomeTabActivity.class);
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Lets the tab switch attach the fragment before it is looked up by tag.
        advance(1);
        return home.getSupportFragmentManager().findFragmentByTag("frag_2").getView();
    }

    @Test
    public void showsTheCommunitysProductsAndOpensOne() throws Exception {
        View goods = goodsTab();
        RecyclerView list = goods.findViewById(R.id.recyclerViewingoods);
        // The banner header and the five products on sale (the off-sale milk is not offered).
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Community 10's banner has two pages.
        assertEquals(2, pager(goods.findViewById(R.id.goodbanner)).getAdapter().getCount());
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("阿克苏冰糖心苹果", "每人限购5箱", "剩余20箱",
                "下单后次日18:00起提货", "提货点：阳光花园物业服务中心", "¥", "29.90", "箱")));
        // Row 4 shows a product with 0 left.
        assertTrue(texts(row(list, 4)).contains("剩余0份"));

        tap(row(list, 1));
        Intent next = nextStarted(WebGoodDetaillActivity.class);
        GoodsBean product = next.getExtras().getParcelable("extra_productbean");
        assertEquals(2001, product.getProductId());
        assertEquals("阿克苏冰糖心苹果", product.getProductName());

        // Another community, with nothing on offer yet.
        session.setCommunityId("11");
        // Setting only the session's community reloads the tab: 1 header + 1 placeholder row = 2
        // items, and the banner has no pages.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(0, pager(goods.findViewById(R.id.goodbanner)).getAdapter().getCount());
        assertTrue(texts(row(list, 1)).contains("新一波团购正在准备中，敬请期待~"));
    }

    @Test
    public void anAnswerWithoutDataTellsTheListItsProductsAreGone() throws Exception {
        View goods = goodsTab();
        RecyclerView list = goods.findViewById(R.id.recyclerViewingoods);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        AtomicInteger changes = changesOf(list.getAdapter());
        // The shop home answers success with no data.
        backend.route("/auth/v1/home/getShopHome", r -> Backend.ok(null));
        ((SmartRefreshLayout) goods.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        awaitAnswers();
        // Only the header remains (1 item), after exactly one change notification.
        assertEquals(1, changes.get());
    }
}
