/*
 * Sets the message code once in the constructor. The community id and name stay null until set, so
 * subscribers check the code before reading them.
 */
package com.mimerel.propertyowner.event;

/**
 * 首页相关通知，210 为小区变化
 */
public class SingleHomeEvent {

    private int msg;

    private String communityId;

    private String communityName;

    public SingleHomeEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }
}
