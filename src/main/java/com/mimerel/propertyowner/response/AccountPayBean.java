/*
 * Data of the checkout answer: whether the order can go ahead, the pre-order number, the pay
 * options, the usable coupons, and the items with their amounts. fastjson binds the JSON keys to
 * these properties by name, so any rename must follow the server's keys.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;
import java.util.ArrayList;

//确认订单（结算）
public class AccountPayBean {
    private int isToPay;//0：库存不足不能下单，1：可以下单
    private String beforeOrderNo;//订单标识
    private String pickingAdd;//自提点地址
    private String payTypeCode;//默认支付方式
    /**
     * This list, and the other lists, stay null rather than empty when their key is absent from
     * the JSON.
     */
    private ArrayList<PayTypeList> payTypes;//支付方式
    private ArrayList<CouponBean> couponCustomers;//可用优惠券
    /**
     * BigDecimal keeps money amounts exact, without the rounding that double would bring.
     */
    private BigDecimal discountAmount;//优惠金额
    private ArrayList<ShopCartBean> productList;//结算的商品
    private BigDecimal finalAmount;//合计金额

    public int getIsToPay() {
        return isToPay;
    }

    public void setIsToPay(int isToPay) {
        this.isToPay = isToPay;
    }

    public String getBeforeOrderNo() {
        return beforeOrderNo;
    }

    public void setBeforeOrderNo(String beforeOrderNo) {
        this.beforeOrderNo = beforeOrderNo;
    }

    public String getPickingAdd() {
        return pickingAdd;
    }

    public void setPickingAdd(String pickingAdd) {
        this.pickingAdd = pickingAdd;
    }

    /**
     * The code that tells which entry of payTypes is preselected.
     */
    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public ArrayList<PayTypeList> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(ArrayList<PayTypeList> payTypes) {
        this.payTypes = payTypes;
    }

    public ArrayList<CouponBean> getCouponCustomers() {
        return couponCustomers;
    }

    public void setCouponCustomers(ArrayList<CouponBean> couponCustomers) {
        this.couponCustomers = couponCustomers;
    }

    /**
     * Null when the answer carries no discount, so code that shows or adds it must handle null.
     */
    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public ArrayList<ShopCartBean> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ShopCartBean> productList) {
        this.productList = productList;
    }

    public BigDecimal getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }
}
