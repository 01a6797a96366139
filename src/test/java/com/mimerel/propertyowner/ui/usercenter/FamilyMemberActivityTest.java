/*
 * Tests the family member list and the add and edit flow. The list pages 10 rows, then 12, and a
 * further drag adds nothing and shows no overlay. Deleting the first member through its swipe menu
 * and a confirm dialog reloads page one, and the next drag brings the total to 11. Adding a member
 * needs a house chosen in the room picker, whose pick fills the add screen. The new member heads
 * the list, and an edit through the swipe menu changes its name in place.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.property.SelectRoomActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * F7 the family member list (paging, delete), F8 adding and editing a member.
 */
public class FamilyMemberActivityTest extends UserCenterTestCase {

    @Test
    public void membersArePagedAndADeletedOneLeavesTheList() throws Exception {
        signIn("13800000001");
        FamilyMemberActivity screen = open(FamilyMemberActivity.class);
        SwipeMenuRecyclerView list = screen.findViewById(R.id.swipemenurecyclerviewinmember);
        // The first page holds 10 members.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("张敏 13900000011", person(list, 0));
        View refresh = screen.findViewById(R.id.refreshLayoutinmember);
        drag(refresh, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("杨勇 13900000022", person(list, 11));
        // At the end of the data a drag leaves the count at 12, with no error or empty overlay.
        answered(() -> drag(refresh, -400));
        assertEquals(12, list.getAdapter().getItemCount());
        assertNull(overlay(screen.getWindow().getDecorView()));

        swipeMenu(list, 0, "删除");
        assertTrue(dialogTexts().contains("确定要删除张敏吗？"));
        tapInDialog("删除");
        // After the delete the list restarts at page one with a different first member, and only
        // the next drag brings the remaining 11.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && person(list, 0).startsWith("张强"));
        drag(refresh, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aMemberIsAddedToAChosenHouseAndThenEdited() throws Exception {
        signIn("13800000001");
        FamilyMemberActivity screen = open(FamilyMemberActivity.class);
        SwipeMenuRecyclerView list = screen.findViewById(R.id.swipemenurecyclerviewinmember);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        tapToolbarRight(screen);
        FamilyMemberAddActivity add = openStarted(FamilyMemberAddActivity.class);
        ((TextView) add.findViewById(R.id.textviewauthname)).setText("张小明");
        ((TextView) add.findViewById(R.id.textviewmemberphone)).setText("13600000099");
        tapToolbarRight(add);
        // Saving without a house is refused with "请选择房号", and the dialog is closed with its "关
        // 闭" button.
        assertTrue(dialogTexts().contains("请选择房号"));
        tapInDialog("关    闭");

        tap(add.findViewById(R.id.layoutroomnumberinadd));
        SelectRoomActivity rooms = openStarted(SelectRoomActivity.class);
        RecyclerView roomList = rooms.findViewById(R.id.recyclerViewinselecroom);
        waitFor(() -> roomList.getAdapter() != null && roomList.getAdapter().getItemCount() == 2);
        // The second room is picked and confirmed in the picker.
        row(roomList, 1).performClick();
        tapToolbarRight(rooms);
        // Pending main-looper tasks are run so the add screen shows the picked room before its
        // number "0802" is read.
        ShadowLooper.idleMainLooper();
        assertEquals("0802", text(add, R.id.textviewauthbuildnumberinadd));
        tapToolbarRight(add);
        waitFor(add::isFinishing);
        // The new member appears at the top of the list with its name and phone.
        waitFor(() -> person(list, 0).equals("张小明 13600000099"));

        swipeMenu(list, 0, "编辑");
        FamilyMemberAddActivity edit = openStarted(FamilyMemberAddActivity.class);
        // The edit screen opens filled with the member's phone, so only the name is changed.
        assertEquals("13600000099", text(edit, R.id.textviewmemberphone));
        ((TextView) edit.findViewById(R.id.textviewauthname)).setText("张晓明");
        tapToolbarRight(edit);
        waitFor(edit::isFinishing);
        waitFor(() -> person(list, 0).equals("张晓明 13600000099"));
        // The edit changes only the edited row, and the member expected at index 2 keeps that
        // place.
        assertEquals("张强 13900000012", person(list, 2));
    }
}
