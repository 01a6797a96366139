/*
 * Walks the repair report form from the repair list through to the submitted page, then checks the
 * repair the backend stored, and tests the form's guards. Room and category come either through
 * the real picker screens or through the events those pickers post on RxBus, tagged 271 for the
 * room and 293 for the category. Photos are real PNG files written to the app's files folder and
 * handed to the form through the camera's result callback, so the stored image URLs can be read
 * back and measured. Other tests check four things: the seven input checks fire in a fixed order
 * without sending anything, leaving an edited form asks first, a deleted photo is not uploaded,
 * and a refused permission or a cancelled camera is reported.
 */
package com.mimerel.propertyowner.ui.property;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.HouseAuthBean;
import com.yanzhenjie.album.ui.CameraActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E2 reporting a repair: room through the room picker, category, name, phone, text and a photo;
 * the submitted page (278).
 */
public class RepairAddSubmitActivityTest extends RepairTestCase {

    /**
     * Held in a field because the waitFor lambdas assign it, and a local captured by a lambda must
     * be effectively final.
     */
    private Intent started;

    @Test
    public void reportWithRoomCategoryAndPhotoReachesTheSubmittedPageAndTheList() throws Exception {
        signIn("13800000001");
        // The stored repair's communityId is checked below against this session value.
        session.setCommunityId("10");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PropertyRepairActivity list = open(PropertyRepairActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        list.findViewById(R.id.toolbar_layoutright).performClick();
        RepairAddSubmitActivity screen = open(RepairAddSubmitActivity.class, nextStarted());
        // The phone field starts with the signed-in account's number.
        assertEquals("13800000001", text(screen, R.id.textviewphonenumber));

        advance(600);
        screen.findViewById(R.id.layoutchooseroom).performClick();
        Intent pick = nextStarted();
        // The picker is opened with 271, the same tag the room event carries in
        // pickRoomAndCategory.
        assertEquals(271, pick.getIntExtra("extra_jumpfrom_where", 0));
        SelectRoomActivity rooms = open(SelectRoomActivity.class, pick);
        RecyclerView roomList = rooms.findViewById(R.id.recyclerViewinselecroom);
        waitFor(() -> roomList.getAdapter().getItemCount() == 2);
        row(roomList, 1).performClick();
        rooms.findViewById(R.id.toolbar_layoutright).performClick();
        // Row 1 of the picker is room 0802; the form shows the community name, three spaces, then
        // the room number.
        waitFor(() -> text(screen, R.id.textviewroom).equals("阳光花园   0802"));

        advance(600);
        screen.findViewById(R.id.layoutchooseleibie).performClick();
        SelectCategoryActivity types = open(SelectCategoryActivity.class, nextStarted());
        RecyclerView top = types.findViewById(R.id.recyclercategorytop);
        RecyclerView sub = types.findViewById(R.id.recyclercategorybottom);
        waitFor(() -> top.getAdapter().getItemCount() == 3);
        // Tapping the first top category fills the lower list with its three sub-categories;
        // tapping the first of those closes the picker and fills the form.
        row(top, 0).findViewById(R.id.textviewtageva).performClick();
        waitFor(() -> sub.getAdapter().getItemCount() == 3);
        row(sub, 0).performClick();
        waitFor(() -> text(screen, R.id.textviewLeibieName).equals("水管漏水"));

        ((EditText) screen.findViewById(R.id.editviewName)).setText("张伟");
        ((EditText) screen.findViewById(R.id.count_edit)).setText("卫生间水管爆了");

        // Adds one 40 × 30 photo.
        shoot(screen, 40, 30);

        submit(screen);
        // Submitting sends the photo and the repair, then starts the submitted page with 278 and
        // the new repair id.
        waitFor(() -> (started = nextStarted()) != null);
        assertEquals(SubmitSuccessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(278, started.getIntExtra("extra_category_id", 0));
        String repairId = started.getStringExtra("extra_repair_repairid");
        JSONObject repair = repairs().repair(repairId);
        // houseId 502 and repairTypeId 101 are the room and sub-category picked above, and
        // communityId is the session's 10.
        assertEquals("502", repair.getString("houseId"));
        assertEquals("101", repair.getString("repairTypeId"));
        assertEquals("卫生间水管爆了", repair.getString("content"));
        assertEquals("张伟", repair.getString("userName"));
        assertEquals("13800000001", repair.getString("userPhone"));
        assertEquals("10", repair.getString("communityId"));
        // imglist holds a URL of the uploaded photo; reading it back as an image with a positive
        // width shows that real image bytes were stored.
        String image = repair.getJSONArray("imglist").getString(0);
        try (InputStream in = new URL(image).openStream()) {
            assertTrue(ImageIO.read(in).getWidth() > 0);
        }
        // The form closes itself after a successful submit.
        assertTrue(screen.isFinishing());
        // The list beneath reloads with the new repair on top.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && texts(row(rows, 0)).contains("卫生间水管爆了"));

        SubmitSuccessActivity done = open(SubmitSuccessActivity.class, started);
        assertEquals("报修提交成功", text(done, R.id.toolbar_title));
        assertEquals("水管漏水", text(done, R.id.textViewpaycontent));
        // Name and phone are joined with two spaces.
        assertEquals("张伟  13800000001", text(done, R.id.textViewpayorder));
        done.findViewById(R.id.textviewlookconent).performClick();
        Intent detail = nextStarted();
        assertEquals(RepairdDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail link carries the same repair id the form got back.
        assertEquals(repairId, detail.getStringExtra("extra_repair_repairid"));
    }

    /** Room and category as their pickers hand them over. */
    private void pickRoomAndCategory(RepairAddSubmitActivity screen, boolean category) throws Exception {
        // The room is sent tagged 271 and, when asked for, the category 电路故障 with id 102 tagged
        // 293.
        HouseAuthBean room = new HouseAuthBean();
        room.setHouseId("501");
        room.setCommunityName("阳光花园");
        room.setHouseNo("1201");
        RxFamilyMember roomEvent = new RxFamilyMember();
        roomEvent.setMessage(271);
        roomEvent.setRoomBean(room);
        RxBus.getInstance().post(roomEvent);
        if (category) {
            RxFamilyMember typeEvent = new RxFamilyMember();
            typeEvent.setMessage(293);
            typeEvent.setInfoId("102");
            typeEvent.setInfoContent("电路故障");
            RxBus.getInstance().post(typeEvent);
        }
        // Waits until the room label is filled and the category label is filled exactly when a
        // category was posted, so with category false that label must stay empty.
        waitFor(() -> !text(screen, R.id.textviewroom).isEmpty()
                && text(screen, R.id.textviewLeibieName).isEmpty() != category);
    }

    /**
     * Lets 600 ms pass before the tap, then returns the texts of the dialog shown, where the alert
     * from a failed check appears.
     */
    private List<String> submit(RepairAddSubmitActivity screen) {
        advance(600);
        screen.findViewById(R.id.buttontoadd).performClick();
        return dialogTexts();
    }

    /** Takes a photo of this size: the camera hands the screen the shot's path. */
    private void shoot(RepairAddSubmitActivity screen, int width, int height) throws Exception {
        // The width is part of the file name, so two shots of different widths are two files.
        File photo = new File(app.getFilesDir(), "shot" + width + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The picker grid is the first child of the picker view; its last cell is the one that
        // adds a photo.
        GridView grid = (GridView) ((ViewGroup) screen.findViewById(R.id.it_picker_view)).getChildAt(0);
        int count = grid.getAdapter().getCount();
        // The grid is laid out first so its cells exist as child views for getChildAt.
        layout(grid);
        grid.getChildAt(count - 1).performClick();
        tapInDialog("拍照");
        nextStarted();
        // The camera screen is not opened; its result callback gets the file's path directly.
        CameraActivity.sResult.onAction(2, photo.getPath());
        // One more cell means the photo was accepted.
        waitFor(() -> grid.getAdapter().getCount() == count + 1);
    }

    @Test
    public void sevenChecksStopTheReportInOrderEachWithItsMessage() throws Exception {
        signIn("13800000001");
        RepairAddSubmitActivity screen = open(RepairAddSubmitActivity.class);
        EditText phone = screen.findViewById(R.id.textviewphonenumber);
        // With nothing filled in, the room check comes first.
        assertTrue(submit(screen).contains("请选择房间号"));
        // Picking only the room lets the name check fire next.
        pickRoomAndCategory(screen, false);
        assertTrue(submit(screen).contains("请填写姓名"));
        ((EditText) screen.findViewById(R.id.editviewName)).setText("张伟");
        // Three phone checks follow in turn: an empty field, a 10-digit number, then 11 digits
        // starting with 12 that the form rejects as invalid.
        phone.setText("");
        assertTrue(submit(screen).contains("请填写手机号"));
        phone.setText("1380000000");
        assertTrue(submit(screen).contains("电话格式不对"));
        phone.setText("12000000000");
        assertTrue(submit(screen).contains("请输入有效手机号"));
        phone.setText("13800000001");
        // Only after a valid phone does the missing category show.
        assertTrue(submit(screen).contains("请选择类别"));
        // The room is posted again with the category; the content is still empty, so its check
        // comes last.
        pickRoomAndCategory(screen, true);
        assertTrue(submit(screen).contains("请填写报修内容"));
        // Nothing was sent: no request's progress dialog followed the last alert.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void leavingAfterAnEditAsksFirst() throws Exception {
        signIn("13800000001");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With nothing entered, back closes the form at once.
        RepairAddSubmitActivity untouched = open(RepairAddSubmitActivity.class);
        untouched.dispatchKeyEvent(back);
        assertTrue(untouched.isFinishing());

        RepairAddSubmitActivity screen = open(RepairAddSubmitActivity.class);
        ((EditText) screen.findViewById(R.id.count_edit)).setText("漏水");
        screen.dispatchKeyEvent(back);
        assertTrue(dialogTexts().contains("退出此次编辑?"));
        tapInDialog("取消");
        assertFalse(screen.isFinishing());
        // The toolbar back button asks in the same way, and 退出 closes the form.
        screen.findViewById(R.id.toolbar_layoutback).performClick();
        tapInDialog("退出");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeletedPhotoIsNotUploaded() throws Exception {
        signIn("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RepairAddSubmitActivity screen = open(RepairAddSubmitActivity.class);
        pickRoomAndCategory(screen, true);
        ((EditText) screen.findViewById(R.id.editviewName)).setText("张伟");
        ((EditText) screen.findViewById(R.id.count_edit)).setText("插座冒火花");
        // Two photos, 40 and 20 wide, sit in cells 0 and 1 in the order taken.
        shoot(screen, 40, 30);
        shoot(screen, 20, 10);
        GridView grid = (GridView) ((ViewGroup) screen.findViewById(R.id.it_picker_view)).getChildAt(0);
        layout(grid);
        // Deleting cell 0 removes the 40-wide photo, so only the 20-wide one may be uploaded.
        grid.getChildAt(0).findViewById(R.id.picker_delete).performClick();

        submit(screen);
        waitFor(() -> (started = nextStarted()) != null);
        JSONArray images = repairs().repair(started.getStringExtra("extra_repair_repairid")).getJSONArray("imglist");
        assertEquals(1, images.size());
        try (InputStream in = new URL(images.getString(0)).openStream()) {
            assertEquals(20, ImageIO.read(in).getWidth());
        }
    }

    @Test
    public void refusedPermissionOrCancelledCameraSaysWhy() throws Exception {
        signIn("13800000001");
        RepairAddSubmitActivity screen = open(RepairAddSubmitActivity.class);
        GridView grid = (GridView) ((ViewGroup) screen.findViewById(R.id.it_picker_view)).getChildAt(0);
        layout(grid);
        // No permission is granted here, and cell 0 is the only cell, the one that adds a photo.
        grid.getChildAt(0).performClick();
        tapInDialog("拍照");
        // The system asks; the user refuses.
        PermissionActivity ask = open(PermissionActivity.class, nextStarted());
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied.
        ask.onRequestPermissionsResult(request.requestCode, asked, refused);
        // The clock moves on 500 ms before the failure toast is awaited.
        advance(500);
        waitFor(() -> "获取权限失败".equals(ShadowToast.getTextOfLatestToast()));

        // Granting what was asked lets the next try reach the camera screen.
        shadowOf(app).grantPermissions(asked);
        grid.getChildAt(0).performClick();
        tapInDialog("拍照");
        assertEquals(CameraActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Cancelling the camera leaves the grid with just its add cell.
        CameraActivity.sCancel.onAction(2, "");
        assertEquals("已取消拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
