/*
 * Shows one tenant per row. The name gets the house number appended in parentheses when there is
 * one, and the phone number is shown below it. Null or empty values become empty strings, so
 * recycled rows are overwritten.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.FamilyMemberBean;

import java.util.List;

/**
 * 租客列表适配器
 */

public class FamilyTenantAdapter extends BaseQuickAdapter<FamilyMemberBean, BaseViewHolder> {
    public FamilyTenantAdapter(int layoutResId, @Nullable List<FamilyMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMemberBean item) {
        TextView textViewFramliyName = helper.getView(R.id.textviewframliyname);
        TextView textViewFramliyNumber = helper.getView(R.id.textviewframliynumber);
        String name = item.getUserName();
        String loushu = item.getHouseNo();
        String phone = item.getUserPhone();

        // For example, name A with house 3-201 gives "A( 3-201 )". With no name the text starts
        // with "( ", and because the text always ends in ")", trim can only remove leading
        // whitespace from the name.
        if(!TextUtils.isEmpty(loushu)){
            StringBuffer bufferHousePhone = new StringBuffer();
            bufferHousePhone.append(TextUtils.isEmpty(name)?"":name).append("( ").append(loushu).append(" )");
            textViewFramliyName.setText(bufferHousePhone.toString().trim());
        }else{
            // Without a house number, only the name is shown, with no empty parentheses.
            textViewFramliyName.setText(TextUtils.isEmpty(name)?"":name);
        }
        textViewFramliyNumber.setText(TextUtils.isEmpty(phone)?"":phone);
    }
}
