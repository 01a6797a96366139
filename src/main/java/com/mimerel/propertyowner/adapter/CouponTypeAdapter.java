/*
 * Backs a selection list of payment coupons in which each row shows the coupon name and shows a
 * check image only for checked beans. The constructor keeps the caller's list, not a copy, and
 * sets the checked flag on its beans. Every coupon whose couponCustomerId matches the given id is
 * checked and every other coupon is cleared, so the initial rows reflect the currently chosen
 * coupon. A host can register a CouponTypeListener to hear about a coupon being chosen or cleared.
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
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.CouponBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.util.ArrayList;

public class CouponTypeAdapter extends BaseAdapter{

    private Activity activity;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this empty list with the caller's own list, so changes made to the
     * beans here are visible to the caller.
     */
    private ArrayList<CouponBean> filesReplace = new ArrayList<>();
    private String couponCustomerId;
    public CouponTypeAdapter(Activity activity, Context context, ArrayList<CouponBean> filesReplace, String couponCustomerId){
        this.activity = activity;
        this.context = context;
        this.filesReplace = filesReplace;
        this.couponCustomerId = couponCustomerId;
        mLayoutInflater = CommUtils.getLayoutInflater(context);
        // filesReplace must be non-null, because isEmpty is called on it before any check.
        if(!filesReplace.isEmpty()) {
            for(int i=0;i<filesReplace.size();i++){
                CouponBean payCoupon = filesReplace.get(i);
                // With an empty or null current id, every coupon is unchecked and nothing is
                // preselected.
                if(!TextUtils.isEmpty(this.couponCustomerId)){
                    // 与当前选中的优惠券ID相同则设置为选择状态
                    if(TextUtils.equals(this.couponCustomerId, payCoupon.getCouponCustomerId())){
                        payCoupon.setChecked(true);
                        this.filesReplace.set(i, payCoupon);
                    }else{
                        this.filesReplace.get(i).setChecked(false);
                    }
                } else {
                    this.filesReplace.get(i).setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }
    CouponTypeListener couponTypeListener = null;
    public void setCouponTypeListener(CouponTypeListener couponTypeListener){
        this.couponTypeListener = couponTypeListener;
    }
    /**
     * setPayCouponInfo receives the bean that has just been checked, and clearPayCouponInfo
     * signals that no coupon is chosen any more.
     */
    public interface CouponTypeListener{
        void setPayCouponInfo(CouponBean payCoupon);
        void clearPayCouponInfo();
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return filesReplace == null ? 0 : filesReplace.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (filesReplace != null && position < getCount()) {
            return filesReplace.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Return a proper view for position
        View view = convertView;
        // A recycled row is reused as it is; only a missing row is inflated, with attachToRoot
        // false because the list view attaches it.
        if (view == null) { // if it's not recycled, inflate it from xml
            view = mLayoutInflater.inflate(R.layout.paycoupontypeadapter, parent, false);
        }
        // The child views are fetched through SparseArrayViewHolder on every bind, both from new
        // rows and from recycled ones.
        TextView stationView = SparseArrayViewHolder.get(view, R.id.textviewpaycoupon);
        ImageView btnDefault = SparseArrayViewHolder.get(view, R.id.imagebuttonpaycoupon);

        CouponBean curPayCoupon = filesReplace.get(position);
        CommUtils.setText(stationView, curPayCoupon.getCouponName());
        // Visibility is set in both branches, so a recycled row never keeps the check image of a
        // coupon it showed earlier.
        if(curPayCoupon.isChecked()){
            CommUtils.setViewVisible(btnDefault);
        }else{
            CommUtils.setViewGone(btnDefault);
        }
        return view;
    }

    private final class RadioClicker implements View.OnClickListener {
        private int position;
        private CouponBean curPayCoupon;

        public RadioClicker(int pos, CouponBean payCoupon) {
            position = pos;
            curPayCoupon = payCoupon;
        }
        @Override
        public void onClick(View v) {
            if(curPayCoupon.isChecked()){
                curPayCoupon.setChecked(false);
                filesReplace.set(position, curPayCoupon);

                if(couponTypeListener != null){
                    couponTypeListener.clearPayCouponInfo();
                }
                notifyDataSetChanged();
            }else{
                curPayCoupon.setChecked(true);
                filesReplace.set(position, curPayCoupon);

                if(couponTypeListener != null){
                    couponTypeListener.setPayCouponInfo(curPayCoupon);
                }
                notifyDataSetChanged();
            }
        }
    }
}
