/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass carrying one PaymentFeeBean as
 * its payload.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//缴费主页面 补缴待缴
public class PaymentFeeTools extends BaseServiceBean<PaymentFeeBean> {
    public static PaymentFeeTools getPaymentFeeTools(String json){
        return JSON.parseObject(json,new TypeReference<PaymentFeeTools>(){});
    }
}
