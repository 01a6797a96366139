/*
 * Screen that only supplies its layout and leaves the toolbar, views, data loading, no-data and
 * click hooks empty; the one behaviour beyond the layout is closing itself on back.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.ErrorActivity;

public class InputEnterAcivity extends ErrorActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_input_enter_acivity;
    }
    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls run after super.onCreate, and both methods are empty.
        initTopBar();
        initViews();
    }

    private void initTopBar() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void gainDatas() {
    }

    @Override
    public void onClickNodata(View view) {
    }

    @Override
    public void ClickeOnEvent(View view) {

    }

    @Override
    public void methodBack() {
        // Back closes only this activity through ActivityUtils.
        ActivityUtils.finishActivity(this);
    }
}
