/*
 * Turns the login response into a typed object: getLogin hands the raw JSON to fastjson with a
 * TypeReference of LoginTools, which fixes the envelope's payload type to the nested LoginBean.
 * The caller then reads the user's token, id, owner status and profile fields from that bean, all
 * filled through its setters.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * Binding the generic parameter to LoginBean in this superclass declaration is what tells fastjson
 * which class to build for the payload.
 */
public class LoginTools extends BaseServiceBean<LoginTools.LoginBean> {

    public static LoginTools getLogin(String json) {
        // Parses the whole response envelope with its payload typed as LoginBean.
        return JSON.parseObject(json, new TypeReference<LoginTools>() {
        });
    }

    /**
     * Profile of the user who logged in, with the token later requests send as userToken.
     * isHouseOwner is 1 when the user has a verified house, else 0.
     */
    public static class LoginBean {

        /**
         * Every field starts null or 0 until parsed, so a response without userToken leaves it
         * null.
         */
        private String userToken;
        private String customerId;
        /**
         * isHouseOwner is a primitive int, so a missing key reads as 0, the same as a user without
         * a verified house.
         */
        private int isHouseOwner;
        private String nickName;
        /**
         * sex, occupation, constellation, maritalStatus and hobby are free strings as received;
         * this class does no mapping of them to codes or labels.
         */
        private String sex;
        private String occupation;
        private String constellation;
        private String maritalStatus;
        private String hobby;
        private String photoUrl;
        /**
         * phone and trueName sit beside nickName as independent strings; none of the three is
         * derived from another.
         */
        private String phone;
        private String trueName;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public int getIsHouseOwner() {
            return isHouseOwner;
        }

        public void setIsHouseOwner(int isHouseOwner) {
            this.isHouseOwner = isHouseOwner;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public String getHobby() {
            return hobby;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }
    }
}
