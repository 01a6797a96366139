/*
 * Runs the message centre: the first page of 10 messages, newest first, then paging and
 * pull-to-refresh.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * F10 the message centre, newest first, paged.
 */
public class MyMessageActivityTest extends UserCenterTestCase {

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textviewtitle)).getText().toString();
    }

    @Test
    public void messagesArePagedAndARefreshStartsOver() throws Exception {
        signIn("13800000001");
        MyMessageActivity screen = open(MyMessageActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewinmessage);
        // The first page holds 10 messages, newest at the top with its time and text.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("物业费缴纳成功", title(list, 0));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("2024-03-20 20:30", "您已成功缴纳3月物业费。")));
        View refresh = screen.findViewById(R.id.refreshLayoutinmessage);
        drag(refresh, -400);
        // The next page adds the last 2 messages, for 12 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("欢迎使用管家物业", title(list, 11));
        // Paging past the end still gets an answer but adds no rows and leaves no overlay.
        answered(() -> drag(refresh, -400));
        assertEquals(12, list.getAdapter().getItemCount());
        assertNull(overlay(screen.getWindow().getDecorView()));

        list.scrollToPosition(0);
        // A refresh starts over: the list goes back to the first 10, newest first.
        answered(() -> drag(refresh, 400));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("物业费缴纳成功", title(list, 0));
    }
}
