/*
 * Parses a raw JSON response into the shared envelope type, with its payload typed as a list of
 * CategorySubBean entries by a fastjson TypeReference.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//报修子类别
public class CategorySubTools extends BaseServiceBean<ArrayList<CategorySubBean>> {
    /**
     * Parses a response whose data is a list of CategorySubBean.
     */
    public static CategorySubTools getCategorySubTools(String json){
        return JSON.parseObject(json,new TypeReference<CategorySubTools>(){});
    }
}
