/*
 * Carries only an int code, fixed at construction, for subscribers to compare.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event of the order screens (276 reloads the order list).
 */
public class EventOrder {
    private int message;

    public EventOrder(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
