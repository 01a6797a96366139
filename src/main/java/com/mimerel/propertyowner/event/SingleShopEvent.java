/*
 * Carries only an int code, fixed at construction, that subscribers compare.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event for the shop cart (272 reloads the cart).
 */
public class SingleShopEvent {
    private int message;

    public SingleShopEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
