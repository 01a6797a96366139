/*
 * Runs the fee-payment screen for a set of selected house payment ids. It posts those ids to the
 * server, then shows the returned fee rows with a footer that holds the total and an optional
 * coupon. The pay button opens a pay-method sheet. The wallet method ("91DGJ") first checks the
 * wallet and asks for a password; every method then fetches a pay token, submits the order with
 * coupon, password and token, and either hands off to the Alipay or WeChat SDK or finishes at
 * once. Each success path ends by querying order state with the returned pay token, then opening
 * SubmitSuccessActivity and finishing. HTTP replies go through httpListener, which forwards status
 * 200 to apiRequestListener, and the steps share state through fields such as the receipt number,
 * coupon id, password and pay token.
 */
package com.mimerel.propertyowner.ui.property;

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
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.CouponTypeAdapter;
import com.mimerel.propertyowner.adapter.PayTypeAdapter;
import com.mimerel.propertyowner.adapter.PropertyPaymentAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.EventPay;
import com.mimerel.propertyowner.event.EventPaymentSubmint;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.pay.PayResult;
import com.mimerel.propertyowner.response.AccountPaySubmitBean;
import com.mimerel.propertyowner.response.AccountPaySubmitTools;
import com.mimerel.propertyowner.response.AlipayPayBean;
import com.mimerel.propertyowner.response.CouponBean;
import com.mimerel.propertyowner.response.PayTypeList;
import com.mimerel.propertyowner.response.PaymentFeeBean;
import com.mimerel.propertyowner.response.PaymentFeeTools;
import com.mimerel.propertyowner.response.PropertyPaymentBean;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.response.WechatPayBean;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
import com.mimerel.propertyowner.utils.CommUtils;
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
 * 功能描述：PaymentFeeActivity
 */
public class PaymentFeeActivity extends ErrorActivity {
    /**
     * 常规支付回调标识
     */
    private static final int SDK_PAY_FLAG = 12;
    /**
     * 母订单号
     */
    private String beforeReceiptNo;

    /**
     * Pay methods from the fee response. They are read each time the pay sheet is built, so the
     * sheet shows whatever the latest load returned and this stays null until a fee reply
     * succeeds.
     */
    private ArrayList<PayTypeList> payTypeLists;
    /**
     * Default pay type code from the same fee response. It is passed to PayTypeAdapter together
     * with the list as its initial selection value.
     */
    private String payTypeCode;
    /**
     * Coupon description shown when coupons exist but none is applied. clearPayCouponInfo puts it
     * back when a selection is removed.
     */
    private String messageCouponSelect = "请选择优惠券";
    /**
     * Shown instead when the fee response has no coupons. In that case the coupon row is given an
     * empty click handler, so tapping it does nothing.
     */
    private String messageNoCoupon = "没有可用优惠券";

    /**
     * 用户输入的支付密码
     */
    private String passwordStringPass = "";

    /**
     * Formatted total (currency symbol plus formatted amount) built in getFooterView.
     * clearPayCouponInfo writes it back into the bottom amount to undo a coupon deduction.
     */
    private String totalAmountString;

    /**
     * 选中的优惠券id
     */
    private String couponCustomerIdPass = "";
    /**
     * 获得总金额使用
     */
    private String priceTotal;
    /**
     * 当前选择的支付方式
     */
    private PayTypeList curCheckPayTypeBean = null;
    /**
     * 显示优惠券的描述
     */
    private TextView textViewCouPonsDes;
    /**
     * 支付的时候的token
     */
    private String payTokenForPay;
    /**
     * 获取选中的缴费列表
     */
    private ArrayList<String> housePaymentIdsPass = new ArrayList<>();
    /**
     * 微信IWXAPI
     */
    private IWXAPI mWinXinApi;

    /**
     * Fee rows shared by reference with propertyPaymentAdapter. The list is cleared and refilled
     * in place and never replaced, so the adapter always sees the current rows.
     */
    private ArrayList<PropertyPaymentBean> mDatasResources = new ArrayList<>();

    /**
     * Coupons from the fee response, shared with CouponTypeAdapter and changed in place. Each
     * bean's checked flag is the only record of the sheet's current pick until the confirm button
     * copies it into couponCustomerIdPass.
     */
    private ArrayList<CouponBean> couponCustomers = new ArrayList<>();

    /**
     * Bottom amount payable: the total minus any applied coupon. Its text is later forwarded to
     * the success screen as the paid amount.
     */
    @BindView(R.id.textviewamountfee)
    TextView textViewAmountFee;

    @BindView(R.id.buttontopay)
    RoundTextView buttonToPay;
    /**
     * 支付按钮布局
     */
    @BindView(R.id.layouttwopaybutton)
    RelativeLayout layoutTwoPayButton;

    private RecyclerView recyclerView;
    private PropertyPaymentAdapter propertyPaymentAdapter;

    /**
     * Coupon sheet. A new one is created on every opening, after the previous one is dismissed.
     */
    private BaseBottomDialog couponDialogPanel;
    /**
     * Holds whichever of the pay-method sheet or the password sheet is current, since both are
     * stored here. Closing it closes whichever one is showing.
     */
    private BaseBottomDialog payDialogPanel;

    /**
     * Latest alert. Each new alert first hands the previous one to CommUtils.checkDialog and then
     * overwrites this field.
     */
    private AlertView mAlertView;
    /**
     * Collects the Rx subscriptions that run the fee-loading and order-finishing steps in order.
     * It is cleared in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;

    private Session mSession;

    private boolean isOpenWechart = false;

    private boolean isJumpOut = false;

    /**
     * 点击去支付
     *
     * @param view
     */
    @OnClick({R.id.buttontopay})
    public void ClickInPaymentFee(final View view) {
        switch (view.getId()) {
            case R.id.buttontopay:
                // Fast repeated taps are ignored, so two pay sheets are not created one right
                // after the other.
                if (!DoubleClickListener.isFastDoubleClick()) {
                    showPayDialog();
                }
                break;
        }
    }

    /**
     * 关闭弹框
     *
     * @param dialog 弹框对象
     */
    private void closePayDialg(BaseBottomDialog dialog) {
        // Dismisses only a live, showing sheet. A null sheet, a sheet whose dialog is not created
        // yet, or one already hidden is left alone, so every path can call this before opening a
        // new sheet or after an action.
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示我的优惠券dialog
     *
     * @param _textViewCouponRight 显示优惠券的值
     * @param _totalAmount         应付总额
     */
    private void showCouponDialog(final TextView _textViewCouponRight, final BigDecimal _totalAmount) {
        // Closes any earlier coupon sheet, so at most one is showing and couponDialogPanel points
        // at it.
        closePayDialg(couponDialogPanel);
        //优惠券使用
        couponDialogPanel = BottomDialog.create(getSupportFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                // Views exist only once the sheet inflates its layout, so the wiring happens in
                // this callback. The footer's coupon-deduction view and the total are passed
                // through to it.
                intCouponView(view, _textViewCouponRight, _totalAmount);
            }
        }).setLayoutRes(R.layout.paydialog_coupon).setDimAmount(0.5f).setCancelOutside(false).setTag("paymentfeecoupon").show();
    }

    /**
     * 显示支付方式选择弹框实现
     */
    private void showPayDialog() {
        // Same one-sheet rule as the coupon sheet. Because the password sheet shares
        // payDialogPanel, an open password sheet is dismissed here too.
        closePayDialg(payDialogPanel);

        payDialogPanel = BottomDialog.create(getSupportFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                // payTypeLists and payTypeCode are read when the view binds, so the sheet reflects
                // the most recent fee load.
                initPayView(view, payTypeLists, payTypeCode);
            }
        }).setLayoutRes(R.layout.paydialog_layout).setDimAmount(0.5f).setCancelOutside(false).setTag("paymentfee").show();
    }

    /**
     * 检查钱包状态 去支付
     *
     * @param beforeOrderNo 订单号
     */
    private void method_checkWallet(String beforeOrderNo) {
        // When offline this shows a toast and sends nothing, and the user stays on the screen.
        if (NetworkUtils.isConnected()) {
            Request request = NoHttp.createJsonObjectRequest(Constants.getInstance().walletCheck(), RequestMethod.POST);
            Map map = new HashMap();
            // The body is a one-key JSON object. The key is beforeOrderNo, and the value passed in
            // is the receipt number from the fee response.
            map.put("beforeOrderNo", beforeOrderNo);
            request.setDefineRequestBodyForJson(JSON.toJSONString(map));
            // The reply is handled as WHAT_PAYWALLET_BALANCE. Code 20000 opens the password sheet;
            // any other code goes through onError to method_result.
            startRequest(ConstantApi.WHAT_PAYWALLET_BALANCE, request, httpListener, true, true);
        } else {
            CommUtils.displayToastShort(this, "网络未连接");
        }
    }

    /**
     * 初始化优惠券View
     *
     * @param view                 当前弹窗视图
     * @param _textViewCouponRight 显示优惠券的值
     * @param _totalAmount         应付总额
     */
    private void intCouponView(View view, final TextView _textViewCouponRight, final BigDecimal _totalAmount) {
        RelativeLayout layoutClose = view.findViewById(R.id.layoutclosepaycoupon);
        RoundTextView buttonCancel = view.findViewById(R.id.textviewpayquxiao);
        ListView listViewCoupon = view.findViewById(R.id.listViewCouponList);

        /**
         * 此时应该有已选中的优惠券id 的情况存在   中途进行弹框操作时候
         */
        final CouponTypeAdapter couponTypeAdapter = new CouponTypeAdapter(this, this, couponCustomers, couponCustomerIdPass);
        // This listener is the only way a coupon choice leaves the sheet: setPayCouponInfo applies
        // a bean and clearPayCouponInfo removes any applied coupon. The confirm button below calls
        // it, and the adapter receives it as well.
        final CouponTypeAdapter.CouponTypeListener couponTypeListener = new CouponTypeAdapter.CouponTypeListener() {
            @Override
            public void setPayCouponInfo(CouponBean bean) {
                if (bean != null) {
                    // The id is stored before the amount is checked. A coupon with a null amount
                    // is still sent on submit, while the shown prices stay unchanged.
                    couponCustomerIdPass = bean.getCouponCustomerId();
                    BigDecimal couponPrice = bean.getCouponAmount();
                    if (couponPrice != null) {
                        // Built once and reused by the three updates below, so the description,
                        // footer line and bottom amount show the same figure.
                        final String couponPriceString = mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(couponPrice);
                        if (textViewCouPonsDes != null) {
                            // Each text update is posted to its view's queue rather than set
                            // directly.
                            textViewCouPonsDes.post(new Runnable() {
                                @Override
                                public void run() {
                                    textViewCouPonsDes.setText("优惠券已抵扣" + couponPriceString + "元");
                                }
                            });
                        }
                        if (_textViewCouponRight != null) {
                            _textViewCouponRight.post(new Runnable() {
                                @Override
                                public void run() {
                                    _textViewCouponRight.setText("-" + couponPriceString);
                                }
                            });
                        }
                        if (textViewAmountFee != null) {
                            textViewAmountFee.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: a total of 100.00 with a 20.00 coupon sets the
                                    // amount to the currency symbol plus the formatted 80.00. The
                                    // subtraction always starts from the footer total passed in,
                                    // so switching coupons never stacks deductions.
                                    textViewAmountFee.setText(mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(_totalAmount.subtract(couponPrice)));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void clearPayCouponInfo() {
                // The empty string is the no-coupon value sent as couponCustomerId on submit.
                couponCustomerIdPass = "";

                if (_textViewCouponRight != null) {
                    // Sets the footer's deduction line back to minus zero, which matches how
                    // getFooterView first draws it.
                    _textViewCouponRight.setText("-" + mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(new BigDecimal("0.00")));
                }
                if (textViewCouPonsDes != null) {
                    textViewCouPonsDes.post(new Runnable() {
                        @Override
                        public void run() {
                            textViewCouPonsDes.setText(messageCouponSelect);
                        }
                    });
                }
                if (textViewAmountFee != null) {
                    // Restores the undiscounted total that getFooterView saved.
                    textViewAmountFee.setText(totalAmountString);
                }

            }
        };
        if (couponTypeAdapter != null) {
            couponTypeAdapter.setCouponTypeListener(couponTypeListener);
            //设置适配器
            listViewCoupon.setAdapter(couponTypeAdapter);
        }
        // Single-choice toggle over couponCustomers. Example with three coupons where item 1 is
        // checked: tapping item 2 checks it and unchecks items 0 and 1, and tapping item 2 again
        // unchecks it, leaving none checked. Only the check flags change here; nothing is applied
        // until the confirm button.
        listViewCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponBean bean = (CouponBean) couponTypeAdapter.getItem(position);
                if (bean.isChecked()) {
                    //取消选中
                    bean.setChecked(false);
                    // Writes the same bean object back at its own position. The flag change on the
                    // bean is what the adapter redraws.
                    couponCustomers.set(position, bean);
                    couponTypeAdapter.notifyDataSetChanged();
                } else {
                    bean.setChecked(true);
                    couponCustomers.set(position, bean);
                    for (int index = 0; index < couponCustomers.size(); index++) {
                        if (index != position) {
                            CouponBean couponBean = couponCustomers.get(index);
                            couponBean.setChecked(false);
                        }
                    }
                    couponTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        if (couponTypeAdapter != null) {
            couponTypeAdapter.notifyDataSetChanged();
        }
        // The close control unchecks every coupon but does not call the listener.
        // couponCustomerIdPass and the shown amounts keep whatever was last confirmed.
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 需要判断当前是否有已经选中的优惠券的情况存在 有则进行清空操作
                 */
                for (int i = 0; i < couponCustomers.size(); i++) {
                    CouponBean couponBean = couponCustomers.get(i);
                    couponBean.setChecked(false);
                }
                if (couponTypeAdapter != null) {
                    couponTypeAdapter.notifyDataSetChanged();
                }
                closePayDialg(couponDialogPanel);
            }
        });

        // This button confirms the choice. It applies the first checked coupon or, when none is
        // checked, clears the coupon, and then closes the sheet.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = false;
                // The loop breaks on the first checked bean, so isChecked ends true only if one
                // was found. With an empty list it stays false and the clear branch runs.
                for (int i = 0; i < couponCustomers.size(); i++) {
                    CouponBean couponBean = couponCustomers.get(i);
                    isChecked = couponBean.isChecked();
                    if (isChecked) {
                        if (couponTypeListener != null) {
                            couponTypeListener.setPayCouponInfo(couponCustomers.get(i));
                        }
                        break;
                    }
                }
                if (!isChecked) {
                    if (couponTypeListener != null) {
                        couponTypeListener.clearPayCouponInfo();
                    }
                }
                closePayDialg(couponDialogPanel);
            }
        });

    }

    /**
     * 初始化支付弹框view
     *
     * @param view      当前弹窗视图
     * @param list      支付方式列表
     * @param _payTypes 默认的值
     */
    private void initPayView(View view, ArrayList<PayTypeList> list, String _payTypes) {
        RelativeLayout layoutClose = view.findViewById(R.id.layoutclosepay);
        RoundTextView buttonPay = view.findViewById(R.id.textviewpayliji);
        ListView listViewPay = view.findViewById(R.id.listViewPayList);
        // The adapter gets the pay-method list and the default code, and reports picks through the
        // listener set below.
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(this, this, list, _payTypes);
        if (payTypeAdapter != null) {
            // Both callbacks just record the bean, so curCheckPayTypeBean is whatever the adapter
            // last reported. It stays null until the adapter calls either one.
            payTypeAdapter.setPayTypeListener(new PayTypeAdapter.PayTypeListener() {
                @Override
                public void payType(PayTypeList bean) {
                    curCheckPayTypeBean = bean;
                }

                @Override
                public void setPayTypeList(PayTypeList bean) {
                    curCheckPayTypeBean = bean;
                }
            });
        }
        listViewPay.setAdapter(payTypeAdapter);
        if (payTypeAdapter != null) {
            payTypeAdapter.notifyDataSetChanged();
        }
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPayWay validates and routes the choice. This sheet stays open when no
                // method is chosen or WeChat is missing.
                checkPayWay();
            }
        });
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the sheet. The last reported method stays in
                // curCheckPayTypeBean.
                closePayDialg(payDialogPanel);
            }
        });
    }

    /**
     * 显示alert
     *
     * @param message 显示的文本信息
     */
    private void method_showAlert(String message) {
        CommUtils.checkDialog(mAlertView);
        // A plain alert with an empty title, one close button and no click handler.
        mAlertView = new AlertView("", message, null, new String[]{"关    闭"}, null, this, AlertView.Style.Alert, null);
        mAlertView.setCancelable(true).show();
    }

    /**
     * 检查支付方式
     */
    private void checkPayWay() {
        // With no method reported yet, a toast is shown and the pay sheet stays open.
        if (curCheckPayTypeBean == null) {
            CommUtils.displayToastShort(this, "请选择支付方式");
        } else {
            if (curCheckPayTypeBean != null && TextUtils.equals(curCheckPayTypeBean.getPayTypeCode(), "WECHAT_APP")) {
                // For WeChat, the app must be installed before any request is made. If mWinXinApi
                // is null, this check is skipped.
                if (mWinXinApi != null && !mWinXinApi.isWXAppInstalled()) {
                    method_showAlert("您还没有安装微信客户端~");
                    return;
                }
            }

            // The "91DGJ" code goes through the wallet check and the password sheet before the pay
            // token. Every other code closes the sheet and goes straight to the pay token with an
            // empty password.
            if (TextUtils.equals(curCheckPayTypeBean.getPayTypeCode(), "91DGJ")) {
                // The password is cleared on both paths, so a value from an earlier attempt is
                // never resent.
                passwordStringPass = "";
                closePayDialg(payDialogPanel);
                method_checkWallet(beforeReceiptNo);
            } else {
                passwordStringPass = "";
                closePayDialg(payDialogPanel);
                getPayToken(beforeReceiptNo);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session supplies the currency symbol for every amount and is passed to the fee adapter.
        mSession = Session.get(this);
        //数据的逻辑处理
        processExtraData();
        // Created before gainDatas, because the fee reply handler adds its subscription to this
        // container.
        mCompositeDisposable = new CompositeDisposable();
        //初始化
        initloading();
        //控件初始化
        initViews();
        //获取数据
        gainDatas();

        // Registration is needed so WeChat results can arrive as EventPay. The guard avoids
        // registering twice, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 数据的获取
     */
    private void processExtraData() {
        // Missing extras leave the defaults: an empty id list and a null priceTotal.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            priceTotal = extras.getString("extra_payment_amount");
            // If the bundle has no list under this key, the field becomes null and replaces the
            // empty default, and that value is what getServerDatas serializes.
            housePaymentIdsPass = extras.getStringArrayList("extra_payment_housepaymentids");
        }
    }

    @Override
    protected int getContentViewId() {
        //初始化微信支付获取AIPI
        mWinXinApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        // The WeChat API object is created and registered whenever the layout id is requested. If
        // it is null, registration is skipped; later WeChat steps then skip the install check in
        // checkPayWay, and the catch in method_paymentWeChatSDK turns the failure into a toast.
        if (mWinXinApi != null) {
            //将应用的appid注册到微信
            mWinXinApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        }
        return R.layout.activity_payment_feeactivity;
    }

    @Override
    protected void initToolBar(ToolbarHelper helper) {
        helper.setTitle("费用支付");
        helper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow finishes the activity through methodBack.
                methodBack();
            }
        });
    }

    @Override
    protected void onClickNodata(View v) {
        // Retry from the no-data view re-requests only when online; otherwise the tap does
        // nothing.
        if (NetworkUtils.isConnected()) {
            getServerDatas(housePaymentIdsPass);
        }
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recyclerviewinpaymentfee);
        // Every row gets the same bottom divider from DividerItemDecorationInFee.
        recyclerView.addItemDecoration(new DividerItemDecorationInFee(this));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter is bound to mDatasResources by reference, so filling that list and calling
        // notifyDataSetChanged is how rows appear.
        propertyPaymentAdapter = new PropertyPaymentAdapter(R.layout.paymentlistadapter, mDatasResources, 2, mSession);
        recyclerView.setAdapter(propertyPaymentAdapter);
    }


    @Override
    protected void gainDatas() {
        if (NetworkUtils.isConnected()) {
            getServerDatas(housePaymentIdsPass);
        } else {
            // When offline at launch, the network error state is shown instead of sending a
            // request.
            netWorkError();
        }
    }

    /**
     * 密码的弹框
     */
    private void popKeyboard() {
        // The password sheet replaces the pay-method sheet in the same field.
        closePayDialg(payDialogPanel);

        // Tapping outside does not dismiss this sheet. It closes only when input completes or
        // through its cancel control.
        payDialogPanel = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initPassWordView(view);
                    }
                })
                .setLayoutRes(R.layout.paydialog_daguanjia)
                .setDimAmount(0.5f)
                .setCancelOutside(false)
                .setTag("paymentdaguanjiafee")
                .show();
    }

    /**
     * 弹出的密码输入框
     *
     * @param view
     */
    private void initPassWordView(View view) {
        final PasswordView passwordView = view.findViewById(R.id.pwd_view);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Fires once the PasswordView reports that input is complete.
                String strPassword = passwordView.getStrPassword();
                // The entered digits are Base64-encoded from their default-charset bytes and kept
                // for the submit body. For example, "123456" is stored as "MTIzNDU2".
                passwordStringPass = EncodeUtils.base64Encode2String(strPassword.getBytes(Charset.defaultCharset()));
                closePayDialg(payDialogPanel);
                // Next comes the pay token; the password is sent later, when the order is
                // submitted.
                getPayToken(beforeReceiptNo);
            }
        });
        // Cancel clears the typed digits so a reopened sheet starts empty, then closes the sheet.
        passwordView.getLayoutCloseCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommUtils.displayToastShort(PaymentFeeActivity.this, "支付取消");
                deletePassword(passwordView);
                closePayDialg(payDialogPanel);
            }
        });
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web page with flag 5 and finishes this screen, just as the reset
                // button in method_walletPasswordCheck does.
                method_toWebView(5, "wallet_password");
            }
        });
    }

    /**
     * 删除输入的密码
     *
     * @param passwordView
     */
    private void deletePassword(PasswordView passwordView) {
        // Calls method_delete six times, checking each time that the view is not null.
        for (int i = 0; i < 6; i++) {
            if (passwordView != null) {
                passwordView.method_delete(11);
            }
        }
    }

    /**
     * 检验钱包状态的返回
     *
     * @param resultCode 返回代码
     * @param message    返回数据
     */
    private void method_result(int resultCode, final String message) {
        // Used for wallet-check and submit errors. Codes 22001 to 22004 each get their own alert,
        // and any other code goes to the generic CommUtils.onError handler.
        if (resultCode == 22001) {
            method_wallet(message);
        } else if (resultCode == 22002) {
            method_walletRecharge(message);
        } else if (resultCode == 22003) {
            method_walletPasswordCheck(message);
        } else if (resultCode == 22004) {
            method_walletRegister(message);
        } else {
            CommUtils.onError(true, PaymentFeeActivity.this, resultCode, message);
        }
    }

    /**
     * 开通钱包
     *
     * @param message
     */
    private void method_walletRegister(final String message) {
        CommUtils.checkDialog(mAlertView);
        // A two-button alert with "关闭" in the cancel slot and "开通钱包" as the other button.
        // setCancelable(false) keeps it from being cancelled.
        mAlertView = new AlertView(null, message, "关闭", new String[]{"开通钱包"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Any position except -1 opens web flag 3 and leaves this screen. Position -1 only
                // closes the alert.
                if (position != -1) {
                    method_toWebView(3, "wallet");
                }
            }
        });
        mAlertView.setCancelable(false).show();
    }

    /**
     * 去充值
     *
     * @param message 提示信息
     */
    private void method_walletRecharge(final String message) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView(null, message, "关闭", new String[]{"去充值"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Same pattern as method_walletRegister, but it opens web flag 4.
                if (position != -1) {
                    method_toWebView(4, "wallet_recharge");
                }
            }
        });
        mAlertView.setCancelable(false).show();
    }

    /**
     * 社区钱包
     *
     * @param message
     */
    private void method_wallet(final String message) {
        CommUtils.checkDialog(mAlertView);
        // The alert is built by CommUtils with a null listener and cannot be cancelled.
        mAlertView = CommUtils.method_showAlertView(this, message, null);
        mAlertView.setCancelable(false).show();
    }

    /**
     * 重置密码
     *
     * @param message
     */
    private void method_walletPasswordCheck(final String message) {
        CommUtils.checkDialog(mAlertView);
        // Here the cancel slot reads "重试". Position -1 may re-open the password sheet, and any
        // other position opens the reset page.
        mAlertView = new AlertView(null, message, "重试", new String[]{"重置密码"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1) {
                    method_toWebView(5, "wallet_password");
                } else {
                    // The prompt is repeated only when the chosen method is the wallet. The
                    // password is emptied first, so the rejected value is not resent.
                    if (TextUtils.equals(curCheckPayTypeBean.getPayTypeCode(), "91DGJ")) {
                        /**
                         * 只有通过大管家钱包进行支付才能发生如下情况
                         */
                        passwordStringPass = "";
                        popKeyboard();
                    }
                }
            }
        });
        mAlertView.setCancelable(false).show();
    }

    /**
     * 跳转WebView
     *
     * @param flag     WebView标识
     * @param jumpFrom 跳转来源
     */
    private void method_toWebView(int flag, String jumpFrom) {
        // All wallet web pages are opened from here. The flag goes to WebViewNormalActivity as
        // extra_webview_flag, and jumpFrom is passed as jumpfrom_payment.
        Intent intent = new Intent();
        intent.setClass(this, WebViewNormalActivity.class);
        intent.putExtra("extra_webview_flag", flag);
        intent.putExtra("jumpfrom_payment", jumpFrom);
        startActivity(intent);
        // This screen finishes right after starting the web page, so leaving that page does not
        // return here.
        methodBack();
    }


    /**
     * @param footRecycleView 底部
     * @param _totalAmount    总金额
     * @return
     */
    private View getFooterView(RecyclerView footRecycleView, final BigDecimal _totalAmount) {
        // Inflated against the RecyclerView's parent without attaching, so the adapter decides
        // where the footer goes.
        View footView = CommUtils.getLayoutInflater(this)
                .inflate(R.layout.paymentcoupon, (ViewGroup) footRecycleView.getParent(), false);
        RelativeLayout layoutCoupon = footView.findViewById(R.id.rl_pay_youhuiquan);
        // Kept in a field because the coupon listener updates it later. It is replaced on every
        // fee reload.
        textViewCouPonsDes = footView.findViewById(R.id.textViewCouPonsDes);
        ImageView imageHaveCoupons = footView.findViewById(R.id.imageHaveCoupons);//优惠券图标 是否显示优惠券
        /**
         * 优惠券显示
         */
        final TextView textViewYouhQuanPrice = footView.findViewById(R.id.textviewyouhquanprice);
        // The coupon deduction starts at minus zero.
        textViewYouhQuanPrice.setText("-" + mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(new BigDecimal("0.00")));
        TextView textViewFee = footView.findViewById(R.id.textviewfeiyong);
        // Saved so that clearing a coupon can restore it. The footer's fee line and the bottom
        // amount start with this same text.
        totalAmountString = mSession.getCurrencySymbol() + CommUtils.formatComma2BigDecimal(_totalAmount);
        textViewFee.setText(totalAmountString);
        //底部的金额信息
        textViewAmountFee.setText(totalAmountString);
        // couponCustomers must already be filled when this runs, because this branch decides
        // whether the row opens the coupon sheet.
        if (couponCustomers != null && !couponCustomers.isEmpty()) {
            /**
             * 有数据显示优惠券
             */
            textViewCouPonsDes.setText(messageCouponSelect);
            CommUtils.setViewVisible(imageHaveCoupons);
            // The sheet receives this footer's deduction view and the total, so its listener
            // updates this footer.
            layoutCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCouponDialog(textViewYouhQuanPrice, _totalAmount);
                }
            });
        } else {
            /**
             * 没有数据
             */
            textViewCouPonsDes.setText(messageNoCoupon);
            CommUtils.setViewGone(imageHaveCoupons);
            // An empty listener keeps the row inert when there are no coupons.
            layoutCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //不能点
                }
            });
        }
        return footView;
    }

    /**
     * 支付的情况的处理  回调
     *
     * @param eventPay
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventPay(EventPay eventPay) {
        // WeChat's result arrives here as an EventPay on the main thread. Its int is compared with
        // the WeChat SDK's BaseResp error codes.
        if (eventPay != null) {
            int message = eventPay.getMessage();
            // Only success queries order state, using the token saved from the submit reply and
            // status 1. The other listed codes show a toast, and unlisted codes are ignored.
            if (message == BaseResp.ErrCode.ERR_OK) {
                //支付成功
                //查询订单支付状态
                gainOrderState(payTokenForPay, 1);
            } else if (message == BaseResp.ErrCode.ERR_USER_CANCEL) {
                CommUtils.displayToastShort(this, "支付取消");
            } else if (message == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                CommUtils.displayToastShort(this, "支付失败");
            } else if (message == BaseResp.ErrCode.ERR_COMM) {
                CommUtils.displayToastShort(this, "支付错误");
            } else if (message == BaseResp.ErrCode.ERR_SENT_FAILED) {
                CommUtils.displayToastShort(this, "支付发送失败");
            } else if (message == BaseResp.ErrCode.ERR_UNSUPPORT) {
                CommUtils.displayToastShort(this, "不支持错误");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (couponCustomers.isEmpty()) {
            couponCustomers.clear();
        }
        if (!mDatasResources.isEmpty()) {
            mDatasResources.clear();
        }
        // The chosen method is cleared and the pay or password sheet is closed. Clearing
        // mCompositeDisposable then disposes any steps that have not run yet.
        curCheckPayTypeBean = null;
        closePayDialg(payDialogPanel);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void methodOrderState() {
        // Three steps run in order on the main thread: post EventPaymentSubmint, close the sheet,
        // then open SubmitSuccessActivity and finish.
        mCompositeDisposable.add(
                Observable.just(1, 2, 3)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                if (integer == 1) {
                                    EventBus.getDefault().post(new EventPaymentSubmint(ConstantApi.EVENTBUS_EVENTPAYMENTSUBMINT));
                                } else if (integer == 2) {
                                    closePayDialg(payDialogPanel);
                                } else if (integer == 3) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("extra_category_id", ConstantApi.VALUE_JUMPFROM_PAYMENTFEE);
                                    // Reads curCheckPayTypeBean, so this relies on the method
                                    // chosen earlier in the flow still being set.
                                    bundle.putString("extra_payment_paytype", curCheckPayTypeBean.getPayName());
                                    // The shown text is passed rather than the raw total, so it
                                    // carries the currency symbol and any coupon deduction.
                                    bundle.putString("extra_payment_payamount", textViewAmountFee.getText().toString());
                                    ActivityUtils.startActivity(bundle, SubmitSuccessActivity.class);
                                    // Finishing here means this screen is not returned to after
                                    // success.
                                    methodBack();
                                }
                            }
                        })
        );
    }


    /**
     * 微信支付服务
     *
     * @param wechatPayBean 微信支付bean
     */
    private void method_paymentWeChatSDK(WechatPayBean wechatPayBean) {
        try {
            // Every field of the server's WeChat order is copied unchanged into PayReq. The
            // outcome comes back later as an EventPay.
            PayReq req = new PayReq();
            req.appId = wechatPayBean.getAppid();
            req.partnerId = wechatPayBean.getPartnerid();
            req.prepayId = wechatPayBean.getPrepayid();
            req.nonceStr = wechatPayBean.getNoncestr();
            req.timeStamp = wechatPayBean.getTimestamp();
            req.packageValue = wechatPayBean.getPkg();
            req.sign = wechatPayBean.getSign();
            mWinXinApi.sendReq(req);
        } catch (Exception e) {
            // Any exception, including a null bean or a null API object, becomes a toast instead
            // of a crash.
            CommUtils.displayToastShort(this, "微信支付异常");
        }
    }

    /**
     * 支付宝SDK调用
     *
     * @param _alipayPayBean 支付宝支付信息
     */
    private void method_paymentAlipaySDK(final AlipayPayBean _alipayPayBean) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result map
        // is posted to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentFeeActivity.this);
                Map<String, String> result = alipay.payV2(_alipayPayBean.getPayInfo(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler is created when the activity is constructed, so handleMessage runs on
                // the main thread, where toasts and requests are made.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付结果处理
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map that the pay thread posted as msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A status of "9000" is treated as success and leads to the order-state query.
                    // Any other status shows a failure toast and leaves the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommUtils.displayToastShort(PaymentFeeActivity.this, "支付成功");
                        //查询订单支付状态
                        gainOrderState(payTokenForPay, 1);
                    } else {
                        CommUtils.displayToastShort(PaymentFeeActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Each request id has its own branch. A body code of 20000 counts as success, and any other
     * code is forwarded to onError with the server's message.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int requestId) {
            switch (requestId) {
                case ConstantApi.WHAT_PAYMENTFEE:
                    // Also called at the start of a successful fee reply, so old rows are cleared
                    // before new ones are added and a reload does not duplicate them.
                    if (!mDatasResources.isEmpty()) {
                        mDatasResources.clear();
                    }
                    // Hides the loading view once a fee reply starts being handled.
                    loadingGone();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(int requestId, Response<JSONObject> response) {
            switch (requestId) {
                case ConstantApi.WHAT_PAYMENTFEE:
                    // The body is parsed from its JSON string. If parsing yields null, the reply
                    // is dropped without any message.
                    PaymentFeeTools paymentFeeTools = PaymentFeeTools.getPaymentFeeTools(response.get().toString());
                    if (paymentFeeTools != null) {
                        int code = paymentFeeTools.getCode();
                        String message = paymentFeeTools.getMessage();
                        if (code == 20000) {
                            onStart(requestId);
                            final PaymentFeeBean paymentFeeBean = paymentFeeTools.getData();
                            if (paymentFeeBean != null) {//遍历查询主要逻辑
                                // Five steps run in order on the main thread. Coupons must be
                                // filled in step 4 before the footer is built, and the rows from
                                // step 2 plus the footer appear through the notify in step 5.
                                mCompositeDisposable.add(
                                        Observable.just(1, 2, 3, 4, 5)
                                                .subscribeOn(AndroidSchedulers.mainThread())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<Integer>() {
                                                    @Override
                                                    public void accept(Integer integer) throws Exception {
                                                        if (integer == 1) {
                                                            // The receipt number used later by the wallet check,
                                                            // the pay token request and the submit.
                                                            beforeReceiptNo = paymentFeeBean.getBeforeReceiptNo();
                                                        } else if (integer == 2) {
                                                            ArrayList<PropertyPaymentBean> housePayments = paymentFeeBean.getHousePayments();

                                                            if (housePayments != null && !housePayments.isEmpty()) {
                                                                // Appended to a list that onStart just cleared.
                                                                mDatasResources.addAll(housePayments);
                                                            }
                                                        } else if (integer == 3) {
                                                            // Replaced on each load. The pay sheet reads these
                                                            // when it next binds.
                                                            payTypeLists = paymentFeeBean.getPayTypes();
                                                            payTypeCode = paymentFeeBean.getPayTypeCode();
                                                        } else if (integer == 4) {
                                                            // Coupons are replaced rather than appended, so a
                                                            // reload does not duplicate them.
                                                            if (couponCustomers != null && !couponCustomers.isEmpty()) {
                                                                couponCustomers.clear();
                                                            }
                                                            ArrayList<CouponBean> couponBeans = paymentFeeBean.getCouponCustomers();
                                                            if (couponBeans != null && !couponBeans.isEmpty()) {
                                                                couponCustomers.addAll(couponBeans);
                                                            }
                                                            if (propertyPaymentAdapter != null) {
                                                                // Removing footers first keeps exactly one footer
                                                                // after a reload.
                                                                propertyPaymentAdapter.removeAllFooterView();
                                                                BigDecimal totalAmount = paymentFeeBean.getTotalAmount();
                                                                if (totalAmount != null) {
                                                                    propertyPaymentAdapter.addFooterView(getFooterView(recyclerView, totalAmount));
                                                                } else {
                                                                    // A missing total falls back to zero, so the footer
                                                                    // is still shown.
                                                                    propertyPaymentAdapter.addFooterView(getFooterView(recyclerView, CommUtils.valueOf(0.00)));
                                                                }
                                                            }
                                                        } else if (integer == 5) {
                                                            if (propertyPaymentAdapter != null) {
                                                                propertyPaymentAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    }
                                                })
                                );
                            }
                        } else {
                            // A non-success code goes through the same onError branches as other
                            // failures.
                            apiRequestListener.onError(requestId, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_SUBMITORDERANDPAYMENT_PAYMENT://保存订单接口返回来的数据
                    AccountPaySubmitTools accountPaySubmitTools = AccountPaySubmitTools.getAccountPaySubmitTools(response.get().toString());
                    if (accountPaySubmitTools != null) {
                        int code = accountPaySubmitTools.getCode();
                        String message = accountPaySubmitTools.getMessage();
                        if (code == 20000) {
                            AccountPaySubmitBean accountPaySubmitBean = accountPaySubmitTools.getData();
                            if (accountPaySubmitBean != null) {
                                // Dispatch uses the pay type code returned by the server, not the
                                // one chosen locally.
                                String payTypeCode = accountPaySubmitBean.getPayTypeCode();
                                // The token is kept for the order-state query that follows each
                                // payment path.
                                payTokenForPay = accountPaySubmitBean.getPayToken();
                                // Alipay and WeChat hand off to their SDKs and query order state
                                // only when their results arrive. The wallet code counts as paid
                                // at once and goes straight to the query.
                                if (TextUtils.equals(payTypeCode, "ALIPAY_APP")) {
                                    AlipayPayBean alipayPayBean = accountPaySubmitBean.getAlipayPay();
                                    //支付宝支付
                                    method_paymentAlipaySDK(alipayPayBean);
                                } else if (TextUtils.equals(payTypeCode, "WECHAT_APP")) {
                                    //微信支付
                                    WechatPayBean wechatPayBean = accountPaySubmitBean.getWechatPay();
                                    method_paymentWeChatSDK(wechatPayBean);
                                } else if (TextUtils.equals(payTypeCode, "91DGJ")) {
                                    //大管家钱包
                                    CommUtils.displayToastShort(PaymentFeeActivity.this, "支付成功");
                                    //查询订单支付状态
                                    gainOrderState(payTokenForPay, 1);
                                }
                            }
                        } else {
                            apiRequestListener.onError(requestId, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_PAYTOKEN_PAYMENT:
                    SingleObjectTools objectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (objectTools != null) {
                        int code = objectTools.getCode();
                        String message = objectTools.getMessage();
                        if (code == 20000) {
                            // With the token fetched, any sheet is closed. The submit then sends
                            // the receipt number, the coupon id (empty if none), the password
                            // (empty unless the wallet was chosen), the token and the chosen
                            // method code.
                            closePayDialg(payDialogPanel);
                            //传递所选优惠券以及获取到的支付token以及所选支付方式
                            method_submitOrderAndPayment(beforeReceiptNo, couponCustomerIdPass, passwordStringPass, objectTools.getData(), curCheckPayTypeBean.getPayTypeCode());
                        } else {
                            apiRequestListener.onError(requestId, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_ORDERSTATES_PAYMENT:
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools != null) {
                        int code = singleObjectTools.getCode();
                        String message = singleObjectTools.getMessage();
                        // A successful order-state reply ends the flow through methodOrderState.
                        if (code == 20000) {
                            //支付成功结束流程
                            methodOrderState();
                        } else {
                            apiRequestListener.onError(requestId, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_PAYWALLET_BALANCE://检验钱包状态
                    SingleObjectTools walletCheckTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (walletCheckTools != null) {
                        int code = walletCheckTools.getCode();
                        String message = walletCheckTools.getMessage();
                        if (code == 20000) {
                            // The wallet check passed, so the password sheet opens next.
                            popKeyboard();
                        } else {
                            apiRequestListener.onError(requestId, code, message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int requestId, int responseCode, String errorDes) {
            switch (requestId) {
                case ConstantApi.WHAT_PAYMENTFEE:
                    // A failed fee load shows the empty-page image with the message and also runs
                    // the generic error handling.
                    CommUtils.checkCurrently(PaymentFeeActivity.this, R.drawable.errorjiaofei, errorDes, "目前暂无数据");
                    CommUtils.onError(true, PaymentFeeActivity.this, responseCode, errorDes);
                    break;
                case ConstantApi.WHAT_SUBMITORDERANDPAYMENT_PAYMENT:
                    // Submit errors go to method_result, so its four wallet codes get dedicated
                    // alerts.
                    method_result(responseCode, errorDes);
                    break;
                case ConstantApi.WHAT_PAYWALLET_BALANCE:
                    method_result(responseCode, errorDes);
                    break;
                default:
                    // Pay token and order-state errors get only the generic handler.
                    CommUtils.onError(true, PaymentFeeActivity.this, responseCode, errorDes);
                    break;
            }
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int requestId, Response<JSONObject> response) {
            // A reply that arrives with a status other than 200 is treated as a failure.
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(requestId, response);
            } else {
                onFailed(requestId, response);
            }
        }

        @Override
        public void onFailed(int requestId, Response<JSONObject> response) {
            switch (requestId) {
                case ConstantApi.WHAT_PAYMENTFEE:
                    // A failed fee load is reported as a page-level failure; other requests only
                    // show a toast.
                    CommUtils.onFailed(PaymentFeeActivity.this, ConstantApi.ONFAILED_PAGE, response);
                    break;
                default:
                    CommUtils.onFailed(PaymentFeeActivity.this, ConstantApi.ONFAILED_TOAST, response);
                    break;
            }
        }
    };


    private class DividerItemDecorationInFee extends Y_DividerItemDecoration {

        public DividerItemDecorationInFee(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            // Returns the same divider for every position; itemPosition is not used.
            return new Y_DividerBuilder()
                    .setBottomSideLine(true, 0xfff5f5f5, 10, 0, 0)
                    .create();
        }
    }

    @Override
    protected void methodBack() {
        // Finishes through ActivityUtils. The back arrow, the web-page jumps and the success step
        // all use this.
        ActivityUtils.finishActivity(this);
    }

    //获取token
    private void getPayToken(String beforeReceiptNo) {
        // A GET with the receipt number appended as the last path segment. The reply is handled
        // under WHAT_PAYTOKEN_PAYMENT.
        Request<JSONObject> request = NoHttp
                .createJsonObjectRequest(Constants.getInstance().getReceiptPayToken() + "/" + beforeReceiptNo, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_PAYTOKEN_PAYMENT, request, httpListener, true, true);
    }

    /**
     * 查询订单状态
     *
     * @param payTokenForPay 支付的外层token
     * @param status         状态
     */
    private void gainOrderState(String payTokenForPay, int status) {
        // A GET with the token and the status as path segments. For example, token "abc" with
        // status 1 ends the URL in "/abc/1"; callers here always pass 1.
        Request<JSONObject> request = NoHttp
                .createJsonObjectRequest(Constants.getInstance().getReceiptStatus() + "/" + payTokenForPay + "/" + status, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_ORDERSTATES_PAYMENT, request, httpListener, true, true);
    }

    /**
     * 提交支付
     *
     * @param beforeReceiptNo    母订单号
     * @param couponCustomerIdPass 优惠券
     * @param passwordStringPass 支付密码
     * @param token              支付token
     * @param payTypeCode        支付类型
     */
    private void method_submitOrderAndPayment(String beforeReceiptNo, String couponCustomerIdPass, String passwordStringPass, String token, String payTypeCode) {
        Request<JSONObject> request = NoHttp
                .createJsonObjectRequest(Constants.getInstance().saveReceiptAndPay(), RequestMethod.POST);
        // A raw map that fastjson serializes into the JSON body.
        Map map = new HashMap();
        map.put("beforeReceiptNo", beforeReceiptNo);
        map.put("couponCustomerId", couponCustomerIdPass);
        // The Base64 password when the wallet is used, and an empty string otherwise.
        map.put("password", passwordStringPass);
        map.put("payToken", token);
        map.put("payTypeCode", payTypeCode);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // The reply is handled under WHAT_SUBMITORDERANDPAYMENT_PAYMENT, which picks the SDK or
        // finishes directly.
        startRequest(ConstantApi.WHAT_SUBMITORDERANDPAYMENT_PAYMENT, request, httpListener, true, true);
    }

    /**
     * @param housePaymentIds 缴费列表
     */
    private void getServerDatas(ArrayList<String> housePaymentIds) {
        Request<JSONObject> request = NoHttp
                .createJsonObjectRequest(Constants.getInstance().getBeforeReceiptNo(), RequestMethod.POST);
        Map map = new HashMap();
        // The id list is serialized under housePaymentIds.
        map.put("housePaymentIds", housePaymentIds);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // The reply is handled under WHAT_PAYMENTFEE, which fills the rows, pay methods, coupons
        // and footer.
        startRequest(ConstantApi.WHAT_PAYMENTFEE, request, httpListener, true, true);
    }
}
