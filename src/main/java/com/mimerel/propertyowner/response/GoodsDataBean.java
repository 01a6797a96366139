/*
 * Groups the banner list and the product list of one goods reply. Both lists start empty, so the
 * getters return an empty list rather than null until a setter replaces it.
 */
package com.mimerel.propertyowner.response;

import java.util.ArrayList;

//首页数据
public class GoodsDataBean {

    private ArrayList<HomeDataBanner> broadcastings = new ArrayList<>(); //广告
    private ArrayList<GoodsBean> products = new ArrayList<>();

    public ArrayList<HomeDataBanner> getBroadcastings() {
        return broadcastings;
    }

    public void setBroadcastings(ArrayList<HomeDataBanner> broadcastings) {
        this.broadcastings = broadcastings;
    }

    public ArrayList<GoodsBean> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<GoodsBean> products) {
        this.products = products;
    }
}
