/*
 * Id and display name of one building, bound by fastjson from each element of the building list's
 * data array.
 */
package com.mimerel.propertyowner.response;

//楼栋
public class BuildingInfoBean {
    private int buildingId;
    private String buildingName;

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
