/*
 * Binds read-only payment detail rows from PropertyPaymentBean: house number, payment name,
 * remark, the start-to-end period and an amount prefixed with the Session's currency symbol.
 * Formatting matches the payment list adapter, but there is no selection state or checkbox.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.PropertyPaymentBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.math.BigDecimal;
import java.util.List;

public class PropertyPaymentDetailAdapter extends BaseQuickAdapter<PropertyPaymentBean, BaseViewHolder> {
    private Session mSession;
    /**
     * The Session is taken from Session.get with the adapter's context at construction and reused
     * for every row.
     */
    public PropertyPaymentDetailAdapter(int layoutResId, @Nullable List<PropertyPaymentBean> data) {
        super(layoutResId, data);
        mSession=Session.get(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, PropertyPaymentBean item) {
        String houseno = item.getHouseNo();
        String paymentname = item.getPaymentName();
        String remark = item.getRemark();
        String startTime = item.getStartTime();
        String endTime = item.getEndTime();
        StringBuffer stringBuffertime = new StringBuffer();
        // Start and end are joined by the separator, so S and E give S 至 E. A null end is appended
        // as the literal text null.
        stringBuffertime.append(startTime).append(" 至 ").append(endTime);
        BigDecimal payAmount = item.getPayAmount();
        //显示金额
        BigDecimal currency;
        // A null amount falls back to a formatted zero, so the amount line is still filled.
        if (payAmount!=null){
            currency=CommUtils.formatComma2BigDecimal(payAmount);
        }else{
            currency=CommUtils.formatComma2BigDecimal(CommUtils.valueOf(0.0));
        }
        StringBuffer stringamount = new StringBuffer();
        // The symbol and amount are joined with no space, as in the list adapter.
        stringamount.append(mSession.getCurrencySymbol()).append(currency.toString());

        // Null or empty strings are replaced by blank text, so recycled rows never show a previous
        // item's value.
        helper.setText(R.id.textuinlistindetail, TextUtils.isEmpty(houseno)?"":houseno);
        helper.setText(R.id.textViewpaymentnameindetail, TextUtils.isEmpty(paymentname)?"":paymentname);
        helper.setText(R.id.textmarksorder, TextUtils.isEmpty(remark)?"":remark);
        helper.setText(R.id.textdatetime, TextUtils.isEmpty(stringBuffertime)?"":stringBuffertime.toString());
        helper.setText(R.id.textpayamountdes, stringamount.toString());
    }
}
