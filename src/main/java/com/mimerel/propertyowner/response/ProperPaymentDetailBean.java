/*
 * Holds the detail or result of a property payment: payment type text, time, receipt number, three
 * amounts and the itemized list of PropertyPaymentBean entries, all set through setters.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;
import java.util.ArrayList;

//缴费详情   缴费结果
public class ProperPaymentDetailBean {
    private String payTypeInfo;
    private String payTime;
    private String receiptNo;
    /**
     * All three amounts are BigDecimal and stored independently; nothing here derives one from the
     * others.
     */
    private BigDecimal totalAmount;//总金额
    /**
     * The getter is getDiscountsAmount, with an s, unlike MyOrderBean's getDiscountAmount, so
     * fastjson reads a differently named key for each.
     */
    private BigDecimal discountsAmount;//优惠
    private BigDecimal finalAmount;//实付
    /**
     * detailList is null until set and is returned as this same list, not a copy.
     */
    private ArrayList<PropertyPaymentBean> detailList;//缴费明细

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

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getDiscountsAmount() {
        return discountsAmount;
    }

    public void setDiscountsAmount(BigDecimal discountsAmount) {
        this.discountsAmount = discountsAmount;
    }

    public BigDecimal getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }

    public ArrayList<PropertyPaymentBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<PropertyPaymentBean> detailList) {
        this.detailList = detailList;
    }
}
