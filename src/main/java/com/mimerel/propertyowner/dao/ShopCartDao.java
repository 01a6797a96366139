/*
 * Binds DAOBase to ShopGoodsEntity rows in the database that MydbHelper opens, creating a new
 * helper for each DAO.
 */
package com.mimerel.propertyowner.dao;

import android.content.Context;

/**
 * 数据操作
 */

public class ShopCartDao extends DAOBase<ShopGoodsEntity> {
    public ShopCartDao(Context context) {
        super(new MydbHelper(context));
    }
}
