/*
 * Each setter replaces the stored line and returns the builder for chaining. create copies the
 * current two references into a new Y_Divider, so one builder can make several dividers.
 */
package com.mimerel.propertyowner.divideritemdecoration;

import android.support.annotation.ColorInt;

/**
 * Builds the Y_Divider of one item from its top and bottom lines.
 */
public class Y_DividerBuilder {

    private Y_Divider.SideLine topSideLine;
    private Y_Divider.SideLine bottomSideLine;

    public Y_DividerBuilder setTopSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        // Calling a setter again discards the earlier line. Sizes stay in dp here and are
        // converted only when drawn.
        this.topSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.bottomSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(topSideLine, bottomSideLine);
    }
}
