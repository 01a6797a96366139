/*
 * Starts the splash screen and records which activity it starts next, checking that it finishes
 * itself. A first start goes to the guide and stores the config's URL prefix and a device token.
 * Once "isFirstIn" is false in "first_pref" the start goes to login, and after a sign-in it goes
 * home. A stored "versionCode" below the app's, with "key" true, signs the user out and stores
 * version 1. The guide's last page leads to login and clears the first-run flag, so later starts
 * skip the guide.
 */
package com.mimerel.propertyowner.ui.splash;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;
import com.mimerel.propertyowner.utils.SharePreferecesUtils;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1 the start (config, device token, then guide, login or home) and A2 the first-run guide.
 */
public class SplashActivityTest extends StartAccountTestCase {

    @Before
    public void userAllowsWhatTheStartAsks() {
        // The phone-state and location permissions are granted before every test, so each start
        // proceeds without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Every call opens a new splash, so one test can run several starts in a row.
     */
    private String startScreen() throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        Intent next = awaitStarted();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartGetsPrefixAndTokenForTheGuideLaterOnesLoginOrHome() throws Exception {
        assertEquals(GuideActivity.class.getName(), startScreen());
        // The token is filled in after the start, so it is awaited before being compared with the
        // stored "P_token".
        waitFor(() -> !session.getToken().isEmpty());
        PreferenceManager prefs = PreferenceManager.getInstance();
        assertEquals(backend.url(""), prefs.getSaveStringData("public_url_prefix", ""));
        // The login URL is the stored prefix with "/pub/v1/login/appLogin" appended.
        assertEquals(backend.url("") + "/pub/v1/login/appLogin", Constants.getInstance().appLogin());
        assertEquals(session.getToken(), prefs.getSaveStringData("P_token", ""));
        assertEquals("PropertyOwner1.apk", session.getDownloadurlPre());

        // With the flag false the guide is skipped, and the start goes to login while no one is
        // signed in.
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).apply();
        assertEquals(LoginActivity.class.getName(), startScreen());

        signIn("13800000001");
        assertEquals(HomeTabActivity.class.getName(), startScreen());
    }

    @Test
    public void anUpgradeClearsTheLogin() throws Exception {
        signIn("13800000001");
        // An earlier start of an older version (code 0) saw the guide.
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).apply();
        SharePreferecesUtils.saveData(app, "versionCode", 0);
        SharePreferecesUtils.saveData(app, "key", true);
        // After the start the login is cleared, the customer id is "", and versionCode holds 1.
        assertEquals(LoginActivity.class.getName(), startScreen());
        assertFalse(session.isLogin());
        assertEquals("", session.getCustomerId());
        assertEquals(1, SharePreferecesUtils.getData(app, "versionCode", 0));
    }

    @Test
    public void guidesLastPageLeadsToLoginOnceOnly() throws Exception {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the five pages; the start button is looked up inside the pager.
        pager.setCurrentItem(4);
        tap(pager.findViewById(R.id.button_guide_start));
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

        // A later start goes to login because the guide stored the flag as false.
        assertEquals(LoginActivity.class.getName(), startScreen());
    }
}
