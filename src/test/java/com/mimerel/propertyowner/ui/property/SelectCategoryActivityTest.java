/*
 * Opens the report screen, taps its category row and opens the picker from the very intent the
 * report started. The top list holds three types, and tapping a type refills the bottom list with
 * its subtypes: three for the first type, two for the third. Only the last tapped type is coloured
 * differently. Tapping a subtype finishes the picker and writes its name into the report.
 */
package com.mimerel.propertyowner.ui.property;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * E3 choosing a repair category: a top-level type shows its subtypes; a subtype goes back to the
 * report.
 */
public class SelectCategoryActivityTest extends RepairTestCase {

    @Test
    public void topTypeShowsItsSubtypesAndTheChosenOneFillsTheReport() throws Exception {
        signIn("13800000001");
        RepairAddSubmitActivity report = open(RepairAddSubmitActivity.class);
        report.findViewById(R.id.layoutchooseleibie).performClick();
        // The picker is built from the report's own started intent rather than a fresh one.
        SelectCategoryActivity screen = open(SelectCategoryActivity.class, nextStarted());
        RecyclerView top = screen.findViewById(R.id.recyclercategorytop);
        RecyclerView sub = screen.findViewById(R.id.recyclercategorybottom);
        waitFor(() -> top.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("水电维修"), texts(row(top, 0)));

        row(top, 0).findViewById(R.id.textviewtageva).performClick();
        // Each tap on a type reloads the bottom list, so the count is awaited after every tap.
        waitFor(() -> sub.getAdapter().getItemCount() == 3);
        row(top, 2).findViewById(R.id.textviewtageva).performClick();
        waitFor(() -> sub.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("电梯故障"), texts(row(sub, 0)));
        // Only the last tapped type is marked.
        TextView first = row(top, 0).findViewById(R.id.textviewtageva);
        TextView third = row(top, 2).findViewById(R.id.textviewtageva);
        assertNotEquals(first.getCurrentTextColor(), third.getCurrentTextColor());

        // The second subtype of the third type is chosen, and the report's category label must
        // become "路灯不亮".
        row(sub, 1).performClick();
        assertTrue(screen.isFinishing());
        waitFor(() -> text(report, R.id.textviewLeibieName).equals("路灯不亮"));
    }
}
