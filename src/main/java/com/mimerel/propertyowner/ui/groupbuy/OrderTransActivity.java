/*
 * Hosts the "my orders" screen: four tabs, held in _dataResources, drive both a ViewPager and a
 * MagicIndicator title bar. onCreate builds the tab list, reads the intent extras, then initViews
 * binds the pager adapter and indicator and selects the tab whose status equals the
 * "extra_order_state" extra. The toolbar back icon and the back key both go through methodBack,
 * which opens HomeTabActivity when "extra_jumpfrom_where" equals EXTRA_ORDERLIST_BACK and
 * otherwise finishes the activity.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.OrderTabAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.response.TabsEntity;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.FragmentEvent;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 我的订单
 */

public class OrderTransActivity extends ErrorActivity implements FragmentEvent.OnEventListener {
    private ViewPager mViewPager;

    //从哪个界面跳入，用于判断直接到首页还是退出当前界面
    private int flag_jumpfrom_where = 0;//0_不设定,区别onNewIntent的特殊操作

    /**
     * Tab entries shared by the pager adapter and the indicator, so index i is both the page and
     * its title position.
     */
    ArrayList<TabsEntity> _dataResources = new ArrayList<>();

    /**
     * Status used by initViews to choose the starting tab; if it matches no tab status, the first
     * tab is shown.
     */
    private int orderStateFromSystemConfig = 0;//默认加载全部

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab list is rebuilt from scratch in a fixed order: all, pending payment, pending
        // receipt, completed.
        if (!_dataResources.isEmpty()) {
            _dataResources.clear();
        }
        _dataResources.add(new TabsEntity(ConstantApi.ORDER_ALL, "全部"));
        _dataResources.add(new TabsEntity(ConstantApi.ORDER_PAYMENT, "待付款"));
        _dataResources.add(new TabsEntity(ConstantApi.ORDER_RECEIVE, "待收货"));
        _dataResources.add(new TabsEntity(ConstantApi.ORDER_COMPLETED, "已完成"));
        // Must run before initViews, which reads orderStateFromSystemConfig to choose the starting
        // tab.
        processExtraData();
        initloading();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the two extras are re-read here; initViews does not run again, so the tab already
        // shown stays selected.
        super.onNewIntent(intent);
        // 必须要调用这句
        setIntent(intent);
        // 处理新的extra data
        processExtraData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Values reset to their defaults, and the tab list is emptied.
        flag_jumpfrom_where = 0;
        orderStateFromSystemConfig = 0;

        if (_dataResources != null && !_dataResources.isEmpty()) {
            _dataResources.clear();
        }

        if (mViewPager != null) {
            // The pager's child views are removed in a posted Runnable, after the current work on
            // the UI thread finishes.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.removeAllViews();
                    mViewPager = null;
                }
            });
        }
    }

    /**
     * 获取相关联的Extra Data
     */
    private void processExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives 0 for either value, the same as the field defaults.
            orderStateFromSystemConfig = extras.getInt("extra_order_state", 0);
            flag_jumpfrom_where = extras.getInt("extra_jumpfrom_where", 0);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.orderautoviewtrans;
    }

    @Override
    protected void initToolBar(ToolbarHelper helper) {
        helper.setTitle("我的订单");
        helper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        helper.setLayoutRight(false, 0, "", null);
    }

    @Override
    public void gainDatas() {

    }

    @Override
    public void initViews() {
        mViewPager = findViewById(R.id.id_viewpager);
        // The adapter receives the same tab list as the indicator, so pages and titles line up.
        OrderTabAdapter orderTabAdapter = new OrderTabAdapter(getSupportFragmentManager(), this, this, _dataResources);
        mViewPager.setAdapter(orderTabAdapter);
        // 初始化MagicIndicator
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check returns 0 titles, though the list is created with the field.
                return _dataResources == null ? 0 : _dataResources.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(_dataResources.get(index).getText());
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#F5A623"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title selects the same index in the pager; the null check
                        // covers the pager cleared during onDestroy.
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#F5A623"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // must after setNavigator
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // Selects the tab whose status equals the extra, e.g. ORDER_RECEIVE sits at index 2. With
        // no match, the last pass of the loop falls back to index 0.
        final int fragmentCount = _dataResources.size();
        for (int i = 0; i < fragmentCount; i++) {
            int status = _dataResources.get(i).getStatus();
            if (orderStateFromSystemConfig == status) {
                mViewPager.setCurrentItem(i);
                break;
            } else {
                if (i == fragmentCount - 1) {
                    mViewPager.setCurrentItem(0);
                }
            }
        }
    }

    @Override
    public void methodBack() {
        // A screen opened with EXTRA_ORDERLIST_BACK returns to HomeTabActivity with "loginkey" set
        // to the same constant instead of just closing.
        if (flag_jumpfrom_where == ConstantApi.EXTRA_ORDERLIST_BACK) {
            Bundle bundle = new Bundle();
            bundle.putInt("loginkey", ConstantApi.EXTRA_ORDERLIST_BACK);
            ActivityUtils.startActivity(bundle, HomeTabActivity.class);
        } else {
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 handles only the first back press of a held key; returning true keeps the
        // default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            methodBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickNodata(View view) {

    }

    @Override
    public void onEvent(int code, Bundle bundle, Object info) {

    }
}
