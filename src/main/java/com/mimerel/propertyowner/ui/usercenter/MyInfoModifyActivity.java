/*
 * Single-field edit screen for one profile value, chosen by the int extra extra_jumpfrom_where: 0
 * edits the nickname, 1 the occupation, 2 the hobby, and any other value gets a generic title and
 * hint. initToolBar reads that flag and sets up the title, the back action and the save action;
 * initViews then prefills the ClearEditText from extra_jumpfrom_content. Save posts a JSON body to
 * updateCustomerInfo through NoHttp, and httpListener hands only HTTP 200 responses to
 * apiRequestListener. On business code 20000, apiRequestListener stores the value in Session,
 * posts an RxBus event and closes the screen. Leaving with text in the field first asks for
 * confirmation.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventInfo;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.InfoModifyTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.MaxLengthWatcher;
import com.mimerel.propertyowner.views.ClearEditText;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoModifyActivity extends ErrorActivity {

    @BindView(R.id.edittextcontent)
    ClearEditText edittextcontent;

    private Session mSession;
    private AlertView mAlertView;
    /**
     * Selects the edited field: 0 is the nickname, 1 the occupation and 2 the hobby. It is set in
     * initToolBar and read by initViews, the request builder and the success handler. It stays 0
     * when no extras arrive.
     */
    private int flag_title;
    /**
     * Handles the parsed result of the update call; onStart does nothing.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSuccess(int what, Response<org.json.JSONObject> response) {
            if (what == ConstantApi.WHAT_UPDATECUSTOMERINFO) {
                // A null InfoModifyTools result is ignored, with no message to the user.
                InfoModifyTools infoModifyTools = InfoModifyTools.getInfoModify(response.get().toString());
                if (infoModifyTools != null) {
                    int code = infoModifyTools.getCode();
                    String message = infoModifyTools.getMessage();
                    // 20000 is the only code treated as success; any other code goes to onError
                    // together with the server's message.
                    if (code == 20000) {
                        // Re-reads and trims the field text at response time instead of reusing
                        // the value that was sent.
                        String string_content = edittextcontent.getText().toString().trim();
                        if (flag_title == 0) {
                            mSession.setNickName(string_content);
                            // Nickname changes post the RXBUS_MODIFY_NICKNAME code, while
                            // occupation and hobby post flag_title itself (1 or 2) as the event
                            // code, so subscribers must match those numbers.
                            RxBus.getInstance().post(new EventInfo(ConstantApi.RXBUS_MODIFY_NICKNAME, string_content));
                        } else if (flag_title == 1) {
                            mSession.setOccupation(string_content);
                            RxBus.getInstance().post(new EventInfo(flag_title, string_content));
                        } else if (flag_title == 2) {
                            mSession.setHobby(string_content);
                            RxBus.getInstance().post(new EventInfo(flag_title, string_content));
                        }
                        // For a flag outside 0 to 2 nothing is stored, but the screen still closes
                        // on success.
                        methodBack();
                    } else {
                        apiRequestListener.onError(what, code, message);
                    }
                }
            }
        }

        @Override
        public void onError(int what, int code, String msg) {
            CommUtils.onError(true, MyInfoModifyActivity.this, code, msg);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_nice_name_modify;
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so extras without extra_jumpfrom_where
            // behave like nickname editing.
            flag_title = bundle.getInt("extra_jumpfrom_where");
            if (flag_title == 0) {
                toolbarHelper.setTitle("设置昵称");
            } else if (flag_title == 1) {
                toolbarHelper.setTitle("设置职业");
            } else if (flag_title == 2) {
                toolbarHelper.setTitle("兴趣爱好");
            } else {
                toolbarHelper.setTitle("编辑资料");
            }
        } else {
            toolbarHelper.setTitle("编辑资料");
        }
        // The toolbar back icon takes the same checkEdit path as the hardware back key.
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdit();
            }
        });
        toolbarHelper.setLayoutRight(true, 1, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first, then rejects blank input: the text is trimmed before
                // the emptiness test, so input of only spaces becomes an empty string and shows
                // the empty-content toast.
                if (NetworkUtils.isConnected()) {
                    String content = edittextcontent.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        method_updateCustomerInfo(content);
                    } else {
                        CommUtils.displayToastShort(MyInfoModifyActivity.this, "内容不能为空");
                    }
                } else {
                    CommUtils.displayToastShort(MyInfoModifyActivity.this, "网络连接失败，请稍后重试");
                }
            }
        });
    }

    private void method_updateCustomerInfo(String content) {
        // The body is a flat JSON object of customerId plus one key chosen by flag_title; for flag
        // 1 and text teacher it holds customerId and occupation=teacher, and for any other flag it
        // holds only customerId.
        Request<org.json.JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().updateCustomerInfo(), RequestMethod.POST);
        Map<String, String> param = new HashMap<>();
        param.put("customerId", mSession.getCustomerId());
        if (flag_title == 0) {
            param.put("nickName", content);
        } else if (flag_title == 1) {
            param.put("occupation", content);
        } else if (flag_title == 2) {
            param.put("hobby", content);
        }
        jsonObjectRequest.setDefineRequestBodyForJson(JSON.toJSONString(param));
        // WHAT_UPDATECUSTOMERINFO is the same code that apiRequestListener.onSuccess checks, so a
        // response under any other code would be dropped there.
        startRequest(ConstantApi.WHAT_UPDATECUSTOMERINFO, jsonObjectRequest, httpListener, true, true);
    }

    private HttpListener<org.json.JSONObject> httpListener = new HttpListener<org.json.JSONObject>() {
        @Override
        public void onSucceed(int what, Response<org.json.JSONObject> response) {
            // Only HTTP 200 reaches the business handler; other statuses show a generic connection
            // toast without reading the body.
            int httpcode = response.getHeaders().getResponseCode();
            if (httpcode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                CommUtils.displayToastShort(MyInfoModifyActivity.this, "连接失败，请稍后重试");
            }
        }

        @Override
        public void onFailed(int what, Response<org.json.JSONObject> response) {
            // Transport failures are handed to CommUtils.onFailed with the ONFAILED_TOAST setting.
            CommUtils.onFailed(MyInfoModifyActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSession must be set here, before the save or success paths can use it.
        mSession = Session.get(this);
        // initViews branches on flag_title, which initToolBar sets; if initToolBar has not run by
        // this point, the flag is still 0 and the nickname hint and length limit apply.
        initViews();
    }

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String string_content = bundle.getString("extra_jumpfrom_content");
            if (flag_title == 0) {
                edittextcontent.setHint("请填写昵称");
                CommUtils.setText(edittextcontent, string_content);
                // Only the nickname gets a MaxLengthWatcher capped at ConstantApi.MAXLENEDITTEXT;
                // occupation and hobby have no length limit here.
                edittextcontent.addTextChangedListener(new MaxLengthWatcher(ConstantApi.MAXLENEDITTEXT, edittextcontent));
            } else if (flag_title == 1) {
                edittextcontent.setHint("请填写职业");
                CommUtils.setText(edittextcontent, string_content);
            } else if (flag_title == 2) {
                edittextcontent.setHint("请填写兴趣爱好，以逗号隔开");
                CommUtils.setText(edittextcontent, string_content);
            } else {
                edittextcontent.setHint("请输入文本内容");
                CommUtils.setText(edittextcontent, string_content);
            }
        }
    }


    /**
     * Hides the keyboard, then asks for confirmation only if the untrimmed field has any text, so
     * even spaces trigger the dialog; an empty field closes directly.
     */
    private void checkEdit() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        if (!TextUtils.isEmpty(edittextcontent.getText().toString())) {
            // Passes the previous dialog to CommUtils.checkDialog before a new AlertView replaces
            // the reference.
            CommUtils.checkDialog(mAlertView);
            mAlertView = new AlertView("", "退出此次编辑?", "取消",
                    new String[]{"退出"},
                    null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // A position of -1 leaves the screen open; any other item closes it.
                    if (position != -1) {
                        methodBack();
                    }
                }
            });
            mAlertView.setCancelable(true).show();
        } else {
            methodBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        // Dismisses a confirmation dialog that is still showing, so it does not outlive the
        // activity.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    /**
     * Left empty: this screen has no empty-state view to react to.
     */
    @Override
    public void onClickNodata(View view) {

    }

    /**
     * Left empty: this screen loads no data; the only request is the save.
     */
    @Override
    public void gainDatas() {

    }

    @Override
    public void methodBack() {
        // Hides the keyboard before finishing, so it does not stay up over the previous screen.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        ActivityUtils.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Handles only the first back event (repeat count 0) and consumes it by returning true, so
        // the default finish does not run; repeated key events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            checkEdit();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
