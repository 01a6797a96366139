/*
 * Shows the user's notifications as a paged list with pull-to-refresh and load-more. gainDatas
 * clears the list and cursor, then getServerDatas posts the cursor as JSON. NoHttp hands the reply
 * to httpListener, which passes only HTTP 200 replies on to apiRequestListener. On the success
 * code, apiRequestListener.onSuccess appends the page to the list the adapter shows and keeps the
 * last item's notificationId as the cursor for the next load-more. Errors and empty results turn
 * load-more off, and the no-data view appears only while nothing is listed.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.MessageAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.MessagDatasTools;
import com.mimerel.propertyowner.response.MessageBean;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//消息中心页
public class MyMessageActivity extends ErrorActivity {

    /**
     * Assigned by MyMessageActivity_ViewBinding from the view with this id.
     */
    @BindView(R.id.refreshLayoutinmessage)
    SmartRefreshLayout refreshLayoutinmessage;

    @BindView(R.id.recyclerViewinmessage)
    RecyclerView recyclerViewinmessage;

    private MessageAdapter messageAdapter;



    /**
     * Shown as the no-data text both when the first page is empty and when an error happens with
     * nothing listed.
     */
    private String messageNull="暂无消息~";

    /**
     * Paging cursor, which holds the notificationId of the last message received; load-more sends
     * it so the server returns the following page.
     */
    private String notificationIdPass;


    /**
     * initViews hands this list to the adapter, and the code only changes it in place with clear
     * and addAll, each time followed by notifyDataSetChanged.
     */
    private ArrayList<MessageBean> mDatasResources = new ArrayList<>();

    /**
     * Handles the decoded reply after httpListener has checked the HTTP status.
     */
    private ApiRequestListener apiRequestListener =new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Only onSuccess calls this, on code 20000: it hides the loading view and turns
            // load-more back on, and the empty-page branch may then switch it off again.
            if(what==ConstantApi.WHAT_GETMESSAGE){
                loadingGone();
                setEnableLoadmore(refreshLayoutinmessage,true);

            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if(what==ConstantApi.WHAT_GETMESSAGE){
                // If parsing yields null, the reply is ignored and no error is shown.
                MessagDatasTools messagDatasTools=MessagDatasTools.getMessagDatasTools(response.get().toString());
                if(messagDatasTools!=null){

                    int code = messagDatasTools.getCode();
                    String message = messagDatasTools.getMessage();
                    // 20000 marks success; any other code goes to onError with the server's
                    // message.
                    if(code==20000) {
                        onStart(what);
                        ArrayList<MessageBean> itemData = messagDatasTools.getData();
                        // A null or empty page ends paging: load-more is switched off and, when
                        // no message is listed, the no-data view is shown.
                        if(itemData==null||itemData.isEmpty()){
                            setEnableLoadmore(refreshLayoutinmessage,false);
                            if(mDatasResources.isEmpty())
                            CommUtils.checkCurrently(MyMessageActivity.this,R.drawable.errormessage,messageNull,"目前暂无数据");
                        }else{

                            mDatasResources.addAll(itemData);
                            // For example, if the list holds 10 messages after the append, the
                            // 10th message's id becomes the next cursor.
                            notificationIdPass=mDatasResources.get(mDatasResources.size()-1).getNotificationId();

                        }
                        if(messageAdapter!=null){
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                    else {

                        // Goes through the field rather than calling onError directly, so this
                        // listener's own onError runs.
                        apiRequestListener.onError(what, code, message);
                    }

                }


            }
        }

        @Override
        public void onError(int what, int errorCode, String errorMessage) {
            // With nothing listed, the error swaps the list for the no-data view and stops paging;
            // with rows listed they stay, and only the error is reported.
            if(mDatasResources.isEmpty()){
                setEnableLoadmore(refreshLayoutinmessage,false);
                CommUtils.checkCurrently(MyMessageActivity.this,R.drawable.errormessage,messageNull,"目前暂无数据");
                CommUtils.onError(false,MyMessageActivity.this, errorCode,errorMessage);
            }else {
                CommUtils.onError(true,MyMessageActivity.this, errorCode,errorMessage);
            }
        }
    };

    //网络请求回调
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        // Called when the transport succeeded, so the HTTP status still has to be checked here.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();
            // 响应头
            if(responseCode==200)
                apiRequestListener.onSuccess(what,response);
            else{
                // A non-200 status never reaches apiRequestListener, so the list and the cursor
                // stay as they were.
                netWorkError();
                setEnableLoadmore(refreshLayoutinmessage,false);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Stops load-more so a failed page is not retried automatically.
            setEnableLoadmore(refreshLayoutinmessage,false);
            CommUtils.onFailed(MyMessageActivity.this, ConstantApi.ONFAILED_PAGE,response);
        }

    };



    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_message;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before gainDatas, so the adapter exists before any reply can call
        // notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        initloading();
        initViews();
        gainDatas();

    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("消息中心");
        toolbarHelper.setLayoutLeft(true,R.drawable.backicon,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        // Hides the right toolbar slot.
        toolbarHelper.setLayoutRight(false,0,"",null);
    }


    @Override
    public void onClickNodata(View view) {
        // Retrying from the no-data view reloads from the first page.
        gainDatas();
    }

    @Override
    public void initViews() {
        messageAdapter=new MessageAdapter(R.layout.messageadapter,mDatasResources);
        recyclerViewinmessage.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewinmessage.setAdapter(messageAdapter);
        refreshLayoutinmessage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // finishRefresh runs right after the request is queued, so the spinner stops
                // before the reply arrives.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {

                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });

        refreshLayoutinmessage.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {

                        // Load-more keeps the listed rows and asks for the page after the current
                        // cursor; onSuccess appends it.
                        if (NetworkUtils.isConnected()) {//判断网络通
                            getServerDatas(notificationIdPass);//获取服务器数据
                        } else {
                            netWorkError();
                        }

                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    @Override
    public void gainDatas() {
        if (NetworkUtils.isConnected()) {//判断网络通
            // An empty notificationId asks for the first page, and it replaces the cursor from
            // earlier load-more calls; the rows already listed are dropped, as pages are appended.
            notificationIdPass="";
            mDatasResources.clear();
            if(messageAdapter!=null){
                messageAdapter.notifyDataSetChanged();
            }
            getServerDatas(notificationIdPass);//获取服务器数据
        } else {
            // When offline, the list is left as it is and paging stops.
            netWorkError();
            setEnableLoadmore(refreshLayoutinmessage,false);
        }

    }


    private void getServerDatas(String notificationId) {
        // Posts a JSON body of the form {"notificationId": id}, with an empty id for the first
        // page.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getAppNotificationPage(), RequestMethod.POST);
        Map<String, String> messgaeMap=new HashMap<>();
        messgaeMap.put("notificationId",notificationId);
        //设置请求体
        request.setDefineRequestBodyForJson(JSON.toJSONString(messgaeMap));
        // WHAT_GETMESSAGE is the tag that both listeners check, so their branches handle only this
        // request.
        startRequest(ConstantApi.WHAT_GETMESSAGE, request, httpListener, true, true);

    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }
}
