/*
 * A property-service screen that only inflates activity_property_serve and finishes on back. Its
 * toolbar, click, data, empty-state and view-setup hooks are all empty, so it requests no data.
 */
package com.mimerel.propertyowner.ui.property;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.ui.ErrorActivity;

public class PropertyServeActivity extends ErrorActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_property_serve;
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void methodBack() {
        // Back only finishes this activity and does not open any other screen.
        ActivityUtils.finishActivity(this);
    }


    @Override
    public void ClickeOnEvent(View view) {

    }


    @Override
    public void gainDatas() {

    }

    @Override
    public void onClickNodata(View view) {

    }


    @Override
    public void initViews() {

    }
}
