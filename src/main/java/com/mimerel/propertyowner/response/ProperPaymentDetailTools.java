/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass carrying one
 * ProperPaymentDetailBean as its payload.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//缴费详情   缴费结果
public class ProperPaymentDetailTools extends BaseServiceBean<ProperPaymentDetailBean> {
    public static ProperPaymentDetailTools getProperPaymentDetailTools(String json){
        return JSON.parseObject(json,new TypeReference<ProperPaymentDetailTools>(){});
    }
}
