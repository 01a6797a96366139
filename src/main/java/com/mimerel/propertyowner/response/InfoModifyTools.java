/*
 * Parses a JSON reply with fastjson into a BaseServiceBean subclass whose payload is a plain
 * String.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class InfoModifyTools extends BaseServiceBean<String>{

    public static InfoModifyTools getInfoModify(String json){
        return JSON.parseObject(json,new TypeReference<InfoModifyTools>(){});
    }

    public class InfoModifyBean{

    }
}
