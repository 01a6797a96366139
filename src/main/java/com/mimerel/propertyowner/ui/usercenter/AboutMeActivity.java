/*
 * Shows the app name and version name, and gives two long-press targets that switch the debug flag
 * held by Constants and store the same value under "key" in shared preferences. Either switch
 * shows the resulting system config in a toast and clears app data through
 * CommUtils.ClearAllOutData. It then vibrates for two seconds when a vibrator service was
 * obtained, and posts mRunnable, which opens LoginActivity half a second later. The session read
 * in onCreate and re-read in onResume only gates that launch: with a null session the runnable
 * does nothing.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.utils.SharePreferecesUtils;

@SuppressWarnings("ALL")
public class AboutMeActivity extends ErrorActivity {

    /**
     * Re-read in onResume; mRunnable starts LoginActivity only while this is non-null.
     */
    private Session mSession;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSession != null) {
                Bundle bundle = new Bundle();
                // LoginActivity receives 20401 under the key "request_20401".
                bundle.putInt("request_20401", 20401);
                ActivityUtils.startActivity(bundle, LoginActivity.class);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.get(this);
        initViews();
        // Set after initViews, but long presses can only arrive after onCreate returns; the null
        // checks in method_open and method_close cover a device that returns no vibrator service.
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSession = Session.get(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("关于我们");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        // Hides the right toolbar slot: no icon, text or listener.
        toolbarHelper.setLayoutRight(false, 0, "", null);
    }

    /**
     * There is nothing to reload on this screen, so taps on the no-data view do nothing.
     */
    @Override
    protected void onClickNodata(View view) {

    }

    private Vibrator vibrator;

    @Override
    public void initViews() {
        TextView mTvVersionName = findViewById(R.id.tv_name);
        mTvVersionName.setText(AppUtils.getAppName());
        TextView mTvVersionCode = findViewById(R.id.tv_versionname);
        mTvVersionCode.setText(AppUtils.getAppVersionName());
        TextView tvbuttionopen = findViewById(R.id.layoutbackdooropen);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        tvbuttionopen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                method_open();
                return true;
            }
        });
        TextView tvbuttionclose = findViewById(R.id.layoutbackdoorclose);
        tvbuttionclose.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                method_close();
                return true;
            }
        });
    }

    private void method_open() {
        // Debug is set to false here, and false is stored under "key"; the toast shows
        // getSystemConfig read after the change.
        Constants.getInstance().setDebug(false);
        SharePreferecesUtils.saveData(this, "key", false);
        CommUtils.displayToastShort(this, Constants.getInstance().getSystemConfig());
        switchBackDoor();
        if (vibrator != null) {
            vibrator.vibrate(2000);
        }
    }

    private void method_close() {
        // Mirror of method_open with true instead of false, for both the Constants flag and the
        // stored "key" value.
        Constants.getInstance().setDebug(true);
        SharePreferecesUtils.saveData(this, "key", true);
        CommUtils.displayToastShort(this, Constants.getInstance().getSystemConfig());
        switchBackDoor();
        if (vibrator != null && vibrator != null) {
            vibrator.vibrate(2000);
        }
    }

    private void switchBackDoor(){
        // Data is cleared first, and the login launch is posted 500 ms later rather than run
        // inline, so it runs after this long-press callback has returned.
        CommUtils.ClearAllOutData(this, this);
        mHandler.postDelayed(mRunnable, 500);
    }

    @Override
    public void gainDatas() {
    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }
}
