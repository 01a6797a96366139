/*
 * Shows one family member per row with the member's name and phone number. Null or empty values
 * become empty strings, so a recycled row never keeps an earlier member's text.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.FamilyMemberBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.util.List;

/**
 * 家庭成员适配器
 */

public class FamilyMemberAdapter extends BaseQuickAdapter<FamilyMemberBean, BaseViewHolder> {
    public FamilyMemberAdapter(int layoutResId, @Nullable List<FamilyMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMemberBean item) {
        TextView textViewFramliyName = helper.getView(R.id.textviewframliyname);
        TextView textViewFramliyNumber = helper.getView(R.id.textviewframliynumber);
        String phone = item.getUserPhone();
        String name = item.getUserName();
        // Both texts are set on every bind, with the empty-string fallback applied before
        // CommUtils.setText is called.
        CommUtils.setText(textViewFramliyName, TextUtils.isEmpty(name)?"":name);
        CommUtils.setText(textViewFramliyNumber, TextUtils.isEmpty(phone)?"":phone);
    }
}
