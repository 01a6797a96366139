/*
 * Turns a raw JSON response into the shared response envelope whose payload is a list of
 * BuildingRoomBean rooms, using a fastjson TypeReference.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//房间列表
public class BuildingRoomTools extends BaseServiceBean<ArrayList<BuildingRoomBean>> {
    /**
     * Parses a response whose data is a list of BuildingRoomBean.
     */
    public static BuildingRoomTools getBuildingRoomTools(String json){
        return JSON.parseObject(json,new TypeReference<BuildingRoomTools>(){});
    }
}
