/*
 * Opens the repair detail screen for an id and checks it in three cases. A pending repair shows
 * its fields and can be cancelled through a confirm dialog. A finished one shows a photo grid and
 * no buttons. A cancel the server refuses, and an unknown id, each show a message. Results are
 * read straight from the backend's repair store, and a list opened beforehand must reflect a
 * cancel.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.mimerel.propertyowner.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * E4 a repair's detail; a pending repair can be cancelled.
 */
public class RepairdDetailActivityTest extends RepairTestCase {

    /**
     * Does not wait for the load; each caller waits on a field it expects instead.
     */
    private RepairdDetailActivity detail(String repairId) {
        Intent intent = new Intent(app, RepairdDetailActivity.class).putExtra("extra_repair_repairid", repairId);
        return open(RepairdDetailActivity.class, intent);
    }

    @Test
    public void pendingRepairShowsItsDetailAndIsCancelled() throws Exception {
        signIn("13800000001");
        PropertyRepairActivity list = open(PropertyRepairActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);

        RepairdDetailActivity screen = detail("2012");
        // The content text is awaited before the other fields are read, so the asserts below run
        // on a loaded screen.
        waitFor(() -> text(screen, R.id.textviewcontenttext).equals("厨房水槽下面的水管漏水"));
        assertEquals("阳光花园", text(screen, R.id.textviewxiaoquname));
        assertEquals("1201", text(screen, R.id.textviewroomcode));
        assertEquals("2024-05-20 09:00:00", text(screen, R.id.textviewroomtime));
        assertEquals("13800000001", text(screen, R.id.textviewroomphone));
        assertEquals("张伟", text(screen, R.id.textviewroomname));
        assertEquals("待处理", text(screen, R.id.textviewstatebaoxiuren));
        assertEquals("水管漏水", text(screen, R.id.textviewcategory));
        // Repair "2012" has no photos, so the photo block is INVISIBLE and keeps its space, while
        // the cancel button row is VISIBLE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layoutbaoxiupics).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutbuttoninrepair).getVisibility());

        screen.findViewById(R.id.buttontoacancel).performClick();
        assertTrue(dialogTexts().contains("确认取消报修吗？"));
        tapInDialog("确定");
        waitFor(screen::isFinishing);
        // A confirmed cancel leaves repairStatus 40 in the backend.
        assertEquals(40, repairs().repair("2012").getIntValue("repairStatus"));
        // The list reloads and shows the new status.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && texts(row(rows, 0)).contains("已取消"));
    }

    @Test
    public void finishedRepairShowsItsPhotosAndCannotBeCancelled() throws Exception {
        signIn("13800000001");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is written with ImageIO, stored through backend.putFile, and the result is
        // appended to "imglist" before the screen opens, so the load sees exactly one photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        repairs().repair("2010").getJSONArray("imglist").add(backend.putFile("files/repair/2010/1.png", png.toByteArray()));
        RepairdDetailActivity screen = detail("2010");
        waitFor(() -> text(screen, R.id.textviewstatebaoxiuren).equals("已完成"));
        // A finished repair hides the button row with GONE, unlike the INVISIBLE photo block of
        // the pending case.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutbuttoninrepair).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutbaoxiupics).getVisibility());
        GridView photos = screen.findViewById(R.id.gridviewpics);
        assertEquals(1, photos.getAdapter().getCount());
        layout(photos);
        // Clicking the first cell with position 0 must start an activity whose class name contains
        // "Gallery".
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        assertTrue(nextStarted().getComponent().getClassName().contains("Gallery"));
    }

    @Test
    public void cancelOnceTheOfficeTookItOrAnUnknownRepairSaysWhy() throws Exception {
        signIn("13800000001");
        RepairdDetailActivity screen = detail("2012");
        waitFor(() -> screen.findViewById(R.id.layoutbuttoninrepair).getVisibility() == View.VISIBLE);
        // The status is changed in the backend after the screen has shown its cancel button, so
        // the screen still offers cancel but the server refuses it with "当前状态不可取消".
        repairs().repair("2012").put("repairStatus", 10);
        screen.findViewById(R.id.buttontoacancel).performClick();
        answered(() -> tapInDialog("确定"));
        assertEquals("当前状态不可取消", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // For the id "9999" the load error replaces the content, and its text is read from the
        // window's overlay.
        RepairdDetailActivity unknown = detail("9999");
        waitFor(() -> "报修记录不存在".equals(overlay(unknown.getWindow().getDecorView())));
    }
}
