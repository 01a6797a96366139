/*
 * Shows the owner's property repair requests as a paged list. The list reloads on pull-to-refresh,
 * on certain EventBus repair events and on a new launch intent. gainDatas clears the rows and
 * requests the first page with a null repairId; each successful page is appended, and its last
 * row's repairId becomes the cursor that load-more sends next. Replies pass from httpListener,
 * which checks the HTTP status, to apiRequestListener, which checks the server code and then fills
 * the list or shows the empty or error state. Row buttons either dial the repair's phone after a
 * CALL_PHONE permission check or open the progress and rating screens.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.PropertyRepairAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventRepair;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.PropertyRepairBean;
import com.mimerel.propertyowner.response.PropertyRepairTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PropertyRepairActivity extends ErrorActivity {
    @BindView(R.id.refreshLayoutinrepair)
    SmartRefreshLayout refreshLayoutinrepair;
    @BindView(R.id.recyclerViewinrepair)
    RecyclerView recyclerViewinrepair;
    /**
     * Text for the empty-state view, shown when a reply or an error leaves no repairs loaded.
     */
    private String messageNull = "暂无报修提交~";
    private PropertyRepairAdapter propertyRepairAdapter;
    private ArrayList<PropertyRepairBean> mDatasResources = new ArrayList<>();
    /**
     * Paging cursor. It holds the repairId of the last loaded row, or null after gainDatas so that
     * the next request starts from the beginning.
     */
    private String repairIdPass = "";
    /**
     * Where the screen was opened from, read from the extra_jumpfrom_where extra. checkFinish uses
     * it to decide whether leaving also opens HomeTabActivity.
     */
    private int jumpFromFlag;
    private PermissionSetting mSetting;
    private Rationale mRationale;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_property_repair;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the first load. initViews runs before gainDatas so that the
        // adapter already wraps mDatasResources when gainDatas clears the list and notifies it.
        processExtraData();
        initloading();
        initViews();
        gainDatas();
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jumpFromFlag = bundle.getInt("extra_jumpfrom_where");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and processExtraData
        // would reread its stale extras.
        setIntent(intent);
        processExtraData();
        gainDatas();
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("物业报修");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        // The right-hand 添加 button opens RepairAddSubmitActivity with no extras.
        toolbarHelper.setLayoutRight(true, 2, "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(RepairAddSubmitActivity.class);
            }
        });
    }

    @Override
    public void onClickNodata(View view) {
        gainDatas();
    }

    @Override
    public void initViews() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewinrepair.setLayoutManager(mLayoutManager);
        // The adapter holds mDatasResources itself, so the rows change by clearing or appending to
        // that list and then calling notifyDataSetChanged.
        propertyRepairAdapter = new PropertyRepairAdapter(R.layout.propertyrepairadapter, mDatasResources);
        recyclerViewinrepair.setAdapter(propertyRepairAdapter);
        // Tapping a row opens its detail screen keyed by repairId; a null item at that position
        // opens nothing.
        propertyRepairAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PropertyRepairBean repairBean = (PropertyRepairBean) adapter.getItem(position);
                if (repairBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_repair_repairid", repairBean.getRepairId());
                    ActivityUtils.startActivity(bundle, RepairdDetailActivity.class);
                }
            }
        });
        propertyRepairAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final PropertyRepairBean repairPass = (PropertyRepairBean) adapter.getItem(position);
                Bundle bundle;
                // Child views inside each row are told apart by id; ids not listed here are
                // ignored.
                switch (view.getId()) {
                    case R.id.layoutcall:
                        final String phoneNumber = repairPass.getTelephone();
                        // An empty or null phone number shows a toast. Otherwise CALL_PHONE is
                        // requested, and once it is granted a confirm dialog shows the number. If
                        // the user chose to always deny, the settings prompt opens instead.
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            AndPermission.with(PropertyRepairActivity.this)
                                    .permission("android.permission.CALL_PHONE")
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            showAlertViewPhoneNumber(phoneNumber);
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            if (AndPermission.hasAlwaysDeniedPermission(PropertyRepairActivity.this, permissions)) {
                                                mSetting.showSetting(permissions);
                                            }
                                        }
                                    })
                                    .start();
                        } else {
                            CommUtils.displayToastShort(PropertyRepairActivity.this, "电话信息未获取到");
                        }

                        break;
                    case R.id.layoutlook:
                        bundle = new Bundle();
                        // The progress screen receives the repairId under the
                        // extra_payment_receiptid key, not under extra_repair_repairid as the
                        // other screens do.
                        bundle.putString("extra_payment_receiptid", repairPass.getRepairId());
                        ActivityUtils.startActivity(bundle, RepairProgresstwoActivity.class);
                        break;
                    case R.id.layoutpingjia:
                        bundle = new Bundle();
                        bundle.putString("extra_repair_repairid", repairPass.getRepairId());
                        ActivityUtils.startActivity(bundle, RepairEvaActivity.class);
                        break;
                }
            }
        });
        refreshLayoutinrepair.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh posts the reload to the layout's message queue. It closes the refresh
                // header as soon as gainDatas returns, not when the reply is handled.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        refreshLayoutinrepair.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for the rows after repairIdPass. The footer closes at once, and
                // new rows appear when onSuccess appends them.
                getServerDatas(repairIdPass);
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void showAlertViewPhoneNumber(final String phoneNumber) {
        // The dialog has a cancel text and one 呼叫 entry. Position -1 does nothing; any other
        // position checks CALL_PHONE again before starting the dial intent built by
        // CommUtils.callThePhoneNum.
        new AlertView(null, phoneNumber, "取消", new String[]{"呼叫"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case -1:
                        break;
                    default:
                        AndPermission.with(PropertyRepairActivity.this)
                                .permission("android.permission.CALL_PHONE")
                                .rationale(mRationale)
                                .onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        startActivity(CommUtils.callThePhoneNum(phoneNumber));
                                    }
                                })
                                .onDenied(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        if (AndPermission.hasAlwaysDeniedPermission(PropertyRepairActivity.this, permissions)) {
                                            mSetting.showSetting(permissions);
                                        }
                                    }
                                })
                                .start();
                }
            }
        }).setCancelable(true).show();
    }

    @Override
    public void gainDatas() {
        // When online, the cursor is reset, the rows are cleared and the adapter is notified
        // before the first page is requested, so a reload never appends onto old rows. When
        // offline, the network error view shows and load-more is turned off.
        if (NetworkUtils.isConnected()) {
            repairIdPass = null;
            if (mDatasResources != null) {
                mDatasResources.clear();
                if (propertyRepairAdapter != null) {
                    propertyRepairAdapter.notifyDataSetChanged();
                }
            }
            getServerDatas(repairIdPass);
        } else {
            netWorkError();
            setEnableLoadmore(refreshLayoutinrepair, false);
        }
    }

    private void getServerDatas(String repairIdpass) {
        // POSTs the JSON body {"repairId": cursor} to the repair list URL. The
        // WHAT_PROPERTYREPAIRLIST id routes the reply through httpListener to apiRequestListener.
        Request<JSONObject> requestRecord = NoHttp.createJsonObjectRequest(Constants.getInstance().getRepairList(), RequestMethod.POST);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("repairId", repairIdpass);
        requestRecord.setDefineRequestBodyForJson(JSON.toJSONString(parameters));
        startRequest(ConstantApi.WHAT_PROPERTYREPAIRLIST, requestRecord, httpListener, true, true);
    }

    /**
     * onStart and onSuccess act only on WHAT_PROPERTYREPAIRLIST, while onError acts for any what
     * id.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Called from onSuccess once the server code is 20000. It hides the loading view and
            // re-enables load-more, which the empty, offline and failure paths turn off.
            switch (what) {
                case ConstantApi.WHAT_PROPERTYREPAIRLIST:
                    loadingGone();
                    setEnableLoadmore(refreshLayoutinrepair, true);
                    break;
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {

            switch (what) {
                case ConstantApi.WHAT_PROPERTYREPAIRLIST:
                    // A null parse result is dropped with no change to the UI.
                    PropertyRepairTools propertyRepairTools = PropertyRepairTools.getPropertyRepairTools(response.get().toString());
                    if (propertyRepairTools != null) {
                        int code = propertyRepairTools.getCode();
                        final String message = propertyRepairTools.getMessage();
                        // 20000 is the success code; any other code is passed with its message to
                        // onError.
                        if (code == 20000) {
                            onStart(what);
                            ArrayList<PropertyRepairBean> repairList = propertyRepairTools.getData();
                            if (repairList != null) {
                                // An empty or null page disables load-more and shows the empty-state
                                // view only when no rows are loaded.
                                if (!repairList.isEmpty()) {
                                    mDatasResources.addAll(repairList);
                                    // Example: with 10 rows loaded, a page of 10 arrives. The list
                                    // now holds 20 rows, and the cursor becomes row 20's repairId
                                    // for the next load-more.
                                    repairIdPass = mDatasResources.get(mDatasResources.size() - 1).getRepairId();
                                    if (propertyRepairAdapter != null) {
                                        propertyRepairAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    setEnableLoadmore(refreshLayoutinrepair, false);
                                    if (mDatasResources.isEmpty())
                                        CommUtils.checkCurrently(PropertyRepairActivity.this, R.drawable.errorrepair, messageNull, "目前暂无数据");
                                }
                            } else {
                                setEnableLoadmore(refreshLayoutinrepair, false);
                                if (mDatasResources.isEmpty())
                                    CommUtils.checkCurrently(PropertyRepairActivity.this, R.drawable.errorrepair, messageNull, "目前暂无数据");
                            }
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
            }
        }

        // With no rows on screen, load-more is disabled and the empty-state view is shown along
        // with the error. With rows already shown, the rows stay and only CommUtils.onError runs,
        // with true.
        @Override
        public void onError(int what, int responseCode, String message) {

            // Request Data Error
            if (mDatasResources.isEmpty()) {
                setEnableLoadmore(refreshLayoutinrepair, false);
                CommUtils.checkCurrently(PropertyRepairActivity.this, R.drawable.errorrepair, messageNull, "目前暂无数据");
                CommUtils.onError(false, PropertyRepairActivity.this, responseCode, message);
            } else {
                CommUtils.onError(true, PropertyRepairActivity.this, responseCode, message);
            }
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 goes on to the server-code check. Any other status shows the network
            // error view and stops load-more.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
                setEnableLoadmore(refreshLayoutinrepair, false);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed request turns off load-more however many rows are loaded. Paging resumes
            // only after the next successful reply, which a refresh or a reload event can trigger.
            setEnableLoadmore(refreshLayoutinrepair, false);
            CommUtils.onFailed(PropertyRepairActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };


    public void checkFinish() {
        // Leaving also starts HomeTabActivity with loginkey 408, but only when the screen was
        // opened from the submit-success screen. In every other case leaving just finishes this
        // activity.
        if (jumpFromFlag == ConstantApi.VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY) {
            Bundle bundle = new Bundle();
            bundle.putInt("loginkey", 408);
            ActivityUtils.startActivity(bundle, HomeTabActivity.class);
        }
    }

    @Override
    public void methodBack() {
        checkFinish();
        ActivityUtils.finishActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press runs methodBack and is consumed, so the default finish does not also
        // run. Held-key repeats and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            methodBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadRepair(EventRepair eventPayMent) {
        // Cancel, rating and add-success repair events reload the whole list on the main thread;
        // other messages are ignored.
        switch (eventPayMent.getMessage()) {
            case ConstantApi.EVENTBUS_REPAIRCANCEL:
            case ConstantApi.EVENTBUS_REPAIR_EVAED:
            case ConstantApi.EVENTBUS_REPAIR_ADDSUCCESS:
                gainDatas();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
