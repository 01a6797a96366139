/*
 * Shows the user's tenants in a swipeable list with pull-to-refresh and load-more, and lets each
 * tenant be edited or deleted. Every load goes through gainDatas, which posts a list request whose
 * cursor is houseCustomerIdPass; the server response passes through httpListener into
 * apiRequestListener, which appends rows to mDataResources and moves the cursor to the last row.
 * Refresh, a delete that succeeds, the no-data retry and an EventBus add event all reset the
 * cursor to empty and clear the list before reloading, so pages are never appended onto stale
 * rows. The adapter holds the same list object, so each change to mDataResources must be followed
 * by notifyDataSetChanged to show up.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.FamilyTenantAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventFamily;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.FamilyMemberBean;
import com.mimerel.propertyowner.response.FamilyMemberTools;
import com.mimerel.propertyowner.response.SingleObjectTools;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 家庭租客
 */

public class FamilyTenantFragment extends FragmentClamour{
    /**
     * Placeholder message passed to CommUtils.checkCurrently whenever the list ends up empty after
     * a load or an error.
     */
    private String messageNull="您还没有添加您的租客哦~";
    /**
     * Root view kept across onCreateView calls, so the layout is inflated, wired and first loaded
     * only once per fragment instance.
     */
    private View view_familytenantfragment;
    private FamilyTenantAdapter familyTenantAdapter;
    /**
     * Shared by reference with FamilyTenantAdapter; it is mutated in place rather than replaced so
     * the adapter keeps seeing the current rows.
     */
    private ArrayList<FamilyMemberBean> mDataResources=new ArrayList<>();
    private SmartRefreshLayout refreshLayoutintenant;
    private SwipeMenuRecyclerView swipemenuRecyclerViewIntenant;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mDataResources==null){
            mDataResources=new ArrayList<>();
        }
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first; onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view_familytenantfragment==null){
            view_familytenantfragment = inflater.inflate(R.layout.familytenantfragment, container, false);
            initLoading(view_familytenantfragment);
            initViews(view_familytenantfragment);
            // An empty cursor makes the first request start from the beginning of the tenant list.
            houseCustomerIdPass="";
            gainDatas();
        }
        Session.handlerFragment(view_familytenantfragment);
        return view_familytenantfragment;
    }
    private void initViews(View view) {
        familyTenantAdapter=new FamilyTenantAdapter(R.layout.framliyadapter,mDataResources);
        refreshLayoutintenant = view.findViewById(R.id.refreshLayoutintenant);
        swipemenuRecyclerViewIntenant = view. findViewById(R.id.swipemenurecyclerviewintenant);
        swipemenuRecyclerViewIntenant.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The creator adds two right-side items, and menuItemClickListener maps them by position:
        // 0 is edit and 1 is delete.
        swipemenuRecyclerViewIntenant.setSwipeMenuCreator(swipeMenuCreator);
        // 监听侧滑菜单的点击。
        swipemenuRecyclerViewIntenant.setSwipeMenuItemClickListener(menuItemClickListener);
        swipemenuRecyclerViewIntenant.setAdapter(familyTenantAdapter);
        familyTenantAdapter.notifyDataSetChanged();
        refreshLayoutintenant.setOnRefreshListener(new OnRefreshListener() {//刷新回调方法
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload runs as a posted task on the layout's queue, and finishRefresh is
                // called right after gainDatas starts the asynchronous request, not when its
                // response arrives.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        houseCustomerIdPass="";
                        // Cursor and rows are cleared before reloading so the fresh first page
                        // replaces the old list instead of being appended to it.
                        if(!mDataResources.isEmpty()){
                            mDataResources.clear();
                            if(familyTenantAdapter!=null){
                                familyTenantAdapter.notifyDataSetChanged();
                            }
                        }
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        refreshLayoutintenant.setOnLoadmoreListener(new OnLoadmoreListener() {//加载回调方法
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshLayoutintenant.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor is left as is, so the request asks for rows after the last
                        // loaded tenant and the results are appended.
                        gainDatas();
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }
    //编辑、删除的监听
    private SwipeMenuItemClickListener menuItemClickListener=new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge swipeMenuBridge) {
            int dirction = swipeMenuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = swipeMenuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = swipeMenuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The row is read before the direction check, using the adapter position from the
            // swipe bridge.
            FamilyMemberBean familyMemberBean = familyTenantAdapter.getData().get(adapterPosition);
            if (dirction == SwipeMenuRecyclerView.RIGHT_DIRECTION) { // 右侧菜单
                // Position 0 matches the edit item, the first one added to the right menu; the
                // tenant is passed as a parcel with the edit flag set.
                if(menuPosition==0){
                    swipeMenuBridge.closeMenu();
                    Bundle bundle =new Bundle();
                    bundle.putParcelable("extra_tenant",familyMemberBean);
                    bundle.putBoolean("extra_tenant_edit",true);
                    ActivityUtils.startActivity(bundle,FamilyTenantAddActivity.class);
                }else if(menuPosition==1){
                    showAlert(swipeMenuBridge,familyMemberBean,adapterPosition);
                }
            }
        }
    };
    private AlertView mAlertView;
    private void showAlert(final SwipeMenuBridge swipeMenuBridge, final FamilyMemberBean familyMemberBean, int adapterPosition) {
        // The confirmation names the tenant, or leaves the name out when getUserName is empty;
        // only button position 0, the single delete entry, sends the delete request.
        mAlertView = new AlertView(null, "确定要删除"+(TextUtils.isEmpty(familyMemberBean.getUserName())?"":familyMemberBean.getUserName())+"吗？",
                "取消",new String[]{"删除"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                if(mAlertView!=null&&mAlertView.isShowing()){
                    mAlertView.dismiss();
                }
                if(position==0){
                    swipeMenuBridge.closeMenu();
                    delete(familyMemberBean.getHouseCustomerId());
                }
            }
        });
        if(mAlertView!=null) {
            mAlertView.setCancelable(true);
            mAlertView.show();
        }
    }
    //编辑、删除
    private SwipeMenuCreator swipeMenuCreator=new SwipeMenuCreator() {
        @SuppressLint("ResourceType")
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Both menu items share this pixel width from the dp_70 dimension and match the row
            // height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            //添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem addItem = new SwipeMenuItem(Utils.getApp()).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_gray)).setText("编辑")
                        .setTextColor( ContextCompat.getColor(getActivity(), R.color.buttonnomcolor)) .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addItem); // 添加一个按钮到右侧菜单。
                SwipeMenuItem deleteItem = new SwipeMenuItem(Utils.getApp()).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_red)).setText("删除")
                        .setTextColor( ContextCompat.getColor(getActivity(), R.color.white)).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧菜单。
            }
        }
    };
    @Override
    public void onClickNodata(View view) {
        // Retry from the no-data view restarts paging from the first page.
        houseCustomerIdPass="";
        if(!mDataResources.isEmpty()){
           mDataResources.clear();
        }
        gainDatas();
    }
    @Override
    protected void gainDatas() {
        // Without a connection no request is sent; the error view is shown and load-more is turned
        // off so the user cannot page from a dead list.
        if(NetworkUtils.isConnected()){
            getServerDatas(houseCustomerIdPass);
        }else{
            netWorkError();
            setEnableLoadmore(refreshLayoutintenant,false);
        }
    }
    private void delete(String houseCustomerIdPass) {
        // The tenant id is appended as a path segment to the delete URL and sent as a GET; its
        // parameter shadows the cursor field of the same name.
        startRequest(ConstantApi.WHAT_DELETEBYIDTENANT, NoHttp.createJsonObjectRequest(Constants.getInstance().deleteById()+"/"+houseCustomerIdPass,
                RequestMethod.GET),httpListener,true,true);
    }
    /**
     * Paging cursor: empty asks for the first page, otherwise it holds the houseCustomerId of the
     * last row loaded.
     */
    private String houseCustomerIdPass="";
    private void getServerDatas( String houseCustomerIdPass) {
        Request<JSONObject> request= NoHttp.createJsonObjectRequest(Constants.getInstance().getHouseCustomerList(),
                RequestMethod.POST);
        Map<String,String > mapHashMap=new HashMap<>();
        // The request body is a JSON object holding auditType "2" and the cursor, e.g.
        // houseCustomerId "" on the first load.
        mapHashMap.put("auditType","2");
        mapHashMap.put("houseCustomerId",houseCustomerIdPass);
        request.setDefineRequestBodyForJson(JSON.toJSONString(mapHashMap));
        startRequest(ConstantApi.WHAT_GAINDATASFAMILYTENANT, request,httpListener,true,true);
    }
    /**
     * 返回数据接收
     */
    private HttpListener<JSONObject> httpListener=new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 bodies are parsed; any other status is treated like a network error
            // and stops load-more.
            if(response.getHeaders().getResponseCode()==200){
                apiRequestListener.onSuccess(what,response);
            }else{
                netWorkError();
                setEnableLoadmore(refreshLayoutintenant,false);
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures are handed to CommUtils with the page-failure constant instead of
            // the listener's onError.
            CommUtils.onFailed(FamilyTenantFragment.this,ConstantApi.ONFAILED_PAGE,response);
        }
    };
    private ApiRequestListener apiRequestListener=new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Only the list request hides the loading view and turns load-more back on; a delete
            // leaves it to the reload that follows.
            if(what==ConstantApi.WHAT_GAINDATASFAMILYTENANT){
                loadingGone();
                setEnableLoadmore(refreshLayoutintenant,true);
            }
        }
        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            // Responses are told apart by the what code given to startRequest: list load or
            // delete.
            if(what==ConstantApi.WHAT_GAINDATASFAMILYTENANT){
                FamilyMemberTools familyMemberTools = FamilyMemberTools.getFamilyMemberTools(response.get().toString());
                if(familyMemberTools!=null) {
                    int code = familyMemberTools.getCode();
                    String message = familyMemberTools.getMessage();
                    if(code== 20000){
                        // onStart runs only after a 20000 result, so the loading view stays up
                        // when parsing fails or the server reports an error code.
                        onStart(what);
                        ArrayList<FamilyMemberBean> data = familyMemberTools.getData();
                        if(data!=null) {
                            if(!data.isEmpty()) {
                                // Example: a page with rows A, B, C sets the cursor to C's
                                // houseCustomerId, so the next load-more sends C and its rows are
                                // appended after C.
                                houseCustomerIdPass = data.get(data.size() - 1).getHouseCustomerId();
                                mDataResources.addAll(data);
                            }else{
                                // An empty page means nothing more to load; the placeholder
                                // appears only if no rows were loaded earlier.
                                setEnableLoadmore(refreshLayoutintenant,false);
                                // isAdded guards against touching the UI after the fragment has
                                // left its activity; the placeholder is only for an empty list.
                                if(isAdded()&&mDataResources.isEmpty()){
                                    CommUtils.checkCurrently(FamilyTenantFragment.this, R.drawable.errortentan,messageNull,"目前暂无数据");
                                }
                            }
                            if(familyTenantAdapter!=null){
                                familyTenantAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // A missing data array is handled like the end of the list, except the
                            // placeholder is shown even when rows are already loaded.
                            setEnableLoadmore(refreshLayoutintenant,false);
                            if(isAdded()){
                                CommUtils.checkCurrently(FamilyTenantFragment.this, R.drawable.errortentan,messageNull,"目前暂无数据");
                            }
                        }
                    }else{
                        // Non-20000 codes are routed to onError with the server's code and
                        // message.
                        apiRequestListener.onError(what,code,message);
                    }
                }
            }else if(what==ConstantApi.WHAT_DELETEBYIDTENANT){
                SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                if(singleObjectTools!=null){
                    int code = singleObjectTools.getCode();
                    String message = singleObjectTools.getMessage();
                    // After a successful delete the whole list is refetched from the first page
                    // instead of removing the row locally.
                    if(code== 20000){
                        houseCustomerIdPass="";
                        if(!mDataResources.isEmpty()){
                            mDataResources.clear();
                        }
                        gainDatas();
                    }else{
                        apiRequestListener.onError(what,code,message);
                    }
                }
            }
        }
        @Override
        public void onError(int what, int code, String message) {
            // With no rows the error is shown on the placeholder page and load-more is turned off;
            // with rows present, CommUtils.onError gets true and the list stays visible.
            if(mDataResources.isEmpty()){
                setEnableLoadmore(refreshLayoutintenant,false);
                if(isAdded()){
                    CommUtils.checkCurrently(FamilyTenantFragment.this, R.drawable.errortentan,messageNull,"目前暂无数据");
                }
                CommUtils.onError(false,getActivity(),code,message);
            }else{
                CommUtils.onError(true,getActivity(),code,message);
            }
        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadTenant(EventFamily eventFamily){
        // Only the tenant-added event triggers a reload; other EventFamily messages are ignored.
        if(eventFamily.getMsg()==ConstantApi.EVENTBUS_FAMILYTENANTADD){
            houseCustomerIdPass="";
            if(!mDataResources.isEmpty()){
                mDataResources.clear();
            }
            gainDatas();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing cursor and rows here leaves nothing stale if the same instance is reused.
        houseCustomerIdPass="";
        if(!mDataResources.isEmpty()){
           mDataResources.clear();
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);}
    }
}
