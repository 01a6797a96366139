/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass holding an ArrayList of
 * HouseAuthBean, the same payload type HouseAuthTools parses.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class SelectRoomTools extends BaseServiceBean<ArrayList<HouseAuthBean>> {
    public static SelectRoomTools getSelectRoomTools(String json){
        return JSON.parseObject(json,new TypeReference<SelectRoomTools>(){});
    }
}
