/*
 * The view calls these only when a listener has been set.
 */
package com.mimerel.propertyowner.imagespick;

import java.util.List;

/**
 * Callbacks of ImageShowPickerView. remainNum is the number of free places left after one more
 * image (so remainNum + 1 images may still be added).
 */
public interface ImageShowPickerListener {

    void addOnClickListener(int remainNum);

    /**
     * position is the index the image had before removal; remainNum is computed after it is gone.
     */
    void delOnClickListener(int position, int remainNum);

    /**
     * list is the view's own backing list, not a copy, so changing it changes what the grid holds.
     */
    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    void longClickListener(List<ImageShowPickerBean> list, int position, int remainNum);
}
