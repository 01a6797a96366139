/*
 * Runs the screen for adding or editing one family member: it collects a name, a phone number and
 * a room, checks them, and POSTs them as JSON to the save-or-update endpoint. A room is picked in
 * SelectRoomActivity, and the choice comes back as an RxBus RxFamilyMember message. That message
 * fills houseIdPass, which is the id that gets sent, and the room label, which is what the form
 * checks. Edit mode is taken from the launch extras and pre-fills the fields. On success the
 * screen posts an EventFamily on EventBus and closes. Back presses with any input present ask for
 * confirmation first.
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
import com.blankj.utilcode.util.RegexUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventFamily;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.FamilyMemberBean;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.property.SelectRoomActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.MaxLengthWatcher;
import com.mimerel.propertyowner.views.ClearEditText;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FamilyMemberAddActivity extends ErrorActivity {
    @BindView(R.id.textviewauthname)
    ClearEditText textviewauthname;
    @BindView(R.id.textviewmemberphone)
    ClearEditText textviewmemberphone;
    @BindView(R.id.layoutroomnumberinadd)
    RelativeLayout layoutroomnumberinadd;
    @BindView(R.id.textviewauthbuildnumberinadd)
    TextView textviewroomnumber;
    /**
     * True only when the launch extras ask for editing; it chooses both the pre-fill in initViews
     * and whether Save sends the member's houseCustomerId.
     */
    private boolean flag_isEdit = false;
    /**
     * The member being edited, read from the "extra_member" parcelable; initViews and the Save
     * handler read it only when flag_isEdit is true.
     */
    private FamilyMemberBean familyMemberBean;
    /**
     * One alert slot shared by the validation popup and the exit confirmation, so each new dialog
     * replaces the previous reference.
     */
    private AlertView mAlertView;

    /**
     * House id sent as "houseId" on save. It starts from the passed member and is overwritten by
     * each room picked through RxBus.
     */
    private String houseIdPass = "";

    /**
     * Holds the RxBus subscription so onDestroy can stop room updates once the screen is gone.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 选择房间
     */
    @OnClick(R.id.layoutroomnumberinadd)
    public void OnClickInAddMember(View view) {
        // Ignores taps that come too quickly after the last one, so the room picker is not opened
        // twice.
        if (!DoubleClickListener.isFastDoubleClick()) {
            if (view.getId() == R.id.layoutroomnumberinadd) {
                if (KeyboardUtils.isSoftInputVisible(FamilyMemberAddActivity.this)) {
                    KeyboardUtils.hideSoftInput(FamilyMemberAddActivity.this);
                }
                Bundle bundle = new Bundle();
                // Tells SelectRoomActivity which screen opened it; the same constant is what the
                // RxBus consumer below matches, so the picked room comes back here.
                bundle.putInt("extra_jumpfrom_where", ConstantApi.RXBUS_FAMILYMEMBERADD);
                ActivityUtils.startActivity(bundle, SelectRoomActivity.class);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_family_member_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Whenever any extras are present, this expects an "extra_member" bean, even for a plain
        // add, because houseIdPass is read from it at once.
        if (bundle != null) {
            flag_isEdit = bundle.getBoolean("extra_member_edit");
            familyMemberBean = bundle.getParcelable("extra_member");
            houseIdPass = familyMemberBean.getHouseId();
        }
        // Must run after the extras are read, because initViews pre-fills the form from
        // flag_isEdit and familyMemberBean.
        initViews();
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getInstance().toObserverable(RxFamilyMember.class).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxFamilyMember>() {
            @Override
            public void accept(final RxFamilyMember rxFamilyMember) throws Exception {
                // Room picks for other screens share the bus, so only messages tagged
                // RXBUS_FAMILYMEMBERADD update this form.
                if (rxFamilyMember.getMessage() == ConstantApi.RXBUS_FAMILYMEMBERADD) {
                    houseIdPass = rxFamilyMember.getRoomBean().getHouseId();
                    // The id is stored right away, but the label is set through post so the text
                    // change runs in the view's message queue.
                    textviewroomnumber.post(new Runnable() {
                        @Override
                        public void run() {
                            textviewroomnumber.setText(rxFamilyMember.getRoomBean().getHouseNo());
                        }
                    });
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (KeyboardUtils.isSoftInputVisible(FamilyMemberAddActivity.this)) {
            KeyboardUtils.hideSoftInput(FamilyMemberAddActivity.this);
        }
        // Resets the edit flag and the chosen house id along with the bean, so no state from this
        // screen is kept past destroy.
        flag_isEdit = false;
        houseIdPass = "";
        if (familyMemberBean != null) {
            familyMemberBean = null;
        }
        // clear() disposes the room subscription, so later RxBus picks no longer touch these
        // destroyed views.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    @Override
    public void onClickNodata(View view) {

    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("添加家庭成员");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through the same unsaved-input check as the
                // hardware back key.
                checkEdit();
            }
        });
        toolbarHelper.setLayoutRight(true, 1, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isSoftInputVisible(FamilyMemberAddActivity.this))
                    KeyboardUtils.hideSoftInput(FamilyMemberAddActivity.this);

                // When editing, the member's houseCustomerId is sent so the server updates that
                // record; when adding, an empty id is sent.
                if (flag_isEdit) {
                    method_uploadMemberInfo(familyMemberBean.getHouseCustomerId(), houseIdPass);
                } else {
                    method_uploadMemberInfo("", houseIdPass);
                }
            }
        });
    }

    private void method_showAlert(String messgae) {
        // A one-button message box whose only button, position 0, just dismisses it; it is also
        // cancelable.
        mAlertView = new AlertView("", messgae, null, new String[]{"关    闭"}, null, this,
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        if (mAlertView != null && mAlertView.isShowing()) {
                            mAlertView.dismiss();
                        }
                        break;
                }
            }
        });
        if (mAlertView != null) {
            mAlertView.setCancelable(true);
            mAlertView.show();
        }
    }

    /**
     * 添加成员
     */
    private void method_uploadMemberInfo(String userId, String roomId) {
        String memberUserName = textviewauthname.getText().toString().trim();
        String memberUserLoginPhone = textviewmemberphone.getText().toString().trim();
        String roomNUm = textviewroomnumber.getText().toString().trim();

        if (TextUtils.isEmpty(memberUserName)) {
            method_showAlert("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(memberUserLoginPhone)) {
            method_showAlert("请输入手机号码");
            return;
        }
        // Both CommUtils.isMobileNumber and RegexUtils.isMobileExact must accept the number, and
        // each failure has its own message.
        if (!CommUtils.isMobileNumber(memberUserLoginPhone)) {
            method_showAlert("电话格式不对");
            return;
        }
        if (!RegexUtils.isMobileExact(memberUserLoginPhone)) {
            method_showAlert("请输入有效手机号");
            return;
        }
        // Checks the shown room label, not houseIdPass, so a pre-filled label in edit mode counts
        // as a chosen room.
        if (TextUtils.isEmpty(roomNUm)) {
            method_showAlert("请选择房号");
            return;
        }
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().saveOrUpdateHouseLeaguer(), RequestMethod.POST);
        Map<String, String> map = new HashMap<String, String>();
        map.put("houseCustomerId", userId);
        map.put("houseId", roomId);
        map.put("userName", memberUserName);
        map.put("userPhone", memberUserLoginPhone);
        // The four fields go as one JSON object in the request body rather than as form
        // parameters.
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // The what code WHAT_SAVEORUPDATEHOUSELEAGUER is what apiRequestListener.onSuccess
        // switches on to handle this reply.
        startRequest(ConstantApi.WHAT_SAVEORUPDATEHOUSELEAGUER, request, httpListener, true, true);
    }

    @Override
    public void initViews() {
        // Pre-fills name, phone and room label from the passed member only in edit mode; add mode
        // starts blank.
        if (flag_isEdit) {
            textviewauthname.setText(familyMemberBean.getUserName());
            textviewmemberphone.setText(familyMemberBean.getUserPhone());
            textviewroomnumber.setText(familyMemberBean.getHouseNo());
        }
        // Limits the name field to ConstantApi.MAXLENEDITTEXT characters as the user types.
        textviewauthname.addTextChangedListener(new MaxLengthWatcher(ConstantApi.MAXLENEDITTEXT, textviewauthname));
    }

    @Override
    public void gainDatas() {

    }

    private void checkEdit() {
        if (KeyboardUtils.isSoftInputVisible(FamilyMemberAddActivity.this)) {
            KeyboardUtils.hideSoftInput(FamilyMemberAddActivity.this);
        }
        // Leaves without asking only when all three fields are blank after trimming. Any text in
        // any one of them shows the exit confirmation.
        if (TextUtils.isEmpty(textviewauthname.getText().toString().trim()) &&
                TextUtils.isEmpty(textviewmemberphone.getText().toString().trim()) &&
                TextUtils.isEmpty(textviewroomnumber.getText().toString().trim())) {
            methodBack();
        } else {
            // Passes the old alert to CommUtils.checkDialog before its reference is replaced by
            // the new confirmation.
            CommUtils.checkDialog(mAlertView);
            mAlertView = new AlertView("", "退出此次编辑?", "取消",
                    new String[]{
                            "退出"
                    }, null, FamilyMemberAddActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Any position except -1 closes the screen. A -1 position leaves the form
                    // open.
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
        if (KeyboardUtils.isSoftInputVisible(FamilyMemberAddActivity.this)) KeyboardUtils.hideSoftInput(FamilyMemberAddActivity.this);
        ActivityUtils.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not queue several prompts.
        // Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网络请求回调
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_SAVEORUPDATEHOUSELEAGUER:
                    // The reply body is parsed into a code and message. If parsing gives null,
                    // nothing further happens and the screen stays open.
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools != null) {
                        int serverCode = singleObjectTools.getCode();
                        String serverMessage = singleObjectTools.getMessage();
                        // 20000 is the only server code treated as success. It notifies EventBus
                        // listeners that a member was added and closes the screen.
                        if (serverCode == 20000) {
                            EventBus.getDefault().post(new EventFamily(ConstantApi.EVENTBUS_FAMILYMEMBERADD));
                            methodBack();
                        } else {
                            // Non-success server codes go through the same error display as other
                            // failures, with the server's own message.
                            apiRequestListener.onError(what, serverCode, serverMessage);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onError(int what, int errorcode, String message) {
            CommUtils.onError(true, FamilyMemberAddActivity.this, errorcode, message);
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // A delivered response with an HTTP status other than 200 only shows a generic toast;
            // its body is not parsed.
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                CommUtils.displayToastShort(FamilyMemberAddActivity.this, "连接失败，请稍后重试");
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network failures go to the shared CommUtils.onFailed handling with the
            // ONFAILED_TOAST setting.
            CommUtils.onFailed(FamilyMemberAddActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };
}
