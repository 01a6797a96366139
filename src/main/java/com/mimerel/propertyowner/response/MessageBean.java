/*
 * Holds one notification message: id, title, creation time and body text, all strings that stay
 * null until fastjson or other code calls the setters.
 */
package com.mimerel.propertyowner.response;

//消息
public class MessageBean {
    private String notificationId;
    private String title;
    private String createTime;
    /**
     * content is the full body kept as received; nothing here trims or shortens it for list
     * display.
     */
    private String content;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
