/*
 * Binds each cart item on the checkout screen to one row: name, price with the session currency
 * symbol, specification, quantity and logo image. The item's sale status and stock then decide
 * whether a translucent overlay, a flag label and a low-stock note are shown. isPutSale 1 means on
 * sale and 0 means off sale, as the inline comments say. Each handled branch sets both the
 * visibility and the text of these views, so a recycled row does not keep the state of the item it
 * showed before.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundRelativeLayout;

import java.math.BigDecimal;
import java.util.List;

/**
 * 结算时，商品信息的适配器
 */

public class AccountPayAdapter extends BaseQuickAdapter<ShopCartBean, BaseViewHolder> {
    /**
     * The Session supplies the currency symbol that convert reads for every row.
     */
    private Session mSession = Session.get(mContext);
    public AccountPayAdapter(int layoutResId, @Nullable List<ShopCartBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartBean item) {
        String logoImg = item.getLogoImg();
        String productName = item.getProductName();
        BigDecimal pBigDecimal = item.getSalesPrice();
        String symbol = mSession.getCurrencySymbol();
        // A null sale price is shown as the symbol followed by a formatted zero, so the price text
        // never consists of the symbol alone.
        String productPrice = null;
        if (pBigDecimal != null) {
            productPrice = symbol + CommUtils.formatComma2BigDecimal(pBigDecimal);
        } else {
            productPrice = symbol + CommUtils.formatComma2BigDecimal(CommUtils.valueOf(0.00d));
        }
        String productDetail = item.getSpecification();
        int productCount = item.getProductCount();
        int isPutSale = item.getIsPutSale();
        int availableStore = item.getAvailableStore();
        String unit = item.getProductUnit();

        ImageView imageViewInAccount = helper.getView(R.id.imageviewinaccount);
        LinearLayout realTimeBlurViewInAccount = helper.getView(R.id.realtimeblurviewinaccount);
        // The alphas are set again on every bind. When the overlay (0.4) and the flag frame (0.8)
        // are shown, the product image under them stays partly visible.
        realTimeBlurViewInAccount.setAlpha(0.4f);
        RoundRelativeLayout roundRelativeLayoutInAccount = helper.getView(R.id.roundrelativelayoutinaccount);
        roundRelativeLayoutInAccount.setAlpha(0.8f);
        TextView textViewFlag = helper.getView(R.id.textviewflaginto);
        TextView textViewStoreShort = helper.getView(R.id.textviewstoreshortinaccount);


        helper.setText(R.id.textvewititlename, TextUtils.isEmpty(productName)?"":productName);
        helper.setText(R.id.textviewshopprice, TextUtils.isEmpty(productPrice) ? "" : productPrice);
        helper.setText(R.id.textviewinfojianjie, TextUtils.isEmpty(productDetail) ? "" : productDetail);
        // The int quantity always becomes digits, so a count of 3 reads "x3" and a count of 0
        // reads "x0".
        helper.setText(R.id.textviewcountright, "x" + (TextUtils.isEmpty(String.valueOf(productCount)) ? "0" : String.valueOf(productCount)));

        GlideApp.with(mContext)
                .load(logoImg)
                .into(imageViewInAccount);

        // Only isPutSale values 1 and 0 are handled. For any other value the overlay, flag and
        // stock note are left as the recycled row had them.
        if(isPutSale == 1){ // 上架
            // With zero stock the row is marked sold out ("已抢光") behind the overlay. Any positive
            // quantity exceeds zero, so the note then reads "仅剩余" followed by 0 and the unit.
            if(availableStore == 0){// 无抢光了
                if(productCount > availableStore){ //在抢光的状态下，如果份数大于剩余库存，显示有几份可以买。（实际在前台不成立）
                    CommUtils.setViewVisible(textViewStoreShort);
                    CommUtils.setText(textViewStoreShort, "仅剩余"+availableStore+unit);
                }else{
                    CommUtils.setViewGone(textViewStoreShort);
                    CommUtils.setText(textViewStoreShort, "");
                }
                CommUtils.setViewVisible(realTimeBlurViewInAccount);
                CommUtils.setViewVisible(roundRelativeLayoutInAccount);
                CommUtils.setText(textViewFlag, "已抢光");
            }else{ // 未抢光
                // For example, a quantity of 5 with stock 3 shows "仅剩余3" plus the unit, while a
                // quantity of 3 with stock 3 hides the note.
                if(productCount > availableStore){
                    CommUtils.setViewVisible(textViewStoreShort);
                    CommUtils.setText(textViewStoreShort, "仅剩余"+availableStore+unit);
                }else{
                    CommUtils.setViewGone(textViewStoreShort);
                    CommUtils.setText(textViewStoreShort, "");
                }
                // In-stock items remove the overlay and flag frame and clear the flag text, so the
                // row looks normal.
                CommUtils.setViewGone(realTimeBlurViewInAccount);
                CommUtils.setViewGone(roundRelativeLayoutInAccount);
                CommUtils.setText(textViewFlag, "");
            }

        }else if(isPutSale == 0){// 下架
            // Off-sale rows never show the stock note; they show the overlay with the off-sale
            // label "已下架".
            CommUtils.setViewGone(textViewStoreShort);
            CommUtils.setText(textViewStoreShort, "");
            CommUtils.setViewVisible(realTimeBlurViewInAccount);
            CommUtils.setViewVisible(roundRelativeLayoutInAccount);
            CommUtils.setText(textViewFlag, "已下架");
        }
    }
}
