// Stands in for com.kaopiz.kprogresshud.KProgressHUD: a small dialog with a spinning progress wheel
// and an optional label on a dark rounded panel, built with the calls the app makes.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Dialog mDialog;
    private String mLabel;
    private boolean mCancellable;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Only the indeterminate spinner exists here, so every style shows it. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout panel = new LinearLayout(mContext);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            int pad = (int) (16 * density);
            panel.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xB0000000);
            background.setCornerRadius(10 * density);
            panel.setBackground(background);
            panel.addView(new ProgressBar(mContext));
            // The panel is built on the first show() only, so a label set after that never appears
            // here; the library's setLabel also updates a dialog already made.
            if (mLabel != null) {
                TextView label = new TextView(mContext);
                label.setTextColor(Color.WHITE);
                label.setText(mLabel);
                label.setPadding(0, pad / 2, 0, 0);
                panel.addView(label);
            }
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(panel);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0f);
            }
        }
        mDialog.setCancelable(mCancellable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
