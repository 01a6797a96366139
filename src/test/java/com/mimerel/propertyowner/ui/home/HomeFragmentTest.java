/*
 * Checks the first tab of HomeTabActivity: the banner, the notice list fed by the backend's home
 * endpoint, pull-to-refresh, reloading when the session's community changes, and the tiles and
 * rows that open other screens. The @Before opens the activity for community 10 and drains the
 * preload service start. It then finds the view of fragment frag_1 and waits until the adapter
 * holds data, so every test starts from a loaded list. list() and banners() look their views up
 * again on each call, so they see the state after each reload.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.HomeDatas;
import com.mimerel.propertyowner.ui.property.PropertyPaymentActivity;
import com.mimerel.propertyowner.ui.property.PropertyRepairActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B2 the home tab's banner and latest notices, B3 its tiles.
 */
public class HomeFragmentTest extends AppTestCase {

    private HomeTabActivity activity;
    private View view;
    /**
     * The notice list's adapter; its data excludes header and footer rows.
     */
    private BaseQuickAdapter<HomeDatas, ?> adapter;

    @Before
    public void openHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("13800000001");
        session.setCommunityName("阳光花园");
        session.setCommunityId("10");
        activity = open(HomeTabActivity.class);
        // Takes the X5 preload service start, recorded at launch, off the shadow's queue.
        shadowOf(app).getNextStartedService();
        view = activity.getSupportFragmentManager().findFragmentByTag("frag_1").getView();
        adapter = (BaseQuickAdapter<HomeDatas, ?>) list().getAdapter();
        // The home data arrives asynchronously, so assertions wait for the first non-empty list.
        waitFor(() -> !adapter.getData().isEmpty());
    }

    private RecyclerView list() {
        return view.findViewById(R.id.recyclerviewhome);
    }

    private int banners() {
        Banner banner = view.findViewById(R.id.bannerhome);
        // The banner's first child is its ViewPager, and the adapter count is the number of banner
        // pages: 2 for community 10 and 1 for community 11 in these tests.
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void bannerAndLatestNoticesReloadOnRefreshAndCommunityChange() throws Exception {
        assertEquals(2, banners());
        List<String> rows = rowTexts(list());
        // The pinned notice first, then the newest ones.
        assertEquals("6月3日3栋临时停水", adapter.getData().get(0).getTitle());
        assertTrue(rows.contains("置顶"));
        assertEquals("端午包粽子活动报名", adapter.getData().get(1).getTitle());
        // Three data items, with the pinned one at index 0 carrying the pinned label in its row.
        assertEquals(3, adapter.getData().size());
        assertTrue(rows.contains("因管道检修，3栋将于6月3日9:00-15:00停水。"));

        // Pull to refresh fetches the list again.
        AtomicInteger changes = changesOf(adapter);
        SmartRefreshLayout refresh = view.findViewById(R.id.refreshLayouthome);
        refresh.autoRefresh();
        // Waits for a change notification as well as the size, because the size is already 3 from
        // setup and alone would not prove the refresh rebound the list.
        waitFor(() -> changes.get() > 0 && adapter.getData().size() == 3);
        // The refresh must be finished, not left spinning, once the new data is in.
        assertFalse(refresh.isRefreshing());

        // Another community: its banner, and no notices yet.
        session.setCommunityName("翠湖苑");
        session.setCommunityId("11");
        waitFor(() -> banners() == 1);
        // An empty notice list is shown through a single footer holding the empty-state text.
        assertTrue(adapter.getData().isEmpty());
        assertEquals(1, adapter.getFooterLayoutCount());
        assertTrue(rowTexts(list()).contains("还未发布社区公告，请您持续关注~"));

        // An unknown community: the server's message, the list as it was.
        session.setCommunityId("99");
        // For an unknown id, the server's message is toasted and the banner keeps the one page
        // from community 11.
        waitFor(() -> "社区不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, banners());
    }

    @Test
    public void aFailedRefreshTellsTheListItsNoticesAreGone() throws Exception {
        AtomicInteger changes = changesOf(adapter);
        // Replaces the home endpoint with a failing answer, so the refresh gets code 20001.
        backend.route("/auth/v1/home/getAppHome", r -> Backend.fail(20001, "服务繁忙"));
        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayouthome)).autoRefresh();
        waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(adapter.getData().isEmpty());
        // The failed refresh clears the data and notifies the adapter exactly once.
        assertEquals(1, changes.get());
    }

    @Test
    public void tilesAndNoticeRowsOpenTheirScreens() {
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        // The notices header's "more" text, with its two spaces, is part of the rows.
        assertTrue(rowTexts(list()).contains("更多  》"));
        view.findViewById(R.id.layoutpayment).performClick();
        assertEquals(PropertyPaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.layoutrepair).performClick();
        assertEquals(PropertyRepairActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.layoutnoticemore).performClick();
        assertEquals(CommunityBulletinActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.layoutservice).performClick();
        // The service and my-house tiles switch tabs instead of starting an activity.
        assertEquals("frag_2", host.getCurrentTabTag());
        // The tiles live on the home fragment, so the test returns to tab 0 before tapping the
        // next one.
        host.setCurrentTab(0);
        view.findViewById(R.id.layoutmyhouse).performClick();
        assertEquals("frag_3", host.getCurrentTabTag());

        // The row at adapter position 2 is the notice with id 702. It opens the shared web screen
        // with flag 1 and no order-state extra.
        list().findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = nextStarted();
        assertEquals(WebViewNormalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("社区公告", page.getStringExtra("extra_category_id"));
        assertEquals(1, page.getIntExtra("extra_webview_flag", 0));
        assertEquals("702", page.getStringExtra("extra_webview_noticeid"));
        assertFalse(page.hasExtra("extra_order_state"));
    }
}
