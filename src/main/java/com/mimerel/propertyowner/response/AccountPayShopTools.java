/*
 * Fixes the envelope's data type to AccountPayBean; the anonymous TypeReference keeps that generic
 * type visible to fastjson despite erasure.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//确认订单
public class AccountPayShopTools extends BaseServiceBean<AccountPayBean> {
    /**
     * Parses the checkout response; data is one AccountPayBean.
     */
    public static AccountPayShopTools getAccountPayShopTools(String json){
        return JSON.parseObject(json,new TypeReference<AccountPayShopTools>(){});
    }
}
