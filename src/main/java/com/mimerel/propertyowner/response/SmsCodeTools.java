/*
 * Parses a JSON string with fastjson into this BaseServiceBean subtype, whose payload is one
 * SmsCodeBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class SmsCodeTools extends BaseServiceBean<SmsCodeBean> {
    public static SmsCodeTools getSmsCodeTools(String json) {
        return JSON.parseObject(json, new TypeReference<SmsCodeTools>() {
        });
    }

}
