/*
 * Holds one repair subcategory as fastjson fills it through the setters: its id, display name and
 * image URL, all kept as strings exactly as received.
 */
package com.mimerel.propertyowner.response;

//报修子类别
public class CategorySubBean {
    private String repairTypeId;
    private String typeName;
    private String imgUrl;

    public String getRepairTypeId() {
        return repairTypeId;
    }

    public void setRepairTypeId(String repairTypeId) {
        this.repairTypeId = repairTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
