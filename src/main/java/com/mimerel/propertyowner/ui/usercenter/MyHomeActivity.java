/*
 * Shows the user's authenticated houses in a list, under a header with the community name and
 * address from the session and a count of entries. gainDatas sends a GET through startRequest with
 * httpListener, which passes only HTTP 200 responses on to apiRequestListener. That listener
 * parses the body with HouseAuthTools, refills mDataResources (the list the adapter holds) and
 * updates the count, or else shows an empty-state footer through netWorkErrorReplace. A reload
 * comes from pull-to-refresh, the no-data click or a matching EventBus event. Back, from the
 * toolbar or the hardware key, goes through methodBack, which may first open HomeTabActivity
 * depending on the launch extra.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventHouseAuth;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.HouseAuthBean;
import com.mimerel.propertyowner.response.HouseAuthTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.DividerItemDecorationLine;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyHomeActivity extends ErrorActivity {
    @BindView(R.id.refreshLayoutinhose)
    SmartRefreshLayout refreshLayoutinhose;
    @BindView(R.id.recyclerViewinhouse)
    RecyclerView recyclerViewinhouse;
    private HouseAuthedAdapter houseAuthedAdapter;
    private String messageNull = "您还没有已认证的房屋~";
    /**
     * The adapter is built on this very list and it is never reassigned, so clearing or filling it
     * and then calling notifyDataSetChanged is how the rows change.
     */
    private ArrayList<HouseAuthBean> mDataResources = new ArrayList<>();
    private Session mSession;
    /**
     * Read once from the launch extras in processExtraData; it stays 0 when there are no extras.
     */
    private int jumpFromFlag;
    /**
     * Kept as a field so the count can change after the header is inflated; it is null until
     * initViews runs, which is why method_titledesNum checks it.
     */
    private TextView textViewTitledesNum;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.get(this);
        // Extras are read first so that jumpFromFlag is set before any back handling can use it.
        processExtraData();
        initloading();
        // initViews runs before gainDatas so the adapter and count view exist when a response
        // arrives; the response handlers skip their list refresh if the adapter is still null.
        initViews();
        gainDatas();
        // The isRegistered check keeps a second register call from throwing; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSession = Session.get(this);
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Bundle.getInt returns 0 when the key is absent.
            jumpFromFlag = bundle.getInt("extra_jumpfrom_where");
        }
    }


    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("我的房屋");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodBack();
            }
        });
        // Hides the right-hand toolbar slot, so no action is shown there.
        toolbarHelper.setLayoutRight(false, 0, "", null);
    }

    @Override
    public void onClickNodata(View view) {
        // The no-data view's retry simply repeats the normal load.
        gainDatas();
    }

    @Override
    public void initViews() {

        // The parent is passed only to get layout params; attachToRoot is false because the
        // adapter adds this view itself as a header.
        View inflateHeader = CommUtils.getLayoutInflater(this).inflate(R.layout.myhouseheader, (ViewGroup) recyclerViewinhouse.getParent(), false);
        TextView nameCommunity = inflateHeader.findViewById(R.id.textviewnamecommunity);
        ImageView imageView = inflateHeader.findViewById(R.id.imagecommunity);
        TextView addressCommunity = inflateHeader.findViewById(R.id.textviewaddresscommunity);
        RoundTextView roundTextView = inflateHeader.findViewById(R.id.buttonauth);
        textViewTitledesNum = inflateHeader.findViewById(R.id.textviewtitledesnum);


        roundTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MyHomeConfirmActivity.class);
            }
        });


        CommUtils.setText(nameCommunity, mSession.getCommunityName());
        CommUtils.setText(addressCommunity, mSession.getCommunityAddress());
        // The count shows 0 until a successful response sets it.
        method_titledesNum("0");

        // Always loads the same local drawable; the placeholder, error and fallback are that
        // drawable too, so the image is identical in every case, and setResource only delegates to
        // super.
        GlideApp.with(this)
                .asBitmap()
                .load(R.drawable.comtycur)
                .transition(BitmapTransitionOptions.withCrossFade())
                .placeholder(R.drawable.comtycur)
                .error(R.drawable.comtycur)
                .fallback(R.drawable.comtycur)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                    }
                });

        recyclerViewinhouse.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerViewinhouse.addItemDecoration(new DividerItemDecorationLine(this));
        houseAuthedAdapter = new HouseAuthedAdapter(R.layout.houseauthed, mDataResources);
        // As an adapter header this view scrolls with the rows instead of staying fixed above
        // them.
        houseAuthedAdapter.addHeaderView(inflateHeader);
        recyclerViewinhouse.setAdapter(houseAuthedAdapter);


        refreshLayoutinhose.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Posting defers the reload to the layout's message queue; finishRefresh runs
                // right after the request is issued, so the spinner stops without waiting for the
                // response.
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


    /**
     * Wraps the count in full-width brackets after the label, so passing "3" gives 已认证小区（3）.
     */
    private void method_titledesNum(String size) {
        StringBuffer stringBuffer = new StringBuffer().append("已认证小区").append("（").append(size).append("）");
        if (textViewTitledesNum != null) {
            textViewTitledesNum.setText(stringBuffer.toString());
        }
    }


    /**
     * Binds each HouseAuthBean to a houseauthed row: community name, a combined detail line and a
     * fixed icon.
     */
    class HouseAuthedAdapter extends BaseQuickAdapter<HouseAuthBean, BaseViewHolder> {

        public HouseAuthedAdapter(int layoutResId, @Nullable List<HouseAuthBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseAuthBean item) {
            ImageView viewById = helper.getView(R.id.imagecommunityin);
            TextView nameview = helper.getView(R.id.textviewnamecommunityin);
            TextView addressview = helper.getView(R.id.textviewaddresscommunityin);
            String communityName = item.getCommunityName();
            String buildingName = item.getBuildingName();
            String houseNo = item.getHouseNo();
            String userName = item.getUserName();
            String userPhone = item.getUserPhone();
            CommUtils.setText(nameview, communityName);
            // 楼栋名字    房号    姓名    电话号码
            addressview.setText(new StringBuffer().append(TextUtils.isEmpty(buildingName) ? "" : buildingName).append(TextUtils.isEmpty(houseNo) ? "" : houseNo).append("    ").append(TextUtils.isEmpty(userName) ? "" : userName).append("    ").append(TextUtils.isEmpty(userPhone) ? "" : userPhone).toString().trim());
            // Each row shows the same local drawable; unlike the header image, no fallback is set.
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(R.drawable.comtycurcer)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.comtycurcer)
                    .error(R.drawable.comtycurcer)
                    .into(new BitmapImageViewTarget(viewById) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
        }

    }

    @Override
    public void gainDatas() {
        // When offline with rows already shown, nothing happens and the old rows stay; only an
        // empty list gets the empty-state footer.
        if (NetworkUtils.isConnected()) {
            startRequest(ConstantApi.WHAT_GETCUSTOMERHOUSE, NoHttp.createJsonObjectRequest(Constants.getInstance().getCustomerHouse(), RequestMethod.GET), httpListener, true, true);
        } else if (mDataResources.isEmpty()) {
            netWorkErrorReplace();
        }
    }

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            loadingGone();
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_GETCUSTOMERHOUSE) {
                // A null parse result takes the same empty-state path as an empty list.
                HouseAuthTools householdAuthTools = HouseAuthTools.getHouseAuthTools(response.get().toString());
                if (householdAuthTools != null) {
                    int code = householdAuthTools.getCode();
                    String message = householdAuthTools.getMessage();
                    // Only a body code of 20000 loads data; any other code goes to onError with
                    // the body's code and message.
                    if (code == 20000) {
                        onStart(what);
                        // Clearing first makes a success replace the rows, not add to them; it
                        // happens before the new data is checked, so an empty or null result
                        // leaves the list empty.
                        if (!mDataResources.isEmpty()) {
                            mDataResources.clear();
                        }
                        ArrayList<HouseAuthBean> resultsBeans = householdAuthTools.getData();
                        if (resultsBeans != null) {
                            if (!resultsBeans.isEmpty()) {
                                method_titledesNum(String.valueOf(resultsBeans.size()));
                                mDataResources.addAll(resultsBeans);
                                if (houseAuthedAdapter != null) {
                                    // Removes any empty-state footer left by an earlier failure
                                    // before the rows are shown.
                                    houseAuthedAdapter.removeAllFooterView();
                                    houseAuthedAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // The list is already cleared here, so the footer appears alone
                                // under the header and the count drops to 0.
                                netWorkErrorReplace();
                            }
                        } else {
                            netWorkErrorReplace();
                        }
                    } else {
                        apiRequestListener.onError(what, code, message);
                    }
                } else {
                    netWorkErrorReplace();
                }
            }
        }

        @Override
        public void onError(int what, int responseCode, String message) {
            // The empty-state footer is shown only when no rows are visible, and CommUtils.onError
            // gets false in that case; otherwise the old rows stay and it gets true.
            if (mDataResources.isEmpty()) {
                netWorkErrorReplace();
                CommUtils.onError(false, MyHomeActivity.this, responseCode, message);
            } else {
                CommUtils.onError(true, MyHomeActivity.this, responseCode, message);
            }
        }
    };
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Any HTTP status other than 200 only shows a toast and leaves the list and footer as
            // they are.
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                CommUtils.displayToastShort(MyHomeActivity.this, "连接失败，请稍后重试");
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A transport failure is reported through CommUtils.onFailed; the list and footer are
            // not touched here.
            CommUtils.onFailed(MyHomeActivity.this, ConstantApi.ONFAILED_TOAST, response);
        }
    };

    /**
     * Resets the count to 0 and shows the empty-state footer; existing footers are removed first,
     * so repeated calls leave only one.
     */
    private void netWorkErrorReplace() {
        method_titledesNum("0");
        if (houseAuthedAdapter != null) {
            // Removing before adding stops empty-state views from piling up when the call repeats.
            houseAuthedAdapter.removeAllFooterView();
            View view = getTwoHeaderView(recyclerViewinhouse);
            houseAuthedAdapter.addFooterView(view);
            houseAuthedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates a new footer on each call, sets the error image and the empty-list message, and
     * makes its container visible.
     */
    private View getTwoHeaderView(RecyclerView recyclerViewinhouse) {
        View inflate = CommUtils.getLayoutInflater(this).inflate(R.layout.loadsingle, (ViewGroup) recyclerViewinhouse.getParent(), false);
        RelativeLayout layoutnodatasingleall = inflate.findViewById(R.id.layoutnodatasingleall);
        ImageView imageViewErrorSingle = inflate.findViewById(R.id.imageViewErrorSingle);
        imageViewErrorSingle.setBackground(ContextCompat.getDrawable(this, R.drawable.errorjiaofei));
        TextView textViewErrorSingle = inflate.findViewById(R.id.textViewErrorSingle);
        textViewErrorSingle.setText(messageNull);
        CommUtils.setViewVisible(layoutnodatasingleall);
        return inflate;
    }

    public void checkFinish() {
        // Only when the launch extra matches this constant is HomeTabActivity started, with the
        // loginkey extra set, before this screen closes.
        if(jumpFromFlag==ConstantApi.VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY) {
            Bundle bundle = new Bundle();
            bundle.putInt("loginkey",ConstantApi.EXTRA_MYHOMEACTIVITY);
            ActivityUtils.startActivity(bundle,HomeTabActivity.class);
        }
    }

    @Override
    public void methodBack() {
        // Runs before finishing so that any HomeTabActivity launch is already requested.
        checkFinish();
        // Finishes by class, so every open MyHomeActivity instance is closed, not just this one.
        ActivityUtils.finishActivity(MyHomeActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //改写物理返回键的逻辑
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            methodBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread, so gainDatas can touch views; any other message value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadHouse(EventHouseAuth eventHouse) {
        int msg = eventHouse.getMsg();
        if (msg == ConstantApi.EVENTBUS_HOUSEAUTHLIST) {
            gainDatas();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag and undoes the register from onCreate.
        jumpFromFlag = 0;
        EventBus.getDefault().unregister(this);
    }

}
