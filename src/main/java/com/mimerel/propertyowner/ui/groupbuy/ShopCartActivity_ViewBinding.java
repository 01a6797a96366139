/*
 * Connects ShopCartActivity's fields to views in its layout with ButterKnife and sends clicks from
 * four of them to ClickInShopCart. The constructor looks up each view by id; a missing or wrongly
 * typed view stops binding with an error that names the field. The four clickable views are also
 * kept here so unbind can detach their listeners. unbind nulls every target field and works only
 * once: a second call throws because the target is already cleared.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.propertyowner.R;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class ShopCartActivity_ViewBinding implements Unbinder {
    private ShopCartActivity target;

    /**
     * The four clickable views are held here because the activity fields are nulled in unbind
     * before their listeners are removed.
     */
    private View viewRelacontentjiesuan;
    private View viewButtonnextroundinshopcart;
    private View viewRelaContentDelete;
    private View viewButtonnextroundshanchu;

    @UiThread
    public ShopCartActivity_ViewBinding(ShopCartActivity target) {
        // Uses the window's decor view as the root for all id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopCartActivity_ViewBinding(final ShopCartActivity target, View source) {
        this.target = target;
        target.refreshLayoutinshopcart = Utils.findRequiredViewAsType(source, R.id.refreshLayoutinshopcart, "field 'refreshLayoutinshopcart'", SmartRefreshLayout.class);
        target.recyclerViewinshopcart = Utils.findRequiredViewAsType(source, R.id.recyclerViewinshopcart, "field 'recyclerViewinshopcart'", SwipeMenuRecyclerView.class);
        target.layoutjiesuan = Utils.findRequiredViewAsType(source, R.id.layoutjiesuan, "field 'layoutjiesuan'", RelativeLayout.class);
        // Each clickable view is looked up once, then cast into its field, kept for unbind and
        // given a listener.
        View view = Utils.findRequiredView(source, R.id.relacontentjiesuan, "field 'relacontentjiesuan' and method 'ClickInShopCart'");
        target.relacontentjiesuan = Utils.castView(view, R.id.relacontentjiesuan, "field 'relacontentjiesuan'", RelativeLayout.class);
        viewRelacontentjiesuan = view;
        // ButterKnife's debouncing listener forwards the click to ClickInShopCart, which has to
        // tell the four views apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInShopCart(p0);
            }
        });
        target.imageViewUnSelectJieSuan = Utils.findRequiredViewAsType(source, R.id.imageViewUnSelectjiesuan, "field 'imageViewUnSelectJieSuan'", CheckBox.class);
        target.textviewamountinshopcart = Utils.findRequiredViewAsType(source, R.id.textviewamountinshopcart, "field 'textviewamountinshopcart'", TextView.class);
        view = Utils.findRequiredView(source, R.id.buttonnextroundinshopcart, "field 'buttonnextroundinshopcart' and method 'ClickInShopCart'");
        target.buttonnextroundinshopcart = Utils.castView(view, R.id.buttonnextroundinshopcart, "field 'buttonnextroundinshopcart'", RoundTextView.class);
        viewButtonnextroundinshopcart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInShopCart(p0);
            }
        });
        target.layoutshanchu = Utils.findRequiredViewAsType(source, R.id.layoutshanchu, "field 'layoutshanchu'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.relaContentDelete, "field 'relaContentDelete' and method 'ClickInShopCart'");
        target.relaContentDelete = Utils.castView(view, R.id.relaContentDelete, "field 'relaContentDelete'", RelativeLayout.class);
        viewRelaContentDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInShopCart(p0);
            }
        });
        target.imageViewUnSelectDelete = Utils.findRequiredViewAsType(source, R.id.imageViewUnSelectdelete, "field 'imageViewUnSelectDelete'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.buttonnextroundshanchu, "field 'buttonnextroundshanchu' and method 'ClickInShopCart'");
        target.buttonnextroundshanchu = Utils.castView(view, R.id.buttonnextroundshanchu, "field 'buttonnextroundshanchu'", RoundTextView.class);
        viewButtonnextroundshanchu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickInShopCart(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopCartActivity target = this.target;
        // The target is cleared first, so a repeated unbind fails here and goes no further.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayoutinshopcart = null;
        target.recyclerViewinshopcart = null;
        target.layoutjiesuan = null;
        target.relacontentjiesuan = null;
        target.imageViewUnSelectJieSuan = null;
        target.textviewamountinshopcart = null;
        target.buttonnextroundinshopcart = null;
        target.layoutshanchu = null;
        target.relaContentDelete = null;
        target.imageViewUnSelectDelete = null;
        target.buttonnextroundshanchu = null;

        // Removing the listeners drops the references they hold to the activity, through the
        // captured target, along with the kept views.
        viewRelacontentjiesuan.setOnClickListener(null);
        viewRelacontentjiesuan = null;
        viewButtonnextroundinshopcart.setOnClickListener(null);
        viewButtonnextroundinshopcart = null;
        viewRelaContentDelete.setOnClickListener(null);
        viewRelaContentDelete = null;
        viewButtonnextroundshanchu.setOnClickListener(null);
        viewButtonnextroundshanchu = null;
    }
}
