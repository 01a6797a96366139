package com.mimerel.propertyowner.ui.property;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.listener.DoubleClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.RepairApi;

import static org.junit.Assert.assertNotNull;

/**
 * What the repair tests share: finding rows and texts on screen, tapping dialog buttons and
 * pulling the refresh layouts as a finger would.
 */
abstract class RepairTestCase extends AppTestCase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The app's tap guard keeps the time of the last tap in a static, while each test's clock
     * starts again: a tap now and a pause, so that the test's first tap counts.
     */
    @Before
    public void pauseAfterLastTap() {
        DoubleClickListener.isFastDoubleClick();
        advance(600);
    }

    /** Opens the screen and keeps it, so that it is closed after the test like a real one. */
    @Override
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Runs what the last taps left queued (ButterKnife lets taps through again only by a posted
     * runnable) and closes the screens, which leave the event buses: a later test's events reach
     * none of them.
     */
    @After
    public void closeScreens() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected RepairApi repairs() {
        return backend.area(RepairApi.class);
    }

    /** The row view of this adapter position, scrolled into view and laid out. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Texts of the TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The showing dialog's texts. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Taps the showing dialog's view that reads this text. */
    protected void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The overlay's empty-data text, or null when the overlay is hidden. */
    protected static String overlay(Activity activity) {
        View loading = activity.findViewById(R.id.loadingfragmentall);
        return loading.getVisibility() == View.VISIBLE && activity.findViewById(R.id.layout_nulldata).getVisibility() == View.VISIBLE
                ? text(activity, R.id.textview_errornull) : null;
    }

    /** Does what starts a request and waits until its answer has been handled (its progress dialog closed). */
    protected void answered(Runnable action) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest instanceof ProgressDialog && !latest.isShowing();
        });
    }

    /** A finger drag on the view by dy pixels (down when positive). */
    protected void drag(View view, float dy) {
        layout(view);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
