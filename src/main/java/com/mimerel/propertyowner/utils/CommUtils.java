/*
 * Shared static helpers for the app's activities and fragments: toasts and alert dialogs, view
 * visibility, WebView setup, number parsing and formatting, and error and network-failure
 * handling. The network helpers chain together. getSystemConfig posts for the server
 * configuration, and systemOnSuccess stores its entries in the Session. A public_url_prefix entry
 * triggers getToken, which fetches a token keyed by the saved "p_uuid" value. If the first
 * configuration request fails, ObserMehtod re-sends it ten times through getSystemConfig2, which
 * does not retry again. Several methods keep state in static fields: the reused toast and the
 * single login-expired dialog.
 */
package com.mimerel.propertyowner.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.CallServer;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.response.GoodsBean;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.response.SystemConfigEntity;
import com.mimerel.propertyowner.response.SystemConfigTools;
import com.mimerel.propertyowner.response.TokenTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.FragmentClamour;
import com.mimerel.propertyowner.ui.groupbuy.WebGoodDetaillActivity;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members, and all callers use them as class-level helpers, except the private
 * instance method formatCommaAnd2Point.
 */
public class CommUtils {

    /**
     * One Toast built on the application context and reused by every later displayToastShort call,
     * so messages replace each other instead of stacking.
     */
    protected static Toast toast = null;

    /**
     * Time in milliseconds at which the toast was last shown; twoTime holds the time of the
     * current call. displayToastShort compares the two.
     */
    private static long oneTime = 0L;
    private static long twoTime = 0L;
    /**
     * Text most recently set on the reused toast. A repeat of the same text is throttled by time
     * instead of being shown again at once.
     */
    private static String oldMsg;
    /**
     * The one login-expired dialog. loginOutAlertView dismisses any earlier instance before
     * building a new one, so only one such dialog is shown at a time.
     */
    private static AlertView mAlertViewLogin;

    /**
     * Ignores its context argument and always uses the application context, so a caller may pass a
     * detached fragment's null activity. The first call creates the toast. Later calls either
     * update its text or, for the same text, re-show it only once enough time has passed.
     */
    public static void displayToastShort(Context context, String message) {

        if (toast == null) {
            toast = Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // When the message is the same as the last one, nothing is shown unless the time since
            // oneTime exceeds the threshold, so rapid repeats are dropped.
            if (message.equals(oldMsg)) {
                if ((twoTime - oneTime) > Toast.LENGTH_SHORT) {
                    toast.show();
                }
            } else {
                // For a new text, oldMsg is recorded first so that the next identical call takes
                // the throttled branch.
                oldMsg = message;
                toast.setText(message);
                toast.show();
            }
        }

        oneTime = twoTime;
    }

    /**
     * 创建弹出框 只有一个按钮，按钮文字为："关  闭"
     * message：弹出的文字
     */
    public static final AlertView method_showAlertView(Context context, String message, OnItemClickListener listener) {

        // The single button label goes in the "others" slot of AlertView, with an empty title and
        // no cancel or destructive button.
        String[] buttonName = {"关    闭"};
        return new AlertView("", message, null, buttonName, null, context, AlertView.Style.Alert, listener);
    }

    /**
     * 检查dialog
     */
    public static void checkDialog(AlertView dialog) {
        // Safe to call with null or with a dialog that is already hidden; only a showing dialog is
        // dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置控件为Null
     */
    public static final void setText(TextView textView, String text) {
        // Treats an empty string, null, and the literal strings "null" and "NULL" as blank. This
        // keeps server placeholders such as "null" from appearing on screen.
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.equals(text, "null") || TextUtils.equals(text, "NULL")) {
                textView.setText("");
            } else {
                textView.setText(text);
            }
        } else {
            textView.setText("");
        }
    }

    /**
     * 设置webview属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static final void SetWebView(Activity activity, WebView wv, boolean isCache) {

        // The settings are applied in a fixed order, and a later call replaces an earlier one.
        // With isCache true, the cache mode ends as LOAD_CACHE_ELSE_NETWORK, not the LOAD_DEFAULT
        // set first.
        wv.getSettings().setJavaScriptEnabled(true);// 网页支持JavaScript

        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// JS会自动弹出窗口
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);// 支持插件

        wv.getSettings().setAllowFileAccess(true);// 使WebView支持文件访问

        wv.getSettings().setUseWideViewPort(true);// 自适应屏幕
        wv.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕

        wv.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
        wv.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);//提高渲染的优先级

        wv.getSettings().setDomStorageEnabled(true);// 启动DOM storage API 功能
        // With caching on, the database, AppCache and DOM storage all share the app's internal
        // cache directory, and AppCache is capped at 50 MB (50 * 1024 * 1024 bytes).
        if (isCache) {

            wv.getSettings().setDatabaseEnabled(true);// 启动Database storage API 功能
            wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
            wv.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);    // When AppCache is used.
            String path = Utils.getApp().getCacheDir().getAbsolutePath();

            wv.getSettings().setAppCachePath(path);                                            // When HTML5 Storage is used.
            wv.getSettings().setDatabasePath(path);                                            // When HTML5 Geolocation is used.
            wv.getSettings().setAppCacheEnabled(true);                                        // When HTML5 Application Cache is used.
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);            // Persistent Cache
        } else {
            /** 关闭网页缓存 */
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 无缓存
        }
        // Replaces the WebView's own user agent with the value of the Java system property
        // "http.agent".
        wv.getSettings().setUserAgentString(System.getProperty("http.agent"));//去找系统默认浏览器用的UA.

        // Window-level hardware acceleration is requested only from API 14 upward. getPhoneSDKInt
        // returns 0 when parsing fails, so this step is then skipped.
        if (CommUtils.getPhoneSDKInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // From KitKat the WebView uses a hardware layer; below it, a software layer. The null
        // checks here come after wv has already been used above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (wv != null) {
                wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            if (wv != null) {
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * 获取系统版本
     */
    public static final int getPhoneSDKInt() {
        // Parses the string form Build.VERSION.SDK instead of reading SDK_INT. If it cannot be
        // parsed, the method logs the stack trace and returns 0, which callers treat as an older
        // version than any version code.
        int sdkInt = 0;
        try {
            sdkInt = Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sdkInt;
    }

    /**
     * 设置 view可见
     */
    public static final void setViewVisible(View view) {
        // Null-safe, and it calls setVisibility only when the view is not already visible, so
        // redundant layout requests are avoided.
        if ((view != null) && ((view.getVisibility() == View.GONE) || (view.getVisibility() == View.INVISIBLE)))
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on a currently VISIBLE view, so an INVISIBLE view stays INVISIBLE rather than
     * becoming GONE.
     */
    public static final void setViewGone(View view) {
        if ((view != null) && (view.getVisibility() == View.VISIBLE))
            view.setVisibility(View.GONE);
    }

    /**
     * Like setViewGone, this acts only on a VISIBLE view, so a GONE view stays GONE.
     */
    public static final void setViewInvisible(View view) {
        if ((view != null) && (view.getVisibility() == View.VISIBLE))
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取存储器根目录
     */
    public static File getAppRootPath(Context context) {
        // Returns the external storage root only when sdCardIsAvailable reports it both mounted
        // and writable; otherwise it returns the app-private files directory.
        if (sdCardIsAvailable())
            return Environment.getExternalStorageDirectory();
        return context.getFilesDir();
    }

    /**
     * 判断SD卡可用性
     */
    public static boolean sdCardIsAvailable() {
        // Mounted is not enough: the directory also has to be writable, otherwise getAppRootPath
        // falls back to the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return Environment.getExternalStorageDirectory().canWrite();
        return false;
    }

    /**
     * 获取LayoutInflater.from(context)
     */
    public static final LayoutInflater getLayoutInflater(Context context) {
        // Same result as LayoutInflater.from(context), fetched directly from the system service.
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 从服务器获取系统配置
     */
    public static final void getSystemConfig(final Activity activity, final Session session) {
        // Entry point of the configuration chain. A 200 response goes to systemOnSuccess; any
        // other status, or a failed request, starts the ten-request retry in ObserMehtod.
        Request request = NoHttp.createJsonObjectRequest(Constants.getInstance().getSystemConfig(), RequestMethod.POST);
        CallServer.getInstance().add(activity, ConstantApi.WHAT_GETSYSTEMCONFIG, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (200 == responseCode) {
                    CommUtils.systemOnSuccess(activity, session, response.get());
                } else {
                    // A non-200 reply is handled the same way as a failed request, so a server
                    // error also starts the retries.
                    CommUtils.ObserMehtod(activity, session);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                CommUtils.ObserMehtod(activity, session);
            }
        }, true, false);
    }

    /**
     * 多次调用同一个接口
     */
    public static final void ObserMehtod(final Activity activity, final Session session) {
        // The emitter pushes the values 0 to 9 synchronously when subscribed. The values are
        // ignored; each one just causes one getSystemConfig2 call, for ten requests in total.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    //提交给观察者
                    emitter.onNext(0);
                    emitter.onNext(1);
                    emitter.onNext(2);
                    emitter.onNext(3);
                    emitter.onNext(4);
                    emitter.onNext(5);
                    emitter.onNext(6);
                    emitter.onNext(7);
                    emitter.onNext(8);
                    emitter.onNext(9);

                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer value) {
                // getSystemConfig2 has an empty onFailed, so these retries never start another
                // round of ObserMehtod, and the chain cannot loop.
                CommUtils.getSystemConfig2(activity, session);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Runs once, after all ten onNext calls have returned. It copies the prefix saved
                // under "public_url_prefix" in preferences, or "" if none is saved, into
                // Constants.
                String mPublicUrlPrefix = PreferenceManager.getInstance().getSaveStringData("public_url_prefix", "");
                Constants.getInstance().setPublic_url_prefix(mPublicUrlPrefix);
            }
        });
    }

    /**
     * 从服务器获取系统配置
     */
    public static final void getSystemConfig2(final Activity activity, final Session session) {
        // Same request as getSystemConfig but with a separate request code. A non-200 status or a
        // failure is silently dropped here.
        Request request = NoHttp.createJsonObjectRequest(Constants.getInstance().getSystemConfig(), RequestMethod.POST);
        CallServer.getInstance().add(activity, ConstantApi.WHAT_GETSYSTEMCONFIG2, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (200 == responseCode) {
                    CommUtils.systemOnSuccess(activity, session, response.get());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }

        }, false, false);
    }

    /**
     * 获取token升级接口
     */
    public static final void getToken(final Activity activity) {
        // Stores the device's Android ID as the session uuid before requesting the token.
        final Session session = Session.get(activity);
        session.setUuid(DeviceUtils.getAndroidID());
        getTokenInterface(activity, session);
    }

    /**
     * 数据获取Stoken接口
     */
    public static final void getTokenInterface(final Activity activity, final Session session) {
        // The token URL is the base token address with the saved "p_uuid" string appended
        // directly; an empty saved value yields the bare base address.
        String uuid = PreferenceManager.getInstance().getSaveStringData("p_uuid", "");
        Request request = NoHttp.createJsonObjectRequest(Constants.getInstance().getToken() + uuid, RequestMethod.GET);
        CallServer.getInstance().add(activity, ConstantApi.WHAT_USERTOKEN2, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (200 == responseCode) {
                    TokenTools tokenTools = TokenTools.getToken(response.get().toString());
                    if (null != tokenTools) {
                        int code = tokenTools.getCode();
                        String message = tokenTools.getMessage();
                        // Code 20000 is success. The token is saved only when the data string is
                        // non-empty, so an empty reply keeps the previous token.
                        if (20000 == code) {
                            String data = tokenTools.getData();
                            if (!TextUtils.isEmpty(data)) {
                                session.setToken(data);
                            }
                        }
                        // Server codes 10001 to 19999 are only logged, the same rule onError and
                        // systemOnSuccess apply.
                        if (10001 <= code && code <= 19999) {
                            CommUtils.handlerLog(code, message);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }
        }, true, false);
    }

    /**
     * 获取系统配置 成功的回调
     */
    private static final void systemOnSuccess(Activity activity, Session session, JSONObject jsonObject) {
        // Parses the reply with SystemConfigTools. On code 20000 it walks the key/value list and
        // copies the three known keys into the Session. Entries with an empty key and unknown keys
        // are skipped.
        if (null != jsonObject) {
            String jsonString = jsonObject.toString();
            if (!TextUtils.isEmpty(jsonString)) {
                SystemConfigTools systemConfig = SystemConfigTools.getSystemConfig(jsonString);

                int code = systemConfig.getCode();
                String message = systemConfig.getMessage();

                if (20000 == code) {
                    ArrayList<SystemConfigEntity> data = systemConfig.getData();
                    if (null != data && !data.isEmpty()) {
                        for (SystemConfigEntity entity : data) {
                            String key = entity.getKey();
                            String value = entity.getValue();
                            if (!TextUtils.isEmpty(key)) {
                                // Each public_url_prefix entry also triggers a token request,
                                // because the token depends on the configuration just received. A
                                // duplicated key would request the token twice.
                                if (TextUtils.equals(key, "public_url_prefix")) {
                                    session.setPublic_url_prefix(value);
                                    getToken(activity);
                                } else if (TextUtils.equals(key, "currencySymbol")) {
                                    session.setCurrencySymbol(value);
                                } else if (TextUtils.equals(key, "apk_download_url")) {
                                    // The download URL is written only when non-empty, so a blank
                                    // value keeps the stored one. The other two keys are written
                                    // even when empty.
                                    value = entity.getValue();
                                    if (!TextUtils.isEmpty(value)) {
                                        session.setDownloadurlCurrent(value);
                                    }
                                }
                            }
                        }
                    }
                }
                if (10001 <= code && code <= 19999) {
                    CommUtils.handlerLog(code, message);
                }
            }
        }
    }

    /**
     * 标题栏文字及图标处理
     */
    public static final void titleHandler(String title, TextView textview, boolean isShowN) {
        // Puts the kongge0 string resource on both sides of the title, built with a StringBuffer.
        textview.setText(new StringBuffer().append(Utils.getApp().getResources().getString(R.string.kongge0)).append(title).append(Utils.getApp().getResources().getString(R.string.kongge0)).toString());
        if (isShowN) {
            Drawable nav_down = Utils.getApp().getResources().getDrawable(R.drawable.district);
            // setCompoundDrawables draws with the bounds already set on each drawable, so each
            // drawable's bounds are set to its minimum width and height first. Without this the
            // icons would have zero size.
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());// 设置箭头大小

            Drawable nav_location = Utils.getApp().getResources().getDrawable(R.drawable.locationicon);
            nav_location.setBounds(0, 0, nav_location.getMinimumWidth(), nav_location.getMinimumHeight());// 设置图标大小
            textview.setCompoundDrawables(nav_location, null, nav_down, null);
        } else {
            textview.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 电话跳转
     *
     * @param phoneNumber
     */
    public static Intent callThePhoneNum(String phoneNumber) {
        // Only builds the intent; the caller must start it. ACTION_CALL dials directly, which
        // needs the CALL_PHONE permission.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        return intent;
    }

    /**
     * 用户登录信息过期逻辑
     */
    public static void loginInfoOutLogic(final Context context, String msg) {
        // Clears the stored user data first, then shows the blocking dialog that offers to exit
        // the app or log in again.
        final Session session = Session.get(context);
        loginOutClearData(session);
        loginOutAlertView(context, msg);
    }

    /**
     * 退出登录信息删除逻辑
     */
    public static void loginOutClearData(final Session session) {
        // Resets profile, community and customer fields to empty values. Sex goes to "0", house
        // owner to 0 and the login flag to false, and the whole shopping cart is deleted. The
        // token and server configuration are not touched here.
        session.setPhotoUrl("");
        session.setNickName("");
        session.setTrueName("");
        session.setSex("0");
        session.setOccupation("");
        session.setConstellation("");
        session.setMaritalStatus("");
        session.setHobby("");
        session.setLogin(false);
        session.setHouseOwner(0);
        session.setCityId("");
        session.setCommunityTelephone("");
        session.setCommunityAddress("");
        session.setCommunityPickingAddress("");
        session.setCustomerId("");
        session.deleteShopCarAll(true);//删除购物车
        session.setCommunityId("");
    }

    /**
     * 清空所有数据
     */
    public static final void ClearAllOutData(Context context, Activity activity) {
        // Clears the user data, then fetches the server configuration again, which in turn
        // requests a new token.
        final Session session = Session.get(context);
        loginOutClearData(session);
        getSystemConfig(activity, session);
    }

    /**
     * 验证后台，是否清除所有数据
     */
    public static void judgeBackDoor(Context context, Activity activity, Session session) {
        // One-time gate stored under "key" in shared preferences. On the first call, when the flag
        // is false or absent, all data is cleared, and the flag is then saved as true. Every later
        // call does nothing.
        boolean pass = (boolean) SharePreferecesUtils.getData(context, "key", false);
        if (!pass) {
            ClearAllOutData(context, activity);
            SharePreferecesUtils.saveData(context, "key", true);
        }
    }

    /**
     * 对空布局进行填充
     */
    public static void checkCurrently(FragmentClamour fragment, int resId, String result, String error) {
        if (!TextUtils.isEmpty(result)) {
            // Uses result when it is non-empty, otherwise error. The empty view is filled only
            // while the fragment is attached (isAdded), so its views exist.
            if (fragment != null && fragment.isAdded()) {
                fragment.fillNullDataView(result, resId);
            }
        } else {
            if (fragment != null && fragment.isAdded()) {
                fragment.fillNullDataView(error, resId);
            }
        }
    }

    /**
     * 对空布局进行填充
     */
    public static void checkCurrently(ErrorActivity activity, int resId, String result, String error) {
        if (!TextUtils.isEmpty(result)) {
            // Unlike the fragment overload, this one checks only for null, not whether the
            // activity is finishing.
            if (activity != null) {
                activity.fillNullDataView(result, resId);
            }
        } else {
            if (activity != null) {
                activity.fillNullDataView(error, resId);
            }
        }
    }

    /**
     * 日志信息统一进行处理
     */
    public static void handlerLog(int errorState, String logMessage) {
        // Debug-level only; the tag text names the 10001 to 19999 range that callers route here.
        LogUtils.d("appdev--logMessage-10001-19999-->" + errorState + "--日志信息=" + logMessage);
    }

    /**
     * 退出登录提示界面
     */
    public static void loginOutAlertView(final Context context, String msg) {
        // Any earlier login dialog is dismissed before a new one replaces it in the static field,
        // so repeated expired-login errors show a single dialog.
        checkDialog(mAlertViewLogin);
        mAlertViewLogin = new AlertView.Builder()
                .setContext(context)
                .setStyle(AlertView.Style.Alert)
                .setTitle("")
                .setMessage(msg)
                .setCancelText("退出应用")
                .setDestructive("重新登录")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position -1 is handled as the exit choice: every activity tracked by
                        // MianTaskManager is finished, then System.exit(0) ends the process.
                        if (position == -1) {
                            if (MianTaskManager.getInstance(Utils.getApp()) != null) {
                                MianTaskManager.getInstance(Utils.getApp()).finishAllActivity();
                            }
                            System.exit(0);
                        } else {
                            // Any other position opens LoginActivity with request_20401 set to
                            // 20401, the same code that onError uses for an expired login.
                            Bundle bundle = new Bundle();
                            bundle.putInt("request_20401", 20401);
                            ActivityUtils.startActivity(bundle, LoginActivity.class);
                        }
                    }
                })
                .setOthers(null)
                .build();
        // Marked non-cancelable, so back and outside taps cannot dismiss it; the user must pick
        // one of the two buttons.
        mAlertViewLogin.setCancelable(false).show();
    }

    /**
     * 判断手机号码是否合理
     */
    public static boolean isMobileNumber(String phoneNumbers) {
        // Requires exactly 11 digits starting with 1, plus an optional "-" and one digit.
        // "13800000000" and "13800000000-5" match, while "1380000000" (10 digits) does not. A null
        // argument throws from matcher.
        String telRegex = "^1[0-9]{10}(\\-[0-9]){0,1}$";
        return Pattern.compile(telRegex).matcher(phoneNumbers).matches();
    }

    /**
     * 错误处理专用函数
     */
    public static void onError(boolean showToast, Context context, int state, String logMessage) {
        // Codes 10001 to 19999 are only logged, and 20401 clears the login and asks the user to
        // log in again. Other codes from 20001 to 29999 show a toast only when showToast is
        // true. Everything else is ignored.
        if (10001 <= state && state <= 19999) {//日志处理
            handlerLog(state, logMessage);
        } else if (20001 <= state && state <= 29999) {//用户自己处理
            if (20401 == state) {
                loginInfoOutLogic(context, logMessage);
            } else {
                if (showToast) {
                    displayToastShort(context, logMessage);
                }
            }
        }
    }

    /**
     * 断网处理
     */
    public static void onFailed(ErrorActivity activity, int requestCode, Response<JSONObject> response) {
        // Chooses the message and image by exception type. With ONFAILED_PAGE the empty-layout
        // view is filled; with ONFAILED_TOAST a toast is shown; with any other request code
        // nothing happens. The result strings passed to checkCurrently are never empty, so the
        // "网络连接失败" fallback is never chosen.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(activity, R.drawable.errorwork, "网络不给力，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(activity, "网络不给力，请稍后重试");
            }
        } else if (exception instanceof TimeoutError) {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(activity, R.drawable.errorwork, "请求超时，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(activity, "请求超时，请稍后重试");
            }
        } else if (exception instanceof UnKnownHostError) {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(activity, R.drawable.errorserver, "连接失败，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(activity, "连接失败，请稍后重试");
            }
        } else {
            // Any other exception, or none, is treated like an unknown host: the server-error
            // image with the same message.
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(activity, R.drawable.errorserver, "连接失败，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(activity, "连接失败，请稍后重试");
            }
        }
    }

    /**
     * 断网处理
     */
    public static void onFailed(FragmentClamour fragment, int requestCode, Response<JSONObject> response) {
        // Same mapping as the ErrorActivity overload, with the page case going through the
        // fragment's isAdded check.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(fragment, R.drawable.errorwork, "网络不给力，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                // getActivity() may be null for a detached fragment. displayToastShort ignores its
                // context, so the toast still shows.
                CommUtils.displayToastShort(fragment.getActivity(), "网络不给力，请稍后重试");
            }
        } else if (exception instanceof TimeoutError) {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(fragment, R.drawable.errorwork, "请求超时，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(fragment.getActivity(), "请求超时，请稍后重试");
            }
        } else if (exception instanceof UnKnownHostError) {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(fragment, R.drawable.errorserver, "连接失败，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(fragment.getActivity(), "连接失败，请稍后重试");
            }
        } else {
            if (requestCode == ConstantApi.ONFAILED_PAGE) {
                CommUtils.checkCurrently(fragment, R.drawable.errorserver, "连接失败，请稍后重试", "网络连接失败，请稍后重试");
            } else if (requestCode == ConstantApi.ONFAILED_TOAST) {
                CommUtils.displayToastShort(fragment.getActivity(), "连接失败，请稍后重试");
            }
        }
    }

    /**
     * 打开商品详情页面
     *
     * @param shopCartBean
     */
    public static void intentToWebDetailGoods(ShopCartBean shopCartBean) {
        // Copies only the product id, name and available stock into a new GoodsBean. The detail
        // screen receives it as the Parcelable extra "extra_productbean".
        Bundle bundle = new Bundle();
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setProductId(shopCartBean.getProductId());
        goodsBean.setProductName(shopCartBean.getProductName());
        goodsBean.setAvailableStore(shopCartBean.getAvailableStore());
        bundle.putParcelable("extra_productbean", goodsBean);
        ActivityUtils.startActivity(bundle, WebGoodDetaillActivity.class);
    }

    /**
     * 打开商品详情页面
     *
     * @param productId
     * @param availableStore
     */
    public static void intentToWebDetailGoods(int productId, int availableStore) {
        // Same extra as the cart overload, but with an empty product name, since only the id and
        // stock are known here.
        Bundle bundle = new Bundle();
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setProductId(productId);
        goodsBean.setProductName("");
        goodsBean.setAvailableStore(availableStore);
        bundle.putParcelable("extra_productbean", goodsBean);
        ActivityUtils.startActivity(bundle, WebGoodDetaillActivity.class);
    }

    /**
     * convert double to BigDecimal
     *
     * @param number double 类型的数字
     * @return BigDecimal 对象
     */
    public static BigDecimal valueOf(double number) {
        // Going through Double.toString keeps the short decimal form: 0.1 becomes 0.1, whereas new
        // BigDecimal(0.1) would hold the full binary expansion.
        return new BigDecimal(Double.toString(number));
    }

    /**
     * 把形如100,000的数字转为BigDecimal
     *
     * @param number 输入参数
     * @return BigDecimal
     */
    public static BigDecimal formatComma2BigDecimal(Object number) {
        // String.valueOf turns a null argument into the text "null", which then fails isNumber and
        // yields 0.00.
        String numStr = String.valueOf(number);
        if (numStr == null) {
            return new BigDecimal("0.00");
        }
        // format
        String resultStr = numStr.replaceAll(",", "");

        // Anything that isInteger and isDouble both reject returns 0.00, including text with
        // letters and whole numbers outside the int range.
        if (!isNumber(resultStr)) {
            return new BigDecimal("0.00");
        }
        // Input with more than two decimal places is rounded half up, so "1.235" becomes 1.24.
        // "100,000" becomes 100000.00.
        return new BigDecimal(resultStr).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 根據需要修改分隔點並保留2位小數
     */
    private String formatCommaAnd2Point(Object number) {

        BigDecimal data = CommUtils.formatComma2BigDecimal(number);
        // "#,###.00" groups thousands and always prints two decimals. For example, 1234567.5
        // becomes "1,234,567.50", while 0 prints as ".00" and 0.5 as ".50", which the next two
        // checks turn into "0.00" and "0.50".
        DecimalFormat df = new DecimalFormat("#,###.00");
        String resultStr = df.format(data);
        // 異常類型
        if (resultStr.equals(".00")) {
            // The ".00" case is also caught by the startsWith check below; either way the result
            // is "0.00".
            resultStr = "0.00";
        }
        if (resultStr.startsWith(".")) {
            resultStr = "0" + resultStr;
        }
        return resultStr;
    }

    /**
     * str是否為double
     *
     * @param str 要驗證的字串
     * @return true代表是
     */
    public static boolean isDouble(String str) {
        try {
            Double.parseDouble(str);

            // Only strings that both parse as a double and contain a '.' count. "1.5" returns
            // true, "15" false, and "1e5" parses but has no dot, so it returns false.
            if (str.contains(".")) {
                return true;
            } else {
                return false;
            }

        } catch (NumberFormatException e) {

            return false;
        }
    }

    /**
     * str是否為integer
     *
     * @param str 要验证的字符串
     * @return true代表是
     */
    public static boolean isInteger(String str) {
        try {
            // parseInt accepts only values in int range, so "2147483647" returns true and
            // "2147483648" returns false. A leading sign is allowed, but spaces or commas are not.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {

            return false;
        }
    }

    /**
     *  str是否為number
     *
     * @param str 要验证的字符串
     * @return true代表是
     */
    public static boolean isNumber(String str) {

        // True for int-range whole numbers or dotted decimals. formatComma2BigDecimal calls this
        // after removing commas, so "100,000" passes as "100000".
        return isInteger(str) || isDouble(str);
    }
}
