/*
 * Parses a raw JSON response into the shared envelope whose payload is a list of EvaBean top-level
 * repair categories.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//报修大类别
public class EvaTools extends BaseServiceBean<ArrayList<EvaBean>> {
    /**
     * Parses a response whose data is a list of EvaBean.
     */
    public static EvaTools getEvaToos(String json){
        return JSON.parseObject(json,new TypeReference<EvaTools>(){});
    }
}
