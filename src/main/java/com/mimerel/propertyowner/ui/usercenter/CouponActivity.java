/*
 * Lists the user's coupons in a RecyclerView with pull-to-refresh and load-more paging. gainDatas
 * resets the cursor couponCustomerIdPass to empty, clears the list and requests the first page;
 * load more sends the current cursor, which after each non-empty page becomes the couponCustomerId
 * of the last coupon held. Replies reach httpListener, which hands HTTP 200 to apiRequestListener;
 * that parses a CouponBeansTools, appends the page on code 20000 and otherwise shows the
 * placeholder or an error through CommUtils. mDataResources is the list given to the adapter, and
 * each change to it is followed by notifyDataSetChanged.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.CouponMineAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.CouponBean;
import com.mimerel.propertyowner.response.CouponBeansTools;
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

@SuppressWarnings("ALL")
public class CouponActivity extends ErrorActivity {

    @BindView(R.id.recyclerViewincommunty)
    RecyclerView recyclerViewinCoupon;
    @BindView(R.id.refreshLayoutincoupon)
    SmartRefreshLayout refreshLayoutinCoupon;

    private CouponMineAdapter couponMineAdapter;
    /**
     * Placeholder text shown through networkErrorReplace whenever a reply leaves the list with
     * nothing to show.
     */
    private String messageNull = "暂无优惠券";

    //此处得是一个CouponBean 对象组成的集合
    private ArrayList<CouponBean> mDataResources = new ArrayList<>();
    /**
     * Paging cursor: empty asks for the first page; otherwise it is the couponCustomerId of the
     * last coupon in mDataResources. Example: after a page whose last coupon has id "c9", load
     * more posts {"couponCustomerId":"c9"}.
     */
    private String couponCustomerIdPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view is set up before the first request; apiRequestListener.onStart hides it
        // once a page comes back with code 20000.
        initloading();
        initViews();
        gainDatas();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.couponactivity;
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("优惠券");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        toolbarHelper.setLayoutRight(false, 2, "", null);
    }

    @Override
    protected void onClickNodata(View view) {
        gainDatas();
    }


    @Override
    protected void initViews() {
        // The adapter is built on mDataResources, and later changes to that list are announced
        // with notifyDataSetChanged.
        couponMineAdapter = new CouponMineAdapter(R.layout.couponinadapter, mDataResources);
        recyclerViewinCoupon.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewinCoupon.setAdapter(couponMineAdapter);
        couponMineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Always non-null here, since it was assigned a few lines above.
        if (couponMineAdapter != null) {
            couponMineAdapter.notifyDataSetChanged();
        }
        //设置刷新
        refreshLayoutinCoupon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh is called in the same runnable, right after gainDatas returns, not
                // from the reply handler.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        //设置加载更多
        refreshLayoutinCoupon.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load more sends the current cursor and does not clear the list, so the next page
                // is appended after the coupons already shown.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        getServerDatas(couponCustomerIdPass);
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    @Override
    protected void gainDatas() {
        // When offline, the base network-error view is shown and load more is turned off; the list
        // and cursor are left as they were.
        if (NetworkUtils.isConnected()) {
            couponCustomerIdPass = "";
            if (!mDataResources.isEmpty()) {
                mDataResources.clear();
                if (couponMineAdapter != null) {
                    couponMineAdapter.notifyDataSetChanged();
                }
            }
            getServerDatas(couponCustomerIdPass);
        } else {
            netWorkError();
            setEnableLoadmore(refreshLayoutinCoupon, false);
        }
    }

    /**
     * Shared outcome for empty or failed replies: turns load more off and shows the errorjiaofei
     * image with the given message.
     */
    private void networkErrorReplace(String messageinside) {
        setEnableLoadmore(refreshLayoutinCoupon, false);
        CommUtils.checkCurrently(this, R.drawable.errorjiaofei, messageinside, "目前暂无数据");
    }

    private void getServerDatas(String couponCustomerIdPass) {
        // Posts to the coupon-list URL from Constants with the JSON body {"couponCustomerId":
        // cursor}. The parameter shadows the field, and both callers pass the field itself.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getCustomerCouponList(), RequestMethod.POST);
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("couponCustomerId", couponCustomerIdPass);
        request.setDefineRequestBodyForJson(JSON.toJSONString(mapParam));
        // Request id 672 is what routes the reply to the case 672 branch in
        // apiRequestListener.onSuccess.
        startRequest(672, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Any status other than 200 shows the placeholder, even when earlier pages are already
            // listed.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                networkErrorReplace(messageNull);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures go to CommUtils.onFailed with the ONFAILED_PAGE constant rather
            // than to apiRequestListener.
            CommUtils.onFailed(CouponActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {

        @Override
        public void onStart(int what) {
            // Only called from onSuccess on code 20000. It re-enables load more after
            // networkErrorReplace or the offline path turned it off.
            loadingGone();
            setEnableLoadmore(refreshLayoutinCoupon, true);
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what) {
                case 672:
                    // The whole JSON reply is parsed; a null result shows the placeholder.
                    CouponBeansTools couponBeansTools = CouponBeansTools.getCouponBeansTools(response.get().toString());
                    if (couponBeansTools != null) {
                        int code = couponBeansTools.getCode();
                        String message = couponBeansTools.getMessage();
                        if (code == 20000) {
                            // Hides the loading view and turns load more back on.
                            onStart(what);
                            ArrayList<CouponBean> couponBeanArrayList = couponBeansTools.getData();
                            // A null or empty page leaves the list and cursor unchanged, so the
                            // next load more repeats the same cursor. With nothing listed the
                            // placeholder shows.
                            if (couponBeanArrayList != null && !couponBeanArrayList.isEmpty()) {
                                mDataResources.addAll(couponBeanArrayList);
                                // Example: ten coupons listed and a page of five arrives whose
                                // last id is "c15"; the list grows to fifteen and the cursor
                                // becomes "c15".
                                couponCustomerIdPass = mDataResources.get(mDataResources.size() - 1).getCouponCustomerId();
                            } else {
                                if (mDataResources.isEmpty()) {
                                    networkErrorReplace(messageNull);
                                }
                            }
                            if (couponMineAdapter != null) {
                                couponMineAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any code other than 20000 is passed to onError together with the
                            // server's message.
                            apiRequestListener.onError(what, code, message);
                        }
                    } else {
                        networkErrorReplace(messageNull);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onError(final int what, final int code, final String message) {
            // With nothing listed, the placeholder is shown and CommUtils.onError gets false; with
            // coupons listed, only CommUtils.onError(true, ...) runs and the list stays visible.
            if (mDataResources.isEmpty()) {
                networkErrorReplace(messageNull);
                CommUtils.onError(false, CouponActivity.this, code, message);
            } else {
                CommUtils.onError(true, CouponActivity.this, code, message);
            }
        }
    };

    @SuppressWarnings("WrongConstant")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor and list are reset, matching the state gainDatas expects for a fresh first
        // page.
        couponCustomerIdPass = "";
        if (!mDataResources.isEmpty()) {
            mDataResources.clear();
        }
    }

    @Override
    protected void methodBack() {
        ActivityUtils.finishActivity(this);
    }

}
