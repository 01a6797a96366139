package com.mimerel.propertyowner.ui.groupbuy;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.ShopApi;

import static org.junit.Assert.assertNotNull;

/**
 * What the group-buy tests share: the signed-in owner in community 10 (阳光花园), finding rows and
 * texts on screen, and tapping as a user would (taps apart, so no tap counts as a double tap).
 */
public abstract class ShopTestCase extends AppTestCase {

    protected ShopApi shop() {
        return backend.area(ShopApi.class);
    }

    /** User 10001 (owner, with a seeded cart, coupons and orders) in community 10. */
    protected void enterCommunity() {
        signIn("13800000001");
        session.setCurrencySymbol(backend.config("currencySymbol"));
        session.setCommunityName("阳光花园");
        session.setCommunityPickingAddress("阳光花园物业服务中心");
        session.setCommunityId("10");
    }

    /** The row view of this adapter position, scrolled into view and laid out. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** A tap after the double-tap guard's interval. */
    protected void tap(View view) {
        advance(600);
        view.performClick();
        advance(1);
    }

    protected void tap(View parent, int id) {
        View view = parent.findViewById(id);
        assertNotNull("view " + id, view);
        tap(view);
    }

    /** Texts of the visible TextViews under the view that are not empty, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog shown last of those still showing, or null. */
    protected static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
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

    /** Taps the showing dialog's view that reads this text. */
    protected void tapInDialog(String label) {
        Dialog dialog = showingDialog();
        assertNotNull("no dialog for " + label, dialog);
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        tap(button);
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

    /** A finger drag on the view by dy pixels (down when positive): refresh or load more. */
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
        advance(1);
    }

    /** The overlay's empty-data text, or null when the overlay is hidden. */
    protected static String overlay(View root) {
        View loading = root.findViewById(R.id.loadingfragmentall);
        return loading.getVisibility() == View.VISIBLE && root.findViewById(R.id.layout_nulldata).getVisibility() == View.VISIBLE
                ? text(root, R.id.textview_errornull) : null;
    }
}
