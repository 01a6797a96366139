/*
 * Tests the community notice list, which loads pages by the last notice's id. The first pull-up
 * appends a second page and later pull-ups change nothing. A refresh starts again from the first
 * page, and tapping a notice opens its web page, which counts a reading. openIn signs in, sets the
 * community and keeps the adapter's data list in rows. The waits read rows later, so they rely on
 * the adapter changing that same list object. changesOf counts the adapter's change notifications,
 * which is how a no-op or failed load is told apart from a missing answer.
 */
package com.mimerel.propertyowner.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.CommunityBulletinBean;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.tencent.smtt.sdk.WebView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B4 the community's notices, paged by the last notice's id, and opening one.
 */
public class CommunityBulletinActivityTest extends AppTestCase {

    private CommunityBulletinActivity activity;
    private List<CommunityBulletinBean> rows;

    /**
     * rows is taken right after opening, before any page arrives.
     */
    private void openIn(String communityId) {
        signIn("13800000001");
        session.setCommunityId(communityId);
        activity = open(CommunityBulletinActivity.class);
        rows = adapter().getData();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerViewincommunty);
    }

    /**
     * The cast is unchecked because getAdapter returns a plain RecyclerView adapter.
     */
    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<CommunityBulletinBean, ?> adapter() {
        return (BaseQuickAdapter<CommunityBulletinBean, ?>) list().getAdapter();
    }

    /** Scrolls to the last row and pulls up there. */
    private void loadMore() {
        // Scrolling first puts the last row in view, so the pull-up counts as loading more and not
        // as a plain drag.
        list().scrollToPosition(adapter().getItemCount() - 1);
        advance(100);
        drag(activity.findViewById(R.id.refreshLayoutinbullet), -300);
    }

    @Test
    public void pagesTheNoticesAndOpensOne() throws Exception {
        openIn("10");
        // The first page holds five notices, newest first.
        waitFor(() -> rows.size() == 5);
        assertEquals("6月3日3栋临时停水", rows.get(0).getTitle());
        assertEquals("绿化修剪通知", rows.get(4).getTitle());
        assertTrue(rowTexts(list()).contains("阅读量：128"));

        loadMore();
        // The second page adds the last two, 5 + 2 = 7.
        waitFor(() -> rows.size() == 7);
        assertEquals("二季度物业费缴纳提醒", rows.get(5).getTitle());
        assertEquals("春季跳蚤市场", rows.get(6).getTitle());
        // Past the last page nothing changes.
        AtomicInteger answers = changesOf(adapter());
        loadMore();
        waitFor(() -> answers.get() == 1);
        assertEquals(7, rows.size());

        // Pulling down starts again from the first page.
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayoutinbullet)).autoRefresh();
        waitFor(() -> rows.size() == 5);
        assertEquals("6月3日3栋临时停水", rows.get(0).getTitle());

        // Reading the row texts binds the visible rows, so the view holder for position 1 exists
        // to click.
        rowTexts(list());
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = nextStarted();
        assertEquals(WebViewNormalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("社区公告", page.getStringExtra("extra_category_id"));
        assertEquals(1, page.getIntExtra("extra_webview_flag", 0));
        // Row 1 is notice 702, opened with flag 1 under the notice category.
        assertEquals("702", page.getStringExtra("extra_webview_noticeid"));
        // The notice's page opens and counts one more reading.
        WebViewNormalActivity reader = open(WebViewNormalActivity.class, page);
        final ShadowWebView web = shadowOf((android.webkit.WebView) ((WebView) reader.findViewById(R.id.webviewnormal)).getView());
        // The reader loads the notice's page, which counts one more reading on the server.
        waitFor(() -> backend.url("/web/notice/702.html").equals(web.getLastLoadedUrl()));
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayoutinbullet)).autoRefresh();
        // After a refresh, row 1's read total reflects that reading.
        waitFor(() -> rows.size() == 5 && "57".equals(rows.get(1).getReadTotal()));
    }

    @Test
    public void aFailedRefreshTellsTheListItsRowsAreGone() throws Exception {
        openIn("10");
        waitFor(() -> rows.size() == 5);
        AtomicInteger changes = changesOf(adapter());
        // Every later notice request fails with code 20001.
        backend.route("/auth/v1/notice/getNoticePage", r -> Backend.fail(20001, "暂无公告"));
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayoutinbullet)).autoRefresh();
        waitFor(rows::isEmpty);
        awaitAnswers();
        // The failed refresh empties the rows and notifies the adapter exactly once.
        assertEquals(1, changes.get());
    }

    @Test
    public void communityWithoutNoticesShowsTheEmptyState() throws Exception {
        // Community 11 has no notices.
        openIn("11");
        final TextView empty = activity.findViewById(R.id.textview_errornull);
        waitFor(empty::isShown);
        assertEquals("还未发布社区公告，请您持续关注~", empty.getText().toString());
        // The empty list shows its own message and no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(rows.isEmpty());
    }
}
