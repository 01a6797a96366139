/*
 * Parses a JSON string with fastjson into this BaseServiceBean subtype, whose payload is a plain
 * String.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class SingleObjectTools extends BaseServiceBean<String> {


    public static SingleObjectTools getSingleObject(String json) {
        return JSON.parseObject(json, new TypeReference<SingleObjectTools>() {
        });
    }

}
