/*
 * Holds one community notice as listed: id, category name, title, read count, creation time and
 * summary, all strings filled by fastjson through the setters.
 */
package com.mimerel.propertyowner.response;

//社区公告
public class CommunityBulletinBean {
    private String noticeId;
    private String typeName;
    private String title;
    /**
     * The read count is a string, so any arithmetic on it needs parsing first, and parsing throws
     * on a null or non-numeric value.
     */
    private String readTotal;//阅读数
    /**
     * createTime is stored as the received text; no date parsing happens here.
     */
    private String createTime;
    private String summary;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(String readTotal) {
        this.readTotal = readTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
