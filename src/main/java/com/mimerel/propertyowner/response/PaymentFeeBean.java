/*
 * Collects one payment reply: a pay type code, a receipt number, lists of coupons, house payments
 * and pay types, and a total. Unlike the home beans, its lists start null, so callers must check
 * them before iterating.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;
import java.util.ArrayList;

//缴费
public class PaymentFeeBean {

    private String payTypeCode;
    private String beforeReceiptNo;//缴费编号
    private ArrayList<CouponBean> couponCustomers;
    /**
     * Elements are the Parcelable PropertyPaymentBean, so single entries can be handed to another
     * component in an Intent or Bundle.
     */
    private ArrayList<PropertyPaymentBean> housePayments;
    private ArrayList<PayTypeList> payTypes;
    /**
     * Kept as BigDecimal so sums stay exact. The bean does not recompute it from housePayments; it
     * holds whatever value was set.
     */
    private BigDecimal totalAmount;//总金额

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getBeforeReceiptNo() {
        return beforeReceiptNo;
    }

    public void setBeforeReceiptNo(String beforeReceiptNo) {
        this.beforeReceiptNo = beforeReceiptNo;
    }

    public ArrayList<CouponBean> getCouponCustomers() {
        return couponCustomers;
    }

    public void setCouponCustomers(ArrayList<CouponBean> couponCustomers) {
        this.couponCustomers = couponCustomers;
    }

    public ArrayList<PropertyPaymentBean> getHousePayments() {
        return housePayments;
    }

    public void setHousePayments(ArrayList<PropertyPaymentBean> housePayments) {
        this.housePayments = housePayments;
    }

    public ArrayList<PayTypeList> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(ArrayList<PayTypeList> payTypes) {
        this.payTypes = payTypes;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
