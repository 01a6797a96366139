/*
 * Parses a JSON reply into a BaseServiceBean subclass holding an ArrayList of PropertyPaymentBean.
 * The anonymous TypeReference keeps the full generic type visible to fastjson.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class PropertyPaymentTools extends BaseServiceBean<ArrayList<PropertyPaymentBean>> {
    public static PropertyPaymentTools getPropertyPaymentTools(String json){
        return JSON.parseObject(json,new TypeReference<PropertyPaymentTools>(){});
    }
}
