/*
 * Binds room rows from HouseAuthBean, showing community, building and house number, and copies the
 * bean's checked field onto a CheckBox. Selection state lives in the bean: this adapter only
 * reflects it and registers no click handling of its own.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.HouseAuthBean;

import java.util.List;

public class SelecetRoomAdapter extends BaseQuickAdapter<HouseAuthBean, BaseViewHolder> {
    public SelecetRoomAdapter(int layoutResId, @Nullable List<HouseAuthBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseAuthBean item) {
        //多选框
        CheckBox select = helper.getView(R.id.imagepaymentselectinroom);
        String communityName = item.getCommunityName();
        String buildingName = item.getBuildingName();
        String houseNo = item.getHouseNo();
        int checked = item.getChecked();
        // Only 0 and 1 are mapped. Any other value leaves the recycled CheckBox in its previous
        // state.
        if (checked==0){
            select.setChecked(false);
        }else if (checked==1){
            select.setChecked(true);
        }
        // Null or empty names become blank text, so a recycled row never keeps a previous room's
        // text.
        helper.setText(R.id.textviecommunityname, TextUtils.isEmpty(communityName)?"":communityName);
        helper.setText(R.id.textviewbuillding, TextUtils.isEmpty(buildingName)?"":buildingName);
        helper.setText(R.id.textroomnumber, TextUtils.isEmpty(houseNo)?"":houseNo);

    }
}
