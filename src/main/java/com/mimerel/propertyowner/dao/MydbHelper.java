/*
 * Opens shopcartinfo.db holding ShopGoodsEntity's table. The app's version code serves as the
 * database version, so every higher version code drops the table and rebuilds it.
 */
package com.mimerel.propertyowner.dao;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

public class MydbHelper extends OpenHelperBase {
    private final static String DATABASE_NAME = "shopcartinfo.db";

    private static final Class<?>[] mModelClass = new Class[]{
            ShopGoodsEntity.class,
    };

    public MydbHelper(Context context) {
        super(context, DATABASE_NAME, null, AppUtils.getAppVersionCode(), mModelClass);
    }
}
