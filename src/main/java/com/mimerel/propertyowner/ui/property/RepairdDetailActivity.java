/*
 * Shows the details of one repair request and lets the owner cancel it while it is still in status
 * 0. The id comes from the launching intent. The detail is fetched by a JSON POST, and the reply
 * fills the bound text views, the image grid and the cancel button area. Both the detail request
 * and the cancel request go through httpListener, which checks the HTTP status, and then
 * apiRequestListener, which picks the handling by the request's what code. A successful cancel
 * posts an EventRepair on EventBus and then closes the screen. That sequence lives in
 * mCompositeDisposable, which onDestroy clears.
 */
package com.mimerel.propertyowner.ui.property;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventRepair;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.PropertyRepairBean;
import com.mimerel.propertyowner.response.PropertyRepairDetailTools;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.NoScrollGridView;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 报修详情
 */
public class RepairdDetailActivity extends ErrorActivity {

    @BindView(R.id.buttontoacancel)
    RoundTextView buttontoaCancel;
    @BindView(R.id.textviewxiaoquname)
    TextView textviewxiaoquname;
    @BindView(R.id.textviewroomcode)
    TextView textviewroomcode;
    @BindView(R.id.textviewroomtime)
    TextView textviewroomtime;
    @BindView(R.id.textviewroomphone)
    TextView textviewroomphone;
    @BindView(R.id.textviewroomname)
    TextView textviewroomname;
    @BindView(R.id.textviewstatebaoxiuren)
    TextView textviewstatebaoxiuren;
    @BindView(R.id.textviewcategory)
    TextView textviewcategory;
    @BindView(R.id.textviewcontenttext)
    TextView textviewcontenttext;
    @BindView(R.id.gridviewpics)
    NoScrollGridView gridviewpics;
    /**
     * This is the photo section. It is made invisible rather than gone when there are no images,
     * so it keeps its space in the layout.
     */
    @BindView(R.id.layoutbaoxiupics)
    RelativeLayout layoutbaoxiupics;
    /**
     * Wraps the cancel button. It is shown only while the repair's status is 0.
     */
    @BindView(R.id.layoutbuttoninrepair)
    LinearLayout layoutButtoninRepair;
    @BindView(R.id.refreshLayoutinrepairdetail)
    SmartRefreshLayout refreshLayoutInRepairdetail;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nested_scroll_view;

    /**
     * Read from the intent extra "extra_repair_repairid" and used for both the detail request and
     * the cancel request.
     */
    private String repairIdPass;

    /**
     * Holds the main-thread sequence that runs after a successful cancel, so onDestroy can dispose
     * it.
     */
    private  CompositeDisposable mCompositeDisposable;


    @OnClick({R.id.buttontoacancel})
    public  void ClickInRepairDetail(View view){
        int id = view.getId();
        switch (id){
            case R.id.buttontoacancel:
                // Fast repeat taps are dropped, so a double tap opens only one confirmation
                // dialog.
                if (!DoubleClickListener.isFastDoubleClick()) {
                    // The dialog has a "取消" cancel button and a single "确定" button. Position -1 is
                    // treated as the cancel button and closes the dialog without a request; any
                    // other position sends the cancel request for the current id.
                    new AlertView(null, "确认取消报修吗？", "取消", new String[]{
                            "确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case -1:
                                    break;
                                default:
                                    methodRepairCancel(repairIdPass);
                            }
                        }
                    })
                            .setCancelable(true).show();
                }
                break;
        }
    }

    /**
     * Dispatches by what code: WHAT_REPAIRDDETAIL fills the screen and WHAT_REPAIRCANCEL finishes
     * a cancel. onStart is called by hand after a 20000 detail reply to hide the loading view.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            switch (what) {
                case ConstantApi.WHAT_REPAIRDDETAIL:
                    loadingGone();
                    break;
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_REPAIRDDETAIL:
                    // The raw JSON text of the reply is parsed into the detail wrapper. A null
                    // wrapper skips all handling, so the screen is left unchanged.
                    PropertyRepairDetailTools propertyRepairDetailTools = PropertyRepairDetailTools.getPropertyRepairDetailTools(response.get().toString());
                    if (propertyRepairDetailTools != null) {
                        int code = propertyRepairDetailTools.getCode();
                        String message = propertyRepairDetailTools.getMessage();
                        if (code == 20000) {
                            onStart(what);
                            PropertyRepairBean data = propertyRepairDetailTools.getData();
                            if(data!=null) {
                                // Each field goes through CommUtils.setText, and every refresh
                                // overwrites all of them, so nothing has to be cleared before a
                                // reload.
                                CommUtils.setText(textviewxiaoquname, data.getCommunityName());
                                CommUtils.setText(textviewroomcode,data.getHouseNo());
                                CommUtils.setText(textviewroomtime,data.getCreateTime());

                                CommUtils.setText(textviewroomphone,data.getUserPhone());
                                CommUtils.setText(textviewroomname,data.getUserName());
                                CommUtils.setText(textviewstatebaoxiuren,data.getRepairStatusInfo());
                                CommUtils.setText(textviewcategory,data.getTypeName());
                                CommUtils.setText(textviewcontenttext,data.getContent());
                                // 仅状态为0时显示取消按钮
                                if(data.getRepairStatus()==0){
                                    CommUtils.setViewVisible(layoutButtoninRepair);
                                }else {
                                    CommUtils.setViewGone(layoutButtoninRepair);
                                }
                                ArrayList<String>imglist=data.getImglist();
                                // A null image list and an empty image list both hide the photo
                                // section. Otherwise the grid is rebuilt from the list that came
                                // back.
                                if(imglist==null||imglist.isEmpty()){
                                    CommUtils.setViewInvisible(layoutbaoxiupics);
                                }else {
                                    CommUtils.setViewVisible(layoutbaoxiupics);
                                    initGridView(imglist);
                                }

                            }else {
                                // A success code without data shows the no-data page with the
                                // repair error image.
                                CommUtils.checkCurrently(RepairdDetailActivity.this, R.drawable.errorrepair,"","目前暂无数据");
                            }
                        } else {
                            // For a non-success code, the no-data page shows the server's message,
                            // and then onError also receives the code and message.
                            CommUtils.checkCurrently(RepairdDetailActivity.this, R.drawable.errorrepair,message,"目前暂无数据");
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_REPAIRCANCEL:
                    // The cancel reply is parsed only for its code and message; no payload is
                    // used.
                    SingleObjectTools singleObject = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObject != null) {
                        int code = singleObject.getCode();
                        String message = singleObject.getMessage();
                        if (code == 20000) {
                            // Emits 1 and then 2 on the main thread: 1 posts the cancel event to
                            // EventRepair subscribers, and 2 closes this screen. This keeps the
                            // post ahead of the finish. The subscription goes into
                            // mCompositeDisposable so that onDestroy can dispose it.
                            mCompositeDisposable.add(Observable.just(1,2)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            if(integer==1){
                                                EventBus.getDefault().post(new EventRepair(ConstantApi.EVENTBUS_REPAIRCANCEL));
                                            }else if(integer==2){
                                                methodBack();
                                            }

                                        }
                                    }));
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            CommUtils.onError(true, RepairdDetailActivity.this, code, message);
        }
    };
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 reaches body parsing; any other status shows the network error view
            // for either request.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed detail load is reported in the ONFAILED_PAGE mode. A failed cancel is
            // reported in the ONFAILED_TOAST mode, so the two requests report transport failures
            // differently.
            switch (what) {
                case ConstantApi.WHAT_REPAIRDDETAIL:
                    CommUtils.onFailed(RepairdDetailActivity.this, ConstantApi.ONFAILED_PAGE, response);
                    break;
                case ConstantApi.WHAT_REPAIRCANCEL:
                    CommUtils.onFailed(RepairdDetailActivity.this, ConstantApi.ONFAILED_TOAST, response);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The disposable container is created before the first request, because the cancel success
        // handling adds to it.
        super.onCreate(savedInstanceState);
        processExtraData() ;
        mCompositeDisposable=new CompositeDisposable();
        initloading();
        initViews();
        gainDatas();
    }

    private void  processExtraData(){
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            // Without extras, repairIdPass stays null, and the cancel URL then ends in "/null".
            repairIdPass = extras.getString("extra_repair_repairid");
        }
    }

    // 配置ToolBar
    @Override
    protected void initToolBar(ToolbarHelper helper) {
        helper.setTitle("报修详情");
        helper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        helper.setLayoutRight(false,0,"",null);
    }

    //点击无数据页面后的回调
    @Override
    protected void onClickNodata(View v) {
        gainDatas();
    }

    @Override
    protected void initViews() {
        refreshLayoutInRepairdetail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Pull-to-refresh runs gainDatas as a task posted to the refresh layout's view,
                // then calls finishRefresh as soon as gainDatas returns.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
    }

    @Override
    protected void gainDatas() {
        // Unlike a list screen, nothing is emptied before the request, because a successful reply
        // overwrites every shown field.
        if(NetworkUtils.isConnected()){
            getServerDatas(repairIdPass);
        }else {
            netWorkError();
        }
    }

    //报修取消
    private void methodRepairCancel(String  repairId){
        // Offline, the cancel only shows a short toast; the detail content stays on screen rather
        // than being replaced by the network error view.
        if(NetworkUtils.isConnected()){
            // Sent as a GET, with the repair id as the last path segment of the update endpoint.
            Request<JSONObject> stringRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().updateRepairById()+"/"+repairId, RequestMethod.GET);
            startRequest(ConstantApi.WHAT_REPAIRCANCEL,stringRequest,httpListener,true,true);
        }else {
            CommUtils.displayToastShort(this,"网络连接失败，请稍后重试");
        }

    }

    private void getServerDatas(String repairId){
        // The detail request is a POST with a JSON body instead of a path segment.
        Request<JSONObject> stringRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().getRepairWeb(), RequestMethod.POST);
        // A raw Map holds the single key; for id 42 it is serialized by fastjson to
        // {"repairId":"42"} as the request body.
        Map  map=new HashMap<>();
        map.put("repairId",repairId);
        stringRequest.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_REPAIRDDETAIL,stringRequest,httpListener,true,true);
    }


    @Override
    protected void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending 1-then-2 sequence, so neither the EventBus post nor
        // methodBack runs after the screen is destroyed.
        if(mCompositeDisposable!=null){
            mCompositeDisposable.clear();
        }

    }

    //图片显示
    private void initGridView(ArrayList<String> mDatasImageList) {
        // A new adapter is built over the reply's image list on each load, replacing any grid from
        // an earlier refresh.
        final ImageInDetailAdapter adapter = new ImageInDetailAdapter(mDatasImageList);
        gridviewpics.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridviewpics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a thumbnail opens the whole list in the Album gallery, starting at the
                // tapped position. The gallery is view-only (checkable false) with a dark widget
                // titled "查看大图".
                Album.gallery(RepairdDetailActivity.this)
                        .requestCode(2)
                        .checkedList(mDatasImageList)
                        .currentPosition(position)
                        .navigationAlpha(80)
                        .checkable(false)
                        .widget(
                                Widget.newDarkBuilder(RepairdDetailActivity.this)
                                        .title("查看大图")
                                        .build()
                        )
                        .onResult(new Action<ArrayList<String>>() {
                            // The result callback has an empty body, so whatever the gallery
                            // returns does not change this screen.
                            @Override
                            public void onAction(int requestCode, @NonNull ArrayList<String> result) {

                            }
                        })
                        .start();
            }
        });
    }


    /**
     * Grid adapter that shows each image path as a fixed-size square thumbnail. It holds the very
     * list it is given, not a copy.
     */
    private class ImageInDetailAdapter extends BaseAdapter {
        private ArrayList<String> filesReplace = new ArrayList<>();


        public ImageInDetailAdapter(ArrayList<String> filesReplace) {
            this.filesReplace = filesReplace;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so the grid then shows nothing.
            return filesReplace == null ? 0 : filesReplace.size();
        }

        @Override
        public Object getItem(int position) {
            if (position > getCount()) return null;
            return filesReplace.get(position);
        }

        /**
         * Empties the adapter's list in place. That is the same list object initGridView hands to
         * the gallery.
         */
        public void clearData() {
            if (filesReplace != null) {
                if (!filesReplace.isEmpty()) {
                    filesReplace.clear();
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is created on every call and convertView is never reused.
            ImageView img = new ImageView(RepairdDetailActivity.this);
            // The thumbnail is 100dp square, converted with the screen density; at density 3.0 it
            // is 300 by 300 pixels.
            img.setLayoutParams(new AbsListView.LayoutParams(((int) (100 * getResources().getDisplayMetrics().density)), ((int) (100 * getResources().getDisplayMetrics().density))));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final String imagePath = filesReplace.get(position);
            // Loads the path as a bitmap with a cross-fade. iconerrorone is shown while loading,
            // on load errors, and when the path is null.
            GlideApp.with(RepairdDetailActivity.this)
                    .asBitmap()
                    .load(imagePath)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .fallback(R.drawable.iconerrorone)
                    .error(R.drawable.iconerrorone)
                    .placeholder(R.drawable.iconerrorone)
                    .into(new BitmapImageViewTarget(img) {
                        // The override only delegates to the parent target, so the bitmap is set
                        // exactly as BitmapImageViewTarget would set it.
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            return img;
        }

    }



    @Override
    protected int getContentViewId() {
        return R.layout.activity_repaird_detail;
    }
}
