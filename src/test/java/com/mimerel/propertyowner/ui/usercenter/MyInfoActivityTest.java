/*
 * Runs the profile screen: the labels come from a profile loaded by signInWithProfile. Choices
 * from a list are saved to both backend and session, while text fields are edited on
 * MyInfoModifyActivity and returned to the profile. The tests also check offline failure and the
 * avatar path from album, through the crop screen, to upload. The album and crop screens are not
 * run. The test supplies their results through AlbumActivity.sResult and receiveResult. picture
 * writes real JPEGs, used here and by FamilyTenantAddActivityTest.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yanzhenjie.durban.DurbanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F1 the profile, F3 sex / constellation / marital status from a list, F4 nickname, occupation
 * and hobby on their own screen, F2 the avatar.
 */
public class MyInfoActivityTest extends UserCenterTestCase {

    @Test
    public void profileShowsTheLoggedInUsersLabels() {
        signInWithProfile("13800000001");
        MyInfoActivity info = open(MyInfoActivity.class);
        // The stored constellation code for this user is "5" (see LoginActivityTest), shown as
        // 狮子座. Coded fields are turned into labels before display.
        assertEquals("老张", text(info, R.id.textviewnickname));
        assertEquals("男", text(info, R.id.textviewnickgender));
        assertEquals("教师", text(info, R.id.textviewjob));
        assertEquals("狮子座", text(info, R.id.textviewconstion));
        assertEquals("已婚", text(info, R.id.textviewemotion));
        assertEquals("跑步", text(info, R.id.textviewhobby));
    }

    @Test
    public void aListChoiceIsSavedOnTheServerAndShown() throws Exception {
        signInWithProfile("13800000002");
        MyInfoActivity info = open(MyInfoActivity.class);
        info.findViewById(R.id.layoutsetxingzuo).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's tag is the id name of the row that opened it.
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("layoutsetxingzuo");
        assertEquals("选择星座", ((TextView) dialog.getDialog().findViewById(R.id.list_title)).getText().toString());
        ListView items = dialog.getDialog().findViewById(R.id.list_items);
        assertEquals(12, items.getAdapter().getCount());
        // Position 2 is saved as code "3" (双子座), so list positions map to codes counting from 1.
        items.performItemClick(null, 2, 2);
        waitFor(() -> "双子座".equals(text(info, R.id.textviewconstion)));
        assertEquals("3", session.getConstellation());
        assertEquals("3", backend.user("10002").getString("constellation"));
        // The sex stored on the server stays "2", so saving one choice leaves the other fields
        // unchanged.
        assertEquals("2", backend.user("10002").getString("sex"));
    }

    @Test
    public void nicknameIsEditedOnItsScreenAndComesBackToTheProfile() throws Exception {
        signInWithProfile("13800000001");
        MyInfoActivity info = open(MyInfoActivity.class);
        info.findViewById(R.id.layoutsetnick).performClick();
        MyInfoModifyActivity modify = openStarted(MyInfoModifyActivity.class);
        assertEquals("设置昵称", text(modify, R.id.toolbar_title));
        TextView field = modify.findViewById(R.id.edittextcontent);
        assertEquals("老张", field.getText().toString());
        field.setText("张老师");
        tapToolbarRight(modify);
        waitFor(modify::isFinishing);
        // The new nickname reaches both the server and the session before the profile label
        // changes.
        assertEquals("张老师", backend.user("10001").getString("nickName"));
        assertEquals("张老师", session.getNiceName());
        // Idling delivers the return to the profile, which updates its label while staying open
        // and leaving no dialog.
        ShadowLooper.idleMainLooper();
        assertEquals("张老师", text(info, R.id.textviewnickname));
        assertFalse(info.isFinishing());
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void offlineTheChoiceIsNotSentAndTheListStays() throws Exception {
        signInWithProfile("13800000001");
        MyInfoActivity info = open(MyInfoActivity.class);
        info.findViewById(R.id.layoutsetgender).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("layoutsetgender");
        // Going offline after the dialog has opened makes only the save fail.
        online(false);
        ((ListView) dialog.getDialog().findViewById(R.id.list_items)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        // On failure a toast shows, the dialog stays open, and neither the label nor the server's
        // "1" changes.
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("男", text(info, R.id.textviewnickgender));
        assertEquals("1", backend.user("10001").getString("sex"));
    }

    @Test
    public void emptyTextIsNotSavedAndLeavingWithTextAsksFirst() throws Exception {
        signInWithProfile("13800000001");
        // Extra value 2 opens the screen as the hobby editor, prefilled with the given content.
        Intent intent = new Intent(app, MyInfoModifyActivity.class).putExtra("extra_jumpfrom_where", 2)
                .putExtra("extra_jumpfrom_content", "跑步");
        MyInfoModifyActivity modify = open(MyInfoModifyActivity.class, intent);
        assertEquals("兴趣爱好", text(modify, R.id.toolbar_title));
        TextView field = modify.findViewById(R.id.edittextcontent);
        // Text of only spaces counts as empty, so it is refused with a toast and the screen stays.
        field.setText("  ");
        tapToolbarRight(modify);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        field.setText("游泳");
        // Back with changed text asks first: "取消" stays, and "退出" leaves without saving, so the
        // server keeps the old hobby.
        modify.findViewById(R.id.toolbar_layoutback).performClick();
        assertTrue(dialogTexts().contains("退出此次编辑?"));
        tapInDialog("取消");
        assertFalse(modify.isFinishing());
        modify.findViewById(R.id.toolbar_layoutback).performClick();
        tapInDialog("退出");
        assertTrue(modify.isFinishing());
        assertEquals("跑步", backend.user("10001").getString("hobby"));
    }

    @Test
    public void anAlbumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        signInWithProfile("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoActivity info = open(MyInfoActivity.class);
        info.findViewById(R.id.layouttouxianginfo).performClick();
        tapInDialog("相册选择");
        // Only the start of the album screen is checked. The picked file comes back through
        // sResult with code 200.
        assertEquals(AlbumActivity.class.getName(), nextStarted().getComponent().getClassName());

        // What the album hands back when the user picks a picture.
        AlbumFile picked = new AlbumFile();
        picked.setPath(picture(new File(app.getCacheDir(), "picked.jpg"), 120, 90).getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        AlbumActivity.sResult.onAction(200, result);

        // The picked picture is then sent to the crop screen for a result with request code 300.
        // The cropped paths are returned under "AlbumCrop.KEY_OUTPUT_IMAGE_LIST".
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(DurbanActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(300, crop.requestCode);
        // What the crop screen hands back: the square picture it wrote.
        File cropped = picture(new File(app.getCacheDir(), "cropped.jpg"), 90, 90);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cropped.getPath());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", paths));

        // The upload is done once the session has a photo URL. The server stores the same URL, and
        // the served bytes equal the cropped file, so the file is uploaded unchanged.
        waitFor(() -> !session.getPhotoUrl().isEmpty());
        String url = session.getPhotoUrl();
        assertEquals(url, backend.user("10001").getString("photoUrl"));
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), readAll(served));
        }
    }

    /** A real JPEG picture of two colours. */
    static File picture(File file, int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xcc9933);
            }
        }
        // ImageIO writes the file in JPEG format, so the screens decode a real picture.
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Copies 4096-byte chunks until read returns 0 or -1, and returns everything read.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
