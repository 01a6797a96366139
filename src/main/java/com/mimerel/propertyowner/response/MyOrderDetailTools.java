/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass holding a single MyOrderBean,
 * where MyOrderTools holds a list.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//我的订单详情
public class MyOrderDetailTools extends BaseServiceBean<MyOrderBean>  {
    public static MyOrderDetailTools getMyOrderDetailTools(String json){
        return JSON.parseObject(json,new TypeReference< MyOrderDetailTools>(){});
    }
}
