/*
 * Confirmation screen shown after a repair request is submitted or a fee is paid, chosen by the
 * "extra_category_id" extra. initToolBar reads that extra and the matching detail extras into
 * fields and sets the title. initViews then writes those fields into the two label/value rows, so
 * it shows details only if initToolBar ran first. Button and tile taps open the repair detail,
 * payment history, repair, payment or home tab screens and close this one. gainDatas and
 * getServerDatas load nothing.
 */
package com.mimerel.propertyowner.ui.property;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;

/**
 * 提交成功
 * 1.报修
 * 2.缴费
 */

public class SubmitSuccessActivity extends ErrorActivity {

    @BindView(R.id.textViewpaycontent)
    TextView textViewpaycontent;
    @BindView(R.id.textViewpaycontentdes)
    TextView textViewpaycontentdes;
    @BindView(R.id.textViewpayorderdes)
    TextView textViewpayorderdes;
    @BindView(R.id.textViewpayorder)
    TextView textViewpayorder;
    @BindView(R.id.textviewlookconent)
    RoundTextView textviewlookconent;
    @BindView(R.id.textViewbackhome)
    RoundTextView textViewbackhome;

    @BindView(R.id.layoutmyhouseinsub)
    RelativeLayout layoutmyhouseinsub;
    @BindView(R.id.layoutrepairinsub)
    RelativeLayout layoutrepairinsub;
    @BindView(R.id.layoutpaymentinsub)
    RelativeLayout layoutpaymentinsub;
    @BindView(R.id.layouttuangouinsub)
    RelativeLayout layouttuangouinsub;

    /**
     * Holds the "extra_category_id" value. initViews and the "look" button act only when it equals
     * VALUE_JUMPFROM_PAYMENTFEE or VALUE_JUMPFROM_REPAIR.
     */
    private int titletype = 0;
    /**
     * Repair id from the extras, passed on to RepairdDetailActivity by the "look" button.
     */
    private String repairIdPass;
    private String categoryName;
    private String peopleName;
    private String phoneNumber;
    private String payType;
    private String payAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processExtraData();
        initloading();
        initViews();
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            repairIdPass = bundle.getString("extra_repair_repairid");
        }
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        // Extras are read here rather than in processExtraData, so payType, payAmount,
        // categoryName, peopleName and phoneNumber are set only once the toolbar is built.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titletype = bundle.getInt("extra_category_id");
            if (titletype == ConstantApi.VALUE_JUMPFROM_PAYMENTFEE) {
                toolbarHelper.setTitle("缴费支付成功");
                payType = bundle.getString("extra_payment_paytype");
                payAmount = bundle.getString("extra_payment_payamount");
            } else if (titletype == ConstantApi.VALUE_JUMPFROM_REPAIR) {
                toolbarHelper.setTitle("报修提交成功");
                categoryName = bundle.getString("extra_repair_categoryname");
                peopleName = bundle.getString("extra_repair_peoplename");
                phoneNumber = bundle.getString("extra_repair_phonenumber");
            }
        } else {
            // The generic title is used only when there are no extras; extras with an unknown
            // category set no title.
            toolbarHelper.setTitle("提交成功");
        }
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, v -> {
            methodBack();
        });
        // The right "完成" button and the back arrow both just close the screen.
        toolbarHelper.setLayoutRight(true, 1, "完成", v -> {
            methodBack();
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_repair_success;
    }

    @Override
    public void initViews() {
        // For a payment the rows show the pay method and amount; for a repair they show the
        // category and the reporter's name and phone.
        if (titletype == ConstantApi.VALUE_JUMPFROM_PAYMENTFEE) {
            CommUtils.setText(textViewpaycontentdes, "支付方式：");
            CommUtils.setText(textViewpaycontent, payType);
            CommUtils.setText(textViewpayorderdes, "订单金额：");
            CommUtils.setText(textViewpayorder, payAmount);

            textviewlookconent.setText("查看缴费");
        } else if (titletype == ConstantApi.VALUE_JUMPFROM_REPAIR) {
            CommUtils.setText(textViewpaycontentdes, "报修类别：");
            CommUtils.setText(textViewpaycontent, categoryName);

            CommUtils.setText(textViewpayorderdes, "报修人：");
            // Name and phone number joined with two spaces into one row.
            CommUtils.setText(textViewpayorder, peopleName + "  " + phoneNumber);

            textviewlookconent.setText("查看报修");
        }
    }

    @Override
    public void gainDatas() {
        // Offline nothing happens; online the empty getServerDatas runs.
        if (NetworkUtils.isConnected()) {
            getServerDatas();
        }
    }

    @OnClick({R.id.layoutmyhouseinsub, R.id.textviewlookconent, R.id.textViewbackhome, R.id.layoutpaymentinsub,R.id.layoutrepairinsub,R.id.layouttuangouinsub})
    public void ClickInSubmitSuccess(View view) {
        int whichItem = view.getId();
        switch (whichItem) {
            // A payment opens PaymentNotesActivity with an empty bundle, and a repair opens
            // RepairdDetailActivity with the repair id. This screen closes in every case.
            case R.id.textviewlookconent:
                if (titletype == ConstantApi.VALUE_JUMPFROM_PAYMENTFEE) {
                    ActivityUtils.startActivity(new Bundle(), PaymentNotesActivity.class);
                    methodBack();
                } else if (titletype == ConstantApi.VALUE_JUMPFROM_REPAIR) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_repair_repairid", repairIdPass);
                    ActivityUtils.startActivity(bundle, RepairdDetailActivity.class);
                }
                methodBack();
                break;
            // The repair and payment tiles pass VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY under
            // "extra_jumpfrom_where" to mark the start as coming from this screen.
            case R.id.layoutrepairinsub:
                Bundle bundle = new Bundle();
                bundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY);
                ActivityUtils.startActivity(bundle, PropertyRepairActivity.class);
                methodBack();
                break;
            case R.id.layoutpaymentinsub:
                bundle = new Bundle();
                bundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY);
                ActivityUtils.startActivity(bundle, PropertyPaymentActivity.class);
                methodBack();
                break;
            // The house, group-buy and back-home taps all open HomeTabActivity and differ only in
            // the "loginkey" value they pass.
            case R.id.layoutmyhouseinsub:
                bundle = new Bundle();
                bundle.putInt("loginkey", ConstantApi.EXTRA_PAYRESULT_PROPERTYMENTHOMEBUY);
                ActivityUtils.startActivity(bundle, HomeTabActivity.class);
                methodBack();
                break;
            case R.id.layouttuangouinsub:
                bundle = new Bundle();
                bundle.putInt("loginkey", ConstantApi.EXTRA_PAYRESULT_PROPERTYMENTTUAN);
                ActivityUtils.startActivity(bundle, HomeTabActivity.class);
                methodBack();
                break;
            case R.id.textViewbackhome:
                bundle = new Bundle();
                bundle.putInt("loginkey", ConstantApi.EXTRA_PAYRESULT_PROPERTYMENT);
                ActivityUtils.startActivity(bundle, HomeTabActivity.class);
                methodBack();
                break;
        }
    }

    @Override
    public void methodBack() {
        // Finishes this instance only.
        ActivityUtils.finishActivity(this);
    }

    private void getServerDatas() {

    }

    @Override
    public void onClickNodata(View view) {

    }
}
