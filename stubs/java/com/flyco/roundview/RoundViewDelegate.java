// Stands in for com.flyco.roundview.RoundViewDelegate (FlycoRoundView): paints its view's background
// as a rounded GradientDrawable with a fill colour, a pressed fill colour and a stroke. Layouts may
// give the starting values with the rv_backgroundColor, rv_backgroundPressColor, rv_cornerRadius,
// rv_strokeWidth, rv_strokeColor and rv_isRadiusHalfHeight attributes when the app declares them.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int backgroundPressColor = Integer.MAX_VALUE;
    private float cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean radiusHalfHeight;
    private boolean styled;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) {
            return;
        }
        TypedArray a = attr(context, attrs, "rv_backgroundColor");
        if (a != null) {
            backgroundColor = a.getColor(0, 0);
            a.recycle();
        }
        a = attr(context, attrs, "rv_backgroundPressColor");
        if (a != null) {
            backgroundPressColor = a.getColor(0, Integer.MAX_VALUE);
            a.recycle();
        }
        a = attr(context, attrs, "rv_cornerRadius");
        if (a != null) {
            cornerRadius = a.getDimension(0, 0);
            a.recycle();
        }
        a = attr(context, attrs, "rv_strokeWidth");
        if (a != null) {
            strokeWidth = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
        a = attr(context, attrs, "rv_strokeColor");
        if (a != null) {
            strokeColor = a.getColor(0, 0);
            a.recycle();
        }
        a = attr(context, attrs, "rv_isRadiusHalfHeight");
        if (a != null) {
            radiusHalfHeight = a.getBoolean(0, false);
            a.recycle();
        }
    }

    /** The typed value of one rv_* attribute the layout set, or null when absent or undeclared. */
    private TypedArray attr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        styled = true;
        return a;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        styled = true;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        styled = true;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        styled = true;
        setBgSelector();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Paints the background from the current values; views call it again after each layout. */
    void setBgSelector() {
        if (!styled) {
            return;
        }
        StateListDrawable background = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        background.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(background);
    }
}
