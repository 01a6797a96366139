/*
 * Checks CommUtils against the test backend: the system config and token requests, amount parsing,
 * and how the app reacts to a 20401 reply. The config test runs getSystemConfig twice on a bare
 * activity. The first run stores the prefix, token, currency and download URL; the second renews
 * the token and keeps the known URL. The 20401 test lets MyMessageActivity make a request with an
 * expired token. It checks the cleared session and the dialog, then logs in again through
 * LoginActivity and expects HomeTabActivity.
 */
package com.mimerel.propertyowner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;
import com.mimerel.propertyowner.ui.usercenter.MyMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP layer through CommUtils' config and token requests, and A4 the forced re-login.
 */
public class CommUtilsTest extends StartAccountTestCase {

    @Test
    public void configThenTokenLeavePrefixAndTokenInSessionAndPreferences() throws Exception {
        String apk = backend.url("/app/PropertyOwner2.apk");
        backend.setConfig("apk_download_url", apk);
        // A bare Activity built by Robolectric supplies the context; no app screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommUtils.getSystemConfig(activity, session);
        // Only the token is awaited before the config values are checked, so the test relies on
        // the config being stored by the time the token is set.
        waitFor(() -> !session.getToken().isEmpty());
        PreferenceManager prefs = PreferenceManager.getInstance();
        // The stored prefix must equal the backend's root, url("").
        assertEquals(backend.url(""), prefs.getSaveStringData("public_url_prefix", ""));
        assertEquals(session.getToken(), prefs.getSaveStringData("P_token", ""));
        assertEquals("¥", session.getCurrencySymbol());
        assertEquals(apk, session.getDownloadurlCurrent());

        // A later config without a download URL keeps the one known; the token is renewed.
        String first = session.getToken();
        backend.setConfig("apk_download_url", "");
        CommUtils.getSystemConfig(activity, session);
        // Waiting for a token that differs from the first shows the second round has finished
        // before its results are checked.
        waitFor(() -> !first.equals(session.getToken()));
        assertEquals(session.getToken(), prefs.getSaveStringData("P_token", ""));
        assertEquals(apk, session.getDownloadurlCurrent());
    }

    @Test
    public void amountsWithMoreDecimalsRoundToTwo() {
        // "1,234.567": the comma is dropped, and the third decimal 7 rounds the 6 up, giving
        // 1234.57.
        assertEquals(new BigDecimal("1234.57"), CommUtils.formatComma2BigDecimal("1,234.567"));
    }

    @Test
    public void reply20401ClearsTheLoginAndOffersExitOrLoginAgain() throws Exception {
        signIn("13800000001");
        // The community phone and id are set so the test can see that the forced re-login clears
        // them.
        session.setCommunityTelephone("0755-88886666");
        session.setCommunityId("10");
        // The expired token makes the first request of MyMessageActivity get the 20401 reply.
        session.setToken("expired");
        open(MyMessageActivity.class);
        String message = "登录已失效，请重新登录";
        waitFor(() -> alert(message) != null);
        Dialog dialog = alert(message);
        assertFalse(shadowOf(dialog).isCancelable());
        // All of these are already cleared while the dialog is shown, before any of its buttons is
        // tapped.
        assertFalse(session.isLogin());
        assertEquals("", session.getCustomerId());
        assertEquals("", session.getCommunityId());
        assertEquals("", session.getCommunityTelephone());
        assertEquals("", session.getNiceName());

        tapAlert(message, "重新登录");
        Intent again = awaitStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The login intent carries request_20401 = 20401; after signing in, HomeTabActivity is
        // started with loginkey 20401.
        assertEquals(20401, again.getIntExtra("request_20401", 0));

        // Logging in from there returns to the home tab.
        LoginActivity login = open(LoginActivity.class, again);
        ((EditText) login.findViewById(R.id.etphonenumber)).setText("13800000001");
        // A verify code is requested, read from the backend once it has been sent, and entered
        // before btn_next is tapped.
        tap(login.findViewById(R.id.btn_get_verify_code_again));
        waitFor(() -> backend.lastSmsCode("13800000001") != null);
        ((EditText) login.findViewById(R.id.etcoderesult)).setText(backend.lastSmsCode("13800000001"));
        tap(login.findViewById(R.id.btn_next));
        Intent home = awaitStarted();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(20401, home.getIntExtra("loginkey", 0));
        assertTrue(session.isLogin());
        assertNotEquals("expired", session.getToken());
    }
}
