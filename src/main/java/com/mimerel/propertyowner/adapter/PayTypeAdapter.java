/*
 * Lists payment methods as rows with a Glide-loaded icon and a name, and marks the single chosen
 * one by showing an indicator image. The parallel isChekeds list holds each row's checked state
 * and is seeded in the constructor from payTypeFromServer. Tapping a row makes it the only checked
 * one and refreshes the list. The listener is told about the checked row on each bind and about
 * the tapped row once per tap.
 */
package com.mimerel.propertyowner.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.PayTypeList;
import com.mimerel.propertyowner.utils.CommUtils;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter {
    private ArrayList<PayTypeList> filesReplace = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    private Context context;
    private String payTypeFromServer;
    PayTypeListener payTypeListener = null;
    /**
     * Has the same length and order as filesReplace and grows only in the constructor; getView
     * indexes it by position.
     */
    private ArrayList<Boolean> isChekeds = new ArrayList<>();

    public PayTypeAdapter(Activity activity, Context context, ArrayList<PayTypeList> filesReplace, String payTypeFromServer) {
        this.activity = activity;
        this.context = context;
        this.filesReplace = filesReplace;
        this.payTypeFromServer = payTypeFromServer;
        mLayoutInflater = CommUtils.getLayoutInflater(context);
        if (isChekeds == null) {
            isChekeds = new ArrayList<>();
        }

        // A null or empty code leaves every row unchecked. Otherwise every item whose code equals
        // it starts checked, so duplicate codes can mark several rows.
        if (payTypeFromServer != null && !TextUtils.isEmpty(payTypeFromServer)) {
            for (int i = 0; i < filesReplace.size(); i++) {
                String payTypeCode = filesReplace.get(i).getPayTypeCode();
                if (TextUtils.equals(payTypeCode, payTypeFromServer)) {
                    isChekeds.add(true);
                } else {
                    isChekeds.add(false);
                }
            }
        } else {
            for (int i = 0; i < this.filesReplace.size(); i++) {
                isChekeds.add(false);
            }
        }

    }

    /**
     * Should be set before the list is first drawn if the preselected row is to be reported.
     */
    public void setPayTypeListener(PayTypeListener listener) {
        payTypeListener = listener;
    }


    @Override
    public int getCount() {
        return filesReplace == null ? 0 : filesReplace.size();
    }

    @Override
    public Object getItem(int position) {
        if (filesReplace != null && position < getCount()) {
            return filesReplace.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.paytypeadapter, parent, false);
        }
        // Child views are looked up through SparseArrayViewHolder.get for each bind.
        LinearLayout layoutcontentciewnomal = SparseArrayViewHolder.get(convertView, R.id.layoutcontentciewnomal);
        ImageView imageviewpaynomal = SparseArrayViewHolder.get(convertView, R.id.imageviewpaynomal);
        TextView textviewpaynomal = SparseArrayViewHolder.get(convertView, R.id.textviewpaynomal);
        ImageView imagebuttonpaynomal = SparseArrayViewHolder.get(convertView, R.id.imagebuttonpaynomal);
        PayTypeList payTypeList = filesReplace.get(position);
        String image = payTypeList.getImage();
        String payName = payTypeList.getPayName();
        GlideApp.with(context)
                .load(image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageviewpaynomal);
        CommUtils.setText(textviewpaynomal, payName);

        // The checked state decides both the indicator's visibility and whether setPayTypeList
        // fires. Because this runs on every bind, the listener can get the same item repeatedly.
        if (isChekeds.get(position)) {
            if (payTypeListener != null) {
                payTypeListener.setPayTypeList(payTypeList);
            }
            // Visible or gone is set in both branches, since a recycled row may carry the
            // indicator from a row it showed before.
            CommUtils.setViewVisible(imagebuttonpaynomal);
        } else {
            CommUtils.setViewGone(imagebuttonpaynomal);
        }
        if (layoutcontentciewnomal != null) {
            layoutcontentciewnomal.setOnClickListener(new RadioClicker(position, payTypeList));
        }

        return convertView;
    }

    /**
     * Holds the row's position and item as they were when the listener was attached.
     */
    private final class RadioClicker implements View.OnClickListener {
        private int position;
        private PayTypeList payTypeList;

        public RadioClicker(int position, PayTypeList payTypeList) {
            this.position = position;
            this.payTypeList = payTypeList;
        }

        @Override
        public void onClick(View v) {
            // Only the tapped index stays true, and payType fires once for it. With four rows and
            // a tap on row 2, the flags become false, false, true, false.
            for (int i = 0; i < isChekeds.size(); i++) {
                if (i == position) {
                    isChekeds.set(position, true);
                    if (payTypeListener != null) {
                        payTypeListener.payType(payTypeList);
                    }

                } else {
                    isChekeds.set(i, false);
                }
            }
            // Rebinding hides the old indicator, shows the new one, and reports the new row
            // through setPayTypeList.
            notifyDataSetChanged();
        }
    }

    /**
     * setPayTypeList reports the checked row during binding; payType reports an explicit user
     * choice.
     */
    public interface PayTypeListener {
        void setPayTypeList(PayTypeList payTypeList);

        void payType(PayTypeList payTypeList);
    }


}
