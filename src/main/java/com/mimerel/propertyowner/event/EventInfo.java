/*
 * Holds an action flag and a string value, both set only in the constructor; subscribers branch on
 * the flag and read the value.
 */
package com.mimerel.propertyowner.event;

/**
 * 个人信息修改的通知：actionFlag 标明修改项，msg 为新值
 */
public class EventInfo<T> {

    private int actionFlag;

    private String msg;

    public EventInfo(int actionFlag, String msg) {
        this.actionFlag = actionFlag;
        this.msg = msg;
    }

    public int getActionFlag() {
        return actionFlag;
    }

    public String getMsg() {
        return msg;
    }
}
