/*
 * Holds one residential community as received: id, name, property phone, pickup address, street
 * address and the pinyin initial used for sorting, each set through its setter.
 */
package com.mimerel.propertyowner.response;

//小区
public class CommunityBean {
    /**
     * communityId is kept as a String, so matching two communities means comparing with equals,
     * not ==.
     */
    private String communityId;
    private String communityName;
    private String telephone;//物业电话
    /**
     * pickingAdd is separate from address, so code showing a pickup point reads this field rather
     * than the community's own address.
     */
    private String pickingAdd;//自提点地址
    private String address;
    private String firstSpell;//拼音首字母，排序用

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPickingAdd() {
        return pickingAdd;
    }

    public void setPickingAdd(String pickingAdd) {
        this.pickingAdd = pickingAdd;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }
}
