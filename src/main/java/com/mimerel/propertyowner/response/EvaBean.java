/*
 * Holds one top-level repair category with its id and name, plus a checked flag that stays false
 * until set, for marking which category is selected.
 */
package com.mimerel.propertyowner.response;

//报修大类别
public class EvaBean {
    private String repairTypeId;
    private String typeName;
    private boolean checked;//是否选中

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
