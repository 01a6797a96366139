package com.mimerel.propertyowner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.utils.CommUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app (its Application from the manifest) against a fresh stand-in
 * backend, reached through the JVM's proxy settings as the app's own URLs name it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;
    protected Application app;
    protected Session session;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        app = RuntimeEnvironment.getApplication();
        session = TestSupport.freshSession();
        resetLibraryState();
    }

    /**
     * What a new process starts without, but statics keep from one test to the next: the app's
     * last click time and reused toast, ButterKnife's click guard (off when a test ends before the
     * looper re-enabled it) and the file provider's cached folders of an earlier Application.
     */
    private static void resetLibraryState() {
        ReflectionHelpers.setStaticField(DoubleClickListener.class, "lastClickTime", -500L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(CommUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(CommUtils.class, "oldMsg", null);
        ReflectionHelpers.setStaticField(CommUtils.class, "oneTime", 0L);
        ReflectionHelpers.setStaticField(CommUtils.class, "twoTime", 0L);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Logs the user with this phone in on the server and stores what the login screen stores,
     * with the server's prefix that the start would have fetched.
     */
    protected JSONObject signIn(String phone) {
        JSONObject user = backend.userByPhone(phone);
        session.setPublic_url_prefix(backend.url(""));
        session.setToken(backend.login(user.getString("customerId"), null));
        session.setLogin(true);
        session.setHouseOwner(user.getIntValue("isHouseOwner"));
        session.setCustomerId(user.getString("customerId"));
        session.setUserPhone(phone);
        session.setNickName(user.getString("nickName"));
        session.setTrueName(user.getString("trueName"));
        session.setSex(user.getString("sex"));
        return user;
    }

    /** Creates, starts and resumes the screen for this intent. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the main looper's clock run on, running what falls due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
