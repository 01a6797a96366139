package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class SmsCodeTools extends BaseServiceBean<SmsCodeBean> {
    public static SmsCodeTools getSmsCodeTools(String str) {
        // Parses the whole response envelope with its payload typed as SmsCodeBean.
        SmsCodeTools s = JSON.parseObject(str, new TypeReference<SmsCodeTools>() {
        });
        return s;
    }

}
