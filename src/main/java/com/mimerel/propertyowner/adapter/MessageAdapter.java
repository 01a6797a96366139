/*
 * Binds each message row with its title, creation time and content, set by id through the view
 * holder. Null or empty values are shown as empty text, so recycled rows are cleared.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.MessageBean;

import java.util.List;

/**
 * 消息列表的适配器
 */

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    public MessageAdapter(int layoutResId, @Nullable List<MessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        String title = item.getTitle();
        String timeCreate = item.getCreateTime();
        String content = item.getContent();

        helper.setText(R.id.textviewtitle, TextUtils.isEmpty(title)?"":title);
        // The creation time is shown as received, with no parsing or reformatting.
        helper.setText(R.id.textviewcreatetime, TextUtils.isEmpty(timeCreate)?"":timeCreate);
        helper.setText(R.id.textviewmessagecontent, TextUtils.isEmpty(content)?"":content);
    }
}
