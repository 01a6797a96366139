/*
 * Exercises HomeTabActivity itself: the shared toolbar that changes with the tab, the cart badge
 * driven by the session's cart, and the loginkey extra that selects a tab at launch or on a new
 * intent. It also covers locating the community from the device's last known network location, and
 * calling the property office. inSunnyGarden fills the session with a signed-in user, a city and
 * community 10 before the activity opens, so the first toolbar already shows them. The location
 * tests instead start with no community, and lastKnownLocation primes the shadow LocationManager
 * before open. The backend then resolves a community from those coordinates.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.X5CorePreLoadService;
import com.mimerel.propertyowner.dao.ShopGoodsEntity;
import com.mimerel.propertyowner.ui.groupbuy.ShopCartActivity;
import com.mimerel.propertyowner.ui.usercenter.MyHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B1 the four tabs with their toolbars, B6 locating the community, B7 calling the property office.
 */
public class HomeTabActivityTest extends AppTestCase {

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void inSunnyGarden() {
        signIn("13800000001");
        session.setCityId("1");
        session.setCityName("深圳市");
        session.setCommunityName("阳光花园");
        session.setCommunityTelephone("0755-88886666");
        // The id is set last, after the name, telephone and city it goes with.
        session.setCommunityId("10");
    }

    @Test
    public void tabsShowTheirToolbarsAndTheCartBadge() {
        inSunnyGarden();
        HomeTabActivity activity = open(HomeTabActivity.class);
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        View toolbar = activity.findViewById(R.id.toolbar_propertyinhome);
        TextView title = activity.findViewById(R.id.toolbar_titleinhome);
        View phone = activity.findViewById(R.id.toolbar_layoutrightlianxi);
        View cart = activity.findViewById(R.id.toolbar_layoutrightinhome);
        View dot = activity.findViewById(R.id.imagehongdianintool);
        // The X5 core is preloaded once storage may be used.
        assertEquals(X5CorePreLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertEquals("frag_1", host.getCurrentTabTag());
        assertEquals("阳光花园", title.getText().toString().trim());
        assertTrue(phone.isShown());
        // On the home tab the phone button shows and the cart is hidden. The two swap on the
        // group-buy tab.
        assertEquals(View.GONE, cart.getVisibility());
        // The title opens the community picker of the city.
        title.performClick();
        Intent picker = nextStarted();
        assertEquals(CityPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets a source code of 260 and the session's city name under the communityname
        // key.
        assertEquals(260, picker.getIntExtra("extra_jumpfrom_where", 0));
        assertEquals("深圳市", picker.getStringExtra("extra_jumpfrom_communityname"));

        host.setCurrentTab(1);
        assertEquals("frag_2", host.getCurrentTabTag());
        assertEquals("商品团购", title.getText().toString().trim());
        assertTrue(cart.isShown());
        assertEquals(View.GONE, phone.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
        ShopGoodsEntity row = new ShopGoodsEntity();
        row.setProductid("3001");
        row.setNumber(2);
        // Adds two of one product to the stored cart.
        session.insertShopCar(row, null);
        // Stores the total again, at its own value, which is what makes the toolbar update its
        // badge.
        session.setTotalNumber(session.getTotalNumber());
        advance(10);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Off the home tab the title does not open the picker.
        title.performClick();
        cart.performClick();
        assertEquals(ShopCartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Emptying the cart hides the dot again after the posted update runs.
        session.deleteShopCarAll(true);
        advance(10);
        assertEquals(View.GONE, dot.getVisibility());

        host.setCurrentTab(2);
        // The home-buy and Mine tabs hide the shared toolbar entirely, and the home tab brings it
        // back.
        assertEquals(View.GONE, toolbar.getVisibility());
        host.setCurrentTab(3);
        assertEquals(View.GONE, toolbar.getVisibility());
        host.setCurrentTab(0);
        assertTrue(toolbar.isShown());
    }

    @Test
    public void loginKeyPicksTheTab() throws Exception {
        inSunnyGarden();
        ActivityController<HomeTabActivity> controller = launch(HomeTabActivity.class, new Intent(app, HomeTabActivity.class));
        FragmentTabHost host = controller.get().findViewById(android.R.id.tabhost);
        // Pairs each key with the tab it must select. The order is chosen so each key moves off
        // the tab the previous one left.
        int[] keys = {404, 406, 410, 402};
        String[] tabs = {"frag_4", "frag_2", "frag_3", "frag_1"};
        for (int i = 0; i < keys.length; i++) {
            // newIntent delivers the key to the running activity, not to a fresh one.
            controller.newIntent(new Intent(app, HomeTabActivity.class).putExtra("loginkey", keys[i]));
            assertEquals(tabs[i], host.getCurrentTabTag());
        }
        // 674: the home tab, and a second later the prompt to verify a house.
        host.setCurrentTabByTag("frag_4");
        controller.newIntent(new Intent(app, HomeTabActivity.class).putExtra("loginkey", 674));
        assertEquals("frag_1", host.getCurrentTabTag());
        // The tabs' loading dialogs may come and go meanwhile: the prompt is waited for by its text.
        waitFor(() -> alert("您还未认证房产信息~") != null);
        tapAlert("您还未认证房产信息~", "去认证");
        assertEquals(MyHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginKeyPicksTheTabOnAColdStart() {
        inSunnyGarden();
        // The key in the launching intent is honoured on a cold start too.
        HomeTabActivity activity = open(HomeTabActivity.class, new Intent(app, HomeTabActivity.class).putExtra("loginkey", 404));
        assertEquals("frag_4", ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void locatesTheCommunityFromTheDevice() throws Exception {
        signIn("13800000002");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // These coordinates resolve to community 10 on the test backend.
        lastKnownLocation(22.5411, 113.9522);
        HomeTabActivity activity = open(HomeTabActivity.class);
        // The fix, the backend lookup and the session update all happen asynchronously, so the
        // test polls for the id.
        waitFor(() -> "10".equals(session.getCommunityId()));
        assertEquals("阳光花园", session.getCommunityName());
        assertEquals("0755-88886666", session.getCommunityTelephone());
        assertEquals("1", session.getCityId());
        assertEquals("深圳市", session.getCityName());
        // Lets the toolbar pick up the located community's name.
        advance(10);
        TextView title = activity.findViewById(R.id.toolbar_titleinhome);
        assertEquals("阳光花园", title.getText().toString().trim());
    }

    @Test
    public void locationWithNoCommunityNearby() throws Exception {
        signIn("13800000002");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // No community near these coordinates: the server's message is toasted and the id stays
        // empty.
        lastKnownLocation(39.9087, 116.3975);
        open(HomeTabActivity.class);
        waitFor(() -> "附近暂无开通服务的社区".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", session.getCommunityId());
    }

    @Test
    public void callsThePropertyOffice() {
        inSunnyGarden();
        // With CALL_PHONE granted, the dialog's call button starts ACTION_CALL directly, with a
        // tel: URI built from the stored number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeTabActivity activity = open(HomeTabActivity.class);
        activity.findViewById(R.id.toolbar_layoutrightlianxi).performClick();
        View alert = showingDialog().getWindow().getDecorView();
        assertTrue(texts(alert).contains("0755-88886666"));
        tap(alert, "呼叫");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-88886666", call.getDataString());

        // Without the office's number only a note is shown.
        session.setCommunityTelephone("");
        activity.findViewById(R.id.toolbar_layoutrightlianxi).performClick();
        assertEquals("小区电话信息未获取到", ShadowToast.getTextOfLatestToast());
        // An empty stored number gives only a toast: no dialog action, and nothing started.
        assertNull(nextStarted());
    }

    private void lastKnownLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The provider must be enabled for the manager to report its last known location to the
        // activity.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }
}
