/*
 * Maps one cart row onto the shopgoods table that TableHelper creates from these annotations:
 * productid becomes a TEXT column and number an INTEGER.
 */
package com.mimerel.propertyowner.dao;

/**
 * 购物车本地保存的一行：商品id和数量
 */
@Table(name = "shopgoods")
public class ShopGoodsEntity {

    /**
     * 自增主键，插入时由数据库生成
     */
    @Id
    @Column(name = "id")
    private int id;

    @Column(name = "productid")
    private String productid;

    @Column(name = "number")
    private int number;

    /**
     * Until the setters run, productid is null and number is 0.
     */
    public ShopGoodsEntity() {
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
