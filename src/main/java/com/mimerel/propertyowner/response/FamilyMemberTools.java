/*
 * Parses one raw JSON page of family members or tenants into the shared envelope, typing its
 * payload as a list of FamilyMemberBean through fastjson.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//家庭成员、租客
public class FamilyMemberTools extends BaseServiceBean<ArrayList<FamilyMemberBean>> {
    /**
     * Parses one page of members or tenants; data is a list of FamilyMemberBean.
     */
    public static FamilyMemberTools getFamilyMemberTools(String json){
        return JSON.parseObject(json,new TypeReference<FamilyMemberTools>(){});
    }
}
