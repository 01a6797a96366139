/*
 * Shared base for Robolectric job tests. Each test gets a freshly started backend reached through
 * the JVM proxy properties, a new Session and reset library statics. Screens opened through launch
 * are remembered, so that stopBackend can wait for outstanding answers, close them newest first
 * and then stop the backend. The helpers act as a user would: tap and drag move the main looper's
 * clock past the app's tap guard, layout forces a tall window so lists bind their rows, and the
 * dialog helpers search the dialogs Robolectric recorded, newest first.
 */
package com.mimerel.propertyowner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.listener.CallServer;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.utils.CommUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app (its Application from the manifest) against a fresh stand-in
 * backend, reached through the JVM's proxy settings as the app's own URLs name it; and what a
 * finger and an eye do on its screens (taps, rows, texts, dialogs, pulls).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;
    protected Application app;
    protected Session session;
    /**
     * The device's original network, saved by the first online call so that online(true) can
     * restore it after online(false) cleared it.
     */
    private NetworkInfo network;

    /**
     * Controllers in opening order; stopBackend closes them from the last one back.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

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

    /**
     * Lets the answers still on their way arrive (the request threads and the main looper outlive
     * the test) and closes the screens the test opened, so that they leave the event buses: nothing
     * of this test reaches the next one.
     */
    @After
    public void stopBackend() throws Exception {
        try {
            // Answers are awaited before any screen closes, so late callbacks still find their
            // screens alive.
            awaitAnswers();
            for (int i = opened.size() - 1; i >= 0; i--) {
                // A screen the test already destroyed is skipped; close would otherwise drive its
                // pause, stop and destroy a second time.
                if (!opened.get(i).get().isDestroyed()) {
                    opened.get(i).close();
                }
            }
        } finally {
            // In finally so the backend stops even when waiting times out or a close throws.
            backend.stop();
        }
    }

    /**
     * Logs the user with this phone in on the server and stores what the login screen stores,
     * with the server's prefix that the start would have fetched.
     */
    protected JSONObject signIn(String phone) {
        // The user must exist on the backend; its customerId, isHouseOwner and names are copied
        // into the session field by field.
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

    /** Creates, starts and resumes the screen for this intent; it is closed after the test. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // Recorded before returning so the screen is closed in stopBackend even when the test
        // fails after this.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    /** Opens the screen of the next intent the app started, which must be for this class. */
    protected <T extends Activity> T openStarted(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        // Compares class names, since the intent holds the started component rather than a Class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next start of this screen, past the others the app started before it; null if none. */
    protected Intent nextStarted(Class<? extends Activity> screen) {
        // Each call takes one recorded start off the list, so the starts passed over are consumed
        // and a later nextStarted will not see them.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Takes the device's network away (false) or gives the first one back (true). */
    protected void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            // The first call records whichever network is active at that moment; later calls reuse
            // it, so online(true) always restores that one.
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 20 ms sleep, about 10 s of wall time plus the looper work,
        // before the test fails.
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
        // idleFor moves the paused looper's clock forward and runs the delayed messages that fall
        // due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until no request of the app is on its way and every answer has been
     * handled (a request leaves the queue's running set before its thread has posted the answer,
     * so the busy threads count too).
     */
    protected void awaitAnswers() throws Exception {
        // The request queue is read by field name: running holds the requests in flight and
        // executor the threads carrying them.
        Object queue = ReflectionHelpers.getField(CallServer.getInstance(), "requestQueue");
        Set<?> running = ReflectionHelpers.getField(queue, "running");
        ThreadPoolExecutor threads = ReflectionHelpers.getField(queue, "executor");
        waitFor(() -> {
            // A request can leave running while its thread is still posting the answer, so both
            // must be idle before the looper is run.
            if (!running.isEmpty() || threads.getActiveCount() > 0) {
                return false;
            }
            // Running the looper then handles the posted answers; a handler that starts another
            // request refills running, so the wait goes on.
            ShadowLooper.idleMainLooper();
            return running.isEmpty();
        });
    }

    /** Does what starts a request and waits until its answer has been handled (its progress dialog closed). */
    protected void answered(Runnable action) throws Exception {
        // The dialog shown last before the action, so a progress dialog left from an earlier
        // request is not taken for this one's.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Done once a newer ProgressDialog has appeared and been dismissed again; an action
            // that shows no progress dialog ends in the time-out failure.
            return latest != before && latest instanceof ProgressDialog && !latest.isShowing();
        });
    }

    // ---- a finger

    /** A tap a moment after the last one (the app ignores a second tap within 500 ms); runs what it posted. */
    protected void tap(View view) {
        // 600 ms of looper time puts this tap beyond the 500 ms guard after the previous one and
        // runs whatever falls due before it.
        advance(600);
        click(view);
    }

    /** Taps the text shown under the root (once laid out), through its nearest ancestor that takes taps. */
    protected void tap(View root, String text) {
        advance(600);
        layout(root);
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the matched text to the first ancestor with a click listener, so a label
        // inside a clickable row taps the row; if none has one, the root gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static void click(View view) {
        view.performClick();
        // Runs whatever the click posted to the main looper before the test looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag on the view by dy pixels: down (refresh) when positive, up (more) when not. */
    protected void drag(View view, float dy) {
        layout(view);
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre; e.g. dy = 300 with y = 2000 moves to 2300 in ten 30 px
        // steps 10 ms apart, with the up 120 ms after the down.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One millisecond of looper time runs what the gesture's handlers posted for now, without
        // reaching later timed work.
        advance(1);
    }

    // ---- an eye

    /**
     * Measures and lays out the view's window on a tall screen, so that lists bind their rows. The
     * window's own pending layout runs first, so that its next frame does not undo this one.
     */
    protected static void layout(View view) {
        View root = view.getRootView();
        // Only a root attached to a window has a parent, its ViewRootImpl; a detached view goes
        // straight to measuring.
        if (root.getParent() != null) {
            ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
        }
        // 720 x 4000 px with EXACTLY, so the window takes that size and a list's viewport holds
        // many rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** The row view of this adapter position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        // scrollToPosition only takes effect at the next layout, so layout runs before the holder
        // is looked up.
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Counts from now on how often the adapter is told that its whole list changed. */
    protected static AtomicInteger changesOf(RecyclerView.Adapter<?> adapter) {
        final AtomicInteger changes = new AtomicInteger();
        // onChanged is only the whole-list notification; item-range notifications are not counted,
        // and the observer stays registered for the adapter's life.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    /** The texts of the list's rows, once laid out. */
    protected static List<String> rowTexts(RecyclerView list) {
        layout(list);
        return texts(list);
    }

    /** Texts of the visible TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A visible TextView gives one entry, empty texts included; groups are walked depth first
        // in child order, and a hidden group drops its whole subtree.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under the view that reads this text, or null. */
    protected static View find(View view, String text) {
        // isShown also requires every ancestor to be visible and the view attached; contentEquals
        // compares the characters whatever CharSequence type holds them.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The loading overlay's empty-data text, or null when the overlay is hidden. */
    protected static String overlay(View root) {
        View loading = root.findViewById(R.id.loadingfragmentall);
        // Text only when both the loading overlay and its empty-data layout show; otherwise null.
        return loading.getVisibility() == View.VISIBLE && root.findViewById(R.id.layout_nulldata).getVisibility() == View.VISIBLE
                ? text(root, R.id.textview_errornull) : null;
    }

    // ---- dialogs

    /** The dialog shown last of those still showing, or null. */
    protected static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps dialogs already dismissed, so the list is walked from the newest
        // and the first still showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The showing dialog's texts (empty when none shows). */
    protected static List<String> dialogTexts() {
        Dialog dialog = showingDialog();
        return dialog != null ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Taps the view that reads this text in the latest showing dialog that has one. */
    protected void tapInDialog(String label) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog that lacks the label is passed over, so an older showing dialog below can
            // still be tapped.
            View button = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), label) : null;
            if (button != null) {
                tap(button);
                return;
            }
        }
        // The failure lists the texts of the top showing dialog only.
        throw new AssertionError("no " + label + " in " + dialogTexts());
    }

    /** The showing AlertView whose message is this text, or null. */
    protected static Dialog alert(String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog without the AlertView message view yields null here and is skipped.
            TextView text = shown.get(i).findViewById(R.id.alertview_msg);
            if (shown.get(i).isShowing() && text != null && message.equals(text.getText().toString())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The AlertView on screen, once there is one. */
    protected View alert() throws Exception {
        // Waits through waitFor, so an alert posted by a later answer is awaited; with none it
        // fails after the time-out.
        waitFor(() -> showingDialog() != null && showingDialog().findViewById(R.id.alertview_msg) != null);
        return showingDialog().getWindow().getDecorView();
    }

    protected static String message(View alert) {
        return text(alert, R.id.alertview_msg);
    }

    /** Taps the button with this label in the AlertView showing this message. */
    protected void tapAlert(String message, String button) {
        Dialog dialog = alert(message);
        assertNotNull("no alert " + message, dialog);
        // The label is looked up only inside the alert's button area, so a message that reads like
        // a button label is never tapped.
        tap(dialog.findViewById(R.id.alertview_buttons), button);
    }
}
