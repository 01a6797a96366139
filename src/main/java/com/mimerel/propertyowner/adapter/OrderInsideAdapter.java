/*
 * Binds one product line inside an order: name, price with the session currency symbol,
 * specification, quantity and logo image. Unlike the checkout rows, it has no handling of stock or
 * sale status. Glide shows the same icon_errorfang drawable while the logo loads, when loading
 * fails and when the logo URL is null.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单内商品的适配器
 */

public class OrderInsideAdapter extends BaseQuickAdapter<ShopCartBean, BaseViewHolder> {
    private Session mSession = Session.get(mContext);
    public OrderInsideAdapter(int layoutResId, @Nullable List<ShopCartBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartBean item) {
        String logoImg = item.getLogoImg();
        String productName = item.getProductName();
        BigDecimal salesPrice = item.getSalesPrice();
        String symbol = mSession.getCurrencySymbol();
        // A null sale price becomes the symbol followed by a formatted zero, so the price line is
        // never empty.
        String productPrice = null;
        if (salesPrice != null) {
            productPrice = symbol + CommUtils.formatComma2BigDecimal(salesPrice);
        } else {
            productPrice = symbol + CommUtils.formatComma2BigDecimal(CommUtils.valueOf(0.00d));
        }
        String productDetail = item.getSpecification();
        int productCount = item.getProductCount();

        ImageView imageView = helper.getView(R.id.imageviewinside);

        helper.setText(R.id.textvewititlenameinside, TextUtils.isEmpty(productName)?"":productName);
        helper.setText(R.id.textviewshoppriceinside, TextUtils.isEmpty(productPrice) ? "" : productPrice);
        helper.setText(R.id.textviewinfojieinside, TextUtils.isEmpty(productDetail) ? "" : productDetail);
        // The quantity always becomes digits, so 2 units read "x2".
        helper.setText(R.id.textviewcountrightinside, "x" + (TextUtils.isEmpty(String.valueOf(productCount)) ? "0" : String.valueOf(productCount)));

        // Loading into the ImageView of a recycled row replaces any Glide request still pending
        // for that view, so an earlier product's image does not arrive late.
        GlideApp.with(mContext)
                .load(logoImg)
                .placeholder(R.drawable.icon_errorfang)//加载时显示
                .error(R.drawable.icon_errorfang)//加载失败时显示
                .fallback(R.drawable.icon_errorfang)//若url为空时显示
                .into(imageView);
    }
}
