/*
 * Holds one of the user's coupons as received, plus a checked flag for selection; the amount is a
 * BigDecimal, the times are text, and every value is set through its setter.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;

//优惠券
public class CouponBean {
    private String couponCustomerId;
    /**
     * BigDecimal keeps the face value as an exact decimal, so adding it to prices does not pick up
     * binary rounding errors; it is null until set.
     */
    private BigDecimal couponAmount;//面额
    private String couponName;
    private String couponInfo;//使用说明
    private int couponType;//1：商品团购券，2：物业缴费券，3：团购家装
    private String beginTime;
    private String endTime;
    /**
     * checked is a primitive boolean, so it reads false unless the parsed JSON or later code sets
     * it.
     */
    private boolean checked;//是否选中

    public String getCouponCustomerId() {
        return couponCustomerId;
    }

    public void setCouponCustomerId(String couponCustomerId) {
        this.couponCustomerId = couponCustomerId;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
