/*
 * Receives WeChat's callback intents through the open SDK: onCreate and onNewIntent hand the
 * intent to IWXAPI.handleIntent, which calls back onResp with the result. A pay response's error
 * code is posted on the default EventBus as EventPay. The activity finishes after every response,
 * whatever its type.
 */
package com.mimerel.propertyowner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页: WeChat opens it with the pay result. The error code (0 paid, -1 error,
 * -2 cancelled, ...) is posted as EventPay for the pay screens, then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // When the SDK does not accept the intent there is no callback to wait for, so the screen
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent delivered to an instance that
        // is already running.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are posted; other response types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventPay(resp.errCode));
        }
        finish();
    }
}
