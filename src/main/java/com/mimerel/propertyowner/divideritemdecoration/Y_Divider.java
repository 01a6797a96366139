/*
 * Fields and the constructor are package-private and final, so code outside this package builds
 * instances through Y_DividerBuilder, and only this package reads them. Instances never change
 * after creation.
 */
package com.mimerel.propertyowner.divideritemdecoration;

/**
 * The side lines of one RecyclerView item, as built by Y_DividerBuilder; a side left unset has no
 * line.
 */
public class Y_Divider {

    final SideLine topSideLine;
    final SideLine bottomSideLine;

    Y_Divider(SideLine topSideLine, SideLine bottomSideLine) {
        this.topSideLine = topSideLine;
        this.bottomSideLine = bottomSideLine;
    }

    /**
     * One line: whether it is there, its colour, its width and the insets at its two ends (dp).
     */
    static class SideLine {
        /**
         * When false, the line is treated like a null one: nothing is drawn and no space is
         * reserved.
         */
        final boolean isHave;
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.isHave = isHave;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }
}
