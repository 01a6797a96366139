/*
 * Lets the user claim a home by picking a community, a building and a room, entering a name and
 * phone, and submitting them to the server. The community is seeded from the Session and replaced
 * by house-auth community events. Each community load fetches its buildings, and each building
 * pick fetches its rooms, so the two picker lists fill in that order. Picked ids live in the *Pass
 * fields while names show in the text views. Validation reads the text views, but the submit body
 * sends the ids. One HTTP listener routes all three requests by their request code.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventCommunity;
import com.mimerel.propertyowner.event.EventHouseAuth;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.OnDialogCancelClickListener;
import com.mimerel.propertyowner.listener.OnDialogItemClickListener;
import com.mimerel.propertyowner.response.BuildingInfoBean;
import com.mimerel.propertyowner.response.BuildingListTools;
import com.mimerel.propertyowner.response.BuildingRoomBean;
import com.mimerel.propertyowner.response.BuildingRoomTools;
import com.mimerel.propertyowner.response.OperationBean;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.CityPickerActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.MaxLengthWatcher;
import com.mimerel.propertyowner.views.ClearEditText;
import com.mimerel.propertyowner.views.EditListDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 业主认证
 */
public class MyHomeConfirmActivity extends ErrorActivity {
    @BindView(R.id.textviewxiaoquname)
    TextView textviewxiaoquname;//小区名称
    @BindView(R.id.textviewauthphone)
    ClearEditText textviewauthphone;//认证手机号
    @BindView(R.id.textviewauthname)
    ClearEditText textviewauthname;//认证机主姓名
    @BindView(R.id.textviewauthbuilding)
    TextView textviewauthbuilding;//认证楼栋
    @BindView(R.id.textviewauthbuildnumber)
    TextView textviewauthbuildnumber;//认证房间
    @BindView(R.id.layoutautbuilding)
    TextView layoutautbuilding;//认证楼栋
    @BindView(R.id.layoutautbuildnumber)
    TextView layoutautbuildnumber;//认证房间
    @BindView(R.id.layoutchoosecommunity)
    RelativeLayout layoutChooseCommunity;//选择小区

    /**
     * Read again in onCreate and onResume, but initViews copies the community and phone out of it
     * only once, so later Session changes do not reach the screen.
     */
    private Session mSession;
    /**
     * Single dialog slot shared by method_showAlert and checkEdit; each replaces it after handing
     * the previous one to CommUtils.checkDialog.
     */
    private AlertView mAlertView;

    /**
     * Building picker options, filled only by a successful building-list response; an empty list
     * makes the building row show an alert instead of a picker.
     */
    private ArrayList<OperationBean> mDatasBuilding = new ArrayList<>();
    /**
     * Room picker options for the currently picked building; emptied on every building pick and on
     * every successful building-list load.
     */
    private ArrayList<OperationBean> mDatasRooms = new ArrayList<>();

    /**
     * Picked ids as strings, with empty meaning nothing picked; they go into the submit body
     * unchanged.
     */
    private String buildingIdPass = "";
    /**
     * Seeded from the Session in initViews and replaced by community events; used both in the
     * building request path and in the submit body.
     */
    private String communityIdPass = "";//小区id
    private String houseIdPass = "";
    private String communityNamePass = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_home_confirm;
    }

    /**
     * One handler for the three picker rows; DoubleClickListener drops fast repeated taps.
     */
    @OnClick({R.id.layoutchoosecommunity, R.id.layoutautbuilding, R.id.layoutautbuildnumber})
    public void ClickInMyHomeConfirm(View view) {
        if (DoubleClickListener.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.layoutchoosecommunity:
                // No result is read back from the picker started here; the community only changes
                // when onEventMainThreadEventHouse receives a house-auth event.
                method_closekeyboard();
                Bundle bundle = new Bundle();
                bundle.putString("extra_jumpfrom_communityname", mSession.getCommunityName());
                bundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_HOUSEAUTH);
                ActivityUtils.startActivity(bundle, CityPickerActivity.class);
                break;
            case R.id.layoutautbuilding:
                KeyboardUtils.hideSoftInput(this);
                // Empty when buildings have not loaded yet, the load failed, or the community has
                // none; all of these get the same alert.
                if (!mDatasBuilding.isEmpty()) {
                    final EditListDialog editListDialogBuilding = new EditListDialog(this, "选择楼栋", mDatasBuilding);
                    editListDialogBuilding.setonCancelListener(new OnDialogCancelClickListener() {
                        @Override
                        public void onCancelClick(int type) {
                            if (editListDialogBuilding != null) {
                                editListDialogBuilding.dismissAllowingStateLoss();
                            }
                        }
                    });
                    editListDialogBuilding.setOnDialogItemClickListener(new OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(OperationBean bean) {
                            if (editListDialogBuilding != null) {
                                editListDialogBuilding.dismissAllowingStateLoss();
                            }
                            // Picking a building stores its id, shows its name, drops the room
                            // picked for the previous building, and requests that building's
                            // rooms (618).
                            buildingIdPass = String.valueOf(bean.getNameId());
                            CommUtils.setText(textviewauthbuilding, bean.getName());
                            houseIdPass = "";
                            textviewauthbuildnumber.setText("");
                            mDatasRooms.clear();
                            getDatasRooms(buildingIdPass);
                        }
                    });
                    // Not cancelable, so the dialog closes only through its cancel listener or a
                    // pick.
                    editListDialogBuilding.setCancelable(false);
                    editListDialogBuilding.show(getSupportFragmentManager(), "layoutautbuilding");
                } else {
                    method_showAlert("暂无楼栋信息");
                }
                break;
            case R.id.layoutautbuildnumber:
                KeyboardUtils.hideSoftInput(this);
                // The gate checks the shown building name, not buildingIdPass; when a community
                // change clears that text, the room row is blocked again until a new building is
                // picked.
                String buildings = textviewauthbuilding.getText().toString().trim();
                if (TextUtils.isEmpty(buildings)) {
                    method_showAlert("请先选择楼栋");
                    return;
                }
                // Also empty while the room request for a just-picked building is still in flight.
                if (!mDatasRooms.isEmpty()) {
                    final EditListDialog editListDialogRooms = new EditListDialog(this, "选择房号", mDatasRooms);
                    editListDialogRooms.setonCancelListener(new OnDialogCancelClickListener() {
                        @Override
                        public void onCancelClick(int type) {
                            if (editListDialogRooms != null) {
                                editListDialogRooms.dismissAllowingStateLoss();
                            }
                        }
                    });
                    editListDialogRooms.setOnDialogItemClickListener(new OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(OperationBean bean) {
                            if (editListDialogRooms != null) {
                                editListDialogRooms.dismissAllowingStateLoss();
                            }
                            // A room pick stores the room id and name only; the building choice is
                            // untouched.
                            houseIdPass = String.valueOf(bean.getNameId());
                            CommUtils.setText(textviewauthbuildnumber, bean.getName());
                        }
                    });
                    editListDialogRooms.setCancelable(false);
                    editListDialogRooms.show(getSupportFragmentManager(), "layoutautrooms");
                } else {
                    method_showAlert("暂无房号信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews copies the community id from the session, and gainDatas needs
        // that id. With an empty id, getServerDatas sends no request.
        mSession = Session.get(this);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        gainDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the Session reference only; fields already copied from it keep their values.
        mSession = Session.get(this);
    }

    /**
     * Shows a one-button alert with msg. Button position 0 dismisses it, and tapping outside also
     * closes it because it is cancelable.
     */
    private void method_showAlert(String msg) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView("", msg,
                null, new String[]{"关    闭"}, null,
                this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                if (position == 0 && mAlertView != null && mAlertView.isShowing()) {
                    mAlertView.dismiss();
                }
            }
        });
        if (mAlertView != null) {
            mAlertView.setCancelable(true);
            mAlertView.show();
        }
    }

    @Override
    public void onClickNodata(View view) {

    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        // The back arrow goes through checkEdit like the hardware back key, and the right-hand
        // button closes the keyboard and submits.
        toolbarHelper.setTitle("业主认证");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdit();
            }
        });

        toolbarHelper.setLayoutRight(true, 1, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_closekeyboard();
                method_uploadInfo();
            }
        });
    }

    @Override
    public void initViews() {
        // Caps the name input at ConstantApi.MAXLENEDITTEXT characters through MaxLengthWatcher.
        textviewauthname.addTextChangedListener(new MaxLengthWatcher(ConstantApi.MAXLENEDITTEXT, textviewauthname));
        communityIdPass = mSession.getCommunityId();
        communityNamePass = mSession.getCommunityName();

        CommUtils.setText(textviewxiaoquname, mSession.getCommunityName());
        // The phone is prefilled from the session but stays editable and is validated again on
        // submit.
        CommUtils.setText(textviewauthphone, mSession.getUserPhone());
        // The room field cannot take focus, so its text only comes from the room picker.
        textviewauthbuildnumber.setFocusable(false);
    }

    private void getDatasRooms(String buildingId) {
        // GET on the not-audited-house base URL plus "/" and the building id; for example, id "12"
        // gives base + "/12". The reply is handled under WHAT_GETNOTAUDITHOUSE.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getNotAuditHouse() + "/" + buildingId, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_GETNOTAUDITHOUSE, request, httpListener, true, true);
    }

    /**
     * Offline, only a toast is shown and nothing is validated. Online, the checks run in order and
     * the first failure shows its alert and stops.
     */
    private void method_uploadInfo() {     //commit
        if (NetworkUtils.isConnected()) {
            String phone = textviewauthphone.getText().toString().trim();
            String customerName = textviewauthname.getText().toString().trim();
            String building = textviewauthbuilding.getText().toString().trim();
            String houseNo = textviewauthbuildnumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                method_showAlert("请输入手机号码");
                return;
            }
            // The phone must pass two separate checks, CommUtils.isMobileNumber and then
            // RegexUtils.isMobileExact, and each has its own message.
            if (!CommUtils.isMobileNumber(phone)) {
                method_showAlert("电话格式不对");
                return;
            }
            if (!RegexUtils.isMobileExact(phone)) {
                method_showAlert("请输入有效手机号");
                return;
            }
            if (TextUtils.isEmpty(customerName)) {
                method_showAlert("请输入姓名");
                return;
            }
            // Building and room are checked through their shown names, while the body below sends
            // buildingIdPass and houseIdPass.
            if (TextUtils.isEmpty(building)) {
                method_showAlert("请选择楼栋");
                return;
            }
            if (TextUtils.isEmpty(houseNo)) {
                method_showAlert("请选择房号");
                return;
            }
            Request request = NoHttp.createJsonObjectRequest(Constants.getInstance().addHouseCustomer(), RequestMethod.POST);
            // Five keys are serialized with fastjson into the JSON request body; name and phone
            // are the trimmed inputs.
            Map<String, Object> requestDatas = new HashMap();
            requestDatas.put("buildingId", buildingIdPass);
            requestDatas.put("communityId", communityIdPass);
            requestDatas.put("houseId", houseIdPass);//房号id
            requestDatas.put("userName", customerName);
            requestDatas.put("userPhone", phone);
            request.setDefineRequestBodyForJson(JSON.toJSONString(requestDatas));
            // The reply is handled under WHAT_UPLOADMYHOUSTAUTHINFO; on server code 20000 the
            // screen closes.
            startRequest(ConstantApi.WHAT_UPLOADMYHOUSTAUTHINFO, request, httpListener, true, true);
        } else {
            CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
        }
    }

    @Override
    public void gainDatas() {
        // Initial building load for the session community; offline, only a toast is shown and the
        // building list stays empty.
        if (NetworkUtils.isConnected()) {
            getServerDatas(communityIdPass);
        } else {
            CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
        }
    }

    /**
     * 获取楼栋信息
     *
     * @param id communityId
     */
    private void getServerDatas(String id) {
        // Clearing before the request keeps the previous community's buildings from being picked
        // while the new list loads. Rooms are cleared later, when the response succeeds.
        if (!mDatasBuilding.isEmpty()) {
            mDatasBuilding.clear();
        }
        if (!TextUtils.isEmpty(id)) {
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getBuildingByCommunityId() + "/" + id, RequestMethod.GET);
            startRequest(ConstantApi.WHAT_GETBUILDINGBYCOMMUNITYID, request, httpListener, true, true);
        }
    }

    /**
     * 检测输入框
     */
    private void checkEdit() {
        method_closekeyboard();
        // The phone is left out because it is prefilled. Leaving without a prompt needs name,
        // building and room all empty.
        if (TextUtils.isEmpty(textviewauthname.getText().toString())
                && TextUtils.isEmpty(textviewauthbuilding.getText().toString())
                && TextUtils.isEmpty(textviewauthbuildnumber.getText().toString())) {
            methodBack();
        } else {
            CommUtils.checkDialog(mAlertView);
            mAlertView = new AlertView("", "退出此次编辑?", "取消", new String[]{"退出"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Any position other than -1 leaves the screen; -1 keeps the user here.
                    if (position != -1) {
                        methodBack();
                    }
                }
            });
            mAlertView.setCancelable(true).show();
        }
    }

    @Override
    public void methodBack() {
        method_closekeyboard();
        ActivityUtils.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press is consumed and routed to checkEdit; other keys and
        // auto-repeated back events get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkEdit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void method_closekeyboard() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventHouse(EventCommunity eventCommunity) {
        // Only events tagged EVENTBUS_HOUSEAUTH are handled; any other EventCommunity message is
        // ignored.
        if (eventCommunity.getMsg() == ConstantApi.EVENTBUS_HOUSEAUTH) {
            String old = textviewxiaoquname.getText().toString().trim();
            //新的数据
            communityIdPass = eventCommunity.getCommunityId();
            communityNamePass = eventCommunity.getCommunityName();
            CommUtils.setText(textviewxiaoquname, eventCommunity.getCommunityName());

            // For example, old name "A" and new name "B" clears the building and room text. With
            // the same name the texts stay, but the reload below still runs, and its success
            // empties the room list, so rooms need a new building pick.
            if (!TextUtils.equals(old, eventCommunity.getCommunityName())) {
                if (textviewauthbuilding != null) {
                    // Clearing is posted to the view's queue, so it runs after this handler
                    // returns rather than inside it.
                    textviewauthbuilding.post(new Runnable() {
                        @Override
                        public void run() {
                            textviewauthbuilding.setText("");
                        }
                    });
                }
                if (textviewauthbuildnumber != null) {
                    textviewauthbuildnumber.post(new Runnable() {
                        @Override
                        public void run() {
                            textviewauthbuildnumber.setText("");
                        }
                    });
                }
            }
            // The building list is reloaded for the new community id on every house-auth event,
            // even when the name did not change.
            if (NetworkUtils.isConnected()) {
                getServerDatas(communityIdPass);
            } else {
                CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
            }
        }
    }

    /**
     * Parses the body for each request code. Server code 20000 is success; any other code goes to
     * onError. A body the tools class cannot parse gives a toast.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_GETBUILDINGBYCOMMUNITYID://楼栋列表
                    BuildingListTools buildingListTools = BuildingListTools.getBuildingListTools(response.get().toString());
                    if (buildingListTools != null) {
                        int code = buildingListTools.getCode();
                        String message = buildingListTools.getMessage();
                        // Rooms are cleared along with buildings, because any loaded rooms
                        // belonged to a building from the replaced list.
                        if (code == 20000) {
                            if (!mDatasBuilding.isEmpty()) {
                                mDatasBuilding.clear();
                            }
                            if (!mDatasRooms.isEmpty()) {
                                mDatasRooms.clear();
                            }
                            final ArrayList<BuildingInfoBean> datas = buildingListTools.getData();
                            if (datas != null && !datas.isEmpty()) {
                                for (BuildingInfoBean building : datas) {
                                    // Each building becomes an OperationBean of id and name; the
                                    // picker later returns that id through getNameId.
                                    mDatasBuilding.add(new OperationBean(building.getBuildingId(), building.getBuildingName()));
                                }
                            }
                        } else {
                            onError(what, code, message);
                        }
                    } else {
                        CommUtils.displayToastShort(MyHomeConfirmActivity.this, "连接失败，请稍后重试");
                    }
                    break;
                case ConstantApi.WHAT_GETNOTAUDITHOUSE://房间号
                    BuildingRoomTools buildingRoomTools = BuildingRoomTools.getBuildingRoomTools(response.get().toString());
                    if (buildingRoomTools != null) {
                        int code = buildingRoomTools.getCode();
                        String message = buildingRoomTools.getMessage();
                        if (code == 20000) {
                            if (!mDatasRooms.isEmpty()) {
                                mDatasRooms.clear();
                            }
                            final ArrayList<BuildingRoomBean> datas = buildingRoomTools.getData();
                            if (datas != null && !datas.isEmpty()) {
                                for (BuildingRoomBean building : datas) {
                                    // Each room becomes an OperationBean of house id and house
                                    // number, read back the same way by the room picker.
                                    mDatasRooms.add(new OperationBean(building.getHouseId(), building.getHouseNo()));
                                }
                            }
                        } else {
                            onError(what, code, message);
                        }
                    } else {
                        CommUtils.displayToastShort(MyHomeConfirmActivity.this, "连接失败，请稍后重试");
                    }
                    break;
                case ConstantApi.WHAT_UPLOADMYHOUSTAUTHINFO://提交认证
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools != null) {
                        int code = singleObjectTools.getCode();
                        String message = singleObjectTools.getMessage();
                        if (code == 20000) {
                            // Posts EVENTBUS_HOUSEAUTHLIST before closing the screen.
                            EventBus.getDefault().post(new EventHouseAuth(ConstantApi.EVENTBUS_HOUSEAUTHLIST));
                            methodBack();
                        } else {
                            onError(what, code, message);
                        }
                    } else {
                        CommUtils.displayToastShort(MyHomeConfirmActivity.this, "网络连接失败，请稍后重试");
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // Building and room errors pass false to CommUtils.onError, and submit errors pass
            // true; the flag's effect is set inside CommUtils.
            if (what == ConstantApi.WHAT_GETBUILDINGBYCOMMUNITYID) {//楼栋列表
                CommUtils.onError(false, MyHomeConfirmActivity.this, code, message);
            } else if (what == ConstantApi.WHAT_GETNOTAUDITHOUSE) { //房间号
                CommUtils.onError(false, MyHomeConfirmActivity.this, code, message);
            } else {
                CommUtils.onError(true, MyHomeConfirmActivity.this, code, message);
            }
        }

        @Override
        public void onStart(int what) {

        }
    };

    /**
     * Only an HTTP 200 reaches the body parser. For any other status, the building request (616)
     * has its building and room lists emptied, so the pickers report no data; the submit (617) is
     * reported like a failed request; the room request is dropped without a message.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                switch (what) {
                    case ConstantApi.WHAT_GETBUILDINGBYCOMMUNITYID://楼栋列表
                        if (!mDatasBuilding.isEmpty()) {
                            mDatasBuilding.clear();
                        }
                        if (!mDatasRooms.isEmpty()) {
                            mDatasRooms.clear();
                        }
                        break;
                    case ConstantApi.WHAT_UPLOADMYHOUSTAUTHINFO://提交认证
                        CommUtils.onFailed(MyHomeConfirmActivity.this, ConstantApi.ONFAILED_TOAST, response);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures of all three requests are reported the same way. Unlike a non-200
            // building reply, the lists are left as they are.
            switch (what) {
                case ConstantApi.WHAT_GETBUILDINGBYCOMMUNITYID://楼栋列表
                case ConstantApi.WHAT_GETNOTAUDITHOUSE://房间号
                case ConstantApi.WHAT_UPLOADMYHOUSTAUTHINFO://添加
                    CommUtils.onFailed(MyHomeConfirmActivity.this, ConstantApi.ONFAILED_TOAST, response);
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears every field and both lists, then unregisters to match the registration in
        // onCreate, so no more community events reach this instance.
        super.onDestroy();
        if (textviewxiaoquname != null) {
            textviewxiaoquname.setText("");
        }
        if (textviewauthphone != null) {
            textviewauthphone.setText("");
        }
        if (textviewauthname != null) {
            textviewauthname.setText("");
        }
        if (textviewauthbuilding != null) {
            textviewauthbuilding.setText("");
        }
        if (textviewauthbuildnumber != null) {
            textviewauthbuildnumber.setText("");
        }
        if (!mDatasBuilding.isEmpty()) {
            mDatasBuilding.clear();
        }
        if (!mDatasRooms.isEmpty()) {
            mDatasRooms.clear();
        }

        EventBus.getDefault().unregister(this);
    }
}
