/*
 * Acts as the launch screen: onCreate runs five setup steps in order on the main thread and then
 * requests the phone-state and location permissions. Whether they are granted or denied,
 * initSeconds sends a message to mHandler, which opens the guide on first run, otherwise home or
 * login depending on the session, and finishes this activity. mHandler also carries the two
 * version runnables, and onDestroy clears its queue and the Rx subscription, so nothing routes or
 * writes after the screen is gone.
 */
package com.mimerel.propertyowner.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.SharePreferecesUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private Rationale mRationale;
    private PermissionSetting mSetting;

    private Session mSession;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so both
     * the route messages and the posted runnables run on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ConstantApi.GO_GUIDE:
                    goGuide();
                    break;
                case ConstantApi.GO_HOME:
                    // GO_HOME is the only case that checks the session, so a logged-out user goes
                    // to login rather than home, while GO_GUIDE skips the check.
                    if (mSession.isLogin()) {
                        goHome();
                    }else {
                        goLogin();
                    }
                    break;
            }
        }
    };

    private void goGuide(){
        ActivityUtils.startActivity(GuideActivity.class);
        // Each route starts its target and then finishes the splash, so back navigation does not
        // return here.
        ActivityUtils.finishActivity(this);
    }

    private void goLogin(){
        methodLogin();
    }

    private void goHome(){
        methodHome();
    }

    private void methodHome() {
        ActivityUtils.startActivity(HomeTabActivity.class);
        ActivityUtils.finishActivity(this);
    }

    private void methodLogin() {
        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        mSession = Session.get(this);

        // The values 1 to 5 only pick the step, and they arrive in order, so the steps run as
        // version, device id, version cleanup, server config, and permission request.
        mCompositeDisposable.add(Observable.just(1, 2, 3, 4, 5)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == 1) {
                            setVersion();
                        } else if (integer == 2) {
                            setDeviceGUID();
                        } else if (integer == 3) {
                            clearVersionAndSaveNew();
                        } else if (integer == 4) {
                            gainConfigDatas();
                        } else if (integer == 5) {
                            // Step 5 is the only path to initSeconds, so navigation waits until
                            // the permission dialog resolves.
                            AndPermission.with(SplashActivity.this)
                                    .permission(
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            initSeconds();
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            CommUtils.displayToastShort(SplashActivity.this, "获取权限失败");
                                            // When the user has chosen never to be asked again,
                                            // the settings prompt from PermissionSetting is shown,
                                            // because the system dialog will not appear again.
                                            if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, permissions)) {
                                                mSetting.showSetting(permissions);
                                            }
                                            // Navigation continues even after denial, so later
                                            // screens must cope without these permissions.
                                            initSeconds();
                                        }
                                    })
                                    .start();
                        }
                    }
                }));
        // Session.get's result is null-checked here, yet the steps and the handler use mSession
        // without a check.
        if (null != mSession) {
            mSession.setActionBarHeight(SizeUtils.px2dp(BarUtils.getActionBarHeight()));
        }
    }

    private void setVersion(){
        if (null != mHandler){
            // The runnable is queued on mHandler instead of being run inline, so it runs on a
            // later main-thread turn.
            mHandler.post(setVersionRunable);
        }
    }

    private void setDeviceGUID(){
        // The Android ID is stored as the session uuid on every launch, overwriting any earlier
        // value.
        mSession.setUuid(DeviceUtils.getAndroidID());
    }

    private void clearVersionAndSaveNew(){
        if (null != mHandler){
            mHandler.post(clearOldVersionAndSavaNewRunnable);
        }
    }

    private void initSeconds() {
        // The flag defaults to true when no value is stored, so with nothing saved under
        // "isFirstIn" the guide is shown.
        SharedPreferences pref = getSharedPreferences("first_pref",
                MODE_PRIVATE);
        Boolean isFirstIn = pref.getBoolean("isFirstIn", true);
        // The result is also copied to the "p_isfirstin" preference before routing, false for a
        // returning launch and true for a first one.
        if (!isFirstIn) {
            PreferenceManager.getInstance().saveData("p_isfirstin", false);
            if (null != mHandler){
                mHandler.sendEmptyMessage(ConstantApi.GO_HOME);
            }
        } else {
            PreferenceManager.getInstance().saveData("p_isfirstin", true);
            if (null != mHandler){
                mHandler.sendEmptyMessage(ConstantApi.GO_GUIDE);
            }
        }
    }

    private Runnable setVersionRunable = new Runnable() {
        @Override
        public void run() {
            // For version code 12 this stores "PropertyOwner12.apk" under "apk_download_url".
            String nstrServerUrl = "PropertyOwner" + AppUtils.getAppVersionCode()
                    + ".apk".trim();
            PreferenceManager.getInstance().saveData("apk_download_url", nstrServerUrl);
        }
    };

    private Runnable clearOldVersionAndSavaNewRunnable = new Runnable() {
        @Override
        public void run() {
            int packageCodeNew = AppUtils.getAppVersionCode();
            // The stored code defaults to 0, so with no value saved any real version code compares
            // as newer.
            int packageCodeOld = (int) SharePreferecesUtils.getData(SplashActivity.this,
                    "versionCode", 0);
            // Example: on first install with code 5, 5 > 0 clears the old data and stores 5; the
            // next launch compares 5 > 5, which is false, so nothing is cleared until an upgrade
            // to 6.
            if (packageCodeNew > packageCodeOld) {
                CommUtils.ClearAllOutData(SplashActivity.this, SplashActivity.this);
            }
            // The current code is saved whether or not the clear ran, so each version triggers the
            // clear at most once.
            SharePreferecesUtils.saveData(SplashActivity.this, "versionCode",
                    packageCodeNew);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            if (null != clearOldVersionAndSavaNewRunnable) {
                mHandler.removeCallbacks(clearOldVersionAndSavaNewRunnable);
            }
            if (null != setVersionRunable) {
                mHandler.removeCallbacks(setVersionRunable);
            }
            // Passing null removes every pending runnable and message, including a queued GO_HOME
            // or GO_GUIDE, so a destroyed splash starts no further screen.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mRationale) {
            mRationale = null;
        }
        if (null != mSetting) {
            mSetting = null;
        }
        if (null != mCompositeDisposable) {
            // clear disposes the step sequence, so steps still waiting to run are not run after
            // destruction.
            mCompositeDisposable.clear();
        }
        MianTaskManager.getInstance(this).popOneActivity(new WeakReference<Activity>(this));
    }

    /**
     * Though declared after onCreate, this field is initialised when the activity is constructed,
     * so it is already non-null when onCreate adds to it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 获取服务器配置信息
     */
    public void gainConfigDatas() {
        // With no connection the server calls are skipped on this launch, and nothing shown here
        // tries them again.
        if (NetworkUtils.isConnected()) {
            getServerDatas();
        }
    }

    private void getServerDatas() {
        CommUtils.judgeBackDoor(this, this, mSession);
        CommUtils.getSystemConfig(this, mSession);
    }
}
