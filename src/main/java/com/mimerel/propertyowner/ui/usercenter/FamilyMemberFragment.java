/*
 * Lists family members in a paged, swipeable list that is loaded from a server endpoint. Each page
 * is requested by posting the houseCustomerId of the last row already held, so houseCustomerIdPass
 * works as a cursor. Refresh, retry, a successful delete and the member-added event all reset that
 * cursor to empty and clear mDataResoureces. Every request goes through startRequest with
 * httpListener, which passes HTTP 200 replies to apiRequestListener. apiRequestListener reads the
 * business code and then appends rows or shows the empty or error state. Swiping a row offers
 * edit, which opens FamilyMemberAddActivity, and delete, which asks for confirmation, deletes by
 * id and reloads from the start.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.FamilyMemberAdapter;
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

public class FamilyMemberFragment extends FragmentClamour {

    private View view_familymemberfragment;
    private AlertView mAlertView;
    /**
     * Text of the empty-state placeholder passed to CommUtils.checkCurrently when no rows can be
     * listed.
     */
    private String messageNull="您还没有添加您的家人哦~";
    private SmartRefreshLayout refreshLayoutinmember;
    private SwipeMenuRecyclerView swipemenuRecyclerViewInmember;
    private FamilyMemberAdapter familyMemberAdapter;
    /**
     * Rows gathered across all loaded pages, in the order the server sent them. This list is
     * passed to FamilyMemberAdapter in initViews and is cleared whenever the cursor is reset.
     */
    private ArrayList<FamilyMemberBean> mDataResoureces=new ArrayList<FamilyMemberBean>();
    /**
     * Paging cursor: the houseCustomerId of the last row received, posted with the next list
     * request, and reset to empty before every reload from the start. For example, if a page ends
     * with a row whose id is "105", the next load-more posts houseCustomerId "105".
     */
    private String houseCustomerIdPass = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null==mDataResoureces)
            mDataResoureces=new ArrayList<FamilyMemberBean>();
        // EventBus throws if the same subscriber registers twice, so registration is guarded. The
        // unregister is in onDestroy, so member-added events still arrive while the fragment
        // exists, even when its view is gone.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated, wired and loaded only once and then kept in a field, so later
        // calls reuse it without fetching again.
        if (null == view_familymemberfragment) {
            view_familymemberfragment = inflater.inflate(R.layout.familymemberfragment, container, false);
            initLoading(view_familymemberfragment);
            initViews(view_familymemberfragment);
            // The cursor is emptied before the first fetch so the list starts from the first page.
            houseCustomerIdPass = "";
            gainDatas();
        }
        // Runs on every call, including when the cached view is reused.
        Session.handlerFragment(view_familymemberfragment);
        return view_familymemberfragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Sets up the list's layout manager, swipe menus and adapter. It then hooks pull-to-refresh,
     * which does a full reload from an empty cursor, and load-more, which fetches the page after
     * houseCustomerIdPass.
     */
    private void initViews(View view){
        familyMemberAdapter = new FamilyMemberAdapter(R.layout.framliyadapter, mDataResoureces);
        refreshLayoutinmember=view.findViewById(R.id.refreshLayoutinmember);
        swipemenuRecyclerViewInmember=view.findViewById(R.id.swipemenurecyclerviewinmember);
        swipemenuRecyclerViewInmember.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipemenuRecyclerViewInmember.setSwipeMenuCreator(swipeMenuCreator);
        swipemenuRecyclerViewInmember.setSwipeMenuItemClickListener(menuItemClickListener);

        swipemenuRecyclerViewInmember.setAdapter(familyMemberAdapter);
        familyMemberAdapter.notifyDataSetChanged();

        refreshLayoutinmember.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The work is posted to the layout's message queue. finishRefresh is called as
                // soon as the request has been started, not when its reply arrives.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the cursor and clearing the rows makes the next fetch start
                        // from the first page. The adapter is notified before the request so the
                        // old rows disappear at once.
                        houseCustomerIdPass = "";
                        if (!mDataResoureces.isEmpty())
                            mDataResoureces.clear();
                        if (familyMemberAdapter != null)
                            familyMemberAdapter.notifyDataSetChanged();
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });
        refreshLayoutinmember.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshLayoutinmember.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the current cursor, so the reply holds rows after the last one
                        // held, and onSuccess appends them.
                        gainDatas();
                        refreshlayout.finishLoadmore();
                    }
                });

            }
        });

    }
    /**
     * Builds a confirm dialog that names the member, or shows no name when userName is empty, with
     * a single 删除 button. Choosing that button closes the swipe menu and sends the delete for the
     * member's houseCustomerId.
     */
    private void method_showAlert(final SwipeMenuBridge menuBridge, final FamilyMemberBean mamber, final int adapterPosition) {
        mAlertView = new AlertView(null, "确定要删除" + (TextUtils.isEmpty(mamber.getUserName())?"":mamber.getUserName()) + "吗？", "取消", new String[]{"删除"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (null!=mAlertView&&mAlertView.isShowing())
                    mAlertView.dismiss();
                if (position!=-1){/*如果取消键没有被点击，则删除该条数据*/
                    menuBridge.closeMenu();
                    /*根据id删除数组*/
                    method_delete(mamber.getHouseCustomerId());
                }

            }
        });
        if (null!=mAlertView)
        {
            mAlertView.setCancelable(true);
            mAlertView.show();
        }
    }
    /**
     * Retry from the no-data placeholder: clears the rows and reloads from the first page.
     */
    @Override
    public void onClickNodata(View v) {
        houseCustomerIdPass = "";
        if (!mDataResoureces.isEmpty())
            mDataResoureces.clear();
        gainDatas();
    }

    /**
     * Shared entry point for every list fetch. When offline it sends no request; it shows the
     * network-error state and disables load-more, and any rows already listed stay.
     */
    @Override
    protected void gainDatas() {
        if (NetworkUtils.isConnected())
            getServerDatas(houseCustomerIdPass);
        else{
            netWorkError();
            setEnableLoadmore(refreshLayoutinmember,false);
        }
    }



    private void method_delete(String houseCustomerId){
        // Deletion is a GET to the deleteById endpoint with the id appended as the last path
        // segment, for example the endpoint plus "/105". The reply is handled under
        // WHAT_DELETEBYIDMEMBER.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().deleteById()+"/"+houseCustomerId, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_DELETEBYIDMEMBER,request,httpListener,true,true);
    }

    private  void getServerDatas(String houseCustomerId){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getHouseCustomerList(), RequestMethod.POST);
        // The body is a JSON object such as {"auditType":"1","houseCustomerId":""} when fetching
        // the first page.
        Map<String, String> map = new HashMap<>();
        map.put("auditType", "1");
        map.put("houseCustomerId", houseCustomerId);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_GAINDATASFAMILYMEMBER,request,httpListener,true,true);
    }
    /**
     * EventBus订阅事件（切记添加注解，且必须为 public）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadMember(EventFamily event) {
        // Only EVENTBUS_FAMILYMEMBERADD is handled; any other message is ignored. It reloads the
        // list from the first page so the new member shows up.
        switch (event.getMsg()){
            case ConstantApi.EVENTBUS_FAMILYMEMBERADD://刷新成员列表
                houseCustomerIdPass = "";
                if (!mDataResoureces.isEmpty())
                    mDataResoureces.clear();
                gainDatas();
                break;
        }
    }
    /**
     * Every row gets the same two right-side items, each dp_70 wide and as tall as the row. Their
     * order fixes the menu positions read in menuItemClickListener: 0 is 编辑 (edit) and 1 is 删除
     * (delete), so reordering them here needs the same change there.
     */
    private SwipeMenuCreator swipeMenuCreator  = new SwipeMenuCreator() {
        @SuppressLint("ResourceType")
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem addItem = new SwipeMenuItem(getActivity()); // 各种文字和图标属性设置。
            addItem.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.selector_gray));
            addItem.setText("编辑");
            addItem.setTextColor(ContextCompat.getColor(getActivity(),R.color.buttonnomcolor));
            addItem.setWidth(width);
            addItem.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(addItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()); // 各种文字和图标属性设置。
            deleteItem.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.selector_red));
            deleteItem.setText("删除");
            deleteItem.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
            deleteItem.setWidth(width);
            deleteItem.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };
    /**
     * 菜单项的点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener  = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The member is read from the adapter's data by row position before the side is
            // checked. Left-side clicks do nothing, since no left items are created.
            FamilyMemberBean mamber = familyMemberAdapter.getData().get(adapterPosition);
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION){// 右侧菜单
                switch (menuPosition){
                    case 0://编辑
                        menuBridge.closeMenu();
                        Bundle args = new Bundle();
                        args.putBoolean("extra_member_edit", true);
                        // FamilyMemberAddActivity is opened in edit mode with the flag and the
                        // member passed as a Parcelable.
                        args.putParcelable("extra_member", mamber);
                        ActivityUtils.startActivity(args, FamilyMemberAddActivity.class);

                        break;
                    case 1://删除
                        method_showAlert(menuBridge,mamber,adapterPosition);
                        break;
                }
            }

        }
    };
    /**
     * Interprets the JSON business reply after httpListener has seen HTTP status 200. Code 20000
     * means success, while 20001 and every other code are sent to onError in the same way.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            switch (what){
                case ConstantApi.WHAT_GAINDATASFAMILYMEMBER:
                    loadingGone();
                    setEnableLoadmore(refreshLayoutinmember,true);
                    break;
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            switch (what){
                case ConstantApi.WHAT_GAINDATASFAMILYMEMBER://获取列表
                    // If the reply cannot be parsed into a result, the branch does nothing and the
                    // list is left unchanged.
                    FamilyMemberTools familyMemberTools = FamilyMemberTools.getFamilyMemberTools(response.get().toString());
                    if (familyMemberTools!=null){
                        int code = familyMemberTools.getCode();
                        String message = familyMemberTools.getMessage();
                        if (code == 20000) {
                            onStart(what);
                            ArrayList<FamilyMemberBean> datas = familyMemberTools.getData();
                            if (datas != null) {
                                if (!datas.isEmpty()){
                                    // The last row's id becomes the cursor for the next load-more.
                                    houseCustomerIdPass = datas.get(datas.size()-1).getHouseCustomerId();
                                    mDataResoureces.addAll(datas);
                                }else{
                                    // An empty page means there are no more rows, so load-more is
                                    // turned off. The placeholder appears only when nothing was
                                    // loaded earlier, so a final empty page keeps the existing
                                    // rows on screen.
                                    setEnableLoadmore(refreshLayoutinmember,false);
                                    // The reply can arrive after the fragment is detached;
                                    // checkCurrently is called only while it is still added,
                                    // and only when no rows are listed.
                                    if (isAdded() && mDataResoureces.isEmpty())
                                    CommUtils.checkCurrently(FamilyMemberFragment.this,R.drawable.errorfamily, messageNull, "目前暂无数据");


                                }
                                if (familyMemberAdapter != null)
                                    familyMemberAdapter.notifyDataSetChanged();
                            }else{
                                // When the data field is missing, load-more is turned off and
                                // checkCurrently is called without checking whether earlier pages
                                // already listed rows.
                                setEnableLoadmore(refreshLayoutinmember,false);
                                if (isAdded())
                                CommUtils.checkCurrently(FamilyMemberFragment.this,R.drawable.errorfamily, messageNull, "目前暂无数据");

                            }
                        }else if (code == 20001) {
                            apiRequestListener.onError(what, code, message);
                        }else {
                            apiRequestListener.onError(what, code, message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_DELETEBYIDMEMBER://根据id删除
                    SingleObjectTools singleObjectTools = SingleObjectTools.getSingleObject(response.get().toString());
                    if (singleObjectTools!=null){
                        int code = singleObjectTools.getCode();
                        String message = singleObjectTools.getMessage();
                        if (code == 20000) {
                            // After a successful delete, the list is fetched again from the first
                            // page rather than dropping the one row locally, so the rows and the
                            // cursor match the server.
                            houseCustomerIdPass = "";
                            if (!mDataResoureces.isEmpty())
                                mDataResoureces.clear();
                            gainDatas();
                        }else if (code == 20001) {
                            apiRequestListener.onError(what, code, message);
                        }else {
                            apiRequestListener.onError(what, code, message);

                        }
                    }
                    break;

            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // With no rows listed, load-more is disabled and the empty-state placeholder is shown
            // before CommUtils.onError is called with false. With rows present, those rows stay
            // and CommUtils.onError is called with true.
            if (mDataResoureces.isEmpty()) {
                setEnableLoadmore(refreshLayoutinmember,false);
                if (isAdded())
                CommUtils.checkCurrently(FamilyMemberFragment.this,R.drawable.errorfamily, messageNull, "目前暂无数据");

                CommUtils.onError(false,getActivity(), code, message);
            }
            else
                CommUtils.onError(true,getActivity(), code, message);
        }
    };
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 reaches the business-code parsing. For any other status, a list
            // request shows the network-error state and disables load-more, while a delete only
            // shows a toast and leaves the list as it is.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            } else if (what == ConstantApi.WHAT_GAINDATASFAMILYMEMBER) {
                netWorkError();
                setEnableLoadmore(refreshLayoutinmember,false);

            } else {
                CommUtils.displayToastShort(getActivity(), "连接失败，请稍后重试");
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures of both list and delete requests go to CommUtils.onFailed with
            // ONFAILED_PAGE.
            CommUtils.onFailed(FamilyMemberFragment.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cursor and the rows and removes the EventBus subscription, matching the
        // registration in onCreate.
        houseCustomerIdPass = "";
        if (!mDataResoureces.isEmpty())
            mDataResoureces.clear();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
