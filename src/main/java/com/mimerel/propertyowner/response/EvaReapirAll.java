/*
 * Groups what the evaluation page shows: the list of selectable tags as EvaReapirBean items and
 * three strings naming the rating criteria, all set through setters.
 */
package com.mimerel.propertyowner.response;

import java.util.ArrayList;

//评价页：评价标签和三项评分的名称
public class EvaReapirAll {
    /**
     * evaluateTag is null until set, and the getter returns this same list, so changing a tag's
     * checked flag through getEvaluateTag changes it here too.
     */
    private ArrayList<EvaReapirBean> evaluateTag;
    private String serviceAttitude;//服务态度
    private String serviceQuality;//服务质量
    private String servicePromptly;//及时程度

    public ArrayList<EvaReapirBean> getEvaluateTag() {
        return evaluateTag;
    }

    public void setEvaluateTag(ArrayList<EvaReapirBean> evaluateTag) {
        this.evaluateTag = evaluateTag;
    }

    public String getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(String serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public String getServiceQuality() {
        return serviceQuality;
    }

    public void setServiceQuality(String serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public String getServicePromptly() {
        return servicePromptly;
    }

    public void setServicePromptly(String servicePromptly) {
        this.servicePromptly = servicePromptly;
    }
}
