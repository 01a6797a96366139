/*
 * Pairs the banner list with the list of HomeDatas notices for the home reply. Both fields start
 * as empty lists, so the getters return null only if a setter was given null.
 */
package com.mimerel.propertyowner.response;

import java.util.ArrayList;

//首页数据
public class HomeDataBean {

    private ArrayList<HomeDataBanner> broadcastings = new ArrayList<>(); //广告，轮播图
    private ArrayList<HomeDatas> notices = new ArrayList<>();            //公告

    public ArrayList<HomeDataBanner> getBroadcastings() {
        return broadcastings;
    }

    public void setBroadcastings(ArrayList<HomeDataBanner> broadcastings) {
        this.broadcastings = broadcastings;
    }

    public ArrayList<HomeDatas> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<HomeDatas> notices) {
        this.notices = notices;
    }
}
