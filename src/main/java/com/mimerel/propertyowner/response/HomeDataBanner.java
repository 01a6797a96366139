/*
 * Carries one entry of the broadcastings lists used by HomeDataBean and GoodsDataBean. It holds
 * broadcastingId, imgUrl, interlinkage and title as plain Strings with no checks, so each stays
 * null until it is set.
 */
package com.mimerel.propertyowner.response;

public class HomeDataBanner {
    private String broadcastingId; //广播id
    private String imgUrl;
    private String interlinkage;
    private String title;

    public String getBroadcastingId() {
        return broadcastingId;
    }

    public void setBroadcastingId(String broadcastingId) {
        this.broadcastingId = broadcastingId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInterlinkage() {
        return interlinkage;
    }

    public void setInterlinkage(String interlinkage) {
        this.interlinkage = interlinkage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
