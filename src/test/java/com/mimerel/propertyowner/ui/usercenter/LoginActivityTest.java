/*
 * Runs the phone-and-SMS-code login screen against the backend that StartAccountTestCase provides.
 * The @Before step points the session at that backend, so every request reaches it. The tests
 * cover the code countdown, the order of the input checks and a wrong code. They also check that a
 * second user's login resets the first user's state and leads a non-owner to house verification,
 * and that back never leaves the screen.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A3 log in by phone and SMS code.
 */
public class LoginActivityTest extends StartAccountTestCase {

    private LoginActivity login;

    /**
     * Sets the session's public URL prefix to the backend's base URL, as the start screen leaves
     * it, so the login requests reach the backend.
     */
    @Before
    public void startLeftPrefix() {
        // What the start leaves: the server's prefix.
        session.setPublic_url_prefix(backend.url(""));
    }

    /**
     * Fills both fields. An empty code is used when only a code request is being made.
     */
    private void type(String phone, String code) {
        ((EditText) login.findViewById(R.id.etphonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.etcoderesult)).setText(code);
    }

    /**
     * One button serves both the first and later code requests, and its text carries the
     * countdown.
     */
    private TextView codeButton() {
        return login.findViewById(R.id.btn_get_verify_code_again);
    }

    @Test
    public void codeCountdownThenLoginStoresProfileAndOpensHome() throws Exception {
        login = open(LoginActivity.class);
        type("13800000001", "");
        tap(codeButton());
        // Once the request is sent the button is disabled and reads 60 seconds. After 1000 ms it
        // reads 59. After another 60000 ms the count has run out, so it is enabled again with
        // "请重新获取".
        waitFor(() -> !codeButton().isEnabled());
        assertEquals("还剩余60秒", codeButton().getText().toString());
        advance(1000);
        assertEquals("还剩余59秒", codeButton().getText().toString());
        advance(60000);
        assertEquals("请重新获取", codeButton().getText().toString());
        assertTrue(codeButton().isEnabled());

        // The code typed is the one the backend recorded for this phone, so the login succeeds.
        type("13800000001", backend.lastSmsCode("13800000001"));
        tap(login.findViewById(R.id.btn_next));
        Intent home = awaitStarted();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // A first login on a clean session starts home without the loginkey extra.
        assertFalse(home.hasExtra("loginkey"));
        assertTrue(login.isFinishing());
        assertTrue(session.isLogin());
        // The token stored in the session must map to a user on the backend. The profile fields
        // below are copied from that user.
        JSONObject user = backend.userOfToken(session.getToken());
        assertNotNull(user);
        assertEquals("10001", session.getCustomerId());
        assertEquals(1, session.getHouseOwner());
        assertEquals("13800000001", session.getUserPhone());
        assertEquals("老张", session.getNiceName());
        assertEquals("张伟", session.getTrueName());
        assertEquals("5", session.getConstellation());
    }

    @Test
    public void checksShowTheirMessageAndAWrongCodeTheServers() throws Exception {
        login = open(LoginActivity.class);
        // The checks run in this order: empty phone, too short (7 digits), 11 digits that are
        // still refused, and then next without a code having been requested.
        type("", "");
        tap(codeButton());
        assertNotNull(alert("请输入手机号码"));
        type("1380000", "");
        tap(codeButton());
        assertNotNull(alert("电话格式不对"));
        type("12000000000", "");
        tap(codeButton());
        assertNotNull(alert("请输入有效手机号"));
        type("13800000001", "");
        tap(login.findViewById(R.id.btn_next));
        assertNotNull(alert("请获取验证码"));

        tap(codeButton());
        waitFor(() -> backend.lastSmsCode("13800000001") != null);
        // This picks a code that surely differs from the one sent: if the backend sent "000000"
        // the test types "111111", otherwise "000000".
        type("13800000001", "000000".equals(backend.lastSmsCode("13800000001")) ? "111111" : "000000");
        tap(login.findViewById(R.id.btn_next));
        // The server's message is shown as a toast, the session stays logged out and no screen is
        // started.
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLogin());
        assertNull(nextStarted());
    }

    @Test
    public void anotherUsersLoginClearsThePreviousOneAndANonOwnerIsAskedToVerify() throws Exception {
        signIn("13800000001");
        session.setCommunityName("阳光花园");
        session.setCommunityId("10");
        login = open(LoginActivity.class);
        // The login screen prefills the phone of the user already signed in.
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.etphonenumber)).getText().toString());
        type("13800000002", "");
        tap(codeButton());
        waitFor(() -> backend.lastSmsCode("13800000002") != null);
        type("13800000002", backend.lastSmsCode("13800000002"));
        tap(login.findViewById(R.id.btn_next));
        Intent home = awaitStarted();
        // Logging in as a different user marks the home intent with loginkey 674 and empties the
        // stored community id, while the new user's customer id and owner flag replace the old
        // ones.
        assertEquals(674, home.getIntExtra("loginkey", 0));
        assertEquals("", session.getCommunityId());
        assertEquals("10002", session.getCustomerId());
        // An owner flag of 0 is what makes home show the verify prompt below.
        assertEquals(0, session.getHouseOwner());

        // Home then asks the new user to verify a house.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        open(HomeTabActivity.class, home);
        String prompt = "您还未认证房产信息~";
        waitFor(() -> alert(prompt) != null);
        // The prompt cannot be cancelled, so the user must answer it.
        assertFalse(shadowOf(alert(prompt)).isCancelable());
        tapAlert(prompt, "去认证");
        assertEquals(MyHomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void backOnlyWarnsAndTheWarningLastsTwoSeconds() throws Exception {
        login = open(LoginActivity.class);
        // The first back shows the exit toast but does not finish the screen.
        pressBack(login);
        assertEquals(login.getString(R.string.textexit), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // After 2100 ms a second back still only shows the toast again, for 2 toasts in all, and
        // the screen stays open.
        advance(2100);
        pressBack(login);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
    }
}
