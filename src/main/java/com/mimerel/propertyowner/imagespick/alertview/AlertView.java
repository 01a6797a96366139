/*
 * The whole dialog is built in the constructor from the given texts, so later Builder changes do
 * not touch an AlertView already built. Buttons are inflated one per text into the buttons
 * container, in a fixed order. Each button carries its own position, which the single
 * OnItemClickListener receives. show, dismiss and isShowing only forward to the wrapped Dialog.
 */
package com.mimerel.propertyowner.imagespick.alertview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

/**
 * 提示框 / 底部选择框: a dialog with an optional title and message and a column of buttons
 * (destructive ones, then the others, then cancel). Alert sits in the middle, ActionSheet at the
 * bottom. A button closes the dialog and then tells the listener its position (-1 for cancel).
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        dialog = new Dialog(context);
        // Removing the title bar must come before setContentView, which is called further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.view_alertview, null);
        TextView textTitle = root.findViewById(R.id.alertview_title);
        TextView textMsg = root.findViewById(R.id.alertview_msg);
        // A null or empty title or message leaves its view as the layout defines it; only
        // non-empty text is set and shown.
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
            textTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(msg)) {
            textMsg.setText(msg);
            textMsg.setVisibility(View.VISIBLE);
        }
        LinearLayout buttons = root.findViewById(R.id.alertview_buttons);
        // Positions count up through the destructive buttons and then the others. Destructive
        // {"Delete"} with others {"Camera", "Album"} gives 0, 1 and 2.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(context, buttons, text, R.color.destructive, position++);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(context, buttons, text, R.color.link, position++);
            }
        }
        // A null cancel text adds no cancel button, while an empty one still adds a blank button
        // reporting -1.
        if (cancel != null) {
            addButton(context, buttons, cancel, R.color.text_sub, -1);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A null style takes the Alert branch, since only ActionSheet is tested.
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // The Alert is 280dp wide, truncated to whole pixels, which is 840px at density 3.
                window.setLayout((int) (280 * context.getResources().getDisplayMetrics().density),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void addButton(Context context, LinearLayout buttons, String text, int color, final int position) {
        TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.view_alertview_button, buttons, false);
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(context, color));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so isShowing already returns false
                // inside onItemClick.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        buttons.addView(button);
    }

    public AlertView setCancelable(boolean isCancelable) {
        // One flag covers both the back key and taps outside the window.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Guarded by isShowing, so calling dismiss when the dialog is already closed does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Collects the texts and settings and hands them all to the AlertView constructor in build;
     * anything left unset is passed as null.
     */
    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String message;
        private String cancelText;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Takes varargs, so one destructive text can be passed directly; setOthers takes an array
         * instead.
         */
        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * The context must be set first, since the constructor creates the Dialog and inflates the
         * layout from it.
         */
        public AlertView build() {
            return new AlertView(title, message, cancelText, destructive, others, context, style, onItemClickListener);
        }
    }
}
