/*
 * Turns a JSON reply into a BaseServiceBean subclass carrying a HomeDataBean payload, using
 * fastjson's parseObject.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class HomeDatasTools extends BaseServiceBean<HomeDataBean>{
    public static HomeDatasTools getHomeDatasToos(String json){
        return JSON.parseObject(json,new TypeReference<HomeDatasTools>(){});
    }
}
