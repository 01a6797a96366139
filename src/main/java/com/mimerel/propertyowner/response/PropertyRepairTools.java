/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose payload is an ArrayList
 * of PropertyRepairBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class PropertyRepairTools extends BaseServiceBean<ArrayList<PropertyRepairBean>> {
    public static PropertyRepairTools getPropertyRepairTools(String json){
        return JSON.parseObject(json,new TypeReference<PropertyRepairTools>(){});
    }
}
