/*
 * Binds each MyOrderBean as an order card with the order number, state text, item count and final
 * total. The total is prefixed with the session's currency symbol. The card's product lines go
 * into a nested RecyclerView, which gets a fresh OrderInsideAdapter on each bind. Tapping any
 * product line opens OrderDetailActivity for the whole order.
 */
package com.mimerel.propertyowner.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.MyOrderBean;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.ui.groupbuy.OrderDetailActivity;
import com.mimerel.propertyowner.utils.CommUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderTransAdapter extends BaseQuickAdapter<MyOrderBean, BaseViewHolder> {
    private Session mSession;
    public OrderTransAdapter(int layoutResId, @Nullable List<MyOrderBean> data) {
        super(layoutResId, data);
        // The Session is fetched once with the adapter's mContext and supplies the currency symbol
        // for every row.
        this.mSession =Session.get(mContext);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyOrderBean item) {
        String orderNo = item.getOrderNo();
        String orderState = item.getOrderStateInfo();
        ArrayList<ShopCartBean> orderDetails = item.getOrderDetails();
        // Counts the detail entries, so an order with three entries shows 共3件商品.
        int number = orderDetails.size();
        BigDecimal exchanged =  item.getFinalAmount();
        String symbol = mSession.getCurrencySymbol();
        // A missing amount shows as CommUtils.valueOf(0.0); otherwise the amount is passed through
        // CommUtils.formatComma2BigDecimal before toString.
        BigDecimal exchangedPrice = exchanged != null ? CommUtils.formatComma2BigDecimal(exchanged) : CommUtils.valueOf(0.0);
        RecyclerView mRecyclerView = holder.getView(R.id.recyclerViewinorder);
        // A new layout manager and a new inner adapter are set on every bind, because the nested
        // list is reused by whichever order this holder shows next.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        holder.setText(R.id.textViewTime, "订单编号："+ (TextUtils.isEmpty(orderNo) ? "" : orderNo));
        holder.setText(R.id.textViewState, TextUtils.isEmpty(orderState) ? "" : orderState);
        holder.setText(R.id.textNubmerTotal, "共"+number+"件商品");
        holder.setText(R.id.textPriceTotal, symbol+exchangedPrice.toString());
        OrderInsideAdapter insideAdapter = new OrderInsideAdapter(R.layout.orderinsideadapter, orderDetails);
        mRecyclerView.setAdapter(insideAdapter);
        insideAdapter.notifyDataSetChanged();
        if (insideAdapter != null) {
            // Every inner row opens the same page, keyed by the outer order's number; the inner
            // position is not used.
            insideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(item!=null) {
                        //订单详情页
                        Bundle bundle = new Bundle();
                        // OrderDetailActivity expects the order number under the key
                        // "extra_order_number".
                        bundle.putString("extra_order_number", item.getOrderNo());
                        ActivityUtils.startActivity(bundle, OrderDetailActivity.class);
                    }
                }
            });
        }


    }

}
