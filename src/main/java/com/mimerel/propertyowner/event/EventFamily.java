/*
 * Carries only a message code set at construction; subscribers branch on it.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event of the family pages: 265 reloads the member list, 266 the tenant list.
 */
public class EventFamily {
    private int msg;

    public EventFamily(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
