/*
 * Parses one raw JSON page of community notices into the shared envelope, with its payload typed
 * as a list of CommunityBulletinBean by a fastjson TypeReference.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

//社区公告
public class CommunityBulletinTools extends BaseServiceBean<ArrayList<CommunityBulletinBean>> {
    /**
     * Parses one page of notices; data is a list of CommunityBulletinBean.
     */
    public static CommunityBulletinTools getCommunityBulletins(String json){
        return JSON.parseObject(json,new TypeReference<CommunityBulletinTools>(){});
    }
}
