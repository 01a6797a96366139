/*
 * Shows an order's progress as a vertical timeline in a ListView. Each row draws its connector
 * lines and marker from its position in the list and fills three text fields from its
 * TimeLineModel. Rows whose model has a repair phone number show a call icon, and tapping them
 * opens a confirm dialog. Choosing an option there asks for the CALL_PHONE permission and then
 * starts the call intent. The adapter shares one dialog field and one rationale and settings
 * helper across all rows.
 */
package com.mimerel.propertyowner.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.TimeLineModel;
import com.mimerel.propertyowner.utils.CommUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.List;

public class OrderProgrAdapter extends BaseAdapter {
    /**
     * Backing list. A null list is reported as empty by getCount, but getView indexes it directly.
     */
    private ArrayList<TimeLineModel> filesReplace;
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    private Context context;
    /**
     * Holds the dialog most recently opened by any row, so the next tap can pass it to
     * CommUtils.checkDialog before replacing it.
     */
    private AlertView mAlertView;
    /**
     * Created once in the constructor and reused for every permission request made from a row
     * click.
     */
    private Rationale mRationale;
    private PermissionSetting mSetting;

    /**
     * Both an Activity and a separate Context are kept; every call in this class uses context.
     */
    public OrderProgrAdapter(Activity activity, Context context, ArrayList<TimeLineModel> filesReplace) {
        this.activity = activity;
        this.context = context;
        this.filesReplace = filesReplace;
        mLayoutInflater = CommUtils.getLayoutInflater(context);
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(context);
    }

    @Override
    public int getCount() {
        return filesReplace == null ? 0 : filesReplace.size();
    }

    @Override
    public Object getItem(int position) {
        // Guards only against a null list and a too-high index; a negative position still reaches
        // ArrayList.get.
        if (filesReplace != null && position < getCount()) {
            return filesReplace.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * setBackground needs API 16, and this annotation suppresses the lint error for it rather than
     * checking the version.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder = null;
        // View-holder pattern: child views are looked up once per inflated row and cached in the
        // tag, and recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new OrderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.orderprogressadapter, parent, false);
            viewHolder.layoutContentInLine = convertView.findViewById(R.id.layoutcontentinline);
            viewHolder.imageLineTop = convertView.findViewById(R.id.imagetop);
            viewHolder.imageLineMiddle = convertView.findViewById(R.id.imagemiddle);
            viewHolder.imageLineBottom = convertView.findViewById(R.id.imagebottom);
            viewHolder.textviewTimelineDate = convertView.findViewById(R.id.text_timeline_date);
            viewHolder.textviewStateLine = convertView.findViewById(R.id.textviewstateline);
            viewHolder.textviewTimelineContent = convertView.findViewById(R.id.text_timeline_title);
            viewHolder.callInRepair = convertView.findViewById(R.id.imagecallinrepair);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }

        TimeLineModel model = filesReplace.get(position);
        String time = model.getCreateTime();
        String state = model.getTitle();
        String stateContent = model.getContent();
        final String mPhoneNumber = model.getRepairPhone();
        // Line visibility depends on the row's place in the list. With three items, row 0 hides
        // the top line and shows the active marker, row 1 shows both lines with an inactive
        // marker, and row 2 hides the bottom line. Each branch sets every line explicitly because
        // a recycled view still carries the previous row's state.
        int size = filesReplace.size();
        // A single-item list keeps the top line visible and uses the active marker, unlike the
        // first row of a longer list.
        if (size == 1) {
            viewHolder.imageLineTop.setVisibility(View.VISIBLE);
            viewHolder.imageLineMiddle.setVisibility(View.VISIBLE);
            viewHolder.imageLineMiddle.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_marker_active));
            viewHolder.imageLineBottom.setVisibility(View.INVISIBLE);
        } else if (size > 1) {
            // Only the first row gets the active marker.
            if (position == 0) {
                viewHolder.imageLineTop.setVisibility(View.INVISIBLE);
                viewHolder.imageLineMiddle.setVisibility(View.VISIBLE);
                viewHolder.imageLineMiddle.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_marker_active));
                viewHolder.imageLineBottom.setVisibility(View.VISIBLE);
            } else if (position == filesReplace.size() - 1) {
                viewHolder.imageLineTop.setVisibility(View.VISIBLE);
                viewHolder.imageLineMiddle.setVisibility(View.VISIBLE);
                viewHolder.imageLineMiddle.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_marker_inactive));
                viewHolder.imageLineBottom.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imageLineTop.setVisibility(View.VISIBLE);
                viewHolder.imageLineMiddle.setVisibility(View.VISIBLE);
                viewHolder.imageLineMiddle.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_marker_inactive));
                viewHolder.imageLineBottom.setVisibility(View.VISIBLE);
            }
        }

        CommUtils.setText(viewHolder.textviewTimelineDate, time);
        CommUtils.setText(viewHolder.textviewStateLine, state);
        CommUtils.setText(viewHolder.textviewTimelineContent, stateContent);

        // The listener is replaced in both branches so that a recycled row never keeps the call
        // handler of the row it last showed.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            viewHolder.callInRepair.setVisibility(View.VISIBLE);
            viewHolder.layoutContentInLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handles the previous dialog before a new one is created for this tap.
                    CommUtils.checkDialog(mAlertView);
                    // The dialog shows the phone number as its message, a cancel button, and one
                    // extra option. The callback below works from the clicked index.
                    mAlertView = new AlertView(null, mPhoneNumber, "取消", new String[]{"呼叫"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Index -1 is ignored; any other index starts the permission request.
                            if (position != -1){
                                // AndPermission shows mRationale when needed and then calls
                                // exactly one of the granted or denied actions.
                                AndPermission.with(context)
                                        .permission(Manifest.permission.CALL_PHONE)
                                        .rationale(mRationale)
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                if (!TextUtils.isEmpty(mPhoneNumber)) {
                                                    // Builds the dial intent with
                                                    // CommUtils.callThePhoneNum and starts it from the
                                                    // adapter's context.
                                                    context.startActivity(CommUtils.callThePhoneNum(mPhoneNumber));
                                                } else {
                                                    CommUtils.displayToastShort(context, "未获取到电话信息");
                                                }
                                            }
                                        })
                                        .onDenied(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                CommUtils.displayToastShort(context, "取消了");
                                                // If the user has permanently refused, a plain
                                                // request can no longer prompt, so the settings
                                                // helper is shown instead.
                                                if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                                    mSetting.showSetting(permissions);
                                                }
                                            }
                                        })
                                        .start();
                            }
                        }
                    });
                    // The dialog can be dismissed by a tap outside or by the back key.
                    mAlertView.setCancelable(true).show();
                }
            });

        } else {
            viewHolder.callInRepair.setVisibility(View.GONE);
            // An empty listener still consumes the click, which overwrites the handler left by a
            // previous binding.
            viewHolder.layoutContentInLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //无电话时点击不做处理
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    private static class OrderViewHolder {
        LinearLayout layoutContentInLine;
        ImageView imageLineTop;
        ImageView imageLineMiddle;
        ImageView imageLineBottom;
        TextView textviewTimelineDate;
        TextView textviewStateLine;
        TextView textviewTimelineContent;
        ImageView callInRepair;

    }

}
