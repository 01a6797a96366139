/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose payload is an ArrayList
 * of MessageBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class MessagDatasTools extends BaseServiceBean<ArrayList<MessageBean>>{
    public static MessagDatasTools getMessagDatasTools(String json){
        return JSON.parseObject(json,new TypeReference<MessagDatasTools>(){});
    }
}
