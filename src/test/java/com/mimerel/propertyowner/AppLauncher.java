/*
 * Walks the app screen by screen under Robolectric with native graphics: it starts the backend,
 * points the JVM's HTTP proxy at it, grants the permissions and opens SplashActivity. Each screen
 * is built and resumed, then the main looper runs until the app starts another activity or stays
 * quiet for QUIET_MILLIS. The screen's shown texts are printed and a PNG of its window saved
 * before the next intent is opened. The walk ends when no screen follows or after 20 screens.
 */
package com.mimerel.propertyowner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimerel.propertyowner.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host (Robolectric) against the stand-in backend. It starts
 * SplashActivity as the launcher would, runs the main looper, follows each screen the app starts,
 * prints what each shows and saves a picture of it under target/screens. Not part of the tests:
 * run it with `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * How long waitForNextScreen runs the looper without a new start before the walk ends: 8000 ms
     * polled every 50 ms is about 160 rounds.
     */
    private static final long QUIET_MILLIS = 8000;

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        // The app's HTTP requests go through the JVM proxy settings, so setting them sends every
        // request to the local backend's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = new Intent(app, SplashActivity.class);
        // A null intent from waitForNextScreen ends the walk; n also numbers the pictures, e.g.
        // 01-SplashActivity.png for the first.
        for (int n = 1; intent != null && n <= 20; n++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() drives the screen through create, start, resume and visible before it is
            // read.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The next screen is awaited before this one is printed, so the picture shows the
            // state after its answers were handled and any finish it called.
            intent = waitForNextScreen(app);
            show(activity, new File(screens, String.format("%02d-%s.png", n, screen.getSimpleName())));
        }
        backend.stop();
    }

    /** Runs the main looper until the app starts another screen, or nothing happens for a while. */
    private static Intent waitForNextScreen(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + QUIET_MILLIS;
        // Wall-clock time is used because answers come from real request threads; the looper is
        // idled each round so their posted results run.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Starts with no component, such as implicit intents, are taken off the list and
            // passed over, since they name no activity class to build.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity, File picture) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A window that was never laid out has zero size and cannot back a bitmap, so its texts
        // are printed but no picture is saved.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + picture.getPath());
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so returning here skips everything
        // under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
