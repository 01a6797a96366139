/*
 * Runs the checkout screen for an order. It loads a confirm-order preview from one of three server
 * endpoints, chosen by the screen the user came from (shopping cart, single product or existing
 * order). The preview fills a RecyclerView: a header holds the pickup address, the pay-type list
 * and the coupon row, and a footer holds the item count. Pressing the settle button checks the
 * chosen pay type and the stock flag, then fetches a pay token and submits the order with it; the
 * "91DGJ" type first passes a wallet check and a password dialog. The submit response decides
 * whether the Alipay SDK, the WeChat SDK or no SDK runs, and each successful route ends in an
 * order-state query whose success posts a cart-refresh event and opens the result page. Fields
 * such as beforeOrderNoPass, couponCustomerIdPass, passwordStringPass, payTokenForPay and
 * curCheckPayTypeBean carry data between these asynchronous steps.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.AccountPayAdapter;
import com.mimerel.propertyowner.adapter.CouponTypeAdapter;
import com.mimerel.propertyowner.adapter.PayTypeAccountAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.EventPay;
import com.mimerel.propertyowner.event.SingleShopEvent;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.pay.PayResult;
import com.mimerel.propertyowner.response.AccountPayBean;
import com.mimerel.propertyowner.response.AccountPayShopTools;
import com.mimerel.propertyowner.response.AccountPaySubmitBean;
import com.mimerel.propertyowner.response.AccountPaySubmitTools;
import com.mimerel.propertyowner.response.AlipayPayBean;
import com.mimerel.propertyowner.response.CouponBean;
import com.mimerel.propertyowner.response.PayTypeList;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.response.WechatPayBean;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.ListViewForScrollView;
import com.mimerel.propertyowner.views.OnPasswordInputFinish;
import com.mimerel.propertyowner.views.PasswordView;
import com.flyco.roundview.RoundTextView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.bottomdialog.BaseBottomDialog;
import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Relies on the base class for startRequest, initloading, loadingGone and netWorkError, and
 * overrides its getContentViewId, initToolBar, initViews, gainDatas, onClickNodata and methodBack
 * hooks.
 */
public class AccountPayActivity extends ErrorActivity {
    @BindView(R.id.textviewamountinpayment)
    TextView textviewAmountInPayment;
    @BindView(R.id.buttonnextroundinpayment)
    RoundTextView buttonnextroundinpayment;// 确认结算
    @BindView(R.id.layoutpaysure)
    RelativeLayout layoutpaysure;

    private View viewHeader, viewFooter; // 头和脚
    private ListViewForScrollView listViewPayListInAccount;
    private RelativeLayout layoutPayCouponInAccount;// 优惠卷布局
    private TextView textviewCouponsDesAccount; //优惠卷描述
    private ImageView imageHaveCouponsAccount;// 箭头
    private TextView textViewPlace, textViewCount;
    private AlertView mAlertView;// AlertView
    /**
     * Compared against ConstantApi.VALUE_JUMPFROM_SHOPCART, VALUE_JUMPFROM_PRODUCTDETAIL and
     * VALUE_JUMPFROM_ORDERDETAIL; any other value, including the 0 left when the extra is absent,
     * makes gainDatas send no preview request.
     */
    private int flag_jumpFrom_where;// 跳转来源页面的情况
    /**
     * Extras read by processExtraData; each one is only sent by the preview request that matches
     * flag_jumpFrom_where (ids for the cart, id and count for a product, order number for order
     * detail).
     */
    private ArrayList<Integer> productIdsPass;
    private int productIdPass;
    private int productCountPass;
    private String orderNoPass;
    /**
     * what-code that tags the Alipay result message the worker thread posts to mHandler;
     * handleMessage only acts on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI mWinXinApi; // 第一步:创建IWXAPI接口对象
    private AccountPayAdapter accountPayAdapter;

    // 用于操作时判定是否需要登录
    private Session mSession;
    /**
     * Texts for the coupon row: the first is shown while coupons exist and none is applied, the
     * second when the list is empty outside order-detail mode.
     */
    private String messageCouponSelect = "请选择优惠券";//有优惠券可以选择
    private String messageNoCoupon = "没有可用优惠券";

    /**
     * beforeOrderNoPass comes from step 2 of fillDatas and is needed by the wallet check, the
     * token request and the submit. couponCustomerIdPass stays null until a coupon is applied and
     * becomes "" when one is cleared. passwordStringPass is reset to "" on each checkout and only
     * filled by the password dialog.
     */
    private String beforeOrderNoPass, couponCustomerIdPass, passwordStringPass; // 订单标识
    /**
     * Set from the submit response before any payment SDK starts, so the Alipay handler, the
     * WeChat event and the "91DGJ" route all query the order state with the same token.
     */
    private String payTokenForPay;
    /**
     * Written in step 1 of fillDatas. Only the value 0 blocks checkout in ClickInPayment; any
     * other value, including the initial -1, lets it continue.
     */
    private int isToPay = -1; // 0--否库存不足, 1--可以下单
    /**
     * Final amount from the preview. The coupon dialog subtracts from it and it is shown again
     * when a coupon is cleared; it is 0 when the server sends no amount.
     */
    private BigDecimal theResultAmount; // 合计金额 用于查询可用优惠券

    /**
     * Each dialog is closed and rebuilt every time it is opened, so these fields always point at
     * the latest instance.
     */
    private BaseBottomDialog payDialogPanel, couponDialogPanel;// 两个Dialog
    /**
     * Collects the Observable subscriptions made in fillDatas and methodOrderState so onDestroy
     * can clear them together.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Filled only by the PayTypeAccountAdapter callbacks. ClickInPayment refuses to continue while
     * it is null, and the token and password-retry paths read its code.
     */
    private PayTypeList curCheckPayTypeBean = null;

    /**
     * Built when the activity object is created, so it delivers to the main thread and lets the
     * Alipay worker thread hand its result to UI code.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 in method_paymentAlipaySDK, hence the
                    // unchecked cast. Only status "9000" triggers gainOrderState with flag 1;
                    // every other status only shows a toast and no state query is sent.
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommUtils.displayToastShort(AccountPayActivity.this, "支付成功");
                        gainOrderState(payTokenForPay, 1);// 查询订单状态
                    } else {
                        CommUtils.displayToastShort(AccountPayActivity.this, "支付失败");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Backing list handed to AccountPayAdapter in initViews; fillAccountCartInfo changes it in
     * place so the adapter keeps seeing the same list.
     */
    private ArrayList<ShopCartBean> mDataResoureces = new ArrayList<ShopCartBean>();
    /**
     * Shared by the coupon dialog adapter, the header row and the confirm button. The checked
     * flags of its CouponBean items are changed in place to record the selection.
     */
    private ArrayList<CouponBean> couponCustomers = new ArrayList<CouponBean>();
    private boolean isOpenWechart = false;

    private boolean isJumpOut = false;
    /**
     * Single dispatcher for the payment-side requests, keyed by request code. A body code of 20000
     * counts as success, and any other code is passed to this listener's own onError, so every
     * failure goes through one switch.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onSuccess(int whichRequest, Response<JSONObject> response) {
            switch (whichRequest) {
                case ConstantApi.WHAT_SUBMITORDERANDPAYMENT:// 支付
                    // A null parse result ends this branch without a message.
                    AccountPaySubmitTools _accountPaySubmitTools = AccountPaySubmitTools.getAccountPaySubmitTools(response.get().toString());
                    if (_accountPaySubmitTools != null) {
                        int code = _accountPaySubmitTools.getCode();
                        String message = _accountPaySubmitTools.getMessage();
                        if (code == 20000) {
                            AccountPaySubmitBean _data = _accountPaySubmitTools.getData();
                            if (_data != null) {
                                String _payTypeCode = _data.getPayTypeCode();
                                // Saved before branching on the pay type, so every route below can
                                // query the order state with this token.
                                payTokenForPay = _data.getPayToken();
                                // The route follows the payTypeCode in the server response, not
                                // curCheckPayTypeBean. A missing SDK payload gives an error toast,
                                // and an unknown code does nothing.
                                if (TextUtils.equals(_payTypeCode, "ALIPAY_APP")) {
                                    if (_data.getAlipayPay() != null) {
                                        method_paymentAlipaySDK(_data.getAlipayPay());
                                    } else {
                                        CommUtils.displayToastShort(AccountPayActivity.this, "支付错误");
                                    }
                                } else if (TextUtils.equals(_payTypeCode, "WECHAT_APP")) {
                                    if (_data.getWechatPay() != null) {
                                        method_paymentWeChatSDK(_data.getWechatPay());
                                    } else {
                                        CommUtils.displayToastShort(AccountPayActivity.this, "支付错误");
                                    }
                                } else if (TextUtils.equals(_payTypeCode, "91DGJ")) {// 网页支付
                                    closePayDialg(payDialogPanel);
                                    CommUtils.displayToastShort(AccountPayActivity.this, "支付成功");
                                    gainOrderState(payTokenForPay, 1);// 查询订单状态
                                }
                            }
                        } else {
                            // For this request code, onError passes the code to method_result,
                            // which handles wallet codes 22001 to 22004.
                            apiRequestListener.onError(whichRequest, code, message);
                        }
                    }
                    break;
                // Confirmation of a paid order; success continues in methodOrderState and any
                // other code gets the generic error handling.
                case ConstantApi.WHAT_ORDERSTATES_SUCCESSPAY:// 刷新订单状态
                    SingleObjectTools stateTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (stateTools != null) {
                        int code = stateTools.getCode();
                        String message = stateTools.getMessage();
                        if (code == 20000) {
                            methodOrderState();
                        } else {
                            apiRequestListener.onError(whichRequest, code, message);
                        }
                    }
                    break;
                // The token is stored under "pay_token" ("" when blank) and then submitted at once
                // with the stored order number, coupon id and password. This relies on
                // ClickInPayment having refused a null curCheckPayTypeBean before the token was
                // requested.
                case ConstantApi.WHAT_PAYTOKEN:// 获取支付令牌
                    SingleObjectTools tokenTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (tokenTools != null) {
                        int code = tokenTools.getCode();
                        String message = tokenTools.getMessage();
                        if (code == 20000) {
                            String _token = tokenTools.getData();
                            if (!TextUtils.isEmpty(_token)) {
                                PreferenceManager.getInstance().saveData("pay_token", _token);
                            } else {
                                PreferenceManager.getInstance().saveData("pay_token", "");
                            }
                            method_submitOrderAndPayment(beforeOrderNoPass, mSession.getCommunityId(), couponCustomerIdPass, passwordStringPass, _token, curCheckPayTypeBean.getPayTypeCode());
                        } else {
                            apiRequestListener.onError(whichRequest, code, message);
                        }
                    }
                    break;
                // A successful wallet check opens the password dialog; failures go through
                // method_result, which can offer wallet setup, recharge or password reset.
                case ConstantApi.WHAT_PAYWALLET_BALANCE:// 网页支付 检查钱包
                    SingleObjectTools walletTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (walletTools != null) {
                        int code = walletTools.getCode();
                        String message = walletTools.getMessage();
                        if (code == 20000) {
                            popKeyboard();
                        } else {
                            apiRequestListener.onError(whichRequest, code, message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onError(int whichRequest, int error, String message) {
            switch (whichRequest) {
                case ConstantApi.WHAT_SUBMITORDERANDPAYMENT:// 支付
                    method_result(error, message);
                    break;
                case ConstantApi.WHAT_PAYWALLET_BALANCE:// 网页支付 检查钱包
                    method_result(error, message);
                    break;
                default:
                    CommUtils.onError(true, AccountPayActivity.this, error, message);
                    break;
            }
        }
    };
    /**
     * Shared by the payment-side requests. Only HTTP 200 reaches apiRequestListener.onSuccess,
     * where the body code is checked next; responses with another status are not forwarded, and
     * transport failures show a toast.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            CommUtils.onFailed(AccountPayActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用于操作时判定是否需要登录
        mSession = Session.get(this);
        initloading();
        initViews();
        processExtraData();
        mCompositeDisposable = new CompositeDisposable();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 再次判断是否登录
        mSession = Session.get(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    // 支付宝SDK调起
    private void method_paymentAlipaySDK(final AlipayPayBean _alipayPayBean) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountPayActivity.this);
                Map<String, String> result = alipay.payV2(_alipayPayBean.getPayInfo(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 微信SDK调起
    private void method_paymentWeChatSDK(WechatPayBean _wechatPayBean) {
        try {
            PayReq req = new PayReq();
            req.appId = _wechatPayBean.getAppid();
            req.partnerId = _wechatPayBean.getPartnerid();
            req.prepayId = _wechatPayBean.getPrepayid();
            req.nonceStr = _wechatPayBean.getNoncestr();
            req.timeStamp = _wechatPayBean.getTimestamp();
            req.packageValue = _wechatPayBean.getPkg();
            req.sign = _wechatPayBean.getSign();
            mWinXinApi.sendReq(req);
        } catch (Exception e) {
            CommUtils.displayToastShort(this, "微信支付异常");
        }
    }

    // 网页支付 检查钱包状态
    private void method_checkWallet(String _beforeOrderNo) {
        if (NetworkUtils.isConnected()) {
            Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().walletCheck(), RequestMethod.POST);
            Map<String, String> _map = new HashMap<String, String>();
            _map.put("beforeOrderNo", _beforeOrderNo);
            _request.setDefineRequestBodyForJson(JSON.toJSONString(_map));
            startRequest(ConstantApi.WHAT_PAYWALLET_BALANCE, _request, httpListener, true, true);
        } else {
            CommUtils.displayToastShort(this, "网络未连接");
        }
    }

    /**
     * Closes an open password dialog before creating a new one, so two never stack. The dialog
     * ignores taps outside it, and its view is wired in initPayView.
     */
    private void popKeyboard() {
        closePayDialg(payDialogPanel);
        payDialogPanel = BottomDialog.create(getSupportFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                initPayView(v);
            }
        }).setLayoutRes(R.layout.paydialog_daguanjia).setDimAmount(0.5f).setCancelOutside(false).setTag("paymentdaguanjia").show();

    }

    // 网页支付
    private void initPayView(View v) {
        final PasswordView passwordView = v.findViewById(R.id.pwd_view);
        deletePassword(passwordView);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String _inputPassword = passwordView.getStrPassword();
                passwordStringPass = EncodeUtils.base64Encode2String(_inputPassword.getBytes(Charset.defaultCharset()));
                closePayDialg(payDialogPanel);
                getPayToken(beforeOrderNoPass);
            }
        });
        passwordView.getLayoutCloseCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommUtils.displayToastShort(AccountPayActivity.this, "支付取消");
                deletePassword(passwordView);
                closePayDialg(payDialogPanel);
            }
        });
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转重置密码
                method_toWebView(5, "wallet_password");
            }
        });

    }

    /**
     * Calls method_delete(11) six times and does nothing when the view is null. It runs when the
     * dialog is bound and when the user cancels.
     */
    private void deletePassword(final PasswordView passwordView) {
        for (int i = 0; i < 6; i++) {
            if (passwordView != null) {
                passwordView.method_delete(11);
            }
        }
    }

    /**
     * Starts WebViewNormalActivity with a page flag (3 for wallet setup, 4 for recharge, 5 for
     * password reset in this class) and the source tag, then finishes this activity.
     */
    private void method_toWebView(int flag, String _jumpFrom) {
        Intent _intent = new Intent();
        _intent.setClass(AccountPayActivity.this, WebViewNormalActivity.class);
        _intent.putExtra("extra_webview_flag", flag);
        _intent.putExtra("jumpfrom_payment", _jumpFrom);
        startActivity(_intent);
        methodBack();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so callers may pass null or an already
     * closed dialog.
     */
    private void closePayDialg(BaseBottomDialog basePayDialog) {
        if (basePayDialog != null && basePayDialog.getDialog() != null && basePayDialog.getDialog().isShowing()) {
            basePayDialog.dismiss();
        }
    }

    @OnClick({R.id.buttonnextroundinpayment,})
    public void ClickInPayment(View v) {
        switch (v.getId()) {
            case R.id.buttonnextroundinpayment:// 去结算
                if (!DoubleClickListener.isFastDoubleClick()) {
                    if (mSession.isLogin()) {
                        if (curCheckPayTypeBean == null) {
                            method_showAlert("请选择支付方式");
                            return;
                        }
                        // Only blocks when the API object exists and reports the WeChat app
                        // missing; with a null mWinXinApi checkout continues.
                        if (curCheckPayTypeBean != null && TextUtils.equals(curCheckPayTypeBean.getPayTypeCode(), "WECHAT_APP")) { //微信
                            if (mWinXinApi != null && !mWinXinApi.isWXAppInstalled()) {
                                method_showAlert("您还没有安装微信客户端~");
                                return;
                            }
                        }
                        // isToPay is 0 when stock is short or a product was removed. The alert
                        // offers a single return button, and all three source screens lead to
                        // methodBack.
                        if (isToPay == 0) {// 不允许支付
                            StringBuffer sf = new StringBuffer();
                            sf.append("有商品库存不足或已下架").append(System.getProperty("line.separator")).append("请到购物车修改");
                            CommUtils.checkDialog(mAlertView);
                            mAlertView = new AlertView("", sf.toString(), null, new String[]{"返回购物车"}, null, AccountPayActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Any position other than -1 leads back; all three known
                                    // sources behave the same, and an unknown source leaves the
                                    // alert closed without finishing.
                                    if (position != -1) {
                                        if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_SHOPCART) {//批量订单
                                            methodBack();
                                        } else if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_PRODUCTDETAIL) {//单品订单
                                            methodBack();
                                        } else if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_ORDERDETAIL) {//订单详情
                                            methodBack();
                                        }
                                    }
                                }
                            });
                            mAlertView.setCancelable(false).show();
                        } else { // 可以支付
                            if (TextUtils.equals(curCheckPayTypeBean.getPayTypeCode(), "91DGJ")) { // 网页支付
                                passwordStringPass = "";
                                method_checkWallet(beforeOrderNoPass); // 网页支付检查钱包状态
                            } else {
                                passwordStringPass = "";
                                getPayToken(beforeOrderNoPass);// 默认支付方式的支付
                            }
                        }
                    }
                }
                break;
        }
    }

    // 提交订单并支付
    private void method_submitOrderAndPayment(String _beforeOrderNo, String _communityId, String _couponCustomerIdPass, String _passwordString, String token, String _payTypeCode) {
        Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().submitOrderAndPayment(), RequestMethod.POST);
        Map<String, Object> _map = new HashMap<String, Object>();
        _map.put("beforeOrderNo", _beforeOrderNo);
        _map.put("communityId", _communityId);
        _map.put("couponCustomerId", _couponCustomerIdPass);
        _map.put("password", _passwordString);
        _map.put("payToken", token);
        _map.put("payTypeCode", _payTypeCode);
        _request.setDefineRequestBodyForJson(JSON.toJSONString(_map));
        startRequest(ConstantApi.WHAT_SUBMITORDERANDPAYMENT, _request, httpListener, true, true);
    }

    /**
     * Replaces mAlertView with a cancelable alert that has a single close button and no click
     * handler.
     */
    private void method_showAlert(String _message) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView("", _message, null, new String[]{"关    闭"}, null, AccountPayActivity.this, AlertView.Style.Alert, null);
        mAlertView.setCancelable(true).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    /**
     * Missing keys fall back to 0 or null. gainDatas runs even without a bundle and then sends no
     * request, because flag_jumpFrom_where matches no source.
     */
    private void processExtraData() {
        Bundle _bundle = getIntent().getExtras();
        if (_bundle != null) {
            flag_jumpFrom_where = _bundle.getInt("extra_jumpfrom_where");
            productIdsPass = _bundle.getIntegerArrayList("extra_productids");
            productIdPass = _bundle.getInt("extra_productid");
            productCountPass = _bundle.getInt("extra_productcount");
            orderNoPass = _bundle.getString("extra_orderno");
        }
        gainDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventPay(EventPay event) {
        if (event != null) {
            int _message = event.getMessage();
            if (_message == BaseResp.ErrCode.ERR_OK) {
                gainOrderState(payTokenForPay, 1);// 查询订单状态
            } else if (_message == BaseResp.ErrCode.ERR_USER_CANCEL) {
                CommUtils.displayToastShort(AccountPayActivity.this, "支付取消");
            } else if (_message == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                CommUtils.displayToastShort(AccountPayActivity.this, "支付失败");
            } else if (_message == BaseResp.ErrCode.ERR_COMM) {
                CommUtils.displayToastShort(AccountPayActivity.this, "支付错误");
            } else if (_message == BaseResp.ErrCode.ERR_SENT_FAILED) {
                CommUtils.displayToastShort(AccountPayActivity.this, "支付发送失败");
            } else if (_message == BaseResp.ErrCode.ERR_UNSUPPORT) {
                CommUtils.displayToastShort(AccountPayActivity.this, "不支持错误");
            }
        }
    }

    /**
     * Posts a SingleShopEvent carrying EVENTBUS_SINGLE_SHOPCARTGAINDATAS on the default bus for
     * whichever screens subscribe to it.
     */
    private void sendLocalMessage() {
        EventBus.getDefault().post(new SingleShopEvent(ConstantApi.EVENTBUS_SINGLE_SHOPCARTGAINDATAS));
    }

    // 查询订单状态
    private void gainOrderStateFail(String token, final int flag) {
        Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().orderStates() + "/" + token + "/" + flag, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_ORDERSTATES_FAILUREPAY, _request, httpListener, true, true);
    }

    // 查询订单状态
    private void gainOrderState(String token, final int flag) {
        Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().orderStates() + "/" + token + "/" + flag, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_ORDERSTATES_SUCCESSPAY, _request, httpListener, true, true);
    }

    // 订单状态确认后同步购物车并跳转支付结果页
    private void methodOrderState() {
        //同步减库存
        mCompositeDisposable.add(Observable.just(1, 2).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (integer == 1) {
                    sendLocalMessage();// 模拟减库存(参照批量购物车)
                } else if (integer == 2) {
                    Bundle _data = new Bundle();
                    _data.putInt("extra_pay_resultflag", 1);
                    ActivityUtils.startActivity(_data, AccountPayResultActivity.class);
                    methodBack();
                }
            }
        }));
    }

    @Override
    protected int getContentViewId() {
        // 第二步:通过WXAPIFactory工厂,获取IWXAPI的实例
        mWinXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (mWinXinApi != null) {
            mWinXinApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return R.layout.activity_account_pay;
    }

    @Override
    protected void initToolBar(ErrorActivity.ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setTitle("订单结算");
        // 左侧按钮的点击事件
        mToolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        mToolbarHelper.setLayoutRight(false, 0, "", null);
    }

    @Override
    public void onClickNodata(View v) {
        gainDatas();
    }

    /**
     * Runs on the header's queue. With coupons it shows the prompt and the arrow and lets the row
     * open the coupon dialog with theResultAmount, read at click time. Without coupons,
     * order-detail mode shows the deduction text built in fillDatas (currency symbol plus
     * formatted discount, or "0.00"), other modes show messageNoCoupon, and a no-op listener
     * replaces any earlier one so the dialog can no longer open.
     */
    private void methodCouponHeader(final String _amountString) {
        if (viewHeader != null) {
            viewHeader.post(new Runnable() {
                @Override
                public void run() {
                    if (couponCustomers != null && !couponCustomers.isEmpty()) {
                        textviewCouponsDesAccount.setText(messageCouponSelect);
                        CommUtils.setViewVisible(imageHaveCouponsAccount);
                        layoutPayCouponInAccount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { // Click Coupon事件
                                showCouponDialog(theResultAmount);
                            }
                        });
                    } else {
                        if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_ORDERDETAIL) { // 订单详情
                            textviewCouponsDesAccount.setText("优惠券已抵扣" + _amountString + "元");
                        } else { // 没有优惠券
                            textviewCouponsDesAccount.setText(messageNoCoupon);
                        }
                        CommUtils.setViewGone(imageHaveCouponsAccount);
                        layoutPayCouponInAccount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void initViews() {
        RecyclerView recyclerViewinaccountpay = findViewById(R.id.recyclerViewinaccountpay);
        recyclerViewinaccountpay.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewinaccountpay.addItemDecoration(new DividerItemDecorationInAccount(this));
        viewHeader = getLayoutInflater().inflate(R.layout.accountheaderview, (ViewGroup) recyclerViewinaccountpay.getParent(), false);
        textViewPlace = viewHeader.findViewById(R.id.textviewplace);// 自提地址
        listViewPayListInAccount = viewHeader.findViewById(R.id.listViewPayListinaccount);
        layoutPayCouponInAccount = viewHeader.findViewById(R.id.rl_paycouponinaccount);// 优惠券列表
        textviewCouponsDesAccount = viewHeader.findViewById(R.id.textviewcouponsdesaccount);// 优惠券描述
        imageHaveCouponsAccount = viewHeader.findViewById(R.id.imagehavecouponsaccount);
        methodCouponHeader("");
        viewFooter = getLayoutInflater().inflate(R.layout.accountfooterview, recyclerViewinaccountpay, false);
        textViewCount = viewFooter.findViewById(R.id.textviewfootcount);
        // 创建Adapter
        accountPayAdapter = new AccountPayAdapter(R.layout.accountpayadapter, mDataResoureces);
        recyclerViewinaccountpay.setAdapter(accountPayAdapter);
        accountPayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    // open coupon dialog
    private void showCouponDialog(final BigDecimal _totalAmount) {
        closePayDialg(couponDialogPanel);
        couponDialogPanel = BottomDialog.create(getSupportFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                intCouponView(v, _totalAmount);
            }
        }).setLayoutRes(R.layout.paydialog_coupon).setDimAmount(0.5f).setCancelOutside(false).setTag("paymentpaycouponaccount").show();
    }

    // method-优惠券数据填充
    private void intCouponView(View v, final BigDecimal bigDecimal) {
        RelativeLayout rl_close = v.findViewById(R.id.layoutclosepaycoupon);
        RoundTextView textviewpayquxiao = v.findViewById(R.id.textviewpayquxiao);
        final ListView couponListView = v.findViewById(R.id.listViewCouponList);
        final CouponTypeAdapter couponTypeAdapter = new CouponTypeAdapter(this, this, couponCustomers, couponCustomerIdPass);
        final CouponTypeAdapter.CouponTypeListener couponTypeListener = new CouponTypeAdapter.CouponTypeListener() {
            @Override
            public void setPayCouponInfo(CouponBean c) { // 有优惠券
                if (c != null) {
                    couponCustomerIdPass = c.getCouponCustomerId();
                    BigDecimal _amountBigd = c.getCouponAmount();
                    if (_amountBigd != null) {
                        final String couponPriceString = mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(_amountBigd);
                        if (textviewCouponsDesAccount != null) {
                            textviewCouponsDesAccount.post(new Runnable() {
                                @Override
                                public void run() {
                                    textviewCouponsDesAccount.setText("优惠券已抵扣" + couponPriceString + "元");
                                }
                            });
                        }
                        fillHejiAmount(bigDecimal.subtract(_amountBigd));
                    }
                }
            }

            @Override
            public void clearPayCouponInfo() {
                couponCustomerIdPass = "";
                if (textviewCouponsDesAccount != null) {
                    textviewCouponsDesAccount.post(new Runnable() {
                        @Override
                        public void run() {
                            textviewCouponsDesAccount.setText(messageCouponSelect);
                        }
                    });
                }
                fillHejiAmount(theResultAmount);
            }
        };
        if (couponTypeAdapter != null) {
            couponTypeAdapter.setCouponTypeListener(couponTypeListener);
            couponListView.setAdapter(couponTypeAdapter);
        }
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final CouponBean couponBeanChecked = (CouponBean) couponTypeAdapter.getItem(position);
                // Tapping a checked coupon unchecks it; tapping another checks it and unchecks all
                // the others, so at most one item is ever checked.
                if (couponBeanChecked.isChecked()) {//点击取消
                    couponBeanChecked.setChecked(false);
                    couponCustomers.set(position, couponBeanChecked);
                    couponTypeAdapter.notifyDataSetChanged();
                } else {//选中当前项，其他项取消选中
                    couponBeanChecked.setChecked(true);
                    couponCustomers.set(position, couponBeanChecked);
                    for (int i = 0; i < couponCustomers.size(); i++) {
                        if (i != position) {
                            CouponBean _couponBean = couponCustomers.get(i);
                            _couponBean.setChecked(false);
                        }
                    }
                    couponTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        if (couponTypeAdapter != null) {
            couponTypeAdapter.notifyDataSetChanged();
        }
        // Closing unchecks every item, but the applied coupon id and the shown total stay as they
        // were; only the confirm button below changes them.
        rl_close.setOnClickListener(new View.OnClickListener() { // 可以不选优惠券，只点击关闭
            @Override
            public void onClick(View v) {
                for (int i = 0; i < couponCustomers.size(); i++) {
                    CouponBean _couponBean = couponCustomers.get(i);
                    _couponBean.setChecked(false);
                }
                if (couponTypeAdapter != null) {
                    couponTypeAdapter.notifyDataSetChanged();
                }
                closePayDialg(couponDialogPanel);
            }
        });
        textviewpayquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = false;
                // Applies the first checked coupon, which is the only one given the
                // single-selection rule above; when none is checked the applied coupon is cleared.
                for (int i = 0; i < couponCustomers.size(); i++) {
                    CouponBean couponBean = couponCustomers.get(i);
                    isChecked = couponBean.isChecked();
                    if (isChecked) {
                        if (couponTypeListener != null) {
                            couponTypeListener.setPayCouponInfo(couponCustomers.get(i));
                        }
                        break;
                    } else {
                        continue;
                    }
                }
                if (!isChecked) { // 没有选中任何优惠券
                    if (couponTypeListener != null) {
                        couponTypeListener.clearPayCouponInfo();
                    }
                }
                closePayDialg(couponDialogPanel);
            }
        });
    }

    @Override
    public void gainDatas() {
        PreferenceManager.getInstance().saveData("pay_token", "");
        if (NetworkUtils.isConnected()) {
            if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_SHOPCART) {//批量订单
                getServerDatasFromShopCart(productIdsPass);
            } else if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_PRODUCTDETAIL) {//单品订单
                getServerDatasFromProductDetail(productIdPass, productCountPass);
            } else if (flag_jumpFrom_where == ConstantApi.VALUE_JUMPFROM_ORDERDETAIL) {//订单详情
                getServerDatasFromOrderDetail(orderNoPass);
            }
            CommUtils.setViewVisible(layoutpaysure);
        } else {
            netWorkError();
            CommUtils.setViewGone(layoutpaysure);
        }
    }

    /**
     * The adapter gets the server's list and its pay-type code string. Both callbacks store the
     * chosen type; a null or empty list leaves the old adapter and curCheckPayTypeBean untouched.
     */
    private void fillPayTypeListFromServer(ArrayList<PayTypeList> _dataResoureces, String _payTypeStrings) {
        if (_dataResoureces != null && !_dataResoureces.isEmpty()) {
            PayTypeAccountAdapter _adapter = new PayTypeAccountAdapter(this, this, _dataResoureces, _payTypeStrings);
            if (_adapter != null) {
                listViewPayListInAccount.setAdapter(_adapter);
                _adapter.notifyDataSetChanged();
                _adapter.setPayTypeListener(new PayTypeAccountAdapter.PayTypeListener() {
                    @Override
                    public void payType(PayTypeList p) {
                        curCheckPayTypeBean = p;
                    }

                    @Override
                    public void setPayTypeList(PayTypeList p) {
                        curCheckPayTypeBean = p;
                    }
                });
            }
        }
    }

    // 填充合计金额
    private void fillHejiAmount(final BigDecimal finalAmount) {
        final BigDecimal bigDecimal = CommUtils.formatComma2BigDecimal(finalAmount);
        if (textviewAmountInPayment != null) {
            textviewAmountInPayment.post(new Runnable() {
                @Override
                public void run() {
                    CommUtils.setText(textviewAmountInPayment, mSession.getCurrencySymbol() + bigDecimal.toString());
                }
            });
        }
    }

    // 批量购物车&单品支付 Recycler
    private void fillAccountCartInfo(ArrayList<ShopCartBean> _listDatas, String message) {
        if (_listDatas != null) {
            if (!_listDatas.isEmpty()) {
                if (!mDataResoureces.isEmpty()) {
                    mDataResoureces.clear();
                }
                if (_listDatas != null && !_listDatas.isEmpty()) {
                    mDataResoureces.addAll(_listDatas);
                    if (accountPayAdapter != null) {
                        accountPayAdapter.removeAllHeaderView();
                        accountPayAdapter.removeAllFooterView();
                        accountPayAdapter.addHeaderView(viewHeader);
                        accountPayAdapter.addFooterView(viewFooter);
                    }
                    if (textViewCount != null) {
                        textViewCount.post(new Runnable() {
                            @Override
                            public void run() {
                                textViewCount.setText("共" + mDataResoureces.size() + "件商品");
                            }
                        });
                    }
                    if (accountPayAdapter != null) {
                        accountPayAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                CommUtils.checkCurrently(this, R.drawable.errorwork, message, "目前暂无数据");
            }
        } else {
            CommUtils.checkCurrently(this, R.drawable.errorwork, message, "目前暂无数据");
        }
    }


    // 错误码高级处理
    private void method_result(int errorCode, String errorMessage) {
        if (errorCode == 22001) { // 钱包错误提示
            method_wallet(errorMessage);
        } else if (errorCode == 22002) { // 提示充值
            method_walletRecharge(errorMessage);
        } else if (errorCode == 22003) {// 提示重置密码
            method_walletPasswordCheck(errorMessage);
        } else if (errorCode == 22004) {// 提示开通钱包
            method_walletRegister(errorMessage);
        } else {// 其他错误提示
            CommUtils.onError(true, this, errorCode, errorMessage);
        }
    }

    // 提示开通钱包
    private void method_walletRegister(String _message) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView(null, _message, "关闭", new String[]{"开通钱包"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1) {
                    method_toWebView(3, "wallet");
                }
            }
        });
        mAlertView.setCancelable(false).show();
    }

    // 提示充值
    private void method_walletRecharge(String _message) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView(null, _message, "关闭", new String[]{"去充值"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1) {
                    method_toWebView(4, "wallet_recharge");
                }
            }
        });
        mAlertView.setCancelable(false).show();
    }

    // 钱包接口错误提示
    private void method_wallet(String _message) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = CommUtils.method_showAlertView(this, _message, null);
        mAlertView.setCancelable(false).show();
    }


    // 提示重置密码
    private void method_walletPasswordCheck(String _message) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView(null, _message, "重试", new String[]{"重置密码"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1) {
                    method_toWebView(5, "wallet_password");
                } else {
                    if (TextUtils.equals(curCheckPayTypeBean.getPayTypeCode(), "91DGJ")) { // 网页支付
                        passwordStringPass = "";
                        popKeyboard();
                    }
                }
            }
        });
        mAlertView.setCancelable(false).show();
    }

    // 获取支付令牌
    private void getPayToken(String _beforeOrderNo) {
        Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().payToken() + "/" + _beforeOrderNo, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_PAYTOKEN, _request, httpListener, true, true);
    }

    // 从服务请求回数据 填充Data
    private void fillDatas(Response<JSONObject> response) {
        loadingGone();
        CommUtils.setViewVisible(layoutpaysure);
        AccountPayShopTools _accountPayShopTools = AccountPayShopTools.getAccountPayShopTools(response.get().toString());
        if (_accountPayShopTools != null) {
            int code = _accountPayShopTools.getCode();
            final String message = _accountPayShopTools.getMessage();
            if (code == 20000) { // getData that is accountPayBean
                final AccountPayBean accountPayBean = _accountPayShopTools.getData();
                if (accountPayBean != null) {
                    // Each emitted number selects one step, so the fields are set in this fixed
                    // order on the main thread: stock flag, order number, address, pay types,
                    // coupons with header text, products, then total.
                    mCompositeDisposable.add(Observable.just(1, 2, 3, 4, 5, 6, 7).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (integer == 1) {
                                isToPay = accountPayBean.getIsToPay();
                            } else if (integer == 2) {
                                beforeOrderNoPass = accountPayBean.getBeforeOrderNo();
                            } else if (integer == 3) {
                                final String packingaddress = accountPayBean.getPickingAdd();
                                if (textViewPlace != null) {
                                    textViewPlace.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommUtils.setText(textViewPlace, packingaddress);
                                        }
                                    });
                                }
                            } else if (integer == 4) {// Pay His Types
                                final String payTypeStrings = accountPayBean.getPayTypeCode();
                                final ArrayList<PayTypeList> dataResoureces = accountPayBean.getPayTypes();
                                fillPayTypeListFromServer(dataResoureces, payTypeStrings);
                            } else if (integer == 5) {// Coupon
                                // The list is refilled in place because the coupon dialog adapter
                                // and the header both read this same list object.
                                if (couponCustomers != null && !couponCustomers.isEmpty()) {
                                    couponCustomers.clear();
                                }
                                if (accountPayBean.getCouponCustomers() != null && !accountPayBean.getCouponCustomers().isEmpty()) {
                                    couponCustomers.addAll(accountPayBean.getCouponCustomers());
                                }
                                // Builds the order-detail deduction text; with no discount from
                                // the server it is "0.00" with no currency symbol.
                                BigDecimal discountAmount = accountPayBean.getDiscountAmount();
                                String _amountString = "";
                                if (discountAmount != null) {
                                    _amountString = mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(discountAmount);
                                } else {
                                    _amountString = "0.00";
                                }
                                methodCouponHeader(_amountString);
                            } else if (integer == 6) {// List
                                ArrayList<ShopCartBean> _listDatas = accountPayBean.getProductList();
                                fillAccountCartInfo(_listDatas, message);
                            } else if (integer == 7) {// Hejiamount
                                // A missing final amount becomes 0, so the coupon dialog always
                                // has a number to subtract from.
                                if (accountPayBean.getFinalAmount() != null) {
                                    theResultAmount = accountPayBean.getFinalAmount();
                                    fillHejiAmount(accountPayBean.getFinalAmount());
                                } else {
                                    theResultAmount = CommUtils.valueOf(0.00d);
                                    fillHejiAmount(CommUtils.valueOf(0.00d));
                                }
                            }
                        }
                    }));
                } else {
                    netWorkError();
                }
            } else {
                CommUtils.checkCurrently(this, R.drawable.errorwork, message, "目前暂无数据");
                CommUtils.onError(true, this, code, message);
                CommUtils.setViewGone(layoutpaysure);
            }
        } else {
            netWorkError();
        }
    }

    // 我的订单（去结算）
    private void getServerDatasFromOrderDetail(String _orderNo) {
        if (!TextUtils.isEmpty(mSession.getCommunityId())) {
            Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().orderDetailConfirmOrder(), RequestMethod.POST);
            Map<String, String> _map = new HashMap<String, String>();
            _map.put("communityId", mSession.getCommunityId());
            _map.put("orderNo", _orderNo);
            _request.setDefineRequestBodyForJson(JSON.toJSONString(_map));
            startRequest(_request);
        }
    }

    // 单品页面  请求参数
    private void getServerDatasFromProductDetail(int _productId, int _productCount) {
        if (!TextUtils.isEmpty(mSession.getCommunityId())) {
            Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().productConfirmOrder(), RequestMethod.POST);
            Map<String, Object> _map = new HashMap<String, Object>();
            _map.put("communityId", mSession.getCommunityId());
            _map.put("productId", _productId);
            _map.put("productCount", _productCount);
            _request.setDefineRequestBodyForJson(JSON.toJSONString(_map));
            startRequest(_request);
        }
    }

    // 购物车批量页面 请求接口
    private void getServerDatasFromShopCart(ArrayList<Integer> productIds) {
        if (!TextUtils.isEmpty(mSession.getCommunityId())) {
            Request<JSONObject> _request = NoHttp.createJsonObjectRequest(Constants.getInstance().cartConfirmOrder(), RequestMethod.POST);
            Map<String, Object> _map = new HashMap<String, Object>();
            _map.put("communityId", mSession.getCommunityId());
            _map.put("productIds", productIds);
            _request.setDefineRequestBodyForJson(JSON.toJSONString(_map));
            startRequest(_request);
        }
    }


    // 请求ShopCartData
    private void startRequest(Request<JSONObject> _request) {
        startRequest(ConstantApi.WHAT_CARTCONFIRMORDER, _request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    fillDatas(response);
                } else {
                    netWorkError();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                CommUtils.onFailed(AccountPayActivity.this, ConstantApi.ONFAILED_PAGE, response);
            }
        }, true, true);
    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    /**
     * Decides the top line per row: positions 0 and 1 (with BaseQuickAdapter, the header view and
     * the first row after it) get no top line, and every later row gets one of width 6 in the
     * given color.
     */
    class DividerItemDecorationInAccount extends Y_DividerItemDecoration {

        public DividerItemDecorationInAccount(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider = null;
            if (itemPosition == 0 || itemPosition == 1) {
                divider = new Y_DividerBuilder().setTopSideLine(false, 0x00ffffff, 6, 0, 0).create();
            } else {
                divider = new Y_DividerBuilder().setTopSideLine(true, 0x00ffffff, 6, 0, 0).create();
            }
            return divider;
        }
    }
}
