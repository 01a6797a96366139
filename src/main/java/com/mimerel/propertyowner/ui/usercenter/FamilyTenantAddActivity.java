/*
 * Screen for adding a tenant to a room or editing an existing one. It collects a name, phone
 * number, ID card number, a room chosen on another screen and one or more ID card images, checks
 * them, and posts them as one multipart request. In edit mode the tenant passed in the intent
 * pre-fills the form, and its remote images are downloaded to local files so they are sent again
 * with any new ones. The uploadImageListPass list is the shared state behind validation, upload
 * and the exit prompt; the image picker, downloads and compressions all feed it. A successful save
 * posts an EventBus event and then finishes the screen.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventFamily;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.imagespick.ImageBean;
import com.mimerel.propertyowner.imagespick.ImageShowPickerBean;
import com.mimerel.propertyowner.imagespick.ImageShowPickerListener;
import com.mimerel.propertyowner.imagespick.ImageShowPickerView;
import com.mimerel.propertyowner.imagespick.Loader;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.CallServer;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.FamilyMemberBean;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.property.SelectRoomActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.IdCardExpUtil;
import com.mimerel.propertyowner.utils.MaxLengthWatcher;
import com.mimerel.propertyowner.views.ClearEditText;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements the hooks that ErrorActivity declares: layout id, toolbar, views, empty-state click,
 * data loading and back handling.
 */
public class FamilyTenantAddActivity extends ErrorActivity {

    @BindView(R.id.editviewName)
    ClearEditText editviewName;//tenant name
    @BindView(R.id.editviewtentphone)
    ClearEditText editviewtentphone;//tenant phone
    @BindView(R.id.editviewtentidcard)
    ClearEditText editviewtentidcard;//tenant ID card number
    /**
     * Tapping this frame opens room selection; the chosen room comes back through the RxBus
     * subscription set up in onCreate.
     */
    @BindView(R.id.layoutroomnumber)
    FrameLayout layoutroomnumber;
    @BindView(R.id.textviewauthbuildnumber)
    TextView textviewauthbuildnumber;//tenant room selection
    /**
     * Shows the chosen images. Every add or delete here is mirrored in uploadImageListPass, so
     * picker positions and list indexes stay aligned.
     */
    @BindView(R.id.it_picker_view)
    ImageShowPickerView it_picker_view;

    /**
     * Only the room frame is bound here. Clicks that follow too quickly are dropped so the room
     * screen does not open twice.
     */
    @OnClick({R.id.layoutroomnumber})
    public void ClickInTenantAdd(View view){
        if (DoubleClickListener.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.layoutroomnumber:
                // The keyboard is hidden before the next screen opens so it does not stay over it.
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }
                //select the room
                Bundle bundle = new Bundle();
                // This request code goes out with the room screen's result message, and the
                // subscription in onCreate keeps only messages that carry it.
                bundle.putInt("extra_jumpfrom_where", ConstantApi.RXBUS_FAMILYTENANTADD);
                ActivityUtils.startActivity(bundle, SelectRoomActivity.class);
                break;
        }
    }



    //true in edit mode, used together with tenantBean
    private boolean flag_isEdit;
    /**
     * The tenant from the intent. It supplies the initial form values, the house id, the
     * houseCustomerId used for updates and the image URLs whose count the download listener uses
     * to know when loading is done.
     */
    private FamilyMemberBean tenantBean;
    /**
     * Options for every Tiny compression in fillImagesLogic.
     */
    private Tiny.FileCompressOptions compressOptions;
    private ArrayList<AlbumFile> mAlbumFiles;
    /**
     * One dialog reference is shared by the validation alert, the camera/album sheet and the exit
     * prompt. Each caller passes the old one to CommUtils.checkDialog before replacing it.
     */
    private AlertView mAlertView;
    /**
     * Every download request gets this object as its cancel sign.
     */
    private Object object = new Object();
    /**
     * Local file paths that will be uploaded. Finished downloads and compressed camera or album
     * images are added to it, and picker deletes remove from it. If it is empty, submitting is
     * blocked, and the back action skips the prompt when the fields are empty too.
     */
    private ArrayList<ImageBean> uploadImageListPass = new ArrayList<>();
    /**
     * Folder where downloaded images are saved. onCreate sets it before initViews builds the
     * download requests.
     */
    private String APP_PATH_ROOT = "";
    /**
     * One request per remote image, in URL order. All of them are cancelled and the list is set to
     * null in onDestroy; initViews creates it again if it is null.
     */
    private List<DownloadRequest> mDownloadRequests = new ArrayList<>();
    /**
     * Loading spinner shown only in edit mode while images download.
     */
    private KProgressHUD mProgressHUD;
    /**
     * Holds the RxBus room subscription and the post-save sequence. It is cleared in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Room id sent with the save. It starts as the edited tenant's house id and is replaced
     * whenever a room is picked.
     */
    private String houseIdPass;
    private Rationale mRationale;
    private PermissionSetting mSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before initViews, which branches on flag_isEdit and fills the
        // form from tenantBean.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag_isEdit = bundle.getBoolean("extra_tenant_edit");
            tenantBean = bundle.getParcelable("extra_tenant");
            houseIdPass = tenantBean.getHouseId();
        }

        //compress every image
        compressOptions = new Tiny.FileCompressOptions();
        // ARGB_8888 keeps full colour depth in the compressed copies.
        compressOptions.config = Bitmap.Config.ARGB_8888;

        //third-party permission request helpers
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);

        // Downloaded images go into a fixed subfolder under external storage or, when that cannot
        // be written, under the app's internal files directory.
        APP_PATH_ROOT = getAppRootPath(this).getAbsolutePath() + File.separator + "daguanjiaproperty";
        initViews();

        mCompositeDisposable = new CompositeDisposable();

        // Receives the room picked on the selection screen. Both scheduler calls use the main
        // thread, so the handler runs there.
        mCompositeDisposable.add(RxBus.getInstance().toObserverable(RxFamilyMember.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxFamilyMember>() {
                    @Override
                    public void accept(final RxFamilyMember rxFamilyMember) throws Exception {
                        //result coming back from the room selection screen
                        if (rxFamilyMember.getMessage() == ConstantApi.RXBUS_FAMILYTENANTADD) {
                            // The house id is stored at once; only the visible room label is
                            // posted to the view queue.
                            houseIdPass = rxFamilyMember.getRoomBean().getHouseId();
                            // The view may already be unbound if the screen is gone, so the label
                            // update is skipped in that case.
                            if (textviewauthbuildnumber != null) {
                                textviewauthbuildnumber.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textviewauthbuildnumber.setText(rxFamilyMember.getRoomBean().getHouseNo());
                                    }
                                });
                            }
                        }
                    }
                }));
    }

    /**
     * Returns external storage when sdCardIsAvailable reports it mounted and writable; otherwise
     * it returns the app's internal files directory.
     */
    public File getAppRootPath(Context context) {
        if (sdCardIsAvailable()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return context.getFilesDir();
        }
    }

    public boolean sdCardIsAvailable() {
        // Being mounted is not enough; the directory must also be writable for the result to be
        // true.
        boolean sdStatus = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdStatus) {
            return false;
        }
        File file = Environment.getExternalStorageDirectory();
        if (file.canWrite()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the edit state so no tenant data survives on this instance.
        flag_isEdit = false;
        houseIdPass = "";
        if (tenantBean != null) {
            tenantBean = null;
        }
        // The spinner is dismissed before teardown so it is not left showing after the screen is
        // destroyed.
        scheduleDismiss();
        //cancel the download queue
        if (mDownloadRequests != null && !mDownloadRequests.isEmpty()) {
            // Each pending image download is cancelled, so none keeps running after the screen is
            // gone.
            for (DownloadRequest downloadRequest : mDownloadRequests) {
                downloadRequest.cancel();
            }
            mDownloadRequests = null;
        }
        if (mRationale != null) {
            mRationale = null;
        }
        if (mSetting != null) {
            mSetting = null;
        }
        // The dialog is dismissed and released only when it is showing; a dialog that is not
        // showing keeps its reference.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }
        //make sure the data is cleared
        if (uploadImageListPass != null && !uploadImageListPass.isEmpty()) {
            uploadImageListPass.clear();
        }
        if (mCompositeDisposable != null) {
            // Clearing disposes both the room subscription and any post-save sequence still
            // pending.
            mCompositeDisposable.clear();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_family_tenant_add;
    }

    @Override
    protected void initToolBar(ErrorActivity.ToolbarHelper helper) {
        helper.setTitle("\u79df\u5ba2\u4fe1\u606f");
        // The toolbar back icon goes through the same unsaved-data check as the hardware back key.
        helper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdit();
            }
        });
        // The right-hand action submits. An edit sends the tenant's existing houseCustomerId so
        // the server updates that record; an add sends an empty id.
        helper.setLayoutRight(true, 1, "\u5b8c\u6210", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isSoftInputVisible(FamilyTenantAddActivity.this)) {
                    KeyboardUtils.hideSoftInput(FamilyTenantAddActivity.this);
                }
                //only the images and tenant data entered on this screen are uploaded here
                if (flag_isEdit) {
                    method_uploadTenantInfo(tenantBean.getHouseCustomerId(), houseIdPass, uploadImageListPass);
                } else {
                    method_uploadTenantInfo("", houseIdPass, uploadImageListPass);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows one alert and stops. The order is:
     * name, phone present, CommUtils format check, RegexUtils exact-mobile check, ID present, ID
     * validation, room label, at least one image. Only then is the POST request built.
     */
    private void method_uploadTenantInfo(final String houseCustomerId, final String houseId,
                                         final ArrayList<ImageBean> handledImageList) {
        String userName = editviewName.getText().toString().trim();
        String userPhone = editviewtentphone.getText().toString().trim();
        // The ID is upper-cased before it is checked and sent, so a trailing lowercase x goes out
        // as X.
        String idCard = editviewtentidcard.getText().toString().toUpperCase().trim();
        // Only the room label is checked for emptiness; the id actually sent is the houseId
        // argument.
        String houseNo = textviewauthbuildnumber.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            method_showAlert("\u8bf7\u8f93\u5165\u79df\u5ba2\u59d3\u540d");
            return;
        }

        if (TextUtils.isEmpty(userPhone)) {
            method_showAlert("\u8bf7\u8f93\u5165\u79df\u5ba2\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!CommUtils.isMobileNumber(userPhone)){
            method_showAlert("\u7535\u8bdd\u683c\u5f0f\u4e0d\u5bf9");
            return;
        }
        // The phone must pass both checks; passing the CommUtils check alone is not enough.
        if (!RegexUtils.isMobileExact(userPhone)) {
            method_showAlert("\u8bf7\u8f93\u5165\u6709\u6548\u624b\u673a\u53f7");
            return;
        }

        if (TextUtils.isEmpty(idCard)) {
            method_showAlert("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
            return;
        }
        try {
            // IDCardValidate returns "200" for a valid number and a message string otherwise, and
            // that string becomes the alert text. A ParseException is only printed, and the
            // remaining checks go on.
            String result = IdCardExpUtil.IDCardValidate(idCard);
            if (!TextUtils.equals(result, "200")) {
                method_showAlert(result);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(houseNo)) {
            method_showAlert("\u8bf7\u9009\u62e9\u623f\u95f4\u7f16\u53f7");
            return;
        }
        // At least one ID card image is required, whether it was downloaded or newly added.
        if (handledImageList.isEmpty()) {
            method_showAlert("\u8bf7\u4e0a\u4f20\u8eab\u4efd\u8bc1\u4ef6\u56fe\u7247");
            return;
        }

        Request<JSONObject> request = NoHttp.createJsonObjectRequest(
                Constants.getInstance().saveOrUpdateHouseRenter(), RequestMethod.POST);
        List<Binary> listB = new ArrayList<>();
        // Each entry is a local path, either a downloaded copy or a compressed or original camera
        // or album file, and is wrapped as a file part.
        for (ImageBean imageBean : handledImageList) {
            String portraitDownloadPicUrl = imageBean.getImageShowPickerUrl();
            File FilePortrait = new File(portraitDownloadPicUrl);
            FileBinary binaryPortrait = new FileBinary(FilePortrait);
            listB.add(binaryPortrait);
        }

        request.add("houseCustomerId", houseCustomerId);//room-tenant link id, may be empty when adding
        request.add("houseId", houseId);//property room id
        request.add("userName", userName);//tenant name
        request.add("userPhone", userPhone);//tenant phone
        request.add("idCard", idCard);//tenant ID card number
        // All images go under the single imageFiles key as a list of parts.
        request.add("imageFiles", listB);//tenant ID card images

        // The what code is how apiRequestListener recognises this response as the save result.
        startRequest(ConstantApi.WHAT_SAVEORUPDATEHOUSERENTER, request, httpListener, true, true);
    }

    /**
     * Any earlier dialog is closed first, then a single-button alert is shown. Button index 0
     * dismisses it, and it can also be cancelled.
     */
    private void method_showAlert(String msg) {
        CommUtils.checkDialog(mAlertView);
        mAlertView = new AlertView("", msg, null,
                new String[]{"\u5173    \u95ed"}, null, this,
                AlertView.Style.Alert, new OnItemClickListener() {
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

    @Override
    protected void gainDatas() {

    }

    /**
     * Handles the downloads started in initViews. Each finished file becomes an ImageBean in both
     * the picker and the upload list. The spinner closes on an error, on a cancel, or when the
     * last expected image finishes.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            // Any one failed download closes the spinner, even if others are still running.
            scheduleDismiss();
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            //image download progress
            LogUtils.d("jdoe--\u56fe\u7247\u7684\u4e0b\u8f7d\u8fdb\u5ea6==what=" + what + "-->" + fileCount);
        }

        @Override
        public void onFinish(int what, String filePath) {
            //dismiss the progress dialog once the last image has been downloaded
            if (tenantBean.getIdCardImgsUrl() != null && !tenantBean.getIdCardImgsUrl().isEmpty()) {
                if (tenantBean.getIdCardImgsUrl().size() > 1) {
                    //the last one when all the others are already in the list
                    if (uploadImageListPass.size() == tenantBean.getIdCardImgsUrl().size() - 1) {
                        scheduleDismiss();
                    }
                } else {
                    scheduleDismiss();
                }
            }

            LogUtils.d("jdoe--\u56fe\u7247\u4e0b\u8f7d\u7684\u8def\u5f84-->what="+what+"filePath="+filePath);
            // The image is added after the count check, so the check sees the list size before
            // this file.
            ImageBean imageBean = new ImageBean(filePath);
            it_picker_view.addData(imageBean);
            uploadImageListPass.add(imageBean);
        }

        @Override
        public void onCancel(int what) {
            scheduleDismiss();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }
    };

    /**
     * Can be called any number of times; it does nothing unless a spinner exists and is showing.
     */
    private void scheduleDismiss() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    protected void onClickNodata(View view) {

    }

    /**
     * In edit mode the form is filled and the existing images are downloaded behind a spinner. In
     * add mode the picker starts from the empty upload list. In both modes the picker listener is
     * attached and show() is called.
     */
    @Override
    protected void initViews() {
        // Caps the name field at ConstantApi.MAXLENEDITTEXT characters.
        editviewName.addTextChangedListener(new MaxLengthWatcher(ConstantApi.MAXLENEDITTEXT, editviewName));
        //image loader
        it_picker_view.setImageLoaderInterface(new Loader());
        //enable the add animation
        it_picker_view.setShowAnim(true);
        //in edit mode the existing images are downloaded first
        if (flag_isEdit) {
            //after a screen rotation the dialog may still exist while the screen is gone
            scheduleDismiss();
            // The spinner is cancellable, so the user can dismiss it while downloads continue.
            mProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("\u6570\u636e\u52a0\u8f7d\u4e2d...")
                    .setCancellable(true);
            scheduleDismiss();
            mProgressHUD.show();

            // Recreates the request list if onDestroy has set it to null.
            if (mDownloadRequests == null) {
                mDownloadRequests = new ArrayList<>();
            }

            if (tenantBean != null) {
                editviewName.setText(tenantBean.getUserName());
                editviewtentphone.setText(tenantBean.getUserPhone());
                editviewtentidcard.setText(tenantBean.getIdCard());
                textviewauthbuildnumber.setText(tenantBean.getHouseNo());

                ArrayList<String> imgs = tenantBean.getIdCardImgsUrl();
                //make sure the data is cleared
                if (uploadImageListPass != null && !uploadImageListPass.isEmpty()) {
                    uploadImageListPass.clear();
                }

                //edit mode: download the remote images and use them as local files
                if (imgs != null && !imgs.isEmpty()) {
                    for (int i = 0; i < imgs.size(); i++) {
                        DownloadRequest request = NoHttp.createDownloadRequest(imgs.get(i),
                                RequestMethod.GET,
                                APP_PATH_ROOT,
                                "idcard" + System.currentTimeMillis() + i + ".jpg",
                                false,
                                true);
                        request.setCancelSign(object);
                        mDownloadRequests.add(request);
                        // The loop index is the download's what value. It is also used to read
                        // back the request just added, which works because the list starts empty
                        // here.
                        CallServer.getInstance().download(i, mDownloadRequests.get(i), downloadListener);
                    }
                } else {
                    // With no stored images nothing downloads, so the spinner is closed right
                    // away.
                    scheduleDismiss();
                }
            }
        } else {
            //make sure the data is cleared
            if (uploadImageListPass != null && !uploadImageListPass.isEmpty()) {
                uploadImageListPass.clear();
            }
            //adding a new tenant
            it_picker_view.setNewData(uploadImageListPass);
        }

        //picker listener
        it_picker_view.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(final int remainNum) {
                //choose camera or album
                CommUtils.checkDialog(mAlertView);
                mAlertView = new AlertView("\u9009\u62e9\u56fe\u7247", null, "\u53d6\u6d88", null,
                        new String[]{"\u62cd\u7167", "\u4ece\u76f8\u518c\u4e2d\u9009\u62e9"}, FamilyTenantAddActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, final int position) {
                        // Sheet index 0 is the camera and index 1 is the album. Both ask for the
                        // camera and storage permission groups. On denial a toast is shown, and
                        // the settings screen opens when a permission is permanently denied.
                        if (position == 0) {
                            AndPermission.with(FamilyTenantAddActivity.this)
                                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                                    .rationale(mRationale)
                                    .onGranted(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            picSelectCallBack.clickCamera(0);
                                        }
                                    })
                                    .onDenied(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            CommUtils.displayToastShort(FamilyTenantAddActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25");
                                            if (AndPermission.hasAlwaysDeniedPermission(FamilyTenantAddActivity.this, permissions)) {
                                                // open the permission settings
                                                mSetting.showSetting(permissions);
                                            }
                                        }
                                    })
                                    .start();
                        } else if (position == 1) {
                            AndPermission.with(FamilyTenantAddActivity.this)
                                    .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                                    .rationale(mRationale)
                                    .onGranted(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            picSelectCallBack.clickAlbum(1, remainNum);
                                        }
                                    })
                                    .onDenied(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            CommUtils.displayToastShort(FamilyTenantAddActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25");
                                            if (AndPermission.hasAlwaysDeniedPermission(FamilyTenantAddActivity.this, permissions)) {
                                                // open the permission settings
                                                mSetting.showSetting(permissions);
                                            }
                                        }
                                    }).start();
                        }
                    }
                });
                mAlertView.setCancelable(true).show();
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> imagesUrl, int styleType, int count) {
                //show the image viewer
                ArrayList<String> paths = new ArrayList<>();
                for (ImageShowPickerBean imageShowPickerBean : imagesUrl) {
                    String path = imageShowPickerBean.getImageShowPickerUrl();
                    paths.add(path);
                }
                Album.gallery(FamilyTenantAddActivity.this)
                        .requestCode(2) // request code
                        .checkedList(paths) // images currently shown
                        .navigationAlpha(80)
                        .checkable(false)
                        .widget(
                                Widget.newDarkBuilder(FamilyTenantAddActivity.this)
                                        .title("\u56fe\u7247\u67e5\u770b")
                                        .build()
                        )
                        .onResult(new Action<ArrayList<String>>() {
                            @Override
                            public void onAction(int requestCode, @NonNull ArrayList<String> result) {
                            }
                        })
                        .start();
            }


            @Override
            public void delOnClickListener(int position, int adapterPosition) {
                //delete
                if (!uploadImageListPass.isEmpty()) {
                    uploadImageListPass.remove(position);
                }
            }

            @Override
            public void longClickListener(List<ImageShowPickerBean> imagesUrl, int styleType, int count) {
                //long press
                LogUtils.d("jdoe--\u6267\u884c\u4e86picOnLongClickListener");
            }
        });

        //this call is required
        it_picker_view.show();
    }

    /**
     * Carries the camera/album choice from the action sheet to the code that opens the matching
     * screen.
     */
    interface PicSelectCallBack {
        void clickCamera(int distance);

        void clickAlbum(int distance, int count);
    }

    /**
     * Captures one photo and sends its path through fillImagesLogic. A cancel shows a toast taken
     * from the string resources.
     */
    private PicSelectCallBack picSelectCallBack = new PicSelectCallBack() {
        @Override
        public void clickCamera(int distance) {
            Album.camera(FamilyTenantAddActivity.this) // Camera function.
                    .image() // Image capture.
                    .requestCode(2)
                    .onResult(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, @NonNull String result) {
                            fillImagesLogic(result);
                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, @NonNull String result) {
                            CommUtils.displayToastShort(FamilyTenantAddActivity.this, getResources().getString(R.string.camera_cancel));
                        }
                    })
                    .start();
        }

        // Permissions are checked again here before the album opens with the remaining count.
        @Override
        public void clickAlbum(int distance, final int count) {
            AndPermission.with(FamilyTenantAddActivity.this)
                    .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                    .rationale(mRationale)
                    .onGranted(new com.yanzhenjie.permission.Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            clickAlum(count);
                        }
                    })
                    .onDenied(new com.yanzhenjie.permission.Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            CommUtils.displayToastShort(FamilyTenantAddActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25");
                            if (AndPermission.hasAlwaysDeniedPermission(FamilyTenantAddActivity.this, permissions)) {
                                mSetting.showSetting(permissions);
                            }
                        }
                    }).start();
        }
    };

    /**
     * Network callbacks for the save request. Successful exchanges are filtered by HTTP status
     * before they reach apiRequestListener; failures go straight to CommUtils.onFailed with the
     * toast option.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 is forwarded. Any other status is reported like a failed request.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                CommUtils.onFailed(FamilyTenantAddActivity.this, ConstantApi.ONFAILED_TOAST, response);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            CommUtils.onFailed(FamilyTenantAddActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int requestWhat) {

        }

        @Override
        public void onSuccess(int requestWhat, Response<JSONObject> response) {
            switch (requestWhat) {
                //tenant created or edited
                case ConstantApi.WHAT_SAVEORUPDATEHOUSERENTER:
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools != null) {
                        int code = singleObjectTools.getCode();
                        String msg = singleObjectTools.getMessage();
                        if (code == 20000) {
                            //refresh the tenant list, then leave
                            mCompositeDisposable.add(Observable.just(1, 2)
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Integer>() {
                                                @Override
                                                public void accept(Integer flag) throws Exception {
                                                    if (flag == 1) {
                                                        EventBus.getDefault().post(new EventFamily(ConstantApi.EVENTBUS_FAMILYTENANTADD));
                                                    } else if (flag == 2) {
                                                        methodBack();
                                                    }
                                                }
                                            })
                            );
                        } else {
                            apiRequestListener.onError(requestWhat, code, msg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int requestWhat, int code, String msg) {
            // Non-success server codes and messages are shown through CommUtils.onError.
            CommUtils.onError(true, FamilyTenantAddActivity.this, code, msg);
        }
    };

    /**
     * Multiple choice; selects at most maxCount + 1 images.
     */
    public void clickAlum(int maxCount) {
        // Multiple choice with a camera tile in a 3-column grid, allowing maxCount plus 1
        // selections. mAlbumFiles keeps the raw result, and each chosen path is compressed and
        // added separately through fillImagesLogic.
        Album.image(FamilyTenantAddActivity.this) // Image selection.
                .multipleChoice()
                .requestCode(200)
                .camera(true)
                .columnCount(3)
                .selectCount(maxCount + 1)
                .widget(
                        Widget.newLightBuilder(FamilyTenantAddActivity.this)
                                .title("\u9009\u62e9\u56fe\u5e93")
                                .statusBarColor(Color.WHITE)
                                .toolBarColor(Color.WHITE)
                                .mediaItemCheckSelector(Color.BLUE, Color.RED)
                                .bucketItemCheckSelector(Color.BLUE, Color.WHITE)
                                .buttonStyle(Widget.ButtonStyle.newLightBuilder(FamilyTenantAddActivity.this)
                                        .setButtonSelector(Color.BLUE, Color.WHITE)
                                        .build())
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        mAlbumFiles = result;
                        for (int i = 0; i < result.size(); i++) {
                            fillImagesLogic(result.get(i).getPath());
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        CommUtils.displayToastShort(FamilyTenantAddActivity.this, "\u53d6\u6d88\u4e86");
                    }
                })
                .start();
    }

    /**
     * Compresses the image to a new file. On success the compressed path is used, and on failure
     * the original path is. Either way one ImageBean goes into the picker and the upload list, so
     * an image is never dropped just because compression failed.
     */
    private void fillImagesLogic(final String path) {
        //compress the image first; fall back to the original on failure
        Tiny.getInstance().source(path).asFile().withOptions(compressOptions).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {
                if (!isSuccess) {
                    ImageBean imageBean = new ImageBean(path);
                    // The picker update is skipped if the view is gone, but the upload list still
                    // receives the image.
                    if (it_picker_view != null) {
                        it_picker_view.addData(imageBean);
                    }
                    uploadImageListPass.add(imageBean);
                } else {
                    ImageBean imageBean = new ImageBean(outfile);
                    if (it_picker_view != null) {
                        it_picker_view.addData(imageBean);
                    }
                    uploadImageListPass.add(imageBean);
                }
            }
        });
    }

    /**
     * If all four fields are empty and no image has been added, the screen finishes at once.
     * Otherwise a confirm dialog asks before leaving.
     */
    private void checkEdit() {
        if (KeyboardUtils.isSoftInputVisible(FamilyTenantAddActivity.this)) {
            KeyboardUtils.hideSoftInput(FamilyTenantAddActivity.this);
        }
        String nameCache = editviewName.getText().toString().trim();
        String phoneCache = editviewtentphone.getText().toString().trim();
        String idcardCache = editviewtentidcard.getText().toString().trim();
        String roomCache = textviewauthbuildnumber.getText().toString().trim();

        //ask before leaving if anything was entered, otherwise go back directly
        if (TextUtils.isEmpty(nameCache) &&
                TextUtils.isEmpty(phoneCache) &&
                TextUtils.isEmpty(idcardCache) &&
                TextUtils.isEmpty(roomCache) &&
                uploadImageListPass.isEmpty()) {
            methodBack();
        } else {
            CommUtils.checkDialog(mAlertView);
            mAlertView = new AlertView("", "\u9000\u51fa\u6b64\u6b21\u7f16\u8f91?", "\u53d6\u6d88",
                    new String[]{"\u9000\u51fa"},
                    null,
                    FamilyTenantAddActivity.this,
                    AlertView.Style.Alert,
                    new OnItemClickListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                // Position -1 does nothing and leaves the screen open. Any other
                                // position, such as index 0 of the one-item button array, finishes
                                // it.
                                case -1:

                                    break;
                                default:
                                    methodBack();
                                    break;
                            }
                        }
                    });
            mAlertView.setCancelable(true).show();
        }

    }

    @Override
    protected void methodBack() {
        if (KeyboardUtils.isSoftInputVisible(FamilyTenantAddActivity.this)) {
            KeyboardUtils.hideSoftInput(FamilyTenantAddActivity.this);
        }
        ActivityUtils.finishActivity(FamilyTenantAddActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) is consumed and routed to checkEdit. Repeats from
        // a held key and all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                checkEdit();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
