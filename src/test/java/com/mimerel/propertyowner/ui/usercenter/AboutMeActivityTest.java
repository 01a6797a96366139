/*
 * Checks the about screen's name and version text, then the long press on the switch layout. The
 * press must toast the config URL, set "key" to true, sign out and vibrate for 2000 ms. The config
 * is then fetched again with a new device token. The login screen starts only after the clock
 * moves on 500 ms, carrying 20401 under "request_20401".
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.utils.SharePreferecesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A6 about: name and version, and the long-press server switch (here back to the official one).
 */
public class AboutMeActivityTest extends StartAccountTestCase {

    @Test
    public void showsNameAndVersionAndTheSwitchRestartsAtLogin() throws Exception {
        signIn("13800000001");
        // The token is captured before the switch so that the newly fetched one can be told apart
        // from it.
        String token = session.getToken();
        AboutMeActivity about = open(AboutMeActivity.class);
        assertEquals("管家物业", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_versionname)).getText().toString());

        // performLongClick returns true only when the press was handled.
        assertTrue(about.findViewById(R.id.layoutbackdoorclose).performLongClick());
        assertEquals("http://api.service.example/pub/v1/config/getConfig", ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) SharePreferecesUtils.getData(app, "key", false));
        assertFalse(session.isLogin());
        assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
        // The config is fetched again, with a new device token.
        waitFor(() -> !token.equals(session.getToken()));

        // Nothing is started right after the press; the login start waits on the delayed step.
        assertNull(nextStarted());
        advance(500);
        Intent login = awaitStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(20401, login.getIntExtra("request_20401", 0));
    }
}
