/*
 * Parses a JSON string with fastjson into this BaseServiceBean subtype, whose payload is an
 * ArrayList of ShopCartBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class ShopCartDatasTools extends BaseServiceBean<ArrayList<ShopCartBean>> {

    public static ShopCartDatasTools getShopCartDatasTools(String json) {
        return JSON.parseObject(json, new TypeReference<ShopCartDatasTools>() {
        });
    }
}
