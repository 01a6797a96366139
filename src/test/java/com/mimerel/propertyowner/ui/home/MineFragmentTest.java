/*
 * Opens HomeTabActivity on its fourth tab, frag_4, and checks the profile header, the order
 * shortcuts and the menu of that fragment. openMine signs in the given phone with community 10 and
 * switches to tab 3. It then takes the fragment's view and clears already-started activities, so
 * nextStarted only sees what a later tap opens. started and tapMenu tap a view, or a text inside
 * the fragment, and return the next started intent, or null when the tap opened nothing. A few
 * tests rely on that null.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.groupbuy.OrderTransActivity;
import com.mimerel.propertyowner.ui.usercenter.CouponActivity;
import com.mimerel.propertyowner.ui.usercenter.FamilyMemberActivity;
import com.mimerel.propertyowner.ui.usercenter.MyHomeActivity;
import com.mimerel.propertyowner.ui.usercenter.MyInfoActivity;
import com.mimerel.propertyowner.ui.usercenter.MyMessageActivity;
import com.mimerel.propertyowner.ui.usercenter.SettingActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.ui.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * B9 the Mine tab: the profile header with the avatar preview, the order shortcuts and the menu.
 */
public class MineFragmentTest extends AppTestCase {

    private View view;
    private FragmentTabHost host;

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openMine(String phone) {
        signIn(phone);
        session.setCommunityName("阳光花园");
        session.setCommunityId("10");
        HomeTabActivity activity = open(HomeTabActivity.class);
        host = activity.findViewById(android.R.id.tabhost);
        host.setCurrentTab(3);
        advance(10);
        view = activity.getSupportFragmentManager().findFragmentByTag("frag_4").getView();
        // The menu rows are read once here. The returned texts are not used.
        rowTexts((RecyclerView) view.findViewById(R.id.rv_list));
        // Launching records started activities of its own, which are dropped here.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Taps the view and gives the screen it opened. */
    private Intent started(int id) {
        tap(view.findViewById(id));
        return nextStarted();
    }

    private Intent tapMenu(String title) {
        tap(view, title);
        return nextStarted();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void headerShowsTheProfileAndPreviewsTheAvatar() {
        openMine("13800000001");
        assertEquals("老张", ((TextView) view.findViewById(R.id.textusername)).getText().toString());
        // The gender icon is checked by the resource id its drawable was made from.
        assertEquals(R.drawable.male, shadowOf(((ImageView) view.findViewById(R.id.imagearrowgender)).getDrawable()).getCreatedFromResId());
        assertEquals("（阳光花园）", ((TextView) view.findViewById(R.id.textusercommunity)).getText().toString());
        assertEquals(MyInfoActivity.class.getName(), screen(started(R.id.layouteditbutton)));

        // No avatar yet: nothing to preview. A new one comes in and can be previewed.
        assertNull(started(R.id.imageviewhead));
        String photo = backend.url("/files/avatar/10001.png");
        session.setPhotoUrl(photo);
        // The header picks up the new photo URL after the posted update runs.
        advance(10);
        Intent preview = started(R.id.imageviewhead);
        assertEquals(GalleryActivity.class.getName(), screen(preview));
        // The gallery gets a one-item checked list holding the photo URL, which String.valueOf
        // prints as "[url]".
        assertEquals("[" + photo + "]", String.valueOf(preview.getStringArrayListExtra(Album.KEY_INPUT_CHECKED_LIST)));

        online(false);
        // Offline, the preview is refused with a toast instead of opening.
        assertNull(started(R.id.imageviewhead));
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

        session.setCommunityName("翠湖苑");
        session.setCommunityId("11");
        advance(10);
        // The community shown in the header follows the session's community, in full-width
        // parentheses.
        assertEquals("（翠湖苑）", ((TextView) view.findViewById(R.id.textusercommunity)).getText().toString());

        // Another user, who has not told a gender yet, logs in on this phone.
        backend.addUser("13800000009");
        signIn("13800000009");
        host.setCurrentTab(0);
        // Leaving the tab and coming back makes the header show the newly signed-in user.
        host.setCurrentTab(3);
        advance(10);
        // A user with no nickname is shown as a default name ending in the last four digits of the
        // phone, with the unknown-gender icon.
        assertEquals("用户0009", ((TextView) view.findViewById(R.id.textusername)).getText().toString());
        assertEquals(R.drawable.unknown, shadowOf(((ImageView) view.findViewById(R.id.imagearrowgender)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void orderShortcutsAndMenuOpenTheirScreens() {
        openMine("13800000001");
        int[] shortcuts = {R.id.layoutallmyorderinto, R.id.rl_daifukuan, R.id.rl_daishouhuo, R.id.rl_daipingjia, R.id.rl_quanbu};
        // The order-state extra expected for each shortcut, index for index.
        int[] states = {100, 223, 222, 224, 219};
        for (int i = 0; i < shortcuts.length; i++) {
            Intent order = started(shortcuts[i]);
            assertEquals(OrderTransActivity.class.getName(), screen(order));
            assertEquals(states[i], order.getIntExtra("extra_order_state", 0));
        }

        Intent wallet = tapMenu("我的钱包");
        assertEquals(WebViewNormalActivity.class.getName(), screen(wallet));
        // The wallet and help entries share the web screen and differ by flag: 3 for the wallet, 2
        // for help with its category.
        assertEquals(3, wallet.getIntExtra("extra_webview_flag", 0));
        assertEquals(MyHomeActivity.class.getName(), screen(tapMenu("我的房屋")));
        assertEquals(FamilyMemberActivity.class.getName(), screen(tapMenu("家庭成员")));
        assertEquals(CouponActivity.class.getName(), screen(tapMenu("我的优惠券")));
        assertEquals(MyMessageActivity.class.getName(), screen(tapMenu("我的消息")));
        Intent help = tapMenu("帮助中心");
        assertEquals(WebViewNormalActivity.class.getName(), screen(help));
        assertEquals(2, help.getIntExtra("extra_webview_flag", 0));
        assertEquals("帮助中心", help.getStringExtra("extra_category_id"));
        assertEquals(SettingActivity.class.getName(), screen(started(R.id.layoutsetcontent)));
        // A quick second tap on settings is ignored.
        advance(100);
        view.findViewById(R.id.layoutsetcontent).performClick();
        // A second tap 100 ms after the first opens nothing.
        assertNull(nextStarted());
    }

    @Test
    public void familyMembersAskOthersToVerifyAHouseFirst() {
        openMine("13800000002");
        // This user has no verified house, so the family menu shows the prompt instead of opening
        // a screen.
        assertNull(tapMenu("家庭成员"));
        assertNotNull(alert("您还未认证房产信息~"));
        tapAlert("您还未认证房产信息~", "去认证");
        assertEquals(MyHomeActivity.class.getName(), screen(nextStarted()));
    }
}
