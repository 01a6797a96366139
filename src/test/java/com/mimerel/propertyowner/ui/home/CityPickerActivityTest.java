/*
 * Tests the community picker for the session's city. It checks the list of communities sorted by
 * spelling, the A-Z side bar with its letter overlay, and the search by name or spelling. It also
 * checks where a choice goes, which depends on the jump-from extra. The test registers itself on
 * the default EventBus before each test and unregisters after, and collects the SingleHomeEvent
 * and EventCommunity objects posted. openFrom must run first, since it signs in, sets city 1 and
 * waits until the list adapter exists.
 */
package com.mimerel.propertyowner.ui.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.event.EventCommunity;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.response.CommunityBean;
import com.mimerel.propertyowner.sortlist.PinyinComparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * B5 choosing a community of the city: the list with its A-Z bar, the search, and where the choice
 * goes (saved for the home screen, or handed to the owner verification).
 */
public class CityPickerActivityTest extends AppTestCase {

    /**
     * Every event posted during a test, in arrival order, for checking which event a choice sends.
     */
    private final List<Object> events = new ArrayList<>();
    private CityPickerActivity activity;
    private ListView all;

    /**
     * Registered before each test and unregistered after, so one test's subscriber does not
     * receive the next test's events.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHome(SingleHomeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onCommunity(EventCommunity event) {
        events.add(event);
    }

    /**
     * where is the jump-from value, and name is shown in the toolbar title.
     */
    private void openFrom(int where, String name) throws Exception {
        signIn("13800000001");
        session.setCityId("1");
        activity = open(CityPickerActivity.class, new Intent(app, CityPickerActivity.class)
                .putExtra("extra_jumpfrom_where", where).putExtra("extra_jumpfrom_communityname", name));
        all = activity.findViewById(R.id.listview_all_city);
        waitFor(() -> all.getAdapter() != null);
    }

    /**
     * Reads each adapter item as a CommunityBean, so this only suits the two community lists.
     */
    private List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CommunityBean) adapter.getItem(i)).getCommunityName());
        }
        return names;
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    @Test
    public void listsLettersSearchAndSavesTheChoice() throws Exception {
        openFrom(260, "深圳市");
        assertEquals("选择社区(深圳市)", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The city's communities by spelling; not those of other cities.
        assertEquals("[百花园, 碧海湾, 翠湖苑, 东海花园, 海岸城, 锦绣山庄, 桃源居, 阳光花园]", names(all.getAdapter()).toString());

        // Touching "Y" on the letter bar shows it and jumps to the first community under it.
        View bar = activity.findViewById(R.id.side_letter_bar);
        TextView overlay = activity.findViewById(R.id.tv_letter_overlay);
        advance(100);
        // Before the touch, the last row (index 7) is off screen.
        assertTrue(all.getLastVisiblePosition() < 7);
        long now = SystemClock.uptimeMillis();
        // 24.5/26 of the bar's height is the middle of the 25th of 26 equal slots, and the overlay
        // shows Y for it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 24.5f / 26, 0));
        assertEquals("Y", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        advance(100);
        // The list jumped so that its last row, the only community under Y, is visible.
        assertEquals(7, all.getLastVisiblePosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, bar.getHeight() * 24.5f / 26, 0));
        // Lifting the finger hides the overlay again.
        assertEquals(View.GONE, overlay.getVisibility());

        // Search by name or by spelling; no match shows the empty view.
        ListView results = activity.findViewById(R.id.listview_search_result);
        search("花园");
        // A name search matches the three communities whose names contain the searched text.
        assertEquals("[百花园, 东海花园, 阳光花园]", names(results.getAdapter()).toString());
        search("cui");
        assertEquals("[翠湖苑]", names(results.getAdapter()).toString());
        assertTrue(results.isShown());
        // With no match the empty view shows.
        search("cuix");
        assertTrue(activity.findViewById(R.id.empty_view).isShown());
        // Clearing the search hides both the results and the empty view.
        activity.findViewById(R.id.iv_search_clear).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        search("cuihu");
        // Picking from the search results saves the whole community into the session.
        results.performItemClick(null, 0, 0);
        assertEquals("11", session.getCommunityId());
        assertEquals("翠湖苑", session.getCommunityName());
        assertEquals("0755-86661234", session.getCommunityTelephone());
        assertEquals("翠湖苑北门快递柜", session.getCommunityPickingAddress());
        assertEquals("深圳市南山区翠湖路8号", session.getCommunityAddress());
        SingleHomeEvent changed = (SingleHomeEvent) events.get(0);
        // With jump-from 260 the choice is also posted as a SingleHomeEvent with message 210 and
        // the new id, and the picker closes.
        assertEquals(210, changed.getMsg());
        assertEquals("11", changed.getCommunityId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void equalSpecialSpellingsSortAsEqual() {
        // Two beans with the same special first spelling must compare as 0 for both values tried.
        PinyinComparator comparator = new PinyinComparator();
        for (String spell : new String[]{"@", "#"}) {
            CommunityBean a = new CommunityBean();
            a.setFirstSpell(spell);
            CommunityBean b = new CommunityBean();
            b.setFirstSpell(spell);
            assertEquals(0, comparator.compare(a, b));
        }
    }

    @Test
    public void choiceForOwnerVerificationIsOnlyHandedOn() throws Exception {
        // Community 10 is set before opening so the test can show that the choice leaves it
        // unchanged.
        session.setCommunityId("10");
        openFrom(261, "阳光花园");
        // Drops any events posted while opening, so events.get(0) is the choice.
        events.clear();
        // Builds row 1 (碧海湾, id 12) straight from the adapter and clicks its name view.
        View row = all.getAdapter().getView(1, null, all);
        row.findViewById(R.id.tv_item_city_listview_name).performClick();
        EventCommunity chosen = (EventCommunity) events.get(0);
        assertEquals(259, chosen.getMsg());
        assertEquals("12", chosen.getCommunityId());
        assertEquals("碧海湾", chosen.getCommunityName());
        // With jump-from 261 only an EventCommunity with message 259 is posted, and the session
        // keeps community 10.
        assertEquals(1, events.size());
        assertEquals("10", session.getCommunityId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACityTheServerSaysSo() throws Exception {
        // This user has no city in the session, and the server's answer arrives as a toast.
        signIn("13800000002");
        open(CityPickerActivity.class);
        waitFor(() -> "请先选择城市".equals(ShadowToast.getTextOfLatestToast()));
    }
}
