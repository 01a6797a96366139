/*
 * Background intent service that prepares the Tencent X5 web core: each handled intent
 * pre-initialises the core if it is not yet initialised, then initialises the X5 environment. Both
 * calls report to one callback, which only logs the results.
 */
package com.mimerel.propertyowner;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

public class X5CorePreLoadService extends IntentService {
    private static final String TAG = "devtag";

    public X5CorePreLoadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        initX5();
    }

    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean x5CoreLoaded) {
            LogUtils.d("devtag--X5CorePreLoadService--onViewInitFinished-->" + x5CoreLoaded);
        }

        @Override
        public void onCoreInitFinished() {
            LogUtils.d("devtag---X5CorePreLoadService---onCoreInitFinished");
        }
    };

    private void initX5() {
        // preInit is skipped once the core is initialised, but initX5Environment runs for every
        // intent.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), cb); // 设置X5初始化完成的回调接口
        }
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
