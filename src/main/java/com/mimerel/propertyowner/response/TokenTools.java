/*
 * Parses a JSON string with fastjson into this BaseServiceBean subtype, whose payload is a String.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class TokenTools extends BaseServiceBean<String> {


    public static TokenTools getToken(String json) {
        return JSON.parseObject(json, new TypeReference<TokenTools>() {
        });
    }

}
