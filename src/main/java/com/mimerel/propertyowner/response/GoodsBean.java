/*
 * Holds one product record and lets Android pass it between components as a Parcelable. A bean is
 * built either with the no-argument constructor plus setters, or by CREATOR through the Parcel
 * constructor. writeToParcel and the Parcel constructor handle the same twenty fields in the same
 * order. That shared order is what makes a round trip work, because a Parcel stores values by
 * position and not by name. The price is the only value sent as a Serializable, since Parcel has
 * no BigDecimal method.
 */
package com.mimerel.propertyowner.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

//商品
public class GoodsBean implements Parcelable {
    /**
     * Written first and read first; a new field must take the same slot in both writeToParcel and
     * the Parcel constructor.
     */
    private int  productId;
    private String logoImg;//商品图片路径，
    private String productName;//商品名，
    private int promotionStatus;//是否为促销商品，1是，0否
    private String storeInfo; //店铺信息
    private int availableStore;//限购量
    /**
     * Unlike availableStore this count is a String, so it is parceled with writeString and can
     * hold text or null.
     */
    private String existingStore;//剩余库存
    private String beginTime;//开始时间,
    private String endTime;//结束时间,
    private String pickingAddInfo;//自提点信息
    private int maxPayAmount;//最大可购量,
    private int minPayAmount;//起售量,
    private String productUnit;//单位,
    /**
     * BigDecimal keeps the price exact in decimal, so 0.10 stays 0.10 rather than a binary
     * approximation. Being immutable, the reference handed out by getSalesPrice cannot change this
     * bean.
     */
    private BigDecimal salesPrice;//售价,
    private String barCode;//商品条形码,
    private int isMinPay;//是否必须起售量购买
    private String purchaseInfo;//购买说明，
    private String specification;//商品规格
    private String pickingTimeInfo;//自提时间信息
    /**
     * Parceled last, so it is also read last by the Parcel constructor.
     */
    private int isChecked;  //是否选中 0:不选中   1:选中
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(int promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public String getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(String storeInfo) {
        this.storeInfo = storeInfo;
    }

    public int getAvailableStore() {
        return availableStore;
    }

    public void setAvailableStore(int availableStore) {
        this.availableStore = availableStore;
    }

    public String getExistingStore() {
        return existingStore;
    }

    public void setExistingStore(String existingStore) {
        this.existingStore = existingStore;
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

    public String getPickingAddInfo() {
        return pickingAddInfo;
    }

    public void setPickingAddInfo(String pickingAddInfo) {
        this.pickingAddInfo = pickingAddInfo;
    }

    public int getMaxPayAmount() {
        return maxPayAmount;
    }

    public void setMaxPayAmount(int maxPayAmount) {
        this.maxPayAmount = maxPayAmount;
    }

    public int getMinPayAmount() {
        return minPayAmount;
    }

    public void setMinPayAmount(int minPayAmount) {
        this.minPayAmount = minPayAmount;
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

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public int getIsMinPay() {
        return isMinPay;
    }

    public void setIsMinPay(int isMinPay) {
        this.isMinPay = isMinPay;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPickingTimeInfo() {
        return pickingTimeInfo;
    }

    public void setPickingTimeInfo(String pickingTimeInfo) {
        this.pickingTimeInfo = pickingTimeInfo;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data carries no file descriptors; every field here is a number,
        // a String or a BigDecimal.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This sequence is the wire format, and the Parcel constructor must read the same types in
        // the same order. Otherwise every later field shifts: swapping the barCode and isMinPay
        // writes would make the reader pull a String where an int was written.
        parcel.writeInt(this.productId);
        parcel.writeString(this.logoImg);
        parcel.writeString(this.productName);
        parcel.writeInt(this.promotionStatus);
        parcel.writeString(this.storeInfo);
        parcel.writeInt(this.availableStore);
        parcel.writeString(this.existingStore);
        parcel.writeString(this.beginTime);
        parcel.writeString(this.endTime);
        parcel.writeString(this.pickingAddInfo);
        parcel.writeInt(this.maxPayAmount);
        parcel.writeInt(this.minPayAmount);
        parcel.writeString(this.productUnit);
        // Parcel has no BigDecimal writer, so the price goes through Java serialization, which
        // takes more bytes than the plain fields around it.
        parcel.writeSerializable(this.salesPrice);
        parcel.writeString(this.barCode);
        parcel.writeInt(this.isMinPay);
        parcel.writeString(this.purchaseInfo);
        parcel.writeString(this.specification);
        parcel.writeString(this.pickingTimeInfo);
        parcel.writeInt(this.isChecked);
    }

    /**
     * Declared explicitly because declaring the Parcel constructor removes Java's implicit default
     * constructor, and building an empty bean for the setters needs one.
     */
    public GoodsBean(){}

    /**
     * Rebuilds the bean by reading values in exactly the order writeToParcel wrote them. Being
     * protected, it is reached from other packages only through CREATOR or a subclass.
     */
    protected GoodsBean(Parcel in){
        this.productId = in.readInt();
        this.logoImg = in.readString();
        this.productName = in.readString();
        this.promotionStatus = in.readInt();
        this.storeInfo = in.readString();
        this.availableStore = in.readInt();
        this.existingStore = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.pickingAddInfo = in.readString();
        this.maxPayAmount = in.readInt();
        this.minPayAmount = in.readInt();
        this.productUnit = in.readString();
        // readSerializable returns a Serializable, hence the cast; the cast holds only while this
        // read stays aligned with writeSerializable(salesPrice).
        this.salesPrice = (BigDecimal) in.readSerializable();
        this.barCode = in.readString();
        this.isMinPay = in.readInt();
        this.purchaseInfo = in.readString();
        this.specification = in.readString();
        this.pickingTimeInfo = in.readString();
        this.isChecked = in.readInt();
    }

    /**
     * Android looks up this public static final field named CREATOR by reflection when it
     * unparcels a GoodsBean.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel in) {
            return new GoodsBean(in);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new GoodsBean[size];
        }
    };
}
