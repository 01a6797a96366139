/*
 * Holds one room as fastjson builds it from a response: an integer houseId and its room number,
 * both filled through the setters.
 */
package com.mimerel.propertyowner.response;

//未认证的房间
public class BuildingRoomBean {
    private int houseId;
    private String houseNo;//房间号

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }
}
