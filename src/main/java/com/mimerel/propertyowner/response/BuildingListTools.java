/*
 * Envelope whose data is an ArrayList of buildings; the TypeReference keeps the nested generic
 * type, so each element becomes a BuildingInfoBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//楼栋列表
public class BuildingListTools extends BaseServiceBean<ArrayList<BuildingInfoBean>> {
    /**
     * Parses a response whose data is a list of BuildingInfoBean.
     */
    public static BuildingListTools getBuildingListTools(String json){
        return JSON.parseObject(json,new TypeReference<BuildingListTools>(){});
    }
}
