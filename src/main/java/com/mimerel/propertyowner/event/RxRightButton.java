/*
 * Built empty and filled through setters. Until they run, the code is 0 and showRightButton is
 * false.
 */
package com.mimerel.propertyowner.event;

/**
 * RxBus event that shows or hides a screen's right toolbar button.
 */
public class RxRightButton {
    private int message;
    private boolean showRightButton;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public boolean isShowRightButton() {
        return showRightButton;
    }

    public void setShowRightButton(boolean showRightButton) {
        this.showRightButton = showRightButton;
    }
}
