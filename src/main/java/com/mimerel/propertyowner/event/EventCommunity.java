/*
 * Sets the message code once at construction. The community id and name stay null until their
 * setters run, so subscribers check the code before reading them.
 */
package com.mimerel.propertyowner.event;

/**
 * EventBus event carrying the community chosen in the city picker (msg 259).
 */
public class EventCommunity {
    private int msg;
    private String communityId;
    private String communityName;

    public EventCommunity(int msg) {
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
