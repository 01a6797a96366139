/*
 * Holds one order as the order list shows it: identifiers, state value and its description,
 * creation time, delivery address, payment method, the ordered items and three amounts. The items
 * reuse ShopCartBean, so each line carries product, price and count fields in the same shape as a
 * cart entry.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;
import java.util.ArrayList;

//我的订单
public class MyOrderBean {
    private String orderId;
    private String orderNo;
    /**
     * orderState holds the state value as a string and orderStateInfo its description, so a state
     * check here compares strings rather than numbers.
     */
    private String orderState;
    private String orderStateInfo;//订单状态描述
    private String createTime;
    private String address;
    private String payMode;//支付方式
    /**
     * orderDetails is null until set, and the getter returns this same list, so edits through it
     * change this order.
     */
    private ArrayList<ShopCartBean> orderDetails;//订单商品
    /**
     * The three amounts are stored independently as BigDecimal; nothing here checks that the final
     * amount equals the total minus the discount.
     */
    private BigDecimal totalAmount;//总计
    private BigDecimal discountAmount;//优惠
    private BigDecimal finalAmount;//实际支付

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderStateInfo() {
        return orderStateInfo;
    }

    public void setOrderStateInfo(String orderStateInfo) {
        this.orderStateInfo = orderStateInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public ArrayList<ShopCartBean> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(ArrayList<ShopCartBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }
}
