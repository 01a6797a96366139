/*
 * Shows a paged list of notices for the session's community, with pull-to-refresh, load-more, and
 * a tap that opens a notice in a web view. Each page is fetched by getServerData as a JSON POST of
 * communityId and noticeId, where noticeId is the cursor noticeIdPass: empty for the first page,
 * then the id of the last notice received. Responses pass from httpListener, which checks the HTTP
 * status, to apiRequestListener, which parses the body, appends to mDatas, advances the cursor and
 * notifies the adapter. Refresh clears mDatas and resets the cursor before fetching, while
 * load-more and retry reuse the cursor as it stands.
 */
package com.mimerel.propertyowner.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.CommunityBulletinBean;
import com.mimerel.propertyowner.response.CommunityBulletinTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses ErrorActivity's loading, network-error and retry hooks (initloading, loadingGone,
 * netWorkError, onClickNodata) for its status views.
 */
public class CommunityBulletinActivity extends ErrorActivity {

    private SmartRefreshLayout refreshLayoutInBullet;
    private CommunityBulletinAdapter communityBulletinAdapter;
    /**
     * Text for the empty-state view that onError shows when no notice has been loaded.
     */
    private String messageNull = "还未发布社区公告，请您持续关注~";
    private Session mSession;

    /**
     * Only a successful page appends to this list, and only pull-to-refresh clears it, so it holds
     * every page loaded since the last refresh.
     */
    private ArrayList<CommunityBulletinBean> mDatas = new ArrayList<CommunityBulletinBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must be set before gainDatas runs, because getServerData reads the community
        // id from it.
        mSession = Session.get(this);
        initloading();

        initViews();
        gainDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so requests made after returning to this screen use the current
        // session's community id.
        mSession = Session.get(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_community_bulletin;
    }

    @Override
    protected void initToolBar(ToolbarHelper helper) {
        helper.setTitle("社区公告");
        helper.setLayoutLeft(true, R.drawable.backicon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        methodBack();
                    }
                });
        helper.setLayoutRight(false, 0, "", null);
    }

    @Override
    public void onClickNodata(View view) {
        // Retrying from the no-data view keeps the current cursor, so it repeats the request that
        // failed rather than starting again from the first page.
        gainDatas();
    }

    @Override
    public void initViews() {

        refreshLayoutInBullet = findViewById(R.id.refreshLayoutinbullet);
        RecyclerView recyclerViewIncommunity = findViewById(R.id.recyclerViewincommunty);

        // The adapter is given mDatas, the list that the response handler appends to before
        // calling notifyDataSetChanged.
        communityBulletinAdapter = new CommunityBulletinAdapter(R.layout.communitybulletinadapter, mDatas);
        recyclerViewIncommunity.setLayoutManager(new LinearLayoutManager(this));

        communityBulletinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the list, so a null item is
                // ignored.
                CommunityBulletinBean communityBulletinBean = (CommunityBulletinBean) adapter.getItem(position);
                if (communityBulletinBean != null) {


                    String noticeId = communityBulletinBean.getNoticeId();

                    Bundle bundle = new Bundle();
                    // These keys and values must match what WebViewNormalActivity reads from its
                    // extras.
                    bundle.putString("extra_category_id", "社区公告");
                    bundle.putInt("extra_webview_flag", 1);
                    bundle.putString("extra_webview_noticeid", noticeId);

                    ActivityUtils.startActivity(bundle, WebViewNormalActivity.class);


                }
            }

        });


        refreshLayoutInBullet.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Posting defers the reset until after the refresh callback has returned, on the
                // thread that owns the layout.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying first empties the list on screen at once.
                        // Resetting the cursor to an empty string then makes the request fetch the
                        // first page again.
                        if (!mDatas.isEmpty()) mDatas.clear();
                        if (communityBulletinAdapter != null) {
                            communityBulletinAdapter.notifyDataSetChanged();
                        }
                        noticeIdPass = "";
                        getServerData(noticeIdPass);
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });

        refreshLayoutInBullet.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the cursor left by the last successful page. For example, after a
                        // page whose last notice id is 5, the request carries noticeId 5.
                        getServerData(noticeIdPass);
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });


        recyclerViewIncommunity.setAdapter(communityBulletinAdapter);
    }

    @Override
    public void gainDatas() {

        // When offline, nothing is requested; the error view is shown and load-more is disabled.
        if (NetworkUtils.isConnected()) {
            getServerData(noticeIdPass);
        } else {
            netWorkError();
            setEnableLoadmore(refreshLayoutInBullet, false);
        }


    }

    /**
     * The paging cursor, shared by refresh, load-more, retry and the response handler. It is empty
     * until a non-empty page arrives.
     */
    private String noticeIdPass = "";


    private void getServerData(String noticeID) {

        /*
        根据小区id去查询小区公告
        请求策略：POST
        请求参数：格式为json
        communityId   小区id
        noticeId      公告id
         */
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getNoticePage(), RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("communityId", mSession.getCommunityId());
        map.put("noticeId", noticeID);
        // fastjson serialises the map as the body, for example {"communityId":"12","noticeId":""}
        // for a first page.
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        // ConstantApi.WHAT_GETNOTICEPAGE is the request code that every listener below switches
        // on.
        startRequest(ConstantApi.WHAT_GETNOTICEPAGE, request,
                httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {


        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only bodies that come with HTTP 200 are parsed. Any other status shows the
            // network-error view and stops the refresh animation.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
                finishRefresh(refreshLayoutInBullet);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only the notice request is handled here. Load-more is disabled, so paging does not
            // continue past a failed request.
            switch (what) {
                case ConstantApi.WHAT_GETNOTICEPAGE:
                    setEnableLoadmore(refreshLayoutInBullet, false);
                    finishRefresh(refreshLayoutInBullet);
                    CommUtils.onFailed(CommunityBulletinActivity.this, ConstantApi.ONFAILED_PAGE, response);
                    break;
            }
        }


    };

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int requestCode) {
            switch (requestCode) {
                case ConstantApi.WHAT_GETNOTICEPAGE:
                    // This method is called from onSuccess on a 20000 result, so load-more is
                    // re-enabled and the loading view hidden only after a good page.
                    setEnableLoadmore(refreshLayoutInBullet, true);
                    loadingGone();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(int requestCode, Response<JSONObject> response) {
            switch (requestCode) {
                case ConstantApi.WHAT_GETNOTICEPAGE:
                    // A null result is treated as a connection failure in the else branch below.
                    CommunityBulletinTools communityBulletinTools = CommunityBulletinTools.getCommunityBulletins(response.get().toString());
                    if (communityBulletinTools != null) {
                        int code = communityBulletinTools.getCode();
                        String message = communityBulletinTools.getMessage();
                        // 20000 is the success code carried in the body. Any other code goes to
                        // onError together with the server's message.
                        if (code == 20000) {
                            onStart(requestCode);
                            ArrayList<CommunityBulletinBean> communityBulletins = communityBulletinTools.getData();
                            // A null or empty page appends nothing and leaves the cursor
                            // unchanged, so the next load-more sends the same request again.
                            if (communityBulletins != null && !communityBulletins.isEmpty()) {
                                mDatas.addAll(communityBulletins);
                                // The cursor becomes the id of the page's last notice. For
                                // example, with ids 9, 8 and 7 the cursor becomes 7.
                                noticeIdPass = communityBulletins.get(communityBulletins.size() - 1).getNoticeId();
                            }

                            if (communityBulletinAdapter != null) {
                                communityBulletinAdapter.notifyDataSetChanged();
                            }
                        } else {
                            apiRequestListener.onError(requestCode, code, message);
                        }
                    } else {
                        // The body did not parse, so a short toast is shown along with the
                        // network-error view.
                        CommUtils.displayToastShort(CommunityBulletinActivity.this, "连接失败，请稍后重试");
                        netWorkError();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int requestCode, int responseCode, String msg) {
            // If no notice is shown yet, load-more is turned off and the empty-state image with
            // messageNull is shown. Otherwise the loaded notices stay, and CommUtils.onError is
            // passed true instead of false.
            if (mDatas.isEmpty()) {
                setEnableLoadmore(refreshLayoutInBullet, false);
                CommUtils.checkCurrently(CommunityBulletinActivity.this, R.drawable.errornotice, messageNull, "目前暂无数据");
                CommUtils.onError(false, CommunityBulletinActivity.this, responseCode, msg);
            } else {
                CommUtils.onError(true, CommunityBulletinActivity.this, responseCode, msg);
            }

        }
    };


    @Override
    public void methodBack() {
        // The toolbar's back icon calls this method to close the screen.
        ActivityUtils.finishActivity(this);
    }

    /**
     * Inner, non-static class whose rows are bound from the CommunityBulletinBean items in mDatas.
     */
    class CommunityBulletinAdapter extends BaseQuickAdapter<CommunityBulletinBean, BaseViewHolder> {


        public CommunityBulletinAdapter(int layoutResId, @Nullable List<CommunityBulletinBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityBulletinBean item) {
            String typeName = item.getTypeName();
            String title = item.getTitle();
            String readTotal = item.getReadTotal();
            String createTime = item.getCreateTime();
            String summary = item.getSummary();
            helper.setText(R.id.textviewtagname, typeName);
            helper.setText(R.id.textviewtitle, title);
            // String concatenation turns a null readTotal into the text "null" after the label.
            // For example, "35" is shown as 阅读量：35.
            helper.setText(R.id.textreadcount, "阅读量：" + readTotal);//设置阅读量
            helper.setText(R.id.textcreattime, createTime);
            helper.setText(R.id.textcommuntcontent, summary);
        }
    }

}
