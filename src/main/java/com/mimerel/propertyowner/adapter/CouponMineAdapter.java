/*
 * Renders the user's coupon list. Each row shows the currency symbol, a whole-number amount, a
 * description, a name and a validity range. The coupon type picks the left-panel background and
 * the tag text and colour: types 1, 2 and 3 get their own styles, and every other value falls to
 * the generic coupon style, so each row always gets a background and a tag. Drawables and colours
 * are resolved through the application context from Utils.getApp.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.CouponBean;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 我的优惠券列表适配器
 */

public class CouponMineAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    private Session mSession = Session.get(mContext);
    public CouponMineAdapter(int layoutResId, @Nullable List<CouponBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        LinearLayout linearLayoutCoupon = helper.getView(R.id.layoutcouponleft);
        RoundTextView textViewTag = helper.getView(R.id.textviewtagnameincoupon);
        TextView textViewTitle = helper.getView(R.id.textviewcouponname);
        TextView textViewTime = helper.getView(R.id.textviewtimeincoupon);
        TextView textViewFuhao = helper.getView(R.id.textviewfuhao);
        TextView textViewAmountDetail = helper.getView(R.id.textviewamountcontent);
        TextView textViewCouponDes = helper.getView(R.id.textviewcoupondes);

        BigDecimal couponAmount = item.getCouponAmount();
        // intValue drops any fraction, so an amount of 12.50 shows "12", and a null amount shows
        // "0".
        int amount = 0;
        if(couponAmount != null){
            amount = couponAmount.intValue();
        }
        String couponInfo = item.getCouponInfo();
        int couponType = item.getCouponType();
        String couponName = item.getCouponName();
        String startDate = item.getBeginTime();
        String endDate = item.getEndTime();

        // The range is built as begin + "-" + end. StringBuffer appends a null begin or end time
        // as the text "null".
        StringBuffer dateBuffer = new StringBuffer();
        dateBuffer.append(startDate).append("-").append(endDate);

        CommUtils.setText(textViewFuhao, mSession.getCurrencySymbol());
        CommUtils.setText(textViewAmountDetail, String.valueOf(amount));
        CommUtils.setText(textViewCouponDes, couponInfo);
        // The stroke and the fill get the same colour, so the tag appears as one solid coloured
        // block in each branch.
        if(couponType == 1){//商品
            linearLayoutCoupon.setBackground(ContextCompat.getDrawable(Utils.getApp(),R.drawable.color_goods));
            CommUtils.setText(textViewTag, "商品团购券");
            textViewTag.getDelegate().setStrokeColor(ContextCompat.getColor(Utils.getApp(),R.color.coupongoods));
            textViewTag.getDelegate().setBackgroundColor(ContextCompat.getColor(Utils.getApp(),R.color.coupongoods));
        }else if(couponType == 2){//物业费
            linearLayoutCoupon.setBackground(ContextCompat.getDrawable(Utils.getApp(),R.drawable.color_payment));
            CommUtils.setText(textViewTag, "物业缴费券");
            textViewTag.getDelegate().setStrokeColor(ContextCompat.getColor(Utils.getApp(),R.color.couponpayment));
            textViewTag.getDelegate().setBackgroundColor(ContextCompat.getColor(Utils.getApp(),R.color.couponpayment));
        }else if(couponType == 3){//团购家装
            linearLayoutCoupon.setBackground(ContextCompat.getDrawable(Utils.getApp(),R.drawable.color_homebuy));
            CommUtils.setText(textViewTag, "家装团购券");
            textViewTag.getDelegate().setStrokeColor(ContextCompat.getColor(Utils.getApp(),R.color.couponhomebuy));
            textViewTag.getDelegate().setBackgroundColor(ContextCompat.getColor(Utils.getApp(),R.color.couponhomebuy));
        }else{//优惠券
            linearLayoutCoupon.setBackground(ContextCompat.getDrawable(Utils.getApp(),R.drawable.color_shape));
            CommUtils.setText(textViewTag, "优惠券");
            textViewTag.getDelegate().setStrokeColor(ContextCompat.getColor(Utils.getApp(),R.color.tagcommunity));
            textViewTag.getDelegate().setBackgroundColor(ContextCompat.getColor(Utils.getApp(),R.color.tagcommunity));
        }
        CommUtils.setText(textViewTitle,couponName);
        CommUtils.setText(textViewTime,dateBuffer.toString());
    }
}
