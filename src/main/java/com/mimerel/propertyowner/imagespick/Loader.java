/*
 * Each call starts one Glide request that scales the image to fill the view and crops what
 * overflows, keeping the aspect ratio.
 */
package com.mimerel.propertyowner.imagespick;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the images of ImageShowPickerView (file paths or URLs) with Glide.
 */
public class Loader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(new RequestOptions().centerCrop()).into(imageView);
    }
}
