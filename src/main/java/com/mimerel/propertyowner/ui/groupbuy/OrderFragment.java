/*
 * Shows one tab's list of orders, filtered by a state code and loaded page by page from a POST
 * endpoint. onCreate maps the tab's "arg" to that state string and subscribes to EventBus order
 * events and RxBus pay events; both trigger a reload through gainDatas, and onDestroy drops both
 * subscriptions. gainDatas empties the list and asks for the first page with an empty orderId.
 * Each successful page is appended, and orderIdPass moves to the last order's id, so the load-more
 * listener asks for the following page. Responses go from httpListener to apiRequestListener,
 * which appends the page, shows the empty state or reports an error.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.OrderTransAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.EventOrder;
import com.mimerel.propertyowner.event.EventPay;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.MyOrderBean;
import com.mimerel.propertyowner.response.MyOrderTools;
import com.mimerel.propertyowner.ui.FragmentClamour;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 订单列表处理
 */
public class OrderFragment extends FragmentClamour {
    /**
     * Inflated once and kept, so a later onCreateView returns the same view without rebuilding it
     * or loading again.
     */
    private View view_orderfragment;
    /**
     * Becomes true only after initViews has run; gainDatas returns early until then, because the
     * adapter and refresh layout it touches would still be null.
     */
    private boolean isViewPrepared;
    private SmartRefreshLayout refreshLayoutInFragment;
    private String messageNull = "暂无订单，快去下单吧~";
    /**
     * Paging cursor sent as "orderId": empty asks for the first page, otherwise it holds the id of
     * the last order in mDataResources.
     */
    private String orderIdPass;//订单号
    /**
     * Sent as "orderState" with every request and fixed in onCreate; it stays "" when there is no
     * arguments bundle.
     */
    private String orderStatePass = "";//订单状态
    private OrderTransAdapter orderTransAdapter;

    /**
     * The same list object is handed to the adapter, so every clear or append here has to be
     * followed by notifyDataSetChanged to keep the RecyclerView in step.
     */
    private ArrayList<MyOrderBean> mDataResources = new ArrayList<>();
    /**
     * Holds the RxBus pay subscription so onDestroy can clear it.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Maps the tab constant to the state string, e.g. ORDER_PAYMENT gives "0",
            // ORDER_RECEIVE "11" and ORDER_COMPLETED "20"; ORDER_ALL and any unknown value give
            // "".
            int status = bundle.getInt("arg");
            if (status == ConstantApi.ORDER_ALL) {
                orderStatePass = "";
            } else if (status == ConstantApi.ORDER_PAYMENT) {
                orderStatePass = "0";
            } else if (status == ConstantApi.ORDER_RECEIVE) {
                orderStatePass = "11";
            } else if (status == ConstantApi.ORDER_COMPLETED) {
                orderStatePass = "20";
            } else {
                orderStatePass = "";
            }
        }
        // The check avoids registering the same fragment twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCompositeDisposable = new CompositeDisposable();
        // After a pay event carrying EVENTPAY_ONSUCCESS, the list reloads from the first page;
        // isAdded skips fragments no longer attached to an activity.
        mCompositeDisposable.add(
                RxBus.getInstance().toObserverable(EventPay.class)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<EventPay>() {
                            @Override
                            public void accept(EventPay eventPay) throws Exception {
                                int code = eventPay.getMessage();
                                if (code == ConstantApi.EVENTPAY_ONSUCCESS && isAdded()) {
                                    gainDatas();
                                }
                            }
                        })
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, wires the views and starts the first load; later calls
        // return the kept view.
        if (view_orderfragment == null) {
            view_orderfragment = inflater.inflate(R.layout.orderfragment, container, false);
            initLoading(view_orderfragment);
            initViews(view_orderfragment);
            isViewPrepared = true;
            // First load; it does nothing yet if the inherited isVisible flag is false.
            gainDatas();
        }
        Session.handlerFragment(view_orderfragment);
        return view_orderfragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the disposable and unregistering stop pay and order events from reaching a
        // destroyed fragment.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    //初始化部分...
    private void initViews(View viewFragment) {
        refreshLayoutInFragment = viewFragment.findViewById(R.id.refreshLayoutinorder);
        RecyclerView recyclerViewInFragment = viewFragment.findViewById(R.id.recyclerViewinorderlistout);
        recyclerViewInFragment.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderTransAdapter = new OrderTransAdapter(R.layout.ordertransadapter, mDataResources);
        recyclerViewInFragment.setAdapter(orderTransAdapter);
        //设置刷新的监听
        refreshLayoutInFragment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // Pull-to-refresh empties the list, resets the cursor and reloads. finishRefresh
                // runs right after the request is started, not when its response arrives.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDataResources.isEmpty()) {
                            mDataResources.clear();
                            orderTransAdapter.notifyDataSetChanged();
                        }
                        orderIdPass = "";
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        //设置加载更多的监听
        refreshLayoutInFragment.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more reuses the cursor left by the last page: if that page ended
                        // with order id X, this request sends orderId X with the same orderState.
                        getServerDatas(orderIdPass, orderStatePass);
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * 订单状态发生变化需要刷新的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventLoginInOrder(EventOrder eventOrder) {
        // Only EVENTBUS_ORDERDETAILTOORDERLIST triggers a reload; other messages are ignored.
        int message = eventOrder.getMessage();
        if (message == ConstantApi.EVENTBUS_ORDERDETAILTOORDERLIST) {
            LogUtils.d("dev--订单列表收到详情通知的刷新");
            gainDatas();
        }
    }

    @Override
    public void onClickNodata(View view) {
        // Retry from the no-data view: same reset as pull-to-refresh, then a first-page load.
        if (!mDataResources.isEmpty()) {
            mDataResources.clear();
            orderTransAdapter.notifyDataSetChanged();
        }
        orderIdPass = "";
        gainDatas();
    }

    @Override
    protected void gainDatas() {
        // Returns without a request until the view is built and the inherited isVisible flag is
        // true.
        if (!isViewPrepared || !isVisible) {
            return;
        }
        // Online, the list is emptied and the first page requested; offline, the list stays as it
        // is, the network error view shows and load-more is switched off.
        if (NetworkUtils.isConnected()) {
            orderIdPass = "";
            if (!mDataResources.isEmpty()) {
                mDataResources.clear();
                orderTransAdapter.notifyDataSetChanged();
            }
            getServerDatas(orderIdPass, orderStatePass);
        } else {
            netWorkError();
            setEnableLoadmore(refreshLayoutInFragment, false);
        }
    }

    /**
     * 获取订单列表数据
     *
     * @param orderIdPass    打算提交的参数，请求的数据
     * @param orderStatePass 订单状态
     */
    private void getServerDatas(String orderIdPass, String orderStatePass) {
        // The body is the JSON object {"orderId": cursor, "orderState": state}; responses come
        // back to httpListener under WHAT_GETORDERLIST.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getOrderList(), RequestMethod.POST);
        Map<String, Object> pMap = new HashMap<>();
        pMap.put("orderId", orderIdPass);
        pMap.put("orderState", orderStatePass);
        request.setDefineRequestBodyForJson(JSON.toJSONString(pMap));
        startRequest(ConstantApi.WHAT_GETORDERLIST, request, httpListener, true, true);
    }


    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP status 200 is passed on for parsing; any other status shows the network
            // error, ends a pending refresh and disables load-more.
            int code = response.getHeaders().getResponseCode();
            if (code == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
                if (refreshLayoutInFragment != null) {
                    refreshLayoutInFragment.finishRefresh();
                }
                setEnableLoadmore(refreshLayoutInFragment, false);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // On a failed request load-more is switched off, and the response is handed to
            // CommUtils.onFailed together with the page constant.
            setEnableLoadmore(refreshLayoutInFragment, false);
            CommUtils.onFailed(OrderFragment.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };


    ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Hides the loading view and re-enables load-more, so that a later empty page can
            // switch it off again.
            if (what == ConstantApi.WHAT_GETORDERLIST) {
                loadingGone();
                setEnableLoadmore(refreshLayoutInFragment, true);
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_GETORDERLIST) {
                // If parsing returns null, nothing in the UI changes.
                MyOrderTools myOrderTools = MyOrderTools.getMyOrderTools(response.get().toString());
                if (myOrderTools != null) {
                    int code = myOrderTools.getCode();
                    String errormessage = myOrderTools.getMessage();
                    // 20000 is the only code handled as success; any other code goes to onError
                    // with the server's message.
                    if (code == 20000) {
                        // onStart runs before the branches below because it turns load-more on,
                        // and an empty or null page then turns it off again.
                        onStart(what);
                        ArrayList<MyOrderBean> _dataResources = myOrderTools.getData();
                        if (_dataResources != null) {
                            // Appends the page and moves the cursor to the last item's order id.
                            // An empty page ends paging; the empty-state message shows only when
                            // no earlier page is listed.
                            if (!_dataResources.isEmpty()) {
                                mDataResources.addAll(_dataResources);
                                orderIdPass = mDataResources.get(mDataResources.size() - 1).getOrderId();
                            } else {
                                setEnableLoadmore(refreshLayoutInFragment, false);
                                if (mDataResources.isEmpty())
                                    CommUtils.checkCurrently(OrderFragment.this, R.drawable.errororder, messageNull, "目前暂无数据");
                            }
                        } else {
                            // A null data list is handled like an empty page.
                            setEnableLoadmore(refreshLayoutInFragment, false);
                            if (mDataResources.isEmpty())
                                CommUtils.checkCurrently(OrderFragment.this, R.drawable.errororder, messageNull, "目前暂无数据");
                        }
                        // One notify covers both outcomes: an appended page, or the unchanged
                        // list.
                        if (orderTransAdapter != null) {
                            orderTransAdapter.notifyDataSetChanged();
                        }
                    } else {
                        apiRequestListener.onError(what, code, errormessage);
                    }
                }
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // When nothing is listed, load-more is switched off, the empty-state view shows and
            // CommUtils.onError gets false; with rows already listed they stay and it gets true.
            if (mDataResources.isEmpty()) {
                setEnableLoadmore(refreshLayoutInFragment, false);
                CommUtils.checkCurrently(OrderFragment.this, R.drawable.errororder, messageNull, "目前暂无数据");
                CommUtils.onError(false, getActivity(), code, message);
            } else {
                CommUtils.onError(true, getActivity(), code, message);
            }
        }
    };


    //RecyclerView的分割线
    class DividerItemDecorationAboutAdapter extends Y_DividerItemDecoration {

        public DividerItemDecorationAboutAdapter(Context context) {
            super(context);
        }

        /**
         * The item position is ignored: each call builds a new divider with the same bottom line.
         */
        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider = null;
            divider = new Y_DividerBuilder()
                    .setBottomSideLine(true, 0xf5f5f5, 6, 0, 0)
                    .create();
            return divider;
        }
    }
}
