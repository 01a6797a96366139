/*
 * Converts a raw JSON response into the shared envelope whose payload is a list of CommunityBean,
 * resolved through a fastjson TypeReference subclass.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//小区列表
public class CommunityListTools extends BaseServiceBean<ArrayList<CommunityBean>> {
    /**
     * Parses a response whose data is a list of CommunityBean.
     */
    public static CommunityListTools getCommunityListTools(String json){
        return JSON.parseObject(json,new TypeReference<CommunityListTools>(){});
    }
}
