package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class SingleObjectTools extends BaseServiceBean<String> {


    public static SingleObjectTools getSingleObject(String str) {
        // Parses the whole response envelope, whose payload type is a plain String.
        SingleObjectTools s = JSON.parseObject(str, new TypeReference<SingleObjectTools>() {
        });
        return s;
    }

}
