/*
 * Holds one notice as the home page lists it: id, title, pinned marker, creation time, summary and
 * logo image, each a string set through its setter.
 */
package com.mimerel.propertyowner.response;

//首页公告
public class HomeDatas {
    private String noticeId;
    private String title;
    /**
     * top is kept as a string, so checking whether a notice is pinned means comparing text values,
     * not testing a boolean.
     */
    private String top;//置顶
    private String createTime;
    private String summary;
    private String logoImg;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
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

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }
}
