/*
 * Runs once per process before any activity starts, so every helper set up here is ready for the
 * first screen. Album is given a loader that sends album files and plain URLs through the same
 * Glide call.
 */
package com.mimerel.propertyowner;

import android.app.Application;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * 初始化各个单例：工具类、本地配置、网址常量、Session 和相册
 */
public class PropertyOwnerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        PreferenceManager.init(this);
        Constants.init(this);
        // The returned value is not kept; the call is made here only so that it happens at
        // start-up.
        Session.get(getApplicationContext());
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int viewWidth, int viewHeight) {
                // Album files go by their file path through the same path as URL loads.
                loadImage(imageView, albumFile.getPath(), viewWidth, viewHeight);
            }

            @Override
            public void loadImage(ImageView imageView, String url, int viewWidth, int viewHeight) {
                // viewWidth and viewHeight are not used; Glide sizes the request from the
                // ImageView itself.
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
    }
}
