/*
 * Carries one family member or tenant between parsed JSON and Android screens: fastjson fills it
 * through the setters, and Parcelable lets it travel in an Intent or Bundle. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR is what Android calls
 * to rebuild instances.
 */
package com.mimerel.propertyowner.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//家庭成员、租客
public class FamilyMemberBean implements Parcelable {
    private String houseCustomerId;
    /**
     * houseId is a String here, while BuildingRoomBean holds its houseId as an int.
     */
    private String houseId;
    private String houseNo;//房间号
    private String userName;
    private String userPhone;
    private String idCard;//身份证号（租客）
    /**
     * idCardImgsUrl may be null; it travels through the parcel as a string list and comes back as
     * a newly created list.
     */
    private ArrayList<String> idCardImgsUrl;//身份证照片（租客）

    public String getHouseCustomerId() {
        return houseCustomerId;
    }

    public void setHouseCustomerId(String houseCustomerId) {
        this.houseCustomerId = houseCustomerId;
    }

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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public ArrayList<String> getIdCardImgsUrl() {
        return idCardImgsUrl;
    }

    public void setIdCardImgsUrl(ArrayList<String> idCardImgsUrl) {
        this.idCardImgsUrl = idCardImgsUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special parcel contents are declared.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as FamilyMemberBean(Parcel) reads them.
        dest.writeString(this.houseCustomerId);
        dest.writeString(this.houseId);
        dest.writeString(this.houseNo);
        dest.writeString(this.userName);
        dest.writeString(this.userPhone);
        dest.writeString(this.idCard);
        // The list is written last, so its read must also stay last; adding a field means adding
        // it at the same position on both sides.
        dest.writeStringList(this.idCardImgsUrl);
    }

    public FamilyMemberBean() {
    }

    protected FamilyMemberBean(Parcel in) {
        this.houseCustomerId = in.readString();
        this.houseId = in.readString();
        this.houseNo = in.readString();
        this.userName = in.readString();
        this.userPhone = in.readString();
        this.idCard = in.readString();
        // createStringArrayList gives back null for a null list.
        this.idCardImgsUrl = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name when unmarshalling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<FamilyMemberBean> CREATOR = new Creator<FamilyMemberBean>() {
        @Override
        public FamilyMemberBean createFromParcel(Parcel source) {
            return new FamilyMemberBean(source);
        }

        @Override
        public FamilyMemberBean[] newArray(int size) {
            return new FamilyMemberBean[size];
        }
    };
}
