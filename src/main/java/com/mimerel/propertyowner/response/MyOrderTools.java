/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose payload is an ArrayList
 * of MyOrderBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class MyOrderTools extends BaseServiceBean<ArrayList<MyOrderBean>> {
    public static MyOrderTools getMyOrderTools(String json){
        return JSON.parseObject(json,new TypeReference<MyOrderTools>(){});
    }
}
