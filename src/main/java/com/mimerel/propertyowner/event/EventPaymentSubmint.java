/*
 * Carries only an int code, fixed at construction, that subscribers compare before reloading.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event posted after a fee payment (279 reloads the fees to pay).
 */
public class EventPaymentSubmint {
    private int message;

    public EventPaymentSubmint(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
