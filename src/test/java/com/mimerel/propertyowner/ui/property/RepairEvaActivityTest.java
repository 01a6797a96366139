/*
 * Drives the repair rating screen against the test backend for a given repair id: it scores three
 * star bars, picks tags, types a text and submits. The first test reads back what the backend
 * stored for repair "2010". It also checks that the repair list opened earlier in the same session
 * reloads to show the rated state. The second test points the session's URL prefix at a local
 * server that always answers 500, and expects the same failure text on submit and on a fresh load.
 * The third test walks the missing-score prompts in order, then a server refusal, then the
 * back-key exit dialog.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * E6 rating a finished repair: three scores, tags and a text.
 */
public class RepairEvaActivityTest extends RepairTestCase {

    /**
     * Passes the id under "extra_repair_repairid" and returns only once the first score label
     * reads "服务态度", so callers start from a loaded screen.
     */
    private RepairEvaActivity rate(String repairId) throws Exception {
        Intent intent = new Intent(app, RepairEvaActivity.class).putExtra("extra_repair_repairid", repairId);
        RepairEvaActivity screen = open(RepairEvaActivity.class, intent);
        waitFor(() -> text(screen, R.id.textviewdestaidu).equals("服务态度"));
        return screen;
    }

    /**
     * The count is 1-based: it clicks the child at count - 1, so a count of 5 clicks the fifth
     * child. A count below 1 or above the bar's child count makes getChildAt return null and the
     * click throw.
     */
    private static void stars(RepairEvaActivity screen, int bar, int count) {
        ((ViewGroup) screen.findViewById(bar)).getChildAt(count - 1).performClick();
    }

    @Test
    public void finishedRepairIsRatedAndLeavesTheRateLink() throws Exception {
        signIn("13800000001");
        // The list is opened and loaded before rating so that its reload after the submit can be
        // checked at the end.
        PropertyRepairActivity list = open(PropertyRepairActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerViewinrepair);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);

        RepairEvaActivity screen = rate("2010");
        assertEquals("服务质量", text(screen, R.id.textviewdeszhiliang));
        assertEquals("服务速度", text(screen, R.id.textviewdeschengdu));
        RecyclerView tags = screen.findViewById(R.id.recyclernine);
        assertEquals(6, tags.getAdapter().getItemCount());
        // Rows 0 and 2 are tapped, and the stored tagIds are expected to be "1" and "3", the ids
        // of the first and third tags as served.
        row(tags, 0).findViewById(R.id.textviewtagevainadapter).performClick();
        row(tags, 2).findViewById(R.id.textviewtagevainadapter).performClick();
        // The bars are scored 5, 4 and 3 so that each score can be told apart in the stored
        // evaluation below.
        stars(screen, R.id.ratingbartaidu, 5);
        stars(screen, R.id.ratingbarzhiliang, 4);
        stars(screen, R.id.ratingbarchengdu, 3);
        ((EditText) screen.findViewById(R.id.count_edit)).setText("师傅很专业");
        screen.findViewById(R.id.buttontoeva).performClick();
        waitFor(screen::isFinishing);

        JSONObject repair = repairs().repair("2010");
        // After a successful rating the backend holds repairStatus 30.
        assertEquals(30, repair.getIntValue("repairStatus"));
        JSONObject evaluation = repair.getJSONObject("evaluation");
        assertEquals(Arrays.asList(5, 4, 3), Arrays.asList(evaluation.getInteger("serviceAttitude"),
                evaluation.getInteger("serviceQuality"), evaluation.getInteger("servicePromptly")));
        assertEquals(Arrays.asList("1", "3"), evaluation.getJSONArray("tagIds").toJavaList(String.class));
        assertEquals("师傅很专业", evaluation.getString("content"));
        // The list reloads: the repair is rated and offers no rating any more.
        waitFor(() -> rows.getAdapter().getItemCount() > 2 && texts(row(rows, 2)).contains("已评价"));
        // The texts are whole strings, so the row can hold "已评价" while the exact label "评价", the
        // rating link, is gone.
        assertFalse(texts(row(rows, 2)).contains("评价"));
    }

    @Test
    public void aServerErrorIsShownForTheRatingAndForItsLabels() throws Exception {
        signIn("13800000001");
        RepairEvaActivity screen = rate("2010");
        stars(screen, R.id.ratingbartaidu, 5);
        stars(screen, R.id.ratingbarzhiliang, 4);
        stars(screen, R.id.ratingbarchengdu, 3);
        // Port 0 lets the system choose a free port, which is read back from getAddress() below. A
        // length of -1 sends the 500 with no body.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        try {
            // From here every request of the session goes to the failing server, not the backend.
            session.setPublic_url_prefix("http://127.0.0.1:" + broken.getAddress().getPort() + "/");
            answered(() -> screen.findViewById(R.id.buttontoeva).performClick());
            assertEquals("连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            // A failed submit keeps the screen open with its scores intact.
            assertFalse(screen.isFinishing());

            // A second screen for the same repair loads while the failing server is still up, so
            // its load error must show in the overlay with the toast's text.
            RepairEvaActivity again = open(RepairEvaActivity.class,
                    new Intent(app, RepairEvaActivity.class).putExtra("extra_repair_repairid", "2010"));
            awaitAnswers();
            assertEquals("连接失败，请稍后重试", overlay(again.getWindow().getDecorView()));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            broken.stop(0);
        }
    }

    @Test
    public void eachMissingScoreIsAskedForAndARatedRepairIsRefused() throws Exception {
        signIn("13800000001");
        RepairEvaActivity screen = rate("2008");
        // Each submit reports only the first missing score, in the order attitude, quality, speed.
        // Each step fills the one just reported.
        screen.findViewById(R.id.buttontoeva).performClick();
        assertTrue(dialogTexts().contains("请对服务态度评价"));
        stars(screen, R.id.ratingbartaidu, 1);
        screen.findViewById(R.id.buttontoeva).performClick();
        assertTrue(dialogTexts().contains("请对服务质量评价"));
        stars(screen, R.id.ratingbarzhiliang, 2);
        screen.findViewById(R.id.buttontoeva).performClick();
        assertTrue(dialogTexts().contains("请对服务速度评价"));
        stars(screen, R.id.ratingbarchengdu, 3);
        // Already rated (from another device): the server refuses.
        answered(() -> screen.findViewById(R.id.buttontoeva).performClick());
        // The refusal shows as a toast and leaves the screen open.
        assertEquals("该报修当前不可评价", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The back key does not leave directly: it asks first, and only "退出" finishes the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogTexts().contains("退出此次编辑?"));
        tapInDialog("退出");
        assertTrue(screen.isFinishing());
    }
}
