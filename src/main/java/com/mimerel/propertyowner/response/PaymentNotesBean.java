/*
 * Holds one payment record from the history list: receipt id and number, receipt type and payment
 * type descriptions, payment time and total, set through setters.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;

//缴费记录
public class PaymentNotesBean {
    private String receiptId;
    /**
     * receiptTypeInfo and payTypeInfo are strings, so this record carries text for the receipt and
     * payment type rather than a numeric code.
     */
    private String receiptTypeInfo;
    private String receiptNo;
    private String payTime;
    private String payTypeInfo;
    /**
     * totalAmount is a BigDecimal, kept exact for display and sums, and stays null until set.
     */
    private BigDecimal totalAmount;

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getReceiptTypeInfo() {
        return receiptTypeInfo;
    }

    public void setReceiptTypeInfo(String receiptTypeInfo) {
        this.receiptTypeInfo = receiptTypeInfo;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayTypeInfo() {
        return payTypeInfo;
    }

    public void setPayTypeInfo(String payTypeInfo) {
        this.payTypeInfo = payTypeInfo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
