/*
 * Drives SettingActivity on a signed-in account through log-out, the version check, cache
 * clearing, the about row and the app-details row. Each test checks the results through the
 * session, the test backend, the shown views, dialogs and toasts, and the intents or services the
 * screen starts. Before every test, the @Before step signs in, stores a first-version download
 * name and grants storage access. Each test then opens the screen itself, so the check the screen
 * makes when it opens sees that prepared state.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.UpdateService;
import com.mimerel.propertyowner.listener.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.CoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A5 settings: log out, the update check, clearing the cache and the other rows.
 */
public class SettingActivityTest extends StartAccountTestCase {

    private SettingActivity settings;

    @Before
    public void signedInAfterAStart() {
        // signIn is given only a phone number; the session it fills is what the log-out test later
        // expects to see cleared.
        signIn("13800000001");
        // What the start of version 1 stores.
        PreferenceManager.getInstance().saveData("apk_download_url", "PropertyOwner1.apk");
        // Granted before any screen opens, so each test starts with both storage permissions
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void logOutEndsTheServersLoginAndClearsTheSession() throws Exception {
        settings = open(SettingActivity.class);
        // The token is read before logging out because the session loses it; at the end it is used
        // to check that the backend no longer maps it to a user.
        String token = session.getToken();
        // Offline first: the confirmed log-out must fail with the no-network toast and leave the
        // session logged in. Nothing is cleared locally until the server has ended the login.
        online(false);
        tap(settings.getWindow().getDecorView(), "退出登录");
        tapAlert("确定退出此账号？", "确定");
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(session.isLogin());

        online(true);
        tap(settings.getWindow().getDecorView(), "退出登录");
        tapAlert("确定退出此账号？", "确定");
        // The login screen is started with the request_20401 extra set to 20401, the same value
        // the forced re-login in CommUtilsTest carries.
        Intent login = awaitStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(20401, login.getIntExtra("request_20401", 0));
        assertFalse(session.isLogin());
        assertEquals("", session.getCustomerId());
        assertNull(backend.userOfToken(token));
    }

    @Test
    public void newVersionShowsTheDotAndOnTapTheDownloadDialogElseLatest() throws Exception {
        // Publishing version 2 before the screen opens makes the check on open see an apk other
        // than the stored PropertyOwner1.apk. publishApk returns the value the update service must
        // later receive as its url extra.
        String apk = backend.area(CoreApi.class).publishApk("PropertyOwner2.apk", new byte[]{1, 2, 3});
        settings = open(SettingActivity.class);
        TextView hint = settings.findViewById(R.id.textviewupdatecont);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("请点击更新版本", hint.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.imageviewupdatedian).getVisibility());
        // The check on open only marks the row with the hint and the dot; no dialog appears until
        // the row is tapped.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        tap(settings.findViewById(R.id.layoutcheckversion));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("管家物业发布新版本，请下载安装", dialog.getContentView().getText().toString());
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(apk, service.getStringExtra("url"));
        // Accepting the download starts the service and also sets the session's quit-update flag.
        assertTrue(session.isQuitUpdate());

        // Republishing the stored version 1 name makes the next manual check find nothing newer,
        // which must hide the hint and the dot again.
        backend.area(CoreApi.class).publishApk("PropertyOwner1.apk", new byte[]{1, 2, 3});
        tap(settings.findViewById(R.id.layoutcheckversion));
        waitFor(() -> alert("已是最新版本") != null);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.imageviewupdatedian).getVisibility());
    }

    @Test
    public void clearCacheDeletesDownloadsAndRowsOpenAboutAndAppSettings() throws Exception {
        // One file of 2048 bytes in the downapp folder of the external cache; the screen shows it
        // as 2.00KB, that is 2048 / 1024 with two decimals.
        File downloads = new File(app.getExternalCacheDir(), "downapp");
        downloads.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "PropertyOwner2.apk"))) {
            out.write(new byte[2048]);
        }
        settings = open(SettingActivity.class);
        TextView size = settings.findViewById(R.id.textViewCacheContent);
        assertEquals("2.00KB", size.getText().toString());
        tap(settings.findViewById(R.id.rl_clean_cache));
        tapAlert("确定要清理缓存吗？", "确定");
        // advance(500) lets the cleaning finish before the label is read again. The folder must
        // then be empty but still present, since list() on a missing folder would give null.
        advance(500);
        assertEquals("0B", size.getText().toString());
        assertEquals(0, downloads.list().length);

        tap(settings.findViewById(R.id.rl_about_me));
        assertEquals(AboutMeActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // The device's settings app shows app details.
        IntentFilter details = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addDataScheme("package");
        details.addCategory(Intent.CATEGORY_DEFAULT);
        // A settings activity with a package-scheme DEFAULT filter for the details action is
        // registered, so the tap on the row finds an activity to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "Details"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.settings", "Details"), details);
        tap(settings.findViewById(R.id.layoutsetdetail));
        // From here the local name app hides the test's app field; the intent's data must be the
        // package URI of this application.
        Intent app = awaitStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        assertEquals("package:com.mimerel.propertyowner", app.getDataString());
    }
}
