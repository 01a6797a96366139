/*
 * Parses a JSON string with fastjson into this BaseServiceBean subtype, whose payload is an
 * ArrayList of SystemConfigEntity.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class SystemConfigTools extends BaseServiceBean<ArrayList<SystemConfigEntity>> {

    public static SystemConfigTools getSystemConfig(String json) {
        return JSON.parseObject(json, new TypeReference<SystemConfigTools>() {
        });
    }

}
