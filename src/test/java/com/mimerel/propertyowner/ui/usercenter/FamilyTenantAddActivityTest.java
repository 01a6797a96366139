/*
 * Runs the tenant tab of the family member screen and the tenant add/edit screen end to end.
 * openTenants signs in, switches to the tenant tab and waits for its two-row list. Each test then
 * drives the screens through taps, started activities and dialogs from UserCenterTestCase. The add
 * test meets each form check in turn (ID check digit, then the missing photo) before it supplies a
 * camera photo and saves. The edit tests check that the downloaded ID-card pictures come back and
 * are written to the app folder. Every test must call openTenants first, because it fills the
 * shared screen and list fields.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.property.SelectRoomActivity;
import com.yanzhenjie.album.ui.CameraActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F9 adding and editing a tenant (ID number check, ID-card photos), with the tenant tab of F7.
 */
public class FamilyTenantAddActivityTest extends UserCenterTestCase {

    /**
     * Set by openTenants and kept open, so the tests can see the tenant list change after the
     * add/edit screen finishes.
     */
    private FamilyMemberActivity screen;
    private SwipeMenuRecyclerView list;

    /**
     * Clicking texttenantright switches to the tenant tab. Idling the looper lets the fragment's
     * views exist before the recycler view is looked up, and waiting for exactly two rows means
     * the later row assertions see loaded data.
     */
    private void openTenants() throws Exception {
        signIn("13800000001");
        screen = open(FamilyMemberActivity.class);
        screen.findViewById(R.id.texttenantright).performClick();
        ShadowLooper.idleMainLooper();
        list = screen.findViewById(R.id.swipemenurecyclerviewintenant);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    /**
     * The picker view's first child is the grid. Its adapter count includes the "+" cell, so one
     * photo gives 2 cells and the two downloaded photos give 3.
     */
    private static GridView pictures(FamilyTenantAddActivity add) {
        return (GridView) ((ViewGroup) add.findViewById(R.id.it_picker_view)).getChildAt(0);
    }

    @Test
    public void aTenantNeedsAValidIdNumberAndAPhoto() throws Exception {
        openTenants();
        // Rows read as "name( room ) phone", the same format the new tenant's row is checked
        // against later.
        assertEquals("赵磊( 0802 ) 13700000031", person(list, 0));
        View refresh = screen.findViewById(R.id.refreshLayoutintenant);
        // An upward drag asks the list for its next page. Once that answer arrives, the tenant
        // fragment's view must carry no overlay.
        answered(() -> drag(refresh, -400));
        // The tab is found by type because the fragment manager holds every tab of the screen.
        for (android.support.v4.app.Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FamilyTenantFragment) {
                assertNull(overlay(tab.getView()));
            }
        }

        tapToolbarRight(screen);
        FamilyTenantAddActivity add = openStarted(FamilyTenantAddActivity.class);
        ((TextView) add.findViewById(R.id.editviewName)).setText("周杰");
        ((TextView) add.findViewById(R.id.editviewtentphone)).setText("13500000077");
        ((TextView) add.findViewById(R.id.editviewtentidcard)).setText("110105194912310021");
        // The room comes from SelectRoomActivity: its first row is chosen and confirmed, and
        // idling the looper delivers the choice back to the add screen before saving.
        tap(add.findViewById(R.id.layoutroomnumber));
        SelectRoomActivity rooms = openStarted(SelectRoomActivity.class);
        RecyclerView roomList = rooms.findViewById(R.id.recyclerViewinselecroom);
        waitFor(() -> roomList.getAdapter() != null && roomList.getAdapter().getItemCount() == 2);
        row(roomList, 0).performClick();
        tapToolbarRight(rooms);
        ShadowLooper.idleMainLooper();
        // This first save stops at the ID number, whose check digit is rejected.
        tapToolbarRight(add);
        assertTrue(dialogTexts().contains("身份证号码校验位不正确，不是合法的身份证号码"));
        tapInDialog("关    闭");
        ((TextView) add.findViewById(R.id.editviewtentidcard)).setText("11010519491231002x");
        // With the same number ending in "x" the ID check passes, so the save now stops at the
        // missing ID-card picture instead.
        tapToolbarRight(add);
        assertTrue(dialogTexts().contains("请上传身份证件图片"));
        tapInDialog("关    闭");

        // The "+" cell, then the camera; the camera hands back its photo.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = pictures(add);
        grid.getAdapter().getView(0, null, grid).performClick();
        tapInDialog("拍照");
        // The camera screen is only recorded as started. The test hands back the result itself
        // through CameraActivity.sResult.
        assertEquals(CameraActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A real 172x108 JPEG is written into the cache so the picker can decode it. The grid then
        // grows from 1 cell to 2.
        File photo = MyInfoActivityTest.picture(new File(app.getCacheDir(), "idcard.jpg"), 172, 108);
        CameraActivity.sResult.onAction(2, photo.getPath());
        waitFor(() -> pictures(add).getAdapter().getCount() == 2);

        // With every check met, the save finishes the add screen and the list reloads with one
        // more row, 2 becoming 3.
        tapToolbarRight(add);
        waitFor(add::isFinishing);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The new tenant is listed first, with room 1201 taken from the first row of the room
        // list.
        assertEquals("周杰( 1201 ) 13500000077", person(list, 0));
    }

    @Test
    public void anEditedTenantKeepsItsDownloadedIdCardPhotos() throws Exception {
        openTenants();
        // Row 0's swipe menu opens the same add screen in edit mode, filled from the stored
        // tenant.
        swipeMenu(list, 0, "编辑");
        FamilyTenantAddActivity edit = openStarted(FamilyTenantAddActivity.class);
        assertEquals("44030519900101123X", text(edit, R.id.editviewtentidcard));
        assertEquals("0802", text(edit, R.id.textviewauthbuildnumber));
        // The two stored ID-card pictures are downloaded, making 3 grid cells with the "+" cell.
        waitFor(() -> pictures(edit).getAdapter().getCount() == 3);
        ((TextView) edit.findViewById(R.id.editviewtentphone)).setText("13700000039");
        tapToolbarRight(edit);
        waitFor(edit::isFinishing);
        // The changed phone replaces the row's phone in place, and the count staying at 2 shows
        // that an edit does not add a tenant.
        waitFor(() -> person(list, 0).equals("赵磊( 0802 ) 13700000039"));
        assertEquals(2, list.getAdapter().getItemCount());

        // Reopening the edited tenant must still show both pictures, so saving the edit kept them.
        swipeMenu(list, 0, "编辑");
        FamilyTenantAddActivity again = openStarted(FamilyTenantAddActivity.class);
        waitFor(() -> pictures(again).getAdapter().getCount() == 3);
    }

    @Test
    public void anEditedTenantsPhotosAreSavedInTheAppsFolder() throws Exception {
        openTenants();
        swipeMenu(list, 0, "编辑");
        FamilyTenantAddActivity edit = openStarted(FamilyTenantAddActivity.class);
        waitFor(() -> pictures(edit).getAdapter().getCount() == 3);
        // Downloaded pictures are written under "daguanjiaproperty" in the app root path, one file
        // per picture. list() returns null for a missing directory, hence the not-null check
        // before the length check.
        String[] saved = new File(edit.getAppRootPath(edit), "daguanjiaproperty").list();
        assertNotNull(saved);
        assertEquals(2, saved.length);
    }

    @Test
    public void afterTheEndARefreshedListPagesAgain() throws Exception {
        openTenants();
        View refresh = screen.findViewById(R.id.refreshLayoutintenant);
        answered(() -> drag(refresh, -400));
        answered(() -> drag(refresh, 400));
        answered(() -> drag(refresh, -400));
    }
}
