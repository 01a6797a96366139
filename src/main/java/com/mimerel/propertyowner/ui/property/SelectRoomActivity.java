/*
 * Lets the user pick one of the rooms returned by the customer-house endpoint and hands it back to
 * the screen named by the "extra_jumpfrom_where" extra. onCreate subscribes to RxRightButton
 * events, reads the extra, builds the list and starts loading. The load result posts RxRightButton
 * events that this same subscription turns into showing or hiding the toolbar's confirm button.
 * Confirm runs methodPost, which posts the checked HouseAuthBean on RxBus as an RxFamilyMember and
 * closes the screen. The adapter, the click handler, the loader and methodPost all share
 * mDataResources, so each change to it is followed by notifyDataSetChanged.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.SelecetRoomAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.event.RxRightButton;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.HouseAuthBean;
import com.mimerel.propertyowner.response.SelectRoomTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectRoomActivity extends ErrorActivity {

    /**
     * Kept from initToolBar so the RxBus consumer can change the right button later; the consumer
     * ignores events while it is still null.
     */
    private ToolbarHelper toolbarHandler;

    private SmartRefreshLayout refreshLayoutinselect;
    private SelecetRoomAdapter selecetRoomAdapter;
    /**
     * Caller's constant from the "extra_jumpfrom_where" extra. methodPost compares it with four
     * ConstantApi values; any other value, including 0 when there are no extras, posts nothing and
     * only closes the screen.
     */
    private int flag_jumpFrom = 0;
    /**
     * Backing list handed by reference to SelecetRoomAdapter, so it is cleared and refilled in
     * place rather than replaced. Each bean's checked field is 1 for the selected room and 0
     * otherwise.
     */
    private ArrayList<HouseAuthBean> mDataResources = new ArrayList<>();
    private AlertView mAlertView;

    /**
     * Tag for RxRightButton events meant for this screen; the consumer drops events carrying any
     * other message.
     */
    private final int RXBUS_RIGHTBUTTON = 14;

    /**
     * Holds the RxBus subscription so onDestroy can end it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed before processExtraData and gainDatas, so the events posted when loading
        // finishes or fails already have a receiver.
        mCompositeDisposable.add(RxBus.getInstance().toObserverable(RxRightButton.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxRightButton>() {
                    @Override
                    public void accept(RxRightButton rightButton) throws Exception {
                        if (rightButton != null && rightButton.getMessage() == RXBUS_RIGHTBUTTON && toolbarHandler != null) {
                            if (rightButton.isShowRightButton()) {
                                // Shown only after a non-empty room list arrives; the handler
                                // reads the checks at tap time, not when the button appears.
                                toolbarHandler.setLayoutRight(true, 1, "确认", v -> {
                                    methodPost();
                                });
                            } else {
                                // Hides the button with empty text and a no-op handler after an
                                // empty result or an error.
                                toolbarHandler.setLayoutRight(false, 1, "", v -> {
                                });
                            }
                        }
                    }
                }));
        // initViews runs before gainDatas so the adapter exists when the load callbacks call
        // notifyDataSetChanged; those callbacks also check it for null.
        processExtraData();
        initloading();
        initViews();
        gainDatas();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag_jumpFrom = 0;

        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }

        if (!mDataResources.isEmpty())
            mDataResources.clear();

        // Clearing disposes the RxBus subscription, so events posted after the screen is gone no
        // longer touch its toolbar.
        if (null != mCompositeDisposable) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets processExtraData read the new caller's flag. The room
        // list is not reloaded and existing checks stay.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag_jumpFrom = bundle.getInt("extra_jumpfrom_where");
        }
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        // Stored for the RxBus consumer, which toggles the right button after data loads.
        toolbarHandler = toolbarHelper;
        toolbarHelper.setTitle("选择房间");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, v -> {
            methodBack();
        });
    }

    /**
     * The four branches differ only in the constant they compare and post. Each finds the first
     * bean with checked == 1, copies it into an RxFamilyMember with that constant, and posts it.
     * For example, with flag_jumpFrom equal to RXBUS_PROPERTYPAYMENT and the second of three rooms
     * checked, the event carries RXBUS_PROPERTYPAYMENT and that second bean.
     */
    private void methodPost() {
        if (flag_jumpFrom == ConstantApi.RXBUS_FAMILYMEMBERADD) {
            RxFamilyMember rxBus = new RxFamilyMember();
            for (HouseAuthBean houseAuthBean : mDataResources) {
                if (houseAuthBean.getChecked() == 1) {
                    rxBus.setMessage(ConstantApi.RXBUS_FAMILYMEMBERADD);
                    rxBus.setRoomBean(houseAuthBean);
                    break;
                }
            }
            // A message of -1 means the loop found no checked room, since setMessage runs only on
            // a match. The user gets an alert and the screen stays open.
            if (rxBus.getMessage() == -1) {
                method_alertView("请选择房间");
                return;
            }
            RxBus.getInstance().post(rxBus);
        } else if (flag_jumpFrom == ConstantApi.RXBUS_FAMILYTENANTADD) {
            RxFamilyMember rxBus = new RxFamilyMember();
            for (HouseAuthBean houseAuthBean : mDataResources) {
                if (houseAuthBean.getChecked() == 1) {
                    rxBus.setMessage(ConstantApi.RXBUS_FAMILYTENANTADD);
                    rxBus.setRoomBean(houseAuthBean);
                    break;
                }
            }
            if (rxBus.getMessage() == -1) {
                method_alertView("请选择房间");
                return;
            }
            RxBus.getInstance().post(rxBus);
        } else if (flag_jumpFrom == ConstantApi.RXBUS_PROPERTYPAYMENT) {
            RxFamilyMember rxBus = new RxFamilyMember();
            for (HouseAuthBean houseAuthBean : mDataResources) {
                if (houseAuthBean.getChecked() == 1) {
                    rxBus.setMessage(ConstantApi.RXBUS_PROPERTYPAYMENT);
                    rxBus.setRoomBean(houseAuthBean);
                    break;
                }
            }
            if (rxBus.getMessage() == -1) {
                method_alertView("请选择房间");
                return;
            }
            RxBus.getInstance().post(rxBus);
        } else if (flag_jumpFrom == ConstantApi.RXBUS_PROPERTYREPAIRADD) {
            RxFamilyMember rxBus = new RxFamilyMember();
            for (HouseAuthBean houseAuthBean : mDataResources) {
                if (houseAuthBean.getChecked() == 1) {
                    rxBus.setMessage(ConstantApi.RXBUS_PROPERTYREPAIRADD);
                    rxBus.setRoomBean(houseAuthBean);
                    break;
                }
            }
            if (rxBus.getMessage() == -1) {
                method_alertView("请选择房间");
                return;
            }
            RxBus.getInstance().post(rxBus);
        }

        // Reached after a post or when flag_jumpFrom matched no branch; the early returns above
        // keep the screen open when nothing is checked.
        methodBack();
    }

    private void method_alertView(String mesage) {
        // Lets CommUtils handle any previous alert before the field is overwritten with a new one.
        CommUtils.checkDialog(mAlertView);
        // One-button alert with an empty title; position 0 is its only button and dismisses it.
        mAlertView = new AlertView("", mesage, null, new String[]{"关    闭"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    if (null != mAlertView && mAlertView.isShowing()) {
                        mAlertView.dismiss();
                    }
                }
            }
        });
        if (null != mAlertView) {
            mAlertView.setCancelable(true);
            mAlertView.show();
        }
    }

    @Override
    protected void onClickNodata(View view) {
        gainDatas();
    }

    @Override
    protected void initViews() {
        refreshLayoutinselect = findViewById(R.id.refreshLayoutinselect);

        RecyclerView recyclerViewinselecroom = findViewById(R.id.recyclerViewinselecroom);
        // Each row gets the custom decoration defined below.
        recyclerViewinselecroom.addItemDecoration(new DividerItemDecorationInSelect(this));
        recyclerViewinselecroom.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, so later in-place changes to mDataResources show
        // after notifyDataSetChanged.
        selecetRoomAdapter = new SelecetRoomAdapter(R.layout.selecetroomadapter, mDataResources);
        recyclerViewinselecroom.setAdapter(selecetRoomAdapter);
        selecetRoomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseAuthBean houseAuthBean = (HouseAuthBean) adapter.getItem(position);
                CheckBox checkBox = view.findViewById(R.id.imagepaymentselectinroom);

                // Single choice with toggle. Tapping an unchecked room checks it and unchecks
                // every other room; tapping the checked room unchecks all. For example, with rooms
                // A, B and C and A checked, tapping C leaves only C checked, and tapping C again
                // leaves none.
                switch (houseAuthBean.getChecked()) {
                    case 0:
                        for (int i = 0; i < mDataResources.size(); i++) {
                            if (i == position) {
                                mDataResources.get(i).setChecked(1);
                                checkBox.setChecked(true);
                            } else {
                                mDataResources.get(i).setChecked(0);
                                checkBox.setChecked(false);
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < mDataResources.size(); i++) {
                            mDataResources.get(i).setChecked(0);
                            checkBox.setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
                // Redraws all rows after the checked fields change; only the tapped row's CheckBox
                // was set directly above.
                if (selecetRoomAdapter != null) {
                    selecetRoomAdapter.notifyDataSetChanged();
                }
            }
        });

        refreshLayoutinselect.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Posted to the layout's message queue so the reload runs on the UI thread after
                // the refresh callback returns.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Emptied before the request so that onError, which tests for an empty
                        // list, shows the error placeholder if this reload fails. Checks made
                        // earlier are lost.
                        if (!mDataResources.isEmpty())
                            mDataResources.clear();
                        gainDatas();
                        // Called right after the request is queued, so the header closes without
                        // waiting for the response.
                        refreshlayout.finishRefresh();// 关闭展开的刷新Header;
                    }
                });
            }
        });
    }

    @Override
    protected void gainDatas() {
        // Without a connection no request is made and netWorkError is shown instead.
        if (NetworkUtils.isConnected()) {
            getServerDatas();
        } else {
            netWorkError();
        }
    }

    /**
     * Hides this screen's confirm button through the same RxBus route used to show it, then shows
     * the empty-state view with the given message.
     */
    private void errorReplace(String mesage) {
        RxRightButton rxBus = new RxRightButton();
        rxBus.setMessage(RXBUS_RIGHTBUTTON);
        rxBus.setShowRightButton(false);
        RxBus.getInstance().post(rxBus);

        CommUtils.checkCurrently(this, R.drawable.errorjiaofei, mesage, "目前暂无数据");
    }

    private void getServerDatas() {
        // GET to the customer-house URL; the response comes back to httpListener under
        // WHAT_SELECTROOMLIST.
        startRequest(ConstantApi.WHAT_SELECTROOMLIST, NoHttp.createJsonObjectRequest(Constants.getInstance().getCustomerHouse(), RequestMethod.GET), httpListener, true, true);
    }

    /**
     * Second stage of response handling. httpListener forwards only HTTP 200 responses here, and
     * this listener checks the application code inside the JSON body.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {

        @Override
        public void onStart(int what) {
            if (ConstantApi.WHAT_SELECTROOMLIST == what) {
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_SELECTROOMLIST:
                    // A null parse result leaves the screen unchanged: no list update and no error
                    // view.
                    SelectRoomTools selectRoomTools = SelectRoomTools.getSelectRoomTools(response.get().toString());
                    if (selectRoomTools != null) {
                        int mcode = selectRoomTools.getCode();
                        String mesage = selectRoomTools.getMessage();
                        // 20000 is the only code treated as success; any other code goes to
                        // onError with the server's message.
                        if (mcode == 20000) {
                            // Calls onStart directly to hide the loading view before the list is
                            // refilled.
                            this.onStart(what);
                            if (!mDataResources.isEmpty()) {
                                mDataResources.clear();
                            }
                            // A null or empty data list counts as no rooms: the confirm button is
                            // hidden and the empty-state view is shown with no message.
                            ArrayList<HouseAuthBean> beans = selectRoomTools.getData();
                            if (beans != null) {
                                if (!beans.isEmpty()) {
                                    mDataResources.addAll(beans);

                                    // Only a non-empty result shows the confirm button.
                                    RxRightButton rxBus = new RxRightButton();
                                    rxBus.setMessage(RXBUS_RIGHTBUTTON);
                                    rxBus.setShowRightButton(true);
                                    RxBus.getInstance().post(rxBus);
                                } else {
                                    errorReplace("");
                                }
                            } else {
                                errorReplace("");
                            }

                            if (selecetRoomAdapter != null) {
                                selecetRoomAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Routed through the same error path as transport errors, so an empty
                            // screen gets the empty-state view.
                            apiRequestListener.onError(what, mcode, mesage);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int errorcode, String errormessage) {
            // With no rooms on screen, the error replaces the list and hides the confirm button.
            // If rooms are already shown they stay, and CommUtils.onError gets true instead of
            // false.
            if (mDataResources.isEmpty()) {
                errorReplace(errormessage);
                CommUtils.onError(false, SelectRoomActivity.this, errorcode, errormessage);
            } else {
                CommUtils.onError(true, SelectRoomActivity.this, errorcode, errormessage);
            }
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Any HTTP status other than 200 is handled as a network error without reading the
            // body.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Request failures hide the confirm button and show the empty view, even if rooms were
            // loaded before.
            errorReplace("");
            CommUtils.onFailed(SelectRoomActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    /**
     * Row decoration for the room list; it returns the same divider for every position.
     */
    class DividerItemDecorationInSelect extends Y_DividerItemDecoration {
        public DividerItemDecorationInSelect(Context c) {
            super(c);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            // Top side line in opaque colour 0xfff5f5f5 with width 8f and the two trailing values
            // set to 0f.
            return new Y_DividerBuilder().setTopSideLine(true, 0xfff5f5f5, 8f, 0f, 0f).create();
        }
    }

    @Override
    protected void methodBack() {
        // Finishes activities of this class through ActivityUtils rather than calling finish on
        // this instance.
        ActivityUtils.finishActivity(SelectRoomActivity.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.selectroomactivity;
    }
}
