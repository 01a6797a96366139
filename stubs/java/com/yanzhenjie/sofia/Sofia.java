// Stands in for com.yanzhenjie.sofia.Sofia: colours an activity's status bar and navigation bar through
// its Window, lets the content lie under the status bar (invasionStatusBar) and pads the views that
// must stay below it (fitsSystemWindowView). Each activity keeps its settings, so a later with()
// changes only the status bar alpha.
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class Sofia {
    private static final Map<Activity, Sofia> BARS = new WeakHashMap<>();

    private final Activity mActivity;
    private int mStatusColor = Color.TRANSPARENT;
    private int mStatusAlpha = 255;

    private Sofia(Activity activity) {
        mActivity = activity;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static Sofia with(Activity activity) {
        Sofia sofia = BARS.get(activity);
        if (sofia == null) {
            sofia = new Sofia(activity);
            BARS.put(activity, sofia);
        }
        return sofia;
    }

    public Sofia statusBarBackground(int statusBarColor) {
        mStatusColor = statusBarColor;
        applyStatusColor();
        return this;
    }

    /** Alpha 0 (clear) to 255 (opaque) applied to the status bar colour. */
    public Sofia statusBarBackgroundAlpha(int alpha) {
        mStatusAlpha = Math.max(0, Math.min(255, alpha));
        applyStatusColor();
        return this;
    }

    private void applyStatusColor() {
        int alpha = Color.alpha(mStatusColor) * mStatusAlpha / 255;
        mActivity.getWindow().setStatusBarColor((mStatusColor & 0x00FFFFFF) | (alpha << 24));
    }

    /** Only a colour drawable can colour the navigation bar; others leave it as it is. */
    public Sofia navigationBarBackground(Drawable drawable) {
        // This differs from Sofia, which sets any drawable as the navigation bar's background.
        if (drawable instanceof ColorDrawable) {
            mActivity.getWindow().setNavigationBarColor(((ColorDrawable) drawable).getColor());
        }
        return this;
    }

    /** The content starts at the top of the screen, under the status bar. */
    public Sofia invasionStatusBar() {
        View decor = mActivity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return this;
    }

    /** Pads the view's top (and grows a fixed height) by the status bar height, so it stays below the bar. */
    public Sofia fitsSystemWindowView(View view) {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : mActivity.getResources().getDimensionPixelSize(id);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        return this;
    }
}
