/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose type argument fixes the
 * payload as GoodsDataBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class GoodsDatasTools extends BaseServiceBean<GoodsDataBean>{
    public static GoodsDatasTools getGoodsDatasTools(String json){
        return JSON.parseObject(json,new TypeReference<GoodsDatasTools>(){});
    }
}
