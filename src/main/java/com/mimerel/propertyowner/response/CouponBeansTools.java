/*
 * Parses one raw JSON page of coupons into the shared envelope, with its payload typed as a list
 * of CouponBean by a fastjson TypeReference.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//我的优惠券
public class CouponBeansTools extends BaseServiceBean<ArrayList<CouponBean>> {
    /**
     * Parses one page of coupons; data is a list of CouponBean.
     */
    public static CouponBeansTools getCouponBeansTools(String json){
        return JSON.parseObject(json,new TypeReference<CouponBeansTools>(){});
    }
}
