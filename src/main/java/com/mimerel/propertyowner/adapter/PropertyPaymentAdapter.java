/*
 * Binds payment bill rows for a RecyclerView list. Each PropertyPaymentBean fills in the house
 * number, payment name, remark, a start-to-end period and an amount prefixed with a currency
 * symbol. A mode flag given at construction decides whether a selection checkbox row is shown. The
 * bulk select methods rewrite each bean's checked field and then redraw the whole list, so in mode
 * 1 convert copies that field onto the box each time a row is bound. Selection state is kept in
 * the beans, not in the views.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.PropertyPaymentBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.math.BigDecimal;
import java.util.List;

public class PropertyPaymentAdapter extends BaseQuickAdapter<PropertyPaymentBean, BaseViewHolder> {
    /**
     * Display mode: 1 shows the checkbox and syncs it, 2 hides it. Any other value, including this
     * default of 0, leaves the checkbox row's visibility as the layout or an earlier bind set it.
     */
    private int flag_jumpfrom=0;
    private Session mSession;

    public PropertyPaymentAdapter(int layoutResId, @Nullable List<PropertyPaymentBean> data) {
        super(layoutResId, data);
        // This constructor keeps the mode at 0 and gets the Session from Session.get with the
        // adapter's context.
        mSession=Session.get(mContext);
    }

    /**
     * Mode-aware constructor: the caller supplies both the display flag and the Session that
     * provides the currency symbol.
     */
    public PropertyPaymentAdapter(int layoutResId, @Nullable List<PropertyPaymentBean> data,int flag,Session mSession) {
        super(layoutResId, data);
        this.flag_jumpfrom=flag;
        this.mSession=mSession;
    }

    //全选
    public void selectedAll(){
        // Marks every bean as checked (1). An empty list skips the loop, but the adapter is still
        // notified.
        if (!getData().isEmpty()) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setChecked(1);
            }
        }
        // A full refresh is needed because convert copies the checked field onto a visible
        // CheckBox only when that row is bound.
        notifyDataSetChanged();
    }
    //全不选
    public void unSelectedAll(){
        // Works like selectedAll but writes 0, so in mode 1 every box shows unchecked after the
        // refresh.
        if (!getData().isEmpty()) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setChecked(0);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Fills one row from the bean. Null or empty strings become blank text, so a recycled row does
     * not keep the previous item's value.
     */
    @Override
    protected void convert(BaseViewHolder helper, PropertyPaymentBean item) {
        String houseno = item.getHouseNo();
        String paymentname = item.getPaymentName();
        String remark = item.getRemark();
        String startTime = item.getStartTime();
        String endTime = item.getEndTime();
        StringBuffer stringBuffertime = new StringBuffer();
        // Builds the period as start, separator, end; for example, S and E give S 至 E.
        // StringBuffer appends a null start or end as the literal text null.
        stringBuffertime.append(startTime).append(" 至 ").append(endTime);
        BigDecimal payAmount = item.getPayAmount();
        //显示金额
        BigDecimal currency;
        // A null amount is shown as a formatted zero, so the price line is still filled.
        if (payAmount!=null){
            currency=CommUtils.formatComma2BigDecimal(payAmount);
        }else{
            currency=CommUtils.formatComma2BigDecimal(CommUtils.valueOf(0.0));
        }

        //多选框
        RelativeLayout layoutcheckbox = helper.getView(R.id.layoutcheckbox);
        if (flag_jumpfrom==1){
            CommUtils.setViewVisible(layoutcheckbox);
            int checked = item.getChecked();
            CheckBox select = helper.getView(R.id.imagepaymentselect);
            // Checked values other than 0 and 1 leave the recycled CheckBox in whatever state it
            // last had.
            if (checked==0){
                select.setChecked(false);
            }else if (checked==1){
                select.setChecked(true);
            }
        }else if (flag_jumpfrom==2){
            CommUtils.setViewGone(layoutcheckbox);
        }
        helper.setText(R.id.textpayroomnuinlist, TextUtils.isEmpty(houseno)?"":houseno);
        helper.setText(R.id.textViewpaymentname, TextUtils.isEmpty(paymentname)?"":paymentname);
        helper.setText(R.id.textvieworder, TextUtils.isEmpty(remark)?"":remark);
        helper.setText(R.id.textpaydatetime, TextUtils.isEmpty(stringBuffertime)?"":stringBuffertime.toString());
        // The price text is the Session's currency symbol followed directly by the toString of the
        // formatted amount.
        helper.setText(R.id.textpaytypedes, mSession.getCurrencySymbol()+currency.toString());

    }
}
