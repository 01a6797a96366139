/*
 * Shows the payment record list, with pull-to-refresh and load-more paging keyed by receipt id.
 * receiptIdPass holds the receiptId of the last loaded record. gainDatas resets it to "" and
 * clears the list for a fresh first page; each successful response appends rows and moves the
 * cursor to the new last row, and load-more sends the cursor to fetch what follows. Tapping a row
 * opens PaymentDetailActivity with a prefilled bean and that row's receiptId.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.PaymentNotesBean;
import com.mimerel.propertyowner.response.PaymentNotesTools;
import com.mimerel.propertyowner.response.PropertyPaymentBean;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaymentNotesActivity extends ErrorActivity {

    private SmartRefreshLayout refreshLayoutInPaymentNotes;


    private PaymentNotesAdapter paymentNotesAdapter;

    /**
     * Holds the rows of every loaded page and is shared by reference with PaymentNotesAdapter;
     * responses append to it, and only gainDatas empties it.
     */
    private ArrayList<PaymentNotesBean> mDatasResources = new ArrayList<>();
    private Session mSession;

    //下拉刷新需要的参数 同理上拉加载需要
    private String receiptIdPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSession must be set before rows are bound, because convert reads the currency symbol
        // from it.
        mSession = Session.get(this);
        initloading();
        initViews();
        gainDatas();
    }


    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("缴费记录");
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
        return R.layout.activity_payment_notes;
    }


    @Override
    public void onClickNodata(View view) {
        gainDatas();
    }


    @Override
    public void initViews() {
        refreshLayoutInPaymentNotes = findViewById(R.id.refreshLayoutinpaynotes);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewinpaymentnotes);
        // Every row, the first one included, gets the same top gap; see
        // DividerItemDecorationInNotes.
        recyclerView.addItemDecoration(new DividerItemDecorationInNotes(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        paymentNotesAdapter = new PaymentNotesAdapter(R.layout.paymentnotesadapter, mDatasResources);
        recyclerView.setAdapter(paymentNotesAdapter);
        paymentNotesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No header view is added to this adapter, so click positions line up with
                // mDatasResources.
                PaymentNotesBean paymentNotesBean = (PaymentNotesBean) adapter.getItem(position);
                if (paymentNotesBean != null) {
                    //跳转到缴费详情中
                   PropertyPaymentBean propertyPaymentBean = new PropertyPaymentBean();
                   //进行试数据构造
                    propertyPaymentBean.setPayTypeInfo(paymentNotesBean.getPayTypeInfo());
                    propertyPaymentBean.setPayTime(paymentNotesBean.getPayTime());
                    propertyPaymentBean.setReceiptNo(paymentNotesBean.getReceiptNo());
                    // The row's total amount becomes the bean's pay amount, which
                    // PaymentDetailActivity shows as the header total until its own response
                    // arrives.
                    propertyPaymentBean.setPayAmount(paymentNotesBean.getTotalAmount());
                    String receiptId = paymentNotesBean.getReceiptId();
                    //跳转且准备数据
                    Bundle bundle = new Bundle();
                    // Keys must match those read in PaymentDetailActivity.processExtraData; a
                    // mismatch leaves that screen with no prefilled header and no receipt id to
                    // request.
                    bundle.putParcelable("extra_propertyPaymentBean", propertyPaymentBean);
                    bundle.putString("extra_payment_receiptid",receiptId);
                    ActivityUtils.startActivity(bundle, PaymentDetailActivity.class);
                }
            }
        });
        refreshLayoutInPaymentNotes.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh restarts paging through gainDatas; finishRefresh runs right after the
                // request is queued, not after the response.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        refreshLayoutInPaymentNotes.setOnLoadmoreListener(new OnLoadmoreListener() {
                                                              @Override
                                                              public void onLoadmore(final RefreshLayout refreshlayout) {
                                                                  refreshlayout.getLayout().post(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          // Load-more sends the current cursor so the server
                                                                          // returns records after the last one shown; nothing
                                                                          // is cleared first, so the results append.
                                                                          getServerData(receiptIdPass);
                                                                          refreshlayout.finishLoadmore();
                                                                      }
                                                                  });
                                                              }
                                                          }

        );
    }

    @Override
    public void gainDatas() {
        if (NetworkUtils.isConnected()) {
            // Resetting the cursor to "" asks for the first page again, and load-more is
            // re-enabled in case an earlier error on an empty list turned it off.
            receiptIdPass = "";
            if (!mDatasResources.isEmpty()) {
                mDatasResources.clear();
                if (paymentNotesAdapter != null) {
                    paymentNotesAdapter.notifyDataSetChanged();
                }
            }
            setEnableLoadmore(refreshLayoutInPaymentNotes, true);
            getServerData(receiptIdPass);
        } else {
            // Offline, the existing rows stay and load-more is switched off, so the footer cannot
            // start requests while there is no connection.
            netWorkError();
            setEnableLoadmore(refreshLayoutInPaymentNotes, false);
        }
    }

    /**
     * 请求缴费记录，receiptId 为空时从第一页开始，否则从该记录之后继续加载
     */
    private void getServerData(String receiptId) {
        Request<JSONObject> jsonObjectRequest;
        String receiptList = Constants.getInstance().getReceiptList();
        jsonObjectRequest = NoHttp.createJsonObjectRequest(receiptList, RequestMethod.POST);
        HashMap<String, String> para = new HashMap<String, String>();
        // The body is a one-field JSON object, e.g. {"receiptId":""} for the first page, POSTed to
        // the fixed list URL.
        para.put("receiptId", receiptId);
        jsonObjectRequest.setDefineRequestBodyForJson(JSON.toJSONString(para));
        startRequest(ConstantApi.WHAT_PAYMENTNOTESLIST, jsonObjectRequest, httpListener, true, true);
    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {


        @Override
        public void onStart(int what) {
            if (what == ConstantApi.WHAT_PAYMENTNOTESLIST) {
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_PAYMENTNOTESLIST) {
                //获取数据各方面的数据

                PaymentNotesTools paymentNotesTools = PaymentNotesTools.getPaymentNotesTools(response.get().toString());
                if (paymentNotesTools != null) {
                    int code = paymentNotesTools.getCode();
                    String message = paymentNotesTools.getMessage();
                    // Only code 20000 is treated as success; other codes go to onError with the
                    // server message.
                    if (20000 == code) {
                        onStart(what);
                        ArrayList<PaymentNotesBean> data = paymentNotesTools.getData();
                        if (data != null) {
                            if (!data.isEmpty()) {
                                // Rows are appended, not replaced: a first-page response follows
                                // the clear in gainDatas, and a load-more response adds after
                                // existing rows. The cursor then moves to the last row: after a
                                // page ending with receipt id A, the next load-more sends A.
                                mDatasResources.addAll(data);
                                receiptIdPass = mDatasResources.get(mDatasResources.size() - 1).getReceiptId();
                                if (paymentNotesAdapter != null) {
                                    paymentNotesAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page leaves the list and cursor as they were, and
                                // load-more stays enabled, so pulling up again repeats the same
                                // request.
                                if (paymentNotesAdapter != null) {
                                    paymentNotesAdapter.notifyDataSetChanged();
                                }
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
            // An error turns off load-more and shows the error drawable with the fallback text
            // only when no rows are loaded; when rows exist they stay, and CommUtils.onError gets
            // true instead of false.
            if (mDatasResources.isEmpty()) {
                //没有数据填充
                setEnableLoadmore(refreshLayoutInPaymentNotes, false);
                CommUtils.checkCurrently(PaymentNotesActivity.this, R.drawable.errorjiaofei, message, "目前暂无数据");
                CommUtils.onError(false, PaymentNotesActivity.this, code, message);
            } else {
                CommUtils.onError(true, PaymentNotesActivity.this, code, message);
            }

        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Non-200 statuses never reach the body parser and are shown as a network error.
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures bypass apiRequestListener and are handed to CommUtils.onFailed
            // with the page constant.
            CommUtils.onFailed(PaymentNotesActivity.this,ConstantApi.ONFAILED_PAGE,response);
        }
    };


    class PaymentNotesAdapter extends BaseQuickAdapter<PaymentNotesBean, BaseViewHolder> {


        public PaymentNotesAdapter(int layoutResId, @Nullable List<PaymentNotesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentNotesBean item) {
            // Empty or null texts fall back to ""; the amount goes through formatComma2BigDecimal
            // and is printed after the session's currency symbol.
            String receiptTypeInfo = item.getReceiptTypeInfo();
            String payTypeInfo = item.getPayTypeInfo();
            String receiptNo = item.getReceiptNo();
            String payTime = item.getPayTime();
            BigDecimal totalAmount = CommUtils.formatComma2BigDecimal(item.getTotalAmount());
            helper.setText(R.id.textViewpayonoroffline, TextUtils.isEmpty(receiptTypeInfo) ? "" : receiptTypeInfo);
            helper.setText(R.id.textvieworder, TextUtils.isEmpty(receiptNo) ? "" : receiptNo);
            helper.setText(R.id.textpaytime, TextUtils.isEmpty(payTime) ? "" : payTime);
            helper.setText(R.id.textpaytype, TextUtils.isEmpty(payTypeInfo) ? "" : payTypeInfo);
            helper.setText(R.id.textamount,  mSession.getCurrencySymbol()+totalAmount.toString());
        }
    }

    /**
     * item偏移量
     *
     * */
    private class DividerItemDecorationInNotes extends Y_DividerItemDecoration {

        public DividerItemDecorationInNotes(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {

            // No position is exempted: every item, the first included, gets a 10-wide top line in
            // 0xfff5f5f5.
            return new Y_DividerBuilder()
                    .setTopSideLine(true, 0xfff5f5f5, 10, 0, 0)
                    .create();
        }
    }
}
