package com.mimerel.propertyowner.ui.usercenter;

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

import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * What the user-centre tests share: the full login profile, screens opened from the intents the
 * app starts, rows, texts and dialog buttons as a finger finds them.
 */
abstract class UserCenterTestCase extends AppTestCase {

    protected UserApi users() {
        return backend.area(UserApi.class);
    }

    /** signIn plus the profile fields the login screen also stores. */
    protected JSONObject signInWithProfile(String phone) {
        JSONObject user = signIn(phone);
        session.setOccupation(user.getString("occupation"));
        session.setConstellation(user.getString("constellation"));
        session.setMaritalStatus(user.getString("maritalStatus"));
        session.setHobby(user.getString("hobby"));
        session.setPhotoUrl(user.getString("photoUrl"));
        return user;
    }

    /** Opens the screen of the next intent the app started, which must be for this class. */
    protected <T extends Activity> T openStarted(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row view of this adapter position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The row's name and phone ("" while the list has no such row). */
    protected static String person(RecyclerView list, int position) {
        if (list.getAdapter().getItemCount() <= position) {
            return "";
        }
        View row = row(list, position);
        return ((TextView) row.findViewById(R.id.textviewframliyname)).getText() + " "
                + ((TextView) row.findViewById(R.id.textviewframliynumber)).getText();
    }

    /** Opens the row's right swipe menu (its slide runs as the frames would draw it) and taps its item. */
    protected void swipeMenu(SwipeMenuRecyclerView list, int position, String item) {
        View swiped = row(list, position);
        list.smoothOpenRightMenu(position);
        advance(1000);
        swiped.computeScroll();
        View label = find(swiped, item);
        ((View) label.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Texts of the visible TextViews under the view, in order. */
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

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The showing dialog's texts (empty when none shows). */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Taps the view that reads this text in the latest showing dialog that has one. */
    protected static void tapInDialog(String label) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View button = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), label) : null;
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + dialogTexts());
    }

    protected static View find(View view, String label) {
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

    /** A tap at a finger's pace (screens ignore a second tap within half a second). */
    protected void tap(View view) {
        advance(600);
        view.performClick();
    }

    /** The toolbar's right button (保存, 完成, ...). */
    protected void tapToolbarRight(Activity activity) {
        tap(activity.findViewById(R.id.toolbar_layoutright));
    }

    /** The loading overlay's empty-data text, or null when the overlay is hidden. */
    protected static String overlay(View root) {
        View loading = root.findViewById(R.id.loadingfragmentall);
        return loading.getVisibility() == View.VISIBLE && root.findViewById(R.id.layout_nulldata).getVisibility() == View.VISIBLE
                ? ((TextView) root.findViewById(R.id.textview_errornull)).getText().toString() : null;
    }

    /** Does the action and waits until the request it sent (with its loading dialog) is answered. */
    protected void answered(Runnable action) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger drag on the view by dy pixels: down (refresh) when positive, up (more) when not. */
    protected static void drag(View view, float dy) {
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
