/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose payload is an ArrayList
 * of HouseAuthBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class HouseAuthTools extends BaseServiceBean<ArrayList<HouseAuthBean>>{
    public static HouseAuthTools getHouseAuthTools(String json){
        return JSON.parseObject(json,new TypeReference<HouseAuthTools>(){});
    }
}
