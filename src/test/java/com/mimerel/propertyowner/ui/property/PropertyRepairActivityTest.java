/*
 * Checks the repair list for a signed-in owner: paging in pages of ten, where each row's buttons
 * lead, and what the screen shows when there are no repairs or the end is reached. Each tap is
 * checked by the intent it starts and the repair id that intent carries, without opening the next
 * screen. The later tests show three more things. An empty or null page after the end keeps the
 * rows already shown, and a reload posted on the event bus clears the rows before its answer. A
 * repair whose community has no office phone cannot be called.
 */
package com.mimerel.propertyowner.ui.property;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.event.EventRepair;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E1 the repair list: pages, calling the office, progress, rating link, detail and add.
 */
public class PropertyRepairActivityTest extends RepairTestCase {

    @Test
    public void listPagesAndLeadsToCallProgressRatingDetailAndAdd() throws Exception {
        signIn("13800000001");
        // The call permission is granted up front so that tapping 呼叫 starts the call at once.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        PropertyRepairActivity screen = open(PropertyRepairActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View first = row(list, 0);
        assertTrue(texts(first).containsAll(Arrays.asList("2024-05-20 09:00:00", "待处理", "阳光花园", "1201",
                "厨房水槽下面的水管漏水")));
        // Only finished repairs (20, 21) can be rated.
        assertEquals(View.GONE, first.findViewById(R.id.layoutpingjia).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.layoutpingjia).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.layoutpingjia).getVisibility());
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.layoutpingjia).getVisibility());

        // Scrolled to the end, a pull up loads the next page.
        row(list, 9);
        // A drag of −400 pulls the list up; the second page brings only two more repairs.
        drag(screen.findViewById(R.id.refreshLayoutinrepair), -400);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(texts(row(list, 11)).contains("小区门口路灯闪烁"));

        row(list, 0).findViewById(R.id.layoutcall).performClick();
        // The call button first shows the office phone in a dialog; only tapping 呼叫 starts the
        // ACTION_CALL intent for that number.
        assertTrue(dialogTexts().contains("0755-88886666"));
        tapInDialog("呼叫");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-88886666", call.getDataString());

        row(list, 1).findViewById(R.id.layoutlook).performClick();
        Intent progress = nextStarted();
        assertEquals(RepairProgresstwoActivity.class.getName(), progress.getComponent().getClassName());
        // The progress screen gets the repair id under the key extra_payment_receiptid, as it
        // stands.
        assertEquals("2011", progress.getStringExtra("extra_payment_receiptid"));

        row(list, 2).findViewById(R.id.layoutpingjia).performClick();
        Intent rate = nextStarted();
        assertEquals(RepairEvaActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("2010", rate.getStringExtra("extra_repair_repairid"));

        // Tapping the row body opens the detail screen; the top row is repair 2012.
        row(list, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(RepairdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2012", detail.getStringExtra("extra_repair_repairid"));

        screen.findViewById(R.id.toolbar_layoutright).performClick();
        assertEquals(RepairAddSubmitActivity.class.getName(), nextStarted().getComponent().getClassName());
        // While rows are on screen, no empty-state overlay text is shown.
        assertNull(overlay(screen.getWindow().getDecorView()));
    }

    @Test
    public void noRepairsShowTheEmptyStateWhileTheEndOfAListKeepsItsRows() throws Exception {
        signIn("13800000002");
        PropertyRepairActivity none = open(PropertyRepairActivity.class);
        // An account with no repairs gets the empty-state overlay with this message instead of an
        // empty list.
        waitFor(() -> "暂无报修提交~".equals(overlay(none.getWindow().getDecorView())));

        signIn("13800000001");
        PropertyRepairActivity screen = open(PropertyRepairActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewinrepair);
        View refresh = screen.findViewById(R.id.refreshLayoutinrepair);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        row(list, 9);
        drag(refresh, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        row(list, 11);
        // Pulling up at the twelfth row asks for a page beyond the end; once it is answered the
        // twelve rows stay and no empty-state overlay covers them.
        answered(() -> drag(refresh, -400));
        assertNull(overlay(screen.getWindow().getDecorView()));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aNullPageAtTheEndAlsoKeepsTheRows() throws Exception {
        signIn("13800000001");
        PropertyRepairActivity screen = open(PropertyRepairActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // From here the list endpoint answers success with no data at all.
        backend.route("/auth/v1/repair/getRepairList", r -> Backend.ok(null));
        row(list, 9);
        answered(() -> drag(screen.findViewById(R.id.refreshLayoutinrepair), -400));
        assertNull(overlay(screen.getWindow().getDecorView()));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aReloadDropsTheOldRowsAtOnce() throws Exception {
        signIn("13800000001");
        PropertyRepairActivity screen = open(PropertyRepairActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        layout(list);
        // A repair rated or added elsewhere reloads the list: the old rows go before the answer comes.
        EventBus.getDefault().post(new EventRepair(302));
        layout(list);
        assertEquals(0, list.getChildCount());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void callWithoutAnOfficePhoneSaysSo() throws Exception {
        signIn("13800000001");
        // Repair 2012, the top row, is moved to community 99, for which the screen finds no office
        // phone.
        repairs().repair("2012").put("communityId", "99");
        PropertyRepairActivity screen = open(PropertyRepairActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        row(list, 0).findViewById(R.id.layoutcall).performClick();
        assertEquals("电话信息未获取到", ShadowToast.getTextOfLatestToast());
        // Only a toast follows: no dialog leads to a call and no intent is started.
        assertNull(nextStarted());
    }
}
