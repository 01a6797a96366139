package com.mimerel.propertyowner.ui.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/**
 * What the fee tests share: the currency symbol the start stores from the config, screens that
 * are destroyed after the test (so the buses forget them), and taps on rows, sheets and alerts.
 */
abstract class FeeTestCase extends AppTestCase {

    static final String OWNER = "13800000001";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void currency() {
        session.setCurrencySymbol("¥");
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Override
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the app last started, with the app's intent. */
    <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull(intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, through its nearest ancestor that takes clicks. */
    void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        advance(600);
    }

    void tap(View view) {
        view.performClick();
        advance(600);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view of the bottom sheet shown under this tag, once it is on screen. */
    View sheet(AppCompatActivity screen, String tag) throws Exception {
        waitFor(() -> {
            Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return sheet != null && sheet.getView() != null && ((DialogFragment) sheet).getDialog().isShowing();
        });
        advance(100);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The alert (AlertView) on screen, once there is one. */
    View alert() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    static String message(View alert) {
        return text(alert, R.id.alertview_msg);
    }

    /** The row of the data item at this index (after the list's header rows). */
    View row(RecyclerView list, int headers, int index) {
        list.scrollToPosition(index + headers);
        advance(100);
        return list.findViewHolderForAdapterPosition(index + headers).itemView;
    }

    /** The list's last row (its footer, when it has one). */
    View last(RecyclerView list) {
        int position = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(position);
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static int footers(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayoutCount();
    }

    /** Scrolls to the end and drags the list up past the trigger, as a user loads more. */
    void loadMore(View refresh, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
        drag(refresh, -400);
    }

    /** Drags the list down from the top, as a user refreshes. */
    void refresh(View refresh, RecyclerView list) {
        list.scrollToPosition(0);
        advance(100);
        drag(refresh, 400);
    }

    private void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        advance(100);
    }
}
