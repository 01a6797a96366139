/*
 * Drives an app update from start to finish against the test backend. The backend publishes a real
 * APK, and the home screen shows the update dialog; its positive button records a start of
 * UpdateService. The test then runs the service itself through Robolectric's service controller.
 * The shared fixtures are the APK bytes, the file the service is expected to save under the
 * external cache, and the notification manager, read for notification id 1010. The other tests
 * seed the saved file or stop the backend to cover reuse, a fresh download and a failure.
 */
package com.mimerel.propertyowner;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import backend.CoreApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A7 the app update: the home screen's update dialog, then UpdateService downloads the APK with a
 * notification and installs it.
 */
public class UpdateServiceTest extends StartAccountTestCase {

    private byte[] apk;
    private File saved;
    private NotificationManager notifications;

    @Before
    public void newVersionOnTheServer() throws Exception {
        // A real APK: the one the build linked for this app.
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        // The property names a file path, and that file's bytes are both what the backend serves
        // and what the saved file must equal.
        apk = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        // The place the service is expected to write. Tests compare its bytes with apk, or write
        // it beforehand.
        saved = new File(app.getExternalCacheDir(), "downapp/PropertyOwner2.apk");
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Granted before every test, so external-storage permission checks pass whichever path the
        // service takes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private UpdateService startService(Intent intent) {
        // create and then startCommand(0, 1) call onCreate and onStartCommand with flags 0 and
        // start id 1. The instance is returned so tests can check whether the service stopped
        // itself.
        return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
    }

    private Intent updateIntent(String url) {
        return new Intent(app, UpdateService.class).putExtra("url", url);
    }

    private String notificationText(Notification notification) {
        // Inflates the notification's custom RemoteViews into a throwaway parent, so the percent
        // text the service set can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.notificationPercent)).getText().toString();
    }

    @Test
    public void homeOffersTheUpdateAndTheServiceDownloadsAndInstallsIt() throws Exception {
        String url = backend.area(CoreApi.class).publishApk("PropertyOwner2.apk", apk);
        signIn("13800000001");
        session.setCommunityName("阳光花园");
        session.setCommunityId("10");
        // What the start of version 1 leaves.
        PreferenceManager.getInstance().saveData("apk_download_url", "PropertyOwner1.apk");
        session.setDownloadurlCurrent(url);
        open(HomeTabActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提示：", dialog.getTitleView().getText().toString());
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        // Accepting the dialog must also set the session's quit-update flag.
        assertTrue(session.isQuitUpdate());
        Intent service = shadowOf(app).getNextStartedService();
        // The home screen may have started other services first, so started services are drained
        // until the update one. An empty queue returns null here and makes the loop throw.
        while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(url, service.getStringExtra("url"));

        // Robolectric only records a started service, so the recorded intent is run by hand.
        startService(service);
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // After completion the notification under id 1010 stays, its text switched to the finished
        // message.
        Notification done = shadowOf(notifications).getNotification(1010);
        assertEquals("(下载完成，请点击安装)", notificationText(done));
    }

    @Test
    public void aDownloadedApkIsInstalledAgainWithoutDownloading() throws Exception {
        String url = backend.area(CoreApi.class).publishApk("PropertyOwner2.apk", apk);
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), apk);
        // With the backend stopped, the install can only use the file already on disk. No
        // notification is expected, because nothing is downloaded.
        backend.stop();
        UpdateService service = startService(updateIntent(url));
        assertEquals(Intent.ACTION_VIEW, awaitStarted().getAction());
        assertNull(shadowOf(notifications).getNotification(1010));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aBrokenEarlierDownloadIsFetchedAgain() throws Exception {
        String url = backend.area(CoreApi.class).publishApk("PropertyOwner2.apk", apk);
        saved.getParentFile().mkdirs();
        // A three-byte file that does not match the published APK must be downloaded again and
        // overwritten.
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        startService(updateIntent(url));
        assertEquals(Intent.ACTION_VIEW, awaitStarted().getAction());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFailedDownloadRemovesTheNotificationAndStops() throws Exception {
        // A url on a stopped backend makes the download fail. The service must then leave no
        // notification, stop itself and start no install screen.
        String url = backend.url("/app/PropertyOwner2.apk");
        backend.stop();
        UpdateService service = startService(updateIntent(url));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
        assertNull(nextStarted());
    }
}
