/*
 * Describes one payment method with an image, a display name, a code, a numeric id, a sort key,
 * and the two int flags isEnable and isOnline. It has no logic: unset ints read as 0 and unset
 * Strings as null. PaymentFeeBean keeps a list of these in payTypes.
 */
package com.mimerel.propertyowner.response;

public class PayTypeList {
    private String image;
    private int isEnable;
    private int isOnline;
    private String payName;
    private String payTypeCode;
    private int payTypeId;
    /**
     * Only stored; nothing in this class orders entries by it.
     */
    private int sortCode;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(int payTypeId) {
        this.payTypeId = payTypeId;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }
}
