/*
 * Binds each order row: order number, state text, line count, and the total, discount and final
 * amounts. It then fills a nested list in the row with the order's products through a new
 * OrderInsideAdapter. Tapping a product in that inner list opens its detail page through
 * CommUtils.intentToWebDetailGoods. The layout manager and inner adapter are created again on
 * every bind, so a recycled row always shows the current order's products.
 */
package com.mimerel.propertyowner.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.response.MyOrderBean;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.utils.CommUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的适配器
 */

public class OrderDetailAdapter extends BaseQuickAdapter<MyOrderBean, BaseViewHolder> {
    private Session mSession = Session.get(mContext);
    public OrderDetailAdapter(int layoutResId, @Nullable List<MyOrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean item) {
        String orderNumber = item.getOrderNo();
        String orderState = item.getOrderStateInfo();
        ArrayList<ShopCartBean> list = item.getOrderDetails();
        // getOrderDetails must not be null. size counts product lines, not units, so two lines of
        // 3 units each shows "共2件商品".
        int size = list.size();
        String symbol = mSession.getCurrencySymbol();
        BigDecimal bigDecimalTotal = item.getTotalAmount();// 总计
        BigDecimal bigDecimalDis = item.getDiscountAmount();// 优惠
        BigDecimal bigDecimalFinal= item.getFinalAmount();// 实际支付


        RecyclerView recyclerViewInOrder = helper.getView(R.id.recyclerViewinorder);
        // A RecyclerView cannot lay out its items without a layout manager, so one is attached
        // before the adapter is set.
        recyclerViewInOrder.setLayoutManager(new LinearLayoutManager(mContext));

        helper.setText(R.id.textViewTime, "订单编号："+(TextUtils.isEmpty(orderNumber)?"":orderNumber));
        helper.setText(R.id.textViewState, TextUtils.isEmpty(orderState)?"":orderState);
        helper.setText(R.id.textNubmerTotal, "共"+size+"件商品");
        if(bigDecimalTotal != null){
            helper.setText(R.id.textPriceTotal, symbol+CommUtils.formatComma2BigDecimal(bigDecimalTotal).toString());
        }else{
            helper.setText(R.id.textPriceTotal, symbol+"0.00");
        }

        if(bigDecimalDis != null){
            // A discount is shown with a leading minus sign, while a null discount shows the
            // symbol and "0.00" with no minus sign.
            helper.setText(R.id.textpricecoupon, "-"+symbol+CommUtils.formatComma2BigDecimal(bigDecimalDis).toString());
        }else{
            helper.setText(R.id.textpricecoupon, symbol+"0.00");
        }

        if(bigDecimalFinal != null){
            helper.setText(R.id.textpricefinal, symbol+CommUtils.formatComma2BigDecimal(bigDecimalFinal).toString());
        }else{
            helper.setText(R.id.textpricefinal, symbol+"0.00");
        }
        OrderInsideAdapter orderInsideAdapter = new OrderInsideAdapter(R.layout.orderinsideadapter, list);
        recyclerViewInOrder.setAdapter(orderInsideAdapter);
        // The listener is attached to the new inner adapter on each bind; clicks come from the
        // order's product lines, not from the outer order row.
        orderInsideAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The inner adapter holds ShopCartBean items, so the cast matches the list it was
                // built from.
                ShopCartBean shopCartBean = (ShopCartBean) adapter.getItem(position);
                CommUtils.intentToWebDetailGoods(shopCartBean);
            }
        });
        // Asks the fresh inner adapter to redraw from the list it was given.
        orderInsideAdapter.notifyDataSetChanged();
    }
}
