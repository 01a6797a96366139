/*
 * Shows and edits the signed-in customer's profile: avatar, nickname, gender, occupation,
 * constellation, relationship status and hobby, all first read from the Session. Gender,
 * constellation and relationship status are picked from fixed id/label lists in a dialog and
 * posted to the customer-info endpoint. The chosen field and id wait in flag_acion and nameIdFinal
 * so the success handler can write them to the Session and relabel the row. Nickname, occupation
 * and hobby are edited in MyInfoModifyActivity, and new text for those rows arrives as EventInfo
 * messages on RxBus. The avatar path runs permission request, camera or album pick, square crop
 * with Durban, multipart upload, then saving the returned URL and reloading it with Glide.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventInfo;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.OnDialogCancelClickListener;
import com.mimerel.propertyowner.listener.OnDialogItemClickListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.permission.DefaultRationale;
import com.mimerel.propertyowner.permission.PermissionSetting;
import com.mimerel.propertyowner.response.AvatarTools;
import com.mimerel.propertyowner.response.InfoModifyTools;
import com.mimerel.propertyowner.response.OperationBean;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.EditListDialog;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen built on ErrorActivity, which supplies startRequest and the toolbar, content-view and
 * data hooks overridden here. The bound views below come in pairs: a tappable row layout and the
 * TextView or image that shows its current value.
 */
public class MyInfoActivity extends ErrorActivity {

    @BindView(R.id.layouttouxianginfo)
    RelativeLayout layouttouxianginfo;//修改头像
    @BindView(R.id.imageviewheadinfo)
    CircleImageView imageviewheadinfo;//头像
    @BindView(R.id.layoutsetnick)
    RelativeLayout layoutsetnick;//修改昵称
    @BindView(R.id.textviewnickname)
    TextView textviewnickname;//昵称
    @BindView(R.id.layoutsetgender)
    RelativeLayout layoutsetgender;//修改性别
    @BindView(R.id.textviewnickgender)
    TextView textviewnickgender;//性别
    @BindView(R.id.layoutsetjob)
    RelativeLayout layoutsetjob;//修改职业
    @BindView(R.id.textviewjob)
    TextView textviewjob;//职业
    @BindView(R.id.layoutsetxingzuo)
    RelativeLayout layoutsetxingzuo;//修改星座
    @BindView(R.id.textviewconstion)
    TextView textviewconstion;//星座
    @BindView(R.id.layoutsetemotion)
    RelativeLayout layoutsetemotion;//修改情感状况
    @BindView(R.id.textviewemotion)
    TextView textviewemotion;//情感状况
    @BindView(R.id.layoutsethobby)
    RelativeLayout layoutsethobby;//修改爱好
    @BindView(R.id.textviewhobby)
    TextView textviewhobby;//爱好

    /**
     * Avatar source chooser, kept in a field so a sheet that is still showing can be dismissed
     * before a new one is built on the next tap.
     */
    private AlertView mAlertView;

    /**
     * Source of the profile values shown on screen and target of the new values after each
     * successful save; fetched again in onResume.
     */
    private Session mSession;
    /**
     * Owns the RxBus subscription made in onCreate and is cleared in onDestroy, so no events reach
     * this screen's views after it is destroyed.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Fixed id/label options for the three picker dialogs, filled in onCreate. The ids are what is
     * posted to the server and stored in the Session as strings. method_sex, method_constellation
     * and method_maritalStatus map an id back to its label by scanning these lists.
     */
    final ArrayList<OperationBean> mDatasGender = new ArrayList<>();
    final ArrayList<OperationBean> mDatasXingzuo = new ArrayList<>();
    final ArrayList<OperationBean> mDatasEmotion = new ArrayList<>();

    private Rationale mRationale;
    private PermissionSetting mSetting;

    /**
     * Field being changed by the pending update request. It is written just before
     * method_updateCustomerInfo and read again by the WHAT_UPDATECUSTOMERINFO success branch, so
     * it must still describe the request whose response arrives.
     */
    private int flag_acion = 0;  //1:性别   2:星座   3:婚姻状况
    /**
     * Id chosen in the last picker dialog, kept until the server confirms the update so the
     * success branch can save it to the Session and show its label.
     */
    private int nameIdFinal = 0;


    /**
     * Routes row taps. Nickname, occupation and hobby open MyInfoModifyActivity with an int naming
     * the field (0, 1 or 2) and the row's current trimmed text. Gender, constellation and
     * relationship status open an EditListDialog over the matching option list.
     */
    @OnClick({R.id.layoutsetemotion,R.id.layoutsetgender, R.id.layoutsethobby, R.id.layoutsetjob, R.id.layoutsetnick, R.id.layoutsetxingzuo})
    public void ClickinMyinfo(View view) {
        switch (view.getId()) {
            case R.id.layoutsetnick:
                Bundle bundle = new Bundle();
                // The value 0 marks a nickname edit; the current label text is passed along as the
                // starting content.
                bundle.putInt("extra_jumpfrom_where", 0);
                bundle.putString("extra_jumpfrom_content", textviewnickname.getText().toString().trim());
                ActivityUtils.startActivity(bundle, MyInfoModifyActivity.class);
                break;
            case R.id.layoutsetgender:
                //性别
                final EditListDialog editListDialog = new EditListDialog(MyInfoActivity.this, "选择性别", mDatasGender);
                // Cancel only closes the dialog; nothing is sent and the label keeps its old text.
                editListDialog.setonCancelListener(new OnDialogCancelClickListener() {
                    @Override
                    public void onCancelClick(int position) {
                        if (null != editListDialog) {
                            editListDialog.dismissAllowingStateLoss();
                        }
                    }
                });
                // While offline a pick only shows a toast and leaves the dialog open. Otherwise
                // the dialog closes, field code 1 and the chosen id are recorded for the success
                // handler, and the update is posted. Example: choosing 女 records nameIdFinal = 2
                // and sends sex = 2.
                editListDialog.setOnDialogItemClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(OperationBean bean) {
                        if (NetworkUtils.isConnected()) {
                            if (null != editListDialog) {
                                editListDialog.dismissAllowingStateLoss();//关闭dialog
                            }
                            flag_acion = 1;  //1:性别   2:星座   3:婚姻状况
                            nameIdFinal = bean.getNameId();
                            //接口调用
                            method_updateCustomerInfo(bean.getNameId(),flag_acion);
                        } else {
                            CommUtils.displayToastShort(MyInfoActivity.this, "网络连接失败，请稍后重试");
                        }
                    }
                });
                // Not cancelable, so the dialog closes only through its cancel callback or through
                // a pick made while the network is up.
                editListDialog.setCancelable(false);
                editListDialog.show(getSupportFragmentManager(), "layoutsetgender");
                break;
            // Occupation uses the same editor screen as nickname, told apart by the value 1; the
            // new text comes back through the RxBus subscription in onCreate with action flag 1.
            case R.id.layoutsetjob:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("extra_jumpfrom_where", 1);
                bundle1.putString("extra_jumpfrom_content", textviewjob.getText().toString().trim());
                ActivityUtils.startActivity(bundle1, MyInfoModifyActivity.class);
                break;
            case R.id.layoutsetxingzuo:
                //星座
                final EditListDialog editListDialogXingzuo = new EditListDialog(MyInfoActivity.this, "选择星座", mDatasXingzuo);
                editListDialogXingzuo.setonCancelListener(new OnDialogCancelClickListener() {
                    @Override
                    public void onCancelClick(int position) {
                        if (null != editListDialogXingzuo) {
                            editListDialogXingzuo.dismissAllowingStateLoss();
                        }
                    }
                });
                // Same flow as gender with field code 2; for example, picking 天蝎座 records id 8 and
                // sends constellation = 8.
                editListDialogXingzuo.setOnDialogItemClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(OperationBean bean) {
                        if (NetworkUtils.isConnected()) {
                            if (null != editListDialogXingzuo) {
                                editListDialogXingzuo.dismissAllowingStateLoss();
                            }
                            flag_acion = 2;  //1:性别   2:星座   3:婚姻状况
                            nameIdFinal = bean.getNameId();
                            //接口调用
                            method_updateCustomerInfo(bean.getNameId(),flag_acion);

                        } else {
                            CommUtils.displayToastShort(MyInfoActivity.this, "网络连接失败，请稍后重试");
                        }
                    }
                });
                editListDialogXingzuo.setCancelable(false);
                editListDialogXingzuo.show(getSupportFragmentManager(), "layoutsetxingzuo");
                break;
            case R.id.layoutsetemotion:
                //婚姻状况
                final EditListDialog editListDialogEmotion = new EditListDialog(MyInfoActivity.this, "选择情感状况", mDatasEmotion);
                editListDialogEmotion.setonCancelListener(new OnDialogCancelClickListener() {
                    @Override
                    public void onCancelClick(int position) {
                        if (null != editListDialogEmotion) {
                            editListDialogEmotion.dismissAllowingStateLoss();
                        }
                    }
                });
                // Same flow with field code 3; picking 已婚 records id 3 and sends maritalStatus =
                // 3.
                editListDialogEmotion.setOnDialogItemClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(OperationBean bean) {
                        if (NetworkUtils.isConnected()) {
                            if (null != editListDialogEmotion) {
                                editListDialogEmotion.dismissAllowingStateLoss();
                            }
                            flag_acion = 3;  //1:性别   2:星座   3:婚姻状况
                            nameIdFinal = bean.getNameId();
                            //接口调用
                            method_updateCustomerInfo(bean.getNameId(),flag_acion);
                        } else {
                            CommUtils.displayToastShort(MyInfoActivity.this, "网络连接失败，请稍后重试");
                        }
                    }
                });
                editListDialogEmotion.setCancelable(false);
                editListDialogEmotion.show(getSupportFragmentManager(), "layoutsetemotion");
                break;
            // Hobby editing passes 2, and its result arrives on RxBus with action flag 2.
            case R.id.layoutsethobby:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("extra_jumpfrom_where", 2);
                bundle2.putString("extra_jumpfrom_content", textviewhobby.getText().toString().trim());
                ActivityUtils.startActivity(bundle2, MyInfoModifyActivity.class);
                break;
        }
    }

    /**
     * 修改用户信息
     */
    private void method_updateCustomerInfo(int updateIdNum, int flag_acion) {
        // Builds a JSON POST whose body holds customerId plus one field chosen by the flag; a code
        // outside 1 to 3 sends customerId alone. Example: flag 2 with id 5 gives a body with
        // customerId and constellation 5. The parameter named flag_acion hides the field of the
        // same name inside this method.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().updateCustomerInfo(), RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("customerId", mSession.getCustomerId());
        if (flag_acion == 1) {
            //性别
            map.put("sex", updateIdNum);
        } else if (flag_acion == 2) {
            //星座
            map.put("constellation", updateIdNum);
        } else if (flag_acion == 3) {
            //婚姻状况
            map.put("maritalStatus", updateIdNum);
        }
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // The what code WHAT_UPDATECUSTOMERINFO routes the reply to the matching branch of
        // apiRequestListener.
        startRequest(ConstantApi.WHAT_UPDATECUSTOMERINFO, request, httpListener, true, true);
    }

    /**
     * 回调方法
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        // Transport-level handler shared by both requests. Only an HTTP 200 is passed on to
        // apiRequestListener with its what code; any other status shows a generic connection toast
        // and the body is not parsed.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                if (response != null) {
                    apiRequestListener.onSuccess(what, response);
                }
            } else {
                CommUtils.displayToastShort(MyInfoActivity.this, "连接失败，请稍后重试");
            }
        }

        // Network or request failures go to the shared CommUtils.onFailed helper with the standard
        // failure toast text.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            CommUtils.onFailed(MyInfoActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    /**
     * 请求数据回调后的处理
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        // Parses the body for each request type. Code 20000 in the response envelope counts as
        // success, and any other code goes to onError with the server's message. If the body does
        // not parse into a tools object (null), it is dropped without any message.
        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                // A successful upload carries the new avatar URL in its data object.
                case ConstantApi.WHAT_UPLOADURL:
                    //上传图片
                    AvatarTools avatarTools = AvatarTools.getAvatar(response.get().toString());
                    if (avatarTools != null) {
                        int code = avatarTools.getCode();
                        String message = avatarTools.getMessage();
                        if (code == 20000) {
                            //解析并读取返回数据
                            AvatarTools.AvatarBean avatarBean = avatarTools.getData();
                            if (avatarBean != null) {
                                String avatarPicPath = avatarBean.getUrl();

                                // The URL is saved to the Session before the image reloads, so
                                // later readers of the Session get the same address that is
                                // displayed.
                                mSession.setPhotoUrl(avatarPicPath);
                                method_touxiang(avatarPicPath);

                            } else {
                                // A success code with no data object is treated as a connection
                                // failure for the user.
                                CommUtils.displayToastShort(MyInfoActivity.this, "连接失败，请稍后重试");
                            }
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
                // Field update success. flag_acion and nameIdFinal still hold the choice made in
                // the dialog, so the id is stored in the Session as a decimal string and the row
                // is relabelled. Example: flag 3 with id 2 stores "2" as marital status and shows
                // 恋爱中.
                case ConstantApi.WHAT_UPDATECUSTOMERINFO:
                    InfoModifyTools infoModifyTools = InfoModifyTools.getInfoModify(response.get().toString());
                    if (infoModifyTools != null) {
                        int code = infoModifyTools.getCode();
                        String message = infoModifyTools.getMessage();
                        if (code == 20000) {

                            if (flag_acion == 1) {
                                //说明改变的是性别
                                mSession.setSex(String.valueOf(nameIdFinal));
                                method_sex(nameIdFinal);
                            } else if (flag_acion == 2) {
                                //说明改变的是星座
                                mSession.setConstellation(String.valueOf(nameIdFinal));
                                method_constellation(nameIdFinal);
                            } else if (flag_acion == 3) {
                                //说明改变的是婚姻状况
                                mSession.setMaritalStatus(String.valueOf(nameIdFinal));
                                method_maritalStatus(nameIdFinal);
                            }
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
            }
        }

        // Nothing is done when a request starts.
        @Override
        public void onStart(int what) {

        }

        // Non-20000 codes from either branch are shown through CommUtils.onError; the leading true
        // is passed through unchanged.
        @Override
        public void onError(int what, int code, String message) {
            CommUtils.onError(true, MyInfoActivity.this, code, message);
        }
    };




    /**
     * Avatar tap opens an action sheet with 拍照 at position 0 and 相册选择 at position 1.
     */
    @OnClick(R.id.layouttouxianginfo)
    public void ClickEventInMyInfo(View view) {
        switch (view.getId()) {
            case R.id.layouttouxianginfo:
                //修改头像
                // 选取头像
                if (null != mAlertView && mAlertView.isShowing()) {
                    mAlertView.dismiss();//销毁掉
                    mAlertView = null;
                }
                mAlertView = new AlertView.Builder()
                        .setContext(MyInfoActivity.this)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle("请上传头像")
                        .setMessage(null)
                        .setCancelText("取消")
                        .setOthers(new String[]{"拍照", "相册选择"})
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object item, int position) {
                                // Both choices ask for the camera and storage permission groups
                                // and pass mRationale for any explanation step. When the
                                // permissions are granted, the camera or album flow starts. When
                                // they are denied, a toast appears.
                                if (position == 0) {
                                    //拍照
                                    AndPermission.with(MyInfoActivity.this)
                                            .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                                            .rationale(mRationale)
                                            .onGranted(new com.yanzhenjie.permission.Action() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    picCallBackListener.clickCamera(0);
                                                }
                                            })
                                            .onDenied(new com.yanzhenjie.permission.Action() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    CommUtils.displayToastShort(MyInfoActivity.this, "获取权限失败");
                                                    // If a permission is always denied, it can no longer
                                                    // be requested by dialog, so the app settings page
                                                    // is opened through mSetting as the remaining route
                                                    // to grant it.
                                                    if (AndPermission.hasAlwaysDeniedPermission(MyInfoActivity.this, permissions)) {
                                                        mSetting.showSetting(permissions);
                                                    }
                                                }
                                            })
                                            .start();
                                } else if (position == 1) {
                                    //相册选择
                                    // 选择相册
                                    AndPermission.with(MyInfoActivity.this)
                                            .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                                            .rationale(mRationale)
                                            .onGranted(new com.yanzhenjie.permission.Action() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    picCallBackListener.clickAlbum(1);
                                                }
                                            })
                                            .onDenied(new com.yanzhenjie.permission.Action() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    CommUtils.displayToastShort(MyInfoActivity.this, "获取权限失败");
                                                    if (AndPermission.hasAlwaysDeniedPermission(MyInfoActivity.this, permissions)) {
                                                        mSetting.showSetting(permissions);
                                                    }
                                                }
                                            })
                                            .start();
                                }
                            }
                        })
                        .build();
                // Cancelable is turned off before showing, so the sheet is left through its cancel
                // item or one of the two choices.
                mAlertView.setCancelable(false);
                mAlertView.show();
                break;
        }
    }


    /**
     * Contract for the two avatar sources, called from the permission-granted actions; the camera
     * path passes 0 and the album path passes 1.
     */
    interface PicCallBack {


        /**
         * 点击拍照
         */
        void clickCamera(int mFlag);

        /**
         * 点击相册
         */
        void clickAlbum(int mFlag);

    }

    /**
     * 设置点击监听
     */
    private void setPicCallBackListener(PicCallBack picCallBackListener) {
        // Replaces the callback that the permission-granted actions in ClickEventInMyInfo call.
        this.picCallBackListener = picCallBackListener;
    }

    /**
     * 具体点击回调实现
     */
    private PicCallBack picCallBackListener = new PicCallBack() {
        // Camera capture with request code 2; the photo path goes straight to cropping, and
        // cancelling only shows a toast.
        @Override
        public void clickCamera(int mFlag) {
            Album.camera(MyInfoActivity.this)
                    .image()
                    .requestCode(2)
                    .onResult(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, @NonNull String result) {
                            takePicture(result);
                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, @NonNull String result) {
                            CommUtils.displayToastShort(MyInfoActivity.this, "取消了");
                        }
                    })
                    .start();
        }

        // Single-choice gallery picker with request code 200, three columns, a camera tile and
        // light styling. Because it is single choice, the first entry of the result list is the
        // picked image, and its path goes to cropping.
        @Override
        public void clickAlbum(int mFlag) {
            Album.image(MyInfoActivity.this) // 选择图片。
                    .singleChoice() // 单选。
                    .requestCode(200)
                    .camera(true)
                    .columnCount(3)
                    .widget(
                            Widget.newLightBuilder(MyInfoActivity.this)
                                    .title("选择图库")
                                    .statusBarColor(Color.BLACK) // 状态栏颜色.
                                    .toolBarColor(Color.WHITE) // Toolbar颜色.
                                    .mediaItemCheckSelector(Color.WHITE, Color.BLUE) // 图片或者视频选择框的选择和未选择时的背景色.
                                    .bucketItemCheckSelector(Color.WHITE, Color.BLUE) // 相册目录选择框的选择和未选择时的背景色.
                                    .buttonStyle( // 设置按钮样式。
                                            Widget.ButtonStyle.newLightBuilder(MyInfoActivity.this)
                                                    .setButtonSelector(Color.BLUE, Color.WHITE) // 按钮的选择器和文字色.
                                                    .build())
                                    .build()
                    )
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                            takePicture(result.get(0).getPath());
                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, @NonNull String result) {
                            CommUtils.displayToastShort(MyInfoActivity.this, "取消了");
                        }
                    })
                    .start();
        }
    };

    /**
     * 裁剪
     */
    private void takePicture(String imagePath) {
        //获取根目录
        String diskCachePath = CommUtils.getAppRootPath(MyInfoActivity.this).getAbsolutePath();
        // Opens the Durban cropper on the picked image and writes output into the app root
        // directory from CommUtils.getAppRootPath. The crop is fixed to a 1:1 ratio, at most 500
        // by 500 pixels, and saved as JPEG at quality 90 with all gestures, rotation and scaling
        // enabled. The result returns to onActivityResult under request code 300.
        Durban.with(MyInfoActivity.this)
                /**
                 * 标题
                 */
                .title("裁剪图库")
                /**
                 * 状态栏颜色
                 */
                .statusBarColor(ContextCompat.getColor(MyInfoActivity.this, R.color.black))
                /**
                 * 标题栏颜色
                 */
                .toolBarColor(ContextCompat.getColor(MyInfoActivity.this, R.color.gray13))
                /**
                 * 底部导航栏颜色
                 */
                .navigationBarColor(ContextCompat.getColor(MyInfoActivity.this, R.color.black))
                /**
                 * 需要裁剪的图片、支持多张
                 */
                .inputImagePaths(imagePath)
                /**
                 * 裁剪后的输出路径。
                 */
                .outputDirectory(diskCachePath)
                /**
                 * 最大图片宽高。
                 */
                .maxWidthHeight(500, 500)
                /**
                 * 根据需要的裁剪宽高比例设置比例
                 * 1:1:
                 *  1.0f, 1.0f,
                 *
                 *
                 * 4:3:4.0f, 3.0f,
                 *
                 * 16:9:16.0f,9.0f
                 */
                .aspectRatio(1.0f, 1.0f)
                /**
                 * 输出图片格式
                 .JPEG .PNG
                 */
                .compressFormat(Durban.COMPRESS_JPEG)
                /**
                 * 裁切图片后的图片压缩质量。
                 */
                .compressQuality(90)
                /**
                 * 裁切图库图片手势。
                 */
                .gesture(Durban.GESTURE_ALL)
                /**
                 * 配置类
                 */
                .controller(
                        Controller.newBuilder()
                                /**
                                 * 是否可以点击取消按钮
                                 */
                                .enable(false)
                                /**
                                 * 旋转按钮
                                 */
                                .rotation(true)
                                /**
                                 * 旋转按钮左右旋转线角度显示
                                 */
                                .rotationTitle(true)
                                /**
                                 * 图库缩放大小
                                 */
                                .scale(true)
                                /**
                                 * 图库缩放大小百分比显示
                                 */
                                .scaleTitle(true)
                                .build())
                .requestCode(300)
                .start();
    }


    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first; any result other than RESULT_OK, such as a
        // cancelled crop, is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Only code 300, the crop, is handled here; the camera and album pickers report through
        // their own Action callbacks.
        switch (requestCode) {
            case 300:
                //截取图片成功后的回调，取第一张裁剪结果上传。
                ArrayList<String> mPathNames = Durban.parseResult(data);
                if (!mPathNames.isEmpty()) {

                    method_uploadNoHttp(mPathNames.get(0));

                }
                break;
        }

    }


    /**
     * Multipart POST of the cropped file, sent as imageFile with customerId as a plain field. The
     * reply is routed by WHAT_UPLOADURL to the upload branch of apiRequestListener.
     */
    private void method_uploadNoHttp(String mImageFilePath) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().uploadPhotoUrl(), RequestMethod.POST);
        FileBinary mFileBinary = new FileBinary(new File(mImageFilePath));
        request.add("customerId", mSession.getCustomerId());
        request.add("imageFile", mFileBinary);
        startRequest(ConstantApi.WHAT_UPLOADURL, request, httpListener, true, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the permission helpers, Session and option lists are all set up before
        // initViews, which reads the Session and maps stored ids through those lists.
        super.onCreate(savedInstanceState);

        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);

        mSession = Session.get(this);

        // Gender ids run 1 to 3, constellation ids 1 to 12 starting at 白羊座, and relationship ids 1
        // to 4; these ids are the values the server receives.
        mDatasGender.add(new OperationBean(1, "男"));
        mDatasGender.add(new OperationBean(2, "女"));
        mDatasGender.add(new OperationBean(3, "保密"));

        mDatasXingzuo.add(new OperationBean(1, "白羊座"));
        mDatasXingzuo.add(new OperationBean(2, "金牛座"));
        mDatasXingzuo.add(new OperationBean(3, "双子座"));
        mDatasXingzuo.add(new OperationBean(4, "巨蟹座"));
        mDatasXingzuo.add(new OperationBean(5, "狮子座"));
        mDatasXingzuo.add(new OperationBean(6, "处女座"));
        mDatasXingzuo.add(new OperationBean(7, "天秤座"));
        mDatasXingzuo.add(new OperationBean(8, "天蝎座"));
        mDatasXingzuo.add(new OperationBean(9, "射手座"));
        mDatasXingzuo.add(new OperationBean(10, "摩羯座"));
        mDatasXingzuo.add(new OperationBean(11, "水瓶座"));
        mDatasXingzuo.add(new OperationBean(12, "双鱼座"));

        mDatasEmotion.add(new OperationBean(1, "单身"));
        mDatasEmotion.add(new OperationBean(2, "恋爱中"));
        mDatasEmotion.add(new OperationBean(3, "已婚"));
        mDatasEmotion.add(new OperationBean(4, "保密"));

        initViews();

        mCompositeDisposable = new CompositeDisposable();
        // Receives text updates from the editing screen. The action flag picks the row (the
        // nickname constant, 1 for occupation, 2 for hobby), the message is the new text, and any
        // other flag is ignored. Subscribe and observe both run on the main thread, so views are
        // updated directly.
        mCompositeDisposable.add(RxBus.getInstance().toObserverable(EventInfo.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EventInfo>() {
                    @Override
                    public void accept(EventInfo bean) throws Exception {
                        int actionFlag = bean.getActionFlag();
                        String content = bean.getMsg();
                        if (actionFlag == ConstantApi.RXBUS_MODIFY_NICKNAME) {
                            //说明是修改昵称
                            CommUtils.setText(textviewnickname, content);
                        } else if (actionFlag == 1) {
                            //说明是修改职业
                            CommUtils.setText(textviewjob, content);
                        } else if (actionFlag == 2) {
                            //说明是修改爱好
                            CommUtils.setText(textviewhobby, content);
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Session is fetched again on every resume, so later reads and saves use whatever
        // Session.get returns at that point.
        mSession = Session.get(MyInfoActivity.this);
    }


    /**
     * 根据id设置性别
     */
    private void method_sex(int nameId) {
        // Linear scan for the option whose id matches; the first match sets the label and stops.
        // An id that is not in the list, such as 0, leaves the label unchanged.
        for (OperationBean bean : mDatasGender) {
            if (nameId == bean.getNameId()) {
                CommUtils.setText(textviewnickgender, bean.getName());
                break;
            }
        }
    }

    /**
     * 根据id设置星座
     */
    private void method_constellation(int nameId) {
        // Same lookup over the twelve constellation options; for example, id 12 shows 双鱼座.
        for (OperationBean bean : mDatasXingzuo) {
            if (nameId == bean.getNameId()) {
                CommUtils.setText(textviewconstion, bean.getName());
                break;
            }
        }
    }

    /**
     * 根据id设置婚姻状况
     */
    private void method_maritalStatus(int nameId) {
        // Same lookup over the relationship options; id 4 shows 保密.
        for (OperationBean bean : mDatasEmotion) {
            if (nameId == bean.getNameId()) {
                CommUtils.setText(textviewemotion, bean.getName());
                break;
            }
        }
    }


    /**
     * 设置头像
     */
    private void method_touxiang(String photoUrl) {
        // A null or empty URL loads the bundled default avatar instead. Both branches skip Glide's
        // memory and disk caches, so each call fetches the image again and a replaced avatar
        // appears even if its URL is unchanged. The drawable is set on imageviewheadinfo in
        // onResourceReady, and error and fallback both use the default image.
        if (!TextUtils.isEmpty(photoUrl)) {
            GlideApp
                    .with(this)
                    .load(photoUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.defaulttoub) //设置占位图
                    .error(R.drawable.defaulttoub)
                    .fallback(R.drawable.defaulttoub)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(new SimpleTarget<Drawable>(){
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageviewheadinfo.setImageDrawable(resource);
                        }
                    });

        } else {
            // Same request options as the URL branch, so the default image gets the same center
            // crop and cross-fade.
            GlideApp
                    .with(this)
                    .load(R.drawable.defaulttoub)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.defaulttoub) //设置占位图
                    .error(R.drawable.defaulttoub)
                    .fallback(R.drawable.defaulttoub)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(new SimpleTarget<Drawable>(){
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageviewheadinfo.setImageDrawable(resource);
                        }
                    });

        }
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        // Title plus back icon, with the back tap going through methodBack; the right side gets
        // false with no icon, text or listener.
        toolbarHelper.setTitle("我的资料");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        toolbarHelper.setLayoutRight(false, 0, "", null);

    }

    @Override
    protected int getContentViewId() {
        // Layout resource supplied to the base class for this screen.
        return R.layout.activity_my_info;
    }

    @Override
    public void initViews() {
        // Fills every row from the Session. Sex, constellation and marital status are stored as
        // strings and parsed with Integer.parseInt, so they must hold decimal digits such as "2";
        // a non-numeric value throws NumberFormatException here.
        method_touxiang(mSession.getPhotoUrl());
        /**
         * 昵称
         */
        CommUtils.setText(textviewnickname, mSession.getNiceName());
        /**
         * 性别
         */
        method_sex(Integer.parseInt(mSession.getSex()));
        /**
         * 职业
         */
        CommUtils.setText(textviewjob, mSession.getOccupation());
        /**
         * 星座
         */
        method_constellation(Integer.parseInt(mSession.getConstellation()));
        /**
         * 婚姻状况
         */
        method_maritalStatus(Integer.parseInt(mSession.getMaritalStatus()));
        /**
         * 爱好
         */
        CommUtils.setText(textviewhobby, mSession.getHobby());
        //绑定点击监听
        setPicCallBackListener(picCallBackListener);
    }

    /**
     * Left empty; the screen's data comes from the Session in initViews.
     */
    @Override
    public void gainDatas() {

    }

    /**
     * Left empty; no placeholder action is needed on this screen.
     */
    @Override
    public void onClickNodata(View view) {

    }


    @Override
    protected void onDestroy() {
        // Clearing disposes of the RxBus subscription; the null check covers the case where the
        // screen is destroyed before onCreate creates the container.
        super.onDestroy();
        if (null != mCompositeDisposable) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void methodBack() {
        // Hides the soft keyboard if it is showing, then finishes this activity through
        // ActivityUtils.
        if (KeyboardUtils.isSoftInputVisible(MyInfoActivity.this)) {
            KeyboardUtils.hideSoftInput(MyInfoActivity.this);
        }
        ActivityUtils.finishActivity(MyInfoActivity.this);
    }


}
