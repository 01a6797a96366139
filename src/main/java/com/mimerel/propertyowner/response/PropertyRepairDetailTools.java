/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass holding a single
 * PropertyRepairBean, where PropertyRepairTools holds a list.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class PropertyRepairDetailTools extends BaseServiceBean<PropertyRepairBean> {
    public static PropertyRepairDetailTools getPropertyRepairDetailTools(String json){
        return JSON.parseObject(json,new TypeReference<PropertyRepairDetailTools>(){});
    }

}
