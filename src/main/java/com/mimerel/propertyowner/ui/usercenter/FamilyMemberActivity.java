/*
 * Shows a two-tab screen of family members and tenants, each tab a fragment in R.id.ll_container.
 * initViews adds the member fragment and makes it mCurrFragment. clickLeft and clickRight recolor
 * the two round tab labels and call showFragment, which hides the current fragment and adds or
 * shows the other, so each fragment is added once and afterwards only hidden and shown. The
 * toolbar's back and right areas get ClickEventOutFragmentActivity listeners, and ClickeOnEvent
 * handles their ids. On destroy the activity drops its fragment references and passes itself to
 * MianTaskManager.popOneActivity.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.ui.BaseFragmentActivity;
import com.mimerel.propertyowner.ui.FragmentEvent;
import com.flyco.roundview.RoundTextView;

import java.lang.ref.WeakReference;

/**
 * 家人成员
 */
@SuppressWarnings("ALL")
public class FamilyMemberActivity extends BaseFragmentActivity implements FragmentEvent.OnEventListener {

    private RoundTextView roundmemberleft;
    private RoundTextView roundtenantright;

    private FamilyMemberFragment familyMemberFragment;
    private FamilyTenantFragment familyTenantFragment;
    /**
     * Starts as a bare placeholder Fragment; initViews replaces it with familyMemberFragment
     * during onCreate, before any tab can be switched.
     */
    private Fragment mCurrFragment = new Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_member);
        // Both fragments are created up front, but only the member fragment is added now; the
        // tenant fragment is added on the first clickRight.
        familyMemberFragment = new FamilyMemberFragment();
        familyTenantFragment = new FamilyTenantFragment();
        // initToolBar must run before initViews, because methodtitle_member uses the round labels
        // looked up there.
        initToolBar();
        initViews();
    }

    private void initToolBar() {
        RelativeLayout toolbar_layoutback = this.findViewById(R.id.toolbar_layoutback);
        toolbar_layoutback.setOnClickListener(new ClickEventOutFragmentActivity());
        roundmemberleft = this.findViewById(R.id.textmemberleft);
        roundtenantright = this.findViewById(R.id.texttenantright);
        RelativeLayout toolbar_layoutright = this.findViewById(R.id.toolbar_layoutright);
        toolbar_layoutright.setOnClickListener(new ClickEventOutFragmentActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (familyMemberFragment != null) {
            familyMemberFragment = null;
        }
        if (familyTenantFragment != null) {
            familyTenantFragment = null;
        }
        // The activity is wrapped in a WeakReference and handed to MianTaskManager.popOneActivity
        // after the base onDestroy.
        MianTaskManager.getInstance(this).popOneActivity(new WeakReference<>(this));
    }

    @Override
    public void initViews() {
        methodtitle_member();
        mCurrFragment = familyMemberFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.ll_container, familyMemberFragment).commit();
    }

    @Override
    public void gainDatas() {

    }

    @Override
    public void onClickNodata(View view) {

    }

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void ClickeOnEvent(View view) {
        // Fast repeated taps are ignored, so one quick double tap cannot open an add screen twice.
        if (!DoubleClickListener.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.toolbar_layoutback:
                    methodBack();
                    break;
                case R.id.toolbar_layoutright:
                    // The add screen depends on the visible tab: FamilyMemberAddActivity for the
                    // member fragment, FamilyTenantAddActivity for the tenant fragment.
                    if (mCurrFragment instanceof FamilyMemberFragment) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_member_edit", false);
                        ActivityUtils.startActivity(FamilyMemberAddActivity.class);
                    } else if (mCurrFragment instanceof FamilyTenantFragment) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_tenant_edit", false);
                        ActivityUtils.startActivity(FamilyTenantAddActivity.class);
                    }
                    break;
            }
        }
    }

    @Override
    public void onEvent(int action, Bundle data, Object target) {

    }

    /**
     * Takes a View parameter, the form used for layout onClick handlers; it selects the member
     * tab's colors before switching fragments.
     */
    public void clickLeft(View view) {
        methodtitle_member();
        showFragment(familyMemberFragment);
    }

    public void clickRight(View view) {
        methodtitle_tenant();
        showFragment(familyTenantFragment);
    }

    /**
     * The selected tab gets white text on buttonnomcolor and the other tab the reverse;
     * methodtitle_tenant swaps the two.
     */
    private void methodtitle_member() {
        roundmemberleft.setTextColor(ContextCompat.getColor(this, R.color.white));
        roundmemberleft.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.buttonnomcolor));
        roundtenantright.setTextColor(ContextCompat.getColor(this, R.color.buttonnomcolor));
        roundtenantright.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    private void methodtitle_tenant() {
        roundmemberleft.setTextColor(ContextCompat.getColor(this, R.color.buttonnomcolor));
        roundmemberleft.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        roundtenantright.setTextColor(ContextCompat.getColor(this, R.color.white));
        roundtenantright.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.buttonnomcolor));
    }

    private void showFragment(Fragment fragment) {
        // Switching to the fragment already shown starts no transaction. Example: calling
        // clickRight twice adds the tenant fragment and hides the member fragment the first time,
        // and does nothing to fragments the second time.
        if (mCurrFragment != fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                // hide and add go in one commit, so the container never shows both fragments at
                // once.
                ft.hide(mCurrFragment).add(R.id.ll_container, fragment).commit();
            } else {
                ft.hide(mCurrFragment).show(fragment).commit();
            }
        }
        // Assigned even when unchanged; ClickeOnEvent reads it to choose which add screen to open.
        mCurrFragment = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
