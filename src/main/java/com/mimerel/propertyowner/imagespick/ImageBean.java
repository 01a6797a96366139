/*
 * Keeps the path given at construction and returns it unchanged as the picker's image address.
 */
package com.mimerel.propertyowner.imagespick;

/**
 * A picked image, by its file path.
 */
public class ImageBean extends ImageShowPickerBean {

    private String url;

    public ImageBean(String url) {
        this.url = url;
    }

    @Override
    public String getImageShowPickerUrl() {
        return url;
    }
}
