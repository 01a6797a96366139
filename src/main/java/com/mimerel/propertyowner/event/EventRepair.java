/*
 * Carries only an int code set at construction; a subscriber must test each of the listed codes.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event of the repair screens (280, 302, 303 reload the repair list).
 */
public class EventRepair {
    private int message;

    public EventRepair(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
