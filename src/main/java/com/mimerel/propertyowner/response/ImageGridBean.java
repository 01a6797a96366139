/*
 * Holds a small and a big image address for one displayed picture, with plain accessors.
 */
package com.mimerel.propertyowner.response;

/*
    上传图片显示的
 */
public class ImageGridBean {
    private String imageUrlSmall;
    private String imageUrlBig;

    /**
     * Sets only the big address and leaves imageUrlSmall null, so code reading the small address
     * must cope with null.
     */
    public ImageGridBean(String imageUrlBig){
        this.imageUrlBig = imageUrlBig;
    }

    public ImageGridBean(String imageUrlSmall, String imageUrlBig) {
        this.imageUrlSmall = imageUrlSmall;
        this.imageUrlBig = imageUrlBig;
    }

    public String getImageUrlSmall() {
        return imageUrlSmall;
    }

    public void setImageUrlSmall(String imageUrlSmall) {
        this.imageUrlSmall = imageUrlSmall;
    }

    public String getImageUrlBig() {
        return imageUrlBig;
    }

    public void setImageUrlBig(String imageUrlBig) {
        this.imageUrlBig = imageUrlBig;
    }
}
