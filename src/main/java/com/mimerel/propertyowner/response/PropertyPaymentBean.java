/*
 * Describes one house fee item, plus the receipt fields used for an order result, and lets Android
 * pass it between components as a Parcelable. isChecked holds the selection state as an int
 * starting at 0. writeToParcel and the Parcel constructor handle all fourteen fields in one
 * matching order, with isChecked last even though it is declared first. Both amounts go through
 * writeSerializable because Parcel has no BigDecimal method.
 */
package com.mimerel.propertyowner.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

//待缴、补缴
public class PropertyPaymentBean implements Parcelable{

    /**
     * A new bean starts unselected. The value survives parceling because it is written last and
     * read last.
     */
    private int isChecked = 0;
    private String housePaymentId;   //被选中，添加到支付弹框
    private String communityName;
    private String endTime;
    private String houseNo;
    /**
     * Amount due, kept exact: as BigDecimal, 0.1 plus 0.2 gives 0.3, where doubles give
     * 0.30000000000000004.
     */
    private BigDecimal payAmount;
    private String paymentName;
    private String remark;
    private String startTime;

    //订单结果添加
    private String receiptDetailId;
    private String receiptNo;
    /**
     * Held apart from payAmount; nothing in this bean derives one from the other.
     */
    private BigDecimal finalAmount;
    private String payTypeInfo;
    private String payTime;

    public String getPayTypeInfo() {
        return payTypeInfo;
    }

    public void setPayTypeInfo(String payTypeInfo) {
        this.payTypeInfo = payTypeInfo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getReceiptDetailId() {
        return receiptDetailId;
    }

    public void setReceiptDetailId(String receiptDetailId) {
        this.receiptDetailId = receiptDetailId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public BigDecimal getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getHousePaymentId() {
        return housePaymentId;
    }

    public void setHousePaymentId(String housePaymentId) {
        this.housePaymentId = housePaymentId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the raw int flag rather than a boolean, 0 for a fresh bean.
     */
    public int getChecked() {
        return isChecked;
    }

    /**
     * Stores any int as given; nothing limits it to 0 or 1.
     */
    public void setChecked(int checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel keeps no field names, so the Parcel constructor must read these fourteen values
        // with the same types in this order. Moving writeInt(isChecked) to the front, for example,
        // would make the reader take an int where it expects the housePaymentId string.
        parcel.writeString(this.housePaymentId);
        parcel.writeString(this.communityName);
        parcel.writeString(this.endTime);
        parcel.writeString(this.houseNo);
        // Parcel has no BigDecimal writer, so the amount goes through Java serialization.
        parcel.writeSerializable(this.payAmount);
        parcel.writeString(this.paymentName);
        parcel.writeString(this.remark);
        parcel.writeString(this.startTime);
        parcel.writeString(this.receiptDetailId);
        parcel.writeString(this.receiptNo);
        parcel.writeSerializable(this.finalAmount);
        parcel.writeString(this.payTypeInfo);
        parcel.writeString(this.payTime);
        // Written last to match the final read in the Parcel constructor.
        parcel.writeInt(this.isChecked);
    }

    /**
     * Declared explicitly because the Parcel constructor removes Java's implicit default
     * constructor, and building an empty bean for the setters needs one.
     */
    public PropertyPaymentBean() {
    }

    /**
     * Mirrors writeToParcel read for read; it is reached from other packages through CREATOR.
     */
    protected PropertyPaymentBean(Parcel in) {
        this.housePaymentId = in.readString();
        this.communityName = in.readString();
        this.endTime = in.readString();
        this.houseNo = in.readString();
        // readSerializable returns a Serializable, so the cast depends on this read staying
        // aligned with writeSerializable(payAmount).
        this.payAmount = (BigDecimal) in.readSerializable();
        this.paymentName = in.readString();
        this.remark = in.readString();
        this.startTime = in.readString();
        this.receiptDetailId = in.readString();
        this.receiptNo = in.readString();
        this.finalAmount = (BigDecimal) in.readSerializable();
        this.payTypeInfo = in.readString();
        this.payTime = in.readString();
        this.isChecked = in.readInt();

    }

    /**
     * Android finds this public static final CREATOR field by reflection when it unparcels a
     * PropertyPaymentBean.
     */
    public static final Parcelable.Creator<PropertyPaymentBean> CREATOR = new Parcelable.Creator<PropertyPaymentBean>() {
        @Override
        public PropertyPaymentBean createFromParcel(Parcel source) {
            return new PropertyPaymentBean(source);
        }

        @Override
        public PropertyPaymentBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new PropertyPaymentBean[size];
        }
    };
}
