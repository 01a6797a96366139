/*
 * Binds repair request rows from PropertyRepairBean: creation time, status text, community name,
 * house number and content. The numeric repair status decides whether layoutpingjia is shown.
 * Three child layouts (layoutcall, layoutpingjia, layoutlook) are registered as click targets, so
 * the hosting screen handles their taps through the adapter's item-child click callback rather
 * than the row click.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.PropertyRepairBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.util.List;

public class PropertyRepairAdapter extends BaseQuickAdapter<PropertyRepairBean, BaseViewHolder> {
    public PropertyRepairAdapter(int layoutResId, @Nullable List<PropertyRepairBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PropertyRepairBean item) {
        String time = item.getCreateTime();
        String repairStatusInfo = item.getRepairStatusInfo();
        int repairStatus = item.getRepairStatus();
        String communityName = item.getCommunityName();
        String houseNo = item.getHouseNo();
        String content = item.getContent();
        LinearLayout layoutPingjia = helper.getView(R.id.layoutpingjia);
        // Only status 20 or 21 shows layoutpingjia; every other status hides it. Because
        // visibility is set on every bind, recycled rows cannot keep a stale state.
        if (repairStatus==20||repairStatus==21){
            CommUtils.setViewVisible(layoutPingjia);
        }else{
            CommUtils.setViewGone(layoutPingjia);
        }
        helper.setText(R.id.textviewbaoxiutime, TextUtils.isEmpty(time)?"":time);
        helper.setText(R.id.textviewstatebaoxiu, TextUtils.isEmpty(repairStatusInfo)?"":repairStatusInfo);
        helper.setText(R.id.textViewcommunityname, TextUtils.isEmpty(communityName)?"":communityName);
        helper.setText(R.id.textviewcommunitbuilding, TextUtils.isEmpty(houseNo)?"":houseNo);
        helper.setText(R.id.textviewbaoxiucontent, TextUtils.isEmpty(content)?"":content);
        // A hidden layoutpingjia receives no taps, so its listener only fires for status 20 or 21.
        helper.addOnClickListener(R.id.layoutcall);
        helper.addOnClickListener(R.id.layoutpingjia);
        helper.addOnClickListener(R.id.layoutlook);
    }
}
