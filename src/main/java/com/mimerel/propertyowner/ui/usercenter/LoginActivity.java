/*
 * Runs a login screen that signs in with a phone number and an SMS verification code. Taps on the
 * two buttons go through ClickInLogin, which checks the input and sends either the code request
 * (method_code) or the login request (gainDatas) through startRequest with httpListener.
 * httpListener passes HTTP 200 responses to apiRequestListener, which handles each one by its
 * request id. A successful code request starts downTimer and disables the resend button until the
 * timer ends or buttonAgain turns it back on. A successful login stores the returned profile in
 * the shared Session, opens HomeTabActivity and closes this screen, while KeyboardWatcher
 * callbacks slide the form up and shrink the logo whenever the soft keyboard would cover the form.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.response.LoginTools;
import com.mimerel.propertyowner.response.SmsCodeBean;
import com.mimerel.propertyowner.response.SmsCodeTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.KeyboardWatcher;
import com.flyco.roundview.RoundRelativeLayout;
import com.umeng.message.PushAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts the login form and reacts to the soft keyboard opening and closing, so that the input
 * fields stay visible above it.
 */
public class LoginActivity extends ErrorActivity implements
        KeyboardWatcher.SoftKeyboardStateListener {

    @BindView(R.id.layoutimagelogo)
    RoundRelativeLayout layoutimagelogo;
    @BindView(R.id.body)
    LinearLayout body;
    @BindView(R.id.imageviewlogo2)
    ImageView imageviewlogo2;
    @BindView(R.id.etphonenumber)
    EditText etPhoneNumber;
    @BindView(R.id.etcoderesult)
    EditText etCodeResult;
    @BindView(R.id.btn_get_verify_code_again)
    TextView btnGetCodeagain;
    @BindView(R.id.btn_next)
    TextView btnNext;

    /**
     * Full display height in pixels, set in initViews and used to work out how much space is left
     * below the form body.
     */
    private int screenHeight = 0;
    /**
     * Logo scale reached by zoomIn and the scale zoomOut starts from, so the two animations stay
     * the same size.
     */
    private float scale = 0.8f;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Declared before downTimer, so it still holds 60 when the timer is built, which gives the
     * timer a 60000 ms span.
     */
    private int timeTotal = 60;//默认60秒
    private Session mSession;
    private AlertView mAlertView;
    /*1.未登录界面的登录入口*/
    private int login_index_flag;
    /**
     * Supplies the device registration id that gainDatas sends as deviceToken, so it must be set
     * in onCreate before any login.
     */
    private PushAgent mPushAgent;

    /**
     * Stops the countdown early and turns the resend button back on, for when a code request fails
     * at the HTTP level or with a non-success code.
     */
    private void buttonAgain() {//重新打开按钮
        if (downTimer != null) {
            downTimer.cancel();
            btnGetCodeagain.setEnabled(true);
            btnGetCodeagain.setText("请重新获取");
        }
    }

    /**
     * Ticks once per second, and the label shows whole seconds left, e.g. 42500 ms left becomes 42
     * through integer division.
     */
    private CountDownTimer downTimer = new CountDownTimer(1000 * timeTotal, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Checks for null because unbind can clear the button while the timer is still
            // running.
            if (btnGetCodeagain != null) {
                btnGetCodeagain.setText("还剩余" + (millisUntilFinished / 1000) + "秒");//设置倒计时时间
            }
        }

        @Override
        public void onFinish() {
            if (btnGetCodeagain != null) {
                // On a normal finish, re-enables the button that was disabled when the countdown
                // started.
                btnGetCodeagain.setEnabled(true);
                btnGetCodeagain.setText("请重新获取");
            }
        }
    };

    /**
     * Both form buttons come here, and the view id picks between login and requesting a code.
     */
    @OnClick({R.id.btn_next, R.id.btn_get_verify_code_again})
    public void ClickInLogin(View view) {
        switch (view.getId()) {
            case R.id.btn_next://1.登录

                // Hides the keyboard first, which also triggers onSoftKeyboardClosed and moves the
                // form back into place.
                method_closeKeyboard();
                // Drops a second tap that comes too soon after the last one, so a login request is
                // not sent twice.
                if (DoubleClickListener.isFastDoubleClick()) {
                    return;
                }

                if (NetworkUtils.isConnected()) {
                    gainDatas();
                } else {
                    CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
                }
                break;
            case R.id.btn_get_verify_code_again://2.获取验证码

                method_closeKeyboard();
                // Checks run in order: empty, CommUtils.isMobileNumber, then
                // RegexUtils.isMobileExact. The first one that fails shows its alert and stops the
                // request.
                String NewPhoneNumber = this.etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(NewPhoneNumber)) {
                    method_showAlert("请输入手机号码");
                    return;
                } else {
                    if (!TextUtils.isEmpty(NewPhoneNumber)) {

                        if (!CommUtils.isMobileNumber(NewPhoneNumber)) {
                            method_showAlert("电话格式不对");
                            return;
                        }

                        if (!RegexUtils.isMobileExact(NewPhoneNumber)) {
                            method_showAlert("请输入有效手机号");
                            return;
                        }

                        // The code is requested only when a network is connected; otherwise a
                        // short toast is shown.
                        if ((NetworkUtils.isConnected())) {
                            method_code(NewPhoneNumber);
                        } else {
                            CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
                        }
                    } else {
                        CommUtils.displayToastShort(this, "手机号码不能为空");
                    }
                }
                break;

            default:
                break;
        }
    }

    private void method_closeKeyboard() {
        // Only asks for the keyboard to hide when it is actually showing.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no extras, login_index_flag stays 0, which sends the user down the
        // ordinary route after login.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            login_index_flag = bundle.getInt("request_20401");
        }

        // Must come before initViews, which reads the saved phone number from the Session.
        mSession = Session.get(this);//初始化变量
        initViews();
        initListener();

        //友盟
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gets the Session again on resume, so an instance changed by other screens is picked up.
        mSession = Session.get(this);
    }

    private void initListener() {
        // Watches the root content view for keyboard changes; the listener is removed again in
        // onDestroy.
        keyboardWatcher = new KeyboardWatcher(findViewById(android.R.id.content));
        keyboardWatcher.addSoftKeyboardStateListener(this);
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the typed code whenever the screen leaves view, so an old code is not reused on
        // return.
        if (etCodeResult != null) {
            etCodeResult.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardWatcher != null) {
            keyboardWatcher.removeSoftKeyboardStateListener(this);
        }
        // Cancels the countdown, which would otherwise keep ticking after the screen is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        if (etCodeResult != null) {
            etCodeResult.setText("");
        }
    }

    @Override
    public void onClickNodata(View view) {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initViews() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Fills in the phone number last stored in the Session, if there is one.
        if (!TextUtils.isEmpty(mSession.getUserPhone())) {
            etPhoneNumber.setText(mSession.getUserPhone());
        }
    }

    /**
     * Builds a new alert each time with a single close button and replaces the previous
     * mAlertView; tapping position 0 dismisses it.
     */
    private void method_showAlert(String errMsg) {
        mAlertView = new AlertView("", errMsg, null, new String[]{"关    闭"},
                null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    if (mAlertView != null && mAlertView.isShowing()) {
                        mAlertView.dismiss();
                    }
                }
            }
        });

        if (mAlertView != null) {
            mAlertView.setCancelable(true);
            mAlertView.show();
        }
    }

    public void method_code(String phones) {
        Request<JSONObject> mRequest = null;
        // Sends a GET request with the phone number added as the last path segment, in the form
        // base + "/" + phone.
        mRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().getAppLoginSmsCode() + "/" + phones, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_GETLOGINPHONECODE, mRequest, httpListener, true, true);

    }

    @Override
    public void gainDatas() {
        String newPhoneNumber = this.etPhoneNumber.getText().toString().trim();
        String codeResult = this.etCodeResult.getText().toString().trim();
        // Reads the device token before any check, so it is taken even when validation then fails.
        String device_token = mPushAgent.getRegistrationId();//设备号

        if (TextUtils.isEmpty(newPhoneNumber)) {
            method_showAlert("请输入手机号码");
            return;
        }

        if (!CommUtils.isMobileNumber(newPhoneNumber)) {
            method_showAlert("电话格式不对");
            return;
        }

        if (!RegexUtils.isMobileExact(newPhoneNumber)) {
            method_showAlert("请输入有效手机号");
            return;
        }

        // Only checks that a code was typed; whether it is correct is left to the server.
        if (TextUtils.isEmpty(codeResult)) {
            method_showAlert("请获取验证码");
            return;
        }

        String userPhone = mSession.getUserPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            // When a different number logs in than the one stored, the stored login data is
            // cleared first so the new account does not inherit it.
            if (!TextUtils.equals(newPhoneNumber, userPhone)) {//不等于，是其他用户登录
                CommUtils.loginOutClearData(mSession);
            }
        }

        Request<JSONObject> mRequest = null;
        mRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().appLogin(), RequestMethod.POST);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", newPhoneNumber);
        paramsMap.put("verificationCode", codeResult);
        paramsMap.put("deviceToken", device_token);
        // Sends phone, verificationCode and deviceToken as a JSON body built with fastjson.
        mRequest.setDefineRequestBodyForJson(JSON.toJSONString(paramsMap));
        startRequest(ConstantApi.WHAT_APPLOGIN, mRequest, httpListener, true, true);

    }

    @Override
    public void methodBack() {
        // Closes LoginActivity through ActivityUtils once the next screen has been started.
        ActivityUtils.finishActivity(LoginActivity.class);
    }

    /**
     * Handles responses that already passed the HTTP 200 check, switching on the request id given
     * to startRequest.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {

            switch (what) {
                case ConstantApi.WHAT_APPLOGIN://登录
                    // Parses the raw JSON text; if parsing gives null, a generic connection toast
                    // is shown instead.
                    LoginTools mLoginTools = LoginTools.getLogin(response.get().toString());
                    if (mLoginTools != null) {
                        int code = mLoginTools.getCode();
                        String message = mLoginTools.getMessage();
                        // Only code 20000 counts as success. Every other code is passed to
                        // onError, which hands it to CommUtils.onError.
                        if (code == 20000) {
                            LoginTools.LoginBean data = mLoginTools.getData();
                            if (data != null) {//--------------------返回用户信息
                                // Marks the session as logged in before copying each profile field
                                // from the response.
                                mSession.setLogin(true);
                                String userToken = data.getUserToken();
                                String customerId = data.getCustomerId();
                                int isHouseOwner = data.getIsHouseOwner();
                                String nickName = data.getNickName();
                                String sex = data.getSex();
                                String occupation = data.getOccupation();
                                String constellation = data.getConstellation();
                                String maritalStatus = data.getMaritalStatus();
                                String hobby = data.getHobby();
                                String photoUrl = data.getPhotoUrl();
                                String phone = data.getPhone();
                                String trueName = data.getTrueName();

                                mSession.setToken(userToken);
                                mSession.setHouseOwner(isHouseOwner);
                                mSession.setNickName(nickName);
                                mSession.setTrueName(trueName);
                                mSession.setUserPhone(phone);
                                mSession.setPhotoUrl(photoUrl);
                                mSession.setSex(sex);
                                mSession.setOccupation(occupation);
                                mSession.setConstellation(constellation);
                                mSession.setMaritalStatus(maritalStatus);
                                mSession.setHobby(hobby);
                                mSession.setCustomerId(customerId);

                                //--------------------回到1.主界面的登录入口，2.跳转到不同的底部栏目。
                                if (login_index_flag == 20401) {
                                    // A flag of 20401 taken from the incoming extras is passed
                                    // back as loginkey, whatever the user's house-owner status.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("loginkey", 20401);
                                    ActivityUtils.startActivity(bundle, HomeTabActivity.class);
                                } else {
                                    // With no 20401 flag, a status of 0 sends loginkey
                                    // EXTRA_LOGINKEY_ISHOUSEOWNER and 1 opens the home screen
                                    // plainly. Any other value starts nothing, yet the screen
                                    // still closes.
                                    if (isHouseOwner == 0) {//无绑定房屋
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("loginkey", ConstantApi.EXTRA_LOGINKEY_ISHOUSEOWNER);
                                        ActivityUtils.startActivity(bundle, HomeTabActivity.class);
                                    } else if (isHouseOwner == 1) {//已认证房屋，直接回到主界面
                                        ActivityUtils.startActivity(HomeTabActivity.class);
                                    }
                                }
                                methodBack();
                            } else {
                                // Success code without a data object: the server message is shown
                                // and the user stays on this screen.
                                CommUtils.displayToastShort(LoginActivity.this, message);
                            }
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    } else {
                        CommUtils.displayToastShort(LoginActivity.this, "连接失败，请稍后重试");
                    }
                    break;
                case ConstantApi.WHAT_GETLOGINPHONECODE://获取验证码
                    // A null parse result is ignored here, so the button keeps whatever state it
                    // had.
                    SmsCodeTools mSmsCodeTools = SmsCodeTools.getSmsCodeTools(response.get().toString());
                    if (mSmsCodeTools != null) {
                        int code = mSmsCodeTools.getCode();
                        String message = mSmsCodeTools.getMessage();
                        if (code == 20000) {
                            SmsCodeBean data = mSmsCodeTools.getData();
                            if (data != null) {
                                timeTotal = data.getTime();
                                //开始倒计时
                                if (downTimer != null) {
                                    // Starts the countdown first and then disables the button, so
                                    // it cannot be tapped again until onFinish or buttonAgain.
                                    downTimer.start();
                                    btnGetCodeagain.setEnabled(false);
                                }
                            }
                        } else {
                            // A non-success code re-enables the button at once before the error is
                            // reported.
                            buttonAgain();
                            apiRequestListener.onError(what, code, message);
                        }
                    }

                    break;
            }
        }

        @Override
        public void onError(int what, int errCode, String errorMessage) {
            CommUtils.onError(true, LoginActivity.this, errCode, errorMessage);
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            // Any status other than 200 ends in a toast and never reaches apiRequestListener.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                CommUtils.displayToastShort(LoginActivity.this, "网络连接失败，请稍后重试");
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only a failed code request needs the resend button turned back on; a failed login
            // just shows the failure.
            if (what == ConstantApi.WHAT_GETLOGINPHONECODE) {
                buttonAgain();
            }
            CommUtils.onFailed(LoginActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    /**
     * 键盘打开或关闭时的回调
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        Log.e("keyboardtrace", "----->show" + keyboardHeight);

        // moveY is the free space under the form body. For example, screen 1920, body top 900 and
        // height 600 give moveY 420.
        int[] location = new int[2];
        body.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        Log.e("keyboardtrace", "y = " + y + ",x=" + x);
        int moveY = screenHeight - (y + body.getHeight());
        Log.e("keyboardtrace", "bottom = " + moveY);
        Log.e("keyboardtrace", "con-h = " + body.getHeight());

        // If the keyboard is taller than the free space, e.g. 800 against 420, the body slides up
        // by the difference of 380 and the logo moves up by the same amount while shrinking.
        // Otherwise nothing moves.
        if (keyboardHeight > moveY) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(body, "translationY", 0.0f, -(keyboardHeight - moveY));
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
            zoomIn(layoutimagelogo, keyboardHeight - moveY);
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        Log.e("keyboardtrace", "----->hide");

        // Animates from the current offset back to 0, so this works whether or not the form was
        // moved up.
        ObjectAnimator anim = ObjectAnimator.ofFloat(body, "translationY", body.getTranslationY(), 0);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        zoomOut(layoutimagelogo);
    }

    /**
     * 缩小并上移
     */
    public void zoomIn(View view, float dist) {
        // Sets the pivot to the bottom centre, so the logo shrinks toward the form below it rather
        // than toward its own centre.
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scale);
        animatorSet.play(ObjectAnimator.ofFloat(view, "translationY", 0f, -dist)).with(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 恢复原始大小和位置
     */
    public void zoomOut(View view) {
        // A logo that was never moved up is still full size, so scaling it "back" from 0.8 would
        // make it jump; skipping avoids that.
        if (view.getTranslationY() == 0) {
            return;
        }
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
        animatorSet.play(ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f)).with(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 再按一次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press only arms isExit and queues a reset after 2000 ms. A second press
        // within that time closes the Session, finishes every tracked activity and ends the
        // process with System.exit(0).
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!isExit) {
                isExit = true;
                CommUtils.displayToastShort(this, getResources().getString(R.string.textexit));
                exitHandler.sendEmptyMessageDelayed(11, 2000);
            } else {
                if (mSession != null) {
                    mSession.deleteObservers();
                    mSession.close();
                    mSession = null;
                }
                if (MianTaskManager.getInstance(this) != null) {
                    MianTaskManager.getInstance(this).finishAllActivity();
                }
                if (!isFinishing()) {
                    ActivityUtils.finishActivity(this);
                }
                System.exit(0);
            }
            // Back is consumed here either way, so the default Back handling never runs.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only between a first Back press and the handler's reset two seconds later.
     */
    private boolean isExit = false;
    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };
}
