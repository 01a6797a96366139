/*
 * Holds one evaluation tag, its id and name, plus a checked flag that reads false until set;
 * EvaReapirAll carries a list of these.
 */
package com.mimerel.propertyowner.response;

//评价标签
public class EvaReapirBean {
    private String tagId;
    private String tagName;
    private boolean checked;//是否选中

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
