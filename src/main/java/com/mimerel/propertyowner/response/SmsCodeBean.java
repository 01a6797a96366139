/*
 * Data holder for one int, the wait in seconds, read and written only through its plain accessors.
 */
package com.mimerel.propertyowner.response;

/**
 * Answer to an SMS code request: the countdown in seconds before another code may be asked for.
 */
public class SmsCodeBean {

    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
