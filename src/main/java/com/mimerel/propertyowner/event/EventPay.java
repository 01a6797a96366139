/*
 * Passes the result code through unchanged; subscribers must also handle codes they do not list.
 */
package com.mimerel.propertyowner.event;

/**
 * Payment result event; the message is the WeChat errCode (0 paid, -1 error, -2 cancelled, ...).
 */
public class EventPay {
    private int message;

    public EventPay(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
