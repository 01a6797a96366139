/*
 * Shows one payment receipt: a header with pay type, time, receipt number and amounts, above a
 * list of that receipt's detail rows. The header is first filled from a PropertyPaymentBean passed
 * in the launching Intent, so it is not blank while the network call runs. gainDatas then GETs the
 * receipt-detail URL with the passed receipt id, and the response overwrites the header and
 * refills mDatasResources, which the adapter shares by reference. Responses pass through two
 * listeners: httpListener checks the HTTP status, then apiRequestListener checks the body's code
 * and either fills the screen or falls back to the error view. Pull-to-refresh and the no-data
 * view both rerun gainDatas.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.PropertyPaymentDetailAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.ProperPaymentDetailBean;
import com.mimerel.propertyowner.response.ProperPaymentDetailTools;
import com.mimerel.propertyowner.response.PropertyPaymentBean;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class PaymentDetailActivity extends ErrorActivity {

    private SmartRefreshLayout refreshLayoutInproperptyMentDetail;

    private PropertyPaymentDetailAdapter paymentDetailAdapter;
    //支付方式
    private TextView textViewPaymentName;
    //产生时间
    private TextView textpayTimeIndetail;
    //订单号
    private TextView textPayorderNumbertop;
    //抵扣金额
    private TextView textDiscountsAmount;
    //实付金额
    private TextView textFinalAmount;
    //总共支付
    private TextView textAmountAll;

    /**
     * Supplies the currency symbol put before every amount; set in onCreate before initViews needs
     * it.
     */
    private Session mSession;

    /**
     * Backing list handed to the adapter, which reads this same object, so code clears or fills it
     * in place and then calls notifyDataSetChanged rather than replacing it.
     */
    private ArrayList<PropertyPaymentBean> mDatasResources = new ArrayList<>();

    /**
     * Both are read from the Intent extras in processExtraData; with no extras the bean stays
     * null, which skips the header prefill, and receiptIdPass keeps "".
     */
    private PropertyPaymentBean  propertyPaymentBean = null;
    private String receiptIdPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read and mSession set before initViews, because the header prefill there
        // reads propertyPaymentBean and formats the amount with the session's currency symbol.
        processExtraData();
        mSession = Session.get(this);
        initloading();
        initViews();
        gainDatas();
    }
    private void processExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
             // These keys must match the ones PaymentNotesActivity puts into the Bundle when it
             // opens this screen.
             propertyPaymentBean = bundle.getParcelable("extra_propertyPaymentBean");
            receiptIdPass = bundle.getString("extra_payment_receiptid");
        }

    }


    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("缴费详情");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        toolbarHelper.setLayoutRight(false, 0, "", null);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_payment_detail;
    }


    @Override
    public void onClickNodata(View view) {
        // Tapping the no-data view retries the same request through the normal connectivity check.
        gainDatas();
    }

    @Override
    public void initViews() {
        refreshLayoutInproperptyMentDetail = findViewById(R.id.refreshLayoutinproperptymentdetail);
        RecyclerView recyclerView = findViewById(R.id.recyclerviewinpaymentdetail);
        // Every position except 1 gets a top gap; see DividerItemDecorationInPaymentDetail for why
        // position 1 is skipped.
        recyclerView.addItemDecoration(new DividerItemDecorationInPaymentDetail(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加header
        View headerView = CommUtils.getLayoutInflater(this).inflate(R.layout.propertypaymentdeatilheader, recyclerView, false);
        //便于findviewbyid
        textViewPaymentName = headerView.findViewById(R.id.textViewpaymentname);
        textpayTimeIndetail = headerView.findViewById(R.id.textpaytimeindetail);
        textPayorderNumbertop = headerView.findViewById(R.id.textpayordernumbertop);
        textDiscountsAmount = headerView.findViewById(R.id.textamountdiscountsAmountall);
        textFinalAmount = headerView.findViewById(R.id.textfinalamountall);
        textAmountAll = headerView.findViewById(R.id.textamountall);
        // Prefill from the tapped list row so the header shows something during the request;
        // discount and final amount are not in the bean and stay unset until the response arrives.
        if (propertyPaymentBean != null) {
            String payTypeInfo = propertyPaymentBean.getPayTypeInfo();
            String payTime = propertyPaymentBean.getPayTime();
            String receiptNo = propertyPaymentBean.getReceiptNo();
            BigDecimal amount = propertyPaymentBean.getPayAmount();
            String unit;
            // A null amount is shown as zero: the currency symbol plus formatComma2BigDecimal of
            // 0.0, instead of passing null to the formatter.
            if (amount != null) {
                unit  =    mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(amount);
            }else {
                unit  =    mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(CommUtils.valueOf(0.0));
            }
            //设置支付名称
            CommUtils.setText(textViewPaymentName, TextUtils.isEmpty(payTypeInfo) ? "" : payTypeInfo);
            CommUtils.setText(textpayTimeIndetail, TextUtils.isEmpty(payTime) ? "" : payTime);
            CommUtils.setText(textPayorderNumbertop, TextUtils.isEmpty(receiptNo) ? "" : receiptNo);
            CommUtils.setText(textAmountAll, unit);
        }
        // The header becomes adapter position 0, so detail rows start at position 1; the divider
        // logic relies on that offset.
        paymentDetailAdapter = new PropertyPaymentDetailAdapter(R.layout.propertypaymentdetailadapter, mDatasResources);
        paymentDetailAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(paymentDetailAdapter);
        refreshLayoutInproperptyMentDetail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The work is posted to the layout's queue, and finishRefresh runs right after the
                // request is queued, so the spinner stops before the response arrives.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });

    }

    @Override
    public void gainDatas() {
        // Old rows are cleared and the adapter notified before the new request goes out, so a
        // previous receipt's rows do not linger; with no connection nothing is cleared and
        // netWorkError is called instead.
        if (NetworkUtils.isConnected()) {
            if (!mDatasResources.isEmpty()) {
                mDatasResources.clear();
                if (paymentDetailAdapter != null) {
                    paymentDetailAdapter.notifyDataSetChanged();
                }
            }
            getServerDatas(receiptIdPass);
        } else {
            netWorkError();
        }
    }

    private void getServerDatas(String receiptId) {
        Request<JSONObject> jsonObjectRequest;
        String receiptDetailList = Constants.getInstance().getReceiptDetailList();
        // The receipt id is appended as a path segment: the base detail URL, then "/", then the
        // id.
        jsonObjectRequest = NoHttp.createJsonObjectRequest(receiptDetailList + "/" + receiptId, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_PAYMENTDETAIL, jsonObjectRequest, httpListener, true, true);
    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {


        @Override
        public void onStart(int what) {
            // Reacts only to this screen's request id; onSuccess calls it once the body reports
            // success, to end the loading state.
            if (what == ConstantApi.WHAT_PAYMENTDETAIL) {
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_PAYMENTDETAIL) {
                //获取数据各方面的数据

                ProperPaymentDetailTools properPaymentDetailTools = ProperPaymentDetailTools.getProperPaymentDetailTools(response.get().toString());
                // A null parse result is dropped silently: no error view and no update.
                if (properPaymentDetailTools != null) {
                    int code = properPaymentDetailTools.getCode();
                    String message = properPaymentDetailTools.getMessage();
                    // Only body code 20000 counts as success; any other code, even under HTTP 200,
                    // goes to onError with the server's message.
                    if (20000 == code) {
                        onStart(what);
                        // Cleared again so the list holds only this response's rows, even if rows
                        // were added after gainDatas last cleared it.
                        if (!mDatasResources.isEmpty()) {
                            mDatasResources.clear();
                        }
                        ProperPaymentDetailBean data = properPaymentDetailTools.getData();
                         // With null data the prefilled header values remain and the list stays
                         // empty.
                         if (data != null) {
                             String payTypeInfo = data.getPayTypeInfo();
                             String payTime = data.getPayTime();
                             String receiptNo = data.getReceiptNo();
                             BigDecimal discountsAmount = data.getDiscountsAmount();
                             BigDecimal finalAmount = data.getFinalAmount();
                             BigDecimal totalAmount = data.getTotalAmount();
                             //设置值
                             CommUtils.setText(textViewPaymentName, payTypeInfo);
                             CommUtils.setText(textpayTimeIndetail, payTime);
                             CommUtils.setText(textPayorderNumbertop, receiptNo);
                             //设置各个值
                             CommUtils.setText(textDiscountsAmount, mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(discountsAmount));
                             CommUtils.setText(textFinalAmount, mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(finalAmount));
                             CommUtils.setText(textAmountAll, mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(totalAmount));


                             // Rows are added only when present; an empty or null list still
                             // reaches notifyDataSetChanged, so the adapter then shows just the
                             // header.
                             ArrayList<PropertyPaymentBean> detailList = data.getDetailList();
                             if (detailList != null && !detailList.isEmpty()) {
                                 mDatasResources.addAll(detailList);
                             }
                             if (paymentDetailAdapter != null) {
                                 paymentDetailAdapter.notifyDataSetChanged();
                             }
                         }
                    } else {
                        apiRequestListener.onError(what, code, message);
                    }
                }
            }

        }

        @Override
        public void onError(int what, int code, String message) {
            // The branch depends on whether rows are on screen. With none, the error drawable and
            // fallback text "目前暂无数据" are shown and CommUtils.onError gets false. With rows, it
            // gets true and this branch leaves the list untouched.
            if (mDatasResources.isEmpty()) {
                //没有数据填充
                CommUtils.checkCurrently(PaymentDetailActivity.this, R.drawable.errorjiaofei, message, "目前暂无数据");
                CommUtils.onError(false, PaymentDetailActivity.this, code, message);
            } else {
                CommUtils.onError(true, PaymentDetailActivity.this, code, message);
            }

        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // First check: only HTTP 200 reaches the body check in apiRequestListener; any other
            // status is handled like a network error.
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures skip apiRequestListener entirely and go to CommUtils.onFailed
            // with the page constant.
            CommUtils.onFailed(PaymentDetailActivity.this,ConstantApi.ONFAILED_PAGE,response);
        }
    };

    /**
     * item偏移量
     *
     * */
    private class DividerItemDecorationInPaymentDetail extends Y_DividerItemDecoration {

        public DividerItemDecorationInPaymentDetail(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {

            // Position 0 is the header, so position 1 is the first detail row; it gets no top line
            // and sits flush under the header, while the header and rows from 2 on get a 10-wide
            // 0xfff5f5f5 top line.
            if (itemPosition == 1) {
                return new Y_DividerBuilder()
                        .setTopSideLine(false, 0xfff5f5f5, 10, 0, 0)
                        .create();
            } else {
                return new Y_DividerBuilder()
                        .setTopSideLine(true, 0xfff5f5f5, 10, 0, 0)
                        .create();
            }
        }
    }

}
