/*
 * Holds a single int code, set once in the constructor.
 */
package com.mimerel.propertyowner.event;

/**
 * 购物车数量变化（263）
 */
public class EventNumber {

    private int message;

    public EventNumber(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
