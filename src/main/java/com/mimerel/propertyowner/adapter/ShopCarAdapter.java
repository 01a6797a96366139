/*
 * Binds shopping cart rows from ShopCartBean and holds the cart's selection rules. Each bean's
 * checked field is the selection state. The bulk methods rewrite it, some of them screening out
 * items that are off sale or out of stock, and convert copies it onto the row CheckBox. convert
 * also uses the on-sale flag, available stock and quantity to decide whether to show a shortage
 * note, a translucent overlay and a status badge. The price text depends on the Session passed to
 * the three-argument constructor.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundRelativeLayout;

import java.math.BigDecimal;
import java.util.List;

public class ShopCarAdapter extends BaseQuickAdapter<ShopCartBean, BaseViewHolder> {
    /**
     * Supplies the currency symbol in convert. Only the three-argument constructor sets it; the
     * two-argument one leaves it null.
     */
    private Session mSession;
    public ShopCarAdapter(int layoutResId, @Nullable List<ShopCartBean> data) {
        super(layoutResId, data);
    }
    public ShopCarAdapter(int layoutResId, @Nullable List<ShopCartBean> data,Session mSession) {
        super(layoutResId, data);

        this.mSession=mSession;

    }
    //未过滤，全部选中
    public void selectedAllNoFilterPass(){
        // Checks every item regardless of sale state or stock, writes each bean back through
        // setData, then does one full refresh.
        if (!getData().isEmpty()){
            for (int i = 0; i < getData().size(); i++) {
                ShopCartBean cartBean = getData().get(i);
                cartBean.setChecked(1);
                setData(i,cartBean);
            }
        }
        notifyDataSetChanged();
    }
    //过滤，全部选中
    public void selectedAllHasFilterPass(){
        // Checks an item only when isPutSale is 1 and stock is above 0. For example, isPutSale 1
        // with stock 3 becomes 1, while stock 0 or any isPutSale other than 1 becomes 0. Each bean
        // is written back and the list is redrawn.
        if (!getData().isEmpty()){
            for (int i = 0; i < getData().size(); i++) {
                ShopCartBean cartBean = getData().get(i);
                int isPutSale = cartBean.getIsPutSale();//是否下架状态0：下架，1：未下架
                int availableStore = cartBean.getAvailableStore();//剩余库存
                if (isPutSale==1){
                    if (availableStore>0) {
                        cartBean.setChecked(1);//选中
                        setData(i,cartBean);
                    }else{
                        cartBean.setChecked(0);//未选中
                        setData(i,cartBean);
                    }
                }else{
                    cartBean.setChecked(0);//未选中
                    setData(i,cartBean);
                }
            }
        }
        notifyDataSetChanged();
    }
    //全部不选
    public void unSelectedAll(){
        // Clears both the checked flag and passValue on every item, then redraws all rows.
        if (!getData().isEmpty()){
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setChecked(0);
                getData().get(i).setPassValue(0);
            }
        }
        notifyDataSetChanged();
    }
    //仅编辑页筛选
    public void checkBoxFilterDelete(){
        // Turns every unchecked (0) item into checked (1) and leaves other values as they are.
        // Unlike the select methods, it ends without notifyDataSetChanged and relies only on the
        // per-item setData calls.
        if (!getData().isEmpty()){
            for (int i = 0; i < getData().size(); i++) {
                ShopCartBean cartBean = getData().get(i);
                int checkbox = cartBean.getChecked();
                if (checkbox==0){
                    cartBean.setChecked(1);
                    setData(i,cartBean);
                }
            }
        }
    }
   //仅结算页筛选
    public void checkBoxFilterJiesuan(){
        // Unchecks items that are checked but either on sale with stock at or below 0, or off sale
        // (isPutSale 0). An isPutSale value other than 0 or 1 is left alone. The beans change in
        // place with no setData or notify call, so the list is not redrawn here.
        if (!getData().isEmpty()){
            for (int i = 0; i < getData().size(); i++) {
                ShopCartBean cartBean = getData().get(i);
                int isPutSale = cartBean.getIsPutSale();
                int availableStore = cartBean.getAvailableStore();
                int checkbox = cartBean.getChecked();
                if (isPutSale==1){
                    if (availableStore<=0){
                        if (checkbox==1){
                            cartBean.setChecked(0);
                        }
                    }
                }else if (isPutSale==0){
                    if(checkbox==1){
                        cartBean.setChecked(0);
                    }
                }
            }
        }
    }

    /**
     * Fills one cart row. The overlay and badge alphas are reset on every bind, while the sale and
     * stock branches below set the shortage note, overlay and badge together.
     */
    @Override
    protected void convert(BaseViewHolder helper, ShopCartBean item) {
        String producttitle = item.getProductName();
        String producttpictureurl = item.getLogoImg();
        String productremark = item.getSpecification();
        BigDecimal moneyyuan = item.getSalesPrice();
        BigDecimal money;
        // A null sale price is shown as a formatted zero. priceshow joins the currency symbol and
        // the amount's string form with no space.
        if (moneyyuan!=null){
            money= CommUtils.formatComma2BigDecimal(moneyyuan);
        }else{
            money = CommUtils.formatComma2BigDecimal(CommUtils.valueOf(0.0));
        }
        String priceshow = mSession.getCurrencySymbol() + money;
        int productCount = item.getProductCount();
        //是否上下架
        int isPutSale = item.getIsPutSale();//是否下架状态0：下架，1：未下架
        int availableStore = item.getAvailableStore();//剩余库存
        String productUnit = item.getProductUnit();//单位
        RelativeLayout textviewSelectItem = helper.getView(R.id.textviewSelectItem);
        CheckBox imageViewSelectItem = helper.getView(R.id.imageViewSelectItem);
        ImageView imagepicture = helper.getView(R.id.imageviewshuiguocotion);
        LinearLayout blurview = helper.getView(R.id.realtimeblurviewinshop);
        blurview.setAlpha(0.4f);
        RoundRelativeLayout roundrelativelayoutinadapter = helper.getView(R.id.roundrelativelayoutinadapter);
        roundrelativelayoutinadapter.setAlpha(0.8f);
        TextView textviewflaginshopcart = helper.getView(R.id.textviewflaginshopcart);
        TextView textviewstoreshort = helper.getView(R.id.textviewstoreshort);

        // Glide shows the placeholder while the image loads and the fallback drawable when the URL
        // is null.
        GlideApp.with(mContext).load(producttpictureurl)
                .placeholder(R.drawable.icon_errorfang)
                    .fallback(R.drawable.icon_errorfang)
                .into(imagepicture);

        helper.setText(R.id.textvewititlename, TextUtils.isEmpty(producttitle)?"":producttitle);
        helper.setText(R.id.textviewshopprice, TextUtils.isEmpty(priceshow)?"":priceshow);
        helper.setText(R.id.textviewinfojianjie, TextUtils.isEmpty(productremark)?"":productremark);
        helper.setText(R.id.editmiddle, TextUtils.isEmpty(String.valueOf(productCount))?"":String.valueOf(productCount));
        //多选框
        textviewSelectItem.setVisibility(View.VISIBLE);

        // Only checked values 0 and 1 change the CheckBox; any other value keeps its recycled
        // state.
        if (item!=null){
            if (item.getChecked()==1){
                imageViewSelectItem.setChecked(true);
            }else if (item.getChecked()==0){
                imageViewSelectItem.setChecked(false);
            }
        }
        //需过滤情况1（上下架，库存+购买数）两个情况把
        if (isPutSale==1){
            //上架，再判断剩余库存是否可用+判断购买数是否超库存
            if (availableStore==0){
                // Sold out: any quantity above 0 shows the note, so quantity 2 with unit 件 gives
                // 仅剩余0件. The overlay and the 已抢光 badge are shown whatever the quantity.
                if (productCount>availableStore){
                    CommUtils.setViewVisible(textviewstoreshort);
                    CommUtils.setText(textviewstoreshort, "仅剩余"+availableStore+productUnit);
                }else{
                    CommUtils.setViewGone(textviewstoreshort);
                    CommUtils.setText(textviewstoreshort, "");
                }
                CommUtils.setViewVisible(blurview);
                CommUtils.setViewVisible(roundrelativelayoutinadapter);
                CommUtils.setText(textviewflaginshopcart, "已抢光");
            }else{
                //库存大于0
                if (productCount>availableStore){
                    // This branch also takes negative stock. The note appears only when quantity
                    // exceeds stock; for example, quantity 5 with stock 3 shows 仅剩余3 followed by
                    // the unit. The overlay and badge are then cleared.
                    CommUtils.setViewVisible(textviewstoreshort);
                    CommUtils.setText(textviewstoreshort, "仅剩余"+availableStore+productUnit);
                }else{
                    CommUtils.setViewGone(textviewstoreshort);
                    CommUtils.setText(textviewstoreshort, "");
                }
                CommUtils.setViewGone(blurview);
                CommUtils.setViewGone(roundrelativelayoutinadapter);
                CommUtils.setText(textviewflaginshopcart, "");
            }
        }else if(isPutSale==0) {
            //不管库存,下架
            CommUtils.setViewGone(textviewstoreshort);
            // Off sale overrides stock: the shortage note is cleared, and the overlay shows the
            // 已下架 badge.
            CommUtils.setText(textviewstoreshort, "");
            CommUtils.setViewVisible(blurview);
            CommUtils.setViewVisible(roundrelativelayoutinadapter);
            CommUtils.setText(textviewflaginshopcart, "已下架");
        }
        // The select box and the two quantity layouts report taps through the adapter's item-child
        // click callback. An isPutSale other than 0 or 1 skips both branches above, so the note,
        // overlay and badge stay as a previous bind left them.
        helper.addOnClickListener(R.id.textviewSelectItem);
        helper.addOnClickListener(R.id.layoutremoveleft);
        helper.addOnClickListener(R.id.layoutaddright);
        // The empty listener makes the visible overlay consume taps, so they do not reach the
        // views beneath it.
        if (blurview.getVisibility()==View.VISIBLE){
            //拦截遮罩层的点击
            blurview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
