/*
 * Fixes the envelope's data to AccountPaySubmitBean; the anonymous TypeReference keeps that
 * generic type for fastjson, so data arrives typed rather than as a plain JSON object.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//提交支付
public class AccountPaySubmitTools extends BaseServiceBean<AccountPaySubmitBean> {
    /**
     * Parses the pay response of goods orders and fees; data is one AccountPaySubmitBean.
     */
    public static AccountPaySubmitTools getAccountPaySubmitTools(String json){
        return JSON.parseObject(json,new TypeReference<AccountPaySubmitTools>(){});
    }
}
