/*
 * Hosts the app's main screen: a four-tab FragmentTabHost whose toolbar title and right-hand
 * buttons change with the selected tab. An "loginkey" intent extra can jump straight to a tab.
 * When the Session holds no community id, onResume asks for location permission and starts a
 * location fix. The first fix goes through mHandler to searchCommunity, whose POST reply passes
 * through httpListener into apiRequestListener, which writes the city and community into the
 * Session. Once storage permission is granted, two things also start: a delayed update check that
 * may open a download dialog, and an X5 core preload service. EventBus events refresh the title
 * and the cart red dot; a double back press tears the app down.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.UpdateService;
import com.mimerel.propertyowner.X5CorePreLoadService;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventNumber;
import com.mimerel.propertyowner.event.RxHomeBuy;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.location.LocationService;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.CityBean;
import com.mimerel.propertyowner.response.CommunityBean;
import com.mimerel.propertyowner.response.LocationCommunityBean;
import com.mimerel.propertyowner.response.LocationCommunityTools;
import com.mimerel.propertyowner.ui.BaseFragmentActivity;
import com.mimerel.propertyowner.ui.FragmentEvent;
import com.mimerel.propertyowner.ui.groupbuy.ShopCartActivity;
import com.mimerel.propertyowner.ui.usercenter.MyHomeActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as tab-change listener for its own tab host; the FragmentEvent callbacks further down are
 * empty.
 */
public class HomeTabActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener, FragmentEvent.OnEventListener {
    private FragmentTabHost fragmentTabHost;
    /**
     * Tab tags in display order. Their indexes are shared with mImageViewArray, with the four
     * fragment classes added in initFragmentTabHost, and with the method_to* helpers, so
     * reordering one array means reordering all of them.
     */
    private final String[] mTagsArray = {"frag_1", "frag_2", "frag_3", "frag_4"};
    /**
     * Tab icons, matched to mTagsArray by index in getIndicatorView; e.g. tag "frag_3" is index 2,
     * so it gets R.drawable.tabhomebuy.
     */
    private int[] mImageViewArray = {R.drawable.tabhome, R.drawable.tabtuangou, R.drawable.tabhomebuy, R.drawable.tabmine};
    private TextView textViewTitle;
    private RelativeLayout toolbarLayoutRightInhome, toolbarLayoutRightLianxi;
    private Session mSession;
    private AlertView mAlertView;
    /**
     * Shown when the Session's cart total is above zero, hidden otherwise; kept in sync at setup
     * and on EVENTBUS_SHOPCARNUMBER events.
     */
    private ImageView imageViewHongDianInToolBar;//小红点
    private MaterialDialog materialDialog;
    private Rationale mRationale;
    private PermissionSetting mSetting;//权限设置

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() would otherwise still return the intent the activity was first created with,
        // so processExtraData would read a stale "loginkey".
        setIntent(intent);
        processExtraData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is added, so this has to run before
        // setContentView and is placed even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This calls the base-class restore directly, not this class's override, because the
            // tab host does not exist yet; the framework's later onRestoreInstanceState call,
            // after onStart, is the one that reselects the saved tab.
            super.onRestoreInstanceState(savedInstanceState);
        }
        // The Session is read throughout setup (community name, cart total), so it must be loaded
        // before initToolbar and initViews.
        mSession = Session.get(this);

        setContentView(R.layout.activity_home_tab);

        //建立水池
        if (mCompositeDisposable == null) {
            // The field is already built at declaration, so this branch only runs if it has been
            // set to null somewhere.
            mCompositeDisposable = new CompositeDisposable();
        }
        //标题
        initToolbar();
        //视图
        initViews();
        // After initViews, so the tab that "loginkey" asks for replaces the home tab that setup
        // selects; later intents arrive via onNewIntent.
        processExtraData();

        //权限管理
        mRationale = new DefaultRationale();
        // Shared by every permission request in this class: the rationale shows before a request,
        // and the setting helper opens system settings after a permanent denial.
        mSetting = new PermissionSetting(this);

        //订阅消息
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard avoids a double registration, which EventBus would reject; the matching
            // unregister is in onDestroy.
            EventBus.getDefault().register(this);
        }

        //sdcard权限
        AndPermission.with(this)
                .permission(Permission.Group.STORAGE)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Runs only after storage is granted; a plain denial skips the update
                        // check entirely until the next onCreate.
                        methodUpdateVersion();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Settings are opened only when the user has ticked "don't ask again"; an
                        // ordinary refusal leaves the screen as it is.
                        if (AndPermission.hasAlwaysDeniedPermission(HomeTabActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();

        //sdcard权限
        AndPermission.with(this)
                .permission(Permission.Group.STORAGE)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A second, separate storage request with the same rationale; its grant
                        // starts the X5 core preload instead of the update check.
                        preInitX5Core();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(HomeTabActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();
    }

    //启动服务，X5后台内核预加载
    private void preInitX5Core() {
        // Fire-and-forget start of X5CorePreLoadService; this activity keeps no handle to it and
        // never stops it.
        Intent intent = new Intent(this, X5CorePreLoadService.class);
        startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEvent(final SingleHomeEvent singleHomeEvent) {
        // Other SingleHomeEvent codes are ignored; the community name comes from the event itself,
        // not from the Session.
        if (singleHomeEvent.getMsg() == ConstantApi.NOTIFYDATASET_CHANGED_HOME) {
            if (textViewTitle != null) {
                // Posting to the view's queue delays the title change until the view's pending
                // layout work has run, and does nothing if the title view was never found.
                textViewTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        CommUtils.titleHandler(singleHomeEvent.getCommunityName(), textViewTitle, true);
                    }
                });
            }
        }
    }

    //小红点消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventNumber(EventNumber eventNumber) {
        // Only the cart-count message updates the dot; the count itself is reread from the Session
        // rather than carried in the event.
        if (eventNumber.getMessage() == ConstantApi.EVENTBUS_SHOPCARNUMBER) {
            if (imageViewHongDianInToolBar != null) {
                imageViewHongDianInToolBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSession.getTotalNumber() > 0) {
                            CommUtils.setViewVisible(imageViewHongDianInToolBar);
                        } else {
                            CommUtils.setViewGone(imageViewHongDianInToolBar);
                        }
                    }
                });
            }
        }
    }

    // 根据定位搜索
    private void searchCommunity(Bundle bundle) {
        // Sends the located city and coordinates as a JSON body, e.g.
        // {"cityName":"...","longitude":"116.40","latitude":"39.90"}. All three values are strings
        // taken from the bundle built in mListener. The reply comes back tagged
        // WHAT_SEARCHCOMMUNITY through httpListener.
        Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().searchCommunity(), RequestMethod.POST);
        Map<String, String> mMap = new HashMap<>();
        mMap.put("cityName", bundle.getString("curCity"));
        mMap.put("longitude", bundle.getString("longitude"));
        mMap.put("latitude", bundle.getString("latitude"));
        mRequest.setDefineRequestBodyForJson(JSON.toJSONString(mMap));
        startRequest(ConstantApi.WHAT_SEARCHCOMMUNITY, mRequest, httpListener, true, true);
    }

    private void initToolbar() {
        // mToolbar belongs to the base activity; its own title is blanked so only the custom
        // centered TextView shows text.
        mToolbar = findViewById(R.id.toolbar_propertyinhome);
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        // textViewTitle is dereferenced just below without a null check, so the layout must
        // contain toolbar_titleinhome.
        textViewTitle = findViewById(R.id.toolbar_titleinhome);
        toolbarLayoutRightInhome = findViewById(R.id.toolbar_layoutrightinhome);
        toolbarLayoutRightLianxi = findViewById(R.id.toolbar_layoutrightlianxi);
        CommUtils.setViewVisible(toolbarLayoutRightLianxi);
        CommUtils.titleHandler(mSession.getCommunityName(), textViewTitle, true);
        textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens the city picker only while the home tab is selected; on
                // any other tab the tap does nothing.
                if (fragmentTabHost != null && TextUtils.equals(fragmentTabHost.getCurrentTabTag(), "frag_1")) {
                    Bundle mBundle = new Bundle();
                    // The picker receives the Session's current city name and a marker saying the
                    // home page opened it.
                    mBundle.putString("extra_jumpfrom_communityname", mSession.getCityName());
                    mBundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_HOMEPAGE);
                    ActivityUtils.startActivity(mBundle, CityPickerActivity.class);
                }
            }
        });

        //拨打小区电话
        toolbarLayoutRightLianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored telephone only a toast appears; otherwise CALL_PHONE is requested
                // before the confirm dialog is shown, and again when the user confirms.
                if (!TextUtils.isEmpty(mSession.getCommunityTelephone())) {
                    AndPermission.with(HomeTabActivity.this)
                            .permission(Manifest.permission.CALL_PHONE)
                            .rationale(mRationale)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    showAlertViewPhoneNumber(mSession.getCommunityTelephone());
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    if (AndPermission.hasAlwaysDeniedPermission(HomeTabActivity.this, permissions)) {
                                        mSetting.showSetting(permissions);
                                    }
                                }
                            })
                            .start();
                } else {
                    CommUtils.displayToastShort(HomeTabActivity.this, "小区电话信息未获取到");
                }
            }
        });

        imageViewHongDianInToolBar = findViewById(R.id.imagehongdianintool);

        // Sets the dot's first state from the Session, because no count event may arrive before
        // the user sees the toolbar.
        if (mSession.getTotalNumber() > 0) {
            CommUtils.setViewVisible(imageViewHongDianInToolBar);
        } else {
            CommUtils.setViewGone(imageViewHongDianInToolBar);
        }

        // The cart button is always wired, but titleChange shows it only on the goods tab.
        toolbarLayoutRightInhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ShopCartActivity.class);
            }
        });
    }

    /**
     * Builds a confirm dialog showing the number, with "取消" (cancel) and "呼叫" (call) buttons.
     * Confirming rechecks the CALL_PHONE permission and then starts the dial intent from
     * CommUtils.callThePhoneNum.
     */
    private void showAlertViewPhoneNumber(final String content) {
        //保证就一个对话框
        CommUtils.checkDialog(mAlertView);
        // The old dialog is handed to checkDialog before the field is replaced, so at most one
        // call dialog is referenced at a time.
        mAlertView = new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("")
                .setMessage(content)
                .setCancelText("取消").setDestructive("呼叫")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Any position other than -1, the value this code treats as cancel, counts
                        // as a request to dial.
                        if (position != -1) {
                            AndPermission.with(HomeTabActivity.this)
                                    .permission(Manifest.permission.CALL_PHONE)
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            startActivity(CommUtils.callThePhoneNum(content));
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // Unlike the other denial handlers, this one always
                                            // shows a toast, even when the denial is not
                                            // permanent.
                                            CommUtils.displayToastShort(HomeTabActivity.this, "获取权限失败");
                                            if (AndPermission.hasAlwaysDeniedPermission(HomeTabActivity.this, permissions)) {
                                                mSetting.showSetting(permissions);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }
                })
                .setOthers(null).build();
        mAlertView.setCancelable(true).show();
    }

    @Override
    protected void onStart() {
        // Nothing is added here; location and update work start from onResume and onCreate.
        super.onStart();
    }

    //版本更新,两秒后做
    private void methodUpdateVersion() {
        // The flag is set however the update dialog closes, so once the user has seen it this
        // check returns at once and no timer starts.
        if (!mSession.isQuitUpdate()) {
            // A two-second delay on the main thread; keeping the Disposable in the pool lets
            // onDestroy cancel a pending check if the activity closes first.
            Disposable mDisposable = Observable.timer(2, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            //执行版本更新
                            getVersion();
                        }
                    });
            mCompositeDisposable.add(mDisposable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the Session on every resume, since a screen opened from here may have changed
        // the stored community.
        mSession = Session.get(this);
        // Location runs only while no community is stored; after apiRequestListener saves a
        // community id, later resumes skip it. onStop resets isFirstLoc and the service, so each
        // resume without a community gets one fresh lookup.
        if (TextUtils.isEmpty(mSession.getCommunityId())) {
            methodLocation();
        }
    }

    // 版本判断
    private void getVersion() {

        // Takes the text after the last "/" of the current download URL and compares it with the
        // stored previous value. For example, ".../pkg/app_v2.apk" gives "app_v2.apk"; a stored
        // "app_v1.apk" differs, so the URL is emitted. Empty values, or an unchanged name, emit
        // nothing and the stream never completes.
        Disposable mDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                String downLoadUrlPre = mSession.getDownloadurlPre();
                String downLoadUrlCurrent = mSession.getDownloadurlCurrent();
                if (!TextUtils.isEmpty(downLoadUrlCurrent)) {
                    // With no "/" in the URL, lastIndexOf gives -1, so the +1 makes the substring
                    // the whole string.
                    String strNew = downLoadUrlCurrent.substring(downLoadUrlCurrent.lastIndexOf("/") + 1, downLoadUrlCurrent.length());
                    if (!TextUtils.isEmpty(downLoadUrlPre) && !TextUtils.isEmpty(strNew) && !TextUtils.equals(downLoadUrlPre, strNew)) {//进行版本更新，否则不进行版本更新
                        e.onNext(downLoadUrlCurrent);
                        e.onComplete();
                    }
                }
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull final String downloadUrlCurrent) throws Exception {
                        // The download dialog is shown only once storage permission is confirmed
                        // at the moment of emission.
                        AndPermission.with(HomeTabActivity.this)
                                .permission(Permission.Group.STORAGE)
                                .rationale(mRationale)
                                .onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        showDownLoadDialog(downloadUrlCurrent);
                                    }
                                })
                                .onDenied(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        if (AndPermission.hasAlwaysDeniedPermission(HomeTabActivity.this, permissions)) {
                                            mSetting.showSetting(permissions);
                                        }
                                    }
                                })
                                .start();
                    }
                });

        mCompositeDisposable.add(mDisposable);
    }

    private void showDownLoadDialog(final String downloadUrlCurrent) {
        // Dismisses any dialog still open, so repeated checks never stack two update prompts.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        materialDialog = new MaterialDialog.Builder(this)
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
                        // Setting the flag before starting the download stops methodUpdateVersion
                        // from prompting again on a later onCreate.
                        mSession.setQuitUpdate(true);
                        Intent it = new Intent();
                        it.setClass(HomeTabActivity.this, UpdateService.class);
                        it.putExtra("app_name", getResources().getString(R.string.app_name));
                        it.putExtra("url", downloadUrlCurrent);
                        // UpdateService receives the app's display name and the full download URL
                        // as string extras.
                        startService(it);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Declining also sets the flag, so "暂不更新" (not now) suppresses later
                        // prompts as firmly as downloading does.
                        mSession.setQuitUpdate(true);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Covers every other way the dialog closes, such as the back key; a button
                        // click also dismisses the dialog, so the flag is written twice in that
                        // case.
                        mSession.setQuitUpdate(true);
                    }
                })
                .canceledOnTouchOutside(false)
                .show();
        // The title and button views exist only after show() builds the dialog, so their text
        // sizes are adjusted afterwards.
        materialDialog.getTitleView().setTextSize(13);
        materialDialog.getActionButton(DialogAction.POSITIVE).setTextSize(15);
        materialDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(15);
    }

    /**
     * Requests the location permission group; granting it starts location, and any denial shows
     * "取消了权限" (permission cancelled) before the permanent-denial check.
     */
    private void methodLocation() {
        AndPermission.with(this)
                .permission(Permission.Group.LOCATION)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        method_locOption();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        CommUtils.displayToastShort(HomeTabActivity.this, "取消了权限");
                        if (AndPermission.hasAlwaysDeniedPermission(HomeTabActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();
    }

    // 百度定位
    private LocationService locationService;
    private KProgressHUD progressHUD;

    // 定位
    private final void method_locOption() {
        // Clears any previous progress HUD first, so the field never holds two HUDs across
        // repeated calls.
        scheduleDismiss();
        if (progressHUD == null) {
            progressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        // A running service is left alone, so repeated onResume calls during one visible period
        // start location only once. onStop and onDestroy null the field so the next call builds a
        // new service.
        if (locationService == null) {
            locationService = new LocationService(this);
            // 注册监听
            locationService.registerListener(mListener);
            // The listener is registered and options set before start(), so the first fix is
            // already delivered to mListener.
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            if (locationService != null) {//启动
                locationService.start();
            }
        }
    }

    //关闭进度框
    private void scheduleDismiss() {
        // Nulling after dismiss lets method_locOption build a fresh HUD next time instead of
        // reusing a dismissed one.
        if (progressHUD != null) {
            progressHUD.dismiss();
            progressHUD = null;
        }
    }

    /**
     * Created while the activity is being constructed, so it uses the main looper; message 111
     * from mListener carries the location bundle that searchCommunity reads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                searchCommunity(msg.getData());
            }
        }
    };
    /**
     * Initialized when the activity object is built, before onCreate runs, which is why the null
     * check in onCreate normally finds it already set.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    //数据回调监听
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                // 根据定位数据搜索
                case ConstantApi.WHAT_SEARCHCOMMUNITY:
                    // An unparseable body yields null and is dropped without any message to the
                    // user.
                    LocationCommunityTools locationCommunityTools = LocationCommunityTools.getLocationCommunitytools(response.get().toString());
                    if (locationCommunityTools == null) {
                        return;
                    }
                    int code = locationCommunityTools.getCode();
                    String msg = locationCommunityTools.getMessage();
                    // Only code 20000 stores data; any other code goes to onError with the
                    // server's code and message, which CommUtils.onError reports.
                    if (code == 20000) {// 服务器返回正常状态码，填充数据
                        LocationCommunityBean locationCommunityBean = locationCommunityTools.getData();
                        if (locationCommunityBean != null) {
                            CityBean cityBean = locationCommunityBean.getCity();
                            if (cityBean != null) {
                                String cityId = cityBean.getCityId();
                                String cityName = cityBean.getName();
                                // The city and community parts are saved independently; if either
                                // is missing from the reply, that part of the Session keeps its
                                // old values.
                                mSession.setCityId(cityId);
                                mSession.setCityName(cityName);
                            }
                            CommunityBean communityBean = locationCommunityBean.getCommunity();
                            if (communityBean != null) {
                                String communityId = communityBean.getCommunityId();
                                String communityName = communityBean.getCommunityName();
                                String communityTelephone = communityBean.getTelephone();
                                String communityPickAddress = communityBean.getPickingAdd();
                                String communityAddress = communityBean.getAddress();
                                mSession.setCommunityName(communityName);
                                mSession.setCommunityTelephone(communityTelephone);
                                mSession.setCommunityPickingAddress(communityPickAddress);
                                mSession.setCommunityAddress(communityAddress);
                                // Once a community id is saved, onResume no longer starts location
                                // lookups.
                                mSession.setCommunityId(communityId);
                            }
                        } else {
                            CommUtils.displayToastShort(HomeTabActivity.this, "连接失败，请稍后重试");
                        }
                    } else {
                        // The call goes through the field itself; by the time a reply arrives the
                        // field has been assigned, so this is not a null reference.
                        apiRequestListener.onError(what, code, msg);
                    }
                    break;
            }

        }

        @Override
        public void onError(int what, int responseCode, String exception) {
            //处理错误
            CommUtils.onError(true, HomeTabActivity.this, responseCode, exception);
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Non-200 responses that still reach onSucceed are ignored with no user feedback.
            if (response.getHeaders().getResponseCode() == 200) {
                // 填充数据
                apiRequestListener.onSuccess(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only network, timeout and unknown-host errors show a toast; other failure types end
            // silently.
            Exception exception = response.getException();
            if (exception instanceof NetworkError) {// 网络不好
                CommUtils.displayToastShort(HomeTabActivity.this, "网络不给力，请稍后重试");
            } else if (exception instanceof TimeoutError) {// 请求超时
                CommUtils.displayToastShort(HomeTabActivity.this, "请求超时，请稍后重试");
            } else if (exception instanceof UnKnownHostError) {// 找不到服务器
                CommUtils.displayToastShort(HomeTabActivity.this, "连接失败，请稍后重试");
            }
        }
    };

    //百度地图
    private boolean isFirstLoc = true;
    /**
     * Receives fixes from LocationService; only the first usable fix after each start is turned
     * into a community search.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null location or a server-error fix is skipped, and isFirstLoc stays true so a
            // later fix can still trigger the search.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (isFirstLoc) {
                    // Cleared before anything else so that repeated fixes from the running service
                    // do not send duplicate searches.
                    isFirstLoc = false;
                    final String curCity = location.getCity();
                    final double longitude = location.getLongitude();
                    final double latitude = location.getLatitude();

                    Bundle bundle = new Bundle();
                    bundle.putString("curCity", curCity);
                    // The coordinates are turned into decimal strings, e.g. 116.404 becomes
                    // "116.404", the format searchCommunity sends and the Session stores.
                    bundle.putString("longitude", String.valueOf(longitude));
                    bundle.putString("latitude", String.valueOf(latitude));
                    // An empty city is not written to the Session, but the bundle still carries it
                    // to the search request.
                    if (!TextUtils.isEmpty(curCity)) {
                        mSession.setCurCity(curCity);
                    }
                    mSession.setLongitude(String.valueOf(longitude));
                    mSession.setLatitude(String.valueOf(latitude));
                    // The HUD is dismissed as soon as coordinates exist, before the network search
                    // starts.
                    scheduleDismiss();
                    if (mHandler != null) {
                        // Posting through mHandler runs searchCommunity on the main looper,
                        // whatever thread delivers the location callback.
                        Message msg = mHandler.obtainMessage(111);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
                // These type checks only log; none of them changes state or retries.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {

                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    LogUtils.d("applog-定位失败loc-bugs@baidu.com");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    LogUtils.d("applog-定位失败--检查网络是否通畅");
                }
            } else {
                LogUtils.d("applog---定位失败。外侧");
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting the flag and tearing down the service means the next onResume, if still
        // without a community, starts a brand-new single lookup.
        isFirstLoc = true;
        if (locationService != null) {
            locationService.unregisterListener(mListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
            locationService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onStop cleanup for the case where onStop did not already null the service.
        isFirstLoc = true;
        if (locationService != null) {
            locationService.unregisterListener(mListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
            locationService = null;
        }
        // Dismissing here keeps the dialog from outliving its activity window.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        if (mRationale != null) {
            mRationale = null;
        }
        if (mSetting != null) {
            mSetting = null;
        }
        if (mCompositeDisposable != null) {
            // clear() disposes the pending update timer, the version check and the house-owner
            // prompt timer, so none of them fires after destruction.
            mCompositeDisposable.clear();
        }
        //反订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the delayed message from onKeyDown and reopens the two-second exit window by
     * resetting isExit.
     */
    Handler extiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };
    /**
     * True only within two seconds after a first back press; a second press while it is true exits
     * the app.
     */
    private boolean isExit = false;

    private void processExtraData() {
        //tabhostactivity接受通知，根据这个值跳转到相应的fragment下
        int loginKey = getIntent().getIntExtra("loginkey", 0);
        // The literal 20401 is handled like the other home-tab keys. An absent extra reads as 0
        // and, like any unmatched key, leaves the current tab unchanged.
        if (loginKey == 20401) {
            method_toHome();
        } else if (loginKey == ConstantApi.EXTRA_PAYRESULT_SHOPCART) {
            method_toHome();
        } else if (loginKey == ConstantApi.EXTRA_ORDERLIST_BACK) {
            method_toMine();
        } else if (loginKey == ConstantApi.EXTRA_PAYRESULT_PROPERTYMENT) {
            method_toHome();
        } else if (loginKey == ConstantApi.EXTRA_PAYRESULT_PROPERTYMENTTUAN) {
            method_toGoods();
        } else if (loginKey == ConstantApi.EXTRA_PAYRESULT_PROPERTYMENTHOMEBUY) {
            method_homeBuy();
        } else if (loginKey == ConstantApi.EXTRA_MYHOMEACTIVITY) {
            method_toMine();
        } else if (loginKey == ConstantApi.EXTRA_PROPERTYPAYMENTACTIVITY) {
            method_toHome();
        } else if (loginKey == ConstantApi.EXTRA_WALLET) {
            method_toMine();
        } else if (loginKey == ConstantApi.EXTRA_LOGINKEY_ISHOUSEOWNER) {
            // After switching to home, waits one second and then shows a non-cancelable prompt
            // saying property info is not verified. "去认证" (verify) opens MyHomeActivity, while
            // "关闭" (close) just dismisses it.
            method_toHome();
            //一秒后提示去认证房产信息
            Disposable mDisposable = Observable.timer(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            CommUtils.checkDialog(mAlertView);
                            mAlertView = new AlertView("",
                                    "您还未认证房产信息~",
                                    "关闭", new String[]{"去认证"}, null,
                                    HomeTabActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    //去认证
                                    if (position != -1) {
                                        ActivityUtils.startActivity(MyHomeActivity.class);
                                    }
                                }
                            });
                            mAlertView.setCancelable(false).show();
                        }
                    });
            mCompositeDisposable.add(mDisposable);
        }
    }

    /**
     * Each method_to* helper selects a tab by its index in mTagsArray; the null check covers calls
     * when the tab host is absent, such as after the exit teardown.
     */
    private void method_toHome() {
        if (fragmentTabHost != null) {
            fragmentTabHost.setCurrentTabByTag(mTagsArray[0]);//去首页
        }
    }

    private void method_toGoods() {
        if (fragmentTabHost != null) {
            fragmentTabHost.setCurrentTabByTag(mTagsArray[1]);
        }
    }

    private void method_homeBuy() {
        if (fragmentTabHost != null) {
            fragmentTabHost.setCurrentTabByTag(mTagsArray[2]);
        }
    }

    private void method_toMine() {
        if (fragmentTabHost != null) {
            fragmentTabHost.setCurrentTabByTag(mTagsArray[3]);//到我的
        }
    }

    @Override
    public void initViews() {
        // Drops both this activity's and the Session's references to any earlier tab host before
        // looking up the new one.
        if (fragmentTabHost != null) {
            fragmentTabHost = null;
        }
        if (mSession.getFragmenttabHost() != null) {
            mSession.setFragmenttabHost(null);
        }
        fragmentTabHost = findViewById(android.R.id.tabhost);
        // setup() must run before any addTab; R.id.realtabcontent is the container the fragments
        // are placed into.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Passing null removes the divider drawn between tab indicators.
        fragmentTabHost.getTabWidget().setDividerDrawable(null);//tab分隔符号
        initFragmentTabHost();
    }

    private void initFragmentTabHost() {
        if (fragmentTabHost != null) {
            // Clearing first means a repeated call rebuilds exactly four tabs instead of appending
            // duplicates.
            fragmentTabHost.clearAllTabs();
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec(mTagsArray[0]).setIndicator(getIndicatorView(mTagsArray[0])), HomeFragment.class, null);
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec(mTagsArray[1]).setIndicator(getIndicatorView(mTagsArray[1])), GoodsMainFragment.class, null);
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec(mTagsArray[2]).setIndicator(getIndicatorView(mTagsArray[2])), HomeBuyFragment.class, null);
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec(mTagsArray[3]).setIndicator(getIndicatorView(mTagsArray[3])), MineFragment.class, null);
            // The listener is attached only after all four tabs exist, so adding them does not
            // trigger titleChange part-way through.
            fragmentTabHost.setOnTabChangedListener(this);
            // Home is selected here; processExtraData, which runs after initViews, may then switch
            // to another tab.
            fragmentTabHost.setCurrentTabByTag(mTagsArray[0]);
            //活动设置tabhost
            mSession.setFragmenttabHost(fragmentTabHost);
        }
    }

    private View getIndicatorView(String tag) {
        // Inflated with a null parent, so the view is attached later by the tab widget.
        View v = getLayoutInflater().inflate(R.layout.tab_item_view, null);
        ImageView iv = v.findViewById(R.id.imageviewhoum);
        // Scans all tags rather than stopping at the match; an unknown tag leaves the layout's
        // default image.
        for (int i = 0; i < mTagsArray.length; i++) {
            if (TextUtils.equals(tag, mTagsArray[i])) {
                iv.setImageResource(mImageViewArray[i]);
            }
        }
        return v;
    }

    @Override
    public void onEvent(int code, Bundle bundle, Object userInfo) {

    }

    @Override
    public void ClickeOnEvent(View view) {

    }

    @Override
    public void methodBack() {
        //返回键
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Forwards each known tag to titleChange; an unknown tag changes nothing.
        if (TextUtils.equals(tabId, mTagsArray[0])) {// 首页
            titleChange(mTagsArray[0]);
        } else if (TextUtils.equals(tabId, mTagsArray[1])) {// 团购
            titleChange(mTagsArray[1]);
        } else if (TextUtils.equals(tabId, mTagsArray[2])) {
            titleChange(mTagsArray[2]);
        } else if (TextUtils.equals(tabId, mTagsArray[3])) {// 我的
            titleChange(mTagsArray[3]);
        }
    }

    private void titleChange(String pages) {
        if (TextUtils.equals(pages, mTagsArray[0])) {// 首页
            // Home shows the community name with the call button and hides the cart; the goods tab
            // shows a fixed title with the cart button; the last two tabs hide the toolbar
            // completely.
            CommUtils.setViewVisible(mToolbar);
            CommUtils.titleHandler(mSession.getCommunityName(), textViewTitle, true);
            CommUtils.setViewVisible(toolbarLayoutRightLianxi);
            CommUtils.setViewGone(toolbarLayoutRightInhome);
        } else if (TextUtils.equals(pages, mTagsArray[1])) {// 团购
            CommUtils.setViewVisible(mToolbar);
            CommUtils.titleHandler("商品团购", textViewTitle, false);
            CommUtils.setViewVisible(toolbarLayoutRightInhome);
            CommUtils.setViewGone(toolbarLayoutRightLianxi);
        } else if (TextUtils.equals(pages, mTagsArray[2])) {
            CommUtils.setViewGone(mToolbar);
        } else if (TextUtils.equals(pages, mTagsArray[3])) {// 我的
            CommUtils.setViewGone(mToolbar);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragmentTabHost != null) {
            // Saves the tab index, for example 3 for "frag_4"; the "position" key is read back in
            // onRestoreInstanceState.
            int currentTab = fragmentTabHost.getCurrentTab();
            outState.putInt("position", currentTab);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt falls back to 0 (the home tab) when "position" was never saved.
        int currentTab = savedInstanceState.getInt("position");
        if (fragmentTabHost != null) {
            fragmentTabHost.setCurrentTab(currentTab);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores auto-repeated events from a held key, so one long press
        // cannot trigger both the first and the second exit press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //第三个标签中X5网页可以后退时交给网页处理
            if (TextUtils.equals(fragmentTabHost.getCurrentTabTag(), "frag_3") && mSession.getX5WebView() != null && mSession.getX5WebView().canGoBack()) {
                RxBus.getInstance().post(new RxHomeBuy(ConstantApi.RXBUS_HOMEBUYBACK));
                return true;
            }
            // The first press shows the exit hint and arms a two-second window; a second press
            // inside it runs the teardown below.
            if (!isExit) {
                isExit = true;
                CommUtils.displayToastShort(this, getResources().getString(R.string.textexit));
                extiHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                if (mSession != null) {
                    // Detaches the Session's observers and closes it before this activity drops
                    // its reference.
                    mSession.deleteObservers();
                    mSession.close();
                    if (fragmentTabHost != null) {
                        fragmentTabHost.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removal runs in a posted task, so the views are cleared only
                                // after the current key event has finished.
                                fragmentTabHost.removeAllViews();
                                fragmentTabHost = null;
                            }
                        });
                    }
                    //活动设置tabhost
                    if (mSession.getFragmenttabHost() != null) {
                        mSession.getFragmenttabHost().post(new Runnable() {
                            @Override
                            public void run() {
                                mSession.getFragmenttabHost().removeAllViews();
                            }
                        });
                    }
                    mSession = null;
                }
                if (MianTaskManager.getInstance(this) != null) {
                    // Closes every activity known to MianTaskManager before this one finishes.
                    MianTaskManager.getInstance(this).finishAllActivity();
                }
                if (!isFinishing()) {
                    finish();
                }
                // Ends the whole process right after finish(), so nothing queued afterwards is
                // guaranteed to run.
                System.exit(0);
            }
            return false;
        }
        // Keys other than a first, non-repeated back press go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
