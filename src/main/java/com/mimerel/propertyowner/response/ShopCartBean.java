/*
 * Holds one product line in the shopping cart, and also the item lines of MyOrderBean orders:
 * product id, name, image, specification, unit, price, quantity, remaining stock, sale status, an
 * integer selection flag and passValue.
 */
package com.mimerel.propertyowner.response;

import java.math.BigDecimal;

//购物车商品
public class ShopCartBean {
    private int productId;
    private String productName;
    private String logoImg;
    private String specification;//商品规格
    private String productUnit;//单位
    /**
     * salesPrice is a BigDecimal, so a line total computed from it stays exact; for example, 12.50
     * multiplied by a productCount of 3 gives 37.50 with no rounding.
     */
    private BigDecimal salesPrice;//售价
    /**
     * productCount and availableStore are separate ints, and nothing here keeps the count at or
     * below the stock.
     */
    private int productCount;//购物车中的数量
    private int availableStore;//剩余库存
    private int isPutSale;//是否下架状态0：下架，1：未下架
    /**
     * checked is an int flag that reads 0 by default, like HouseAuthBean's, rather than the
     * boolean that CouponBean uses.
     */
    private int checked;//0：不选中   1：选中
    /**
     * passValue can be set through setPassValue, but this class has no getter for it.
     */
    private int passValue;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public BigDecimal getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(BigDecimal salesPrice) {
        this.salesPrice = salesPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getAvailableStore() {
        return availableStore;
    }

    public void setAvailableStore(int availableStore) {
        this.availableStore = availableStore;
    }

    public int getIsPutSale() {
        return isPutSale;
    }

    public void setIsPutSale(int isPutSale) {
        this.isPutSale = isPutSale;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setPassValue(int passValue) {
        this.passValue = passValue;
    }
}
