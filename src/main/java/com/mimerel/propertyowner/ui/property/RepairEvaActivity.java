/*
 * Shows a repair evaluation form. It fetches tag options and three rating labels from the server,
 * lets the user toggle tags in a three-column grid and set three star ratings, then posts the
 * result for the repair id passed in the intent. Both requests go through startRequest with
 * httpListener, which forwards HTTP 200 replies to apiRequestListener and sends the rest to
 * onFailed; apiRequestListener tells the two requests apart by their what code. mDatas is shared
 * by the adapter and methodTags, which rebuilds tagIdsPass from the checked items before a submit
 * or a leave check. Leaving by the toolbar or the back key goes through checkEdit, which asks for
 * confirmation only when something was entered.
 */
package com.mimerel.propertyowner.ui.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventRepair;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.EvaReapirAll;
import com.mimerel.propertyowner.response.EvaReapirBean;
import com.mimerel.propertyowner.response.EvaRepairTools;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.FJEditTextCount;
import com.mimerel.propertyowner.views.RatingBarView;
import com.flyco.roundview.RoundTextView;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 报修-评价
 */

public class RepairEvaActivity extends ErrorActivity{
    /**
     * Holds the leave-confirmation dialog from checkEdit, so CommUtils.checkDialog can act on the
     * previous one before a new one is built.
     */
    private AlertView mAlertView;

    /**
     * Show the three rating labels received in the load response.
     */
    private TextView textviewDesTaidu,textviewDesFuWuzhiliang,textviewDesChengdu;

    //评价。
    private ArrayList<EvaReapirBean> mDatas = new ArrayList<>();
    /**
     * Built in initViews over mDatas, so changes to mDatas appear after notifyDataSetChanged.
     */
    private EvaRepairAdapter evaRepairAdapter;

    /**
     * Free-text body of the evaluation; it is trimmed before upload.
     */
    private FJEditTextCount edittextEvaContent;

    /**
     * A star count of 0 means unrated and blocks submit, and all three at 0 count as unedited in
     * checkEdit.
     */
    private RatingBarView ratingbartaidu,ratingbarzhiliang,ratingbarchengdu;

    //服务态度,服务质量,服务速度
    private String textOne,textTwo,textThree;

    //前个页面传递的报修id
    private String repairIdPass;

    //标签集合
    ArrayList<String> tagIdsPass = new ArrayList<>();

    /**
     * Owns the subscription that posts the event and finishes after a successful upload; cleared
     * in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the repair id first; if the intent has no extras, repairIdPass stays null.
        processExtraData();
        // Created before any request starts, so the upload success branch can always add to it.
        mCompositeDisposable = new CompositeDisposable();
        initloading();
        // Views and the adapter are set up before gainDatas, so the load response finds them in
        // place.
        initViews();
        gainDatas();
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        //拿到传递过来的数据
        if (bundle!=null){
            // The key must match the one the calling screen puts in its extras.
            repairIdPass = bundle.getString("extra_repair_repairid");
        }
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("用户评价");
        // The toolbar back button runs the same leave check as the hardware back key.
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEdit();
            }
        });
        toolbarHelper.setLayoutRight(false,0,"", null);
    }

    @Override
    protected void onClickNodata(View v) {
        // Retry hook for the no-data state; it repeats the network check and the load.
        gainDatas();
    }

    @Override
    protected void initViews() {
        RecyclerView mzbRecyclerView = findViewById(R.id.recyclernine);
        // Three tag chips per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mzbRecyclerView.setLayoutManager(manager);
        evaRepairAdapter = new EvaRepairAdapter(R.layout.evaadapter,mDatas);
        mzbRecyclerView.setAdapter(evaRepairAdapter);

        // Fires only for child views registered with addOnClickListener in convert, which is just
        // the tag chip.
        evaRepairAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Hides the keyboard so that tapping a tag or a star ends text entry.
                if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
                    KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
                }

                EvaReapirBean bean = (EvaReapirBean) adapter.getItem(position);
                RoundTextView roundTextView = view.findViewById(R.id.textviewtagevainadapter);
                // Flips the tapped tag's checked flag and redraws the list; convert picks the chip
                // colours from that flag, so one tap on an unchecked tag shows it in the checked
                // colours.
                switch (view.getId()){
                    case R.id.textviewtagevainadapter:
                        if (bean.isChecked()){
                            bean.setChecked(false);
                        }else {
                            bean.setChecked(true);
                        }
                        if (evaRepairAdapter!=null){
                            evaRepairAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

        textviewDesTaidu = findViewById(R.id.textviewdestaidu);
        textviewDesFuWuzhiliang = findViewById(R.id.textviewdeszhiliang);
        textviewDesChengdu = findViewById(R.id.textviewdeschengdu);

        edittextEvaContent = findViewById(R.id.edittextevacontent);

        ratingbartaidu = findViewById(R.id.ratingbartaidu);
        ratingbarzhiliang = findViewById(R.id.ratingbarzhiliang);
        ratingbarchengdu = findViewById(R.id.ratingbarchengdu);

        ratingbartaidu.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object par, int aim) {
                if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
                    KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
                }
            }
        });
        ratingbarzhiliang.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object par, int aim) {
                if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
                    KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
                }
            }
        });
        ratingbarchengdu.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object par, int aim) {
                if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
                    KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
                }
            }
        });

        RoundTextView btncommit = findViewById(R.id.buttontoeva);
        btncommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
                    KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
                }
                // Checks the three bars in order and alerts only for the first unrated one; for
                // example ratings 3, 0, 0 alert with textTwo. The labels come from the load
                // response.
                if (ratingbartaidu.getStarCount()==0){
                    //服务态度
                    method_showAlert("请对"+textOne+"评价");
                }else if (ratingbarzhiliang.getStarCount()==0){
                    //服务质量
                    method_showAlert("请对"+textTwo+"评价");
                }else if(ratingbarchengdu.getStarCount()==0){
                    //服务速度
                    method_showAlert("请对"+textThree+"评价");
                }else {
                    // Trimmed here, so an entry of only spaces uploads as an empty string.
                    String content = edittextEvaContent.getText().toString().trim();
                    // Rebuilds tagIdsPass from the current checks, so the upload sends exactly the
                    // tags checked at this moment.
                    methodTags();
                    method_uploadInfo(repairIdPass,content,ratingbartaidu.getStarCount(),ratingbarzhiliang.getStarCount(),ratingbarchengdu.getStarCount(),tagIdsPass);
                }
            }
        });
    }

    //处理标签
    private void methodTags() {
        //先清空
        if (!tagIdsPass.isEmpty()){
            // The list is reused across calls, so it is emptied before refilling or earlier tag
            // ids would repeat.
            tagIdsPass.clear();
        }
        // Keeps the order of mDatas; only checked items add their tag id.
        for (EvaReapirBean tagBean:mDatas){
            if (tagBean.isChecked()){
                tagIdsPass.add(tagBean.getTagId());
            }
        }
    }

    //添加评价信息
    private void method_uploadInfo(String repairId, String content, int serviceAttitude, int serviceQuality, int servicePromptly,ArrayList<String> tagIds) {
        Request<JSONObject> request;
        // A POST to the saveEvaluate address, with a JSON body built from the map below.
        request = NoHttp.createJsonObjectRequest(Constants.getInstance().saveEvaluate(), RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("repairId",repairId);
        map.put("content",content);
        map.put("serviceAttitude",serviceAttitude);
        map.put("serviceQuality",serviceQuality);
        map.put("servicePromptly",servicePromptly);
        // fastjson writes the ArrayList as a JSON array of tag id strings.
        map.put("tagIds",tagIds);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // Tagged WHAT_UPLOADEVAINFO, so apiRequestListener handles its reply in the upload branch.
        startRequest(ConstantApi.WHAT_UPLOADEVAINFO,request, httpListener,true,true);
    }

    private void method_showAlert(String content){
        // One close button and cancelable; used only for the missing-rating message.
        new AlertView("", content, null, new String[]{"关    闭"},
                null, RepairEvaActivity.this, AlertView.Style.Alert, null).setCancelable(true).show();
    }

    @Override
    protected void gainDatas() {
        // Without a connection no request is made and netWorkError handles the screen state.
        if (NetworkUtils.isConnected()){
            getServerDatas();
        }else{
            netWorkError();
        }
    }

    //初始化评价信息
    private void getServerDatas() {
        // Loads the tag list and the rating labels; the reply is handled under WHAT_GETREPAIREVA.
        startRequest(ConstantApi.WHAT_GETREPAIREVA,NoHttp.createJsonObjectRequest(Constants.getInstance().getEvaluateSum(),RequestMethod.GET), httpListener,true,true);
    }

    private ApiRequestListener apiRequestListener=new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Only the load request hides the loading view. onSuccess calls this after a 20000
            // code rather than when the request begins, so the view is hidden only once the load
            // succeeds.
            if (what==ConstantApi.WHAT_GETREPAIREVA){
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what){
                //评价详情
                case ConstantApi.WHAT_GETREPAIREVA:
                    // Parsed from the raw JSON text; a null result skips the branch with no
                    // message.
                    EvaRepairTools evaRepairTools = EvaRepairTools.getEvaRepairTools(response.get().toString());
                    if (evaRepairTools!=null){
                        int code = evaRepairTools.getCode();
                        String message = evaRepairTools.getMessage();
                        // Only code 20000 counts as success; any other code goes to onError with
                        // the server message.
                        if (code==20000){
                            apiRequestListener.onStart(what);
                            // Replaces rather than appends, so a retry through onClickNodata does
                            // not duplicate tags.
                            if (!mDatas.isEmpty()){
                                mDatas.clear();
                            }
                            EvaReapirAll evaReapirAll = evaRepairTools.getData();
                            if (evaReapirAll!=null){
                                ArrayList<EvaReapirBean> evaReapirBeans = evaReapirAll.getEvaluateTag();
                                // Labels are set only when the tag list is present; a response
                                // without evaluateTag leaves textOne, textTwo and textThree
                                // unchanged.
                                if (evaReapirBeans!=null){
                                    mDatas.addAll(evaReapirBeans);
                                    if (evaRepairAdapter!=null){
                                        evaRepairAdapter.notifyDataSetChanged();
                                    }
                                    textOne = evaReapirAll.getServiceAttitude();
                                    textTwo = evaReapirAll.getServiceQuality();
                                    textThree = evaReapirAll.getServicePromptly();
                                    CommUtils.setText(textviewDesTaidu,textOne);
                                    CommUtils.setText(textviewDesFuWuzhiliang,textTwo);
                                    CommUtils.setText(textviewDesChengdu,textThree);
                                }
                            }
                        }else {
                            apiRequestListener.onError(what,code,message);
                        }
                    }
                    break;
                //添加评价信息
                case ConstantApi.WHAT_UPLOADEVAINFO:
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools!=null){
                        int code = singleObjectTools.getCode();
                        String message = singleObjectTools.getMessage();
                        if (code==20000){
                            //退出
                            mCompositeDisposable.add(Observable.just(1,2).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    if (integer==1){
                                        //更新报修
                                        EventBus.getDefault().post(new EventRepair(ConstantApi.EVENTBUS_REPAIR_EVAED));
                                    }else if(integer==2){
                                        methodBack();
                                    }
                                }
                            }));
                        }else {
                            apiRequestListener.onError(what,code,message);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int responseCode, String result) {
            // Reports a non-20000 code or message through CommUtils.onError.
            CommUtils.onError(true,RepairEvaActivity.this,responseCode,result);
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 reaches onSuccess; other statuses are handled as a failed request.
            if (response.getHeaders().getResponseCode()==200){
                apiRequestListener.onSuccess(what, response);
            }else {
                onFailed(what, response);
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed load is reported with ONFAILED_PAGE and a failed upload with
            // ONFAILED_TOAST, so the two failures are shown differently.
            if (what==ConstantApi.WHAT_GETREPAIREVA){
                CommUtils.onFailed(RepairEvaActivity.this,ConstantApi.ONFAILED_PAGE,response);
            }else {
                CommUtils.onFailed(RepairEvaActivity.this,ConstantApi.ONFAILED_TOAST,response);
            }
        }
    };

    private void checkEdit() {
        if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
            KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
        }
        //检查是否有编辑
        methodTags();
        // The screen counts as untouched only when no tag is checked, the content is empty and all
        // three bars are 0; any one of these set shows the confirmation instead. methodTags runs
        // first so tagIdsPass reflects the current checks.
        if (tagIdsPass.isEmpty() && TextUtils.isEmpty(edittextEvaContent.getText().toString()) && ratingbartaidu.getStarCount()==0 && ratingbarzhiliang.getStarCount()==0  && ratingbarchengdu.getStarCount()==0){
            methodBack();
        }else {
            //有编辑
            CommUtils.checkDialog(mAlertView);
            // CommUtils.checkDialog receives the previous dialog before mAlertView is replaced by
            // this one.
            mAlertView = new AlertView("", "退出此次编辑?", "取消", new String[]{"退出"},
                    null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Any position other than -1 leaves the screen; -1 keeps it open.
                    if (position!=-1){
                        methodBack();
                    }
                }
            });
            mAlertView.setCancelable(true).show();
        }
    }

    @Override
    protected void methodBack() {
        if (KeyboardUtils.isSoftInputVisible(RepairEvaActivity.this)){
            KeyboardUtils.hideSoftInput(RepairEvaActivity.this);
        }
        // Finishes through ActivityUtils after hiding the keyboard.
        ActivityUtils.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial press (repeat count 0) is consumed and sent to checkEdit; repeat events
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable!=null){
            // Disposes the pending subscription so it cannot post the event or finish after the
            // activity is destroyed.
            mCompositeDisposable.clear();
        }
    }

    /**
     * Renders each tag as a chip and registers the chip for child clicks.
     */
    class EvaRepairAdapter extends BaseQuickAdapter<EvaReapirBean, BaseViewHolder> {
        public EvaRepairAdapter(int layoutResId, @Nullable List<EvaReapirBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaReapirBean item) {
            helper.setText(R.id.textviewtagevainadapter,item.getTagName());
            RoundTextView roundTextView = helper.getView(R.id.textviewtagevainadapter);
            // Colours depend only on isChecked, so notifyDataSetChanged after a toggle redraws the
            // chip in its new state.
            if (item.isChecked()){
                roundTextView.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.biaotigreen));
                roundTextView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,R.color.buttonpress));
                roundTextView.getDelegate().setBackgroundPressColor(ContextCompat.getColor(mContext,R.color.buttonpress));
            }else {
                roundTextView.setTextColor(ContextCompat.getColor(mContext,R.color.dark));
                roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
                roundTextView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,R.color.graybian));
                roundTextView.getDelegate().setBackgroundPressColor(ContextCompat.getColor(mContext,R.color.graybian));
            }
            // Without this registration onItemChildClick in initViews would never receive taps on
            // the chip.
            helper.addOnClickListener(R.id.textviewtagevainadapter);
        }
    }

    @Override
    protected int getContentViewId() {
        // The layout for this screen must contain every id looked up in initViews, because the
        // findViewById results are used without null checks.
        return R.layout.repairevaactivity;
    }
}
