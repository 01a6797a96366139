package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class ShopCartDatasTools extends BaseServiceBean<ArrayList<ShopCartBean>> {

    public static ShopCartDatasTools getShopCartDatasTools(String str) {
        // The anonymous TypeReference keeps the full generic type, so list items parse as
        // ShopCartBean.
        ShopCartDatasTools shopCartDatasTools = JSON.parseObject(str, new TypeReference<ShopCartDatasTools>() {
        });
        return shopCartDatasTools;
    }
}
