/*
 * Shows a community's group-buy product list under an image banner, both filled from one POST to
 * the shop-home endpoint keyed by community id. A load runs gainDatas, then getServerDatas, then
 * httpListener, which passes only HTTP 200 replies on to apiRequestListener. apiRequestListener
 * parses the body, refills imagesBanner and mDataResources, updates the banner and notifies
 * goodsAdapter. A load starts on first view creation, on pull-to-refresh, on the no-data retry and
 * on a SingleHomeEvent from EventBus. Banner autoplay follows onStart and onStop, while the
 * EventBus subscription lasts from onStart until onDestroy.
 */
package com.mimerel.propertyowner.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.GlideImageLoader;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.GoodsBean;
import com.mimerel.propertyowner.response.GoodsDataBean;
import com.mimerel.propertyowner.response.GoodsDatasTools;
import com.mimerel.propertyowner.response.HomeDataBanner;
import com.mimerel.propertyowner.ui.FragmentClamour;
import com.mimerel.propertyowner.ui.groupbuy.WebGoodDetaillActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.transformer.ForegroundToBackgroundTransformer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GoodsMainFragment extends FragmentClamour {
    /**
     * The inflated root is kept across view recreations; onCreateView builds it and loads data
     * only while it is null, so later calls return the same view with whatever data it already
     * shows.
     */
    private View viewGoodsMainFragment;
    private SmartRefreshLayout refreshLayoutGoodsMain;
    private RecyclerView recyclerView;
    private Banner goodbanner;
    private TextView textViewTopNotice;
    private GoodsAdapter goodsAdapter;
    /**
     * Empty-state text used in two places: the adapter footer when the product list is empty, and
     * CommUtils.checkCurrently when the reply has no data object.
     */
    private String messageNull = "新一波团购正在准备中，敬请期待~";
    private  Session mSession;//用户信息管理
    /**
     * The banner is started on this list in initViews; each successful reply clears and refills
     * it.
     */
    private ArrayList<String> imagesBanner = new ArrayList<>();
    /**
     * The same instance backs goodsAdapter, so it is changed in place with clear and addAll,
     * followed by notifyDataSetChanged, and never replaced.
     */
    private ArrayList<GoodsBean> mDataResources = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here, before onCreateView, because gainDatas reads the community id and the
        // adapter reads the currency symbol from it.
        mSession = Session.get(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (viewGoodsMainFragment == null) {
            viewGoodsMainFragment = inflater.inflate(R.layout.goodsmainfragment, container,false);
            initLoading(viewGoodsMainFragment);
            initViews(viewGoodsMainFragment,inflater);//组件摆放布置
            gainDatas();
        }
        // Runs on every onCreateView, including when the cached view is returned unchanged.
        Session.handlerFragment(viewGoodsMainFragment);
        return viewGoodsMainFragment;
    }

    private void initViews(View rootView, LayoutInflater inflater) {
        refreshLayoutGoodsMain = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerViewingoods);
        recyclerView.addItemDecoration(new DividerItemDecorationInGoods(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the RecyclerView's parent only to get layout params, with attach false;
        // the adapter header then holds it.
        View goodsheader = inflater.inflate(R.layout.goodsheader,(ViewGroup) recyclerView.getParent(),false);
        goodbanner = goodsheader.findViewById(R.id.goodbanner);
        // The banner is a quarter of the screen height, e.g. a 1920 px screen gives a 480 px
        // banner.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight()/4);
        goodbanner.setLayoutParams(lp);
        textViewTopNotice = goodsheader.findViewById(R.id.textviewtopnotice);
        CommUtils.setViewGone(textViewTopNotice);
        // imagesBanner is still empty on first creation, so the banner starts with no images; they
        // arrive later through update().
        goodbanner.setImages(imagesBanner);
        goodbanner.setImageLoader(new GlideImageLoader());
        goodbanner.setIndicatorGravity(BannerConfig.CENTER);
        goodbanner.setBannerAnimation(ForegroundToBackgroundTransformer.class);
        goodbanner.setDelayTime(ConstantApi.TIMEBANNERDELAY);
        goodbanner.start();
        goodsAdapter = new GoodsAdapter(R.layout.goodsadapter,mDataResources);
        // The header takes adapter position 0, and the product rows follow it.
        goodsAdapter.addHeaderView(goodsheader);
        recyclerView.setAdapter(goodsAdapter);
        refreshLayoutGoodsMain.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // finishRefresh is called right after gainDatas returns, inside the same posted
                // runnable, and not from the response callbacks.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is null-checked before the product is put as a Parcelable into the
                // bundle that opens the detail screen.
                GoodsBean productBean = (GoodsBean) adapter.getItem(position);
                if(productBean!=null){
                    Bundle bundle =new Bundle();
                    bundle.putParcelable("extra_productbean",productBean);
                    ActivityUtils.startActivity(bundle,WebGoodDetaillActivity.class);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAutoPlay in onStop, so the banner cycles only between onStart and
        // onStop.
        if(goodbanner!=null){
            goodbanner.startAutoPlay();
        }
        // EventBus throws when a subscriber registers twice, and onStart runs each time the
        // fragment comes back, hence the check. Unregistering happens only in onDestroy, so events
        // still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (goodbanner != null) {
            goodbanner.stopAutoPlay();
        }
    }

    @Override
    public void onClickNodata(View view) {
        // The retry from the no-data view goes through the full load path, network check included.
        gainDatas();
    }

    //通过 Http 请求加载远程数据
    @Override
    protected void gainDatas() {
        // When offline no request is sent and netWorkError is called instead; when online the
        // community id is read from the session.
        if (NetworkUtils.isConnected()) {
            getServerDatas(mSession.getCommunityId());
        } else {
            netWorkError();
        }
    }

    private View getTwoHeaderView(RecyclerView parent){
        View headerView = CommUtils.getLayoutInflater(getActivity()).inflate(R.layout.loadsingle,parent,false);
        RelativeLayout layoutnodatasingleall = headerView.findViewById(R.id.layoutnodatasingleall);
        ImageView imageViewErrorSingle = headerView.findViewById(R.id.imageViewErrorSingle);
        imageViewErrorSingle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.errortuan));
        TextView textViewErrorSingle = headerView.findViewById(R.id.textViewErrorSingle);
        textViewErrorSingle.setText(messageNull);
        CommUtils.setViewVisible(layoutnodatasingleall);
        return headerView;
    }

    private void getServerDatas(String comId) {
        // With an empty or null id nothing is sent and no error is shown, so the list keeps its
        // current content.
        if(!TextUtils.isEmpty(comId)){
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getShopHome(), RequestMethod.POST);
            Map<String, Object> map = new HashMap<>();
            map.put("communityId", comId);
            // The body is a JSON object with one key, e.g. {"communityId":"12"} for id "12".
            request.setDefineRequestBodyForJson(JSON.toJSONString(map));
            startRequest(ConstantApi.WHAT_GOODSMAINFRAGMENT, request, httpListener, true, true);
        }
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 reaches the parser; any other status calls netWorkError and shows a
            // short toast without reading the body.
            if (response.getHeaders().getResponseCode() == 200) {//服务器响应码
                apiRequestListener.onSuccess(what, response);
            } else {
                netWorkError();
                CommUtils.displayToastShort(getActivity(), "连接失败，请稍后重试");
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            CommUtils.onFailed(GoodsMainFragment.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            if (what == ConstantApi.WHAT_GOODSMAINFRAGMENT) {
                loadingGone();
            }
        }
        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_GOODSMAINFRAGMENT) {
                // Calls this listener's own onStart, and so loadingGone, before parsing, which
                // makes it run for every reply with this what, whatever the code.
                onStart(what);
                // A null parse result is handled as no data plus the connection-failed toast.
                GoodsDatasTools goodsDatasTools=GoodsDatasTools.getGoodsDatasTools(response.get().toString());
                if(goodsDatasTools!=null){
                    int code = goodsDatasTools.getCode();
                    String message = goodsDatasTools.getMessage();
                    switch (code) {//接口错误后响应的代码
                        // 20000 is the only code handled as success; every other code goes with
                        // the server message to onError.
                        case 20000://请求成功
                            if(!mDataResources.isEmpty()){
                                mDataResources.clear();
                            }
                            if(goodsAdapter!=null){
                                goodsAdapter.notifyDataSetChanged();
                            }
                            GoodsDataBean goodsDataBean = goodsDatasTools.getData();
                            if(!TextUtils.isEmpty("")){
                                if(textViewTopNotice!=null){
                                    CommUtils.setViewVisible(textViewTopNotice);
                                    textViewTopNotice.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommUtils.setText(textViewTopNotice,"");
                                        }
                                    });
                                }else {
                                    CommUtils.setViewGone(textViewTopNotice);
                                }
                            }
                            if(goodsDataBean!=null){//最大数据对象集合
                                if(!imagesBanner.isEmpty()){
                                    imagesBanner.clear();
                                }
                                // urls and imagesBanner receive the same image URLs in the same
                                // order; urls is what update() gets, while imagesBanner keeps the
                                // list the banner was started on.
                                ArrayList<HomeDataBanner> broadcastings = goodsDataBean.getBroadcastings();//小区广播对象集合
                                ArrayList<String> urls = new ArrayList<>();
                                for (HomeDataBanner broadcasting : broadcastings) {
                                    imagesBanner.add(broadcasting.getImgUrl());
                                    urls.add(broadcasting.getImgUrl());
                                }
                                if(broadcastings.isEmpty()){//清空banner上的图片
                                    if(goodbanner!=null){
                                        goodbanner.update(urls);
                                    }
                                }else {
                                    if(goodbanner!=null){
                                        goodbanner.update(urls);//加载banner上的图片
                                    }
                                }
                                // Products are applied after the banner, so a reply with images
                                // but no products still refreshes the banner.
                                ArrayList<GoodsBean> goodsBeans = goodsDataBean.getProducts();//商品对象集合
                                if(!mDataResources.isEmpty()){
                                    mDataResources.clear();
                                }
                                if(goodsBeans!=null){
                                    // With products, any footer is removed first, so an
                                    // empty-state footer from an earlier reply goes away once
                                    // products arrive.
                                    if(!goodsBeans.isEmpty()){
                                        mDataResources.addAll(goodsBeans);
                                        if(goodsAdapter!=null){
                                            goodsAdapter.removeAllFooterView();
                                            goodsAdapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        if(goodsAdapter!=null){
                                            // Removing before adding keeps at most one empty-state
                                            // footer, even when several empty replies come in a
                                            // row.
                                            goodsAdapter.removeAllFooterView();
                                            goodsAdapter.addFooterView(getTwoHeaderView(recyclerView));
                                            goodsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }else {
                                // The reply code was success but the data object is missing, so
                                // the fragment-level empty state is shown with the same image and
                                // text as the footer.
                                CommUtils.checkCurrently(GoodsMainFragment.this,R.drawable.errortuan,messageNull,"目前暂无数据");
                            }
                            break;
                        default:
                            apiRequestListener.onError(what, code, message);
                            break;
                    }
                }else {
                    CommUtils.checkCurrently(GoodsMainFragment.this,R.drawable.errortuan,messageNull,"目前暂无数据");
                    CommUtils.displayToastShort(getActivity(), "连接失败，请稍后重试");
                }
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // Error display is left to CommUtils.onError, which gets the activity, the code and
            // the server message.
            CommUtils.onError(true, getActivity(), code, message);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //Subscribe：订阅事件方法；Threadmode：线程模式：此处为在主线程，说明订阅方法在主线程执行。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventGoods(SingleHomeEvent event) {
        // Only NOTIFYDATASET_CHANGED_HOME starts a reload, and other messages are ignored. The
        // event's own community id is used instead of the session's, so the sender chooses which
        // community is loaded.
        switch (event.getMsg()){
            case ConstantApi.NOTIFYDATASET_CHANGED_HOME:
                if (NetworkUtils.isConnected()) {
                    getServerDatas(event.getCommunityId());
                } else {
                    netWorkError();
                }
                break;
        }
    }

    /**
     * Binds one GoodsBean to a row of R.layout.goodsadapter; it is an inner class so that it can
     * read mSession for the currency symbol.
     */
    class GoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
        public GoodsAdapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodsBean goodsBean) {
            ImageView imageViewState = holder.getView(R.id.imagestagestate);
            String productLogoImg = goodsBean.getLogoImg();//封面图片url
            String productName = goodsBean.getProductName();
            String storeInfo = goodsBean.getStoreInfo();//个人限购或单笔仅限购
            String purchaseInfo = goodsBean.getPurchaseInfo();//总库存或剩余库存
            String pickingTimeInfo = goodsBean.getPickingTimeInfo();//提货日期
            String pickingAddInfo = goodsBean.getPickingAddInfo();//提货地点
            String symbol = mSession.getCurrencySymbol();//符号
            BigDecimal salesPriceBigD = goodsBean.getSalesPrice();//当前价格
            String salesPrice = "";
            // A null price is shown as zero, formatted the same way, so the price field is filled
            // either way.
            if (salesPriceBigD != null) {
                salesPrice = String.valueOf(CommUtils.formatComma2BigDecimal(salesPriceBigD));
            } else {
                salesPriceBigD = CommUtils.valueOf(0.00);
                salesPrice = String.valueOf(CommUtils.formatComma2BigDecimal(salesPriceBigD));
            }
            String currencyUnit = goodsBean.getProductUnit();//个或其它
            int promotionStatus = goodsBean.getPromotionStatus();//是备货中0，还是正在卖1
            int availableStore = goodsBean.getAvailableStore();//可购买库存
            // Sets the state badge: status 0 shows preparation; status 1 shows buying when
            // availableStore is above 0 and ending otherwise, e.g. status 1 with stock 0 shows
            // ending.
            if (promotionStatus == 0) {//备货中
                imageViewState.setImageResource(R.drawable.preparation);
            }else if(promotionStatus == 1){
                if (availableStore > 0) {//可购买状态
                    imageViewState.setImageResource(R.drawable.buying);
                }else {//已经卖光
                    imageViewState.setImageResource(R.drawable.ending);
                }
            }

            // Null or empty values are written as empty text, so a recycled row never keeps an
            // earlier product's text.
            holder.setText(R.id.goods_title,TextUtils.isEmpty(productName)?"":productName);
            holder.setText(R.id.goods_counts,TextUtils.isEmpty(storeInfo)?"":storeInfo);
            holder.setText(R.id.textstock,TextUtils.isEmpty(purchaseInfo)?"":purchaseInfo);
            holder.setText(R.id.texttimetuan,TextUtils.isEmpty(pickingTimeInfo)?"":pickingTimeInfo);
            holder.setText(R.id.texttihuoplace,TextUtils.isEmpty(pickingAddInfo)?"":pickingAddInfo);
            holder.setText(R.id.textviewfuhao,TextUtils.isEmpty(symbol)?"":symbol);
            holder.setText(R.id.textviewfprice,TextUtils.isEmpty(salesPrice)?"":salesPrice);
            holder.setText(R.id.textviewdanwei,TextUtils.isEmpty(currencyUnit)?"":currencyUnit);
            //图片加载
            GlideApp.with(mContext)
                    .load(productLogoImg)
                    .placeholder(R.drawable.icon_errorfang)
                    .error(R.drawable.icon_errorfang)
                    .fallback(R.drawable.icon_errorfang)
                    .into((ImageView) holder.getView(R.id.goods_image));
        }
    }

    private class DividerItemDecorationInGoods extends Y_DividerItemDecoration {
        public DividerItemDecorationInGoods(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public Y_Divider getDivider(int itemPosition) {
            // itemPosition is ignored: every call builds a fresh, identical divider with a bottom
            // line in a fixed colour.
            Y_Divider divider = null;
            Y_DividerBuilder builder = new Y_DividerBuilder()
                    .setBottomSideLine(true, 0xFFF5F5F5, 10, 0, 0);
            divider = builder.create();
            return divider;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the product references when the fragment is destroyed; the adapter's list is the
        // same instance, so it empties as well.
        if (!mDataResources.isEmpty()) {
            mDataResources.clear();
        }
        // Unregistered also when the tab host has detached the fragment (isAdded() is false then).
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
