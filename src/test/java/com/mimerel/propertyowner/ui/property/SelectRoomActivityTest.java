/*
 * Opens the room picker with a caller code under "extra_jumpfrom_where" and collects
 * RxFamilyMember events posted on RxBus. With nothing checked, confirm raises an alert and the
 * picker stays open. Checking a room unchecks the other, and tapping a checked room unchecks it.
 * Confirm with one room checked finishes the picker and posts exactly one event carrying the
 * caller code and that room. An account with no houses gets the empty overlay and no confirm
 * button.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.listener.RxBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The room picker's rules (D2): one room at most, none refused, none to pick. */
public class SelectRoomActivityTest extends FeeTestCase {

    private SelectRoomActivity openPicker(int caller) {
        Intent intent = new Intent(app, SelectRoomActivity.class);
        intent.putExtra("extra_jumpfrom_where", caller);
        return open(SelectRoomActivity.class, intent);
    }

    @Test
    public void keepsOneRoomCheckedAndPostsItToTheCaller() throws Exception {
        signIn(OWNER);
        List<RxFamilyMember> posted = new ArrayList<>();
        // The subscription is made before the picker opens so the post is not missed. It is
        // disposed right after confirm so that nothing posted later adds to this list.
        Disposable subscription = RxBus.getInstance().toObserverable(RxFamilyMember.class).subscribe(posted::add);
        SelectRoomActivity rooms = openPicker(268);
        RecyclerView list = rooms.findViewById(R.id.recyclerViewinselecroom);
        waitFor(() -> rows(list) == 2);
        assertEquals("确认", text(rooms, R.id.top_arrow_right));
        View confirm = rooms.findViewById(R.id.toolbar_layoutright);
        // Confirm with no room checked is refused with "请选择房间".
        tap(confirm);
        assertEquals("请选择房间", message(alert()));
        assertFalse(rooms.isFinishing());

        tap(row(list, 0, 0));
        // Tapping the second room unchecks the first: at most one room is checked at a time.
        tap(row(list, 0, 1));
        assertFalse(((CheckBox) row(list, 0, 0).findViewById(R.id.imagepaymentselectinroom)).isChecked());
        assertTrue(((CheckBox) row(list, 0, 1).findViewById(R.id.imagepaymentselectinroom)).isChecked());
        // A second tap on the checked room unchecks it and leaves none checked.
        tap(row(list, 0, 1));
        assertFalse(((CheckBox) row(list, 0, 1).findViewById(R.id.imagepaymentselectinroom)).isChecked());
        tap(row(list, 0, 0));
        tap(confirm);
        subscription.dispose();
        assertTrue(rooms.isFinishing());
        assertEquals(1, posted.size());
        // The event's message is the 268 given to openPicker. Its room is the first one, with
        // house id "501" and number "1201".
        assertEquals(268, posted.get(0).getMessage());
        assertEquals("501", posted.get(0).getRoomBean().getHouseId());
        assertEquals("1201", posted.get(0).getRoomBean().getHouseNo());
    }

    @Test
    public void withoutHousesThereIsNothingToConfirm() throws Exception {
        signIn("13800000002");
        SelectRoomActivity rooms = openPicker(270);
        View overlay = rooms.findViewById(R.id.loadingfragmentall);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("目前暂无数据", text(rooms, R.id.textview_errornull));
        // With nothing to pick, the confirm area is GONE, not merely disabled.
        assertEquals(View.GONE, rooms.findViewById(R.id.toolbar_layoutright).getVisibility());
    }
}
