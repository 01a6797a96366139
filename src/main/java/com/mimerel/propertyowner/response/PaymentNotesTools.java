/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose payload is an ArrayList
 * of PaymentNotesBean records.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//缴费记录
public class PaymentNotesTools extends BaseServiceBean<ArrayList<PaymentNotesBean>> {
    public static PaymentNotesTools getPaymentNotesTools(String json){
        return JSON.parseObject(json,new TypeReference<PaymentNotesTools>(){});
    }
}
