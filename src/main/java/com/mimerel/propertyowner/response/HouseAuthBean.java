/*
 * Holds one verified house with its community, building, room number and the owner's name and
 * phone, plus an integer checked flag for selection.
 */
package com.mimerel.propertyowner.response;

//认证的房屋
public class HouseAuthBean {
    /**
     * houseId is a String here, unlike the int houseId in BuildingRoomBean, so the two cannot be
     * compared directly without conversion.
     */
    private String houseId;
    private String houseNo;
    private String communityName;
    private String buildingName;
    private String userName;
    private String userPhone;
    /**
     * checked is an int rather than a boolean and reads 0 (not selected) until set; the setter
     * accepts any int, so keeping it to 0 or 1 is up to callers.
     */
    private int checked;//0：不选中   1：选中

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
