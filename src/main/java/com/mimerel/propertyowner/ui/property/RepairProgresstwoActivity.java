/*
 * Shows the progress timeline of one repair request: it reads the repair id from the launching
 * intent, fetches the log entries for that id, and lists them in order. onCreate runs the steps in
 * a fixed order: read the id, set up the loading view, bind the views, then request. The request
 * reply flows through httpListener, which checks the HTTP status, and then through
 * apiRequestListener, which checks the body code and fills mDataList behind the list adapter.
 * Pull-to-refresh, the no-data retry and the first load all go through gainDatas, which empties
 * mDataList before each request.
 */
package com.mimerel.propertyowner.ui.property;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.OrderProgrAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.TimeLineModel;
import com.mimerel.propertyowner.response.TimeLineTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 报修进度
 */
public class RepairProgresstwoActivity extends ErrorActivity {

    private SmartRefreshLayout refreshLayoutinProgress;
    /**
     * Read from the intent extra "extra_payment_receiptid" and appended as the last path segment
     * of the progress URL.
     */
    private String repairIdPass;
    /**
     * onSuccess only appends to this list, so gainDatas must empty it before each request or a
     * refresh would show every entry twice; it is created as an ArrayList, which lets the cast in
     * onSuccess succeed.
     */
    private List<TimeLineModel> mDataList=new ArrayList<>();
    private ListView mRecyclerView;
    private OrderProgrAdapter mTimeLineAdapter ;

    /**
     * onStart is not called by the request layer here but by hand from onSuccess, so the loading
     * view is hidden only once a body with code 20000 arrives.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            switch (what) {
                case ConstantApi.WHAT_GAINREPAIRPROGRESS:
                    loadingGone();
                    break;
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case ConstantApi.WHAT_GAINREPAIRPROGRESS:
                    TimeLineTools timeLineTools = TimeLineTools.getTimeLineTools(response.get().toString());
                    if (timeLineTools != null) {
                        int code = timeLineTools.getCode();
                        String message = timeLineTools.getMessage();
                        // 20000 is the body's success code; any other code goes, with the body's
                        // message, to onError and from there to CommUtils.onError.
                        if (code == 20000) {
                            onStart(what) ;
                            ArrayList<TimeLineModel> data = timeLineTools.getData();
                            if (data != null) {
                                if (!data.isEmpty()) {
                                    mDataList.addAll(data);
                                    // A new adapter over the same list is built on every
                                    // successful load instead of reusing the previous one.
                                    mTimeLineAdapter = new OrderProgrAdapter(RepairProgresstwoActivity.this, RepairProgresstwoActivity.this,(ArrayList<TimeLineModel>)mDataList);
                                    if (mTimeLineAdapter != null) {
                                        mRecyclerView.setAdapter(mTimeLineAdapter);
                                        mTimeLineAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A null data field shows the no-data page with the repair error
                                // image.
                                CommUtils.checkCurrently(RepairProgresstwoActivity.this, R.drawable.errorrepair, "", "目前暂无数据");
                            }
                        } else {
                            apiRequestListener.onError(what, code, message);
                        }

                    }
                    break;
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            CommUtils.onError(true, RepairProgresstwoActivity.this, code, message);
        }
    };
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 reaches body parsing; a 500, for example, goes straight to
            // netWorkError without the body being read.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
           CommUtils.onFailed(RepairProgresstwoActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    /**
     * The id must be read before gainDatas because getServerDatas builds the URL from it, and
     * initViews must bind the list view that onSuccess later fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processExtraData() ;
        initloading();
        initViews();
        gainDatas();
    }


    private void  processExtraData(){
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            // Without extras repairIdPass stays null, and the string concatenation then makes the
            // URL end in "/null".
            repairIdPass = extras.getString("extra_payment_receiptid");

        }
    }

    // 配置ToolBar
    @Override
    protected void initToolBar(ToolbarHelper helper) {
        helper.setTitle("报修进度");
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
        refreshLayoutinProgress=findViewById(R.id.refreshLayoutinpro);
        mRecyclerView=findViewById(R.id.recyclerViewinpro);
        refreshLayoutinProgress.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload runs as a posted task on the refresh layout's view, and finishRefresh
                // is called as soon as gainDatas returns.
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
        if(NetworkUtils.isConnected()){
            if(!mDataList.isEmpty()){
                mDataList.clear();
            }
            getServerDatas(repairIdPass);
        }else {
            // Offline, no request is made and the list is left as it is.
            netWorkError();
        }

    }


    private void getServerDatas(String repairId){
        // GET to the repair-log endpoint with the id as a path segment; id 42 gives the base URL
        // followed by "/42".
        Request<JSONObject> stringRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().getRepairLogById()+"/"+repairId, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_GAINREPAIRPROGRESS,stringRequest,httpListener,true,true);

    }

    @Override
    protected void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.repairprogresstwoactivity;
    }
}
