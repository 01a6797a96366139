/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass carrying one
 * LocationCommunityBean as its payload.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class LocationCommunityTools extends BaseServiceBean<LocationCommunityBean> {

    public static LocationCommunityTools getLocationCommunitytools(String json){
        return JSON.parseObject(json,new TypeReference<LocationCommunityTools>(){});
    }
}
