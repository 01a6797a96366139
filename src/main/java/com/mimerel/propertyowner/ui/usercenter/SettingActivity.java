/*
 * Settings screen for a logged-in user, which clears the image and APK caches, checks for a newer
 * app package, opens the system app-details page, shows an about page and logs out. Network calls
 * go through startRequest with httpListener, which passes only HTTP 200 responses to
 * apiRequestListener; that listener dispatches on the request id to handle logout or system
 * configuration. The update check compares the file name at the end of the server's download URL
 * with a name stored in Session. isClickCheckVersion decides whether the result appears as dialogs
 * (the user tapped) or only as the badge (the automatic check in onResume). Dialogs and Rx
 * subscriptions are kept in fields so the lifecycle callbacks can dismiss or dispose them.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.mimerel.propertyowner.BinderInterface;
import com.mimerel.propertyowner.ICallbackResult;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.UpdateService;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.GlideCatchUtil;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.response.SystemConfigEntity;
import com.mimerel.propertyowner.response.SystemConfigTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen hooks such as getContentViewId, initToolBar, initViews, gainDatas, onClickNodata and
 * methodBack override the ErrorActivity base class.
 */
public class SettingActivity extends ErrorActivity {

    @BindView(R.id.rl_clean_cache)
    RelativeLayout rl_clean_cache;
    @BindView(R.id.rl_about_me)
    RelativeLayout rl_about_me;

    @BindView(R.id.layoutcheckversion)
    RelativeLayout layoutCheckVersion;
    @BindView(R.id.imageviewupdatedian)
    ImageView imageviewUpdateDian;
    @BindView(R.id.textviewupdatecont)
    TextView textviewUpdateContent;

    @BindView(R.id.layoutsetdetail)
    RelativeLayout layoutSetDetail;

    @BindView(R.id.textViewCacheContent)
    TextView textViewCacheContent;

    /**
     * At most one AlertView is tracked. Each place that shows one first passes the old one to
     * CommUtils.checkDialog and then replaces this field, and onPause and onDestroy clear it.
     */
    private AlertView mAlertView;
    /**
     * Holds the Rx subscriptions from cache cleaning and the version check so onDestroy can
     * dispose them. The field is nulled there.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private Session mSession;
    /**
     * True only for a version check started by a tap. It makes the config response show dialogs
     * and pass true to CommUtils.onError. It is set by the check-version click and reset in
     * onResume, in step 3 of the config handling, in methodBack and in onDestroy.
     */
    private boolean isClickCheckVersion = false;

    /**
     * Message 22 is posted by the cache-clean flow 500 ms after clearing, with the new cache size
     * as its obj. The handler shows that text and then reruns initViews, which reads the size
     * again once storage permission is granted.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 22:
                    if (textViewCacheContent != null) {
                        textViewCacheContent.setText(String.valueOf(msg.obj));
                    }
                    initViews();
                    break;
            }
        }
    };

    /**
     * Handles parsed results for the two request ids. onSuccess turns any code other than 20000
     * into an onError call on this same listener, so server-reported errors and other errors are
     * reported in one place.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                // Code 20000 means the logout succeeded. Local session data is cleared, and the
                // login screen opens with request_20401 = 20401 in its extras.
                case ConstantApi.WHAT_GOTOEXITVUE:
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    // If parsing returns null, the response is dropped with no feedback.
                    if (singleObjectTools != null) {
                        int code = singleObjectTools.getCode();
                        String message = singleObjectTools.getMessage();
                        if (code == 20000) {
                            CommUtils.loginOutClearData(mSession);
                            Bundle bundle = new Bundle();
                            bundle.putInt("request_20401", 20401);
                            ActivityUtils.startActivity(bundle, LoginActivity.class);
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;

                case ConstantApi.WHAT_SYSTEMCONFIG:
                    final SystemConfigTools systemConfigTools = SystemConfigTools.getSystemConfig(response.get().toString());
                    if (systemConfigTools != null) {
                        int code = systemConfigTools.getCode();
                        String message = systemConfigTools.getMessage();
                        if (code == 20000) {
                            // Observable.just(1, 2, 3) runs three ordered steps on the main
                            // thread. Step 1 stores the download URL from the config, step 2
                            // compares it with the stored file name, and step 3 clears the tap
                            // flag. Step 2 reads the URL that step 1 wrote into Session, and step
                            // 3 comes last so step 2 still sees whether the user tapped.
                            mCompositeDisposable.add(Observable.just(1, 2, 3).subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            if (integer == 1) {
                                                //读取下载地址
                                                ArrayList<SystemConfigEntity> entities = systemConfigTools.getData();
                                                if (entities != null && !entities.isEmpty()) {
                                                    for (SystemConfigEntity entity : entities) {
                                                        // Only entries with key apk_download_url are used,
                                                        // and if several match, the last one wins. If none
                                                        // matches, this step does not update Session, so
                                                        // step 2 compares against whatever current URL
                                                        // Session already holds.
                                                        if (TextUtils.equals(entity.getKey(), "apk_download_url")) {
                                                            mSession.setDownloadurlCurrent(entity.getValue());
                                                        }
                                                    }
                                                }
                                            } else if (integer == 2) {
                                                //比较版本号
                                                String downloadurlPre = mSession.getDownloadurlPre();
                                                String downloadurlCurrent = mSession.getDownloadurlCurrent();
                                                if (!TextUtils.isEmpty(downloadurlCurrent)) {
                                                    // Takes the text after the last slash as the file
                                                    // name, so a/b/app-2.apk gives app-2.apk. With no
                                                    // slash, lastIndexOf returns -1 and the whole URL is
                                                    // used; a URL ending in a slash gives an empty name,
                                                    // which the next check skips.
                                                    String fileName = downloadurlCurrent.substring(downloadurlCurrent.lastIndexOf("/") + 1, downloadurlCurrent.length());
                                                    // When Session holds no previous file name, nothing
                                                    // is shown and the badge is left unchanged.
                                                    if (!TextUtils.isEmpty(downloadurlPre) && !TextUtils.isEmpty(fileName)) {
                                                        // A different name means a newer package. The badge
                                                        // dot and hint text are shown in every case, but the
                                                        // download prompt opens only if the user tapped
                                                        // check-version.
                                                        if (!TextUtils.equals(downloadurlPre, fileName)) {
                                                            //点击包含检查版本，提示是否可以更新
                                                            if (isClickCheckVersion) {
                                                                showDownLoadDialog(downloadurlCurrent);
                                                            }
                                                            layoutCheckVersion.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    CommUtils.setViewVisible(imageviewUpdateDian);
                                                                    CommUtils.setViewVisible(textviewUpdateContent);
                                                                    textviewUpdateContent.setText("请点击更新版本");
                                                                }
                                                            });
                                                        } else {
                                                            //已是最新版本
                                                            if (isClickCheckVersion) {
                                                                CommUtils.checkDialog(mAlertView);
                                                                mAlertView = CommUtils.method_showAlertView(SettingActivity.this, "已是最新版本", null);
                                                                mAlertView.setCancelable(true).show();
                                                            }
                                                            CommUtils.setViewGone(imageviewUpdateDian);
                                                            CommUtils.setViewGone(textviewUpdateContent);
                                                            textviewUpdateContent.setText("");
                                                        }
                                                    }
                                                }
                                            } else if (integer == 3) {
                                                isClickCheckVersion = false;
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

        // Logout errors always pass true to CommUtils.onError. Config errors pass true only for a
        // tapped check, so the automatic check from onResume passes false.
        @Override
        public void onError(int what, int code, String errorMessage) {
            switch (what) {
                case ConstantApi.WHAT_GOTOEXITVUE:
                    CommUtils.onError(true, SettingActivity.this, code, errorMessage);
                    break;

                case ConstantApi.WHAT_SYSTEMCONFIG:
                    if (isClickCheckVersion) {
                        CommUtils.onError(true, SettingActivity.this, code, errorMessage);
                    } else {
                        CommUtils.onError(false, SettingActivity.this, code, errorMessage);
                    }
                    break;
            }
        }
    };

    /**
     * Responses that arrive with a status other than 200 go no further. onFailed reports only
     * logout failures, so a failed config request gives no feedback here.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_GOTOEXITVUE:
                    CommUtils.onFailed(SettingActivity.this, ConstantApi.ONFAILED_TOAST, response);
                    break;
            }
        }
    };

    /**
     * A single handler serves three rows and dispatches on the view id. Each branch ignores a tap
     * that DoubleClickListener reports as a fast repeat.
     */
    @OnClick({R.id.rl_clean_cache, R.id.layoutcheckversion, R.id.layoutsetdetail})
    public void ClickInSeting(View v) {
        switch (v.getId()) {
            case R.id.rl_clean_cache:
                if (!DoubleClickListener.isFastDoubleClick()) {
                    CommUtils.checkDialog(mAlertView);
                    mAlertView = new AlertView("", "确定要清理缓存吗？", "取消", new String[]{"确定"}, null,
                            SettingActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Any position other than -1 is treated as confirmation.
                            if (position != -1) {
                                // Four ordered steps run: clear the disk image cache, clear cached
                                // APKs, schedule a size refresh 500 ms later through message 22,
                                // then clear the memory cache. The size is read in step 3, before
                                // the memory clear in step 4, and the handler later reruns
                                // initViews, which reads the size again.
                                mCompositeDisposable.add(Observable.just(1, 2, 3, 4).subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                            @Override
                                            public void accept(Integer integer) throws Exception {
                                                if (integer == 1) {
                                                    GlideCatchUtil.getInstance().cleanCatchDisk();
                                                } else if (integer == 2) {
                                                    GlideCatchUtil.getInstance().cleanCacheApk();
                                                } else if (integer == 3) {
                                                    android.os.Message message = mHandler.obtainMessage(22);
                                                    message.obj = GlideCatchUtil.getInstance().getCacheSize();
                                                    mHandler.sendMessageDelayed(message, 500);
                                                } else if (integer == 4) {
                                                    GlideCatchUtil.getInstance().clearCacheMemory();
                                                }
                                            }
                                        }));
                            }
                        }
                    });
                    mAlertView.setCancelable(true).show();
                }
                break;

            case R.id.layoutcheckversion:
                if (!DoubleClickListener.isFastDoubleClick()) {
                    // The flag is set even when offline and then stays true until onResume,
                    // methodBack or a later config response resets it.
                    isClickCheckVersion = true;
                    if (NetworkUtils.isConnected()) {
                        getSystemConfig();
                    } else {
                        CommUtils.displayToastShort(SettingActivity.this, "网络不给力，请稍后重试");
                    }
                }
                break;

            case R.id.layoutsetdetail:
                if (!DoubleClickListener.isFastDoubleClick()) {
                    // Opens this app's page in the system settings.
                    PermissionUtils.launchAppDetailsSettings();
                }
                break;
        }
    }

    /**
     * Not wired in SettingActivity_ViewBinding. Its public void (View) signature is the form that
     * a layout's android:onClick attribute requires.
     */
    public void clickLoginOut(View view) {
        if (!DoubleClickListener.isFastDoubleClick()) {
            CommUtils.checkDialog(mAlertView);
            mAlertView = new AlertView("", "确定退出此账号？", "取消", new String[]{"确定"}, null,
                    SettingActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position != -1) {
                        // Connectivity is checked only after the user confirms, not before the
                        // dialog is shown.
                        if (NetworkUtils.isConnected()) {
                            method_loginOut();
                        } else {
                            CommUtils.displayToastShort(SettingActivity.this, "网络未连接");
                        }
                    }
                }
            });
            mAlertView.setCancelable(true).show();
        }
    }

    @OnClick(R.id.rl_about_me)
    public void ClicekInSetting(View v) {
        switch (v.getId()) {
            case R.id.rl_about_me:
                if (!DoubleClickListener.isFastDoubleClick()) {
                    ActivityUtils.startActivity(AboutMeActivity.class);
                }
                break;
        }
    }

    //---------------------------------------------------------------------------------------------

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session, the rationale and the permission-settings helper must exist before initViews,
        // which passes mRationale to the permission request and uses mSetting on denial.
        mSession = Session.get(this);
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("mxdev---onResume");
        // Reads Session again and runs an automatic update check each time the screen returns, so
        // the badge follows the latest config.
        mSession = Session.get(this);
        isClickCheckVersion = false;
        getSystemConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a visible AlertView when the screen leaves the foreground. If the dialog is not
        // showing, the reference is kept.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the update dialog fires its dismiss listener, which calls setQuitUpdate(true)
        // in Session.
        checkDownLoadDialog();
        checkProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isClickCheckVersion = false;
        if (mRationale != null) {
            mRationale = null;
        }
        if (mSetting != null) {
            mSetting = null;
        }
        if (mAlertView != null) {
            CommUtils.checkDialog(mAlertView);
            mAlertView = null;
        }
        // Drops any pending message 22 so the handler does not run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mCompositeDisposable != null) {
            // clear disposes every subscription still in the container.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    protected void initToolBar(ToolbarHelper helper) {
        helper.setTitle("设置");
        helper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        // The right-hand toolbar slot is turned off.
        helper.setLayoutRight(false, 0, "", null);
    }

    @Override
    public void onClickNodata(View view) {

    }

    @Override
    public void gainDatas() {

    }

    @Override
    public void initViews() {
        // Requests the storage group, and the cache-size label is filled only after it is granted.
        // On denial, mSetting shows its settings prompt only when AndPermission reports a
        // permission as always denied.
        AndPermission.with(SettingActivity.this).permission(Permission.Group.STORAGE).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                textViewCacheContent.setText(GlideCatchUtil.getInstance().getCacheSize());
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(SettingActivity.this, permissions)) {
                    mSetting.showSetting(permissions);
                }
            }
        }).start();
    }

    @Override
    public void methodBack() {
        // Resets the tap flag before closing, so a config response that arrives late shows no
        // dialog.
        isClickCheckVersion = false;
        ActivityUtils.finishActivity(this);
    }

    //去退出vue
    private void method_loginOut() {
        // Logout request. Its result comes back through httpListener under WHAT_GOTOEXITVUE.
        startRequest(ConstantApi.WHAT_GOTOEXITVUE, NoHttp.createJsonObjectRequest(Constants.getInstance().goToExitVue(), RequestMethod.POST), httpListener, true, true);
    }

    //获取系统配置(检查版本)
    private void getSystemConfig() {
        // Called from onResume and from the check-version tap. isClickCheckVersion is set before
        // each call, which tells the response handler which case it is.
        startRequest(ConstantApi.WHAT_SYSTEMCONFIG, NoHttp.createJsonObjectRequest(Constants.getInstance().getSystemConfig(), RequestMethod.POST), httpListener, true, false);
    }

    //---下载服务(包含服务下载限制进度条的加载)--------------------------------------------------------------

    private MaterialDialog materialDialogProgress;

    private void checkProgressDialog() {
        // Dismisses only a dialog that is showing, and keeps the reference.
        if (materialDialogProgress != null && materialDialogProgress.isShowing()) {
            materialDialogProgress.dismiss();
        }
    }

    ICallbackResult callbackResult = new ICallbackResult() {
        @Override
        public void OnBackResult(int result) {
        }
    };

    /**
     * Assigned only in MyConn.onServiceConnected. The progress dialog's cancel button calls
     * callCancel on it.
     */
    private BinderInterface binderInterface;

    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binderInterface = (BinderInterface) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private void showProgressDialog() {
        checkDownLoadDialog();
        checkProgressDialog();
        materialDialogProgress = new MaterialDialog
                .Builder(this)
                .title(AppUtils.getAppName())
                .content("准备下载，请稍等")
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 100, true)
                .positiveText("后台下载")
                .positiveColor(ContextCompat.getColor(Utils.getApp(), R.color.material_red_400))
                .negativeText("取消下载")
                .negativeColor(ContextCompat.getColor(Utils.getApp(), R.color.colormobutton))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        binderInterface.callCancel();
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                })
                .canceledOnTouchOutside(false)
                .show();
        materialDialogProgress.getTitleView().setTextSize(13f);
        materialDialogProgress.getProgressBar().setAlpha(1.0f);
        materialDialogProgress.getActionButton(DialogAction.POSITIVE).setTextSize(15f);
        materialDialogProgress.getActionButton(DialogAction.NEGATIVE).setTextSize(15f);
    }

    private MaterialDialog materialDialog;

    private void checkDownLoadDialog() {
        // cancel also dismisses the dialog, so its dismiss listener runs and sets quit-update in
        // Session.
        if (materialDialog != null) {
            materialDialog.cancel();
        }
    }

    /**
     * Opened only from a tapped version check that finds a different file name. Choosing download
     * or not-now, or dismissing the dialog, always calls setQuitUpdate(true).
     */
    private void showDownLoadDialog(final String downloadUrl) {
        checkDownLoadDialog();
        materialDialog = new MaterialDialog
                .Builder(this)
                .title("更新提示：")
                .titleColor(ContextCompat.getColor(Utils.getApp(), R.color.dark))
                .content("管家物业发布新版本，请下载安装")
                .contentColor(ContextCompat.getColor(Utils.getApp(), R.color.dark))
                .positiveText("立即下载")
                .positiveColor(ContextCompat.getColor(Utils.getApp(), R.color.material_red_400))
                .negativeText("暂不更新")
                .negativeColor(ContextCompat.getColor(Utils.getApp(), R.color.colormobutton))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mSession.setQuitUpdate(true);
                        //开启service下载
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, UpdateService.class);
                        // The full URL, not the extracted file name, is passed to UpdateService
                        // under the extra key url.
                        intent.putExtra("url", downloadUrl);
                        // startService returns at once, and the download runs in UpdateService
                        // apart from this activity's lifecycle.
                        startService(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mSession.setQuitUpdate(true);
                        dialog.dismiss();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mSession.setQuitUpdate(true);
                    }
                })
                .canceledOnTouchOutside(true).show();
        materialDialog.getTitleView().setTextSize(13f);
        materialDialog.getActionButton(DialogAction.POSITIVE).setTextSize(15f);
        materialDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(15f);
    }

    //-----------------------------------------------------------------------------------------------

    private Rationale mRationale;
    /**
     * Created in onCreate before initViews uses it, and nulled in onDestroy.
     */
    private PermissionSetting mSetting;
}
