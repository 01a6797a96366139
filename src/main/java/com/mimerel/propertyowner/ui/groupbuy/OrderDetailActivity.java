/*
 * Shows one order's details: it reads an order number from the launching intent, fetches the
 * order, and fills a list header, a one-item list and a set of action buttons according to the
 * returned state. Each request goes through httpListener. That listener checks the HTTP status and
 * hands the response to apiRequestListener, which switches on the request's what constant.
 * Cancelling an order or confirming receipt sends a POST; when it succeeds, the detail is fetched
 * again and an EventOrder is posted. orderNoPass is the shared key: the intent sets it, each
 * successful detail response overwrites it, and every refetch reads it.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.OrderDetailAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventOrder;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.MyOrderBean;
import com.mimerel.propertyowner.response.MyOrderDetailTools;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * description: 我的订单详情界面
 */
public class OrderDetailActivity extends ErrorActivity {

    /**
     * Container that is shown only for order states "0", "10" and "11"; the two-button row and the
     * confirm-receipt button are toggled separately inside the state branches.
     */
    private RelativeLayout layoutThreeButton;
    private RelativeLayout layoutTwoButton;
    private RoundTextView buttonLiJiPay;
    private RoundTextView buttonCancelOrder;
    private RoundTextView buttonConfirmReceipt;
    /**
     * Holds only the cancel-order dialog, so onDestroy can dismiss it; the confirm-receipt dialog
     * is not stored here.
     */
    private AlertView mAlertView;
    private TextView textviewOrderStateDes;
    private ImageView imageViewState;
    private TextView textviewOrderNumber;
    private TextView textviewCreateTime;
    private TextView textviewAddress;
    private LinearLayout layoutPayType;
    private TextView textviewPayTypeDes;
    private SmartRefreshLayout refreshLayoutInDetail;
    /**
     * Created in initViews with mDatasResources as its data, so onSuccess can refill that list and
     * then call notifyDataSetChanged.
     */
    private OrderDetailAdapter orderDetailAdapter;

    // 数据源
    private ArrayList<MyOrderBean> mDatasResources = new ArrayList<>();

    /**
     * Three modes for layoutTwoButtonLogic: cancel button only, pay plus cancel buttons, or the
     * whole two-button row hidden.
     */
    private final int SHOW_CANCELORDER_ONLY = 1;
    private final int SHOW_CANCEL_SUREPAY_TWO = 2;
    private final int SHOW_NO_TWO = 3;

    /**
     * Set from the intent extra "extra_order_number" and then replaced by the order number in each
     * successful detail response; gainDatas makes no request while it is empty, and onDestroy
     * blanks it.
     */
    private String orderNoPass;   // 传递过来的orderNo
    /**
     * Holds the post-success Rx chains so that onDestroy can clear them and stop a refetch or
     * event that has not yet run.
     */
    private CompositeDisposable mCompositeDisposable;  // 管理多个异步操作

    // 请求监听
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Only the detail request hides the loading view when it starts; the cancel and
            // confirm-receipt requests return without doing so.
            if (what != ConstantApi.WHAT_GETORDERDETAIL) return;
            loadingGone();
        }

        @Override
        public void onSuccess(final int what, Response<JSONObject> response) {
            // The what value is the one passed to startRequest, so each case parses the body of
            // its own endpoint.
            switch (what) {
                case ConstantApi.WHAT_GETORDERDETAIL: // 订单详情
                    // A null parse result falls through silently; only a non-null result with code
                    // 20000 updates the screen, and any other code goes to onError.
                    MyOrderDetailTools myOrderDetailTools = MyOrderDetailTools.getMyOrderDetailTools(response.get().toString());
                    if (myOrderDetailTools != null) {
                        int code = myOrderDetailTools.getCode();
                        String message = myOrderDetailTools.getMessage();
                        if (code == 20000) {
                            // The list always ends up holding exactly the latest order, so a
                            // refetch replaces the old row rather than adding a second one.
                            if (!mDatasResources.isEmpty()) mDatasResources.clear();
                            final MyOrderBean data = myOrderDetailTools.getData();
                            if (data != null) {
                                final String orderState = data.getOrderState();
                                final String orderStateDes = data.getOrderStateInfo();
                                final String orderNumbmer = data.getOrderNo();
                                // Keeps the server's order number, so a later pull-to-refresh or
                                // retry fetches the same order.
                                orderNoPass = orderNumbmer;
                                final String time = data.getCreateTime();
                                final String address = data.getAddress();
                                final String payMode = data.getPayMode();

                                // Header text updates are posted to each view's queue rather than
                                // set directly; the state branches below change visibility
                                // immediately.
                                textviewOrderStateDes.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommUtils.setText(textviewOrderStateDes, orderStateDes);
                                    }
                                });


                                // Each branch sets the state image, pay-type row, outer button
                                // container, two-button mode and confirm-receipt button together,
                                // so a refetch after a state change fully overwrites the previous
                                // layout. State "0" shows the pay and cancel buttons and hides the
                                // pay-type row.
                                if (TextUtils.equals(orderState, "0")) {
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderwaiting));
                                    CommUtils.setViewGone(layoutPayType);
                                    CommUtils.setViewVisible(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_CANCEL_SUREPAY_TWO, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);

                                } else if (TextUtils.equals(orderState, "10")) {
                                    // State "10" example with payMode "ALIPAY_APP": image shown,
                                    // pay-type row shown with the matching label, only the cancel
                                    // button visible, and confirm receipt hidden.
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderfahuo));
                                    CommUtils.setViewVisible(layoutPayType);
                                    method_paytype(payMode);
                                    CommUtils.setViewVisible(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_CANCELORDER_ONLY, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);
                                } else if (TextUtils.equals(orderState, "11")) {
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderfahuo));
                                    CommUtils.setViewVisible(layoutPayType);
                                    method_paytype(payMode);
                                    CommUtils.setViewVisible(layoutThreeButton);
                                    CommUtils.setViewVisible(buttonConfirmReceipt);
                                    layoutTwoButtonLogic(SHOW_NO_TWO, orderNumbmer);
                                    buttonConfirmReceipt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A fresh dialog is built on each click and not kept
                                            // in mAlertView, so onDestroy does not dismiss it.
                                            new AlertView("", "确认收货吗？", "取消", new String[]{"确定"}, null,
                                                    OrderDetailActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(Object o, int position) {
                                                    // Position -1 is ignored; any other position sends
                                                    // the confirm-receipt POST for the order number
                                                    // captured from this response.
                                                    if (position != -1) {
                                                        methodOrderReceipt(orderNumbmer);
                                                    }
                                                }
                                            }).setCancelable(true).show();
                                        }
                                    });
                                } else if (TextUtils.equals(orderState, "20")) {
                                    // State "20" shows the image and pay type but hides all action
                                    // buttons, because the outer container is gone.
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderyifu));
                                    CommUtils.setViewVisible(layoutPayType);
                                    method_paytype(payMode);
                                    CommUtils.setViewGone(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_NO_TWO, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);
                                } else if (TextUtils.equals(orderState, "30")) {
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderfail));
                                    CommUtils.setViewGone(layoutPayType);
                                    CommUtils.setViewGone(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_NO_TWO, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);
                                } else if (TextUtils.equals(orderState, "31")) {
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderfail));
                                    CommUtils.setViewGone(layoutPayType);
                                    CommUtils.setViewGone(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_NO_TWO, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);
                                } else if (TextUtils.equals(orderState, "32")) {
                                    CommUtils.setViewVisible(imageViewState);
                                    imageViewState.setImageDrawable(ContextCompat.getDrawable(OrderDetailActivity.this, R.drawable.orderfail));
                                    CommUtils.setViewGone(layoutPayType);
                                    CommUtils.setViewGone(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_NO_TWO, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);
                                } else {
                                    // Any other state string, including null, also hides the state
                                    // image, so only the text fields describe the order.
                                    CommUtils.setViewGone(imageViewState);
                                    CommUtils.setViewGone(layoutPayType);
                                    CommUtils.setViewGone(layoutThreeButton);
                                    layoutTwoButtonLogic(SHOW_NO_TWO, orderNumbmer);
                                    CommUtils.setViewGone(buttonConfirmReceipt);
                                }

                                textviewOrderNumber.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommUtils.setText(textviewOrderNumber, orderNumbmer);
                                    }
                                });
                                textviewCreateTime.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommUtils.setText(textviewCreateTime, time);
                                    }
                                });
                                textviewAddress.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommUtils.setText(textviewAddress, address);
                                    }
                                });
                            }
                            // The adapter receives the single order as its only row after the
                            // header.
                            mDatasResources.add(data);
                            if (orderDetailAdapter != null) {
                                orderDetailAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Non-success codes go through the same error handler as the other
                            // requests, passing along the server's code and message.
                            apiRequestListener.onError(what, code, message);
                        }
                    }

                    break;
                case ConstantApi.WHAT_CANCELORDER: // 取消订单
                    SingleObjectTools cancelOrderTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (cancelOrderTools != null) {
                        int code = cancelOrderTools.getCode();
                        String message = cancelOrderTools.getMessage();
                        if (code == 20000) {
                            // Observable.just(1, 2) delivers its items in order on the main
                            // thread: 1 refetches the detail, so the buttons follow the new state,
                            // and then 2 posts the event to the order list screen. The disposable
                            // is kept so onDestroy can cancel whatever has not run.
                            mCompositeDisposable.add(Observable.just(1, 2)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            if (integer == 1) {
                                                gainDatas();
                                            } else if (integer == 2) {
                                                EventBus.getDefault().post(new EventOrder(ConstantApi.EVENTBUS_ORDERDETAILTOORDERLIST));
                                            }
                                        }
                                    }));
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_CONFIRMRECEIPT:  // 确认收货
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools != null) {
                        int code = singleObjectTools.getCode();
                        String message = singleObjectTools.getMessage();
                        if (code == 20000) {
                            // Same sequence as after a cancel: refetch the detail first, then
                            // notify the order list through EventBus.
                            mCompositeDisposable.add(Observable.just(1, 2)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            if (integer == 1) {
                                                gainDatas();
                                            } else if (integer == 2) {
                                                EventBus.getDefault().post(new EventOrder(ConstantApi.EVENTBUS_ORDERDETAILTOORDERLIST));
                                            }
                                        }
                                    }));

                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // Each API-level error is passed to CommUtils.onError together with this activity, the
            // code and the message.
            CommUtils.onError(true, OrderDetailActivity.this, code, message);
        }
    };

    /**
     * Visibility is set first and listeners are attached only while a button is visible. Because
     * the listener captures orderNumber, a refetch rebinds the buttons to the current order.
     */
    private void layoutTwoButtonLogic(int layoutType, final String orderNumber) {
        switch (layoutType) {
            case SHOW_CANCELORDER_ONLY:
                CommUtils.setViewVisible(layoutTwoButton);
                CommUtils.setViewGone(buttonLiJiPay);
                CommUtils.setViewVisible(buttonCancelOrder);
                // The visibility check follows CommUtils.setViewVisible, so the listener is
                // attached only if that call actually made the button visible.
                if (buttonCancelOrder.getVisibility() == View.VISIBLE) {
                    buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderCancelDialog(orderNumber);
                        }
                    });
                }
                break;
            case SHOW_CANCEL_SUREPAY_TWO:
                CommUtils.setViewVisible(layoutTwoButton);
                CommUtils.setViewVisible(buttonLiJiPay);
                CommUtils.setViewVisible(buttonCancelOrder);
                if (buttonCancelOrder.getVisibility() == View.VISIBLE) {
                    buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderCancelDialog(orderNumber);
                        }
                    });
                }
                // The pay button opens AccountPayActivity and passes where the jump came from plus
                // the order number, under the keys that activity reads.
                if (buttonLiJiPay.getVisibility() == View.VISIBLE) {
                    buttonLiJiPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_ORDERDETAIL);
                            bundle.putString("extra_orderno", orderNumber);
                            ActivityUtils.startActivity(bundle, AccountPayActivity.class);
                        }
                    });
                }
                break;
            case SHOW_NO_TWO:
                CommUtils.setViewGone(layoutTwoButton);
                break;
        }
    }

    /**
     * 订单取消对话框
     *
     * @param orderNumber
     */
    private void orderCancelDialog(final String orderNumber) {
        // Any previous cancel dialog is passed to CommUtils.checkDialog before the reference is
        // replaced, so only one dialog is tracked at a time.
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView("", "确定取消该订单吗？", "取消", new String[]{"确定"},
                null, OrderDetailActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 does nothing; any other position sends the cancel POST for this
                // order.
                if (position != -1) {
                    methodOrderCancel(orderNumber);
                }
            }
        });
        mAlertView.setCancelable(true).show();
    }

    /**
     * 设置支付方式描述文本
     *
     * @param payType 支付方式文本值
     */
    private void method_paytype(String payType) {
        // Maps three payMode codes to display labels. For any other value, including null, the
        // text view keeps whatever it showed before.
        if (TextUtils.equals(payType, "WECHAT_APP")) {  // 微信
            CommUtils.setText(textviewPayTypeDes, "微信支付");
        } else if (TextUtils.equals(payType, "ALIPAY_APP")) { // 阿里
            CommUtils.setText(textviewPayTypeDes, "支付宝支付");
        } else if (TextUtils.equals(payType, "91DGJ")) {
            CommUtils.setText(textviewPayTypeDes, "大管家支付");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order number must be read before gainDatas runs, because gainDatas makes no request
        // while orderNoPass is empty.
        processExtraData();
        // Created before any request starts, since the success handlers add to it.
        mCompositeDisposable = new CompositeDisposable();
        initloading();
        initViews();
        gainDatas();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes processExtraData read the new extras; no refetch
        // happens here.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is absent, orderNoPass becomes null and gainDatas will not send a
            // request.
            orderNoPass = bundle.getString("extra_order_number");
        }
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("订单详情");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        methodBack();
                    }
                });
        // Passes false, so the toolbar shows nothing on the right side.
        toolbarHelper.setLayoutRight(false, 0, "", null);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClickNodata(View view) {
        // Retrying from the no-data view uses the same path as the initial load.
        gainDatas();
    }

    @Override
    public void initViews() {
        refreshLayoutInDetail = findViewById(R.id.refreshLayoutinorderdetail);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewinorderdetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list reference that onSuccess later clears and refills.
        orderDetailAdapter = new OrderDetailAdapter(R.layout.orderdetailadapter, mDatasResources);

        layoutThreeButton = findViewById(R.id.layoutthreebutton);
        layoutTwoButton = findViewById(R.id.layouttwobutton);
        buttonLiJiPay = findViewById(R.id.buttonlijipay);
        buttonCancelOrder = findViewById(R.id.buttoncancelorder);
        buttonConfirmReceipt = findViewById(R.id.buttonconfirmreceipt);

        // The header is inflated against the RecyclerView's parent for layout parameters but not
        // attached to it; the adapter adds it as a header, so the detail fields scroll with the
        // list.
        View headerView = getLayoutInflater().inflate(R.layout.headerinorderdetail, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) headerView.findViewById(R.id.textvieworderstate)).setText("订单状态");
        textviewOrderStateDes = headerView.findViewById(R.id.textvieworderstatedes);
        imageViewState = headerView.findViewById(R.id.imageviewstate);
        // The state image stays hidden until a response picks a branch that shows it.
        CommUtils.setViewGone(imageViewState);
        textviewOrderNumber = headerView.findViewById(R.id.textviewordernumber);
        textviewCreateTime = headerView.findViewById(R.id.textviewcreatetime);
        textviewAddress = headerView.findViewById(R.id.textviewaddress);
        layoutPayType = headerView.findViewById(R.id.layoutpaytype);
        textviewPayTypeDes = headerView.findViewById(R.id.textviewpaytypedes);

        // The header must be added before setAdapter, so it is present on the first layout.
        orderDetailAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(orderDetailAdapter);
        refreshLayoutInDetail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The refetch is posted to the refresh layout's queue, and the refresh indicator
                // is finished right after the request is started, not when its response arrives.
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
        // Without a connection the network error view is shown; with a connection but no order
        // number, nothing happens.
        if (NetworkUtils.isConnected()) {
            if (!TextUtils.isEmpty(orderNoPass))
                getServerDatas(orderNoPass);
        } else {
            netWorkError();
        }
    }

    /**
     * Shared by all three requests: HTTP 200 forwards to apiRequestListener, any other status
     * shows the network error view, and transport failures go to CommUtils.onFailed as a
     * page-level failure.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // The body is passed on only for status 200; the code-20000 check happens later, in
            // apiRequestListener.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            CommUtils.onFailed(OrderDetailActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanking the order number makes any later gainDatas call a no-op.
        orderNoPass = "";
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }
        if (mCompositeDisposable != null) {
            // clear() disposes pending refetch and EventBus steps; the field is then set to null.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    // <editor-fold desc="取消订单">

    /**
     * 取消订单
     */
    private void methodOrderCancel(String orderNumber) {
        // POSTs a JSON body whose only key is orderNo, for example {"orderNo":"123"}; the result
        // arrives under WHAT_CANCELORDER.
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().cancelOrder(), RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNumber);
        jsonObjectRequest.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_CANCELORDER, jsonObjectRequest, httpListener, true, true);
    }

    // </editor-fold>

    // <editor-fold desc="订单确认收货">

    /**
     * 订单确认收货
     *
     * @param orderNo
     */
    private void methodOrderReceipt(String orderNo) {
        // Same body shape as the cancel request, sent to the confirm-receipt endpoint; the result
        // arrives under WHAT_CONFIRMRECEIPT.
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().confirmReceipt(), RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        jsonObjectRequest.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_CONFIRMRECEIPT, jsonObjectRequest, httpListener, true, true);
    }

    // </editor-fold>


    // <editor-fold desc="获取订单详情">

    /**
     * 获取订单详情
     *
     * @param orderNo
     */
    private void getServerDatas(String orderNo) {
        // A GET with the order number appended as a path segment: order "123" requests
        // getOrderDetail() + "/123".
        startRequest(ConstantApi.WHAT_GETORDERDETAIL,
                NoHttp.createJsonObjectRequest(Constants.getInstance().getOrderDetail() + "/" + orderNo, RequestMethod.GET),
                httpListener, true, true);
    }

    // </editor-fold>

}
