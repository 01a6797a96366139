/*
 * Parses a JSON string with fastjson into this BaseServiceBean subtype, whose payload is an
 * ArrayList of TimeLineModel.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

/**
 * <p> 时间轴
 */

public class TimeLineTools extends BaseServiceBean<ArrayList<TimeLineModel>> {

    public static TimeLineTools getTimeLineTools(String json) {
        return JSON.parseObject(json, new TypeReference<TimeLineTools>() {
        });
    }
}
