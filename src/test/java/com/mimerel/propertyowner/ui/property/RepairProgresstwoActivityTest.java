/*
 * Opens the progress timeline for repair "2010" and checks three steps with the newest at index 0.
 * The id travels under "extra_payment_receiptid", not the key the other repair screens use. The
 * first row hides its top connector image, the last row hides its bottom one, and the oldest step
 * has no call icon. A pull to refresh must end with the same three rows. Tapping the middle step
 * offers the worker's number and "呼叫" starts a direct call to it.
 */
package com.mimerel.propertyowner.ui.property;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mimerel.propertyowner.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E5 a repair's progress timeline, newest first; a step with the worker's phone can be called.
 */
public class RepairProgresstwoActivityTest extends RepairTestCase {

    @Test
    public void timelineShowsStepsNewestFirstAndCallsTheWorker() throws Exception {
        signIn("13800000001");
        // Granting CALL_PHONE before the screen opens lets the test expect an ACTION_CALL intent
        // at the end.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(app, RepairProgresstwoActivity.class).putExtra("extra_payment_receiptid", "2010");
        RepairProgresstwoActivity screen = open(RepairProgresstwoActivity.class, intent);
        ListView list = screen.findViewById(R.id.recyclerViewinpro);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A ListView has child views only after layout, so the rows are laid out before getChildAt
        // reads them, here and after the refresh.
        layout(list);
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("维修完成", "2024-05-18 10:50:00")));
        assertTrue(texts(list.getChildAt(1)).contains("已派单"));
        assertTrue(texts(list.getChildAt(2)).containsAll(Arrays.asList("提交报修", "报修已提交，等待物业受理")));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imagetop).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.imagebottom).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.imagecallinrepair).getVisibility());

        // Pull to refresh loads the same steps again.
        drag(screen.findViewById(R.id.refreshLayoutinpro), 400);
        waitFor(() -> list.getAdapter().getCount() == 3);
        layout(list);

        list.getChildAt(1).findViewById(R.id.layoutcontentinline).performClick();
        assertTrue(dialogTexts().contains("13912345678"));
        tapInDialog("呼叫");
        Intent call = nextStarted();
        // ACTION_CALL rather than a dial action: the number is called straight away with the tel:
        // scheme.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
    }
}
