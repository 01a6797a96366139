/*
 * Supplies one OrderFragment per TabsEntity to a ViewPager and uses the entity's text as the tab
 * title. Each fragment receives the tab's status code and title in its arguments. getItemPosition
 * always returns POSITION_NONE, so a data-set change makes the pager rebuild its pages.
 */
package com.mimerel.propertyowner.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mimerel.propertyowner.response.TabsEntity;
import com.mimerel.propertyowner.ui.groupbuy.OrderFragment;

import java.util.ArrayList;

/**
 * 切换tab
 */

public class OrderTabAdapter  extends FragmentPagerAdapter {
    private ArrayList<TabsEntity> mDataResources = new ArrayList<>();
    private Activity activity;
    private Context context;
    FragmentManager fManager;
    /**
     * Leaves mDataResources as the empty initial list, so this adapter has no pages.
     */
    public OrderTabAdapter(FragmentManager fm) {
        super(fm);
    }


    public OrderTabAdapter(FragmentManager fm, Activity activity , Context context , ArrayList<TabsEntity> mDataResources) {
        super(fm);
        this.fManager=fm;
        this.activity=activity;
        this.context=context;
        this.mDataResources=mDataResources;
    }


    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet. The
        // status is passed under "arg" and the title under "title", and OrderFragment reads them
        // back.
        TabsEntity tabsEntity = mDataResources.get(position);
        String title = tabsEntity.getText();
        int status = tabsEntity.getStatus();
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg", status);
        bundle.putString("title",title);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }



    @Override
    public int getCount() {
        return mDataResources.size();
    }

    //等同于viewPager的tabTitle
    @Override
    public CharSequence getPageTitle(int position) {
        return mDataResources.get(position).getText();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as changed, so notifyDataSetChanged drops the old fragments
        // and creates new ones.
        return POSITION_NONE;
    }


}
