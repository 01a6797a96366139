/*
 * Carries only an int code, fixed at construction, that the page compares.
 */
package com.mimerel.propertyowner.event;

/**
 * RxBus event for the group-buy page (673 steps back in its web history).
 */
public class RxHomeBuy {
    private int message;

    public RxHomeBuy(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
