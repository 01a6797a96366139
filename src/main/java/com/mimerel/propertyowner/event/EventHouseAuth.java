/*
 * Carries just a message code, fixed when created, for subscribers to compare.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event posted after a house was submitted for authentication (264 reloads my houses).
 */
public class EventHouseAuth {
    private int msg;

    public EventHouseAuth(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
