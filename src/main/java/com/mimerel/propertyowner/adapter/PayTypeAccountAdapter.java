/*
 * Lists payment methods as rows with a Glide-loaded icon, a name and a RadioButton, and allows
 * only one to be checked. The parallel isChekeds list holds each row's checked state. It is seeded
 * in the constructor by matching each item's pay-type code against payTypeFromServer. A row click
 * rewrites that list and refreshes the adapter. The listener hears about the checked row on every
 * bind and hears about the chosen row once per click.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.PayTypeList;
import com.mimerel.propertyowner.utils.CommUtils;

import java.util.ArrayList;

public class PayTypeAccountAdapter extends BaseAdapter {
    private ArrayList<PayTypeList> filesReplace = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    private Context context;
    private String payTypeFromServer;
    PayTypeListener payTypeListener = null;
    /**
     * Has the same length and order as filesReplace. Entries are added only in the constructor, so
     * items added to the list later have no flag and getView would fail on them.
     */
    private ArrayList<Boolean> isChekeds = new ArrayList<>();

    public PayTypeAccountAdapter(Activity activity, Context context, ArrayList<PayTypeList> filesReplace,String payTypeFromServer) {
        this.activity = activity;
        this.context = context;
        this.filesReplace = filesReplace;
        this.payTypeFromServer=payTypeFromServer;
        mLayoutInflater = CommUtils.getLayoutInflater(context);
        if(isChekeds==null){
            isChekeds = new ArrayList<>();
        }

        // Any non-null code, even an empty one, is compared with each item's code using
        // TextUtils.equals. Every item with a matching code starts checked, so duplicate codes
        // give more than one checked row.
        if(payTypeFromServer!=null){
            for (int i = 0; i < filesReplace.size(); i++) {
                String payTypeCode = filesReplace.get(i).getPayTypeCode();
                if(TextUtils.equals(payTypeCode,payTypeFromServer)){
                    isChekeds.add(true);
                }else{
                    isChekeds.add(false);
                }
            }
        }else {
            for (int i = 0; i < this.filesReplace.size(); i++) {
                isChekeds.add(false);
            }
        }

    }

    /**
     * Can be set after construction; rows bound before then will not report their checked state.
     */
    public void setPayTypeListener (PayTypeListener listener) {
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
            convertView = mLayoutInflater.inflate(R.layout.paytypeaccountadapter, parent, false);
        }
        // Child views are looked up through SparseArrayViewHolder.get for each bind instead of
        // through a holder class.
        LinearLayout layoutcontentciew = SparseArrayViewHolder.get(convertView, R.id.layoutcontentciew);
        ImageView imageviewpay = SparseArrayViewHolder.get(convertView, R.id.imageviewpay);
        TextView textviewpay = SparseArrayViewHolder.get(convertView, R.id.textviewpay);
        RadioButton radiaobuttonpay = SparseArrayViewHolder.get(convertView, R.id.radiaobuttonpay);
        PayTypeList payTypeList = filesReplace.get(position);
        String image = payTypeList.getImage();
        String payName = payTypeList.getPayName();
        GlideApp.with(context)
                .load(image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageviewpay);
        CommUtils.setText(textviewpay, payName);
        // The RadioButton only mirrors isChekeds; its state is rewritten on every bind, and
        // selection changes come from the row click.
        radiaobuttonpay.setChecked(isChekeds.get(position));
        // Fires each time a checked row is bound, including after every notifyDataSetChanged, so
        // the listener can receive the same item many times.
        if(radiaobuttonpay.isChecked()&&payTypeListener!=null){
            payTypeListener.setPayTypeList(payTypeList);
        }
        if (layoutcontentciew != null) {
            layoutcontentciew.setOnClickListener(new RadioClicker(position,payTypeList));
        }

        return convertView;
    }

    /**
     * Captures the row's position and item at bind time.
     */
    private final class RadioClicker implements View.OnClickListener {
        private int position;
        private PayTypeList payTypeList;

        public RadioClicker(int position,PayTypeList payTypeList) {
            this.position = position;
            this.payTypeList=payTypeList;
        }

        @Override
        public void onClick(View v) {
            // Sets the clicked index to true and every other index to false, and calls payType
            // once for the clicked item. A position outside isChekeds changes nothing and notifies
            // no one.
            for (int i = 0; i < isChekeds.size(); i++) {
                if(i==position){
                    isChekeds.set(position,true);
                    if(payTypeListener!=null){
                        payTypeListener.payType(payTypeList);
                    }

                }else{
                    isChekeds.set(i,false);
                }
            }
            // Rebinding the rows redraws the radio buttons and makes getView report the new
            // checked row through setPayTypeList.
            notifyDataSetChanged();
        }
    }

    /**
     * setPayTypeList is called whenever a checked row is bound; payType is called only when the
     * user taps a row.
     */
    public interface PayTypeListener {
        void setPayTypeList(PayTypeList payTypeList);
        void payType(PayTypeList payTypeList);
    }


}
