/*
 * Plain data holder for one timeline node: four strings with accessors that store and return them
 * as given.
 */
package com.mimerel.propertyowner.response;

/**
 * <p> 时间轴的一个节点
 */
public class TimeLineModel {
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String createTime;
    private String title;
    private String content;
    private String repairPhone;//维修人员电话

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRepairPhone() {
        return repairPhone;
    }

    public void setRepairPhone(String repairPhone) {
        this.repairPhone = repairPhone;
    }
}
