/*
 * Collects a repair report and posts it as one multipart request. The report holds a room, the
 * reporter's name and phone, a category, a description and optional photos. Room and category are
 * not typed in: tapping those rows opens picker screens, and the RxBus subscription set up in
 * onCreate writes the chosen label into the view and the matching id into houseIdPass or
 * repairTypeIdPass. Photos come from the camera or the album, are compressed by Tiny, and are
 * appended both to the picker view and to uploadImageListPass, which the submit button turns into
 * file parts. The upload response passes from httpListener to apiRequestListener; on success an
 * EventRepair is posted, then the success page opens and this screen finishes, while Back and the
 * toolbar arrow both go through checkEdit before leaving.
 */
package com.mimerel.propertyowner.ui.property;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventRepair;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.imagespick.ImageBean;
import com.mimerel.propertyowner.imagespick.ImageShowPickerBean;
import com.mimerel.propertyowner.imagespick.ImageShowPickerListener;
import com.mimerel.propertyowner.imagespick.ImageShowPickerView;
import com.mimerel.propertyowner.imagespick.Loader;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.MaxLengthWatcher;
import com.mimerel.propertyowner.views.FJEditTextCount;
import com.flyco.roundview.RoundTextView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 *
 * 报修录入
 *
 */
public class RepairAddSubmitActivity extends ErrorActivity {

    /**
     * Shows the chosen room as community name and house number; validation and the unsaved-edit
     * check test this text, not houseIdPass.
     */
    @BindView(R.id.textviewroom)
    TextView textviewroom;

    /**
     * Category label filled from the category RxBus event; like the room label, its emptiness is
     * what validation tests.
     */
    @BindView(R.id.textviewLeibieName)
    TextView textviewLeibieName;

    @BindView(R.id.editviewName)
    EditText editviewName;

    /**
     * Prefilled in initViews with the session user's phone; checkEdit does not test it, so the
     * prefilled number alone never triggers the discard prompt.
     */
    @BindView(R.id.textviewphonenumber)
    EditText editphonenumber;

    /**
     * Displays the picked images; its delete callback removes by index from uploadImageListPass,
     * so both must hold the same images in the same order.
     */
    @BindView(R.id.it_picker_view)
    ImageShowPickerView it_picker_view;

    @BindView(R.id.imagevieweditbutton)
    ImageView imagevieweditbutton;

    /**
     * Free-text repair description, required before submission.
     */
    @BindView(R.id.edittextviewbaoxiu)
    FJEditTextCount edittextviewbaoxiu;

    @BindView(R.id.buttontoadd)
    RoundTextView buttontoadd;

    @BindView(R.id.layoutchooseroom)
    RelativeLayout layoutchooseroom;

    @BindView(R.id.layoutchooseleibie)
    RelativeLayout layoutchooseleibie;

    private Session mSession;

    /**
     * The one dialog the screen currently owns; each new dialog first passes the old one to
     * CommUtils.checkDialog, and onDestroy dismisses it if still showing.
     */
    private AlertView mAlertView;

    /**
     * Images to upload, in picker order. Each entry is appended in fillImagesLogic right after the
     * picker receives it and is removed by index in delOnClickListener; an empty list still allows
     * the report to be submitted.
     */
    private ArrayList<ImageBean> uploadImageListPass = new ArrayList<>();

    /**
     * Category id from the category RxBus event, sent as repairTypeId; stays empty until a
     * category is picked.
     */
    private String repairTypeIdPass = "";

    /**
     * House id from the room RxBus event, sent as houseId; stays empty until a room is picked.
     */
    private String houseIdPass = "";

    /**
     * Holds the RxBus subscription and any pending success sequence; cleared in onDestroy so
     * neither calls into a destroyed activity.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected int getContentViewId() {

        return R.layout.activity_repair_submit;
    }

    /**
     * Routes the three clickable areas. Each branch is skipped when DoubleClickListener reports a
     * fast repeat tap, so a burst of taps opens one screen or sends one request.
     */
    @OnClick({R.id.layoutchooseroom, R.id.layoutchooseleibie, R.id.buttontoadd})
    public void ClickInAdd(View view) {

        switch (view.getId()) {
            case R.id.buttontoadd:
                if (!DoubleClickListener.isFastDoubleClick()) {
                    if (KeyboardUtils.isSoftInputVisible(this)) {
                        KeyboardUtils.hideSoftInput(this);
                    }
                    method_uploadRepairInfo(uploadImageListPass);
                }
                break;
            case R.id.layoutchooseroom:
                if (!DoubleClickListener.isFastDoubleClick()) {
                    Bundle mBundle = new Bundle();
                    // Tags the room picker with RXBUS_PROPERTYREPAIRADD; the onCreate subscriber
                    // reacts to room events only when they carry this same value.
                    mBundle.putInt("extra_jumpfrom_where", ConstantApi.RXBUS_PROPERTYREPAIRADD);
                    ActivityUtils.startActivity(mBundle, SelectRoomActivity.class);
                }

                break;
            case R.id.layoutchooseleibie:
                if (!DoubleClickListener.isFastDoubleClick()) {

                    Bundle mBundle = new Bundle();

                    // The category picker starts without extras; its choice is taken only from
                    // RxFamilyMember events tagged RXBUS_PROPERTYREPAIR_CATEGORY.
                    ActivityUtils.startActivity(SelectCategoryActivity.class);

                }

                break;
            default:
                break;

        }

    }

    //表示上报组件提交成功， 然后去下一页面
    private void methodResult(String repairId) {
        // Sends the success page the category, name and phone as currently displayed, plus the
        // repair id, under extra_category_id set to VALUE_JUMPFROM_REPAIR. The methodBack call
        // then finishes this screen, so Back from the success page does not return to the filled
        // form.
        Bundle mbundle = new Bundle();
        mbundle.putInt("extra_category_id", ConstantApi.VALUE_JUMPFROM_REPAIR);
        String category = textviewLeibieName.getText().toString().trim();
        String peoplename = editviewName.getText().toString().trim();
        String phonenumber = editphonenumber.getText().toString().trim();
        mbundle.putString("extra_repair_categoryname", category);
        mbundle.putString("extra_repair_peoplename", peoplename);
        mbundle.putString("extra_repair_phonenumber", phonenumber);
        mbundle.putString("extra_repair_repairid", repairId);
        ActivityUtils.startActivity(mbundle, SubmitSuccessActivity.class);
        methodBack();
    }


    /**
     * Opens the two image sources. clickCamera starts the camera directly, while clickAlbum
     * requests storage and camera permissions before handing off to clickAlum; both are reached
     * from the action sheet in initViews after its own permission check.
     */
    private PicChooseCallback picChooseCallback = new PicChooseCallback() {
        @Override
        public void clickCamera(int type) {
            Action<String> actionOne = new Action<String>() {
                @Override
                public void onAction(int requestCode, @NonNull String result) {
                    fillImagesLogic(result);
                }
            };

            Action<String> actionTwo = new Action<String>() {
                @Override
                public void onAction(int requestCode, @NonNull String result) {
                    CommUtils.displayToastShort(RepairAddSubmitActivity.this, getResources().getString(R.string.camera_cancel));
                }
            };

            // A captured photo's path goes to fillImagesLogic just like an album pick; cancelling
            // only shows a toast and adds nothing.
            Album.camera(RepairAddSubmitActivity.this)
                    .image()
                    .requestCode(2)
                    .onResult(actionOne)
                    .onCancel(actionTwo)
                    .start();
        }

        @Override
        public void clickAlbum(int type, int remainNum) {
            AndPermission
                    .with(RepairAddSubmitActivity.this)
                    .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                    .rationale(mRationale)
                    .onGranted(new com.yanzhenjie.permission.Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            clickAlum(remainNum);
                        }
                    })
                    .onDenied(new com.yanzhenjie.permission.Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            CommUtils.displayToastShort(RepairAddSubmitActivity.this, "获取权限失败");
                            // Once a permission is permanently refused the system no longer shows
                            // its prompt, so the app's settings page is offered instead.
                            if (AndPermission.hasAlwaysDeniedPermission(RepairAddSubmitActivity.this, permissions)) {
                                mSetting.showSetting(permissions);
                            }
                        }
                    })
                    .start();
        }
    };


    /**
     * Compresses one image file asynchronously with compressOptions and records the result. On
     * success the compressed output file is used; on failure the original path is used, so a
     * failed compression never drops a picture. Either way the same ImageBean goes into the picker
     * view and then into uploadImageListPass, keeping their positions aligned.
     */
    private void fillImagesLogic(String imageStringPath) {
        Tiny.getInstance().source(imageStringPath).asFile().withOptions(compressOptions).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {
                if (!isSuccess) {
                    ImageBean image = new ImageBean(imageStringPath);
                    // The null check lets a late callback skip the view while the image is still
                    // kept for upload.
                    if (it_picker_view != null) {
                        it_picker_view.addData(image);
                    }
                    uploadImageListPass.add(image);
                    return;
                }

                ImageBean image = new ImageBean(outfile);
                if (it_picker_view != null) {
                    it_picker_view.addData(image);
                }
                uploadImageListPass.add(image);
            }
        });
    }

    /**
     * Interprets the upload reply after the HTTP status check. Only WHAT_UPLOADREPAIRINFO is
     * handled; any other what value falls through to default and is ignored.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            switch (what) {
                case ConstantApi.WHAT_UPLOADREPAIRINFO: {
                    loadingGone();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_UPLOADREPAIRINFO: {
                    // The body is parsed by SingleObjectTools; if parsing yields null the reply is
                    // dropped without any message.
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (null == singleObjectTools) {
                        return;
                    }
                    final int code = singleObjectTools.getCode();
                    String message = singleObjectTools.getMessage();
                    // 20000 is the only business code treated as success; any other code, such as
                    // a 200 response whose body carries a different code, is forwarded to onError
                    // with the server's message.
                    if (code == 20000) {
                        // Emits 1 then 2 in order on the main thread: 1 posts the add-success
                        // EventBus event, 2 opens the success page and finishes. Posting first
                        // means listeners hear of the new repair before this screen closes, and
                        // holding the subscription in mCompositeDisposable lets onDestroy cancel
                        // it.
                        mCompositeDisposable.add(Observable.just(1, 2)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        if (integer == 1) {
                                            //发送广播，上报成功了
                                            EventBus.getDefault().post(new EventRepair(ConstantApi.EVENTBUS_REPAIR_ADDSUCCESS));

                                        } else if (integer == 2) {
                                            // The payload's data field is passed on as the new
                                            // repair's id for the success page.
                                            methodResult(singleObjectTools.getData());
                                        }
                                    }
                                }));

                    } else {
                        apiRequestListener.onError(what, code, message);
                    }

                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // Every business error goes to CommUtils.onError with the response code and message.
            CommUtils.onError(true, RepairAddSubmitActivity.this, code, message);
        }
    };

    /**
     * First stage for the upload response; it checks the HTTP status before apiRequestListener
     * reads the body.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();//服务器响应码
            // Only HTTP 200 reaches the business handler. Any other status code is handled as a
            // failed request.
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                onFailed(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures and non-200 statuses both end here with the shared ONFAILED_TOAST
            // handling.
            CommUtils.onFailed(RepairAddSubmitActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    private Rationale mRationale;
    private PermissionSetting mSetting;
    private ArrayList<AlbumFile> mAlbumFiles;
    private Tiny.FileCompressOptions compressOptions;
    private final int WHAT_UPLOAD_SINGLE = 1;  //上传单张图片的标记

    /**
     * Validates the form and, when every check passes, sends the report. Checks run in order:
     * room, name, phone present, phone format via CommUtils, exact mobile number via RegexUtils,
     * category, content. The first failure shows its alert and stops, so at most one alert appears
     * per tap; the images argument supplies the file parts.
     */
    private void method_uploadRepairInfo(ArrayList<ImageBean> imagelists) {
        // Each field is trimmed, so input made only of spaces counts as empty.
        String room = textviewroom.getText().toString().trim();
        String baoxiuname = editviewName.getText().toString().trim();
        String phonenumber = editphonenumber.getText().toString().trim();
        String leibiename = textviewLeibieName.getText().toString().trim();
        String baoxiucontent = edittextviewbaoxiu.getText().toString().trim();

        if (TextUtils.isEmpty(room)) {
            method_showAlert("请选择房间号");
            return;
        }

        if (TextUtils.isEmpty(baoxiuname)) {
            method_showAlert("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(phonenumber)) {
            method_showAlert("请填写手机号");
            return;
        }

        if (!(CommUtils.isMobileNumber(phonenumber))) {
            method_showAlert("电话格式不对");
            return;
        }

        if (!RegexUtils.isMobileExact(phonenumber)) {
            method_showAlert("请输入有效手机号");
            return;
        }

        if (TextUtils.isEmpty(leibiename)) {
            method_showAlert("请选择类别");
            return;
        }

        if (TextUtils.isEmpty(baoxiucontent)) {
            method_showAlert("请填写报修内容");
            return;
        }

        //下面是制作请求的地方
        Request<JSONObject> homepageRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().addRepair(), RequestMethod.POST);

        // One FileBinary per image path, in list order; with no images the list stays empty and is
        // still added as fileList.
        List<Binary> list = new ArrayList<>();
        for (ImageBean image : imagelists) {
            String path = image.getImageShowPickerUrl();
            Binary binary = new FileBinary(new File(path));
            list.add(binary);

        }

        homepageRequest.add("fileList", list);
        // The community id comes from the session, while houseId and repairTypeId come from the
        // values stored by the RxBus events.
        homepageRequest.add("communityId", mSession.getCommunityId());
        homepageRequest.add("userName", baoxiuname);
        homepageRequest.add("userPhone", phonenumber);
        homepageRequest.add("repairTypeId", repairTypeIdPass);
        homepageRequest.add("content", baoxiucontent);
        homepageRequest.add("houseId", houseIdPass);
        //为请求打上标记，这样就可以在吧多个请求交给同一个处理句柄处理，在具体的处理过程中会根据请求的what的不同来处理
        startRequest(ConstantApi.WHAT_UPLOADREPAIRINFO, homepageRequest, httpListener, true, true);


    }

    private void method_showAlert(String basealertstring) {
        //防止 重复创建弹窗
        CommUtils.checkDialog(mAlertView);
        // A one-button alert with no click listener; the button or a cancel simply closes it.
        mAlertView = new AlertView("", basealertstring, null, new String[]{"关    闭"}, null, this, AlertView.Style.Alert, null);
        mAlertView.setCancelable(true).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //软键盘弹出时平移页面，进入时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The session is read before initViews, which needs it for the phone prefill.
        mSession = Session.get(this);
        processExtraData();

        initViews();


        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        mCompositeDisposable = new CompositeDisposable();

        // Receives picks from the room and category screens. A room event stores the house id and
        // shows community name, three spaces and house number; a category event stores the info id
        // and shows its content. Id and label are set in the same Runnable, so the stored id
        // matches the shown label.
        mCompositeDisposable.add(RxBus.getInstance()
                .toObserverable(RxFamilyMember.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxFamilyMember>() {
                    @Override
                    public void accept(RxFamilyMember rxFamilyMember) throws Exception {
                        if (rxFamilyMember.getMessage() == ConstantApi.RXBUS_PROPERTYREPAIRADD) {
                            // Views are checked for null and updates are posted to the view's
                            // message queue before touching them.
                            if (null == textviewroom) {
                                return;
                            }
                            textviewroom.post(new Runnable() {
                                @Override
                                public void run() {
                                    houseIdPass = rxFamilyMember.getRoomBean().getHouseId();
                                    StringBuffer sb = new StringBuffer()
                                            .append(rxFamilyMember.getRoomBean().getCommunityName())
                                            .append("   ")
                                            .append(rxFamilyMember.getRoomBean().getHouseNo());
                                    textviewroom.setText(sb.toString());
                                }
                            });

                        } else if (rxFamilyMember.getMessage() == ConstantApi.RXBUS_PROPERTYREPAIR_CATEGORY) {
                            if (null == textviewLeibieName) {
                                return;
                            }
                            textviewLeibieName.post(new Runnable() {
                                @Override
                                public void run() {
                                    repairTypeIdPass = rxFamilyMember.getInfoId();
                                    CommUtils.setText(textviewLeibieName, rxFamilyMember.getInfoContent());
                                }
                            });
                        }
                    }
                }));

        // Compression output uses ARGB_8888, four bytes per pixel with an alpha channel.
        compressOptions = new Tiny.FileCompressOptions();
        compressOptions.config = Bitmap.Config.ARGB_8888;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is re-read on every resume, so later reads such as the community id at
        // submit use current session data.
        mSession = Session.get(this);

    }

    private void processExtraData() {
        Bundle bundle = new Bundle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mSetting) {
            mSetting = null;
        }

        if (null != mRationale) {
            mRationale = null;
        }

        // Only a dialog that is still showing is dismissed; dismissing it here avoids leaking its
        // window after the activity is gone.
        if (null != mAlertView && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }

        if (null != mCompositeDisposable) {
            // Clearing disposes the RxBus subscription and any unfinished success sequence.
            mCompositeDisposable.clear();
        }

    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("添加报修");
        // The toolbar back arrow goes through checkEdit, the same path as the hardware Back key.
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdit();
            }
        });

        toolbarHelper.setLayoutRight(false, 0, "", null);

    }

    @Override
    public void onClickNodata(View view) {
        // Retry from the no-data view hides the loading state and runs initViews again.
        loadingGone();
        initViews();
    }

    @Override
    public void initViews() {
        //显示用户的电话号码
        String myPhoneNUmber = mSession.getUserPhone();
        // The user may edit the prefilled number; the edited value is what gets validated and
        // sent.
        editphonenumber.setText(myPhoneNUmber);

        // The name's length is capped by MaxLengthWatcher at ConstantApi.MAXLENEDITTEXT.
        editviewName.addTextChangedListener(new MaxLengthWatcher(ConstantApi.MAXLENEDITTEXT, editviewName));


        it_picker_view.setImageLoaderInterface(new Loader());
        it_picker_view.setShowAnim(true);
        //业务逻辑实现类
        ImageShowPickerListener listener = new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(final int remainNum) {  //add点击事件
                //防止 重复创建弹窗
                CommUtils.checkDialog(mAlertView);
                // Action sheet position 0 is the camera and 1 the album; the cancel button and any
                // other position do nothing.
                mAlertView = new AlertView("选择图片", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        RepairAddSubmitActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {

                            // Camera permission is requested here, before clickCamera, which does
                            // not ask on its own.
                            AndPermission
                                    .with(RepairAddSubmitActivity.this)
                                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                                    .rationale(mRationale)
                                    .onGranted(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            picChooseCallback.clickCamera(0);
                                        }
                                    })
                                    .onDenied(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            CommUtils.displayToastShort(RepairAddSubmitActivity.this, "获取权限失败");
                                            if (AndPermission.hasAlwaysDeniedPermission(RepairAddSubmitActivity.this, permissions)) {
                                                mSetting.showSetting(permissions);
                                            }
                                        }
                                    })
                                    .start();


                        } else if (position == 1) {
                            // Storage and camera are requested here and again inside clickAlbum
                            // before the album opens.
                            AndPermission
                                    .with(RepairAddSubmitActivity.this)
                                    .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                                    .rationale(mRationale)
                                    .onGranted(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            picChooseCallback.clickAlbum(1, remainNum);
                                        }
                                    })
                                    .onDenied(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            CommUtils.displayToastShort(RepairAddSubmitActivity.this, "获取权限失败");
                                            if (AndPermission.hasAlwaysDeniedPermission(RepairAddSubmitActivity.this, permissions)) {
                                                mSetting.showSetting(permissions);
                                            }
                                        }
                                    })
                                    .start();

                        }
                    }
                });
                mAlertView.setCancelable(true).show();


            }

            @Override
            public void delOnClickListener(int index, int number) {  //删除点击事件

                // Skips an empty list; otherwise removes at the picker's index, relying on both
                // lists sharing one order. For example, deleting the second thumbnail (index 1)
                // removes the second image queued for upload.
                if (!uploadImageListPass.isEmpty()) {
                    uploadImageListPass.remove(index);
                }

            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> imagesList, int index, int number) {  //图片点击事件

                // 外部的预览
                ArrayList<String> mAlbumFiles = new ArrayList<>();
                for (ImageShowPickerBean bean : imagesList) {
                    mAlbumFiles.add(bean.getImageShowPickerUrl());
                }


                Action<ArrayList<String>> action = new Action<ArrayList<String>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<String> result) {
                    }
                };

                // Preview only: checkable(false) disables selection and the result action does
                // nothing.
                Album.gallery(RepairAddSubmitActivity.this)
                        .requestCode(2)
                        .checkedList(mAlbumFiles)
                        .navigationAlpha(80)
                        .checkable(false)
                        .widget(Widget.newDarkBuilder(RepairAddSubmitActivity.this)
                                .title("图片查看")
                                .build()).onResult(action)
                        .start();
            }

            @Override
            public void longClickListener(List<ImageShowPickerBean> imagesList, int index, int number) {  //长按事件

            }
        };

        it_picker_view.setPickerListener(listener);

        it_picker_view.show();
    }

    /**
     * Opens the multi-select album with a three-column grid and an in-picker camera. Each returned
     * file is passed to fillImagesLogic one at a time, so each is compressed and appended on its
     * own callback. The selection limit is remainNum + 1; with remainNum 3 the user can pick up to
     * 4 images.
     */
    public void clickAlum(int remainNum) {
        Action<ArrayList<AlbumFile>> action = new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                // Keeps the latest returned selection in mAlbumFiles.
                mAlbumFiles = result;
                for (int i = 0; i < result.size(); i++) {
                    fillImagesLogic(result.get(i).getPath());
                }
            }
        };

        Action<String> action2 = new Action<String>() {
            @Override
            public void onAction(int requestCode, @NonNull String result) {
                CommUtils.displayToastShort(RepairAddSubmitActivity.this, "取消了");
            }
        };

        Album
                .image(this) // Image selection.
                .multipleChoice()
                .requestCode(200)
                .camera(true)
                .columnCount(3)
                .selectCount(remainNum + 1)
                .widget(
                        Widget.newLightBuilder(this)
                                .title("选择图库")
                                .statusBarColor(Color.WHITE)
                                .toolBarColor(Color.WHITE)
                                .mediaItemCheckSelector(Color.BLUE, Color.RED)
                                .bucketItemCheckSelector(Color.BLUE, Color.WHITE)
                                .buttonStyle( // Button style.
                                        Widget.ButtonStyle.newLightBuilder(this)
                                                .setButtonSelector(Color.BLUE, Color.WHITE)
                                                .build()
                                )
                                .build()
                )
                .onResult(action) //选择完成后 得到选择的图片地址
                .onCancel(action2)
                .start();

    }

    /**
     * Shared exit path for Back and the toolbar arrow. The form counts as untouched only when
     * room, name, category, content and the image list are all empty; the phone is not tested, so
     * its prefilled value alone never triggers the prompt.
     */
    private void checkEdit() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        //先判断用户有没有做出修改,如果有修改就弹窗提示, 是否放弃本次编辑， 如果没有修改输入框内容，则直接退出本页面
        String baoxiuroom = textviewroom.getText().toString();
        String baoxiuName = editviewName.getText().toString();
        String baoxiuLeibie = textviewLeibieName.getText().toString();
        String baoxiuContent = edittextviewbaoxiu.getText().toString();
        if (TextUtils.isEmpty(baoxiuroom) && TextUtils.isEmpty(baoxiuName) && TextUtils.isEmpty(baoxiuLeibie) && TextUtils.isEmpty(baoxiuContent) && uploadImageListPass.isEmpty()) {
            methodBack();
        } else {
            //防止 重复创建弹窗
            CommUtils.checkDialog(mAlertView);
            // A position of -1 keeps the form open; any other position, such as the exit button,
            // finishes the screen.
            mAlertView = new AlertView("", "退出此次编辑?", "取消", new String[]{"退出"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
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
        // Hides the keyboard before finishing so it does not stay up over the previous screen.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }

        ActivityUtils.finishActivity(this);
    }

    /**
     * 重写返回键所触发的功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击的是返回键时，先检查是否有未保存的编辑
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Repeated events from a held key are ignored, and returning true stops the system
            // from also finishing the activity.
            checkEdit();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void gainDatas() {

    }

    /**
     * Two entry points for image sources, implemented by picChooseCallback; callers pass type 0
     * for the camera and 1 for the album.
     */
    interface PicChooseCallback {
        void clickCamera(int type);

        void clickAlbum(int type, int remainNum);
    }


}
