/*
 * Base type for picker items; a subclass supplies only the address string.
 */
package com.mimerel.propertyowner.imagespick;

/**
 * An image shown by ImageShowPickerView: its local path or URL.
 */
public abstract class ImageShowPickerBean {

    public abstract String getImageShowPickerUrl();
}
