/*
 * Runs the verified-houses list and the owner verification form. inCommunity10 sets the session's
 * community and city for the screens to start from. chooseCommunity drives the city picker, and
 * pickable and pick drive the list dialogs, which are DialogFragments tagged with the name of the
 * row that opens them. The tests check the listing, and a verification sent, approved with users()
 * and then shown after a pull. They also check that rooms need a building first, that the form is
 * checked before sending, and that a room is dropped when the building changes.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.home.CityPickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import backend.FeeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F5 my verified houses, F6 owner verification.
 */
public class MyHomeActivityTest extends UserCenterTestCase {

    /**
     * MyHomeConfirmActivity shows this community's name on opening, and the building list is
     * loaded for community "10".
     */
    private void inCommunity10() {
        session.setCommunityName("阳光花园");
        session.setCommunityAddress("深圳市南山区科技园路1号");
        session.setCityId("1");
        session.setCommunityId("10");
    }

    /** Chooses the community found by this word in the picker the confirm screen opened. */
    private void chooseCommunity(MyHomeConfirmActivity confirm, String word) throws Exception {
        // chooseCommunity waits until the full list has rows, then types the word. Exactly one
        // search result must match, and clicking it must return the choice and finish the picker
        // once the looper is idled.
        tap(confirm.findViewById(R.id.layoutchoosecommunity));
        CityPickerActivity picker = openStarted(CityPickerActivity.class);
        ListView all = picker.findViewById(R.id.listview_all_city);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0);
        ((EditText) picker.findViewById(R.id.et_search)).setText(word);
        ListView found = picker.findViewById(R.id.listview_search_result);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theOwnersVerifiedHousesAreListed() throws Exception {
        signIn("13800000001");
        inCommunity10();
        MyHomeActivity home = open(MyHomeActivity.class);
        // Two verified houses appear as three rows: row 0 is the community header with name and
        // address, and rows 1 and 2 are "building+room    name    phone".
        waitFor(() -> "已认证小区（2）".equals(text(home, R.id.textviewtitledesnum)));
        RecyclerView list = home.findViewById(R.id.recyclerViewinhouse);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("阳光花园", "深圳市南山区科技园路1号")));
        assertEquals("阳光花园", texts(row(list, 1)).get(0));
        assertEquals("3栋1201    张伟    13800000001", texts(row(list, 1)).get(1));
        assertEquals("5栋0802    张伟    13800000001", texts(row(list, 2)).get(1));
    }

    @Test
    public void aVerificationIsSentForTheChosenRoomAndTheApprovedHouseIsListed() throws Exception {
        signIn("13800000002");
        inCommunity10();
        MyHomeActivity home = open(MyHomeActivity.class);
        // User 10002 has no verified house, so the empty text shows and the title count is 0.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("您还没有已认证的房屋~"));
        assertEquals("已认证小区（0）", text(home, R.id.textviewtitledesnum));
        home.findViewById(R.id.buttonauth).performClick();
        MyHomeConfirmActivity confirm = openStarted(MyHomeConfirmActivity.class);
        assertEquals("阳光花园", text(confirm, R.id.textviewxiaoquname));
        // The form is prefilled with the session's community and the signed-in user's phone.
        assertEquals("13800000002", text(confirm, R.id.textviewauthphone));

        // Another community first, then back to this one.
        chooseCommunity(confirm, "翠湖");
        assertEquals("翠湖苑", text(confirm, R.id.textviewxiaoquname));
        // pickable is polled because the buildings arrive asynchronously. Each poll opens and
        // closes the dialog until the other community's single building is offered.
        waitFor(() -> pickable(confirm, R.id.layoutautbuilding, "layoutautbuilding").length == 1);
        pick(confirm, R.id.layoutautbuilding, "layoutautbuilding", "A座");
        waitFor(() -> "A座".equals(text(confirm, R.id.textviewauthbuilding)));

        chooseCommunity(confirm, "阳光");
        // Choosing a community again clears the building picked for the previous one.
        assertEquals("", text(confirm, R.id.textviewauthbuilding));

        // This community offers 3 buildings. For this user, building 3栋 offers 3 rooms (1201,
        // 1202, 1301), while user 10001 sees only 2 because 1201 is already theirs.
        waitFor(() -> pickable(confirm, R.id.layoutautbuilding, "layoutautbuilding").length == 3);
        pick(confirm, R.id.layoutautbuilding, "layoutautbuilding", "3栋");
        waitFor(() -> pickable(confirm, R.id.layoutautbuildnumber, "layoutautrooms").length == 3);
        pick(confirm, R.id.layoutautbuildnumber, "layoutautrooms", "1202");
        ((EditText) confirm.findViewById(R.id.textviewauthname)).setText("李娜");
        // Sending the form finishes the confirm screen.
        tapToolbarRight(confirm);
        waitFor(confirm::isFinishing);
        // The list's reload on the sent verification is answered before the office approves.
        awaitAnswers();

        // The property office approves; a pull on the list shows the house.
        assertTrue(users().approveHouse("10002", "503"));
        // The pull reloads the list. The approved room then appears in row 1, just after the
        // community header.
        drag(home.findViewById(R.id.refreshLayoutinhose), 400);
        waitFor(() -> "已认证小区（1）".equals(text(home, R.id.textviewtitledesnum)));
        assertEquals("3栋1202    李娜    13800000002",
                texts(row(home.findViewById(R.id.recyclerViewinhouse), 1)).get(1));
        // After approval the fee area also knows the house, filed under this community's name.
        assertEquals("阳光花园", backend.area(FeeApi.class).house("10002", "503").getString("communityName"));
    }

    @Test
    public void roomsComeAfterTheBuildingAndTheFormIsCheckedBeforeSending() throws Exception {
        signIn("13800000001");
        inCommunity10();
        MyHomeConfirmActivity confirm = open(MyHomeConfirmActivity.class);
        // Tapping the room row before any building opens an alert instead of the room dialog.
        tap(confirm.findViewById(R.id.layoutautbuildnumber));
        assertTrue(dialogTexts().contains("请先选择楼栋"));
        tapInDialog("关    闭");
        waitFor(() -> pickable(confirm, R.id.layoutautbuilding, "layoutautbuilding").length == 3);
        pick(confirm, R.id.layoutautbuilding, "layoutautbuilding", "3栋");
        // 1201 is already this owner's.
        waitFor(() -> Arrays.equals(new String[]{"1202", "1301"},
                pickable(confirm, R.id.layoutautbuildnumber, "layoutautrooms")));
        // Sending checks the name before the room, so each missing field gets its own alert in
        // that order.
        tapToolbarRight(confirm);
        assertTrue(dialogTexts().contains("请输入姓名"));
        tapInDialog("关    闭");
        ((EditText) confirm.findViewById(R.id.textviewauthname)).setText("张伟");
        tapToolbarRight(confirm);
        assertTrue(dialogTexts().contains("请选择房号"));
        tapInDialog("关    闭");
        // Back with a started form asks first. "退出" then finishes the screen.
        confirm.findViewById(R.id.toolbar_layoutback).performClick();
        assertTrue(dialogTexts().contains("退出此次编辑?"));
        tapInDialog("退出");
        assertTrue(confirm.isFinishing());
    }

    /** The names the list dialog opened by this row offers. */
    private String[] pickable(MyHomeConfirmActivity confirm, int rowId, String tag) {
        tap(confirm.findViewById(rowId));
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            tapInDialog("关    闭");
            return new String[0];
        }
        ListView items = dialog.getDialog().findViewById(R.id.list_items);
        String[] names = new String[items.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) items.getAdapter().getItem(i);
        }
        // The dialog is dismissed so that the next tap on the row opens a fresh one.
        dialog.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        return names;
    }

    /**
     * Unlike pickable, pick expects the dialog to be open. If no item matches the name, it fails
     * with that name.
     */
    private void pick(MyHomeConfirmActivity confirm, int rowId, String tag, String name) {
        tap(confirm.findViewById(rowId));
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag(tag);
        ListView items = dialog.getDialog().findViewById(R.id.list_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void anotherBuildingDropsTheRoomPickedBefore() throws Exception {
        signIn("13800000001");
        inCommunity10();
        MyHomeConfirmActivity confirm = open(MyHomeConfirmActivity.class);
        waitFor(() -> pickable(confirm, R.id.layoutautbuilding, "layoutautbuilding").length == 3);
        pick(confirm, R.id.layoutautbuilding, "layoutautbuilding", "3栋");
        // User 10001 gets 2 rooms in 3栋, because 1201 is already theirs.
        waitFor(() -> pickable(confirm, R.id.layoutautbuildnumber, "layoutautrooms").length == 2);
        pick(confirm, R.id.layoutautbuildnumber, "layoutautrooms", "1202");
        // Picking another building empties the room text.
        pick(confirm, R.id.layoutautbuilding, "layoutautbuilding", "5栋");
        assertEquals("", text(confirm, R.id.textviewauthbuildnumber));
    }
}
