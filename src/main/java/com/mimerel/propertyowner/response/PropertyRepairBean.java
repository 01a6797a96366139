/*
 * Holds one repair request: its id, status code and status text, creation time, community and
 * room, the reporter's name and phone, category name, description, the property office phone and
 * attached image URLs. Everything is filled through setters, and the class makes no decisions
 * based on the status.
 */
package com.mimerel.propertyowner.response;

import java.util.ArrayList;

//报修
public class PropertyRepairBean {
    private String repairId;
    /**
     * repairStatus is a primitive int, so a missing key reads as 0, the same value as a pending
     * request.
     */
    private int repairStatus;//0：待处理，可取消；20、21：可评价
    /**
     * repairStatusInfo is separate text, so this class does not keep it in step with repairStatus.
     */
    private String repairStatusInfo;
    private String createTime;
    private String communityName;
    private String houseNo;
    private String userName;
    private String userPhone;
    private String typeName;//报修类别
    private String content;
    /**
     * There are two phone fields: userPhone, which sits with userName, and telephone for the
     * property office; keep them apart when dialing.
     */
    private String telephone;//物业电话
    /**
     * imglist is null until set, so code iterating it needs a null check, and the getter returns
     * this same list rather than a copy.
     */
    private ArrayList<String> imglist;//图片

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public int getRepairStatus() {
        return repairStatus;
    }

    public void setRepairStatus(int repairStatus) {
        this.repairStatus = repairStatus;
    }

    public String getRepairStatusInfo() {
        return repairStatusInfo;
    }

    public void setRepairStatusInfo(String repairStatusInfo) {
        this.repairStatusInfo = repairStatusInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public ArrayList<String> getImglist() {
        return imglist;
    }

    public void setImglist(ArrayList<String> imglist) {
        this.imglist = imglist;
    }
}
