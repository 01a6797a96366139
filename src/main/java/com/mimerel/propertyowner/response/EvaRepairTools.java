/*
 * Parses a raw JSON response into the shared envelope whose payload is a single EvaReapirAll
 * object, not a list.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//报修评价
public class EvaRepairTools extends BaseServiceBean<EvaReapirAll> {
    /**
     * Parses the evaluation tags; data is one EvaReapirAll.
     */
    public static EvaRepairTools getEvaRepairTools(String json){
        return JSON.parseObject(json,new TypeReference<EvaRepairTools>(){});
    }
}
