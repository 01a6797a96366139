/*
 * Shows the outcome of an order payment. The intent extra extra_pay_resultflag picks the title,
 * text and image: 0 means failure and 1 means success, and any other value gives only a generic
 * title. initViews uses flag_result, which is read in initToolBar, so that read has to happen
 * first. Both buttons open another screen, the home tab or the order list, and then finish this
 * one. When offline, the no-network page is shown, and tapping it runs initViews again.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.flyco.roundview.RoundTextView;

public class AccountPayResultActivity extends ErrorActivity {

    @BindView(R.id.imageviewpayimage)
    ImageView imageviewpayimage;
    @BindView(R.id.textviewpaytext)
    TextView textviewpaytext;
    @BindView(R.id.textviewlookconent)
    RoundTextView textviewlookconent;
    @BindView(R.id.textViewbackhome)
    RoundTextView textViewbackhome;
    private int flag_result;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_pay_result;
    }

    @Override
    protected void initToolBar(ErrorActivity.ToolbarHelper toolbarHelper) {
        // The starting intent must carry extras; when the int key is absent, getInt returns 0 and
        // the failure title is shown.
        flag_result = getIntent().getExtras().getInt("extra_pay_resultflag");
        if (flag_result == 0) {
            toolbarHelper.setTitle("订单支付失败");
        } else if (flag_result == 1) {
            toolbarHelper.setTitle("订单支付成功");
        } else {
            toolbarHelper.setTitle("订单支付");
        }

        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });

        // Hides the right-hand toolbar slot.
        toolbarHelper.setLayoutRight(false, 0, "", null);
    }

    @Override
    protected void gainDatas() {

    }

    @Override
    protected void onClickNodata(View v) {
        // Retrying from the no-network page just reruns initViews, which checks the network again.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initloading comes before initViews because initViews calls loadingGone or netWorkError,
        // which act on the overlay.
        initloading();
        initViews();

    }

    @Override
    protected void initViews() {
        if (NetworkUtils.isConnected()) {
            loadingGone();
            // With a flag other than 0 or 1, the text and image keep whatever the layout gives
            // them.
            if (flag_result == 0) {
                textviewpaytext.setText("订单支付失败");
                imageviewpayimage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.payfail));
            } else if (flag_result == 1) {
                textviewpaytext.setText("订单支付成功");
                imageviewpayimage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.paysuccess));
            }
        } else {
            netWorkError();
        }

    }

    @OnClick({R.id.textviewlookconent, R.id.textViewbackhome})
    public void ClickInAccountPay(View view) {
        Bundle data = null;
        switch (view.getId()) {
            case R.id.textViewbackhome:

                data = new Bundle();
                // The home tab is started with EXTRA_PAYRESULT_SHOPCART under loginkey, and this
                // screen then finishes, so Back does not return to the result page.
                data.putInt("loginkey", ConstantApi.EXTRA_PAYRESULT_SHOPCART);//登录标签
                ActivityUtils.startActivity(data, HomeTabActivity.class);
                methodBack();
                break;
            case R.id.textviewlookconent:
                data = new Bundle();
                // Opens the order list with EXTRA_ORDERLIST_BACK as its origin marker, then
                // finishes this screen in the same way.
                data.putInt("extra_jumpfrom_where", ConstantApi.EXTRA_ORDERLIST_BACK);
                ActivityUtils.startActivity(data, OrderTransActivity.class);
                methodBack();
                break;
            default:
                break;
        }
    }

    @Override

    protected void methodBack() {
        // Back, the toolbar arrow and both buttons all close the screen through
        // ActivityUtils.finishActivity.
        ActivityUtils.finishActivity(this);
    }
}
