/*
 * Runs the home screen: a header with an image carousel, four shortcut tiles and a "more notices"
 * row, above a list of community notices, all loaded from one POST endpoint keyed by community id.
 * gainDatas, a pull-to-refresh or a SingleHomeEvent leads to getServerDatas, which hands the
 * request to startRequest with httpListener. httpListener passes HTTP 200 replies to
 * apiRequestListener, which parses the body, requires API code 20000 and refills imagesBanner and
 * mDatas in place before updating the banner and adapter. Offline, non-200, unparsable or
 * data-less replies go to netWorkErrorReplace, which shows an empty-state footer under the header.
 */
package com.mimerel.propertyowner.ui.home;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.GlideImageLoader;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.HomeDataBanner;
import com.mimerel.propertyowner.response.HomeDataBean;
import com.mimerel.propertyowner.response.HomeDatas;
import com.mimerel.propertyowner.response.HomeDatasTools;
import com.mimerel.propertyowner.ui.FragmentClamour;
import com.mimerel.propertyowner.ui.property.PropertyPaymentActivity;
import com.mimerel.propertyowner.ui.property.PropertyRepairActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.transformer.ForegroundToBackgroundTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeFragment extends FragmentClamour{
    private View viewHomeFragment;
    private Banner homeBanner;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayoutInHome;
    /**
     * Text shown in the empty-state footer built by getTwoHeaderView, both for an empty notice
     * list and for failed loads.
     */
    private String messageNull="还未发布社区公告，请您持续关注~";
    private HomeAdapter homeAdapter;
    /**
     * Backing list handed to HomeAdapter, so it must be cleared and refilled in place and followed
     * by notifyDataSetChanged; replacing the reference would detach it from the adapter.
     */
    private ArrayList<HomeDatas> mDatas=new ArrayList<>();
    private Session mSession;
    /**
     * Given to the banner once in initView; later loads refill it but pass a separate copy to
     * homeBanner.update.
     */
    private ArrayList<String> imagesBanner=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and fetched again in onResume, so the community id read by gainDatas comes
        // from the latest session.
        mSession=Session.get(getActivity());
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the views, listeners and first
        // data load are set up once per fragment instance, and later calls return the same view.
        if (viewHomeFragment==null){
            viewHomeFragment = inflater.inflate(R.layout.homefragment, container, false);
            initLoading(viewHomeFragment);//加载
            initView(viewHomeFragment,inflater);
            gainDatas();
        }
        Session.handlerFragment(viewHomeFragment);
        return viewHomeFragment;
    }

    private void initView(View viewHomeFragment, LayoutInflater inflater) {
        refreshLayoutInHome=viewHomeFragment.findViewById(R.id.refreshLayouthome);
        recyclerView=viewHomeFragment.findViewById(R.id.recyclerviewhome);
        recyclerView.addItemDecoration(new DashlineItemDivider());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated with the RecyclerView's parent only for layout params and not attached (false);
        // it joins the list as the adapter header further down.
        final View headerView=inflater.inflate(R.layout.headerhome,(ViewGroup)recyclerView.getParent(),false);
        //banner初始化
        homeBanner=headerView.findViewById(R.id.bannerhome);
        //设置banner 的高度=屏幕高度的1/4
        homeBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight()/4));
        //设置图片加载器
        homeBanner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        homeBanner.setDelayTime(ConstantApi.TIMEBANNERDELAY);
        //设置指示器位置
        homeBanner.setIndicatorGravity(BannerConfig.CENTER);
        homeBanner.setBannerAnimation(ForegroundToBackgroundTransformer.class);
        // Starts with the empty list; images appear only after a successful load calls update.
        homeBanner.setImages(imagesBanner);
        homeBanner.start();
        //第二 item 初始化事件
        RelativeLayout layoutpayment=headerView.findViewById(R.id.layoutpayment);
        RelativeLayout layoutrepair=headerView.findViewById(R.id.layoutrepair);
        RelativeLayout layoutservice=headerView.findViewById(R.id.layoutservice);
        RelativeLayout layoutmyhouse=headerView.findViewById(R.id.layoutmyhouse);
        //第三item 初始化
        RelativeLayout layoutnoticemore=headerView.findViewById(R.id.layoutnoticemore);
        TextView textmore=headerView.findViewById(R.id.textmore);
        layoutnoticemore.setOnClickListener(new ClickEventinHome());
        // Builds the "more" label from a fixed word, a string resource and a closing mark.
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append("更多");
        stringBuffer.append(getActivity().getResources().getString(R.string.kongge));
        stringBuffer.append("》");
        textmore.setText(stringBuffer.toString());
        //初始化事件监听
        layoutpayment.setOnClickListener(new ClickEventinHome());
        layoutrepair.setOnClickListener(new ClickEventinHome());
        layoutservice.setOnClickListener(new ClickEventinHome());
        layoutmyhouse.setOnClickListener(new ClickEventinHome());
        //初始化adapter 以及 headerview
        homeAdapter =new HomeAdapter(R.layout.homelistadapter,mDatas);
        recyclerView.setAdapter(homeAdapter);
        homeAdapter.addHeaderView(headerView);
        //初始化adapter itemclick事件
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeDatas homeDatas=(HomeDatas) adapter.getItem(position);
                String noticeId=homeDatas.getNoticeId();
                // A notice without an id opens nothing and only shows a short toast.
                if (!TextUtils.isEmpty(noticeId)){
                    Bundle bundle=new Bundle();
                    bundle.putString("extra_category_id","社区公告");
                    bundle.putInt("extra_webview_flag", 1);//这个标签代表是从社区公告跳转到网页
                    bundle.putString("extra_webview_noticeid",noticeId);
                    ActivityUtils.startActivity(bundle,WebViewNormalActivity.class);
                }else {
                    CommUtils.displayToastShort(getActivity(),"暂无公告详情");
                }
            }
        });
        refreshLayoutInHome.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload is posted to the refresh layout's message queue so it runs after the
                // refresh callback returns; finishRefresh runs right after gainDatas returns, not
                // when the reply comes back.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        // Old notices are removed from the screen at once, so a failed reload
                        // leaves no stale rows.
                        if (!mDatas.isEmpty()){
                            mDatas.clear();
                        }
                        if (homeAdapter!=null) {
                            homeAdapter.notifyDataSetChanged();
                        }
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay resumes on each start and is paused in onStop, so the carousel only turns while
        // the fragment is started.
        if (homeBanner!=null) {
            homeBanner.startAutoPlay();
        }
    }

    //加载首页数据
    @Override
    protected void gainDatas() {
        // With no connection no request is made; the empty-state footer is shown instead.
        if (NetworkUtils.isConnected()) {
            getServerDatas(mSession.getCommunityId());
        }else {
            netWorkErrorReplace();
        }
    }

    /**
     * Binds one notice per row: logo, title, optional tag, time and summary.
     */
    class HomeAdapter extends BaseQuickAdapter<HomeDatas,BaseViewHolder>{
        public HomeAdapter(int layoutResId, @Nullable List<HomeDatas> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, HomeDatas item) {
            String title =item.getTitle();
            String topName=item.getTop();
            String timeS=item.getCreateTime();
            String summaryStr=item.getSummary();
            ImageView imageleftlogo=helper.getView(R.id.imageleftlogo);
            TextView textnoticename=helper.getView(R.id.textnoticename);
            RoundTextView textnoticetag=helper.getView(R.id.textnoticetag);
            TextView textviewtimetop=helper.getView(R.id.textviewtimetop);
            TextView textnoticecontent=helper.getView(R.id.textnoticecontent);
            // The same drawable serves as placeholder and error image, so rows with a missing or
            // failed logo look alike.
            GlideApp.with(mContext).load(item.getLogoImg())
                    .placeholder( R.drawable.icon_errorfang)
                    .error(R.drawable.icon_errorfang)
                    .into(imageleftlogo);
            CommUtils.setText(textnoticename,title);
            // Rows are recycled, so the tag is hidden and its text cleared when top is empty;
            // otherwise a row could keep a previous item's tag.
            if (!TextUtils.isEmpty(topName)){
                CommUtils.setViewVisible(textnoticetag);
                CommUtils.setText(textnoticetag,topName);
            }else {
                CommUtils.setViewGone(textnoticetag);
                CommUtils.setText(textnoticetag,"");
            }
            CommUtils.setText(textviewtimetop,timeS);
            CommUtils.setText(textnoticecontent,summaryStr);
        }
    }

    private class ClickEventinHome implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Payment, repair and "more" start activities; service and my-house switch the main
            // tab host by tag, and do nothing if the session has no tab host.
            switch (view.getId()){
                case R.id.layoutpayment:
                    ActivityUtils.startActivity(PropertyPaymentActivity.class);
                    break;
                case R.id.layoutservice:
                    if (mSession.getFragmenttabHost()!=null){
                        mSession.getFragmenttabHost().setCurrentTabByTag("frag_2");
                    }
                    break;
                case R.id.layoutrepair:
                    ActivityUtils.startActivity(PropertyRepairActivity.class);
                    break;
                case R.id.layoutmyhouse:
                    if (mSession.getFragmenttabHost()!=null){
                        mSession.getFragmenttabHost().setCurrentTabByTag("frag_3");
                    }
                    break;
                case R.id.layoutnoticemore:
                    ActivityUtils.startActivity(CommunityBulletinActivity.class);
                    break;

            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        if (homeBanner!=null) {
            // Pairs with startAutoPlay in onStart.
            homeBanner.stopAutoPlay();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销eventBus
        EventBus.getDefault().unregister(this);
    }

    private HttpListener<JSONObject> httpListener=new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            //当响应码=200,才处理接口数据
            int httpCode=response.getHeaders().getResponseCode();
            // Only status 200 reaches the JSON handling; any other code, such as 500, shows the
            // empty-state footer without a message.
            if (httpCode==200){
                apiRequestListener.onSuccess(what,response);
            }else {
                netWorkErrorReplace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only WHAT_GETAPPHOME failures are handled; any other request code is ignored here.
            switch (what){
                case ConstantApi.WHAT_GETAPPHOME:
                    CommUtils.onFailed(HomeFragment.this,ConstantApi.ONFAILED_PAGE,response);
                    break;
            }
        }
    };

    private ApiRequestListener apiRequestListener=new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Called from onSuccess only once the API code is 20000, so loadingGone runs only for
            // a successful reply.
            loadingGone();
        }

        @Override
        public void onSuccess(int what,Response<JSONObject> response) {
            switch (what){
                case ConstantApi.WHAT_GETAPPHOME:
                    // The whole body is parsed again from its string form; a null result means
                    // parsing failed.
                    HomeDatasTools homeDatasTools=HomeDatasTools.getHomeDatasToos(response.get().toString());
                    if (homeDatasTools!=null){//jsonString 不为空
                        int apiCode=homeDatasTools.getCode();
                        String apiMessage=homeDatasTools.getMessage();
                        // Any code other than 20000 goes to onError with the server's message, and
                        // the current list and banner are left as they are.
                        if (apiCode==20000){
                            onStart(what);
                            HomeDataBean homeDataBean=homeDatasTools.getData();
                            if (homeDataBean!=null){
                                //广播数据
                                ArrayList<HomeDataBanner> arrayListBroad=homeDataBean.getBroadcastings();
                                // imagesBanner is cleared and refilled, while the banner gets the
                                // fresh copy imagesBanner2; both branches call the same update, so
                                // an empty broadcast list empties the carousel.
                                if (!imagesBanner.isEmpty()){
                                    imagesBanner.clear();
                                }
                                ArrayList<String> imagesBanner2=new ArrayList<>();
                                for (HomeDataBanner homeDataBanner:arrayListBroad){
                                    imagesBanner.add(homeDataBanner.getImgUrl());
                                    imagesBanner2.add(homeDataBanner.getImgUrl());
                                }
                                if (!arrayListBroad.isEmpty()){
                                    if (homeBanner!=null) {
                                        homeBanner.update(imagesBanner2);
                                    }
                                }else {
                                    if (homeBanner!=null) {
                                        homeBanner.update(imagesBanner2);
                                    }
                                }

                                //公告数据
                                ArrayList<HomeDatas>homeDatas=homeDataBean.getNotices();
                                // A null notice list leaves the current rows alone; an empty list
                                // clears them and shows the empty-state footer; a non-empty list
                                // replaces them and removes the footer.
                                if (homeDatas!=null){
                                    if (!mDatas.isEmpty()){
                                        mDatas.clear();
                                    }
                                    if (!homeDatas.isEmpty()){
                                        mDatas.addAll(homeDatas);
                                        if (homeAdapter!=null) {
                                            // Footers are removed before notifying so an earlier
                                            // empty-state footer does not stay under real notices.
                                            homeAdapter.removeAllFooterView();
                                            homeAdapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        if (homeAdapter!=null) {
                                            homeAdapter.removeAllFooterView();
                                            homeAdapter.addFooterView(getTwoHeaderView(recyclerView));
                                            homeAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }else {
                                // A reply with code 20000 but no data is treated like a failed
                                // load.
                                netWorkErrorReplace();
                            }
                        }else {
                            //将错误码等信息传递到onError来处理
                            apiRequestListener.onError(what,apiCode,apiMessage);
                        }
                    }else {
                        //json解析失败
                        netWorkErrorReplace();
                        // Parsing failures show both the empty-state footer and a short toast,
                        // unlike non-200 replies.
                        CommUtils.displayToastShort(getActivity(),"连接失败，请稍后重试");
                    }
                    break;
            }
        }

        @Override
        public void onError(int what,int code,String message) {
            //处理错误信息，且进行提示
            CommUtils.onError(true,getActivity(),code,message);
        }
    };

    //网络错误时替换为无数据提示，先移除已有footer防止重复添加
    private void netWorkErrorReplace(){
        if (homeAdapter!=null){
            homeAdapter.removeAllFooterView();
            homeAdapter.addFooterView(getTwoHeaderView(recyclerView));
            homeAdapter.notifyDataSetChanged();
        }
    }

    //重新获取session
    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so clicks and reloads use the session that is current now.
        mSession=Session.get(getActivity());
    }

    //点击无数据页面时重新加载
    @Override
    public void onClickNodata(View view) {
        // Tapping the empty-state view retries with the same path as the first load, including the
        // offline check.
        gainDatas();
    }

    //无数据时的提示view
    private View getTwoHeaderView(RecyclerView recyclerView){
        // A new footer view is inflated on each call because a view can have only one parent; the
        // caller removes the old footer first.
        LayoutInflater layoutInflater=CommUtils.getLayoutInflater(getActivity());
        View twoHeaderView=layoutInflater.inflate(R.layout.loadsingle,(ViewGroup)recyclerView.getParent(),false);
        RelativeLayout layoutnodatasingleall =twoHeaderView.findViewById(R.id.layoutnodatasingleall);
        ImageView imageViewErrorSingle=twoHeaderView.findViewById(R.id.imageViewErrorSingle);
        imageViewErrorSingle.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.errornotice));
        TextView textViewErrorSingle=twoHeaderView.findViewById(R.id.textViewErrorSingle);
        textViewErrorSingle.setText(messageNull);
        CommUtils.setViewVisible(layoutnodatasingleall);
        return twoHeaderView;
    }

    /**
     * Draws a dashed line across the list's padded width under each inner child.
     */
    public class DashlineItemDivider extends RecyclerView.ItemDecoration{
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            // Runs over on-screen child indices, not adapter positions, and skips the first and
            // last children; with 5 visible children lines are drawn under children 1, 2 and 3,
            // and with 2 or fewer none are drawn.
            for (int i = 1; i < childCount-1; i++) {
                View child = parent.getChildAt(i);//循环获取 Item
                RecyclerView.LayoutParams params =(RecyclerView.LayoutParams) child.getLayoutParams();
                // mTop and mBottom are equal, so the path is a horizontal line at the child's
                // bottom plus its bottom margin.
                int mTop = child.getBottom() + params.bottomMargin;
                int mBottom = child.getBottom() + params.bottomMargin;
                Paint paint=new Paint();
                paint.setStyle(Paint.Style.STROKE);
                // Utils.getApp() supplies the context here, so drawing does not depend on the
                // fragment being attached.
                paint.setColor(ContextCompat.getColor(Utils.getApp(),R.color.linexu));
                paint.setStrokeWidth(2);
                Path path=new Path();
                path.moveTo(left,mTop);
                path.lineTo(right,mBottom);
                // Dashes of 15 pixels drawn and 15 skipped, with the pattern shifted by 5 pixels;
                // the stroke is 2 pixels wide.
                PathEffect effect = new DashPathEffect(new float[]{15,15,15,15},5);
                paint.setPathEffect(effect);
                c.drawPath(path,paint);
            }
        }
    }

    //接收事件，刷新首页数据
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventMainThreadSingleHome(SingleHomeEvent singleEvent){
        // Only NOTIFYDATASET_CHANGED_HOME messages reload, and they use the event's community id,
        // not the session's.
        switch (singleEvent.getMsg()){
            case ConstantApi.NOTIFYDATASET_CHANGED_HOME:
                if (NetworkUtils.isConnected()) {
                    getServerDatas(singleEvent.getCommunityId());
                }else {
                    netWorkErrorReplace();
                }
                break;
        }
    }

    private void getServerDatas(String communityId){
        // An empty or null community id sends nothing and shows no empty state, so the screen
        // keeps whatever it showed before.
        if (!TextUtils.isEmpty(communityId)) {
            Request<JSONObject> homeRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().getAppHome(), RequestMethod.POST);
            Map<String, String> map = new HashMap<>();
            map.put("communityId", communityId);
            // The body is a JSON object whose only key is communityId.
            homeRequest.setDefineRequestBodyForJson(JSON.toJSONString(map));
            // WHAT_GETAPPHOME tags the request so the switch cases in httpListener and
            // apiRequestListener handle its reply.
            startRequest(ConstantApi.WHAT_GETAPPHOME, homeRequest, httpListener,true, true);
        }
    }
}
