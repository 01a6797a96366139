/*
 * Builds the user-center screen: a RecyclerView of six entry rows, wrapped by a header (avatar,
 * nickname, gender icon, community name, order-status shortcuts) and a settings footer, each
 * opening another activity when tapped. onCreateView inflates and builds everything once and
 * caches the root view, while onResume repaints the header from a freshly read Session every time
 * the fragment is shown. Two buses feed the header between resumes: an RxBus subscription redraws
 * the avatar on RXBUS_MODIFY_AVATAR, and an EventBus subscriber updates the community label. Both
 * are registered in onCreate and released in onDestroy. The header widget fields are only assigned
 * inside getHeadView, so the header-painting methods depend on onCreateView having run first.
 */
package com.mimerel.propertyowner.ui.home;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.event.EventInfo;
import com.mimerel.propertyowner.event.SingleHomeEvent;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.ui.FragmentClamour;
import com.mimerel.propertyowner.ui.groupbuy.OrderTransActivity;
import com.mimerel.propertyowner.ui.usercenter.CouponActivity;
import com.mimerel.propertyowner.ui.usercenter.FamilyMemberActivity;
import com.mimerel.propertyowner.ui.usercenter.MyHomeActivity;
import com.mimerel.propertyowner.ui.usercenter.MyInfoActivity;
import com.mimerel.propertyowner.ui.usercenter.MyMessageActivity;
import com.mimerel.propertyowner.ui.usercenter.SettingActivity;
import com.mimerel.propertyowner.ui.usercenter.WebViewNormalActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends FragmentClamour {


    /**
     * Cached root view; once set, later onCreateView calls return it unchanged, so the list,
     * header and footer are built only once per fragment instance.
     */
    private View viewMineFragment;
    /**
     * Header widgets from getHeadView; method_touxiang, method_nickName and method_sex write to
     * them directly.
     */
    private CircleImageView imageviewhead;
    private TextView textUserName;
    private ImageView imageSexheader;
    /**
     * Holds the most recent "not a verified owner" dialog so the next tap can hand it to
     * CommUtils.checkDialog before replacing it, and onDestroyView can dismiss it.
     */
    private AlertView mAlertView;
    /**
     * Read again in onResume, so header values reflect whatever the session holds at that moment
     * rather than at creation.
     */
    private Session mSession;

    //item图片信息
    private int[] imagesId = new int[]{
            R.drawable.minewallet, R.drawable.house,
            R.drawable.family, R.drawable.minecoupon,
            R.drawable.information, R.drawable.help};

    /**
     * Parallel to imagesId and flagClicks by index (name, icon, action); initViewMine loops to
     * indicatorNames.length, so the other two arrays need at least as many entries, six each here.
     */
    private String[] indicatorNames = new String[]{"我的钱包", "我的房屋", "家庭成员", "我的优惠券", "我的消息", "帮助中心"};

    /**
     * These flags, not row positions, decide what a tap does in the item click switch and whether
     * MineAdapter hides the row divider.
     */
    private int[] flagClicks = new int[]{ConstantApi.FLAGCLICK_WALLET, ConstantApi.FLAGCLICK_HOUSE, ConstantApi.FLAGCLICK_MEMBER, ConstantApi.FLAGCLICK_COUPON, ConstantApi.FLAGCLICK_MESSAGE, ConstantApi.FLAGCLICK_HELPER};

    //订阅
    private CompositeDisposable mCompositeDisposable;
    /**
     * Assigned in getHeadView; method_community checks it for null because a bus event can arrive
     * before the header exists.
     */
    private TextView textUserCommunity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.get(getActivity());
        // Subscribed in onCreate rather than onCreateView so it lives as long as the fragment, not
        // its view; onDestroy clears the container.
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getInstance()
                .toObserverable(EventInfo.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EventInfo>() {
                    @Override
                    public void accept(EventInfo eventInfo) throws Exception {
                        // For RXBUS_MODIFY_AVATAR the message text is the new avatar URL; every
                        // other flag falls through the switch and is ignored.
                        int actionFlag = eventInfo.getActionFlag();
                        String msg = eventInfo.getMsg();
                        switch (actionFlag) {
                            case ConstantApi.RXBUS_MODIFY_AVATAR://头像更新
                                method_touxiang(msg);
                                break;
                        }
                    }
                }));
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("devtag---MineFragment--onCreateView");
        // On a return from the back stack onCreateView runs again; reusing the cached view keeps
        // the adapter, header listeners and widget fields intact.
        if (viewMineFragment == null) {
            viewMineFragment = inflater.inflate(R.layout.minefragment, container, false);
            initViewMine(viewMineFragment, inflater);
        }
        Session.handlerFragment(viewMineFragment);
        return viewMineFragment;
    }

    /**
     * Builds the row list, the adapter and its click handling, then attaches the header and
     * footer; called once from onCreateView.
     */
    private void initViewMine(View viewMineFragment, final LayoutInflater inflater) {
        List<Status> lists = new ArrayList<>();
        lists.clear();
        // Example: i = 0 yields a row titled with the wallet label, the minewallet icon and
        // FLAGCLICK_WALLET, which the click switch below maps to WebViewNormalActivity with flag
        // 3.
        for (int i = 0; i < indicatorNames.length; i++) {
            lists.add(new Status(indicatorNames[i], imagesId[i], flagClicks[i]));
        }
        RecyclerView mRecyclerView = viewMineFragment.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(Utils.getApp()));

        MineAdapter mineAdapter = new MineAdapter(R.layout.mineadapter, lists);
        mRecyclerView.setAdapter(mineAdapter);
        mineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Status status = (Status) adapter.getItem(position);
                int flagClick = status.getFlagClick();
                // Any flag without a case does nothing.
                switch (flagClick) {
                    case ConstantApi.FLAGCLICK_WALLET://我的钱包
                        Bundle bundle = new Bundle();
                        // The wallet row and the help row open the same web view activity, told
                        // apart only by extra_webview_flag (3 here, 2 for help, which also passes
                        // a category id).
                        bundle.putInt("extra_webview_flag", 3);
                        ActivityUtils.startActivity(bundle, WebViewNormalActivity.class);
                        break;
                    case ConstantApi.FLAGCLICK_HOUSE://我的房屋
                        ActivityUtils.startActivity(MyHomeActivity.class);
                        break;
                    case ConstantApi.FLAGCLICK_MEMBER://家庭成员
                        // Only a house-owner value of exactly 1 opens the member list; any other
                        // value, including 0, shows the verify dialog instead.
                        if (mSession.getHouseOwner() == 1) {//业主 可以查成员
                            ActivityUtils.startActivity(FamilyMemberActivity.class);
                        } else {//非业主 不可查
                            CommUtils.checkDialog(mAlertView);
                            // The dialog has a close button plus one extra button at index 0; its
                            // callback opens MyHomeActivity for any position other than -1.
                            mAlertView = new AlertView("", "您还未认证房产信息~", "关闭", new String[]{"去认证"}, null,
                                    getActivity(), AlertView.Style.Alert, new com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    if (position != -1) {
                                        ActivityUtils.startActivity(MyHomeActivity.class);
                                    }
                                }
                            });
                            mAlertView.setCancelable(true).show();
                        }
                        break;
                    case ConstantApi.FLAGCLICK_COUPON://我的优惠券
                        // Unlike the other rows, the coupon screen is started with an empty Bundle
                        // rather than the no-extras overload.
                        ActivityUtils.startActivity(new Bundle(), CouponActivity.class);
                        break;
                    case ConstantApi.FLAGCLICK_MESSAGE://我的消息
                        ActivityUtils.startActivity(MyMessageActivity.class);
                        break;
                    case ConstantApi.FLAGCLICK_HELPER://帮助中心
                        Bundle bundlex = new Bundle();
                        bundlex.putInt("extra_webview_flag", 2);
                        bundlex.putString("extra_category_id", "帮助中心");
                        ActivityUtils.startActivity(bundlex, WebViewNormalActivity.class);
                        break;
                }
            }
        });
        // The header is added before the footer; header widget fields are only set by getHeadView,
        // so repainting must wait until this line has run.
        mineAdapter.addHeaderView(getHeadView(mRecyclerView, inflater));
        mineAdapter.addFooterView(getFooterView(mRecyclerView, inflater, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer opens settings only when DoubleClickListener reports the tap was not
                // a fast repeat.
                if (!DoubleClickListener.isFastDoubleClick()) {
                    ActivityUtils.startActivity(SettingActivity.class);
                }
            }
        }));
        if (mineAdapter != null) {
            mineAdapter.notifyDataSetChanged();
        }
    }

    private View getFooterView(RecyclerView mRecyclerView, LayoutInflater inflater, View.OnClickListener onClickListener) {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the footer
        // layout params from that parent while leaving the attach to the adapter; getHeadView does
        // the same.
        View footerView = inflater.inflate(R.layout.minefooter, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout layoutsetcontent = footerView.findViewById(R.id.layoutsetcontent);
        layoutsetcontent.setOnClickListener(onClickListener);
        return footerView;
    }

    private View getHeadView(RecyclerView mRecyclerView, LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.mineheader, (ViewGroup) mRecyclerView.getParent(), false);

        RelativeLayout editButton = headerView.findViewById(R.id.layouteditbutton);
        // Stores the header widgets in fields so later calls from onResume and the bus handlers
        // can repaint them without another lookup.
        imageviewhead = headerView.findViewById(R.id.imageviewhead);
        textUserName = headerView.findViewById(R.id.textusername);
        textUserCommunity = headerView.findViewById(R.id.textusercommunity);
        imageSexheader = headerView.findViewById(R.id.imagearrowgender);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(MyInfoActivity.class);
            }
        });

        RelativeLayout layoutallmyorderinto = headerView.findViewById(R.id.layoutallmyorderinto);
        layoutallmyorderinto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The "all orders" row passes the literal 100, while the rl_quanbu shortcut below
                // passes ConstantApi.ORDER_ALL.
                bundle.putInt("extra_order_state", 100);
                ActivityUtils.startActivity(bundle, OrderTransActivity.class);
            }
        });

        RelativeLayout rl_daifukuan = headerView.findViewById(R.id.rl_daifukuan);
        RelativeLayout rl_daishouhuo = headerView.findViewById(R.id.rl_daishouhuo);
        RelativeLayout rl_daipingjia = headerView.findViewById(R.id.rl_daipingjia);
        RelativeLayout rl_quanbu = headerView.findViewById(R.id.rl_quanbu);

        // Each shortcut gets its own ClickEventInMine; the listener picks the order state from the
        // clicked view's id.
        rl_daifukuan.setOnClickListener(new ClickEventInMine());
        rl_daishouhuo.setOnClickListener(new ClickEventInMine());
        rl_daipingjia.setOnClickListener(new ClickEventInMine());
        rl_quanbu.setOnClickListener(new ClickEventInMine());
        return headerView;
    }

    /**
     * Posting to the label's queue runs the update on the UI thread even when called from a
     * background caller. Example: "Sunny" becomes "（Sunny）"; null or empty clears the text.
     */
    private void method_community(final String contentinfo) {
        if (null != textUserCommunity) {
            textUserCommunity.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(contentinfo)) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("（").append(contentinfo).append("）");
                        textUserCommunity.setText(stringBuffer.toString());
                    } else {
                        textUserCommunity.setText("");
                    }

                }
            });
        }
    }

    private void method_sex(String sex) {
        // "1", "2" and "3" map to male, female and secrecy icons; any other value (null, empty,
        // or "0" as stored at logout) shows unknown.
        if (!TextUtils.isEmpty(sex)) {
            if (TextUtils.equals(sex, "2")) {
                imageSexheader.setImageResource(R.drawable.female);
            } else if (TextUtils.equals(sex, "1")) {
                imageSexheader.setImageResource(R.drawable.male);
            } else if (TextUtils.equals(sex, "3")) {
                imageSexheader.setImageResource(R.drawable.secrecy);
            } else {
                imageSexheader.setImageResource(R.drawable.unknown);
            }
        } else {
            imageSexheader.setImageResource(R.drawable.unknown);
        }

    }

    @SuppressLint("ResourceType")
    private void method_nickName(String nickName) {
        CommUtils.setText(textUserName, nickName);
    }

    /**
     * For a non-empty URL, loads the image into the avatar through a SimpleTarget with both the
     * memory and disk caches skipped, so an image replaced at the same URL is fetched again. The
     * defaulttoub drawable covers loading, error and null. A tap then opens a view-only gallery of
     * the session photo when the network is connected, and shows a toast otherwise.
     */
    private void method_touxiang(String url) {
        if (!TextUtils.isEmpty(url)) {

            GlideApp.with(getActivity())
                    .load(url).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.defaulttoub)
                    .error(R.drawable.defaulttoub)
                    .fallback(R.drawable.defaulttoub).centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageviewhead.setImageDrawable(resource);
                        }
                    });
            imageviewhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DoubleClickListener.isFastDoubleClick()) {
                        if (NetworkUtils.isConnected()) {
                            ArrayList<String> mSelectList = new ArrayList<>();
                            // The gallery shows the URL stored in the session, not the url
                            // argument passed to this method.
                            mSelectList.add(mSession.getPhotoUrl());
                            // checkable(false) makes the album a preview only; the result callback
                            // below has no body, so nothing comes back from it.
                            Album.gallery(getActivity())
                                    .requestCode(2)
                                    .checkedList(mSelectList)
                                    .navigationAlpha(80)
                                    .checkable(false)
                                    .widget(
                                            Widget.newDarkBuilder(getActivity())
                                                    .title("头像")
                                                    .build()
                                    )
                                    .onResult(new Action<ArrayList<String>>() {
                                        @Override
                                        public void onAction(int requestCode, @NonNull ArrayList<String> result) {
                                        }
                                    })
                                    .start();
                        } else {

                            CommUtils.displayToastShort(getActivity(), "网络未连接");
                        }
                    }
                }
            });
        } else {
            // Empty or null URL: shows the default drawable with the same options, and the tap
            // handler below only logs, so the avatar opens no gallery.
            GlideApp.with(getActivity())
                    .load(R.drawable.defaulttoub).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.defaulttoub)
                    .error(R.drawable.defaulttoub)
                    .fallback(R.drawable.defaulttoub).centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageviewhead.setImageDrawable(resource);
                        }
                    });
            imageviewhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.d("devtag--点击消耗");
                }
            });
        }

    }

    /**
     * Binds one Status row: title, left icon and the divider view textviewlinehelp. Setting the
     * divider both gone and visible is needed because recycled holders keep the last state; the
     * help row hides it and every other row shows it.
     */
    class MineAdapter extends BaseQuickAdapter<Status, BaseViewHolder> {

        public MineAdapter(int layoutResId, @Nullable List<Status> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Status item) {
            String titleName = item.getTitleName();
            int flagClick = item.getFlagClick();
            helper.setText(R.id.textindicator, titleName);
            helper.setImageResource(R.id.imageleft, item.getImageId());
            TextView textviewlinehelp = helper.getView(R.id.textviewlinehelp);
            if (flagClick == ConstantApi.FLAGCLICK_HELPER) {
                CommUtils.setViewGone(textviewlinehelp);
            } else {
                CommUtils.setViewVisible(textviewlinehelp);
            }
        }
    }

    @Override
    protected void gainDatas() {
        NetworkUtils.isConnected();
    }


    private void getServerdata() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mSession = Session.get(getActivity());
        method_touxiang(mSession.getPhotoUrl());
        method_nickName(mSession.getNiceName());
        method_sex(mSession.getSex());
        method_community(mSession.getCommunityName());
    }

    @Override
    public void onClickNodata(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //关闭仍在显示的弹窗
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    @Override
    public void onDestroy() {
        // clear() disposes the RxBus subscription, and unregister pairs with the guarded register
        // in onCreate, so neither bus delivers to this instance afterwards.
        super.onDestroy();
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shared listener for the four order-status shortcuts in the header: each view id maps to a
     * ConstantApi order state passed as extra_order_state to OrderTransActivity. Taps
     * DoubleClickListener flags as fast repeats, and ids with no case, are ignored.
     */
    private class ClickEventInMine implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!DoubleClickListener.isFastDoubleClick()) {
                int id = view.getId();
                Bundle bundle;
                switch (id) {
                    case R.id.rl_daifukuan://待付款
                        bundle = new Bundle();
                        bundle.putInt("extra_order_state", ConstantApi.ORDER_PAYMENT);
                        ActivityUtils.startActivity(bundle, OrderTransActivity.class);
                        break;
                    case R.id.rl_daishouhuo://待收货
                        bundle = new Bundle();
                        bundle.putInt("extra_order_state", ConstantApi.ORDER_RECEIVE);
                        ActivityUtils.startActivity(bundle, OrderTransActivity.class);
                        break;
                    case R.id.rl_daipingjia://待评价
                        bundle = new Bundle();
                        bundle.putInt("extra_order_state", ConstantApi.ORDER_COMPLETED);
                        ActivityUtils.startActivity(bundle, OrderTransActivity.class);
                        break;
                    case R.id.rl_quanbu:
                        bundle = new Bundle();
                        bundle.putInt("extra_order_state", ConstantApi.ORDER_ALL);
                        ActivityUtils.startActivity(bundle, OrderTransActivity.class);
                        break;
                }
            }
        }
    }


    /**
     * Delivered on the main thread; only NOTIFYDATASET_CHANGED_HOME updates the community label,
     * and any other message value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventLoginInMine(SingleHomeEvent event) {
        int msg = event.getMsg();
        if (msg == ConstantApi.NOTIFYDATASET_CHANGED_HOME) {
            String communityName = event.getCommunityName();
            method_community(communityName);
        }
    }

    /**
     * One list row: the title text, icon resource and click flag that initViewMine fills from the
     * three parallel arrays and MineAdapter reads when binding.
     */
    class Status {
        private String titleName;
        private int imageId;
        private int flagClick;

        public Status(String titleName, int imageId, int flagClick) {
            this.titleName = titleName;
            this.imageId = imageId;
            this.flagClick = flagClick;
        }

        public int getFlagClick() {
            return flagClick;
        }

        public void setFlagClick(int flagClick) {
            this.flagClick = flagClick;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }
    }
}
