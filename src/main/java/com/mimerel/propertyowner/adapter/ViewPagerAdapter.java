/*
 * Hands a fixed list of already-inflated pages to a ViewPager, adding and removing each page's own
 * view instead of creating new ones. Only the last page gets a click handler.
 */
package com.mimerel.propertyowner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.usercenter.LoginActivity;

import java.util.List;

/**
 * The pages of the first-run guide. The last page's start button marks the guide as seen
 * ("first_pref"/"isFirstIn" = false, which SplashActivity reads), opens the login screen and
 * closes the guide.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is also the key object returned by instantiateItem, so plain identity
        // matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        container.addView(page, 0);
        // Only the last page is wired, and its layout must contain button_guide_start, or
        // findViewById returns null and setOnClickListener throws.
        if (position == views.size() - 1) {
            page.findViewById(R.id.button_guide_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogin();
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void goLogin() {
        SharedPreferences preferences = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // apply writes in the background, so the flag can be read at once in this process even
        // before it reaches disk.
        preferences.edit().putBoolean("isFirstIn", false).apply();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Finishing the guide keeps the back key on the login screen from returning to it.
        activity.finish();
    }
}
